/*
 * Binds ExpertOpinion records to rows that show a title, body, time and an image. Rows are
 * inflated from expert_details_opinion_item and their widgets are cached in a Holder on the view
 * tag only once. Every later call rebinds all four widgets from the entry at the given position.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.ExpertOpinion;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpertOpinionAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list; the adapter reads that same list object for count, items
	 * and rows.
	 */
	private List<ExpertOpinion> data = new ArrayList<ExpertOpinion>();
	private Context context;

	public ExpertOpinionAdapter(List<ExpertOpinion> data, Context context) {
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
			view = View.inflate(context,
					R.layout.expert_details_opinion_item, null);
			holder.img = (ImageView) view.findViewById(R.id.opinion_item_img);
			holder.title = (TextView) view.findViewById(R.id.opinion_item_title);
			holder.content = (TextView) view
					.findViewById(R.id.opinion_item_content);
			holder.time = (TextView) view.findViewById(R.id.opinion_item_time);

			view.setTag(holder);
		}
		// The Holder comes from the tag in both cases, because a freshly inflated view had it set
		// just above.
		Holder holder = (Holder) view.getTag();

		ExpertOpinion opinion = data.get(position);
		holder.title.setText(opinion.view_title);
		holder.content.setText(opinion.view_content);
		// The time text is shown as stored in vew_createtime, without any date formatting.
		holder.time.setText(opinion.vew_createtime);
		// Image loading is skipped when user_head is null or empty, and the default image shown.
		if (opinion.user_head != null && !opinion.user_head.isEmpty()) {
			Utils.loadHeadImage(holder.img, opinion.user_head);
		} else {
			// Setting the fallback in the else branch also matters for recycled rows, which would
			// otherwise keep the previous opinion's image.
			holder.img.setImageResource(R.drawable.opinion);
		}
		return view;
	}

	class Holder {
		ImageView img;
		TextView title;
		TextView content;
		TextView time;
	}

}
