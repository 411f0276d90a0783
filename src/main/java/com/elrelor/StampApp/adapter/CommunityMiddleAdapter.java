/*
 * Presents CommunityData records in a list view, one row per record, reusing the
 * community_south_list_item layout. When the list hands back a scrapped row, the Holder kept in
 * its tag gives direct access to the name, title, time, comment and image views. Binding then only
 * sets text and starts the head image load for the record at that position.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.CommunityData;
import com.elrelor.StampApp.utils.Utils;

import java.util.List;

public class CommunityMiddleAdapter extends BaseAdapter{

	private List<CommunityData> datas;
	private Context context;
	
	
	public CommunityMiddleAdapter(List<CommunityData> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reads the list live on every call; a null list passed to the constructor would throw
		// here on the first layout.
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
			
			convertView = View.inflate(context, R.layout.community_south_list_item,null);
			
			holder.name = (TextView) convertView.findViewById(R.id.community_south_item_name);
			holder.title = (TextView) convertView.findViewById(R.id.community_south_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.community_south_item_time);
			holder.comment = (TextView) convertView.findViewById(R.id.community_south_item_comment);
			holder.img = (ImageView) convertView.findViewById(R.id.community_south_item_img);
			
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		CommunityData community = datas.get(position);
		holder.name.setText(community.user_name);
		// Every text view is set on every bind, so a recycled row never keeps text from its
		// previous record.
		holder.title.setText(community.topic_title);
		holder.time.setText(Utils.getDate(community.topic_createtime));
		holder.comment.setText(community.topic_comment);
		Utils.loadHeadImage(holder.img, community.user_head);
		return convertView;
	}
	
	class Holder{
		TextView name,time,title,comment;
		ImageView img;
	}

}
