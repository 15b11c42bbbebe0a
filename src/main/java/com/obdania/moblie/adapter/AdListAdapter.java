/*
 * Pages ad search results around a fixed longitude and latitude into an XListView. The base
 * adapter calls getData with a page number. This class then starts GetSearchAdListTask with the
 * coordinates, the page and a page size of 10, and hands only the ad list from the result pair
 * back to the base class's onFinish. getView binds each row's text and picture.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.AdDetailBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.listview.XListView;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetSearchAdListTask;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * 搜索到的广告列表：按位置分页，每页10条
 */
public class AdListAdapter extends XListViewAdapter<AdDetailBean> {

	/**
	 * Kept as strings because they are passed unchanged as the task's string arguments.
	 */
	private String longitude, latitude;

	public AdListAdapter(Context context, XListView listView, String longitude, String latitude) {
		super(context);
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// bindView returns a row whose tag holds the ViewHolder built by createViewHolder, so the
		// cast holds for rows inflated from getResource.
		View view = bindView(convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.contentText.setText(get(position).content);
		// An ad with no picture path shows the default image. Otherwise the path is appended to a
		// fixed server prefix, and the default drawable is shown while the image loads.
		if (StringHelper.isEmpty(get(position).pic)) {
			holder.adImg.setImageResource(R.drawable.ic_default_adpic);
		} else {
			UrlImageViewHelper.setUrlDrawable(holder.adImg, "http://www.server.example:9123" + get(position).pic,
					R.drawable.ic_default_adpic);
		}
		return view;
	}

	@Override
	protected int getResource() {
		return R.layout.ad_list_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.adImg = (ImageView) convertView.findViewById(R.id.adImg);
		holder.contentText = (TextView) convertView.findViewById(R.id.adContentText);
		return holder;
	}

	class ViewHolder {
		ImageView adImg;
		TextView contentText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void getData(int page) {
		new GetSearchAdListTask(mContext, new Callback<Pair<CommonBean, ArrayList<AdDetailBean>>>() {
			@Override
			public void onFinish(Pair<CommonBean, ArrayList<AdDetailBean>> t) {
				// A null task result becomes onFinish(null). The CommonBean half of the pair is
				// always dropped.
				AdListAdapter.this.onFinish(t == null ? null : t.second);
			}
		}).execute(longitude, latitude, String.valueOf(page), String.valueOf(10));
	}
}
