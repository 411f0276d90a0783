/*
 * Detail screen for an expert opinion: onCreate shows the view_title and view_content of the
 * ExpertOpinion passed as the "opinion" extra. The publish button hides the keyboard and posts the
 * typed text as a reply through StampNetManager.pushReply, keyed by the opinion's view_id with an
 * empty parent_id, where ReplyActivity sends a comment's user_id instead. Results show only
 * toasts, and the screen stays open either way.
 */
package com.elrelor.StampApp.activity;

import android.app.ProgressDialog;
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
import com.elrelor.StampApp.db.model.ExpertOpinion;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.CloseInput;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 观点详情
 * 
 */
public class ViewInfoActivity extends BasicActivity {
	ProgressDialog dialog = null;
	@ViewInject(R.id.view_info_publish)
	private Button publish;
	@ViewInject(R.id.abc_title_back)
	private ImageView img;
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.view_info_edit)
	private EditText edit;
	@ViewInject(R.id.view_info_title)
	private TextView viewTitle;
	@ViewInject(R.id.view_info_context)
	private TextView viewContent;

	ExpertOpinion opinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_info);
		ViewUtils.inject(this);

		title.setText("观点详情");

		// getExtras() and the "opinion" entry are both dereferenced directly, so starting this
		// screen without them throws before the views are filled.
		opinion = (ExpertOpinion) getIntent().getExtras().getSerializable(
				"opinion");
		viewTitle.setText(opinion.view_title);
		viewContent.setText(opinion.view_content);
		initView();
	}

	public void initView() {
	}

	@OnClick({ R.id.abc_title_back, R.id.view_info_publish })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.view_info_publish:
			CloseInput.close(this);
			initPublic();
			break;
		}
	}

	private void initPublic() {
		publishComment(true);
	}

	private void publishComment(boolean scroll) {
		String content = edit.getText().toString();
		// Only an exactly empty string is rejected. A user who is not logged in gets the login
		// dialog, and the text stays in the box because clearing comes later.
		if (content.equals("")) {
			Toast.makeText(this, "请说点什么吧...", Toast.LENGTH_SHORT).show();
		} else {
			// 如未登录,弹出登录界面.
			if (!LogionUserInfo.newInstance().isLogin()) {
				LogionUserInfo.newInstance().showLoginDialog(this);
			} else {
				// The box is cleared before the request is sent, so after either the success or
				// the failure toast the typed text is gone.
				edit.setText("");
				User user = LogionUserInfo.newInstance().getUserInfo();

				JSONObject json = Utils.createJsonRequest(
						new BasicNameValuePair("reply_content", content),
						new BasicNameValuePair("user_id", user.user_id),
						new BasicNameValuePair("object_id", opinion.view_id),
						new BasicNameValuePair("parent_id", ""));
				StampNetManager.newInstance().pushReply(this, json,
						new StampNetManager.StampNetListener() {
							@Override
							public void onSuccess(int code, JSONObject result) {
								Toast.makeText(getApplicationContext(), "发表成功",
										Toast.LENGTH_SHORT).show();
							}

							public void onError(int errorcode, String msg) {
								Toast.makeText(getApplicationContext(), "发表失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLocaldata(Object data) {

							}
						});
			}
		}
	}
}
