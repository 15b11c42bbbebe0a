/*
 * Loads merchant offers for a location and shows them in a grid. Callers must call setView first:
 * it stores the grid and the coordinates, makes the adapter the grid's click listener and starts
 * the fetch. On a successful result the list contents are replaced and the adapter is attached to
 * the grid. Tapping a cell opens the offer details screen with that merchant's bean.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantDiscountBean;
import com.obdania.moblie.show.activity.MerchantDiscountDetailsActivity;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetMerchantDiscountTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.view.MyGridView;
import com.obdania.moblie.view.RoundImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * 商家优惠信息Adapter
 */

public class MerchantDiscountAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private MyGridView mGridView;
	private ArrayList<MerchantDiscountBean> merchantList;
	private String mLongitude = "";
	private String mLatitude = "";
	
	public MerchantDiscountAdapter(Context context) {
		mContext = context;
		// merchantList is always null at this point, so a new empty list is always made, and
		// getCount returns 0 until a load succeeds.
		if(merchantList == null){
			merchantList = new ArrayList<MerchantDiscountBean>();
		}
	}

	public void setView(MyGridView gridView,String longitude, String latitude){
		mLongitude = longitude;
		mLatitude = latitude;
		mGridView = gridView;
		mGridView.setOnItemClickListener(this);
		getMerchantTask();
	}
	
	/**获取附近商家信息*/
	private void getMerchantTask(){
		
		new GetMerchantDiscountTask(mContext, new Callback<Pair<CommonBean,ArrayList<MerchantDiscountBean>>>(){
			@Override
			public void onFinish(final Pair<CommonBean,ArrayList<MerchantDiscountBean>> t) {
				// A null pair or a missing status bean drops the result and leaves the current
				// list as it is. Otherwise analysisBean decides whether onSuccessAnalys runs.
				if (t != null && t.first != null) {
					CommonUtil.analysisBean(mContext, t.first, new CommonUtil.OnAnalysisBeanListener() {
						@Override
						public void onSuccessAnalys() {
							// Each successful load replaces the earlier entries rather than adding
							// to them.
							merchantList.clear();
							merchantList.addAll(t.second);
							setAdapter();
						}
					});
				}
			}
		 }).execute(mLongitude,mLatitude);
	}
	public void setAdapter(){
		// This runs after every successful load, and notifyDataSetChanged then redraws the grid
		// from the refilled list.
		mGridView.setAdapter(this);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return merchantList.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.merchant_discount_item, parent, false);
			viewHolder.picImg = (RoundImageView) convertView.findViewById(R.id.merchant_pic_img);
			viewHolder.merchantName = (TextView) convertView.findViewById(R.id.merchant_name_text);
			viewHolder.merchantAddress = (TextView) convertView.findViewById(R.id.merchant_address_text);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding a row is caught and ignored, which leaves that row with
		// whatever a recycled view last showed.
		try {
			viewHolder.merchantName.setText(merchantList.get(position).getShopName());
			// A null branch is shown as an empty address, and any other branch is trimmed.
			viewHolder.merchantAddress.setText(merchantList.get(position).getBranch() == null ? "" : merchantList.get(position).getBranch().trim());
			String merPic = merchantList.get(position).getLogo();
			UrlImageViewHelper.setUrlDrawable(viewHolder.picImg, "http://img.host.example:9123" + merPic);
		} catch (Exception e) {
		}
		return convertView;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if(merchantList != null && merchantList.size() > 0){
			Intent intent = new Intent(mContext, MerchantDiscountDetailsActivity.class);
			// The bean is passed whole as an extra, so MerchantDiscountBean must be Serializable
			// or Parcelable.
			intent.putExtra("merDiscountBean", merchantList.get(position));
			mContext.startActivity(intent);
		}
	}
	
	class ViewHolder{
		RoundImageView picImg;
		TextView merchantName;
		TextView merchantAddress;
	}
}
