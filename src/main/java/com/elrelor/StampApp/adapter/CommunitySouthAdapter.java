/*
 * Shows CommunityData records in a list view using the community_south_list_item row layout, with
 * a Holder cached in each row's tag so recycled rows skip view lookups. Each row's time comes from
 * its record through Utils.getDate. Separately, the adapter captures a formatted timestamp once,
 * at construction.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommunitySouthAdapter extends BaseAdapter {

    
    private List<CommunityData> datas;
	private Context context;
	/**获取系统时间
	 * 
	 */
	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss     "); 
	/**
	 * Field initializers run before the constructor body, so this time is fixed at the moment the
	 * adapter is created and never updated afterwards.
	 */
	Date curDate = new  Date(System.currentTimeMillis());
	/**
	 * The pattern spells year, month and day with Chinese characters and pads with spaces, so a
	 * time of 09:05:07 renders as 09:05:07 followed by the trailing spaces.
	 */
	String formattedDate = formatter.format(curDate);
	
	
	public CommunitySouthAdapter(List<CommunityData> datas, Context context) {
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
		holder.title.setText(community.topic_title);
		// The displayed time comes from the record's own creation time, not from the timestamp
		// fields above.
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
