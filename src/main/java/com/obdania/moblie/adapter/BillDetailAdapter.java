/*
 * Shows one category of account history as a paged list, with alternating row colours, a remark, a
 * time without its year and a signed amount. The category string given to the constructor picks
 * which bean fields feed each row ("1", "2" or "3"). It is also the first argument to
 * GetBillDetailTask, followed by the page number and a size of 10. Rows are built through
 * PullToRefreshMoreAdapter's bindView, getResource and createViewHolder.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.BillDetailBean;
import com.obdania.moblie.task.GetBillDetailTask;

public class BillDetailAdapter extends PullToRefreshMoreAdapter<BillDetailBean> {
	private Context mContext;
	private String category;

	public BillDetailAdapter(Context context,String categoryStr) {
		super(context);
		mContext = context;
		category = categoryStr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(convertView, parent);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		// Even positions get the lighter colour and odd ones the darker; both are set every time,
		// so recycled rows stay correct.
		if(position % 2 == 0){
			viewHolder.detailLin.setBackgroundColor(Color.parseColor("#f4f1f0"));
		}else{
			viewHolder.detailLin.setBackgroundColor(Color.parseColor("#e8e2da"));
		}
		
		// Any category other than "1" to "3" leaves all three values empty.
		String money = "";
		String time = "";
		String remark = "";
		//提现详情
		if("1".equals(category)){
			// String.valueOf turns a null field into "null" before it is mapped or shown.
			money = String.valueOf(get(position).withdrawMoney);
			time = String.valueOf(get(position).applyTime);
			remark = String.valueOf(get(position).status);
			// A status outside "0" to "3" is shown as its raw value.
			if("0".equals(remark)){//0:待处理 1：处理中 2：成功 3：失败
				remark = mContext.getString(R.string.unstart_string);
			}else if("1".equals(remark)){
				remark = mContext.getString(R.string.process_string);
			}else if("2".equals(remark)){
				remark = mContext.getString(R.string.str_aptitude_succeed);
			}else if("3".equals(remark)){
				remark = mContext.getString(R.string.str_aptitude_not_succeed);
			}
				
		}else if("2".equals(category)){//充值类型  1：支付宝 2：微信 3：银联 4：系统赠送
			money = String.valueOf(get(position).changeMoney);
			time = String.valueOf(get(position).changeTime);
			remark = String.valueOf(get(position).resource);
			// A resource outside "1" to "4" is shown as its raw value.
			if("1".equals(remark)){
				remark = mContext.getString(R.string.ali_pay);
			}else if("2".equals(remark)){
				remark = mContext.getString(R.string.wechat_string);
			}else if("3".equals(remark)){
				remark = mContext.getString(R.string.unionpay);
			}else if("4".equals(remark)){
				remark = mContext.getString(R.string.system_send);
			}
		}else if("3".equals(category)){
			money = String.valueOf(get(position).payMoney);
			time = String.valueOf(get(position).createdTime);
			// The remark is shown as stored, without mapping.
			remark = String.valueOf(get(position).remark);
		}
		//账单内容
		viewHolder.billContentText.setText(remark);
		//账单时间

		// A missing time (String.valueOf gives "null") or one too short to hold a year shows nothing.
		viewHolder.billTime.setText(time.length() > 5 ? time.substring(5) : "");//屏蔽掉年份
		//账单金额
		if("0".equals(get(position).payType) || "1".equals(category)){
			viewHolder.billMoney.setText("-" + money);
		}else if("1".equals(get(position).payType) || "2".equals(category)){
			viewHolder.billMoney.setTextColor(mContext.getResources().getColor(R.color.orange));
			viewHolder.billMoney.setText("+" + money);
		}
		return view;
	}

	@Override
	protected int getResource() {
		return R.layout.billdetaillist_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.billContentText = (TextView) convertView
				.findViewById(R.id.billContentText);
		viewHolder.billTime = (TextView) convertView
				.findViewById(R.id.billTimeText);
		viewHolder.billMoney = (TextView) convertView
				.findViewById(R.id.moneyText);
		viewHolder.detailLin = (LinearLayout) convertView.findViewById(R.id.detailLin);
		return viewHolder;
	}

	class ViewHolder {
		TextView billContentText;
		TextView billMoney;
		TextView billTime;
		LinearLayout detailLin;
	}

	/**
	 * The category goes first, then the page number and the fixed size of 10.
	 */
	@Override
	protected void getData(int page) {
		//获取账单详情列表
		new GetBillDetailTask(mContext, this).execute(category,
				 String.valueOf(page), String.valueOf(10));
	}

	/**
	 * Row taps do nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
