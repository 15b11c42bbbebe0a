/*
 * Base class for list adapters that inflate one layout per row and keep a view holder in the row's
 * tag. Subclasses supply the layout and the holder, along with getCount and getView.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class MySimpleAdapter extends BaseAdapter{

	protected Context mContext;
	LayoutInflater mInflater;
	public MySimpleAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public Object getItem(int position) {
		// This returns null for every position, so subclasses that need items must override it.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View bindView(View convertView,ViewGroup parent){
		
		// Only a new row is inflated and tagged. A recycled convertView is returned unchanged and
		// keeps its earlier holder.
		if( convertView == null){
			convertView = mInflater.inflate(getResource(), parent,false);
			convertView.setTag(createViewHolder(convertView));
		}
		return convertView;
	}
	
	protected abstract  Object  createViewHolder(View convertView);
	
	protected  abstract int getResource();

}
