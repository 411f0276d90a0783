/*
 * Lists ExpertAnswer replies, each row showing a name with a trailing colon, a head image, the
 * reply time and the reply content. Name and image come from the logged-in user returned by
 * LogionUserInfo, fetched again for every row, so all rows share them. Only the time and content
 * vary per answer.
 */
package com.elrelor.StampApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.ExpertAnswer;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpertAnswerAdapter extends BaseAdapter {

	/**
	 * The constructor overwrites this initial empty list with the caller's list.
	 */
	private List<ExpertAnswer> data = new ArrayList<ExpertAnswer>();
	private Context context;

	public ExpertAnswerAdapter(List<ExpertAnswer> data, Context context) {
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
		ExpertAnswer answer = data.get(position);
		if(view == null){
			Holder holder = new Holder();
			view = View.inflate(context,R.layout.expert_details_answer_item2,null);
			holder.name1 = (TextView) view.findViewById(R.id.answer_item_name1);
			holder.time = (TextView) view.findViewById(R.id.answer_item_time);
			holder.content = (TextView) view.findViewById(R.id.answer_item_content);
			holder.img = (ImageView) view.findViewById(R.id.answer_item_img);
			holder.reply = (TextView) view.findViewById(R.id.answer_item_reply);
			holder.name2 = (TextView) view.findViewById(R.id.answer_item_name2);
			view.setTag(holder);
		}
		Holder holder = (Holder) view.getTag();
		// The next lines dereference this result without any check.
		User user = LogionUserInfo.newInstance().getUserInfo();
		holder.name1.setText(user.user_name+":");
		//user其它数据还需待定，先用answer来代替
		holder.time.setText(answer.reply_createtime);
		holder.content.setText(answer.reply_content);
		//暂定但不确定回复人员的姓名名字还有回复
		holder.name2.setText("");
		holder.reply.setText("");
		
		Utils.loadHeadImage(holder.img, user.user_head);
		
		return view;
	}

	class Holder {
		TextView name1,time,content,name2,reply;
		ImageView img;
	}

}
