/*
 * Lets the user pick an address, turns it into coordinates and returns them to the calling screen.
 * Each edit asks a place-suggestion service for matches and shows them in a drop-down. Choosing
 * one, or pressing OK, geocodes the text with a city hint. On success the screen finishes with the
 * address, longitude and latitude. The result code depends on the "type" extra, which is also the
 * title, and Back returns an empty address.
 */
package com.obdania.moblie.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.SuggestAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.SuggestAddressBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetLatTask;
import com.obdania.moblie.task.GetPlaceSuggestTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

public class SettingStartAddActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTextTitle;
	/**
	 * The "type" extra. It is compared with the home_site and company_site strings to pick result
	 * codes 17 and 18. Any other value uses 6 on success and 7 on back.
	 */
	private String type;
	private Context mContext;
	private Button okBtn;
	private String areaStr="";
	private ImageView mBackBtn;
	private String addressStr;
	private AutoCompleteTextView autoText;
	private ArrayList<SuggestAddressBean> suggestBeanList;
	private String cityName;
	private SuggestAdapter adapter;
	/**
	 * Last suggestion picked. It stays set if the text is edited afterwards, so its city still
	 * serves as the geocoding hint.
	 */
	private SuggestAddressBean mSuggestBean;
	
	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_settingstartadd);
		Manager.getInstance().addActivity(this);
		
		okBtn=(Button)findViewById(R.id.okBtn);
		type=getIntent().getStringExtra("type");
		autoText=(AutoCompleteTextView)findViewById(R.id.autoText);
		mBackBtn=(ImageView)findViewById(R.id.btn_back);
		suggestBeanList = new ArrayList<SuggestAddressBean>();
		
		viewSetListener();
		
	}
	
	@Override
	protected void initTitleBar() {
		mTextTitle=(TextView)findViewById(R.id.title_text);
		mTextTitle.setText(type);
	}
	
	private void viewSetListener(){
		okBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		
		autoText.addTextChangedListener(watcher);
		
		autoText.setFocusable(true);
		autoText.requestFocus();
		CommonUtil.showSoftInput(autoText);
	}
	
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().trim().length() > 0) {
				// Spaces become %20 before the text goes to the suggestion task. Whitespace-only
				// input sends no request.
				String text = s.toString().trim().replaceAll(" ", "%20");
				getPlaceSuggestion(text);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void afterTextChanged(Editable s) { }
	};
	
	private void getPlaceSuggestion(String text){
		if (!Manager.getInstance().isConnect()) {
			Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
		} else {
			new GetPlaceSuggestTask(mCallBack).execute(text, getString(R.string.country), "json", "YOUR_PLACE_SUGGEST_API_KEY");
		}
	}
	
	private Callback<ArrayList<SuggestAddressBean>> mCallBack= new Callback<ArrayList<SuggestAddressBean>>() {
		public void onFinish(ArrayList<SuggestAddressBean> data){
			// Cleared first, so a null or empty result leaves the list empty and changes nothing
			// else.
			suggestBeanList.clear();
			if (data != null&&data.size()>0) {
				for (int i = 0; i < data.size(); i++) {
					suggestBeanList.add(data.get(i));
				}
				if (suggestBeanList != null) {
					// A new adapter is built for each non-empty result, and the drop-down is shown
					// with a fixed height of 600.
					adapter = new SuggestAdapter(suggestBeanList,mContext);
					autoText.setAdapter(adapter);
					if(suggestBeanList.size()>0){
						autoText.showDropDown();
						autoText.setDropDownHeight(600);
						autoText.setThreshold(1);
						autoText.setOnItemClickListener(mOnItemClickListener);
					}	
				}
			}
		};
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Guards against a position past the current list, which is replaced whenever a newer
			// result arrives. Setting the text below fires the watcher again and starts another
			// suggestion request.
			if (position < suggestBeanList.size()) {
				mSuggestBean = suggestBeanList.get(position);
				autoText.setText(mSuggestBean.getName());
				saveToFront();
			} 
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.okBtn:
				saveToFront();
				break;
			case R.id.btn_back:
				backToFrontIntent();
				break;
		}
	}
	
	private void saveToFront(){
		areaStr = autoText.getText().toString();
		if (StringHelper.isEmpty(areaStr)) {
			Manager.getInstance().toastInfo(getString(R.string.address_null_error));
		} else {
			if (mSuggestBean != null&&!StringHelper.isEmpty(mSuggestBean.getCity())) {
				// City hint: the picked suggestion's city plus its district, otherwise the city
				// name stored in Manager.
				cityName = mSuggestBean.getCity()+ mSuggestBean.getDistrict();
			} else {
				cityName = Manager.getInstance().getCityName();
			}
			addressStr = areaStr.trim();
			addressStr = Manager.getInstance().encode(addressStr);
			// The address is trimmed and passed through Manager.encode before the geocoding
			// request.
			new GetLatTask(mCallbackAddress).execute(addressStr, "json", cityName, "YOUR_GEOCODING_API_KEY");
		}
	}
	
	private Callback<String> mCallbackAddress=new Callback<String>() {
		public void onFinish(String data){
			if (data == null) {
				CommonUtil.internetServerError(mContext);
			} else if (!data.contains("-")){
				Manager.getInstance().toastInfo("\u8f93\u5165\u7684\u5730\u5740\u4fe1\u606f\u7cfb\u7edf\u4e0d\u80fd\u8bc6\u522b\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
			} else {
				// The reply is read as longitude-latitude-status. For example, "116.4-39.9-OK"
				// gives status "OK" at index 2. A reply without "-" is rejected above.
				String[] parts = data.split("-");
				String code = parts[2];
				if ("OK".equals(code)) {
					if( parts[0] == null || StringUtils.isEmpty(parts[0])){
						Manager.getInstance().toastInfo("\u8f93\u5165\u7684\u5730\u5740\u4fe1\u606f\u7cfb\u7edf\u4e0d\u80fd\u8bc6\u522b\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
						return;
					}
					String longitudeStart = parts[0];
					String latitudeStart = parts[1];
					Intent intent = new Intent();
					intent.putExtra("address", areaStr);
					intent.putExtra("lo", longitudeStart);
					intent.putExtra("la", latitudeStart);
					
					// The same three-way choice as backToFrontIntent, but the fallback code here
					// is 6 instead of 7.
					if (getString(R.string.home_site).equals(type)) {
						setResult(17, intent);
					} else if (getString(R.string.company_site).equals(type)) {
						setResult(18, intent);
					}else{
						setResult(6, intent);
					}
					finish();
				}else{
					Manager.getInstance().toastInfo(getString(R.string.get_lonlat_fail));
				}
			} 
		};
	};
	
	private void backToFrontIntent(){
		Intent intent = new Intent();
		intent.putExtra("address", "");
		if (getString(R.string.home_site).equals(type)) {
			setResult(17, intent);
		} else if (getString(R.string.company_site).equals(type)) {
			setResult(18, intent);
		}else{
			setResult(7, intent);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through backToFrontIntent, so the caller always gets a result. Other keys keep
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				backToFrontIntent();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
