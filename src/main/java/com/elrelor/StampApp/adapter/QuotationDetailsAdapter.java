/*
 * Lists QuotationDetails entries as rows with product name, latest value and rate, colouring the
 * last two by the sign of the rate. Rows come from quotation_details_list_item, with widgets
 * cached in a Holder on the view tag. Each getView call sets all three texts and both colours
 * again, so recycled rows carry nothing over from the previous row.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.QuotationDetails;

import java.util.List;

public class QuotationDetailsAdapter extends BaseAdapter {

	private List<QuotationDetails> datas;
	private Context context;

	public QuotationDetailsAdapter(List<QuotationDetails> datas, Context context) {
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
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = View.inflate(context, R.layout.quotation_details_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.details_item_name);
			holder.newest = (TextView) convertView.findViewById(R.id.details_item_newest);
			holder.rate = (TextView) convertView.findViewById(R.id.details_item_rate);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		QuotationDetails details = datas.get(position);
		holder.name.setText(details.productname);
		holder.newest.setText(details.newest);
		holder.rate.setText(details.rate);
		// A rate containing "-" and longer than one character counts as a fall and is drawn green:
		// "-1.25%" turns green, while "+0.50%" or a lone "-" takes the red_title branch.
		if (details.rate.indexOf("-")!=-1&&details.rate.length()>1) {
			holder.rate.setTextColor(context.getResources().getColor(R.color.green));
			holder.newest.setTextColor(context.getResources().getColor(R.color.green));
		}else {
			// Colours are set in both branches so that a recycled row that was green for a fall is
			// repainted for a rise.
			holder.rate.setTextColor(context.getResources().getColor(R.color.red_title));
			holder.newest.setTextColor(context.getResources().getColor(R.color.red_title));
		}
		return convertView;
	}

	class Holder {
		TextView name, newest, rate;
		ImageView img;
	}

}
