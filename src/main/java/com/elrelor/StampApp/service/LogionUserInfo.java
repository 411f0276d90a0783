/*
 * Keeps a process-wide login state, reached through the singleton that newInstance creates on
 * first use: the current User plus a flag that setUserInfo sets and logout clears. showLoginDialog
 * puts up a prompt that can't be cancelled by the user. One of its buttons starts LoginActivity
 * and the other only closes the dialog. The shared dialog field and the isShow flag stop a second
 * prompt from stacking on the first.
 */
package com.elrelor.StampApp.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.activity.LoginActivity;
import com.elrelor.StampApp.db.model.User;

public class LogionUserInfo {
	private static LogionUserInfo loginUser = null;
	private boolean isLogin = false;
	private User userInfo = null;
	Dialog dialog;
	private boolean isShow = false;

	private LogionUserInfo() {
	}

	/**
	 * Every call after the first returns the same instance.
	 */
	public static LogionUserInfo newInstance() {
		if (loginUser == null)
			loginUser = new LogionUserInfo();
		return loginUser;
	}

	public User getUserInfo() {
		return userInfo;
	}

	/**
	 * Any call, even with null, marks the session as logged in, because isLogin reads only the
	 * flag and not the user.
	 */
	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
		isLogin = true;
	}

	public void logout() {
		userInfo = null;
		isLogin = false;
	}

	public boolean isLogin() {
		return isLogin;
	}
	
	public void showLoginDialog(final Activity mActivity){
		// isShow stops a second dialog from opening while one is already up. Each button clears it
		// before cancelling; a dialog whose activity was destroyed no longer counts.
		if(!isShow || dialog.getOwnerActivity().isDestroyed()){
			dialog = new Dialog(mActivity);
			dialog.setOwnerActivity(mActivity);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.activity_login_dialog);
			// Back presses and taps outside can't dismiss it, so one of the two buttons must close
			// it, and each of them resets isShow.
			dialog.setCancelable(false);
			Button qc = (Button) dialog.findViewById(R.id.login_dialog_mstlogin);
			qc.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isShow=false;
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
					dialog.cancel();
				}
			});
			
			Button down = (Button) dialog.findViewById(R.id.login_dialog_slowlogin);
			down.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isShow=false;
					dialog.cancel();
				}
			});
			dialog.show();
			// The flag is set only after show, so it marks a dialog that is on screen.
			isShow = true;
		}
		
	}
}
