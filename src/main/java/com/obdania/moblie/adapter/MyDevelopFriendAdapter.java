/*
 * Shows a paged list of people the user has brought in, either merchants or customers depending on
 * merOrApprentice. The base class drives paging through getData, which asks for one page of 10 and
 * hands this adapter to the task, and rows are read back with get(position). In mode "0" rows show
 * a merchant logo and name, and a tap opens that merchant's details. Any other mode shows a head
 * picture and a customer name and ignores taps.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.DevelopMerApprenticeBean;
import com.obdania.moblie.show.activity.ActivityMerchantDetails;
import com.obdania.moblie.task.GetDevelopFriendTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyDevelopFriendAdapter extends PullToRefreshMoreAdapter<DevelopMerApprenticeBean>{

	private Context mContext;
	private String merOrApprentice;
	
	public MyDevelopFriendAdapter(Context context,String merOrApp) {
		super(context);
		mContext = context;
		merOrApprentice = merOrApp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View view = bindView(convertView,parent);
		viewHolder = (ViewHolder) view.getTag();
		// Rows alternate background colours: even positions get the lighter shade and odd
		// positions the darker one.
		if( position % 2 == 0 ){
			viewHolder.detailLin.setBackgroundColor(Color.parseColor("#f4f1f0"));
		}else{
			viewHolder.detailLin.setBackgroundColor(Color.parseColor("#e8e2da"));
		}
		// Avatars are cached neither in memory nor on disk. One image shows while loading and a
		// separate default image shows on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tab_my_unselect)
		.showImageOnFail(R.drawable.default_man)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		if("0".equals(merOrApprentice)){
			ImageLoader.getInstance().displayImage("http://img.host.example:9123"+ get(position).getLogo(), viewHolder.headImg, options);
			viewHolder.userName.setText(get(position).merName);
		}else{
			ImageLoader.getInstance().displayImage("http://img.host.example:9123"+ get(position).getHeadPic(), viewHolder.headImg, options);
			viewHolder.userName.setText(get(position).customerName);
		}
		return view;
	}
	@Override
	protected int getResource() {
		return R.layout.develop_friend_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headImg = (ImageView) convertView.findViewById(R.id.userimg);
		viewHolder.userName = (TextView) convertView.findViewById(R.id.userName_text);
		viewHolder.detailLin = (RelativeLayout) convertView.findViewById(R.id.develop_rela);
		return viewHolder;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		if("0".equals(merOrApprentice)){
			// An id of -1 is skipped. Any other id is cast to int and used as the index into
			// get().
			int i = (int)id;
			if(id != -1){
				Intent itemIntent = new Intent();
				itemIntent.putExtra("merId", String.valueOf(get(i).merId));
				itemIntent.setClass(mContext, ActivityMerchantDetails.class);
				mContext.startActivity(itemIntent);
			}
		}
		
	}

	@Override
	protected void getData(int page) {
		// The page number and the fixed page size of 10 are passed as strings, in that order.
		new GetDevelopFriendTask(mContext,merOrApprentice,this).execute(
				String.valueOf(page),String.valueOf(10));
	}
	class ViewHolder{
		ImageView headImg;
		TextView userName;
		RelativeLayout detailLin;
	}
}
