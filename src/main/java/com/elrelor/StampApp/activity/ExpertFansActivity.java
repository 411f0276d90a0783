/*
 * Shows a grid of an expert's fans and opens a fan's detail screen on tap. The Expert arrives in
 * the launching intent. initView wires the tap listener and starts one request for up to 40 fans.
 * The success callback rebuilds fansList and hands it to the grid through initAdapter. Errors and
 * local-data callbacks leave the grid as it is.
 */
package com.elrelor.StampApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.adapter.ExpertFansAdapter;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.db.model.ExpertFans;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家粉丝的列表页面
 * 点击粉丝列表，进入该页面
 */
public class ExpertFansActivity extends Activity{
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	private GridView fans_gv;
	private List<ExpertFans> fansList = new ArrayList<ExpertFans>();
	private ExpertFansAdapter fansAdapter = null;
	
	Expert expert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_details_fans);
		ViewUtils.inject(this);
		title.setText("关注粉丝");
		// The launcher must put a serialized Expert under "expert"; initData reads its user_id, so
		// a missing extra fails there.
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
		fans_gv = (GridView) findViewById(R.id.expert_details_fans_gv);
		fans_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped ExpertFans is passed on under "fans", the key FansInfoActivity reads
				// back.
				ExpertFans item = (ExpertFans) parent.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),FansInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("fans",item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		initData();
	}
	
	/**更新适配器*/
	private void initAdapter(){
		// The adapter is built and attached on the first successful load only; later loads just
		// notify it, so fansList is cleared and refilled in place rather than replaced.
		if (fansAdapter == null) {
			fansAdapter = new ExpertFansAdapter(fansList, this);
			fans_gv.setAdapter(fansAdapter);
		}
		fansAdapter.notifyDataSetChanged();
	}
	
	/**请求数据显示*/
	private void initData(){
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("user_id", expert.user_id),
				new BasicNameValuePair("count", "40") );
		StampNetManager.newInstance().fetchFansByUid(this, jsonRequest, new StampNetManager.StampNetListener() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// A missing or JSON-null "data" keeps the previous list; on the first load the
					// grid then never gets an adapter and stays empty.
					if (!response.isNull("data")) {
						fansList.clear();
						JSONArray array = response.getJSONArray("data");
						// A non-object element makes getJSONObject throw, which jumps to the catch
						// and skips initAdapter, so the grid is not told about the items already
						// added.
						for (int i = 0; i < array.length();i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							if (jsonObject != null) {
								ExpertFans item = new ExpertFans(jsonObject);
								fansList.add(item);
							}
						}
						initAdapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLocaldata(Object localData) {
				
			}
			
			@Override
			public void onError(int errorCode, String errorString) {
				
			}
		});
	}

}
