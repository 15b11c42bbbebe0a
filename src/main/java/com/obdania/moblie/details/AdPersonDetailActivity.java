/*
 * Lists who took part in one ad, identified by the integer adId extra converted to a string.
 * viewSetValue starts two loads. GetAdPersonTask is called with the arguments 0 and 10, and only
 * its CommonBean is used, to fill the participant count and the total reward header.
 * AdPersonAdapter, bound to the pull-to-refresh list, drives the list itself.
 */
package com.obdania.moblie.details;

import android.content.Context;
import android.util.Pair;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.AdPersonAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.AdPersonBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetAdPersonTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

import java.util.ArrayList;

/**
 * 广告参与人 数界面
 * 
 * */
public class AdPersonDetailActivity extends BaseActivity {

	private Context mContext;
	private TextView mTextTitle;
	private TextView countText, rewardMoneyText;
	private PullableListView   listView;  
	private PullToRefreshLayout   refreshLayout; 
	private AdPersonAdapter adPersonAdapter;
	private String adId;
	
	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_adpersondetail);
		countText = (TextView) findViewById(R.id.totalPersonText);
		rewardMoneyText = (TextView) findViewById(R.id.rewardMoneyText);
		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		viewSetValue();
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.essay_person));
	}

	
	@SuppressWarnings("deprecation")
	private void viewSetValue(){
		// getInt returns 0 when the key is missing, so a caller that forgets adId queries ad 0.
		adId = String.valueOf(getIntent().getExtras().getInt("adId"));
		getAdDetail();
		//绑定
		showAdPersonView();
	}
	
	
	private void getAdDetail(){
		// Only the CommonBean half of the pair is read here; the list half is not used.
		new GetAdPersonTask(mContext, new Callback<Pair<CommonBean,ArrayList<AdPersonBean>>>() {

			@Override
			public void onFinish(Pair<CommonBean,ArrayList<AdPersonBean>> t) {
				if(t!= null){
					CommonBean commonBean = t.first;
					String code = commonBean.getCode();
					// For any code other than 0000, the header keeps its layout text and no error
					// is shown.
					if("0000".equals(code)){
						countText.setText(commonBean.counts + getString(R.string.person));
						rewardMoneyText.setText(commonBean.spend + getString(R.string.yuan));
					}
				}else{
					CommonUtil.internetServerError(mContext);
				}
			}	
				
		}).execute(adId,String.valueOf(0),String.valueOf(10));
	}
	
	private void showAdPersonView(){
		CommonUtil.setListViewDivide(mContext, listView);
		adPersonAdapter = new AdPersonAdapter(mContext,adId);
		// Passes true as the first argument, whereas AdManagerActivity passes false for its list.
		adPersonAdapter.setView(true, listView, refreshLayout);
		adPersonAdapter.notifyDataSetChanged();
	}
}
