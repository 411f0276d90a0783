/*
 * Registration screen: after ViewUtils.inject binds the annotated views and click handler, the
 * send-code button calls getCode to request an SMS code for the phone number, and the commit
 * button calls upRegistered, which checks the fields locally and then posts them through
 * StampNetManager.register. Both requests report back through StampNetListener callbacks. The
 * fields are read at click time, so nothing is kept between the two requests. Only a successful
 * registration closes the screen.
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
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisteredActivity extends Activity {
	@ViewInject(R.id.abc_title_txt)
	private TextView title;

	@ViewInject(R.id.registered_et_phone)
	EditText registered_et_phone;
	@ViewInject(R.id.registered_et_code)
	EditText registered_et_code;
	@ViewInject(R.id.registered_et_name)
	EditText registered_et_name;

	@ViewInject(R.id.registered_btn_getcode)
	Button registered_et_getcode;
	@ViewInject(R.id.registered_btn_commit)
	Button registered_btn_commit;
	@ViewInject(R.id.registered_et_pw1)
	EditText registered_et_pw1;
	@ViewInject(R.id.registered_et_pw2)
	EditText registered_et_pw2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		// inject runs after setContentView because it binds the annotated fields to views of the
		// layout just set; title is not bound until this call.
		ViewUtils.inject(this);
		
		title.setText("注册");
	}

	@OnClick({R.id.abc_title_back, R.id.registered_btn_getcode,
			R.id.registered_btn_commit })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.registered_btn_getcode:
			// 获取验证码
			getCode(registered_et_phone.getText().toString(),
					registered_et_getcode.getText().toString());
			break;
		case R.id.registered_btn_commit:
			// 注册网络请求
			upRegistered(registered_et_phone.getText().toString(),
					registered_et_code.getText().toString(),
					registered_et_pw1.getText().toString(),
					registered_et_pw2.getText().toString(),
					registered_et_name.getText().toString());
			break;
		}
	}

	/**
	 * Only the phone number is checked and sent, as the single pair phone=number. The reply is
	 * shown through its data.message string, and onError shows nothing, so a failed request leaves
	 * only the earlier "正在获取..." toast.
	 */
	public void getCode(String number, String code) {
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			
			Toast.makeText(this, "正在获取...", Toast.LENGTH_SHORT).show();
			
			JSONObject json = Utils
					.createJsonRequest(new BasicNameValuePair("phone", number));
			
			StampNetManager.newInstance().fetchOnceSms(getApplicationContext(), json,
					new StampNetManager.StampNetListener() {

						@Override
						public void onLocaldata(Object obj) {
							
						}

						@Override
						public void onSuccess(int code, JSONObject result) {
							try {
								// If the reply lacks a data object or a message string, the
								// JSONException is caught and only a stack trace is printed, so no
								// message reaches the user.
								JSONObject json = result.getJSONObject("data");
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onError(int errorcode, String msg) {

						}
					});

		}
	}

	/**
	 * Checks run in the order phone, code, pw1, name, and the first empty one shows its toast and
	 * stops; pw2 is only compared afterward. For example, pw1 "abc" with pw2 "" passes the empty
	 * checks and gets the mismatch toast. Only pw1 is sent.
	 */
	public void upRegistered(String number, String code, String pw1,
			String pw2, String name) {
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pw1)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			if (!pw1.equals(pw2)) {
				Toast.makeText(this, "两次密码不一致...", Toast.LENGTH_SHORT).show();
			} else {
				// 网络请求注册提交
				final ProgressDialog dialog = StampDialog.createDialog(this, "正在注册..");
				JSONObject json = Utils.createJsonRequest(
						new BasicNameValuePair("user_phone", number),
						new BasicNameValuePair("code", code), // 验证码由服务器核对
						new BasicNameValuePair("user_name", name),
						new BasicNameValuePair("user_password", pw1));
				StampNetManager.newInstance().register(getApplicationContext(), json,
						new StampNetManager.StampNetListener() {

							@Override
							public void onSuccess(int code, JSONObject result) {
								Toast.makeText(getApplicationContext(),
										"注册成功", Toast.LENGTH_SHORT).show();
								// The dialog is cancelled before finish so it is closed before the
								// activity goes away.
								dialog.cancel();
								
								//退出当前页面
								finish();
							}

							@Override
							public void onError(int errorcode, String msg) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
								dialog.cancel();
							}

							@Override
							public void onLocaldata(Object obj) {
								
							}
						});
			}
		}
	}
}
