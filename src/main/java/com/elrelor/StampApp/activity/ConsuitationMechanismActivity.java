/*
 * Shows one research report passed in through the launching Intent under "mechanism", together
 * with its comment thread, and lets a logged-in user post a comment. onCreate reads the report,
 * copies its report_id into object_id, fills the header views, then requests the first page of
 * comments. Fetched pages and freshly posted comments are both staged in the shared commentlist
 * buffer and handed to addCommentView, which inflates one row per comment and inserts it at the
 * top of the lisebiao container. commentPage holds the page that the next fetch asks for, so
 * repeated taps on the "see" area move forward through the pages.
 */
package com.elrelor.StampApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.elrelor.StampApp.db.model.ConsuitationMechanism;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.network.StampNetManager.StampNetListener;
import com.elrelor.StampApp.service.CloseInput;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsuitationMechanismActivity extends BasicActivity {

	@ViewInject(R.id.consuitation_mechanism_img)
	private ImageView mechanismImg;
	@ViewInject(R.id.consuitation_mechanism_title)
	private TextView mechanismTitle;
	@ViewInject(R.id.consuitation_mechanism_content)
	private TextView mechanismContent;
	@ViewInject(R.id.consuitation_mechanism_description)
	private TextView mechanismDescription;
	@ViewInject(R.id.consuitation_mechanism_publish)
	private Button publish;
	@ViewInject(R.id.consuitation_mechanism_see)
	private LinearLayout see;
	/**
	 * Switched to a "no more comments" message once a fetch returns a null "data" field.
	 */
	@ViewInject(R.id.consuitation_mechanism_see_text)
	private TextView txt;
	/**
	 * Holds every comment row. Rows are only inserted at index 0 and never removed here, so it
	 * grows with each fetched page and each posted comment.
	 */
	@ViewInject(R.id.consuitation_mechanism_liebiao)
	private LinearLayout lisebiao;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView text;
	@ViewInject(R.id.consuitation_mechanism_edit)
	private EditText edit;
	/**
	 * Must be present in the Intent: a null extra makes the report_id read in onCreate throw.
	 */
	ConsuitationMechanism mechanism;
	private int object_id;
	/**
	 * Next page number to request. It starts at 1 and advances after each successful, parseable
	 * fetch, including one that reports no data.
	 */
	private int commentPage = 1;
	/**
	 * Scratch buffer reused by both network callbacks. It is cleared before each refill, so it
	 * only holds the latest batch handed to addCommentView.
	 */
	private List<Comment> commentlist = new ArrayList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consuitation_mechanism);
		// Injection must run before any @ViewInject field is touched, because text and the report
		// views are null until then.
		ViewUtils.inject(this);

		mechanism = (ConsuitationMechanism) getIntent().getSerializableExtra(
				"mechanism");
		text.setText("机构研报详情");
		object_id = mechanism.report_id;
		// initView fills the header synchronously; init then starts the asynchronous comment
		// fetch.
		initView();
		init();
	}

	public void init() {

		addCommentList();

	}

	private void initView() {

		mechanismTitle.setText(mechanism.report_title);
		mechanismContent.setText(mechanism.report_content);
		mechanismDescription.setText(mechanism.report_desc);
		Utils.loadPicImage(mechanismImg, mechanism.report_logo);
	}

	/**
	 * xUtils routes clicks on the three listed ids here, and the id switch picks the action.
	 */
	@OnClick({ R.id.abc_title_back, R.id.consuitation_mechanism_see,
			R.id.consuitation_mechanism_publish })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.consuitation_mechanism_publish:
			CloseInput.close(this);
			createComment();
			break;
		case R.id.consuitation_mechanism_see:
			addCommentList();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a request from object_id and the current commentPage and fetches that page
	 * asynchronously; the results arrive in the listener's onSuccess.
	 */
	public void addCommentList() {
		JSONObject jsObject = Utils.createJsonRequest(new BasicNameValuePair(
				"object_id", "" + object_id), new BasicNameValuePair("page", ""
				+ (commentPage)));
		StampNetManager.newInstance().fetchReplyByOid(
				getApplicationContext(), jsObject,
				new StampNetListener() {

					@Override
					public void onLocaldata(Object resultData) {
					}

					@Override
					public void onSuccess(int status, JSONObject result) {
						try {
							// A null "data" means this page has no comments, so only the hint text
							// changes.
							if (result.isNull("data")) {
								txt.setText("没有更多评论");
							} else {
								commentlist.clear();
								JSONArray commentArray = result
										.getJSONArray("data");

								for (int i = 0; i < commentArray.length(); i++) {
									JSONObject comdata = commentArray
											.getJSONObject(i);
									Comment comment = new Comment(comdata);
									commentlist.add(comment);
								}
								addCommentView(commentlist);
							}
							// Runs on both branches, so if page 3 comes back empty the next tap
							// asks for page 4. A JSONException skips the increment, so the same
							// page is requested again.
							commentPage++;
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(int status, String message) {
						// A failed fetch leaves commentPage unchanged, so the next tap retries the
						// same page.
						Toast.makeText(getApplicationContext(), "获取失败....",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Checks the input and the login state, then posts the comment and draws the copy the server
	 * echoes back at the top of the list.
	 */
	private void createComment() {

		String comment_content = edit.getText().toString();
		// Only the exact empty string is rejected; text made only of spaces is still sent.
		if(comment_content.equals("")){
			Toast.makeText(this, "说点什么吧....", Toast.LENGTH_SHORT).show();
		}else{
			if(!LogionUserInfo.newInstance().isLogin()){
				// Nothing is posted and the typed text is kept, so the user can try again after
				// logging in.
				LogionUserInfo.newInstance().showLoginDialog(this);
			}else{
				// The field is cleared before the request is sent, so the typed text is gone even
				// if posting fails.
				edit.setText("");
				User user = LogionUserInfo.newInstance().getUserInfo();
			// parent_id is always sent empty from this screen, and object_id is the report's id.
			JSONObject jsObject = Utils.createJsonRequest(
					new BasicNameValuePair("reply_content", comment_content),
					new BasicNameValuePair("user_id", user.user_id + ""),
					new BasicNameValuePair("object_id", mechanism.report_id + ""),
					new BasicNameValuePair("parent_id", ""));
			StampNetManager.newInstance().pushReply(this, jsObject,
					new StampNetListener() {

						@Override
						public void onLocaldata(Object resultData) {
							
						}

						@Override
						public void onSuccess(int status, JSONObject result) {
							Toast.makeText(getApplicationContext(), "发表成功",
									Toast.LENGTH_SHORT).show();
							try {
								// The buffer is cleared even when "data" is null; addCommentView
								// then receives an empty list and adds nothing.
								commentlist.clear();
								if (!result.isNull("data")) {
									JSONObject commentdata = result
											.getJSONObject("data");
									Comment comment = new Comment(commentdata);
									commentlist.add(comment);
								}
								addCommentView(commentlist);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(int status, String message) {
							Toast.makeText(getApplicationContext(), "评论失败",
									Toast.LENGTH_SHORT).show();
						}

					});
			}
		}
	}

	/**
	 * Inflates one linearlay_item row per comment, wires its report and reply buttons, fills in
	 * the text and inserts the row at index 0 of lisebiao. Because each row goes to the top, a
	 * batch [a, b, c] is shown as c, b, a above the earlier rows.
	 */
	public void addCommentView(List<Comment> comment) {

		System.out.print(comment.size() + "++++++++++++++++++++++++++++");

		for (int i = 0; i < comment.size(); i++) {
			// Declared final so the two click listeners capture this iteration's comment.
			final Comment commentData = comment.get(i);
			View view = View.inflate(ConsuitationMechanismActivity.this,
					R.layout.linearlay_item, null);
			TextView comment_name = (TextView) view
					.findViewById(R.id.quotation_optional_comment_name);
			TextView mycomment_content = (TextView) view
					.findViewById(R.id.quotation_optional_comment_content);
			TextView mycomment_time = (TextView) view
					.findViewById(R.id.quotation_optional_comment_time);
			TextView my_comment_name = (TextView) view.findViewById(R
					.id.comment_reply_name);
			TextView my_comment_content = (TextView) view.findViewById(R
					.id.comment_reply_content);
			ImageView commment_head = (ImageView) view
					.findViewById(R.id.quotation_optional_comment_head);
			Button report = (Button) view
					.findViewById(R.id.quotation_optional_report);
			report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							getApplicationContext(),ReportActivity.class);
					Bundle bundle = new Bundle();
					// ReportActivity receives the row's comment as a Serializable extra under
					// "comment", and ReplyActivity below receives it the same way.
					bundle.putSerializable("comment", commentData);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			Button reply = (Button) view
					.findViewById(R.id.quotation_optional_reply);
			reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							getApplicationContext(),ReplyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", commentData);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			comment_name.setText(commentData.user_name + ":");
			mycomment_content.setText(commentData.reply_content);
			mycomment_time.setText(Utils.getDate(commentData.reply_createtime));
			// The reply fields are blanked, so a top-level comment shows only its name, content
			// and time.
			my_comment_name.setText("");
			my_comment_content.setText("");
			commment_head.setImageResource(R.drawable.small);

			// A parent_id other than "0" marks a reply to another comment
			if (!commentData.parent_id.equals("0")) {
				// In reply form the body slot shows a fixed prefix, and the parent author and this
				// comment's text move into the reply fields.
				comment_name.setText(commentData.user_name + ":");
				mycomment_content.setText("回复@ ");
				my_comment_name.setText(commentData.parent_name + ":");
				my_comment_content.setText(commentData.reply_content);
				mycomment_time.setText(Utils.getDate(commentData.reply_createtime));
			}
			lisebiao.addView(view, 0);
		}

	}

}
