/*
 * Lists merchant activities ten per page, each row showing a picture sized to the screen width
 * with a title and an address, and opens the activity's detail screen on tap. The viewHolder field
 * is shared: createViewHolder fills it for each new row, and getView overwrites it with the tag of
 * the row being bound.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.MerchantActivityListBean;
import com.obdania.moblie.details.NewsCouponDetailActivity;
import com.obdania.moblie.task.MerchantActivityListTask;
import com.obdania.moblie.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MerchantActivityListAdapter extends
		PullToRefreshMoreAdapter<MerchantActivityListBean> {

	private Context mContext;
	/**
	 * Holds the holder of the row most recently created or bound, not a value kept per row.
	 */
	private ViewHolder viewHolder;
	private String mLongitude, mLatitude;

	public MerchantActivityListAdapter(Context context, String longitude,
			String latitude) {
		super(context);
		mContext = context;
		mLongitude = longitude;
		mLatitude = latitude;
	}
	/**
	 * This constructor leaves both coordinates null.
	 */
	public MerchantActivityListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(convertView, parent);
		viewHolder = (ViewHolder) convertView.getTag();
		// Any exception while binding is printed and the row is returned as far as it was filled,
		// so getView still returns a view for a bad item.
		try {
			MerchantActivityListBean mercActivityListBean = get(position);
			String logo = mercActivityListBean.getPic();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_gossip_default)
					.showImageOnFail(R.drawable.icon_gossip_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The picture path is appended to the image host. The picture is cached in memory and
			// on disk, with the same placeholder for loading and failure.
			ImageLoader.getInstance().displayImage(
					"http://www.imghost.example:9123" + logo, viewHolder.merImg, options);
			viewHolder.companyName.setText(mercActivityListBean.getTitle());
			viewHolder.mSite.setText(mercActivityListBean.getAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	protected int getResource() {
		return R.layout.activity_merchant_acti_item;
	}

	class ViewHolder {
		ImageView merImg;
		TextView companyName, mSite;
	}

	@Override
	protected Object createViewHolder(View view) {
		viewHolder = new ViewHolder();
		viewHolder.merImg = (ImageView) view
				.findViewById(R.id.merchant_activity_img);
		// full screen width with a 2:1 aspect ratio
		int width = CommonUtil.getDeviceWH(mContext)[0];
		// The size is set once, when the row is created. Integer division makes a 1081-pixel width
		// give a height of 540.
		viewHolder.merImg.getLayoutParams().width = width;
		viewHolder.merImg.getLayoutParams().height = width / 2;
		viewHolder.companyName = (TextView) view
				.findViewById(R.id.company_name);
		viewHolder.mSite = (TextView) view.findViewById(R.id.site_content);
		return viewHolder;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// An id of -1 is ignored. Any other row id is the index into the data, so id 2 opens
		// get(2).
		if (id == -1) {
			return;
		}
		int selectIndex = (int) id;

		Intent itemIntent = new Intent();
		itemIntent.putExtra("merchantActivityBean", get(selectIndex));
		// The flag is passed as the String "1", not as a boolean.
		itemIntent.putExtra("isMerchantActivity", "1");
		itemIntent.setClass(mContext, NewsCouponDetailActivity.class);
		mContext.startActivity(itemIntent);
	}
	@Override
	protected void getData(int page) {
		// Requests the given page with a page size of 10.
		new MerchantActivityListTask(this, mContext).execute(
				String.valueOf(page), String.valueOf(10));
	}

}
