/*
 * Lists the answers given by one expert, passed in as the "expert" extra, in a list with
 * pull-to-refresh and load-more. Both gestures go through initData using answerPage: a refresh
 * resets the page to 1 and replaces the rows, a load-more raises the page and appends rows, and a
 * failed load-more steps the page back. initAdapter creates the adapter once over the shared
 * answersList and afterwards only notifies it. Unlike the other screens shown, this class extends
 * Activity directly.
 */
package com.elrelor.StampApp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.adapter.ExpertAnswerAdapter;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.db.model.ExpertAnswer;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAnswerActivity extends Activity {

	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView title;

	/**
	 * Its user_id is the key for every answers request.
	 */
	Expert expert;

	private RefreshLayout answerRefresh;
	private ListView answer_list;

	/**
	 * Page number of the most recent request. It starts at 1.
	 */
	private int answerPage = 1;

	/**
	 * Progress dialog created by the gesture handlers. It stays null until the first gesture and
	 * is cancelled in the callbacks.
	 */
	ProgressDialog dialog = null;

	/**
	 * Backing list shared with the adapter. It is changed in place, so the adapter only needs
	 * notifyDataSetChanged to show new rows.
	 */
	private List<ExpertAnswer> answersList = new ArrayList<ExpertAnswer>();
	private ExpertAnswerAdapter answerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_details_answer);
		ViewUtils.inject(this);
		title.setText("专家回答");
		expert = (Expert) getIntent().getSerializableExtra("expert");
		initView();

	}

	@OnClick({ R.id.abc_title_back })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		}
	}

	/**
	 * The first call attaches a new adapter to the list. Later calls keep that adapter and only
	 * notify it. answer_list must already be found, which initView does before the first load.
	 */
	public void initAdapter() {
		if (answerAdapter == null) {
			answerAdapter = new ExpertAnswerAdapter(answersList, this);
			answer_list.setAdapter(answerAdapter);
		}
		answerAdapter.notifyDataSetChanged();
	}

	public void initView() {
		answer_list = (ListView) findViewById(R.id.expert_details_answer_lv);

		answerRefresh = (RefreshLayout) findViewById(R.id.expert_details_answer_refresh);
		answerRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						dialog = StampDialog.createDialog(
								ExpertAnswerActivity.this, "正在加载数据...");
						answerPage = 1;
						initData(true);
					}
				});
		answerRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				dialog = StampDialog.createDialog(
						ExpertAnswerActivity.this, "正在加载数据...");
				answerPage += 1;
				initData(false);
			}
		});
		// The first load passes true while the dialog is still null; a refresh and a load-more
		// each create the dialog first.
		initData(true);
	}

	/**
	 * isRefresh decides which indicator to stop, refreshing or loading, and whether existing rows
	 * are cleared before the page is added.
	 */
	public void initData(final boolean isRefresh) {
		JSONObject json = Utils.createJsonRequest(new BasicNameValuePair(
				"user_id", expert.user_id), new BasicNameValuePair("page",
				answerPage + ""));
		StampNetManager.newInstance().fetchQuestionByUid(this, json,
				new StampNetManager.StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject result) {
						try {
							if (isRefresh) {
								answerRefresh.setRefreshing(false);
								if (dialog != null) {
									dialog.cancel();
								}
							} else {
								answerRefresh.setLoading(false);
								dialog.cancel();
							}
							// When data is null the shown rows stay unchanged and the indicator
							// has already been stopped.
							if (!result.isNull("data")) {
								// A refresh replaces the rows shown; a load-more page adds to them.
								if (isRefresh) {
									answersList.clear();
								}
								JSONArray json = result.getJSONArray("data");
								for (int i = 0; i < json.length(); i++) {
									JSONObject json1 = json.getJSONObject(i);
									ExpertAnswer answer = new ExpertAnswer(
											json1);
									answersList.add(answer);
								}
								initAdapter();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLocaldata(Object response) {
						// Locally held data replaces the whole list. The response is cast to
						// List<ExpertAnswer> and copied element by element.
						answersList.clear();
						List<ExpertAnswer> data = (List<ExpertAnswer>) response;
						for (ExpertAnswer o : data) {
							answersList.add(o);
						}
						initAdapter();
					}

					@Override
					public void onError(int status, String errorMessage) {
						// The matching indicator is stopped so the list can accept the next
						// gesture.
						if (isRefresh) {
							answerRefresh.setRefreshing(false);
							if (dialog != null) {
								dialog.cancel();
							}
						} else {
							answerRefresh.setLoading(false);
							dialog.cancel();
							// the failed page is asked for again next time
							answerPage -= 1;
						}
					}
				});
	}
}
