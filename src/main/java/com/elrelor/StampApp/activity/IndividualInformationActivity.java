/*
 * Shows the logged-in user's name, sex, phone and avatar, and lets the name, sex and avatar be
 * changed. Each edit updates the view at once, then updataUserInfo adds user_id and posts the
 * changed field. Success stores the returned user in LogionUserInfo; an error redraws name, sex
 * and avatar from that stored profile. New avatars come back through onActivityResult, are cut to
 * a circle by toRoundBitmap and are sent as Base64 text.
 */
package com.elrelor.StampApp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Base64Utils;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualInformationActivity extends BasicActivity {

	@ViewInject(R.id.abc_title_txt)
	private TextView title;
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.person_im_photo)
	private ImageView headImg;
	@ViewInject(R.id.person_tv_username)
	private TextView username;
	@ViewInject(R.id.person_tv_sex)
	private TextView sexText;
	@ViewInject(R.id.person_tv_info)
	private TextView info;

	/**
	 * Loaded once in onCreate; initView reads it and updataUserInfo takes user_id from it, so it
	 * must be set before either runs.
	 */
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_information);
		ViewUtils.inject(this);
		title.setText("个人信息");
		user = LogionUserInfo.newInstance().getUserInfo();
		initView();
	}

	private void initView() {
		username.setText(user.user_name);
		sexText.setText(user.user_sex);
		info.setText(user.user_phone);
		Utils.loadHeadImage(headImg, user.user_head);
	}

	@OnClick({ R.id.abc_title_back, R.id.person_ll_updatephoto, R.id.person_ll_updateusername,
			R.id.person_ll_updateusersex })
	private void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.abc_title_back:
			finish();
			break;
		case R.id.person_ll_updatephoto:
			updatephoto();
			break;
		case R.id.person_ll_updateusername:
			updateusername();
			break;
		case R.id.person_ll_updateusersex:
			updateusersex();
			break;
		}
	}

	/**
	 * Item 0 asks for an image with crop extras (1:1, 80x80, returned inline as data). Item 1
	 * opens the camera with no output file, so only a small thumbnail comes back in the data
	 * extra. Both results reach onActivityResult.
	 */
	private void updatephoto() {
		String items[] = { "相册", "相机" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("上传头像");
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {// 在dialog点击事件中，判断用户点击的是图库还是拍照，items[which]表示哪项
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					// crop为true是设置在开启的intent中设置显示的view可以剪切
					intent.putExtra("crop", "true");
					// aspectX aspectY 是宽高的比例
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// outputX,outputY 是剪切的图片的宽高
					intent.putExtra("outputX", 80);
					intent.putExtra("outputY", 80);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 0);
				}
				if (which == 1) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 1);// 返回给自身的结果
				}
			}
		});
		dialog.show();
	}

	private void updateusername() {
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入新昵称").setView(inputServer).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is shown before the server answers; onError puts the stored name back
				// if the update fails.
				String name = inputServer.getText().toString();
				username.setText(name);
				JSONObject jsonRequest = Utils.createJsonRequest(//
						new BasicNameValuePair("user_name", name));
				updataUserInfo(jsonRequest);
				dialog.cancel();
			}
		});
		builder.show();
	}

	private void updateusersex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择性别");
		final String[] sex = { "男", "女" };
		// Index 1 is preselected. Picking any item, even that one, sends an update at once, since
		// the dialog has no confirm button.
		builder.setSingleChoiceItems(sex, 1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sexText.setText(sex[which]);
				JSONObject jsonRequest = Utils.createJsonRequest(//
						new BasicNameValuePair("user_sex", sex[which]));
				updataUserInfo(jsonRequest);
				dialog.cancel();
			}
		});
		builder.show();
	}

	public void updataUserInfo(JSONObject jsonRequest) {
		try {
			// Appended to the object the caller built, so each request carries user_id plus the
			// one field that was edited.
			jsonRequest.put("user_id", user.user_id + "");
			StampNetManager.newInstance().updataUserInfo(this, jsonRequest, new StampNetManager.StampNetListener() {
				@Override
				public void onSuccess(int status, JSONObject result) {
					JSONObject jsonObj;
					try {
						jsonObj = result.getJSONObject("data");
						// The reply becomes the stored profile in LogionUserInfo, which onError
						// later reads back; the views already show the edit.
						User user = new User(jsonObj);
						LogionUserInfo.newInstance().setUserInfo(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLocaldata(Object data) {
				}

				@Override
				public void onError(int status, String msg) {
					// nothing was saved: show the saved profile again
					User saved = LogionUserInfo.newInstance().getUserInfo();
					username.setText(saved.user_name);
					sexText.setText(saved.user_sex);
					Utils.loadHeadImage(headImg, saved.user_head);
					Toast.makeText(getApplicationContext(), "修改失败！", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a picker may answer with a link alone, without the cropped bitmap
		if (data != null && resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().get("data") != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			Bitmap bit = toRoundBitmap(bitmap);
			headImg.setImageBitmap(bit);
			// The rounded bitmap, not the picked one, is encoded and uploaded, so the stored
			// avatar has transparent corners.
			JSONObject jsonRequest = Utils.createJsonRequest(//
					new BasicNameValuePair("user_head", Base64Utils.encode(bit)));
			updataUserInfo(jsonRequest);
		}
	}

	/**
	 * Cuts a square from the bitmap and masks it to a circle. Example: 100x60 gives clip 20, src
	 * (20,0,80,60), a 60x60 output and radius 30. A 60x100 bitmap keeps its top 60x60 instead,
	 * because the taller case does not centre vertically.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// ARGB_8888 is needed so the corners can hold alpha; width and height were both set to the
		// square side above.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// A round rect whose radius is half its side is a circle; it is drawn first, in opaque
		// grey, as the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the circle already has alpha. The corners, cleared
		// by drawARGB(0,0,0,0), stay transparent, and the grey never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

}
