/*
 * Login screen: it reads the phone and password, requires both to be non-empty, sends them to
 * StampNetManager.login, stores the returned user with LogionUserInfo and closes. Views are looked
 * up by hand in init and share one click listener, which also opens the register and
 * forgotten-password screens. Unlike the other screens here it extends Activity directly and does
 * not use ViewUtils injection.
 */
package com.elrelor.StampApp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    Button login_btn_shure;
    ImageView login_iv_phone, login_iv_pd;
    TextView login_tv_regsited, login_tv_forgetpd;
    EditText login_et_phone, login_et_pd;
    Dialog login_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_login);
        init();
    }

    public void init() {
        login_et_phone = (EditText) findViewById(R.id.login_et_phone);
        login_et_pd = (EditText) findViewById(R.id.login_et_pd);
        login_iv_phone = (ImageView) findViewById(R.id.login_iv_phone);
        login_iv_pd = (ImageView) findViewById(R.id.login_iv_pd);
        login_tv_regsited = (TextView) findViewById(R.id.login_tv_regsited);
        login_tv_forgetpd = (TextView) findViewById(R.id.login_tv_forgetpd);
        login_btn_shure = (Button) findViewById(R.id.login_btn_shure);
        // listener is a field initializer, so it is already set when onCreate calls init.
        login_tv_regsited.setOnClickListener(listener);
        login_tv_forgetpd.setOnClickListener(listener);
        login_btn_shure.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn_shure:
                    // Raw field text is passed without trimming, so a value of only spaces counts
                    // as non-empty.
                    login(login_et_phone.getText().toString(), login_et_pd.getText().toString());
                    break;
                case R.id.login_tv_regsited:
                    Intent regsited = new Intent(LoginActivity.this, RegisteredActivity.class);
                    startActivity(regsited);
                    break;
                case R.id.login_tv_forgetpd:
                    Intent forgetpw = new Intent(LoginActivity.this, ForgetPwActivity.class);
                    startActivity(forgetpw);
                    break;
            }
        }
    };


    public void login(String loginphone, String loginpw) {
        // The checks run in order and only the first failing one shows a toast; no request is sent
        // unless both values are non-empty.
        if (TextUtils.isEmpty(loginphone)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(loginpw)) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        }
        else {
            // Shown before the request and cancelled from the callbacks below.
            final ProgressDialog dialog = StampDialog.createDialog(this, "正在登陆..");

            // The server expects the keys "user_phone" and "user_password".
            JSONObject jo = Utils.createJsonRequest(new BasicNameValuePair("user_phone", loginphone),
                    new BasicNameValuePair("user_password", loginpw));

            StampNetManager.newInstance().login(getApplicationContext(), jo, new StampNetManager.StampNetListener() {

                @Override
                public void onSuccess(int status, JSONObject result) {
                    try {
                        // A success reply must carry a "data" object; it becomes the session user
                        // through setUserInfo, which the other screens read back with getUserInfo.
                        JSONObject data = result.getJSONObject("data");
                        User user = new User(data);
                        LogionUserInfo.newInstance().setUserInfo(user);
                        // The toast text comes from the server's "msg" field.
                        Toast.makeText(getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                        dialog.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int status, String error) {
                    dialog.cancel();
                    // The error string from the network layer is shown unchanged.
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLocaldata(Object result) {

                }
            });
        }
    }
}
