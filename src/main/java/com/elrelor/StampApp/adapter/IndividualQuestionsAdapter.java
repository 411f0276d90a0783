/*
 * Supplies rows for a list of IndividualQuestions using the expert_details_answer_item1 layout.
 * When no recycled view is passed in, getView inflates that layout and keeps its eight text views
 * and two image views in a Holder stored as the view tag. The row count and items come from the
 * list passed to the constructor.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.IndividualQuestions;

import java.util.List;

public class IndividualQuestionsAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so getCount and getItem follow any later changes to the caller's list.
	 */
	private List<IndividualQuestions> datas;
	private Context context;

	public IndividualQuestionsAdapter(List<IndividualQuestions> list,
			Context context) {
		super();
		this.datas = list;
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
		// The position doubles as the row id, so ids carry no identity beyond the current order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the ten findViewById lookups happen once per new row; recycled rows skip
		// this block.
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = View.inflate(context,
					R.layout.expert_details_answer_item1, null);
			holder.name1 = (TextView) convertView
					.findViewById(R.id.answer_item_name1);
			holder.name2 = (TextView) convertView
					.findViewById(R.id.answer_item_name2);
			holder.problem = (TextView) convertView
					.findViewById(R.id.answer_item_problem);
			holder.time1 = (TextView) convertView
					.findViewById(R.id.answer_item_time1);
			holder.time2 = (TextView) convertView
					.findViewById(R.id.answer_item_time2);
			holder.answer = (TextView) convertView
					.findViewById(R.id.answer_item_answer);
			holder.type1 = (TextView) convertView
					.findViewById(R.id.answer_item_type1);
			holder.type2 = (TextView) convertView
					.findViewById(R.id.answer_item_type2);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.answer_item_img1);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.answer_item_img2);
			// Storing the Holder on the view lets a recycled row reach its widgets without
			// searching the view tree again.
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		return convertView;
	}

	class Holder {
		TextView name1, name2, time1, time2, answer, problem, type1, type2;
		ImageView img1, img2;
	}

}
