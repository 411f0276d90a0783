/*
 * Shows a cancellable progress dialog with a message at once, and returns it so the caller can
 * dismiss it when its request ends.
 */
package com.elrelor.StampApp.services;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框
 */
public class StampDialog {

	/**
	 * 显示一个带提示文字的进度框，由调用者在请求结束后取消
	 */
	public static ProgressDialog createDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
