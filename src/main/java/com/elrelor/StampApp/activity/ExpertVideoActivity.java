/*
 * Shows two swipeable pages, a live room and past broadcasts, with a cursor image under the tab
 * buttons. onCreate inflates both page layouts and lets initLiveView and initPastView set them up.
 * It then hands them in order to the pager, so the live page is index 0 and the past page index 1.
 * initLiveData and initPastData each send a request through fetchLiveByUid, whose callbacks take
 * no action.
 */
package com.elrelor.StampApp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.adapter.MyViewPagerAdapter;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.MyOnPageChangeListener;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 专家直播的界面
 */
public class ExpertVideoActivity extends Activity {
	@ViewInject(R.id.abc_title_txt)
	private TextView txt;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.expert_video_btn_liveroom)
	private Button liveroom;//直播按钮
	@ViewInject(R.id.expert_video_btn_past)
	private Button past;//回放按钮
	@ViewInject(R.id.expert_video_img_cursor)
	private ImageView mCursor;//光标
	@ViewInject(R.id.expert_video_viewpager)
	private ViewPager myViewPager;
	
	private List<View> listviews = null; 
	/**
	 * Page number sent by initPastData; nothing here changes it from 1.
	 */
	private int page = 1;
	
	private Expert expert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_details_video);
		ViewUtils.inject(this);
		txt.setText("视频直播");
		expert = (Expert) getIntent().getSerializableExtra("expert");
		myViewPager.setCameraDistance(2);
		
		listviews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();   
		// Inflating with a null parent leaves the root's layout_ attributes unapplied at this
		// point.
		View view1 = mInflater.inflate(R.layout.expert_details_video_liveroom, null);
		initLiveView(view1);
		View view2 = mInflater.inflate(R.layout.expert_details_video_past, null);
		initPastView(view2);
		
		// Add order fixes the page indexes that the liveroom and past buttons select with
		// setCurrentItem(0) and setCurrentItem(1).
		listviews.add(view1);
		listviews.add(view2);
		
		myViewPager.setAdapter(new MyViewPagerAdapter(listviews));
		myViewPager.setCameraDistance(0);
		
		// Given the pager, the cursor and the past button; nothing keeps a reference to it, so
		// whatever it does has to be set up within its constructor.
		new MyOnPageChangeListener(myViewPager, mCursor, past);  
	}
	
	@OnClick({R.id.abc_title_back,R.id.expert_video_btn_liveroom,R.id.expert_video_btn_past})
	private void onBtnClick(View v){
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.expert_video_btn_liveroom:
			myViewPager.setCurrentItem(0);
			break;
		case R.id.expert_video_btn_past:
			myViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**初始化直播回放界面*/
	public void initPastView(View view){
		
	}
	
	/**初始化直播回放界面数据*/
	public void initPastData(){
		// The request carries the expert's user_id and the current page; the listener below
		// ignores success, local data and errors alike.
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("user_id", expert.user_id),
				new BasicNameValuePair("page", page+"") );
		StampNetManager.newInstance().fetchLiveByUid(this, jsonRequest, new StampNetManager.StampNetListener() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				
			}
			
			@Override
			public void onLocaldata(Object localData) {
				
			}
			
			@Override
			public void onError(int errorCode, String errorString) {
				
			}
		});
	}
	
	/**初始化直播界面*/
	public void initLiveView(View view){
		
	}
	
	/**初始化直播界面数据*/
	public void initLiveData(){
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("", "")
				);
		// Uses the same fetchLiveByUid call as initPastData, but without the expert's id or a
		// page.
		StampNetManager.newInstance().fetchLiveByUid(this, jsonRequest, new StampNetManager.StampNetListener() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				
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
