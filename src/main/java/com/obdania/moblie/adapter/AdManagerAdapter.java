/*
 * Shows a paged list of ad entries, each with a picture, a status text and its content, and opens
 * a detail screen on tap. Rows come from PullToRefreshMoreAdapter's bindView, using getResource
 * and createViewHolder. getData starts GetAdListTask for one page of 10, with this adapter passed
 * in, and get(position) reads the loaded entries.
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
import com.obdania.moblie.bean.AdManagerListBean;
import com.obdania.moblie.details.AdManagerDetailActivity;
import com.obdania.moblie.task.GetAdListTask;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class AdManagerAdapter extends PullToRefreshMoreAdapter<AdManagerListBean> {
	private Context mContext;

	public AdManagerAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(convertView, parent);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// An empty pic shows a default image; otherwise the path is appended to the fixed server
		// base.
		String pic = get(position).pic;
		if(!StringHelper.isEmpty(pic)){
			UrlImageViewHelper.setUrlDrawable(viewHolder.headImg, "http://www.server.example:9123" + pic);
		}else{
			viewHolder.headImg.setImageResource(R.drawable.send_popularize);
		}
		
		//判断状态
		if("0".equals(get(position).getStatus())){
			viewHolder.statusText.setText(mContext.getString(R.string.activity_toexamine));
		}
		if("1".equals(get(position).getStatus())){
			viewHolder.statusText.setText(mContext.getString(R.string.normal));
		}
		if("2".equals(get(position).getStatus())){
			viewHolder.statusText.setText(mContext.getString(R.string.refuse));
		}
		if("3".equals(get(position).getStatus())){
			viewHolder.statusText.setText(mContext.getString(R.string.ad_stop));
		}
		//内容
		viewHolder.adContentText.setText(new StringBuilder().append(mContext.getString(R.string.content_text)).append(get(position).getContent()).toString());
		return view;
	}

	@Override
	protected int getResource() {
		return R.layout.ad_manager_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headImg = (ImageView) convertView
				.findViewById(R.id.headImg);
		viewHolder.statusText = (TextView) convertView
				.findViewById(R.id.statusText);
		viewHolder.adContentText = (TextView) convertView
				.findViewById(R.id.adContentText);
		return viewHolder;
	}

	class ViewHolder {
		ImageView headImg;
		TextView statusText;
		TextView adContentText;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Uses the id, not the position, to pick the entry. An id of -1 opens nothing; any other
		// id indexes the entry passed as an extra to the detail screen.
		int pos = (int) id;
		if (id != -1) {
		Intent intent = new Intent();
		intent.putExtra("adManagerListBean", get(pos));
		intent.setClass(mContext, AdManagerDetailActivity.class);
		mContext.startActivity(intent);
		}
	}

	@Override
	protected void getData(int page) {
		// Page number and a fixed page size of 10, both as strings.
		new GetAdListTask(mContext, this).execute(String.valueOf(page),
				 String.valueOf(10));
	}
}
