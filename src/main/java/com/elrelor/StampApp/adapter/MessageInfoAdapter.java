/*
 * Shows MessageInfo replies as rows with a sender label, reply text and reply time. getView
 * inflates me_meaasge_lv_item and caches its widgets in a Holder only for new rows, then sets the
 * three texts from the current entry on every call. The list given to the constructor is used
 * directly as the data source.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoAdapter extends BaseAdapter {

	private List<MessageInfo> data = new ArrayList<MessageInfo>();
	private Context context;

	public MessageInfoAdapter(List<MessageInfo> data, Context context) {
		this.data = data;
		this.context = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			Holder holder = new Holder();
			// This branch runs only when the list view has no row to recycle; reused rows keep the
			// widgets found here.
			view = View.inflate(context, R.layout.me_meaasge_lv_item, null);
			holder.name = (TextView) view.findViewById(R.id.me_message_name);
			holder.content = (TextView) view.findViewById(R.id.me_message_content);
			holder.time = (TextView) view.findViewById(R.id.me_message_time);
			holder.img = (ImageView) view.findViewById(R.id.me_message_img);

			view.setTag(holder);
		}
		// The Holder is read from the tag for new and recycled rows alike.
		Holder holder = (Holder) view.getTag();

		MessageInfo messageInfo = data.get(position);
		// The sender label is user_id followed by a colon, so an id of 42 shows as "42:".
		holder.name.setText(messageInfo.user_id+":");
		holder.content.setText(messageInfo.reply_content);
		holder.time.setText(messageInfo.reply_createtime);
		return view;
	}

	class Holder {
		TextView name,content,time;
		ImageView img;
	}

}
