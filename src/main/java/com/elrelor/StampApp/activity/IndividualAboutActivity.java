/*
 * Shows the static about-us screen from activity_about_me with its title set; its only interaction
 * is the title-bar back arrow, which finishes the activity.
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

public class IndividualAboutActivity extends BasicActivity {

	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		// inject must follow setContentView, because the annotated ids are looked up in the
		// inflated layout.
		ViewUtils.inject(this);
		title.setText("关于我们");
	}

	@OnClick({ R.id.abc_title_back })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		}
	}

}
