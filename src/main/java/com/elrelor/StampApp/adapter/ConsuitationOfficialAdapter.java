/*
 * Renders ConsuitationOfficial notices as list rows with a comment count, a short creation time, a
 * title and trimmed content; unlike the other consultation adapters, its rows carry no image. Rows
 * are inflated once, with their four text views cached in a Holder set as the tag. Recycled rows
 * are refilled from the notice at that position.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.ConsuitationOfficial;

import java.util.List;

public class ConsuitationOfficialAdapter extends BaseAdapter {

	private List<ConsuitationOfficial> datas;
	private Context context;
	
	
	public ConsuitationOfficialAdapter(List<ConsuitationOfficial> datas,
			Context context) {
		super();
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
			
			convertView = View.inflate(context, R.layout.consuitation_official_list_item, null);
			
			holder.time = (TextView) convertView.findViewById(R.id.offcial_list_item_time);
			holder.title = (TextView) convertView.findViewById(R.id.offcial_list_item_title);
			holder.comment = (TextView) convertView.findViewById(R.id.offcial_list_item_comment);

			holder.content = (TextView) convertView.findViewById(R.id.offcial_list_item_content);
			
			convertView.setTag(holder);
			
		}
		Holder holder = (Holder) convertView.getTag();
		
		ConsuitationOfficial official = datas.get(position);
		holder.comment.setText(official.notice_comment+"  评论");
		// substring(0, 10) keeps the leading ten characters and throws
		// StringIndexOutOfBoundsException if the time string is shorter than that.
		holder.time.setText(official.notice_createtime.substring(0, 10));
		holder.title.setText(official.notice_title);
		// Whitespace around the text is removed before display; a null notice_content makes trim
		// throw.
		holder.content.setText(official.notice_content.trim());

		return convertView;
	}

	class Holder{
		TextView title,content,comment,time;
	}
}
