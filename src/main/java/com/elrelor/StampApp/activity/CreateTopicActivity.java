/*
 * Collects a title, body and category for a new topic, checks that the user is logged in and posts
 * the topic. The checks run in order: empty title, then empty content, then login. A progress
 * dialog opens before the login check and is cancelled when the user is not logged in, on success,
 * on a parse failure and on error. On success the parsed topic is put into the result intent
 * before the screen closes.
 */
package com.elrelor.StampApp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Topic;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new topic. On success it returns the created topic to the caller under the "topic"
 * extra with RESULTCODE.
 */
public class CreateTopicActivity extends BasicActivity {

	@ViewInject(R.id.create_topic_img)
	private ImageView back;
	@ViewInject(R.id.create_topic_edit_title)
	private EditText titleEt;
	@ViewInject(R.id.create_topic_edit_content)
	private EditText contentEt;
	@ViewInject(R.id.create_topic_spinner)
	private Spinner spinner;
	@ViewInject(R.id.create_topic_publish)
	private TextView publish;

	/**
	 * Passed to setResult only on success, so a caller that compares resultCode with it sees only
	 * completed posts.
	 */
	public final static int RESULTCODE = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_topic);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.create_topic_img, R.id.create_topic_publish })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.create_topic_img:
			finish();
			break;
		case R.id.create_topic_publish:
			publishTopic();
			break;
		}
	}

	/**
	 * Reads both fields, validates them and, when the user is logged in, sends user_id, title,
	 * content and category through pushTopic.
	 */
	private void publishTopic() {
		final String title = titleEt.getText().toString();
		final String content = contentEt.getText().toString();
		// Only exactly empty strings are rejected, so a title made only of spaces passes.
		if (title.equals("")) {
			Toast.makeText(CreateTopicActivity.this, "请输入标题", Toast.LENGTH_SHORT)
					.show();
		} else if (content.equals("")) {
			Toast.makeText(CreateTopicActivity.this, "请发表点什么吧.",
					Toast.LENGTH_SHORT).show();
		} else {
			final ProgressDialog dialog = StampDialog.createDialog(
					CreateTopicActivity.this, "话题发布中...");

			// The category sent is the spinner position plus one. The first entry, at position 0,
			// sends topic_category "1"; the third sends "3".
			int id = spinner.getSelectedItemPosition() + 1;

			if (!LogionUserInfo.newInstance().isLogin()) {
				dialog.cancel();
				LogionUserInfo.newInstance().showLoginDialog(this);
			} else {
				User user = LogionUserInfo.newInstance().getUserInfo();
				JSONObject json = Utils.createJsonRequest(
						new BasicNameValuePair("user_id",
								user.user_id + ""),
						new BasicNameValuePair("topic_title", title),
						new BasicNameValuePair("topic_content", content),
						new BasicNameValuePair("topic_category", id + ""));
				StampNetManager.newInstance().pushTopic(
						getApplicationContext(), json, new StampNetManager.StampNetListener() {

							@Override
							public void onSuccess(int status, JSONObject result) {
								try {
									// data must be a JSON object. If it is missing or of another
									// type, a JSONException takes the failure-toast path and the
									// screen stays open.
									Topic topic = new Topic(result
											.getJSONObject("data"));
									Intent intent = new Intent();
									Bundle b = new Bundle();
									b.putSerializable("topic", topic);
									intent.putExtras(b);
									// The result is set before finish, so the caller receives the
									// topic when this activity closes.
									setResult(RESULTCODE, intent);
									Toast.makeText(getApplicationContext(),
											"发布话题成功", Toast.LENGTH_SHORT).show();

									dialog.cancel();
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"发布话题失败", Toast.LENGTH_SHORT).show();
									dialog.cancel();
								}
							}

							@Override
							public void onLocaldata(Object response) {

							}

							@Override
							public void onError(int status, String errorMessage) {
								Toast.makeText(getApplicationContext(),
										"发布话题失败", Toast.LENGTH_SHORT).show();
								dialog.cancel();
							}
						});
			}
		}
	}
}
