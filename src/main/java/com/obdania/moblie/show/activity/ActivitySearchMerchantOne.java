/*
 * Runs the entry screen of a merchant search, which offers two ways to start a search, and both
 * open ActivitySearchMerchantTow. Typing a keyword and tapping search sends the trimmed text with
 * searchType "1". Picking an industry category in the ViewLeft sends its name and id with
 * searchType "2". initView first finds the views, then has InquireMerTypeDbManager fill the
 * category view, and only then registers the listeners.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.manager.InquireMerTypeDbManager;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.ViewLeft;

/**
 * @Description: 商家搜索1页面
 */
public class ActivitySearchMerchantOne extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**搜索商家EditText**/
	private EditText searchMerchant;
	/**返回**/
	private ImageView mBackImg;
	/**搜索**/
	private TextView seek;
	/**搜索的商家**/
	private String srcSearchMerchant;
	/**行业分类**/
	private ViewLeft viewCategory;
	private InquireMerTypeDbManager mInqMerManager;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_search_merchant_listview_one);
		viewCategory = (ViewLeft) findViewById(R.id.selectType_view);
		mBackImg = (ImageView) findViewById(R.id.go_back);
		searchMerchant = (EditText) findViewById(R.id.search_merchant);
		seek=(TextView)findViewById(R.id.seek);
		// initValue must run after viewCategory has been found, because the manager is handed that
		// view to fill with categories.
		initValue();
		setClickListener();
	}

	@Override
	protected void initTitleBar() {
	}

	private void initValue() {
		mInqMerManager = new InquireMerTypeDbManager();
		mInqMerManager.inquireMerType(mContext, viewCategory);
	}
	private void setClickListener() {
		mBackImg.setOnClickListener(this);
		seek.setOnClickListener(this);
		viewCategory.setOnSelectListener(mOnSelectListener);
	}
	
	/**
	 * ViewLeft calls getValue when a category is picked. The category name travels under the same
	 * extra key as a typed keyword, so the next screen prefills its search box with the category
	 * name.
	 */
	private ViewLeft.OnSelectListener mOnSelectListener= new ViewLeft.OnSelectListener() {

		public void getValue(String merName, String categoryId) {
			Intent searchIntent = new Intent();
			searchIntent.putExtra("srcSearchMerchantOne", merName);
			searchIntent.putExtra("categoryId", categoryId);
			searchIntent.putExtra("searchType", "2");
			searchIntent.setClass(mContext, ActivitySearchMerchantTow.class);
			startActivity(searchIntent);
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
			
		case R.id.seek:
			CommonUtil.hideSoftInput(mContext);
			// Trimming first means input made only of spaces counts as empty, so it shows the
			// toast instead of starting a search.
			srcSearchMerchant = searchMerchant.getText().toString().trim();
			if (!StringHelper.isEmpty(srcSearchMerchant)) {
				Intent searchIntent = new Intent();
				searchIntent.putExtra("srcSearchMerchantOne", srcSearchMerchant);
				searchIntent.putExtra("searchType", "1");
				searchIntent.setClass(mContext, ActivitySearchMerchantTow.class);
				startActivity(searchIntent);
			}else {
				Manager.getInstance().toastInfo(getString(R.string.seek_not_null));
			}
			break;
		}
	}
	
}
