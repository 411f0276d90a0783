/*
 * Binds QuotationExchange entries to rows with name, latest value and rate, using the same layout
 * and view ids as the quotation details list. New rows are inflated once and their widgets kept in
 * a Holder on the view tag, and every call rebinds the texts and colours from the entry at the
 * position. Rate text decides the colour of both the rate and the latest value.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.QuotationExchange;

import java.util.ArrayList;
import java.util.List;

public class QuotationExchangeAdapter extends BaseAdapter {

	private List<QuotationExchange> data = new ArrayList<QuotationExchange>();
	private Context context;

	public QuotationExchangeAdapter(List<QuotationExchange> data,
			Context context) {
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
			view = View
					.inflate(context, R.layout.quotation_details_list_item, null);
			holder.name = (TextView) view.findViewById(R.id.details_item_name);
			holder.newest = (TextView) view
					.findViewById(R.id.details_item_newest);
			holder.rate = (TextView) view.findViewById(R.id.details_item_rate);
			view.setTag(holder);
		}
		Holder holder = (Holder) view.getTag();

		QuotationExchange exchange = data.get(position);
		holder.name.setText(exchange.name);
		holder.newest.setText(exchange.newest);
		holder.rate.setText(exchange.rate);
		// Falls are detected by a "-" in a rate longer than one character: "-0.8%" is coloured
		// green, while "0.8%" and a bare "-" are coloured red_title.
		if (exchange.rate.indexOf("-") != -1 && exchange.rate.length() > 1) {
			holder.rate.setTextColor(context.getResources().getColor(
					R.color.green));
			holder.newest.setTextColor(context.getResources().getColor(
					R.color.green));
		} else {
			// Because the else branch also sets colours, a reused row never keeps the green from
			// an earlier falling rate.
			holder.rate.setTextColor(context.getResources().getColor(
					R.color.red_title));
			holder.newest.setTextColor(context.getResources().getColor(
					R.color.red_title));
		}
		return view;
	}

	class Holder {
		TextView name, newest, rate;
	}

}
