/*
 * Base for paged lists in a ListView inside a PullToRefreshLayout. Subclasses implement getData
 * for a page and give this adapter to their request as its callback, and onFinish merges each
 * answer into mList. initView adds a hidden no-data header and a hidden no-network footer,
 * attaches the adapter and opens a loading dialog. The flags isOnRefresh, isPullToRefresh,
 * gettingData and isFirst carry state from the layout's gestures to the answer's onFinish.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

import java.util.ArrayList;

/**
 * 可点击网络异常，无数据时页面
 */
public abstract class PullToRefreshMoreAdapter<T> extends MySimpleAdapter
      implements Callback<Pair<CommonBean, ArrayList<T>>>,
      AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{

   private ListView mListView ;
   private View headView;
   private View footView;
   private Context mContext;
   private PullToRefreshLayout mRefreshLayout;
   private CommonBean commonBean = new CommonBean();
   public ArrayList<T> mList = new ArrayList<T>();
   /**
    * When true, the next onFinish replaces mList instead of appending to it; set from setView or
    * by a pull-down, and cleared by onFinish.
    */
   private boolean isOnRefresh = false;
   /** 判断是否为下拉刷新 */
   private boolean isPullToRefresh = false;
   /**
    * Set while a getData request is outstanding so onLoadMore sends one request at a time; only
    * onFinish clears it, so a subclass whose request never reaches onFinish blocks later
    * load-mores.
    */
   private boolean gettingData = false;
   /**
    * True until the first onFinish, which reports nothing to the layout; while true, onLoadMore
    * also never moves the page index forward.
    */
   private boolean isFirst = true;
   private boolean mIsViewPager = false;

   public PullToRefreshMoreAdapter(Context context) {
      super(context);
      mContext = context;
   }

   public void setView(boolean isOnRefresh, ListView listView,PullToRefreshLayout refreshLayout) {
      this.isOnRefresh = isOnRefresh;
      mListView = listView;
      mRefreshLayout = refreshLayout;
      mListView.setOnItemClickListener(this);
      initView();
   }


   public void setView(boolean isOnRefresh, ListView listView,PullToRefreshLayout refreshLayout, boolean isViewPager) {
      this.isOnRefresh = isOnRefresh;
      mListView = listView;
      mRefreshLayout = refreshLayout;
      mIsViewPager = isViewPager;
      mListView.setOnItemClickListener(this);
      initView();
   }
   
   /**
    * Any header and footer from an earlier call are removed first, so calling setView again does
    * not stack them; the new ones are added before setAdapter, as older Android versions require.
    */
   protected void initView(){
      mRefreshLayout.setOnRefreshListener(this);
      removeHeadView();
      removeFootView();
      headView = LayoutInflater.from(mContext).inflate(R.layout.nodata_img,null);
      footView = LayoutInflater.from(mContext).inflate(R.layout.nonet_img,null);
      headView.setVisibility(View.GONE);
      footView.setVisibility(View.GONE);
      mListView.addHeaderView(headView);
      mListView.addFooterView(footView);
      mListView.setAdapter(this);
      mList.clear();
      if(mIsViewPager){
         CommonUtil.onCreateViewPagerDialog(mContext, mContext.getString(R.string.loading));
      }else{
         CommonUtil.onCreateDialog(mContext, mContext.getString(R.string.loading));
      }
      mRefreshLayout.startLoad();
   }

   public T get(final int index) {
      return index >= 0 ? mList.get(index) : null;
   }
   
   public CommonBean getCommonBean() {
      return commonBean;
   }

   @Override
   public int getCount() {
      return mList.size();
   }


   /**
    * 数据请求完毕后，前台处理
    */
   @Override
   public void onFinish(Pair<CommonBean,ArrayList<T>> result) {
      // A null result while connected leaves the header and footer as they are; only a lost
      // connection sets the layout's NO_NET state and shows the no-network footer.
      CommonUtil.onfinishDialog();
      if (result == null) {
         if (!Manager.getInstance().isConnect()) { // 无网络连接
            mRefreshLayout.changeState(PullToRefreshLayout.NO_NET);
            footView.setVisibility(View.VISIBLE);
            removeHeadView();
         }
      } else {
         if (mList != null) {
            // A refresh replaces the list with this page; otherwise the page is appended, so 10
            // shown items plus a page of 10 give 20.
            if (isOnRefresh) {
               mList.clear();
            }
            mList.addAll(result.second);
            // An empty list shows the no-data header; a non-empty one removes both header and
            // footer from the list view.
            if(CommonUtil.isListEmpty(mList)){
               removeFootView();
               headView.setVisibility(View.VISIBLE);
            }else{
               removeHeadView();
               removeFootView();
            }
         }
         commonBean = result.first;
      }
      notifyDataSetChanged();
      // Answers to load-mores after the first one tell the layout 300 ms later that loading
      // finished, passing 0 when connected and 1 when not.
      if(!isOnRefresh && !isFirst){
         new Handler() {
            @Override
            public void handleMessage(Message msg) {
               if (Manager.getInstance().isConnect()) {
                  mRefreshLayout.loadmoreFinish(0);
               } else {
                  mRefreshLayout.loadmoreFinish(1);
               }
            }
         }.sendEmptyMessageDelayed(0, 300);// 300毫秒后执行handleMessage
      }else if(isOnRefresh && !isFirst){
         isOnRefresh = false;
         if(isPullToRefresh){
            isPullToRefresh = false; 
            new Handler() {
               @Override
               public void handleMessage(Message msg) {
                  if (Manager.getInstance().isConnect()) {
                     mRefreshLayout.refreshFinish(0);
                  } else {
                     mRefreshLayout.refreshFinish(1);
                  }
               }
            }.sendEmptyMessageDelayed(0, 300);// 300毫秒后执行handleMessage


         }
      }
      // The flags are reset even after a failed request, so later loads are not blocked. A first
      // load that setView asked to replace the list is done too, so the next load-more appends.
      gettingData = false;
      isFirst = false;
      isOnRefresh = false;
   }

   /** 删除headView */
   private void removeHeadView() {
      if (headView != null) {
         mListView.removeHeaderView(headView);
      }
   }

   /** 删除footView */
   private void removeFootView() {
      if (footView != null) {
         mListView.removeFooterView(footView);
      }
   }
   
   /**
    * Marks the next answer as a replacing pull-down refresh, then asks the layout to load;
    * gettingData is not checked here.
    */
   @Override
   public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
      this.isOnRefresh = true; 
      this.isPullToRefresh = true;
      mRefreshLayout.startLoad();
   }

   @Override
   public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
      if (!gettingData){
         gettingData = true;
         // After the first answer, a load-more that the layout reports as page 0 requests page 1
         // and stores it back; the first load and refreshes use the index unchanged.
         int pageIndex = mRefreshLayout.getNextPageIndex();
         if(!isFirst && pageIndex == 0){// 判断是否为切换下页/初始加载
            if(!isOnRefresh){
               pageIndex++;
               mRefreshLayout.setNextPageIndex(pageIndex);
            }
         }
         getData(pageIndex);
      }
   }


   /**
    * 获取数据统一接口
    * @param index  第几页
    */
   protected abstract void getData(int index) ;

}
