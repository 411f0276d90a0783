/*
 * Builds one app-wide Volley request queue and opens the local database manager when the process
 * starts; the static getter hands out that queue, which stays null until onCreate has run.
 */
package com.elrelor.StampApp;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elrelor.StampApp.db.StampDbManager;

/**
 * 程序入口：创建全局的Volley请求队列并打开本地数据库
 */
public class StamapApplication extends Application {

	private static RequestQueue mRequestQueue = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mRequestQueue = Volley.newRequestQueue(this);
		StampDbManager.newInstance().init(this);
	}

	public static RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}
}
