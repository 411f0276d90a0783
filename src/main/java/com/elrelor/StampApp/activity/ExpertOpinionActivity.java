/*
 * Shows an expert's opinions as a paged list with pull-to-refresh and load-more. Both gestures go
 * through initData, which asks for page viewPage. A refresh resets the page to 1 and replaces the
 * list; a load raises the page, shows a progress dialog and appends. The callback stops whichever
 * indicator its mode started, and tapping a row opens ViewInfoActivity with that opinion.
 */
package com.elrelor.StampApp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.adapter.ExpertOpinionAdapter;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.db.model.ExpertOpinion;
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

/**
 * 专家观点的界面
 */
public class ExpertOpinionActivity extends Activity{
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	private ListView opinions_lv;
	/**
	 * Set only by onLoad, right before initData(false), so it is non-null in every non-refresh
	 * callback that cancels it.
	 */
	ProgressDialog dialog = null;
	/**
	 * 1-based page number sent with each request; for example, two successful loads after the
	 * first refresh leave it at 3, and the next refresh sends 1 again.
	 */
	private int viewPage = 1; 
	private RefreshLayout viewRefresh;
	private List<ExpertOpinion> opinionsList = new ArrayList<ExpertOpinion>();
	private ExpertOpinionAdapter opinionAdapter = null;
	Expert expert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_details_opinion);
		ViewUtils.inject(this);
		title.setText("专家观点");
		expert = (Expert) getIntent().getSerializableExtra("expert");
		initView();
	}
	
	@OnClick(R.id.abc_title_back)
	private void onBtnClick(View v){
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**初始化界面*/
	private void initView(){
		opinions_lv = (ListView) findViewById(R.id.expert_details_opinion_lv);
		opinions_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExpertOpinion item = (ExpertOpinion) parent.getItemAtPosition(position);
				Intent intent = new Intent(getApplication(), ViewInfoActivity.class);
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("opinion", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		viewRefresh = (RefreshLayout) findViewById(R.id.expert_details_opinion_refresh);
		viewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				viewPage = 1;
				initData(true);
			}
		});
		
		viewRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				dialog = StampDialog.createDialog(ExpertOpinionActivity.this, "正在加载数据...");
				// The page is raised before the request, and onError rolls it back.
				viewPage++;
				initData(false);
			}
		});
		initData(true);
	}

	/**请求数据显示*/
	private void initData(final boolean isRefresh){
		// Both "id" and "user_id" carry the expert's id, with the current page beside them.
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("id", expert.user_id),
				new BasicNameValuePair("user_id", expert.user_id),
				new BasicNameValuePair("page", viewPage+"") );
		StampNetManager.newInstance().fetchViewByUid(this, jsonRequest, new StampNetManager.StampNetListener() {	
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// The spinner or load footer is stopped before parsing, so a missing "data" or
					// a JSON error still ends it.
					if (isRefresh) {
						viewRefresh.setRefreshing(false);
					}else {
						viewRefresh.setLoading(false);
						dialog.cancel();
					}
					// If "data" is missing or JSON null, the list and adapter are left as they
					// were. A refresh replaces the list; a load-more page adds to it.
					if (!response.isNull("data")) {
						if (isRefresh) {
							opinionsList.clear();
						}
						JSONArray array = response.getJSONArray("data");
						for (int i =0; i < array.length();i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							ExpertOpinion item = new ExpertOpinion(jsonObject);
							opinionsList.add(item);
						}
						initAdapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					initAdapter();
				}
			}
			
			@Override
			public void onLocaldata(Object localData) {
				
			}
			
			@Override
			public void onError(int errorCode, String errorString) {
				// Mirrors the indicator handling in onSuccess; only a failed load-more lowers
				// viewPage, since a refresh had already set it to 1.
				if (isRefresh) {
					viewRefresh.setRefreshing(false);
				}else {
					viewRefresh.setLoading(false);
					dialog.cancel();
					viewPage--;
				}
			}
		});
	}
	
	/**更新适配器*/
	private void initAdapter(){
		// Created once with opinionsList and attached on the first call; refreshes clear and
		// refill that same list, so later calls only notify the adapter.
		if (opinionAdapter == null) {
			opinionAdapter = new ExpertOpinionAdapter(opinionsList, this);
			opinions_lv.setAdapter(opinionAdapter);
		}
		opinionAdapter.notifyDataSetChanged();
	}
}
