/*
 * Turns ConsuitationMechanism reports into list rows with a title, trimmed content, a logo
 * picture, a comment count and a short creation date. getView inflates
 * consuitation_mechanism_list_item only when no recycled row is offered, keeps its five child
 * views in a Holder tag, and fills them from the report at that position.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.ConsuitationMechanism;
import com.elrelor.StampApp.utils.Utils;

import java.util.List;

public class ConsuitationMechanismAdapter extends BaseAdapter {

	private List<ConsuitationMechanism> datas;
	private Context context;
	
	
	public ConsuitationMechanismAdapter(List<ConsuitationMechanism> datas,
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
			
			convertView = View.inflate(context, R.layout.consuitation_mechanism_list_item, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.mechanism_list_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.mechanism_list_item_content);
			holder.img = (ImageView) convertView.findViewById(R.id.mechanism_list_item_img);
			holder.comment = (TextView) convertView.findViewById(R.id.mechanism_list_item_comment);
			holder.time = (TextView) convertView.findViewById(R.id.mechanism_list_item_time);
			
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		ConsuitationMechanism mechanism = datas.get(position);

		holder.title.setText(mechanism.report_title);
		// trim drops leading and trailing whitespace; a null report_content throws a
		// NullPointerException here.
		holder.content.setText(mechanism.report_content.trim());
		Utils.loadPicImage(holder.img,mechanism.report_logo);
		// The count gets a two-space 评论 suffix, so 3 is shown as "3  评论".
		holder.comment.setText(mechanism.report_comment+"  评论");
		// Keeps only the first ten characters, such as the yyyy-MM-dd part of a longer timestamp
		// string; a value shorter than ten characters throws StringIndexOutOfBoundsException.
		holder.time.setText(mechanism.report_createtime.subSequence(0, 10));
		
		return convertView;
	}

	
	class Holder{
		TextView title,content,comment,time;
		ImageView img;
	}
}
