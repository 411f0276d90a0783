/*
 * Fills expert list rows from Expert records: name, position, profit and rate lines, four counters
 * and a head image. getView creates a row and a Holder with all eleven widget lookups only when no
 * recycled view is passed in, then sets every text from the current Expert on each call. Count and
 * items come straight from the list given to the constructor, which is kept by reference.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.utils.Utils;

import java.util.List;

public class ExpertListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read on every getCount and getView call, so entries added to this list later appear once the
	 * list view asks again.
	 */
	private List<Expert> datas;

	public ExpertListAdapter(Context context, List<Expert> list) {
		super();
		this.context = context;
		this.datas = list;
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
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = View.inflate(context,
					R.layout.expert_expert_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.expert_listview_item_name);
			holder.position = (TextView) convertView
					.findViewById(R.id.expert_listview_item_position);
			holder.maxprofit = (TextView) convertView
					.findViewById(R.id.expert_listview_item_maxprofit);
			holder.winrata = (TextView) convertView
					.findViewById(R.id.expert_listview_item_winrata);
			holder.mechanism = (TextView) convertView
					.findViewById(R.id.expert_listview_item_mechanism);
			holder.answer = (TextView) convertView
					.findViewById(R.id.expert_listview_item_answer);
			holder.opinion = (TextView) convertView
					.findViewById(R.id.expert_listview_item_opinion);
			holder.live = (TextView) convertView
					.findViewById(R.id.expert_listview_item_live);
			holder.fans = (TextView) convertView
					.findViewById(R.id.expert_listview_item_fans);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.expert_listview_item_img1);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.expert_listview_item_img2);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		Expert expert = datas.get(position);
		// Concatenating with "" turns any field type into a String before setText, and a null
		// value shows as the text "null".
		holder.name.setText(expert.user_name + "");
		holder.position.setText(expert.user_position);
		// Each of these three lines starts with a fixed label in the code, followed by the raw
		// field value, so the layout holds only the value widgets.
		holder.maxprofit.setText("最高收益: " + expert.user_maxprofit);
		holder.winrata.setText("收益: " + expert.user_winrate);
		holder.mechanism.setText("职位: " + expert.user_mec);
		// If these counters are ints, the string conversion matters: TextView.setText(int) would
		// treat the number as a string resource id instead of displaying it.
		holder.answer.setText(expert.user_sumqa + "");
		holder.opinion.setText(expert.user_sumview + "");
		holder.live.setText(expert.user_sumlive + "");
		holder.fans.setText(expert.user_sumfans + "");
		// user_head goes to Utils.loadHeadImage as it is, with no empty check and no default image
		// set in this adapter.
		Utils.loadHeadImage(holder.img1, expert.user_head);
		return convertView;
	}

	class Holder {
		TextView name, position, maxprofit, winrata, mechanism, answer,
				opinion, live, fans;
		ImageView img1, img2;
	}
}
