/*
 * Lists news near a location one page at a time, with paging driven by the base class through
 * getData. Each request sends the city code held by Manager, the page number, a page size of 10
 * and the constructor's coordinates. Rows show the trimmed title, time and content along with a
 * picture, and a tap opens the news details screen with that item.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.NearbyNewsDetailBean;
import com.obdania.moblie.show.activity.NearbyNewsDetailsActivity;
import com.obdania.moblie.task.GetNearbyNewsTask;
import com.obdania.moblie.utils.Manager;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class NearbyNewsAdapter extends PullToRefreshMoreAdapter<NearbyNewsDetailBean> {

	private Context mContext;
	private String mLongitude = "";
	/**
	 * The constructor overwrites these empty defaults, so whatever the caller passes, null
	 * included, is what each request sends.
	 */
	private String mLatitude = "";
	
	public NearbyNewsAdapter(Context context,String longitude, String latitude) {
		super(context);
		mContext = context;
		mLongitude = longitude;
		mLatitude = latitude;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View view = bindView(convertView,parent);
		viewHolder = (ViewHolder) view.getTag();
		// The title, created time and content must all be non-null, because trim() is called on
		// each of them directly.
		viewHolder.newsTitle.setText(get(position).getTitle().trim());
		viewHolder.newsTime.setText(get(position).getCreatedTime().trim());
		viewHolder.newsContent.setText(get(position).getContent().trim());
		// The picture URL is the fixed image host followed by getPic(), and UrlImageViewHelper
		// loads it into the row's image view.
		UrlImageViewHelper.setUrlDrawable(viewHolder.newsPic, "http://img.host.example:9123" + get(position).getPic());
		return view;
	}
	
	@Override
	protected int getResource() {
		return R.layout.nearby_news_item;
	}
	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.news_title_text);
		viewHolder.newsTime = (TextView) convertView.findViewById(R.id.news_time_text);
		viewHolder.newsContent = (TextView) convertView.findViewById(R.id.news_content_text);
		viewHolder.newsPic = (ImageView) convertView.findViewById(R.id.nearby_news_pic_img);
		return viewHolder;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Passes the clicked item from get(position) to the details screen as an extra. The no-data
		// header and the no-network footer report an id of -1 and carry no item, so taps on them are
		// ignored.
		if (id == -1) return;
		Intent intent = new Intent(mContext, NearbyNewsDetailsActivity.class);
		intent.putExtra("nearbyNewsbean", get(position));
		mContext.startActivity(intent);
	}

	@Override
	protected void getData(int page) {
		new GetNearbyNewsTask(mContext, this).execute(Manager.getInstance().getCityCode(),String.valueOf(page),String.valueOf(10),mLongitude,mLatitude);
	}
	class ViewHolder{
		TextView newsTitle;
		TextView newsTime;
		TextView newsContent;
		ImageView newsPic;
	}

}
