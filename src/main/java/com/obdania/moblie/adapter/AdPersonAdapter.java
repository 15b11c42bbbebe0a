/*
 * Lists the people recorded for one ad, showing each name and the first ten characters of the
 * click time. Pages load through GetAdPersonTask with the adId from the constructor, the page
 * number and a page size of 10; row taps do nothing.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.AdPersonBean;
import com.obdania.moblie.task.GetAdPersonTask;

public class AdPersonAdapter extends PullToRefreshMoreAdapter<AdPersonBean> {
	private Context mContext;
	private String adId;
	public AdPersonAdapter(Context context,String adId) {
		super(context);
		this.adId = adId;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(convertView, parent);
		// The background is set on every bind, so recycled rows keep the same colour.
		view.setBackgroundResource(R.color.ad_person_color);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.nickName.setText(get(position).customerName);
		// clickTime must hold at least 10 characters; only the first 10 are shown.
		viewHolder.date.setText(get(position).clickTime.subSequence(0, 10));
		return view;
	}

	@Override
	protected int getResource() {
		return R.layout.ad_person_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.nickName = (TextView) convertView
				.findViewById(R.id.nickNameText);
	    viewHolder.date = (TextView) convertView
				.findViewById(R.id.adTimeText);
		return viewHolder;
	}

	class ViewHolder {
		TextView nickName;
		TextView date;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	protected void getData(int page) {
		// The adId goes first, so only this ad's people are requested.
		new GetAdPersonTask(mContext, this).execute(adId, String.valueOf(page),
				 String.valueOf(10));
	}
}
