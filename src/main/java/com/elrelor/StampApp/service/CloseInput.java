/*
 * Hides the soft keyboard for whichever view holds focus in the given activity, and does nothing
 * when no view is focused.
 */
package com.elrelor.StampApp.service;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏输入法键盘
 */
public class CloseInput {

	 public static void close(Activity context) {
		 InputMethodManager im = (InputMethodManager) context
		   .getSystemService(Activity.INPUT_METHOD_SERVICE);
		 View focus = context.getCurrentFocus();
		 if (focus == null) {
			 return;
		 }
		 // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
		 im.hideSoftInputFromWindow(focus
		   .getApplicationWindowToken(),
		   InputMethodManager.HIDE_NOT_ALWAYS);
	 }

}
