package com.elrelor.StampApp;

import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.utils.Utils;

import java.lang.reflect.Method;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Sends a request through the app's StampNetManager and waits for its answer. */
class Listener implements StampNetManager.StampNetListener {

	private final Runnable onSuccess;

	Listener(Runnable onSuccess) {
		this.onSuccess = onSuccess;
	}

	public void onSuccess(int status, JSONObject json) {
		onSuccess.run();
	}

	public void onError(int status, String msg) {
		throw new AssertionError(msg);
	}

	public void onLocaldata(Object localDataObj) {
	}

	/** Calls the StampNetManager method of that name with the given field names and values. */
	static void send(String method, String... fields) throws Exception {
		BasicNameValuePair[] pairs = new BasicNameValuePair[fields.length / 2];
		for (int i = 0; i < pairs.length; i++) {
			pairs[i] = new BasicNameValuePair(fields[2 * i], fields[2 * i + 1]);
		}
		boolean[] done = { false };
		Method call = StampNetManager.class.getMethod(method, android.content.Context.class, JSONObject.class,
				StampNetManager.StampNetListener.class);
		call.invoke(StampNetManager.newInstance(), null, Utils.createJsonRequest(pairs), new Listener(() -> done[0] = true));
		AppTestBase.waitFor(method, () -> done[0]);
	}
}
