/*
 * Lists the user's new replies in pages. Pull-to-refresh resets to page 1 and replaces the list;
 * scrolling to the bottom loads the next page and appends it. Both paths go through initData,
 * which requires a login, posts user_id and page to fetchNewReply, and on every outcome stops
 * whichever indicator the caller started. initMessageAdapter shows the empty-list text when
 * nothing is loaded and creates the adapter once over the shared messageList.
 */
package com.elrelor.StampApp.activity;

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
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.adapter.MessageInfoAdapter;
import com.elrelor.StampApp.db.model.MessageInfo;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualMessageActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.me_message_text)
	private TextView text;
	@ViewInject(R.id.me_meaasge_listview)
	private ListView lv;

	private ListView messageListView;
	private MessageInfoAdapter messageAdapter;
	/**
	 * Page number of the latest request; onLoad raises it before asking, and the not-logged-in and
	 * error paths lower it again.
	 */
	private int messagePage = 1;
	private RefreshLayout messageRefresh;
	/**
	 * Set only by onLoad; initData touches it only when isRefresh is false, so the first load and
	 * refreshes never use it while it is null.
	 */
	ProgressDialog dialog = null;
	/**
	 * Filled in place and never replaced, since the adapter is built over this list object.
	 */
	private List<MessageInfo> messageList = new ArrayList<MessageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicidual_message_details);
		ViewUtils.inject(this);
		title.setText("消息详情");
		initMessageView();
	}

	@OnClick({ R.id.abc_title_back })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void initMessageView() {
		messageListView = (ListView) findViewById(R.id.me_meaasge_listview);
		messageRefresh = (RefreshLayout) findViewById(R.id.me_message_refresh);
		messageRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				messagePage = 1;

				initData(true);
			}
		});
		messageRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				dialog = StampDialog.createDialog(IndividualMessageActivity.this, "正在加载数据...");
				messagePage++;
				initData(false);
			}
		});
		// The first load runs as a refresh, so it uses page 1 and starts from an empty list.
		initData(true);
	}

	public void initMessageAdapter() {
		if (messageList.size() == 0) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
		// Created on the first result only; later calls just notify it of the changed list.
		if (messageAdapter == null) {
			messageAdapter = new MessageInfoAdapter(messageList, this);
			messageListView.setAdapter(messageAdapter);
		}
		messageAdapter.notifyDataSetChanged();
	}

	public void initData(final boolean isRefresh) {
		// Without a login no request is sent. The indicator is stopped, and a load-more's page
		// increment is undone so the next attempt asks for the same page.
		if (LogionUserInfo.newInstance().isLogin() == false) {
			LogionUserInfo.newInstance().showLoginDialog(this);
			if (isRefresh) {
				messageRefresh.setRefreshing(false);
			} else {
				messageRefresh.setLoading(false);
				dialog.cancel();
				messagePage--;
			}
			return;
		}
		User user = LogionUserInfo.newInstance().getUserInfo();
		JSONObject jsonRequest = Utils.createJsonRequest(//
				new BasicNameValuePair("user_id", user.user_id),//
				new BasicNameValuePair("page", messagePage + ""));
		StampNetManager.newInstance().fetchNewReply(this, jsonRequest, new StampNetManager.StampNetListener() {
			@Override
			public void onSuccess(int status, JSONObject jsonObj) {
				JSONArray jsonArr;
				JSONObject json;
				try {
					if (isRefresh) {
						messageRefresh.setRefreshing(false);
					} else {
						messageRefresh.setLoading(false);
						dialog.cancel();
					}
					// A null data field leaves the list unchanged and, for a load-more, keeps the
					// raised page number.
					if (jsonObj.isNull("data"))
						return;
					jsonArr = jsonObj.getJSONArray("data");
					// a refresh reloads from the first page
					if (isRefresh) {
						messageList.clear();
					}
					for (int i = 0; i < jsonArr.length(); i++) {
						json = jsonArr.getJSONObject(i);
						messageList.add(new MessageInfo(json));
					}
					initMessageAdapter();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLocaldata(Object data) {

			}

			@Override
			public void onError(int status, String msg) {
				if (isRefresh) {
					messageRefresh.setRefreshing(false);
				} else {
					messageRefresh.setLoading(false);
					dialog.cancel();
					// the failed page is asked for again next time
					messagePage--;
				}
			}
		});
	}
}
