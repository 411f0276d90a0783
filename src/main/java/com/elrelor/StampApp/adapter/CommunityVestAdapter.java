/*
 * Adapts a list of CommunityData to list-view rows built from the community_south_list_item
 * layout, each showing the poster's name, topic title, creation time, comment text and head image.
 * Row views are created once, with their children cached in a Holder set as the view tag.
 * Rebinding a scrapped row only writes the record at the current position into those cached views.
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

public class CommunityVestAdapter extends BaseAdapter{

	private List<CommunityData> datas;
	private Context context;
	
	
	public CommunityVestAdapter(List<CommunityData> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the stored record itself, so a click handler can cast the result back to
		// CommunityData.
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
		// An index outside 0 to getCount()-1 throws here; the list only asks for positions below
		// getCount.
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
