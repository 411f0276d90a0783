/*
 * Binds a list of CommunityData records to rows of a list view, one row per record showing the
 * author's name, topic title, formatted creation time, comment text and head image. getView
 * inflates the community_south_list_item layout only when the list offers no recycled row. It
 * caches the child views in a Holder stored as the row's tag, then refills them from the record at
 * that position.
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

public class CommunityAboveAdapter extends BaseAdapter{

	private List<CommunityData> datas;
	private Context context;
	
	
	/**
	 * The caller's list is kept by reference, so items it adds or removes later show up only after
	 * notifyDataSetChanged is called.
	 */
	public CommunityAboveAdapter(List<CommunityData> datas, Context context) {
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
		// Ids are just positions, so the id of a record shifts whenever items before it are added
		// or removed.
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
		CommunityData communityAbove = datas.get(position);
		holder.name.setText(communityAbove.user_name);
		holder.title.setText(communityAbove.topic_title);
		holder.time.setText(Utils.getDate(communityAbove.topic_createtime));
		holder.comment.setText(communityAbove.topic_comment);
		Utils.loadHeadImage(holder.img, communityAbove.user_head);
		return convertView;
	}
	
	class Holder{
		TextView name,time,title,comment;
		ImageView img;
	}

}
