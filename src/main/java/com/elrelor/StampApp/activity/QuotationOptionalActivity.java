/*
 * Shows the detail page for one quotation item passed in through the "details" Intent extra:
 * header prices, a price chart, a paged comment thread, a comment box and an add-to-followed
 * button. The four chart fetches (K at start, D, W and M from buttons) all refill the shared
 * forKList and replace the single chart inside rale, differing only in endpoint, label array and
 * whether samples are thinned. Comment loading and publishing share commentlist and append rows to
 * pinglun without removing earlier ones. onCreate must set name, productname and object_id before
 * the fetches that read them run.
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

public class QuotationOptionalActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.quotation_optional_newest)
	private TextView newest;
	@ViewInject(R.id.quotation_optional_rate)
	private TextView rateText;
	@ViewInject(R.id.quotation_optional_lowest)
	private TextView lowestText;
	@ViewInject(R.id.quotation_optional_add)
	private LinearLayout add;
	@ViewInject(R.id.quotation_optional_publish)
	private Button publish;
	@ViewInject(R.id.quotation_optional_edit)
	private EditText edit;
	@ViewInject(R.id.quotation_optional_seeReply)
	private LinearLayout seeReply;
	@ViewInject(R.id.quotation_optional_seeReply_text)
	private TextView text;
	@ViewInject(R.id.quotation_optional_pinglun)
	private LinearLayout pinglun;

	QuotationDetails details;

	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.rale)
	private RelativeLayout rale;
	@ViewInject(R.id.quotation_optional_scroll)
	private ScrollView scroll;
	private int object_id;
	private int commentPage = 1;
	/**
	 * X-axis labels for the K chart, one slot per plotted point; only a few slots carry a time and
	 * the empty strings leave the rest unlabeled.
	 */
	private String[] scaleK = new String[] { "9:30", "", "", "", "", "",
			"", "", "", "", "", "", "10:30", "", "", "", "", "", "", "", "",
			"", "11:30/13:30", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "14:30", "", "", "", "", "", "", "", "", "15:30", "", "", "" };

	/**
	 * Labels for the D chart; every slot is an empty string, so that chart shows no axis text.
	 */
	private String[] scaleD = new String[] { "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	/**
	 * Empty label arrays, so the M and W charts are drawn with no axis labels at all.
	 */
	private String[] scaleM = new String[] {};

	private String[] scaleW = new String[] {};

	/**
	 * Holds only the batch just fetched or published, not the whole thread; it is cleared before
	 * each refill, while the rows already added to pinglun stay on screen.
	 */
	private List<Comment> commentlist = new ArrayList<Comment>();
	/**
	 * Shared by all four chart fetches; whichever response arrives last decides what the list, and
	 * the chart built from it, contain.
	 */
	private List<QuotationForK> forKList = new ArrayList<QuotationForK>();
	String name, productname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation_optional);
		// Must follow setContentView so the annotated fields find their views, and must precede
		// every use of those fields below.
		ViewUtils.inject(this);
		// The caller must supply a QuotationDetails under "details"; without it details is null
		// and the next line throws, so the activity cannot open.
		details = (QuotationDetails) getIntent().getSerializableExtra("details");
		name = details.name;
		productname = details.productname;
		// Needs name and productname from the two lines above; the request is asynchronous, so the
		// header texts below are set before its result arrives.
		getQuotationForKData();
		title.setText(details.productname);
		newest.setText(details.newest);
		rateText.setText(details.rate);
		lowestText.setText(details.lowest);
		object_id = details.id;

		// Runs after object_id is set, because the first comment page is requested by that id.
		init();

	}

	public void init() {
		addCommentList();

	}

	/**
	 * xUtils binds this one handler to every listed view id, so a new button needs its id both
	 * here and in the switch.
	 */
	@OnClick({ R.id.abc_title_back, R.id.quotation_optional_form,
			R.id.quotation_optional_forw, R.id.quotation_optional_ford,
			R.id.quotation_optional_fork, R.id.quotation_optional_add,
			R.id.quotation_optional_publish, R.id.quotation_optional_seeReply })
	public void onBtnClick(View v) {

		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.quotation_optional_fork:
			getQuotationForKData();
			break;
		case R.id.quotation_optional_ford:
			getQuotationForDData();
			break;

		case R.id.quotation_optional_forw:
			getQuotationForWData();
			break;
		case R.id.quotation_optional_form:
			getQuotationForMData();
			break;
		case R.id.quotation_optional_add:
			addOptional();
			break;
		case R.id.quotation_optional_publish:
			// Hides the soft keyboard before sending, so the new comment row is visible when it is
			// added.
			CloseInput.close(this);
			publishComment();
			break;
		case R.id.quotation_optional_seeReply:
			// Each tap requests the page held in commentPage, which the success callback then
			// advances, so repeated taps walk through the thread.
			addCommentList();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds this item to the user's followed list; when no user is logged in it only shows the
	 * login dialog and sends nothing, so the user must tap again after logging in.
	 */
	private void addOptional() {
		if (!LogionUserInfo.newInstance().isLogin()) {
			LogionUserInfo.newInstance().showLoginDialog(this);
			return;
		}
		User user = LogionUserInfo.newInstance().getUserInfo();
		JSONObject params = Utils.createJsonRequest(
				new BasicNameValuePair("user_id", user.user_id),
				new BasicNameValuePair("name", details.name),
				new BasicNameValuePair("productname", details.productname));

		StampNetManager.newInstance().addAttenQuotation(this, params,
				new StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject response) {

						Toast.makeText(getApplicationContext(), "加入成功！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLocaldata(Object obj) {

					}

					@Override
					public void onError(int statusCode, String error) {
						Toast.makeText(getApplicationContext(), "加入失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Only an exactly empty text is rejected; a text of spaces still passes and is sent.
	 */
	public void publishComment() {
		final String content = edit.getText().toString();
		if (content.equals("")) {
			Toast.makeText(this, "说点什么吧....", Toast.LENGTH_SHORT).show();
			return;
		}
		// The field keeps the text while the login dialog asks to log in first.
		if (!LogionUserInfo.newInstance().isLogin()) {
			LogionUserInfo.newInstance().showLoginDialog(this);
		} else {
			// The box is cleared before the request, so if onError runs the typed text is not put
			// back.
			edit.setText("");
			User user = LogionUserInfo.newInstance().getUserInfo();

			JSONObject params = Utils.createJsonRequest(
					new BasicNameValuePair("reply_content", content),
					new BasicNameValuePair("user_id", user.user_id + ""),
					new BasicNameValuePair("object_id", object_id + ""),
					new BasicNameValuePair("parent_id", ""));

			StampNetManager.newInstance().pushReply(getApplicationContext(),
					params, new StampNetListener() {

						@Override
						public void onSuccess(int status,
								JSONObject response) {
							Toast.makeText(getApplicationContext(), "发表成功",
									Toast.LENGTH_SHORT).show();
							try {
								// The list is emptied so that initCommentView renders only the
								// newly posted comment; rows already in pinglun are kept and the
								// new one goes on top.
								commentlist.clear();
								if (!response.isNull("data")) {
									JSONObject data = response
											.getJSONObject("data");
									Comment comment = new Comment(data);
									commentlist.add(comment);
								}
								// Called even when "data" is null, with the list then empty.
								initCommentView(commentlist);
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}

						@Override
						public void onLocaldata(Object obj) {

						}

						@Override
						public void onError(int statusCode, String error) {
							Toast.makeText(getApplicationContext(), "评论失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	/**
	 * Loads one page of comments for object_id and appends them to pinglun; previous pages are
	 * never removed, so pages stack up in the same container.
	 */
	public void addCommentList() {
		JSONObject params = Utils.createJsonRequest(
				new BasicNameValuePair("object_id", object_id + ""),
				new BasicNameValuePair("page", commentPage + ""));
		StampNetManager.newInstance().fetchReplyByOid(getApplicationContext(),
				params, new StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject response) {

						try {
							if (!response.isNull("data")) {
								// Cleared only when a page arrived, so an empty response leaves
								// the last batch in the list.
								commentlist.clear();

								JSONArray data = response
										.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = data.getJSONObject(i);
									Comment comment = new Comment(object);
									commentlist.add(comment);
								}
								initCommentView(commentlist);
							} else {
								text.setText("没有更多评论");
							}
							// Advanced after every parsed reply, including an empty one, but not
							// on onError or when parsing throws, so a failed page is asked for
							// again on the next tap.
							commentPage++;
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object obj) {

					}

					@Override
					public void onError(int statusCode, String error) {
						Toast.makeText(getApplicationContext(), "获取失败....",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Inflates one row per comment and inserts it at index 0 of pinglun, so each row lands on top;
	 * within one batch the last list item ends up first on screen.
	 */
	public void initCommentView(List<Comment> list) {
		System.out.print(list.size());
		for (int i = 0; i < list.size(); i++) {
			// Final so each button listener below keeps its own comment rather than the loop's
			// last one.
			final Comment comment = list.get(i);
			
			final View view = View.inflate(this, R.layout.linearlay_item, null);
			TextView commentName = (TextView) view
					.findViewById(R.id.quotation_optional_comment_name);
			TextView commentContent = (TextView) view
					.findViewById(R.id.quotation_optional_comment_content);
			TextView commentTime = (TextView) view
					.findViewById(R.id.quotation_optional_comment_time);
			TextView replyCommentName = (TextView) view
					.findViewById(R.id.comment_reply_name);
			TextView replyCommentContent = (TextView) view
					.findViewById(R.id.comment_reply_content);
			ImageView commentImg = (ImageView) view
					.findViewById(R.id.quotation_optional_comment_head);

			

			
			Button report = (Button) view
					.findViewById(R.id.quotation_optional_report);
			report.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							ReportActivity.class);
					Bundle bundle = new Bundle();
					// The comment is passed whole as a Serializable extra under "comment", so
					// Comment must stay Serializable for this and the reply screen to work.
					bundle.putSerializable("comment", comment);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			});
			

			
			Button reply = (Button) view.findViewById(R.id.quotation_optional_reply);
			reply.setOnClickListener(new OnClickListener() {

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
			
			

			commentName.setText(comment.user_name + ":");
			commentContent.setText(comment.reply_content);
			commentTime.setText(Utils
					.getDate(comment.reply_createtime));
			// Reply fields start blank for top-level comments and are filled only in the branch
			// below.
			replyCommentName.setText("");
			replyCommentContent.setText("");
			commentImg.setImageResource(R.drawable.small);

			// parent_id must not be null. "0" marks a top-level comment. Anything else is shown as
			// a reply to parent_name.
			if (!comment.parent_id.equals("0")) {
				commentName.setText(comment.user_name + ":");
				// For replies the content field shows only the reply marker, and the text itself
				// moves to the reply line after the parent's name.
				commentContent.setText("回复@ ");
				replyCommentName.setText(comment.parent_name + ":");
				replyCommentContent.setText(comment.reply_content);
				commentTime.setText(Utils.getDate(comment.reply_createtime));
			}
			pinglun.addView(view, 0);

		}
	}

	/**
	 * The default chart: requests the item's data, keeps a thinned subset and rebuilds the chart;
	 * unlike the D, W and M fetches it leaves the old chart in place when "data" is null.
	 */
	public void getQuotationForKData() {
		JSONObject params = Utils.createJsonRequest(new BasicNameValuePair(
				"name", name), new BasicNameValuePair("productname",
				productname));
		StampNetManager.newInstance().fetchQdataForK(this, params,
				new StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject response) {
						try {
							forKList.clear();
							if (!response.isNull("data")) {

								forKList.clear();
								JSONArray data = response.getJSONArray("data");
								// For example, 240 samples keep indices 0, 5, …, 235, which is 48
								// points.
								for (int i = 0; i < data.length(); i++) {

									// keep only every fifth sample
									if (i % 5 == 0) {
										JSONObject object = data
												.getJSONObject(i);
										forKList.add(new QuotationForK(object));
									}

								}

								ChartView chart = new ChartView(
										getApplicationContext());
								// The value named maxPrice is the lowest parsed price, used as the
								// base that getYData measures from.
								float maxPrice = min(forKList);
								chart.SetInfo(getYData(forKList, maxPrice),
										scaleK, forKList, maxPrice,
										getWindowManager().getDefaultDisplay());
								// Removing the old chart first keeps exactly one chart in rale
								// after a switch between periods.
								rale.removeAllViews();
								rale.addView(chart);
								chart.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										// keep the ScrollView from taking the gesture until the finger lifts
										if (event.getAction() == MotionEvent.ACTION_UP) {
											scroll.requestDisallowInterceptTouchEvent(false);
										} else {
											scroll.requestDisallowInterceptTouchEvent(true);

										}
										// Returning false lets the chart still handle the touch
										// itself after the scroll view has been told to keep out.
										return false;
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object obj) {

					}

					@Override
					public void onError(int statusCode, String error) {

					}
				});
	}

	/**
	 * Shifts each price so the lowest one maps to 20: with prices 12.5, 11.0 and 13.0 and a base
	 * of 11.0 the result is "21.5", "20.0", "22.0". A price that fails to parse is given "20", the
	 * same height as the lowest.
	 */
	public String[] getYData(List<QuotationForK> forKlist, float maxPrice) {
		// The output has one entry per list item and keeps list order, so it lines up with
		// forKlist when both go to SetInfo.
		String[] yData = new String[forKlist.size()];
		for (int i = 0; i < forKlist.size(); i++) {
			try {
				float newest = Float.parseFloat(forKlist.get(i).newest);
				yData[i] = (newest - maxPrice + 20) + "";
			} catch (NumberFormatException e) {
				yData[i] = "20" + "";
			}

		}
		return yData;
	}

	/**
	 * Returns the lowest parseable newest price; entries that fail to parse are skipped, and an
	 * empty or wholly unparseable list returns the start value 9999999.
	 */
	public static float min(List<QuotationForK> forklist) {
		float temp = 9999999;
		for (int i = 0; i < forklist.size(); i++) {
			try {
				float newest = Float.parseFloat(forklist.get(i).newest);
				if (newest < temp) {
					temp = newest;
				}
			} catch (NumberFormatException e) {

			}

		}
		return temp;
	}

	/**
	 * Same flow as the K chart but with every sample kept, the D label array, and a chart rebuilt
	 * even when "data" is null, in which case an empty chart replaces the previous one.
	 */
	private void getQuotationForDData() {
		JSONObject params = Utils.createJsonRequest(new BasicNameValuePair(
				"name", name), new BasicNameValuePair("productname",
				productname));
		StampNetManager.newInstance().fetchQdataForD(this, params,
				new StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject response) {

						try {
							// Clearing before the null check means an empty reply wipes the
							// earlier samples as well as the chart.
							forKList.clear();
							if (!response.isNull("data")) {

								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = data.getJSONObject(i);
									forKList.add(new QuotationForK(object));

								}

							}
							ChartView chart = new ChartView(
									getApplicationContext());
							float maxPrice = min(forKList);
							chart.SetInfo(getYData(forKList, maxPrice), scaleD,
									forKList, maxPrice,
									getWindowManager().getDefaultDisplay());
							rale.removeAllViews();
							rale.addView(chart);
							chart.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v,
										MotionEvent event) {
									// keep the ScrollView from taking the gesture until the finger lifts
									if (event.getAction() == MotionEvent.ACTION_UP) {
										scroll.requestDisallowInterceptTouchEvent(false);
									} else {
										scroll.requestDisallowInterceptTouchEvent(true);

									}
									return false;
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object obj) {

					}

					@Override
					public void onError(int statusCode, String error) {

					}
				});
	}

	/**
	 * Weekly-period variant of the same fetch-and-redraw flow; every sample is kept and scaleW
	 * adds no labels.
	 */
	private void getQuotationForWData() {
		JSONObject params = Utils.createJsonRequest(new BasicNameValuePair(
				"name", name), new BasicNameValuePair("productname",
				productname));
		StampNetManager.newInstance().fetchQdataForW(this, params,
				new StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject response) {

						try {
							forKList.clear();
							if (!response.isNull("data")) {

								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = data.getJSONObject(i);
									forKList.add(new QuotationForK(object));

								}

							}
							ChartView chart = new ChartView(
									getApplicationContext());
							float maxPrice = min(forKList);
							chart.SetInfo(getYData(forKList, maxPrice), scaleW,
									forKList, maxPrice,
									getWindowManager().getDefaultDisplay());
							rale.removeAllViews();
							rale.addView(chart);
							chart.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v,
										MotionEvent event) {
									// keep the ScrollView from taking the gesture until the finger lifts
									if (event.getAction() == MotionEvent.ACTION_UP) {
										scroll.requestDisallowInterceptTouchEvent(false);
									} else {
										scroll.requestDisallowInterceptTouchEvent(true);

									}
									return false;
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object obj) {

					}

					@Override
					public void onError(int statusCode, String error) {

					}
				});
	}

	/**
	 * Monthly-period variant; like the W chart it keeps all samples, draws without labels, and
	 * swallows errors, so a failed request leaves the current chart untouched.
	 */
	private void getQuotationForMData() {
		JSONObject params = Utils.createJsonRequest(new BasicNameValuePair(
				"name", name), new BasicNameValuePair("productname",
				productname));
		StampNetManager.newInstance().fetchQdataForM(this, params,
				new StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject response) {

						try {
							forKList.clear();
							if (!response.isNull("data")) {

								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = data.getJSONObject(i);
									forKList.add(new QuotationForK(object));

								}

							}
							ChartView chart = new ChartView(
									getApplicationContext());
							float maxPrice = min(forKList);
							chart.SetInfo(getYData(forKList, maxPrice), scaleM,
									forKList, maxPrice,
									getWindowManager().getDefaultDisplay());
							rale.removeAllViews();
							rale.addView(chart);
							chart.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v,
										MotionEvent event) {
									// keep the ScrollView from taking the gesture until the finger lifts
									if (event.getAction() == MotionEvent.ACTION_UP) {
										scroll.requestDisallowInterceptTouchEvent(false);
									} else {
										scroll.requestDisallowInterceptTouchEvent(true);

									}
									return false;
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLocaldata(Object obj) {

					}

					@Override
					public void onError(int statusCode, String error) {

					}
				});
	}
}
