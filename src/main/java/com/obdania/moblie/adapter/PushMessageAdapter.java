/*
 * Shows push messages, each with its content and creation time, in the pull-to-refresh list of its
 * base class. getData requests one page from GetPushMessageTask with this adapter as the callback,
 * so the base onFinish adds each answer to the list that getView reads.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.PushMessageBean;
import com.obdania.moblie.task.GetPushMessageTask;

public class PushMessageAdapter extends PullToRefreshMoreAdapter<PushMessageBean> {

	private Context mContext;

	public PushMessageAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(convertView, parent);
		// The cast expects the row's tag to hold the ViewHolder built by createViewHolder.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.pushContent.setText(get(position).content);
		viewHolder.timeText.setText(get(position).createdTime);
		return view;
	}

	@Override
	protected int getResource() {

		return R.layout.pushmessage_item;
	}

	@Override
	protected Object createViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.pushContent = (TextView) view
				.findViewById(R.id.pushContentText);
		viewHolder.timeText = (TextView) view.findViewById(R.id.timeText);
		return viewHolder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	protected void getData(int index) {
		// The page index and a page size of 10 go to the task as strings, in that order.
		new GetPushMessageTask(mContext, this).execute(String.valueOf(index),
				String.valueOf(10));

	}

	class ViewHolder {
		TextView pushContent;
		TextView timeText;
	}

}
