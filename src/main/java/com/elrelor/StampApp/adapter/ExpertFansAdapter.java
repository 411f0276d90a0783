/*
 * Binds a list of ExpertFans records to grid cells that each show a user name and a head image.
 * getView inflates expert_details_gridview_item only when the grid offers no view to reuse, and
 * keeps the two widgets in a Holder stored as the view's tag. It then rebinds name and image from
 * the list entry on every call, so recycled cells never keep another fan's data.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.ExpertFans;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpertFansAdapter extends BaseAdapter {

	/**
	 * The empty list created here is replaced by the constructor's argument, which is kept by
	 * reference rather than copied.
	 */
	private List<ExpertFans> data = new ArrayList<ExpertFans>();
	private Context context;

	public ExpertFansAdapter(List<ExpertFans> data, Context context) {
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
		// The row id is simply the position, so an id names a fan only until the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			Holder holder = new Holder();
			view = View.inflate(context, R.layout.expert_details_gridview_item,
					null);
			holder.name = (TextView) view.findViewById(R.id.fans_item_name);
			holder.img = (ImageView) view.findViewById(R.id.fans_item_img);

			view.setTag(holder);
		}
		// Both paths meet here: a new view got its Holder just above, and a recycled view still
		// carries the Holder set when it was first inflated.
		Holder holder = (Holder) view.getTag();

		ExpertFans fans = data.get(position);
		holder.name.setText(fans.user_name);
		// The head image is loaded only when user_head is non-null and non-empty; otherwise the
		// default head is shown, also in a recycled cell.
		if (fans.user_head != null && !fans.user_head.isEmpty()) {
			Utils.loadHeadImage(holder.img, fans.user_head);
		} else {
			holder.img.setImageResource(R.drawable.default_head);
		}
		return view;
	}

	class Holder {
		TextView name;
		ImageView img;
	}
}
