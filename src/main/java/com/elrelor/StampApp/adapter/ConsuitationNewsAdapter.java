/*
 * Fills list rows from ConsuitationNews items: title, trimmed content, logo picture, a comment
 * count with a 评论 suffix, and the first ten characters of the creation time. A Holder cached in
 * each row's tag spares view lookups on recycled rows. setData lets the owner swap in a new list.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.ConsuitationNews;
import com.elrelor.StampApp.utils.Utils;

import java.util.List;

public class ConsuitationNewsAdapter extends BaseAdapter {
	List<ConsuitationNews> data;
	private Context context;

	public ConsuitationNewsAdapter(List<ConsuitationNews> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}
	/**
	 * Only replaces the reference; the caller must then call notifyDataSetChanged for the list
	 * view to recount and redraw its rows.
	 */
	public void setData(List<ConsuitationNews> commentList) {
		this.data = commentList;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			Holder holder = new Holder();
			
			convertView = View.inflate(context, R.layout.consuitation_news_list_item, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.news_list_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.news_list_item_content);
			holder.img = (ImageView) convertView.findViewById(R.id.news_list_item_img);
			holder.time = (TextView) convertView.findViewById(R.id.news_list_item_time);
			holder.comment = (TextView) convertView.findViewById(R.id.news_list_item_comment);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		ConsuitationNews news = data.get(position);
		holder.title.setText(news.news_title);
		holder.content.setText(news.news_content.trim());
		Utils.loadPicImage(holder.img, news.news_logo);
		holder.comment.setText(news.news_comment + "  评论");
		// subSequence(0, 10) needs at least ten characters and throws otherwise; for a value like
		// yyyy-MM-dd HH:mm:ss only the date part is shown.
		holder.time.setText(news.news_createtime.subSequence(0, 10));
		return convertView;
	}

	class Holder{
		TextView title,content,comment,time;
		ImageView img;
	}
}
