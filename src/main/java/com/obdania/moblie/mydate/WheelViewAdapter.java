package com.obdania.moblie.mydate;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the views a wheel shows. getItem and getEmptyItem may reuse cachedView instead of
 * building a new view. Registered observers are notified when the adapter's data changes.
 */
public interface WheelViewAdapter
{
    /**
     * Gets items count
     * @return the count of wheel items
     */
	// 回传	 数组长度
    public int getItemsCount();
    
    /**
     * Get a View that displays the data at the specified position in the data set
     * @param index the item index
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    // 某项 最终显示的 布局
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Get a View that displays an empty wheel item placed before the first or after
     * the last wheel item.
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    // 某项 不用显示的 布局
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registed
     * @param observer the observer to be unregistered
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
