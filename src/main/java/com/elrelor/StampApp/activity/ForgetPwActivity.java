/*
 * Handles password recovery for a phone number. The get-code button sends the phone to
 * fetchOnceSms and shows the server's data.message. The commit button validates the four fields,
 * then sends phone, code and new password to reSetPassword. On success the returned user becomes
 * the logged-in profile held by LogionUserInfo and the screen closes; on failure a toast is shown
 * and the screen stays open. A ProgressDialog covers the commit request until either callback
 * cancels it.
 */
package com.elrelor.StampApp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwActivity extends Activity {
	@ViewInject(R.id.abc_title_txt)
	private TextView title;

	@ViewInject(R.id.forget_et_phone)
	EditText forget_et_phone;
	@ViewInject(R.id.forget_et_set_pw1)
	EditText forget_et_set_pw1;
	@ViewInject(R.id.forget_et_set_pw2)
	EditText forget_et_set_pw2;

	@ViewInject(R.id.forget_et_code)
	EditText forget_et_code;
	@ViewInject(R.id.forget_btn_get_code)
	Button forget_btn_get_code;
	@ViewInject(R.id.forget_btn_commit)
	Button forget_btn_commit;

	User user;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpw);
		ViewUtils.inject(this);
		user = LogionUserInfo.newInstance().getUserInfo();
		this.title.setText("找回密码");
	}

	@OnClick({ R.id.abc_title_back, R.id.forget_btn_get_code, R.id.forget_btn_commit })
	public void onClick(View v) {
		// Field text is read at click time, so whatever is typed when the button is pressed is
		// what gets validated and sent.
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.forget_btn_get_code:
			getCode(forget_et_phone.getText().toString());
			break;
		case R.id.forget_btn_commit:
			getCommit(forget_et_phone.getText().toString(), forget_et_code.getText().toString(), forget_et_set_pw1
					.getText().toString(), forget_et_set_pw2.getText().toString());
			break;
		}
	}

	/**
	 * Only checks that the phone is non-empty; any format check is left to the server.
	 */
	public void getCode(String mphone) {

		if (TextUtils.isEmpty(mphone)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject jsonRequest = Utils.createJsonRequest(//
					new BasicNameValuePair("phone", mphone));
			StampNetManager.newInstance().fetchOnceSms(getApplicationContext(), jsonRequest,
					new StampNetManager.StampNetListener() {
						@Override
						public void onSuccess(int status, JSONObject result) {
							JSONObject jsonObj;
							try {
								// The server's reply message is shown as is; a reply without
								// data.message only prints the stack trace and shows no toast.
								jsonObj = result.getJSONObject("data");
								Toast.makeText(getApplicationContext(), jsonObj.getString("message"),
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onLocaldata(Object data) {

						}

						@Override
						public void onError(int status, String msg) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast shows: phone,
	 * then password1, then code, then equality. Example: with phone "123", password1 "abc", a code
	 * and password2 empty, only the last check fails, because "abc".equals("") is false. So
	 * password2 needs no empty check of its own.
	 */
	public void getCommit(String phone, String code, String password1, String password2) {
		final String mphone = phone;
		if (TextUtils.isEmpty(mphone)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final String mpassword1 = password1;

		if (TextUtils.isEmpty(mpassword1)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();

			return;
		}
		if (!password1.equals(password2)) {
			Toast.makeText(this, "两次密码不一致....", Toast.LENGTH_SHORT).show();
			return;
		}

		// Created before the request but shown only after it is queued; both callbacks cancel it.
		final ProgressDialog pd = new ProgressDialog(this);

		JSONObject jsonRequest = Utils.createJsonRequest(//
				new BasicNameValuePair("user_phone", mphone),//
				new BasicNameValuePair("code", code),// 由服务器核对发往该手机的验证码
				new BasicNameValuePair("user_password", mpassword1));
		StampNetManager.newInstance().reSetPassword(this, jsonRequest, new StampNetManager.StampNetListener() {
			@Override
			public void onSuccess(int status, JSONObject result) {
				JSONObject jsonObj;
				try {
					// If data cannot be parsed, the stored profile is left unchanged, yet the
					// success toast still shows and the activity finishes.
					jsonObj = result.getJSONObject("data");
					User user = new User(jsonObj);
					LogionUserInfo.newInstance().setUserInfo(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
				pd.cancel();
				finish();
			}

			@Override
			public void onLocaldata(Object data) {
			}

			@Override
			public void onError(int status, String msg) {
				// The server's msg is not shown here; the screen stays open so the fields can be
				// corrected and submitted again.
				Toast.makeText(getApplicationContext(), "修改失败！", Toast.LENGTH_SHORT).show();
				pd.cancel();
			}
		});
		pd.setMessage("提交中...");
		pd.show();

	}
}
