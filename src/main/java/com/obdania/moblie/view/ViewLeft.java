/*
 * Builds a two-column picker: the left list shows category group names and the right list shows
 * the subcategories of the tapped group. Tapping a subcategory reports its name and id to the
 * registered listener. init flattens the supplied list of maps into the group list plus two
 * index-keyed tables of names and ids, then wires up both adapters. The right adapter is bound to
 * childrenItem itself, so a group tap refills that list in place and notifies the adapter. init
 * must run before setDefaultSelect, because that method uses the list views init finds.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.TextAdapter;
import com.obdania.moblie.bean.MerchantCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 选择区域
 */
public class ViewLeft extends LinearLayout 
{
	private ListView regionListView,plateListView;
	
	private TextAdapter regionListViewAdapter,plateListViewAdapter;
	
	private ArrayList<String> groups = new ArrayList<String>();
	
	/**
	 * Backs the right-hand adapter directly; it is only cleared and refilled, never reassigned, so
	 * the adapter always sees the current subcategories.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	
	/**
	 * Keyed by the outer index of the list passed to init, so group i's subcategory names sit
	 * under key i; childrenId holds the matching ids in the same order.
	 */
	private SparseArray<LinkedList<String>> children =new SparseArray<LinkedList<String>>();
	
	private LinkedList<String> childrenIdItem = new LinkedList<String>();
	
	private SparseArray<LinkedList<String>> childrenId =new SparseArray<LinkedList<String>>();
	
	/**
	 * Neither value is changed in this class, so the first group is shown at start and both lists
	 * scroll to the top.
	 */
	private int regionPosition = 0,platePosition=0;
	
	private OnSelectListener mOnSelectListener;

    private String mercName = "", mercId = "";

	public interface OnSelectListener{
		public void getValue(String name, String id);
	}
	
	
	
	public void setOnSelectListener(OnSelectListener onSelectListener){
		mOnSelectListener = onSelectListener;
	}

	public ViewLeft(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ViewLeft(Context context)
    {
        super(context);
    }
    
    public void init(Context context, final ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>> listType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_region, this, true);
        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);
        
        if (listType == null) {
            return;
        }
        
        for (int i = 0; i < listType.size(); i++){  
            Iterator iterator = listType.get(i).entrySet().iterator();
            ArrayList<MerchantCategoryBean> subCategoryList = new ArrayList<MerchantCategoryBean>();
            while (iterator.hasNext()) {  
                Map.Entry entry = (Map.Entry) iterator.next();
                // Each key of a map becomes a group name, while the value kept for this index is
                // whichever entry was read last.
                groups.add(entry.getKey().toString());
                subCategoryList = (ArrayList<MerchantCategoryBean>) entry.getValue();
            }
            
            if (subCategoryList == null) {
                return;
            }
            
            LinkedList<String> childNames = new LinkedList<String>();
            LinkedList<String> childIds = new LinkedList<String>();
            // Names and ids are added in the same loop, so a position in one list matches the same
            // position in the other.
            for (int j = 0; j < subCategoryList.size(); j++)
            {
                childNames.add(subCategoryList.get(j).getCategoryName());
                childIds.add(String.valueOf(subCategoryList.get(j).getCategoryId()));
            }
            children.put(i, childNames);
            childrenId.put(i, childIds);
        }
      
        regionListViewAdapter = new TextAdapter(context,groups,R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        regionListViewAdapter.setTextSize(17);
        regionListViewAdapter.setSelectedPositionNoNotify(regionPosition);
        regionListView.setAdapter(regionListViewAdapter);
        regionListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position with no stored group is ignored, and the right list keeps its current
                // contents.
                if (position < children.size())
                {
                    childrenItem.clear();
                    childrenItem.addAll(children.get(position));
                    childrenIdItem.clear();
                    childrenIdItem.addAll(childrenId.get(position));
                    plateListViewAdapter.notifyDataSetChanged();
                }

            }
        });
        
        // Preloads the right list with the first group's subcategories, so it is not empty before
        // any tap.
        if (regionPosition < children.size())
        {
            childrenItem.addAll(children.get(regionPosition));
            childrenIdItem.addAll(childrenId.get(regionPosition));
        }
        
        plateListViewAdapter = new TextAdapter(context,childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        plateListViewAdapter.setTextSize(15);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads both parallel lists at the same position; tapping the second row yields
                // the second name and the second id.
                mercName = childrenItem.get(position);
                mercId = childrenIdItem.get(position);
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(mercName, mercId);
                }
            }
        });
        setDefaultSelect();
    }
    
    
    
    
    //设置默认选择
  	public void setDefaultSelect(){
  		// Relies on the list views found in init, so it fails if called before init.
  		regionListView.setSelection(regionPosition);
  		plateListView.setSelection(platePosition);
  	}
    
}
