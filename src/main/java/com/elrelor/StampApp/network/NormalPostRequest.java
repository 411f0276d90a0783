/*
 * Volley POST request that sends a prebuilt JSON string as the single form field "json" and parses
 * the reply body as a JSONObject for the success listener. Volley calls getParams to build the
 * form body, parseNetworkResponse to turn the raw bytes into a result, and deliverResponse with a
 * successful result.
 */
package com.elrelor.StampApp.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  创建一个Volley网络请求类，在其中重写
 *  getParams() 方法可以实现通过Post方式向服务器
 *  提交参数的功能，在重写parseNetworkResponse() 
 *  方法来实现对服务器响应的响应内容的解析
 */
class NormalPostRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    private String mJsonRequest;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String jsonRequest) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mJsonRequest = jsonRequest;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<>();
        map.put("json", mJsonRequest);
        return map;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(
            NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Bytes are decoded with the charset named in the response headers. An unknown charset
            // or non-JSON text becomes a ParseError sent to the error listener instead of a crash.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The reply's cache headers decide how Volley may cache the parsed object.
            result = Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

}
