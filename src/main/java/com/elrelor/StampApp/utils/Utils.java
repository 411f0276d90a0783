/*
 * Helpers shared by screens. They pack name/value pairs into a JSON request body, copy JSON values
 * onto an object's public fields by reflection, and reformat server timestamps for display. They
 * also load head and picture images by joining a file name to a root URL from StampNetManager and
 * fetching it through that manager.
 */
package com.elrelor.StampApp.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elrelor.StampApp.network.StampNetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用工具类
 */
public class Utils {

	/**
	 * 把参数组装成请求的json对象
	 */
	public static JSONObject createJsonRequest(NameValuePair... pairs) {
		JSONObject json = new JSONObject();
		try {
			// A later pair with the same name overwrites an earlier one. A JSONException ends the
			// loop, and the pairs put so far are kept.
			for (NameValuePair pair : pairs) {
				json.put(pair.getName(), pair.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 用json中同名的字段给对象的public字段赋值
	 */
	public static void inSetter(Object obj, JSONObject json) {
		if (json == null) {
			return;
		}
		for (Field field : obj.getClass().getFields()) {
			// Static fields, and keys that are absent or null in the JSON, are skipped, so those
			// fields keep their current values.
			if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) {
				continue;
			}
			try {
				// Only int and String fields are filled; fields of any other type stay untouched.
				// optInt yields 0 for a value that is not a number.
				if (field.getType() == int.class) {
					field.setInt(obj, json.optInt(field.getName()));
				} else if (field.getType() == String.class) {
					field.set(obj, json.optString(field.getName()));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 服务器时间(yyyy-MM-dd HH:mm:ss)转为显示用的 MM-dd HH:mm
	 */
	public static String getDate(String time) {
		if (time == null) {
			return "";
		}
		try {
			// Drops the year and the seconds. Text that does not match the pattern is returned as
			// it was.
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 加载用户头像
	 */
	public static void loadHeadImage(ImageView imageView, String name) {
		loadImage(imageView, StampNetManager.IMGHEADROOT + name);
	}

	/**
	 * 加载资讯图片
	 */
	public static void loadPicImage(ImageView imageView, String name) {
		loadImage(imageView, StampNetManager.IMGPICROOT + name);
	}

	private static void loadImage(final ImageView imageView, String url) {
		StampNetManager.newInstance().fetchBitmapFromNetwork(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// A null bitmap is ignored, so the view keeps what it showed; errors are ignored
				// as well.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
