package com.elrelor.StampApp;

import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.utils.Utils;

import java.lang.reflect.Method;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Sends a request through the app's StampNetManager and waits for its answer. */
class Listener implements StampNetManager.StampNetListener {

	private JSONObject answer;
	private String error;

	public void onSuccess(int status, JSONObject json) {
		answer = json;
	}

	public void onError(int status, String msg) {
		error = msg;
	}

	public void onLocaldata(Object localDataObj) {
	}

	/** Calls the StampNetManager method of that name with the given field names and values, and returns the answer. */
	static JSONObject send(String method, String... fields) throws Exception {
		Listener listener = call(method, fields);
		if (listener.error != null) {
			throw new AssertionError(method + ": " + listener.error);
		}
		return listener.answer;
	}

	/** The same call, which the server must refuse: returns its message. */
	static String refused(String method, String... fields) throws Exception {
		Listener listener = call(method, fields);
		if (listener.error == null) {
			throw new AssertionError(method + " was not refused");
		}
		return listener.error;
	}

	private static Listener call(String method, String... fields) throws Exception {
		BasicNameValuePair[] pairs = new BasicNameValuePair[fields.length / 2];
		for (int i = 0; i < pairs.length; i++) {
			pairs[i] = new BasicNameValuePair(fields[2 * i], fields[2 * i + 1]);
		}
		Listener listener = new Listener();
		Method call = StampNetManager.class.getMethod(method, android.content.Context.class, JSONObject.class,
				StampNetManager.StampNetListener.class);
		call.invoke(StampNetManager.newInstance(), null, Utils.createJsonRequest(pairs), listener);
		AppTestBase.waitFor(method, () -> listener.answer != null || listener.error != null);
		return listener;
	}
}
