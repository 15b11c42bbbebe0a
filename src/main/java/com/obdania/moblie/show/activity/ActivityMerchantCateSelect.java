/*
 * Screen for picking a merchant category and returning it to the caller. initView inflates the
 * layout, then initValue has InquireMerTypeDbManager fill the ViewLeft, and setClickListener wires
 * the selection listener and the back button. A selection puts the extras mercatename and
 * categoryId into the result and finishes. The back button and the back key both go through
 * backIntent, which sets the same result code with both extras empty.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.manager.InquireMerTypeDbManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.view.ViewLeft;

/**
 * 商家类型选择
 */
public class ActivityMerchantCateSelect extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;

	private TextView title_text;
	private ViewLeft viewCategory;

	private InquireMerTypeDbManager mInqMerManager;

	private ImageView goBack;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_merccatego_select);
		viewCategory = (ViewLeft) findViewById(R.id.selectType_view);
		goBack = (ImageView) findViewById(R.id.btn_back);
		// initValue and setClickListener use the views found above, so they must run after these
		// lookups.
		initValue();
		setClickListener();
	}

	@Override
	protected void initTitleBar() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getString(R.string.select_mertype));
	}

	private void initValue() {
		mInqMerManager = new InquireMerTypeDbManager();
		mInqMerManager.inquireMerType(mContext, viewCategory);
	}

	private void setClickListener() {
		viewCategory.setOnSelectListener(mOnSelectListener);
		goBack.setOnClickListener(this);
	}

	private ViewLeft.OnSelectListener mOnSelectListener = new ViewLeft.OnSelectListener() {

		@Override
		public void getValue(String merName, String categoryId) {
			Intent selectIntent = new Intent();
			selectIntent.putExtra("mercatename", merName);
			selectIntent.putExtra("categoryId", categoryId);
			setResult(1139, selectIntent);
			finish();
		}
	};
	
	private void backIntent(){
		Intent selectIntent = new Intent();
		// Empty strings, not missing extras, mark a cancel, so the caller reads both keys the same
		// way on either path.
		selectIntent.putExtra("mercatename", "");
		selectIntent.putExtra("categoryId", "");
		setResult(1139, selectIntent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			backIntent();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the key-down action triggers the cancel result; the event is still passed on to
			// super.
			backIntent();
		}
		return super.onKeyDown(keyCode, event);
	}
}
