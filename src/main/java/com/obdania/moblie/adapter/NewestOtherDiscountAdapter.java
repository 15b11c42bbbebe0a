/*
 * Fills a grid with discounted products for one leaflet, taken from one of the two lists that
 * GetNewestOtherDiscountTask returns. setView keeps the grid, then either reuses the pair cached
 * by an earlier request or starts a new one. Either way, setListValue picks a list by the code
 * given at construction before setAdapter attaches this adapter, so the grid only counts cells
 * once a list is chosen. getCount pads the cells to full rows of three, and getView draws the
 * padding cells empty.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.NewestOtherDiscountBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetNewestOtherDiscountTask;
import com.obdania.moblie.utils.CommonUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class NewestOtherDiscountAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener{
	private ArrayList<NewestOtherDiscountBean> commonList;
	private Context mContext;
	private String mLeafletId;
	private String mCode;
	/**
	 * Result of the last successful request, kept so a later setView can fill a grid without
	 * asking the server again.
	 */
	private Pair<ArrayList<NewestOtherDiscountBean>, ArrayList<NewestOtherDiscountBean>> mPair;
	private GridView mGridView;
	
	public NewestOtherDiscountAdapter(Context context,String leafletId,String code){
		mContext = context;
		mCode = code;
		mLeafletId = leafletId;
	
	}
	
	public void setView(GridView gridView){
		mGridView = gridView;
		if(mPair != null){
			setListValue(mPair);
			setAdapter();
		}else{
			getDiscountTask();
		}
		
	}

	/** 获取当前打折优惠列表 */
	private void getDiscountTask() {
		
		// The leaflet id is the task's only argument. A null result leaves the cache and the grid
		// untouched, so the grid stays without an adapter and the next setView requests again.
		new GetNewestOtherDiscountTask(mContext,new Callback<Pair<ArrayList<NewestOtherDiscountBean>,ArrayList<NewestOtherDiscountBean>>>() {

			@Override
			public void onFinish(Pair<ArrayList<NewestOtherDiscountBean>, ArrayList<NewestOtherDiscountBean>> t) {
				if(t != null){
					mPair = t;
					setListValue(t);
					setAdapter();
				}
			}
		}).execute(mLeafletId);
	}
	
	private void setListValue(Pair<ArrayList<NewestOtherDiscountBean>, ArrayList<NewestOtherDiscountBean>> t) {
		// Code "0" selects the pair's first list; any other value, null included, selects the
		// second.
		if("0".equals(mCode)){
			commonList = t.first;
		}else{
			commonList = t.second;
		}
	}
	
	public void setAdapter() {
		mGridView.setAdapter(this);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size;
		// Rounds the item count up to a multiple of three: 7 items leave remainder 1 and give 9
		// cells, 8 items leave 2 and also give 9, 9 stay 9, and an empty list gives 0.
		int remainder = commonList.size() % 3;
		if (commonList.size() != 0){
			if(remainder == 1){
				size = commonList.size()+2;
			}else if(remainder==2){
				size = commonList.size()+1;
			}else{
				size = commonList.size();
			}
		}else{
			size = 0;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		// Padding positions, such as 7 and 8 when there are 7 items, have no item and return null.
		if(position <= commonList.size()-1){
			item = commonList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newest_other_discount_item, parent,false);
			viewHolder.picImg = (ImageView) convertView.findViewById(R.id.leaflet_pic_img);
			viewHolder.leafletName = (TextView) convertView.findViewById(R.id.leaflet_name_text);
			viewHolder.leafletOriPrice = (TextView) convertView.findViewById(R.id.leaflet_ori_price_text);
			viewHolder.leafletNowPrice = (TextView) convertView.findViewById(R.id.leaflet_now_price_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Padding cells are bound empty, so a recycled cell keeps no product of its own.
		if(position <= commonList.size()-1){
			viewHolder.leafletName.setText(commonList.get(position).getProductName());
			viewHolder.leafletOriPrice.setText("原价："+commonList.get(position).getOrgPrice());
			// setFlags replaces the paint's flags with anti-aliasing and strike-through, so the
			// original price is drawn struck out.
			viewHolder.leafletOriPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
			String nowPrice = "现价："+commonList.get(position).getPrice();
			// The colour range runs from 3, the length of the three-character label, to the end of
			// the string, which is the part after the label.
			CommonUtil.textViewColor(mContext.getResources().getColor(R.color.title_bg),viewHolder.leafletNowPrice,nowPrice, 3,nowPrice.length());
			String merPic = commonList.get(position).getPic();
			UrlImageViewHelper.setUrlDrawable(viewHolder.picImg, "http://www.server.example:9123"+merPic);
		}else{
			viewHolder.leafletName.setText("");
			viewHolder.leafletOriPrice.setText("");
			viewHolder.leafletNowPrice.setText("");
			// A null address clears the picture and drops the recycled cell's pending download.
			UrlImageViewHelper.setUrlDrawable(viewHolder.picImg, null);
		}
		
		return convertView;
	}
	
	/**
	 * Keeps a cell's four views in its tag so a recycled cell skips the findViewById lookups.
	 */
	class ViewHolder{
		ImageView picImg;
		TextView leafletName;
		TextView leafletOriPrice;
		TextView leafletNowPrice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
}
