/*
 * Shows one news item passed in the launching Intent's extras under "news", together with its
 * comment thread, and lets a logged-in user post a comment. onCreate injects the views, reads the
 * news item, stores news_id in object_id, fills the header and requests the first comment page. A
 * fetched page and a freshly posted comment are both staged in commentlist and passed to
 * addCommentView, which inserts one inflated row per comment at the top of the seemore layout.
 * commentPage holds the page number for the next fetch, and taps on the "see more" text request
 * it.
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
import com.elrelor.StampApp.db.model.ConsuitationNews;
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

public class ConsuitationNewsActivity extends BasicActivity {

	@ViewInject(R.id.consuitation_news_img)
	private ImageView newsImg;
	@ViewInject(R.id.consuitation_news_title)
	private TextView newsTitle;
	@ViewInject(R.id.consuitation_news_content)
	private TextView newsContent;
	@ViewInject(R.id.consuitation_news_description)
	private TextView newsDescription;
	@ViewInject(R.id.consuitation_news_publish)
	private Button publish;
	/**
	 * Container that receives every comment row, each inserted at index 0.
	 */
	@ViewInject(R.id.consuitation_news_seemore)
	private LinearLayout seemore;
	/**
	 * Shows a "no more comments" message after a fetch returns a null "data".
	 */
	@ViewInject(R.id.consuitation_news_seemore_text)
	private TextView text;
	@ViewInject(R.id.consuitation_news_edit)
	private EditText edit;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView txt;

	/**
	 * Must be present: getExtras() returns null for an Intent without extras, and a missing "news"
	 * entry makes the news_id read in onCreate throw.
	 */
	ConsuitationNews news;
	private int object_id;
	/**
	 * Page requested by the next fetch. It starts at 1 and advances only after a successful,
	 * parseable response.
	 */
	private int commentPage = 1;
	/**
	 * Reused buffer that is cleared before each refill, so addCommentView only sees the newest
	 * batch.
	 */
	private List<Comment> commentlist = new ArrayList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consuitation_news);
		ViewUtils.inject(this);
		// Runs after injection because txt is null before ViewUtils.inject.
		txt.setText("新闻资讯详情");
		news = (ConsuitationNews) getIntent().getExtras().getSerializable(
				"news");
		object_id = news.news_id;

		initView();
		init();
	}


	public void init() {

		addCommentList();
	}

	private void initView() {

		newsTitle.setText(news.news_title);
		newsContent.setText(news.news_content);
		newsDescription.setText(news.news_desc);
		Utils.loadPicImage(newsImg, news.news_logo);
	}

	/**
	 * xUtils binds these three ids to this handler, and the switch picks the action.
	 */
	@OnClick({ R.id.abc_title_back, R.id.consuitation_news_seemore_text,
			R.id.consuitation_news_publish })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.consuitation_news_publish:
			CloseInput.close(this);
			createComment();
			break;
		case R.id.consuitation_news_seemore_text:
			addCommentList();
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects empty input and asks a user who is not logged in to log in. Otherwise it clears the
	 * field and posts the comment with the user's id and the news id, then draws the comment the
	 * server echoes back at the top.
	 */
	public void createComment() {

		String comment_content = edit.getText().toString();
		// Only the exact empty string is caught; text made only of spaces is posted.
		if(comment_content.equals("")){
			Toast.makeText(this, "请输入要发表的内容", Toast.LENGTH_SHORT).show();
		}else{
			if(!LogionUserInfo.newInstance().isLogin()){
				LogionUserInfo.newInstance().showLoginDialog(this);
			}else{
				// The field is cleared before the request, so the text is lost even if posting
				// fails.
				edit.setText("");
				User user = LogionUserInfo.newInstance().getUserInfo();
		
			JSONObject jsObject = Utils.createJsonRequest(
					new BasicNameValuePair("reply_content", comment_content),
					new BasicNameValuePair("user_id", user.user_id + ""),
					new BasicNameValuePair("object_id", news.news_id + ""),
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
								// Cleared first, so a response without "data" leads to an
								// addCommentView call with an empty list, which adds nothing.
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
	 * Asks for page commentPage of the comments on object_id; the callback inserts the rows and
	 * advances the page counter.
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
							// A null "data" means this page has no comments. Nothing is added, but
							// the page counter below still advances.
							if (result.isNull("data")) {
								text.setText("没有更多评论");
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
							// For example, after pages 1 and 2 load, commentPage is 3. A
							// JSONException skips this line, so the same page is requested again.
							commentPage++;
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Network errors are ignored here: no message is shown and commentPage stays
					// the same, so the next tap retries the same page.
					@Override
					public void onError(int status, String message) {
						
					}

				});
	}

	/**
	 * Builds a linearlay_item row for each comment and wires its report and reply buttons to open
	 * ReportActivity or ReplyActivity with the comment under "comment". Each row goes in at index
	 * 0, so a batch [a, b, c] is shown as c, b, a above the older rows.
	 */
	public void addCommentView(List<Comment> comment) {

		System.out.print(comment.size());

		for (int i = 0; i < comment.size(); i++) {
			// Final so both button listeners capture this iteration's comment.
			final Comment commentData = comment.get(i);
			View view = View.inflate(ConsuitationNewsActivity.this,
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
			// Reply fields are emptied, so a top-level comment shows only its name, content and
			// time.
			my_comment_name.setText("");
			my_comment_content.setText("");
			commment_head.setImageResource(R.drawable.small);

			// A parent_id other than "0" marks a reply to another comment
			if (!commentData.parent_id.equals("0")) {
				// For a reply, the body slot holds a fixed prefix, while the parent author and the
				// reply text fill the reply fields.
				comment_name.setText(commentData.user_name + ":");
				mycomment_content.setText("回复@ ");
				my_comment_name.setText(commentData.parent_name + ":");
				my_comment_content.setText(commentData.reply_content);
				mycomment_time.setText(Utils.getDate(commentData.reply_createtime));
			}
			seemore.addView(view, 0);
		}
	}
}
