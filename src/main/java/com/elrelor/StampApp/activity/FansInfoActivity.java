/*
 * Shows one fan's avatar, name, sex and id on a titled screen opened from the fans grid, with the
 * back button closing it.
 */
package com.elrelor.StampApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.ExpertFans;
import com.elrelor.StampApp.utils.Utils;

/*
 * 专家粉丝详情界面
 */
public class FansInfoActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_txt)
	private TextView title;//标题
	@ViewInject(R.id.abc_title_back)
	private ImageView back;//返回
	@ViewInject(R.id.fans_info_img)
	private ImageView img;//用户头像
	@ViewInject(R.id.fans_info_name)
	private TextView name;//用户名字
	@ViewInject(R.id.fans_info_sex)
	private TextView sex;//用户性别
	@ViewInject(R.id.fans_info_number)
	private TextView number;//用户ID

	ExpertFans fans;//粉丝模型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans_info);
		ViewUtils.inject(this);
		// The fan must be passed as a serialized ExpertFans under "fans", as ExpertFansActivity
		// does; every line below reads it, so a missing extra fails at the avatar load.
		fans = (ExpertFans) getIntent().getSerializableExtra("fans");
		title.setText("粉丝详情");
		Utils.loadHeadImage(img, fans.user_head);
		name.setText(fans.user_name);
		// Sex and id are shown as stored in the model, without formatting.
		sex.setText(fans.user_sex);
		number.setText(fans.user_id);
	}
	
	@OnClick(R.id.abc_title_back)
	public void onBtnClick(View v){
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;

		default:
			break;
		
		}
	}

}
