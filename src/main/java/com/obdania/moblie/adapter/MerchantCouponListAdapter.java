/*
 * Shows one merchant's coupons in a list and lets the user claim them. The constructor makes the
 * adapter the list's item-click listener. A row tap then goes to onItemClick and getMerCoupon,
 * which either refuses the claim or opens a confirm dialog. Confirming runs CommitConfirm, which
 * shows a loading dialog and starts the order task, and CommonCallBack closes that dialog and
 * toasts the result. A tap on a row's info layout takes a separate path and opens the coupon
 * detail screen. couponList is kept by reference, so it is the caller's own list.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.myinfo.CouponDetailActivity;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商户优惠券列表Adapter
 */

public class MerchantCouponListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ArrayList<CouponBean> couponList;
	private MyListView mListView;
	/**
	 * Merchant whose coupons are listed. It is compared with the signed-in merchant's id and sent
	 * as the first argument of the claim request.
	 */
	private String merId;
	private String mMerName;
	
	public MerchantCouponListAdapter(Context context ,String mer_id,ArrayList<CouponBean> mCoupon,MyListView listView,String merName) {
		couponList = mCoupon;
		mContext = context;
		merId = mer_id;
		mMerName = merName;
		mListView = listView;
		// Because the listener is registered here, item clicks can reach onItemClick as soon as
		// the adapter is built.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.get_mercouponlist_item, parent, false);
			viewHolder.couponText = (TextView) convertView.findViewById(R.id.couponText);
			viewHolder.couponImg = (ImageView) convertView.findViewById(R.id.couponImg);
			viewHolder.iv_click_getcoupon = (ImageView) convertView.findViewById(R.id.iv_click_getcoupon);
			viewHolder.mCouponInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_couponlayout);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(couponList != null){
			viewHolder.couponText.setText(couponList.get(position).getCouponInfo());
			// Coupon images are cached neither in memory nor on disk and are decoded as RGB_565.
			// The image URL is the fixed image host followed by getCouponPic().
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_gossip_default)
			.showImageOnFail(R.drawable.ic_default_couponimg)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage("http://img.host.example:9123"+couponList.get(position).getCouponPic(), viewHolder.couponImg, options);
		}
		// The listener is set on every bind, not only when the row is inflated, so that a recycled
		// row captures the position it now shows.
		viewHolder.mCouponInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String couponId = String.valueOf(couponList.get(position).merCouponId);
				Intent intent = new Intent();
				intent.putExtra("couponId", couponId);
				intent.putExtra("merName", mMerName);
				// putExtra accepts the bean this way only if CouponBean is Serializable or
				// Parcelable.
				intent.putExtra("couponBean", couponList.get(position));
				intent.putExtra("isFromMerDetail", true);
				intent.setClass(mContext, CouponDetailActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id){
		// The row id, not the position, picks the coupon. getItemId returns the position, so the
		// two match for rows this adapter supplies.
		getMerCoupon((int)id);	
	}

	/**领取优惠券*/
	private void getMerCoupon(int position){
		String mercouponId = String.valueOf(couponList.get(position).merCouponId);
		String myMerId = String.valueOf(Manager.getInstance().getMerId());
		// The claim is refused when merId is non-empty and equals the signed-in merchant's own id,
		// so a merchant cannot claim its own coupon. An empty merId skips this check and goes
		// straight to the confirm dialog.
		if(!StringHelper.isEmpty(merId) && myMerId.equals(merId)){
			Manager.getInstance().toastInfo(mContext.getString(R.string.receive_selfcoupon_error));
		}else{
			CommonUtil.confirmDialog(mContext, mContext.getString(R.string.confirm_text), mContext.getString(R.string.receive_coupon_conf), new CommitConfirm(mercouponId, position));
		}
	}
	/**点击确认的回调监听*/
	private class CommitConfirm implements CommonUtil.CommitConfiListener{
		String merCouponId;
		int mPosition;
		public CommitConfirm(String coupId ,int position) {
			merCouponId = coupId;
			mPosition = position;
		}
		@Override
		public void onClick() {
			CommonUtil.onCreateDialog(mContext, mContext.getString(R.string.loading_content));
			getCouponTask(merCouponId, mPosition);
		}
	}
	/**获取用户提交领取优惠券请求**/
	private void getCouponTask(String merCouponId ,int position){
		// Sends request type "0100" with merId and the coupon id, and the reply arrives in
		// CommonCallBack.
		new CommonOrderTask(mContext, new CommonCallBack(), "0100").execute(merId,merCouponId);
	} 
	class ViewHolder{
		TextView couponText;
		ImageView couponImg;
		ImageView iv_click_getcoupon;
		LinearLayout mCouponInfoLayout;
	}	
	/**获取优惠券返回值**/
	private class CommonCallBack implements Callback<CommonBean>{
		@Override
		public void onFinish(CommonBean t) {
			// The loading dialog opened in CommitConfirm.onClick is closed first, so it goes away
			// on every outcome, including a null reply.
			CommonUtil.onfinishDialog();
			if (t == null) {
				CommonUtil.internetServerError(mContext);
				return;
			}
			String code = t.getCode();
			String msg = t.getMsg();
			// Only code "0000" counts as success, and it gets a prefix before the server message.
			// Any other code shows the message alone.
			if ("0000".equals(code)) { 
				Manager.getInstance().toastInfo("领取优惠券" + msg);
			} else {
				Manager.getInstance().toastInfo(msg);
			}
		}	
	}
}
