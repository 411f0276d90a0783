/*
 * Shows one expert's profile and acts as a hub to that expert's other screens. onCreate fills the
 * text and image views from the Expert passed under "expert". A single click handler either closes
 * the screen, follows the expert, or starts another activity with the same Expert attached.
 * Following requires a logged-in user; otherwise a login dialog is shown instead of a request.
 */
package com.elrelor.StampApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 专家的详情页面
 * 点击专家列表，进入该页面
 */
public class ExpertListActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_txt)
	private TextView txt;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.expert_details_answer)
	private LinearLayout answer;//专家回答问题
	@ViewInject(R.id.expert_details_fans)
	private LinearLayout fans;//专家的粉丝
	@ViewInject(R.id.expert_details_live)
	private LinearLayout live;//专家的直播
	@ViewInject(R.id.expert_list_item_questions)
	private Button questions;//向专家提问
	@ViewInject(R.id.expert_list_item_opinions)
	private LinearLayout view;//专家观点
	@ViewInject(R.id.expert_list_item_attention)
	private CheckBox att;//专家关注、取消关注

	@ViewInject(R.id.expert_list_item_nickname)
	private TextView user_name;//专家昵称、名字
	@ViewInject(R.id.expert_list_item_positions)
	private TextView position;//专家职位、背景
	@ViewInject(R.id.expert_list_item_maxprofit)
	private TextView maxprofit;//历史最高收益
	@ViewInject(R.id.expert_list_item_winrata)
	private TextView winrata;//胜率
	@ViewInject(R.id.expert_list_item_mechanisms)
	private TextView mechanism;//机构
	@ViewInject(R.id.expert_list_item_img1)
	private ImageView touxiang;//头像
	@ViewInject(R.id.expert_list_item_answers)
	private TextView answers;//问答次数
	@ViewInject(R.id.expert_list_item_opinion)
	private TextView opinion;//话题观点
	@ViewInject(R.id.expert_list_item_lives)
	private TextView lives;//视频直播
	@ViewInject(R.id.expert_list_item_fanss)
	private TextView fan;//粉丝
	@ViewInject(R.id.expert_list_item_adv)
	private TextView adv;//新专家公告
	@ViewInject(R.id.expert_list_item_brief)
	private TextView brief;//专家简介
	@ViewInject(R.id.expert_list_item_fansnum)
	private TextView fansnum;//粉丝数
	
	Expert expert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_details);
		ViewUtils.inject(this);
		txt.setText("专家详情");
		// No null check follows, so the launcher must supply the Expert; every field read below
		// dereferences it.
		expert = (Expert) getIntent().getSerializableExtra("expert");
		user_name.setText(expert.user_name);
		position.setText(expert.user_position);
		maxprofit.setText("最高收益："+expert.user_maxprofit);
		winrata.setText("胜率："+expert.user_winrate);
		mechanism.setText("机构："+expert.user_mec);
		// Concatenating with "" makes each value a String, so setText takes it as text and never
		// as a resource id, even if the field is an int.
		answers.setText(""+expert.user_sumqa);
		opinion.setText(""+expert.user_sumview);
		lives.setText(""+expert.user_sumlive);
		fan.setText(""+expert.user_sumfans);
		adv.setText(expert.user_adv);
		brief.setText(expert.user_brief);
		// The fan count fills two views, the fan tab and the fan-number label.
		fansnum.setText(""+expert.user_sumfans);
		Utils.loadHeadImage(touxiang, expert.user_head);
	}
	
	/**
	 * xUtils binds all seven ids to this one method, and each of them has its own case below.
	 */
	@OnClick({R.id.abc_title_back,R.id.expert_list_item_attention,R.id.expert_list_item_questions,R.id.expert_details_answer,
		R.id.expert_list_item_opinions,R.id.expert_details_live,R.id.expert_details_fans})
	private void onBtnClick(View v){
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.expert_list_item_attention:
			addAttention();
			break;
		case R.id.expert_list_item_questions:
			// The four navigation cases differ only in target class; each copies the Expert into a
			// Bundle under "expert", the key that ExpertFansActivity, ExpertOpinionActivity and
			// ExpertVideoActivity read.
			Intent intent = new Intent(this,QuestionsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("expert", expert);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.expert_details_answer:
			Intent intent1 = new Intent(this,ExpertAnswerActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("expert", expert);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.expert_list_item_opinions:
			Intent intent2 = new Intent(this,ExpertOpinionActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("expert", expert);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case R.id.expert_details_live:
			Intent intent3 = new Intent(this,ExpertVideoActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("expert", expert);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			break;
		case R.id.expert_details_fans:
			Intent intent4 = new Intent(this,ExpertFansActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("expert", expert);
			intent4.putExtras(bundle4);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	/**添加关注*/
	public void addAttention(){
		// Without a login only the dialog appears and no request is sent; the user has to tap
		// again after logging in.
		if (!LogionUserInfo.newInstance().isLogin()) {
			LogionUserInfo.newInstance().showLoginDialog(this);
		}else {
			User user = LogionUserInfo.newInstance().getUserInfo();
			// fans_vid carries the followed expert's id and fans_uid the logged-in user's id;
			// appending "" turns either into a String for BasicNameValuePair.
			JSONObject jsonRequest = Utils.createJsonRequest(
					new BasicNameValuePair("fans_vid", expert.user_id+""),
					new BasicNameValuePair("fans_uid", user.user_id+"") );
			StampNetManager.newInstance().addAttenByVid(getApplicationContext(), jsonRequest, new StampNetManager.StampNetListener() {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Any success callback shows this toast; neither statusCode nor the response
					// body is inspected.
					Toast.makeText(getApplicationContext(), "关注成功！", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onLocaldata(Object localData) {
					
				}
				
				@Override
				public void onError(int errorCode, String errorString) {
					// Any error code gets the same toast; errorString is not shown.
					Toast.makeText(getApplicationContext(), "关注成失败！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**取消关注*/
	public void cancelAttention(){
		
	}
	
}
