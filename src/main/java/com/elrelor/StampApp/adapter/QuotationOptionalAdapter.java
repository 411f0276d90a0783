/*
 * Shows the user's selected QuotationDetails entries as rows with name, latest value, rate and an
 * image that opens EarlyWarningActivity for that row. getView inflates
 * quotation_optional_list_item and caches its widgets in a Holder when no view is recycled, then
 * rebinds the texts, sign-based colours and a fresh click listener on each call. The data list can
 * be swapped with setDatas, and getCount and getView read whichever list is current.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.activity.EarlyWarningActivity;
import com.elrelor.StampApp.db.model.QuotationDetails;

import java.util.List;

public class QuotationOptionalAdapter extends BaseAdapter {

	private List<QuotationDetails> datas;
	/**
	 * Overwritten on every getView call, so it always holds the row bound most recently, not the
	 * row the user sees or taps.
	 */
	private QuotationDetails optional;
	private Context context;

	public QuotationOptionalAdapter(List<QuotationDetails> datas,
			Context context) {
		super();
		this.datas = datas;
		this.context = context;
	}

	/**
	 * Only the reference is swapped; nothing here calls notifyDataSetChanged, so the caller has to
	 * do that for the list to redraw.
	 */
	public void setDatas(List<QuotationDetails> datas) {
		this.datas = datas;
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
					R.layout.quotation_optional_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.optional_item_name);
			holder.newest = (TextView) convertView
					.findViewById(R.id.optional_item_newest);
			holder.rate = (TextView) convertView
					.findViewById(R.id.optional_item_rate);
			holder.img = (ImageView) convertView
					.findViewById(R.id.optional_item_img);
			convertView.setTag(holder);
		}
		final Holder holder = (Holder) convertView.getTag();
		optional = datas.get(position);
		// the row's own item, so the click opens this row and not the last one bound
		final QuotationDetails item = optional;
		holder.name.setText(optional.productname);
		holder.newest.setText(optional.newest);
		holder.rate.setText(optional.rate);
		// A rate containing "-" and longer than one character is shown green, e.g. "-2.10%";
		// "1.05%" or a single "-" falls through to red_title.
		if (optional.rate.indexOf("-") != -1 && optional.rate.length() > 1) {
			holder.rate.setTextColor(context.getResources().getColor(
					R.color.green));
			holder.newest.setTextColor(context.getResources().getColor(
					R.color.green));
		} else {
			holder.rate.setTextColor(context.getResources().getColor(
					R.color.red_title));
			holder.newest.setTextColor(context.getResources().getColor(
					R.color.red_title));
		}

		// A new listener is attached on each bind, replacing the one from any earlier row, so a
		// recycled image always opens the row it currently shows.
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, EarlyWarningActivity.class);
				Bundle bundle=new Bundle();
				// The entry travels under the key "optional"; putSerializable requires
				// QuotationDetails to be Serializable.
				bundle.putSerializable("optional", item);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		TextView name, newest, rate;
		ImageView img;
	}
}
