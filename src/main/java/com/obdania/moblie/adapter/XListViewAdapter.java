/*
 * Base for paged lists in an XListView. Subclasses implement getData for a page and pass this
 * adapter as the callback, and onFinish merges each answer into mList. An answer of fewer than 10
 * items ends loading; a full page adds to count and keeps loading more enabled.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.widget.AdapterView;

import com.obdania.moblie.listview.XListView;
import com.obdania.moblie.listview.XListViewFooter;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class XListViewAdapter<T> extends MySimpleAdapter implements Callback<ArrayList<T>>,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	XListView mListView;
	public ArrayList<T> mList = new ArrayList<T>();
	boolean gettingData = false;
	/**
	 * Number of full pages of 10 or more items received since creation or the last refresh; it
	 * only separates an empty first answer from an empty later page.
	 */
	private int count = 0;
	private boolean isOnRefresh = false;
	
	public XListViewAdapter(Context context) {
		super(context);

	}
	/**
	 * 设置数据
	 * @param xListView XListView
	 */
	public void setView(XListView xListView) {
		// The flag is static, so this resets it for every XListViewFooter before each setup.
		XListViewFooter.noShowCircle = false;
        mListView = xListView;  
        mListView.setOnItemClickListener(this);
		initView();
	}
	
	protected void initView(){
		mListView.setAdapter(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this); // 监听上拉/下拉刷新
        mList.clear();
        mListView.startLoad();
        
	}
	
	 public T get(final int index) {
	        return index >= 0 ? mList.get(index) : null;
	    }
	 
	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public void onRefresh() {
		isOnRefresh = true;
		// A refresh starts again from the first page, so an empty answer shows the no-data footer.
		count = 0;
		mListView.startLoad();
		notifyDataSetChanged();
	}
	
	@Override
	public void onFinish(ArrayList<T> result) {
		
		// A null answer stops both indicators and reports an error, but keeps the list and
		// isOnRefresh, so the next answer still replaces the list after a refresh.
		if (result == null) {
		    mListView.stopRefresh();
		    mListView.stopLoadMore(false);
		    CommonUtil.internetServerError(mContext);
		}else {
			
			if (result.size() < 10) {
				/** 返回数据不足一页 */
				mListView.stopRefresh();
				// With 0 items and count 0 the list finishes in its no-data state; a short page,
				// such as 4 items after one full page, finishes normally.
				if(result.isEmpty() && count == 0){
					mListView.finishLoadMoreNodata();
				}else{
					mListView.finishLoadMore();
				}
			}else {
				count++;
				mListView.stopRefresh();
				mListView.stopLoadMore(true);
			}
		}
		
		if(result != null){
			if(isOnRefresh){
				mList.clear();
				isOnRefresh = false;
			}
			mList.addAll(result);
			notifyDataSetChanged();
		}
		
        gettingData = false;
	}
	
	/**去除重复的数据*/
    public ArrayList<T> removeDuplicateWithOrder(ArrayList<T> list) { 
	     // Keeps the first of equal elements by equals and hashCode, in order, and rewrites the
	     // given list in place: [a, b, a, c] becomes [a, b, c].
	     HashSet<T> set = new HashSet<T>(); 
	     List<T> newlist = new ArrayList<T>(); 
	     for (Iterator<T> iter = list.iterator(); iter.hasNext();) { 
	            T element = iter.next(); 
	         if (set.add(element)) 
		         newlist.add(element); 
	     } 
	     list.clear();
	     list.addAll(newlist);
	     return list; 
	}
	
	@Override
	public void onLoadMore() {
        // Ignored while a request is outstanding; only onFinish clears the flag, so getData must
        // deliver its answer there or later load-mores are dropped.
        if (!gettingData){
            gettingData = true;
            getData(mListView.getNextPageIndex());
            notifyDataSetChanged();
        }
	}
	
	/**
     * 获取数据统一接口
     * @param index  第几页
     */
    protected abstract void getData(int index);

}
