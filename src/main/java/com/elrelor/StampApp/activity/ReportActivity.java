/*
 * Report screen that files a complaint about a comment's user: onCreate takes the Comment from the
 * "comment" extra, and the confirm button hides the keyboard through CloseInput and then calls
 * report. report needs a logged-in user, then sends the reporter's id, the comment's user_id and
 * the typed reason to StampNetManager.complain. Success shows a toast and closes the screen;
 * failure only shows a toast.
 */
package com.elrelor.StampApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Comment;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.CloseInput;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 举报
 */
public class ReportActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.news_jubao_et)
	private EditText contentText;
	@ViewInject(R.id.news_jubao_queding)
	private Button btn;
	Comment comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ViewUtils.inject(this);
		title.setText("举报");
		// getExtras() is dereferenced directly, so the intent has to carry extras, and the
		// "comment" entry is used in report without a null check.
		comment = (Comment) getIntent().getExtras().getSerializable("comment");
	}

	@OnClick({ R.id.abc_title_back, R.id.news_jubao_queding })
	private void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.news_jubao_queding:
			CloseInput.close(this);
			report();
			break;
		}
	}

	// 举报
	private void report() {
		// The reason text is not checked for emptiness here, so an empty reason is sent as is, and
		// no progress dialog is shown while the request runs.
		if (!LogionUserInfo.newInstance().isLogin()) {
			LogionUserInfo.newInstance().showLoginDialog(this);
		} else {
			User user = LogionUserInfo.newInstance().getUserInfo();
			String content = contentText.getText().toString();
			// to_userId gets "+ """ to become a String, while from_userId is passed from the User
			// field as it is.
			JSONObject json = Utils.createJsonRequest(
					new BasicNameValuePair("from_userId", user.user_id),
					new BasicNameValuePair("to_userId", comment.user_id + ""),
					new BasicNameValuePair("reason", content));
			StampNetManager.newInstance().complain(getApplicationContext(),
					json, new StampNetManager.StampNetListener() {
						@Override
						public void onSuccess(int code, JSONObject result) {
							Toast.makeText(getApplicationContext(), "举报成功！",
									Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onLocaldata(Object data) {

						}

						@Override
						public void onError(int code, String msg) {
							Toast.makeText(getApplicationContext(), "举报失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}
