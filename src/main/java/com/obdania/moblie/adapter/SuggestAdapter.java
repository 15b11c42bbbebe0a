/*
 * Feeds an auto-complete dropdown with place suggestions that were already fetched for the typed
 * text. The Filter it returns passes the whole list through unchanged and only refreshes the view.
 * To change the suggestions shown, change the list this adapter holds.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.SuggestAddressBean;

import java.util.ArrayList;

/**
 * 地点输入提示的下拉列表：地点名称和所在城市、区县。提示已按输入查好，不再过滤
 */
public class SuggestAdapter extends BaseAdapter implements Filterable {

	/**
	 * The caller's list is held by reference, not copied, so changes the caller makes appear after
	 * the next refresh.
	 */
	private ArrayList<SuggestAddressBean> mList;
	private Context mContext;

	public SuggestAdapter(ArrayList<SuggestAddressBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns only the name string, so selecting a suggestion yields its name rather than the
		// bean.
		return mList.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.suggest_address_item, parent, false);
		}
		SuggestAddressBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.addressNameText)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.addressCityText)).setText(bean.getCity() + bean.getDistrict());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint is ignored: every query reports the full list and its size.
				results.values = mList;
				results.count = mList.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
