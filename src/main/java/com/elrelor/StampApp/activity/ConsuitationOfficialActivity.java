/*
 * Shows one official notice, passed in as the "official" intent extra, together with its comments,
 * and lets a logged-in user post a new comment. onCreate reads the extra before initView and init
 * run, because both read official and object_id. addCommentList fetches the page held in
 * commentPage and then advances it. publishComment sends a reply and shows the comment the server
 * returns. Both refill the shared commentlist and pass it to addCommentView, which inflates one
 * row per comment and puts each row at the top of the seemore container.
 */
package com.elrelor.StampApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Comment;
import com.elrelor.StampApp.db.model.ConsuitationOfficial;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.CloseInput;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsuitationOfficialActivity extends BasicActivity {

	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView txt;
	@ViewInject(R.id.consuitation_official_title)
	private TextView officialTitle;
	@ViewInject(R.id.consuitation_official_content)
	private TextView officialContent;
	@ViewInject(R.id.consuitation_official_chakan)
	private LinearLayout seemore;

	@ViewInject(R.id.consuitation_official_edit)
	private EditText edit;
	@ViewInject(R.id.consuitation_official_publish)
	private Button publishBtn;

	/**
	 * Notice id copied from official in onCreate and sent as object_id with every comment-page
	 * request.
	 */
	private int object_id;
	
	@ViewInject(R.id.consuitation_official_chakan_text)
	private TextView text;

	/**
	 * Next page to request. It starts at 1 and goes up by one after every parsed response, even
	 * one without data, so repeated taps on the see-more row step through pages 1, 2, 3 and so on.
	 */
	private int commentPage = 1;
	/**
	 * Holds only the batch received most recently. Both callbacks clear it before refilling it,
	 * while rows already added to seemore stay on screen.
	 */
	private List<Comment> commentlist = new ArrayList<Comment>();

	ConsuitationOfficial official;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consuitation_official);
		ViewUtils.inject(this);
		// The cast expects a ConsuitationOfficial under "official". Its fields are read a few
		// lines later, so the activity needs this extra to start.
		official = (ConsuitationOfficial) getIntent().getSerializableExtra(
				"official");
		txt.setText("官方公告详情");
		
		object_id = official.notice_id;
		initView();
		init();

	}

	public void init() {
		addCommentList();
	}

	private void initView() {
		officialTitle.setText(official.notice_title);
		// trim removes leading and trailing whitespace from the notice body before it is shown.
		officialContent.setText(official.notice_content.trim());
	}

	/**
	 * xUtils binds this handler to the three ids through the annotation once ViewUtils.inject has
	 * run in onCreate.
	 */
	@OnClick({ R.id.abc_title_back, R.id.consuitation_official_publish,
			R.id.consuitation_official_chakan })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.consuitation_official_publish:
			// The soft keyboard is hidden before the post starts.
			CloseInput.close(this);
			publishComment();
			break;
		case R.id.consuitation_official_chakan:
			addCommentList();
			break;
		}
	}

	public void publishComment() {
		String content = edit.getText().toString();
		// Only an exactly empty string is rejected, so text made only of spaces is still posted.
		if (content.equals("")) {
			Toast.makeText(this, "请输入要发表的内容", Toast.LENGTH_SHORT).show();
		} else {
			// The box keeps the text while the login dialog asks to log in first.
			if (!LogionUserInfo.newInstance().isLogin()) {
				LogionUserInfo.newInstance().showLoginDialog(this);
			} else {
				// The box is cleared before the request goes out, so if the request fails the
				// typed text is gone.
				edit.setText("");
				User user = LogionUserInfo.newInstance().getUserInfo();
				JSONObject json = Utils.createJsonRequest(
						new BasicNameValuePair("reply_content", content),
						new BasicNameValuePair("user_id",
								user.user_id + ""),
						new BasicNameValuePair("object_id",
								official.notice_id + ""),
						new BasicNameValuePair("parent_id", ""));

				StampNetManager.newInstance().pushReply(this, json,
						new StampNetManager.StampNetListener() {

							@Override
							public void onSuccess(int status, JSONObject result) {
								Toast.makeText(getApplicationContext(), "发表成功",
										Toast.LENGTH_SHORT).show();
								try {
									// The list is rebuilt with just the returned comment, or left
									// empty if data is null. addCommentView then places that
									// single row above the existing ones.
									commentlist.clear();
									if (!result.isNull("data")) {
										JSONObject json = result
												.getJSONObject("data");
										Comment comment = new Comment(json);
										commentlist.add(comment);
									}
									addCommentView(commentlist);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLocaldata(Object response) {

							}

							@Override
							public void onError(int status,
									String errorMessage) {
								Toast.makeText(getApplicationContext(), "评论失败",
										Toast.LENGTH_SHORT).show();
							}

						});
			}

		}
	}

	/**
	 * Requests one page of comments for object_id. On success it replaces commentlist with that
	 * page and appends the rows; on error it does nothing.
	 */
	public void addCommentList() {
		JSONObject json = Utils.createJsonRequest(new BasicNameValuePair(
				"object_id", object_id + ""), new BasicNameValuePair("page",
				commentPage + ""));
		StampNetManager.newInstance().fetchReplyByOid(getApplicationContext(),
				json, new StampNetManager.StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject result) {
						try {
							if (!result.isNull("data")) {
								commentlist.clear();
								JSONArray json = result.getJSONArray("data");
								// Each element of the data array becomes one Comment, kept in
								// server order.
								for (int i = 0; i < json.length(); i++) {
									JSONObject json1 = json.getJSONObject(i);
									Comment comment = new Comment(json1);
									commentlist.add(comment);
								}
								addCommentView(commentlist);
							} else {
								// When data is null the see-more label changes, but commentPage
								// still advances below.
								text.setText("没有更多评论");
							}
							
							commentPage++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLocaldata(Object response) {

					}

					@Override
					public void onError(int status, String errorMessage) {

					}
				});

	}

	/**
	 * Builds a row for each comment in the list passed in, which is the field commentlist in both
	 * callers.
	 */
	public void addCommentView(final List<Comment> commentlist) {
		System.out.print(commentlist.size() + "");
		for (int i = 0; i < commentlist.size(); i++) {
			final Comment comment = commentlist.get(i);
			View viewChildOld1 = View.inflate(this, R.layout.linearlay_item,
					null);
			TextView comName = (TextView) viewChildOld1
					.findViewById(R.id.quotation_optional_comment_name);
			TextView comContent = (TextView) viewChildOld1
					.findViewById(R.id.quotation_optional_comment_content);
			TextView comTime = (TextView) viewChildOld1
					.findViewById(R.id.quotation_optional_comment_time);
			TextView comReplyName = (TextView) viewChildOld1
					.findViewById(R.id.comment_reply_name);
			TextView comReplyContent = (TextView) viewChildOld1
					.findViewById(R.id.comment_reply_content);
			ImageView comImg = (ImageView) viewChildOld1
					.findViewById(R.id.quotation_optional_comment_head);
			Button report = (Button) viewChildOld1
					.findViewById(R.id.quotation_optional_report);
			// The listener captures this loop's final comment, so each row's button opens
			// ReportActivity with that row's own comment under the "comment" extra.
			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							ReportActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", comment);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			Button reply = (Button) viewChildOld1
					.findViewById(R.id.quotation_optional_reply);
			// Opens ReplyActivity with the same per-row comment extra.
			reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							ReplyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", comment);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			comName.setText(comment.user_name + ":");
			comContent.setText(comment.reply_content);
			comTime.setText(Utils.getDate(comment.reply_createtime));
			comReplyName.setText("");
			comReplyContent.setText("");

			// 添加评论头像
			comImg.setImageResource(R.drawable.small);
			// A parent_id of "0" marks a top-level comment. Any other value switches the row to
			// reply form: a fixed reply prefix in the content line, then parent_name and the reply
			// text in the second pair of fields.
			if (!comment.parent_id.equals("0")) {
				comName.setText(comment.user_name + ":");
				comContent.setText("回复@ ");
				comReplyName.setText(comment.parent_name + ":");
				comReplyContent.setText(comment.reply_content);
				comTime.setText(Utils.getDate(comment.reply_createtime));
			}
			// Index 0 puts each new row on top. For a batch A, B, C the rows read C, B, A from top
			// to bottom, above all earlier rows.
			seemore.addView(viewChildOld1, 0);
		}
	}
}
