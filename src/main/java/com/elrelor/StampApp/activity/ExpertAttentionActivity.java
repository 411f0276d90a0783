/*
 * Shows a screen on the expert_details layout titled 专家关注, whose only behavior is closing itself
 * from the title-bar back button.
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

/**
 * 专家关注粉丝的界面
 */
public class ExpertAttentionActivity extends BasicActivity {
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_details);
		// xUtils resolves the annotated ids in the layout just set, so this must follow
		// setContentView; otherwise title stays null and the next line throws.
		ViewUtils.inject(this);
		title.setText("专家关注");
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
}
