/*
 * Lists coupons ten per page in a pull-to-refresh list, showing each coupon's text under its
 * merchant name, and opens the coupon's detail screen when a row is tapped.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.myinfo.CouponDetailActivity;
import com.obdania.moblie.task.GetCouponTask;

public class CouponAdapter extends PullToRefreshMoreAdapter<CouponBean>{
	
	private Context mContext;

	public CouponAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(convertView, parent);
		// The cast works because bindView returns a row whose tag is the ViewHolder built by
		// createViewHolder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.couponContext.setText(get(position).couponInfo);
		holder.couponTitleText.setText(get(position).merName);
		return convertView;
	}

	@Override
	protected int getResource() {
		return R.layout.couponlist_item;
	}
	
	@Override
	protected Object createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.couponContext = (TextView) view.findViewById(R.id.couponText);
		holder.couponTitleText = (TextView) view.findViewById(R.id.couponTitleText);
		return holder;
	}
	class ViewHolder{
		TextView couponContext;
		TextView couponTitleText;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// An id of -1 is ignored. Any other row id is used as the index into the data, so row id 3
		// opens get(3).
		if(id == -1) return;
		int selectIndex = (int)id;
		String couponId = String.valueOf(get(selectIndex).couponId);
		
		Intent firstIntent = new Intent();
		// The detail screen receives the whole bean, the merchant name and the coupon id as a
		// String.
		firstIntent.putExtra("couponBean", get(selectIndex));
		firstIntent.putExtra("merName", get(selectIndex).getMerName());
		firstIntent.putExtra("couponId", couponId);
		firstIntent.setClass(mContext, CouponDetailActivity.class);
		mContext.startActivity(firstIntent);
	}
	@Override
	protected void getData(int page) {
		// Requests the given page with a page size of 10, handing the task this adapter and its
		// fixed code.
		new GetCouponTask(mContext,this,"0093").execute(String.valueOf(page),String.valueOf(10));
	}
}
