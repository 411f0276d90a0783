/*
 * Shows one quotation's details. The header text comes from the "details" intent extra. A price
 * chart is fetched over the network at one of four resolutions, and comments can be paged in and
 * posted. onCreate loads the K chart first, and the buttons then re-fetch another resolution or
 * act on comments. Every chart response refills the shared forKList, keeps every fifth point,
 * shifts prices by their minimum and puts a fresh ChartView in rale. Comment responses refill the
 * shared commentlist, and initCommentView prepends one row per entry into pinglun.
 */
package com.elrelor.StampApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Comment;
import com.elrelor.StampApp.db.model.QuotationDetails;
import com.elrelor.StampApp.db.model.QuotationForK;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.network.StampNetManager.StampNetListener;
import com.elrelor.StampApp.service.CloseInput;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.ChartView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotationDetailsActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.quotation_details_newest)
	private TextView newest;
	@ViewInject(R.id.quotation_details_lowest)
	private TextView lowestText;
	@ViewInject(R.id.quotation_details_rate)
	private TextView rateText;
	@ViewInject(R.id.quotation_details_seeReply_text)
	private TextView text;
	@ViewInject(R.id.quotation_details_scroll)
	private ScrollView scroll;
	@ViewInject(R.id.rale)
	private RelativeLayout rale;
	@ViewInject(R.id.quotation_details_pinglun)
	private LinearLayout pinglun;
	@ViewInject(R.id.quotation_details_edit)
	private EditText edit;
	/**
	 * The quotation passed in by the caller; onCreate copies its name, productname and id into the
	 * fields below before any request is built.
	 */
	QuotationDetails optional;
	/**
	 * Sent as object_id both when posting a comment and when paging comments, so both refer to the
	 * same quotation.
	 */
	private int object_id;
	/**
	 * Axis labels handed to ChartView for the K chart. Most entries are empty strings, which carry
	 * no text, and only a few hold time labels.
	 */
	private String[] scaleK = { "9:30", "", "", "", "", "", "", "", "", "",
			"", "", "10:30", "", "", "", "", "", "", "", "", "",
			"11:30/13:30", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"14:30", "", "", "", "", "", "", "", "",
			"15:30", "", "", "" };
	/**
	 * Axis labels for the D chart; every entry is an empty string, so no text is given for that
	 * axis.
	 */
	private String[] scaleD = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "" };
	/*
	 * 周线和月线的横坐标
	 */
	private String[] scaleM = {};
	private String[] scaleW = {};
	String name;
	String productname;
	/**
	 * Holds only the latest batch from one response, either a page of comments or the single
	 * comment just posted; rows already shown in pinglun stay on screen when it is cleared.
	 */
	private List<Comment> commentlist = new ArrayList<Comment>();
	/**
	 * Shared by all four chart loaders; the response handled last decides what it holds and which
	 * chart is shown.
	 */
	private List<QuotationForK> forKList = new ArrayList<QuotationForK>();
	/**
	 * Next page to request from fetchReplyByOid; it starts at 1 and only moves forward.
	 */
	private int commentPage = 1;

	/**
	 * Injection must run after setContentView so that the annotated view fields are bound before
	 * they are used. The extras must hold a QuotationDetails under "details", or the cast and
	 * field reads fail.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation_details);
		ViewUtils.inject(this);
		optional = (QuotationDetails) getIntent().getExtras().getSerializable(
				"details");
		name = optional.name;
		productname = optional.productname;
		object_id = optional.id;
		// Starts the K chart request as soon as name and productname are set, because the request
		// body is built from those two fields.
		getQuotationForKData();
		title.setText(optional.productname);
		newest.setText(optional.newest);
		lowestText.setText(optional.lowest);
		rateText.setText(optional.rate);
	}

	/**
	 * Routes every annotated button. The four chart buttons only choose which fetch method runs;
	 * each fetch replaces the chart when its answer arrives.
	 */
	@OnClick({ R.id.abc_title_back, R.id.quotation_details_fork,
			R.id.quotation_details_form, R.id.quotation_details_forw,
			R.id.quotation_details_ford, R.id.quotation_details_seeReply,
			R.id.quotation_details_publish })
	private void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.quotation_details_fork:
			getQuotationForKData();
			break;
		case R.id.quotation_details_ford:
			getQuotationForDData();
			break;
		case R.id.quotation_details_forw:
			getQuotationForWData();
			break;
		case R.id.quotation_details_form:
			getQuotationForMData();
			break;
		case R.id.quotation_details_seeReply:
			addCommentList();
			break;
		case R.id.quotation_details_publish:
			// Hides the soft keyboard before the post request goes out.
			CloseInput.close(this);
			publishComment();
		default:
			break;
		}
	}

	/**
	 * Posts the text in edit as a top-level comment; the empty parent_id marks it as having no
	 * parent. Nothing is sent if the text is empty or no user is logged in; the login case only
	 * opens the login dialog and leaves the text in place.
	 */
	public void publishComment() {
		final String content = edit.getText().toString();
		if (content.equals("")) {
			Toast.makeText(QuotationDetailsActivity.this, "说点什么吧....",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!LogionUserInfo.newInstance().isLogin()) {
				LogionUserInfo.newInstance().showLoginDialog(this);
			} else {
				// The input is emptied before the request returns, so on failure the typed text is
				// gone and only the "评论失败" toast appears.
				edit.setText("");
				User userInfo = LogionUserInfo.newInstance().getUserInfo();
				JSONObject jsonRequest = Utils.createJsonRequest(
						new BasicNameValuePair("reply_content", content),
						new BasicNameValuePair("user_id", userInfo.user_id + ""),
						new BasicNameValuePair("object_id", object_id + ""),
						new BasicNameValuePair("parent_id", ""));
				StampNetManager.newInstance().pushReply(
						QuotationDetailsActivity.this.getApplicationContext(),
						jsonRequest, new StampNetListener() {

							@Override
							public void onSuccess(int code, JSONObject response) {
								Toast.makeText(
										QuotationDetailsActivity.this
												.getApplicationContext(),
										"发表成功", Toast.LENGTH_SHORT).show();
								JSONObject object;
								try {
									// Clearing first means initCommentView adds only the comment
									// the server sent back, not the earlier page again. If "data"
									// is null, nothing new is shown.
									commentlist.clear();
									if (!response.isNull("data")) {
										object = response
												.getJSONObject("data");
										Comment comment = new Comment(object);
										commentlist.add(comment);
									}
									initCommentView(commentlist);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLocaldata(Object data) {

							}

							@Override
							public void onError(int errorCode, String msg) {
								Toast.makeText(
										QuotationDetailsActivity.this
												.getApplicationContext(),
										"评论失败", Toast.LENGTH_SHORT).show();
							}

						});
			}
		}
	}

	/**
	 * Inflates one row per comment and inserts each at index 0 of pinglun. Rows from earlier calls
	 * stay below. For a list [A, B, C], the new rows read C, B, A from the top, above anything
	 * already shown.
	 */
	public void initCommentView(List<Comment> comment) {
		System.out.print(comment.size());
		for (int i = 0; i < comment.size(); i++) {
			// Final so that the report and reply click handlers can capture this comment and pass
			// it on as a Serializable extra.
			final Comment comment2 = comment.get(i);
			View inflate = View
					.inflate(this, R.layout.linearlay_item, null);
			TextView commentName = (TextView) inflate
					.findViewById(R.id.quotation_optional_comment_name);
			TextView commentContent = (TextView) inflate
					.findViewById(R.id.quotation_optional_comment_content);
			TextView commentTime = (TextView) inflate
					.findViewById(R.id.quotation_optional_comment_time);
			TextView replyCommentName = (TextView) inflate
					.findViewById(R.id.comment_reply_name);
			TextView replyCommentContent = (TextView) inflate
					.findViewById(R.id.comment_reply_content);
			ImageView commentImg = (ImageView) inflate
					.findViewById(R.id.quotation_optional_comment_head);
			Button report = (Button) inflate
					.findViewById(R.id.quotation_optional_report);
			report.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent report = new Intent(getApplicationContext(),
							ReportActivity.class);
					Bundle data = new Bundle();
					data.putSerializable("comment", comment2);
					report.putExtras(data);
					startActivity(report);
				}
			});
			Button reply = (Button) inflate
					.findViewById(R.id.quotation_optional_reply);
			reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent reply = new Intent(getApplicationContext(),
							ReplyActivity.class);
					Bundle data = new Bundle();
					data.putSerializable("comment", comment2);
					reply.putExtras(data);
					startActivity(reply);
				}
			});
			commentName.setText(comment2.user_name + ":");
			commentContent.setText(comment2.reply_content);
			commentTime.setText(Utils.getDate(comment2.reply_createtime));
			replyCommentName.setText("");
			replyCommentContent.setText("");
			// Every row gets the same bundled head image; no per-user picture is loaded here.
			commentImg.setImageResource(R.drawable.small);
			// A parent_id other than "0" marks a reply. The row then shows "回复@ " in the content
			// slot and moves the text under the parent's name. For top-level comments the reply
			// fields stay empty.
			if (!comment2.parent_id.equals("0")) {
				commentName.setText(comment2.user_name + ":");
				commentContent.setText("回复@ ");
				replyCommentName.setText(comment2.parent_name + ":");
				replyCommentContent.setText(comment2.reply_content);
				commentTime.setText(Utils.getDate(comment2.reply_createtime));
			}
			// Index 0 puts the newest row at the top of the list.
			pinglun.addView(inflate, 0);
		}
	}

	/**
	 * Requests page commentPage of comments for object_id. Each call asks for the next page, so
	 * repeated taps on the see-reply button append older pages.
	 */
	public void addCommentList() {
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("object_id", object_id + ""),
				new BasicNameValuePair("page", commentPage + ""));
		StampNetManager.newInstance().fetchReplyByOid(
				QuotationDetailsActivity.this.getApplicationContext(),
				jsonRequest, new StampNetListener() {

					@Override
					public void onSuccess(int code, JSONObject response) {
						try {
							// A null "data" is read as the end of the list: the button label
							// changes and no rows are added.
							if (!response.isNull("data")) {
								commentlist.clear();
								JSONArray jsonArray = response
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Comment comment = new Comment(object);
									commentlist.add(comment);
								}
								initCommentView(commentlist);
							} else {
								text.setText("没有更多评论");
							}
							// Runs after every response parsed without a JSONException, including
							// the empty one. After "没有更多评论", the next tap asks for a higher page
							// again.
							commentPage++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLocaldata(Object data) {

					}

					@Override
					public void onError(int errorCode, String msg) {
						Toast.makeText(QuotationDetailsActivity.this.getApplicationContext(),
								"获取失败....", Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Loads the K series for name and productname and draws it. The D, W and M loaders below
	 * follow the same steps and differ only in the fetch method and the label array.
	 */
	public void getQuotationForKData() {
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("name", name), new BasicNameValuePair(
						"productname", productname));
		StampNetManager.newInstance().fetchQdataForK(this, jsonRequest,
				new StampNetListener() {
					@Override
					public void onSuccess(int code, JSONObject response) {
						try {
							if (!response.isNull("data")) {
								forKList.clear();
								JSONObject object;
								JSONArray jsonArray = response
										.getJSONArray("data");
								// only every fifth point is plotted
								for (int i = 0; i < jsonArray.length(); i++) {
									// Keeps indices 0, 5, 10, and so on. For 23 points that gives
									// indices 0, 5, 10, 15 and 20, which is five entries.
									if (i % 5 == 0) {
										object = jsonArray.getJSONObject(i);
										QuotationForK forK = new QuotationForK(
												object);
										forKList.add(forK);
									}
								}
								// A new chart view is built on each load, not the old one updated;
								// the application context is used to create it.
								ChartView view = new ChartView(QuotationDetailsActivity.this.getApplicationContext());
								float min = min(forKList);
								// The minimum is computed once and passed both to getYData and to
								// the chart, so the shifted values and the chart's baseline agree.
								view.SetInfo(getYData(forKList,min), scaleK, forKList,
										min, getWindowManager().getDefaultDisplay());
								// Removing the old views first leaves exactly one chart in rale
								// after each successful load.
								rale.removeAllViews();
								rale.addView(view);
								// Lets the chart keep a drag that the enclosing ScrollView would
								// otherwise take over as a vertical scroll.
								view.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										// Only lifting the finger gives interception back to the
										// ScrollView; every other action, down and move included,
										// blocks it again.
										if (event.getAction() == MotionEvent.ACTION_UP) {
											scroll.requestDisallowInterceptTouchEvent(false);
										} else {
											scroll.requestDisallowInterceptTouchEvent(true);
										}
										// Returning false leaves the event unconsumed, so the
										// chart view's own touch handling still runs.
										return false;
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object data) {

					}

					// A failed chart request shows nothing and leaves the previous chart and
					// forKList as they were.
					@Override
					public void onError(int errorCode, String msg) {

					}

				});
	}

	/**
	 * Same flow as the K loader, with the D fetch and the scaleD labels.
	 */
	public void getQuotationForDData() {
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("name", name), new BasicNameValuePair(
						"productname", productname));
		StampNetManager.newInstance().fetchQdataForD(this, jsonRequest,
				new StampNetListener() {
					@Override
					public void onSuccess(int code, JSONObject response) {
						try {
							if (!response.isNull("data")) {
								forKList.clear();
								JSONObject object;
								JSONArray jsonArray = response
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									if (i % 5 == 0) {
										object = jsonArray.getJSONObject(i);
										QuotationForK forK = new QuotationForK(
												object);
										forKList.add(forK);
									}
								}
								ChartView view = new ChartView(QuotationDetailsActivity.this.getApplicationContext());
								float min = min(forKList);
								view.SetInfo(getYData(forKList,min), scaleD, forKList,
										min,getWindowManager().getDefaultDisplay());
								rale.removeAllViews();
								rale.addView(view);
								view.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_UP) {
											scroll.requestDisallowInterceptTouchEvent(false);
										} else {
											scroll.requestDisallowInterceptTouchEvent(true);
										}
										return false;
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object data) {

					}

					@Override
					public void onError(int errorCode, String msg) {

					}

				});
	}

	/**
	 * Same flow as the K loader, with the W fetch and the scaleW labels.
	 */
	public void getQuotationForWData() {
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("name", name), new BasicNameValuePair(
						"productname", productname));
		StampNetManager.newInstance().fetchQdataForW(this, jsonRequest,
				new StampNetListener() {
					@Override
					public void onSuccess(int code, JSONObject response) {
						try {
							if (!response.isNull("data")) {
								forKList.clear();
								JSONObject object;
								JSONArray jsonArray = response
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									if (i % 5 == 0) {
										object = jsonArray.getJSONObject(i);
										QuotationForK forK = new QuotationForK(
												object);
										forKList.add(forK);
									}
								}
								ChartView view = new ChartView(QuotationDetailsActivity.this.getApplicationContext());
								float min = min(forKList);
								view.SetInfo(getYData(forKList,min), scaleW, forKList,
										min, getWindowManager().getDefaultDisplay());
								rale.removeAllViews();
								rale.addView(view);
								view.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_UP) {
											scroll.requestDisallowInterceptTouchEvent(false);
										} else {
											scroll.requestDisallowInterceptTouchEvent(true);
										}
										return false;
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object data) {

					}

					@Override
					public void onError(int errorCode, String msg) {

					}

				});
	}

	/**
	 * Same flow as the K loader, with the M fetch and the scaleM labels.
	 */
	public void getQuotationForMData() {
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("name", name), new BasicNameValuePair(
						"productname", productname));
		StampNetManager.newInstance().fetchQdataForM(this, jsonRequest,
				new StampNetListener() {
					@Override
					public void onSuccess(int code, JSONObject response) {
						try {
							if (!response.isNull("data")) {
								forKList.clear();
								JSONObject object;
								JSONArray jsonArray = response
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									if (i % 5 == 0) {
										object = jsonArray.getJSONObject(i);
										QuotationForK forK = new QuotationForK(
												object);
										forKList.add(forK);
									}
								}
								ChartView view = new ChartView(QuotationDetailsActivity.this.getApplicationContext());
								float min = min(forKList);
								view.SetInfo(getYData(forKList,min), scaleM, forKList,
										min, getWindowManager().getDefaultDisplay());
								rale.removeAllViews();
								rale.addView(view);
								view.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_UP) {
											scroll.requestDisallowInterceptTouchEvent(false);
										} else {
											scroll.requestDisallowInterceptTouchEvent(true);
										}
										return false;
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object data) {

					}

					@Override
					public void onError(int errorCode, String msg) {

					}

				});
	}

	// y values are shifted so the lowest price sits at 20
	public String[] getYData(List<QuotationForK> forK,float min) {
		// One string per sampled point, in list order. For example, a newest of "12.5" with min
		// 10.0 gives "22.5".
		String[] data = new String[forK.size()];
		for (int i = 0; i < forK.size(); i++) {
			try {
				float newest = Float.parseFloat(forK.get(i).newest);
				data[i] = (newest - min + 20) + "";
			} catch (NumberFormatException e) {
				// A price that cannot be parsed is drawn at the same height as the minimum.
				data[i] = 20 + "";
			}
		}
		return data;
	}
	/**
	 * Returns the smallest parseable newest value. Entries that fail to parse are skipped.
	 */
	public static float min(List<QuotationForK> forK){
		// Starting value returned when the list is empty or no entry parses. In that case getYData
		// then maps every entry to "20".
		float min = 9999999;
		for (int i = 0; i < forK.size(); i++) {
			try {
				float newest = Float.parseFloat(forK.get(i).newest);
				// A strict comparison keeps the first of several equal minimums; the value is the
				// same either way.
				if(newest < min){
					min = newest;
				}
			} catch (NumberFormatException e) {
				
			}
		}
		
		return min;
	}
}
