/*
 * Reply screen for a comment: onCreate reads the Comment passed as the "comment" extra, and the
 * confirm button calls replyComment, which checks the text and the login state before posting
 * through StampNetManager.pushReply. A successful post clears the box, cancels the progress dialog
 * and closes the screen. A failed one only cancels the dialog, so the typed text stays for another
 * try.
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
import com.elrelor.StampApp.db.model.Comment;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 回复评论
 * 
 */
public class ReplyActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.news_reply_et)
	private EditText edit;
	@ViewInject(R.id.news_reply_sure)
	private Button sure;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	Comment comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		ViewUtils.inject(this);
		title.setText("回复");
		// comment is used later in replyComment without a null check, so the launching intent has
		// to carry this extra.
		comment = (Comment) getIntent().getSerializableExtra("comment");
	}

	@OnClick({ R.id.abc_title_back, R.id.news_reply_sure })
	private void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.news_reply_sure:
			replyComment();
			break;
		}
	}

	private void replyComment() {
		String content = edit.getText().toString();
		// Only an exactly empty string is rejected; whitespace such as " " passes and is posted.
		// The empty check comes before the login check, so an empty reply never opens the login
		// dialog.
		if (content.equals("")) {
			Toast.makeText(this, "请说点什么吧.....", Toast.LENGTH_SHORT).show();
		} else if (!LogionUserInfo.newInstance().isLogin()) {
			LogionUserInfo.newInstance().showLoginDialog(this);
		} else {
			User user = LogionUserInfo.newInstance().getUserInfo();
			final ProgressDialog dialog = StampDialog.createDialog(
					ReplyActivity.this, "正在发表...");
			System.out.println(comment.toString());
			// object_id is taken from the comment's object_id and parent_id from the comment's
			// user_id; "+ """ turns each value into a String for the pair.
			JSONObject json = Utils.createJsonRequest(
					new BasicNameValuePair("reply_content", content),
					new BasicNameValuePair("user_id", user.user_id + ""),
					new BasicNameValuePair("object_id", comment.object_id + ""),
					new BasicNameValuePair("parent_id", comment.user_id + ""));
			StampNetManager.newInstance().pushReply(this, json,
					new StampNetManager.StampNetListener() {
						@Override
						public void onSuccess(int code, JSONObject result) {
							Toast.makeText(getApplicationContext(), "发表成功",
									Toast.LENGTH_SHORT).show();
							edit.setText(""); // 清空输入框
							dialog.cancel();
							finish();
						}

						@Override
						public void onLocaldata(Object data) {

						}

						@Override
						public void onError(int code, String msg) {
							Toast.makeText(getApplicationContext(), "发表失败",
									Toast.LENGTH_SHORT).show();
							dialog.cancel();
						}
					});
		}
	}
}
