/*
 * Lists the customers of one coupon at one merchant, ten per page, and lets the merchant call a
 * customer or add a consumption for them. Each row shows the customer's name, a time, a head
 * picture and a consumption count. Adding a consumption first asks for confirmation through
 * CommitListener, then sends an order task with the customer and merchant ids. mCallBack toasts
 * the server message and, on code "0000", reloads the list from the first page through
 * refreshData. The list view and refresh layout passed to the constructor are used only for that
 * reload.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponUserBean;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetCoupounUserTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.RoundImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class CouponUsersAdapter extends PullToRefreshMoreAdapter<CouponUserBean> {

	private Context mContext;
	private PullableListView mPullListView;
	private PullToRefreshLayout mPullRefreshLayout;
	private String merId;
	private String couponId;
	
	/**
	 * merId and couponId are sent with every page request, and merId is also sent with each added
	 * consumption.
	 */
	public CouponUsersAdapter(Context context, String mMerId, String mCouponId, PullableListView pullListView, PullToRefreshLayout pullLayout) {
		super(context);
		mContext = context;
		merId = mMerId;
		couponId = mCouponId;
		mPullListView = pullListView;
		mPullRefreshLayout = pullLayout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(convertView, parent);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.nameText.setText(get(position).getCustomerName());
		// Shows the consume time when present, else the created time, minus its first five
		// characters. The length check keeps substring(5) from throwing on shorter values or
		// giving an empty string at exactly five; such a row shows no time.
		holder.timeText.setText("");
		if (StringHelper.isEmpty(get(position).getConsumeTime()) && get(position).getCreatedTime().length() > 5) {
			// For example, a 16-character created time shows only its last 11 characters.
			holder.timeText.setText(get(position).getCreatedTime().substring(5));
		} else if (!StringHelper.isEmpty(get(position).getConsumeTime())) {
			if (get(position).getConsumeTime().length() > 5) {
				holder.timeText.setText(get(position).getConsumeTime().substring(5));
			}
		}
		
		// An empty head picture path falls back to the bundled default image. Otherwise the path
		// is appended to the image host to form the URL.
		if (StringHelper.isEmpty(get(position).getHeadPic())) {
			holder.logoImg.setImageResource(R.drawable.default_man);
		} else {
			UrlImageViewHelper.setUrlDrawable(holder.logoImg, "http://www.imghost.example:9123"
					+ get(position).getHeadPic());
		}
		
		// Fills the consumer_text format string with the consumption count as text.
		holder.countsText.setText(String.format(mContext.getString(R.string.consumer_text), String.valueOf(get(position).consumeCount)));
		
		//拨打电话
		if (!StringHelper.isEmpty(get(position).getTelephone())) {
			holder.teleImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// get(position) is read when the image is tapped, not when the row is bound,
					// so the call goes to whatever item holds that position at tap time.
					CommonUtil.dialTelephone(mContext, get(position).getTelephone());
				}
			});
		} else {
			// A recycled row must not keep the listener that dials the customer it showed before.
			holder.teleImg.setOnClickListener(null);
		}
		
		//增加消费
		holder.addConsumeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String descriString = mContext.getString(R.string.add_consumer_conf);
				// The listener is set again on every getView, so a recycled row's button always
				// targets its current position. Nothing is sent until the user confirms the
				// dialog.
				CommonUtil.confirmDialog(mContext, mContext.getString(R.string.add_consumer_text), descriString,new CommitListener(position));
			}
		});
		return convertView;
	}

	
	/**
	 * Remembers the row position so the confirmed action can look up that row's customer id.
	 */
	class CommitListener implements CommonUtil.CommitConfiListener{
		int mPosition;
		
		public CommitListener(int posi) {
			mPosition = posi;
		}

		@Override
		public void onClick() {
			// Sends the customer id and the merchant id with the fixed code, and mCallBack handles
			// the reply.
			new CommonOrderTask(mContext,mCallBack,"0091").execute(String.valueOf(get(mPosition).getCustomerId()),String.valueOf(merId));
		}
	}
	private com.obdania.moblie.task.Callback<CommonBean> mCallBack = new com.obdania.moblie.task.Callback<CommonBean>() {
		@Override
		public void onFinish(CommonBean result) {
			// A null result is reported as a network or server error. Any non-null result toasts
			// its message, and only code "0000" also reloads the list.
			if(result != null) {
				String code = result.getCode();
				String msg = result.getMsg();

				if("0000".equals(code)){
					Manager.getInstance().toastInfo(msg);
					refreshData();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			} else {
    			CommonUtil.internetServerError(mContext);
    		}
		};
	};
	/**
	 * Reloads through the base class so the new consumption count appears, from the first page
	 * again even after more pages were loaded.
	 */
	private void refreshData() {
		mPullRefreshLayout.setNextPageIndex(0);
		setView(true,mPullListView,mPullRefreshLayout);
		notifyDataSetChanged();
	}
	
	@Override
	protected int getResource() {
		return R.layout.coupon_users_item;
	}

	@Override
	protected Object createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.nameText);
		holder.logoImg = (RoundImageView) view.findViewById(R.id.logoImg);
		holder.timeText = (TextView) view.findViewById(R.id.timeText);
		holder.countsText = (TextView) view.findViewById(R.id.countsText);
		holder.teleImg = (ImageView) view.findViewById(R.id.telImg);
		holder.addConsumeBtn = (Button) view.findViewById(R.id.addConsumeBtn);
		return holder;
	}
	class ViewHolder{
		TextView nameText;
		RoundImageView logoImg;
		TextView timeText;
		TextView countsText;
		ImageView teleImg;
		Button addConsumeBtn;
	}

	/**
	 * Tapping a row does nothing; the row's actions sit on the phone image and the add button.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	@Override
	protected void getData(int page) {
		// Pages are requested ten at a time for this merchant and coupon.
		new GetCoupounUserTask(mContext, this).execute(merId, couponId, String.valueOf(page),String.valueOf(10));
	}
}
