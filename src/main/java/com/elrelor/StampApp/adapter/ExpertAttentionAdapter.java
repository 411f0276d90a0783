/*
 * Shows the experts a user follows, one row each with name, position and head image, plus a button
 * that unfollows that expert. getView binds a row and attaches a click listener that hands the
 * row's expert to cancelAttention through the shared expert field. cancelAttention builds a JSON
 * request from that expert's id and the logged-in user's id, sends it with
 * StampNetManager.delAttenByVid, and shows a toast on success or error. An unfollow does not
 * change datas, so the row stays until the owner reloads the list.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExpertAttentionAdapter extends BaseAdapter {

	private Context context;
	private List<Expert> datas;
	/**
	 * Shared by all rows and overwritten on every bind. cancelAttention reads it, so it must hold
	 * the target expert just before that call.
	 */
	private Expert expert;
	
	public ExpertAttentionAdapter(Context context, List<Expert> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			Holder holder = new Holder();
			
			convertView = View.inflate(context, R.layout.expter_attention_list_item,null);
			
			holder.name = (TextView) convertView.findViewById(R.id.attention_list_item_name);
			holder.position = (TextView) convertView.findViewById(R.id.attention_list_item_position);
			holder.img1 = (ImageView) convertView.findViewById(R.id.attention_list_item_img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.attention_list_item_img2);
			holder.guanzhu = (TextView) convertView.findViewById(R.id.attention_list_item_guanzhu);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		this.expert = datas.get(position);
		// the row's own expert, since the field holds the last bound one
		final Expert rowExpert = this.expert;
		holder.name.setText(expert.user_name);
		holder.position.setText(expert.user_position);
		
		Utils.loadHeadImage(holder.img1, expert.user_head);
		// A new listener replaces the old one on every bind, so a recycled row's button always
		// targets the expert now shown in it.
		holder.guanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restore this row's expert, since later binds have overwritten the field and
				// cancelAttention sends whatever it holds.
				expert = rowExpert;
				cancelAttention();
			}
		});
		
		// Loads the head image a second time, and only when user_head is non-null and non-empty.
		if(expert.user_head != null && !expert.user_head.isEmpty()){
			Utils.loadHeadImage(holder.img1, expert.user_head);
		}
		
		return convertView;
	}
	
	public void cancelAttention(){
		User user = LogionUserInfo.newInstance().getUserInfo();
		// The request pairs fans_vid with the selected expert's user_id and fans_uid with the
		// logged-in user's user_id; Utils.createJsonRequest builds the JSONObject that is sent.
		JSONObject jsonRequest = Utils.createJsonRequest(new BasicNameValuePair("fans_vid",expert.user_id),
				new BasicNameValuePair("fans_uid",user.user_id));
		StampNetManager.newInstance().delAttenByVid(context, jsonRequest,new StampNetManager.StampNetListener() {
			
			@Override
			public void onSuccess(int code, JSONObject result) {
				// Both outcomes only show a toast; the list and the row are left unchanged.
				Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onLocaldata(Object data) {
				
			}
			
			@Override
			public void onError(int code, String msg) {
				Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	class Holder{
		TextView name,position,guanzhu;
		ImageView img1,img2;
	}
	
}
