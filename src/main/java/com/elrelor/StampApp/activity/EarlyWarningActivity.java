/*
 * Form for price alerts on the QuotationDetails item passed in as the "optional" extra. It takes
 * up and down price thresholds and up and down daily rates. commit checks the four fields in a
 * fixed order and shows a toast for the first empty one. Otherwise it sends the values with the
 * user's phone and the item's name and productname. Success closes the screen; failure leaves it
 * open with the entered values.
 */
package com.elrelor.StampApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.QuotationDetails;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EarlyWarningActivity extends BasicActivity {

	@ViewInject(R.id.abc_title_back)
	private ImageView back;

	@ViewInject(R.id.abc_title_txt)
	private TextView title;

	@ViewInject(R.id.earlywarning_btn)
	private Button commit;

	@ViewInject(R.id.earlywarning_up_price_ed)
	private EditText upNewest;
	@ViewInject(R.id.earlywarning_up_day_ed)
	private EditText upDay;
	@ViewInject(R.id.earlywarning_down_price_ed)
	private EditText downNewest;
	@ViewInject(R.id.earlywarning_down_day_ed)
	private EditText downDay;

	/**
	 * Set in onCreate. Its name and productname go into every alert request.
	 */
	QuotationDetails optional;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earlywarning);
		ViewUtils.inject(this);
		// getExtras must return a bundle here, so the activity needs to be started with at least
		// the "optional" extra.
		optional = (QuotationDetails) getIntent().getExtras().getSerializable(
				"optional");
		title.setText("添加预警");
	}

	@OnClick({ R.id.abc_title_back, R.id.earlywarning_btn })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.earlywarning_btn:
			commit();
			break;
		}
	}

	/**
	 * Validates the inputs and posts one alert through pushWarning.
	 */
	private void commit() {
		// The user is read before validation, but user_phone is used only once all four fields are
		// non-empty.
		User user = LogionUserInfo.newInstance().getUserInfo();
		String up_price = upNewest.getText().toString();
		String down_price = downNewest.getText().toString();
		String up_day_rate = upDay.getText().toString();
		String down_day_rate = downDay.getText().toString();
		// Fields are checked in the order up_price, down_price, up_day_rate, down_day_rate. For
		// example, if only down_price and up_day_rate are blank, only the down_price toast
		// appears. Values are sent as typed strings with no numeric parsing here.
		if (up_price.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请输入上涨价格", Toast.LENGTH_SHORT)
					.show();
		} else if (down_price.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请输入下跌价格", Toast.LENGTH_SHORT)
					.show();
		} else if (up_day_rate.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请输入日跌幅", Toast.LENGTH_SHORT)
					.show();
		} else if (down_day_rate.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请输入下跌幅", Toast.LENGTH_SHORT)
					.show();
		} else {
			JSONObject json = Utils.createJsonRequest(new BasicNameValuePair(
					"user_phone", user.user_phone), new BasicNameValuePair(
					"name", optional.name), new BasicNameValuePair(
					"productname", optional.productname), new BasicNameValuePair(
					"up_price", up_price), new BasicNameValuePair("down_price",
					down_price), new BasicNameValuePair("up_day_rate",
					up_day_rate), new BasicNameValuePair("down_day_rate",
					down_day_rate));
			StampNetManager.newInstance().pushWarning(this, json,
					new StampNetManager.StampNetListener() {

						@Override
						public void onSuccess(int status, JSONObject result) {
							Toast.makeText(getApplicationContext(), "添加成功!",
									Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onLocaldata(Object response) {

						}

						// On error the screen stays open, so the same values can be submitted
						// again.
						@Override
						public void onError(int status, String errorMessage) {
							Toast.makeText(getApplicationContext(), "添加失败!",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}
}
