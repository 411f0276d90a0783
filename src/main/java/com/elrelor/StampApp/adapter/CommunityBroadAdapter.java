/*
 * Feeds CommunityData records into a list view using the same row layout and fields as the other
 * community adapters: author name, topic title, creation time passed through Utils.getDate,
 * comment text and head image. Each row is inflated once and its child views are looked up once
 * and kept in a Holder attached as the view's tag. Every later bind only rewrites their contents.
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

public class CommunityBroadAdapter extends BaseAdapter{

	private List<CommunityData> datas;
	private Context context;
	
	
	public CommunityBroadAdapter(List<CommunityData> datas, Context context) {
		this.datas = datas;
		this.context = context;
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
			
			// Inflating with a null parent ignores the root's layout_* attributes, and the list
			// supplies default layout parameters when it adds the row.
			convertView = View.inflate(context, R.layout.community_south_list_item,null);
			
			holder.name = (TextView) convertView.findViewById(R.id.community_south_item_name);
			holder.title = (TextView) convertView.findViewById(R.id.community_south_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.community_south_item_time);
			holder.comment = (TextView) convertView.findViewById(R.id.community_south_item_comment);
			holder.img = (ImageView) convertView.findViewById(R.id.community_south_item_img);
			
			convertView.setTag(holder);
		}
		// A recycled row already carries the Holder set when it was inflated, so no further view
		// lookups happen on rebinding.
		Holder holder = (Holder) convertView.getTag();
		CommunityData community = datas.get(position);
		holder.name.setText(community.user_name);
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
