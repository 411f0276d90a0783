/*
 * Confirms leaving the account and reports the choice to the activity that started it through
 * result codes: 1002 when the individual_back_genghuan row is tapped, and 1001 after the exit
 * row's dialog is confirmed. The back arrow finishes without setting a result, so the caller
 * receives RESULT_CANCELED. No logout happens in this class; it only finishes with a code.
 */
package com.elrelor.StampApp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;

public class IndividualBackActivity extends BasicActivity {

	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.individual_back_exit)
	private LinearLayout tuichu;
	@ViewInject(R.id.individual_back_genghuan)
	private LinearLayout genghuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_back);
		ViewUtils.inject(this);
		title.setText("退出账号");
	}

	@OnClick({ R.id.abc_title_back, R.id.individual_back_genghuan, R.id.individual_back_exit })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.individual_back_genghuan:
			setResult(1002);
			finish();
			break;
		case R.id.individual_back_exit:
			isExit();
			break;
		}
	}

	/**
	 * setCancelable(false) means the dialog closes only through its buttons; Cancel passes a null
	 * listener, which just dismisses it and leaves the activity open.
	 */
	private void isExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示").setMessage("确定要退出吗?").setCancelable(false).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(1001);
				finish();
			}
		});

		builder.show();
	}
}
