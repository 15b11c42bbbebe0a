/*
 * Lets the user edit one text value handed in through the "title", "info" and "modifyNum" extras,
 * and returns it as an activity result. setValueView fills the field, shows the keyboard and sets
 * a length filter of AD_CONTENT_SIZE (50) when modifyNum is "0074", or OTHER_CONTENT_SIZE (100)
 * otherwise. mTextChangeListener keeps the remaining-count label current as the user types. OK
 * returns the trimmed text with result code 1133, but only for "0074". The back button and the
 * Back key return an empty "modiInfo" with result code 1111.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

/**
 * @Description:修改资料界面
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private TextView okBtn,titleText,numTotalText;
	private ImageView backImg;
	private EditText infoEdit;
	private String title,info,modifyNum;
	private String infoModify = "";
	
	private int AD_CONTENT_SIZE=50;//最大字数
	private final int OTHER_CONTENT_SIZE=100;//最大字数
	private int adSize = 0;//现在输入的字数
	
	@Override
	protected void initView() {
		
		mContext=this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_modify_info);
		
		backImg=(ImageView)findViewById(R.id.btn_back);
		infoEdit=(EditText)findViewById(R.id.modifyEdit);
		numTotalText=(TextView)findViewById(R.id.numTotalText);
		okBtn=(TextView)findViewById(R.id.okBtn);
		setValueView();
		setOnClickListener();
	}

	@Override
	protected void initTitleBar() {
		
		// title is filled in setValueView, so the title shown depends on initView having run
		// before this.
		titleText=(TextView)findViewById(R.id.title_text);
		titleText.setText(title);
	}

	private void setValueView(){
		
		// When the Intent has no extras, getExtras returns null and the exception is swallowed.
		// title, info and modifyNum then stay null, the field stays empty and the 100-character
		// limit applies.
		try {
			title=getIntent().getExtras().getString("title");
			info=getIntent().getExtras().getString("info");
			modifyNum=getIntent().getExtras().getString("modifyNum");
			infoEdit.setText(info);
		} catch (Exception e) {
			
		}
		okBtn.setVisibility(View.VISIBLE);
		
		//软键盘显示
		CommonUtil.showSoftInput(mContext,infoEdit);
		
		showEditTextLength();
	}
	
	/**
	 * 字数判断，编辑框中限定各个功能的字数
	 */
	private void showEditTextLength(){
		// The count uses the trimmed text: an "info" of 20 characters with "0074" gets the 50
		// filter and shows 30.
		adSize = infoEdit.getText().toString().trim().length();
		if("0074".equals(modifyNum)){
			editTextLengthCount(AD_CONTENT_SIZE,AD_CONTENT_SIZE-adSize);
		}else{
			editTextLengthCount(OTHER_CONTENT_SIZE,OTHER_CONTENT_SIZE-adSize);
		}
	}
	
	/**
	 * @param adTotal 总共限定的字数
	 * @param leftCount     页面显示的字数
	 */
	private void editTextLengthCount(int adTotal,int leftCount){
		// setFilters replaces any filter set earlier on the field, and LengthFilter refuses input
		// beyond adTotal characters.
		infoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(adTotal)});
		numTotalText.setText(String.valueOf(leftCount));
	}
	
	/**
	 * 按键事件监听
	 */
	private void setOnClickListener(){
		
		backImg.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		infoEdit.addTextChangedListener(mTextChangeListener);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.okBtn:
			finishBtn();
			break;
			
		case R.id.btn_back:
			backNullToFront();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取编辑框中的字符串
	 * 为空时提示，广告的情况下返回结果并关闭该页面
	 */
	private void finishBtn() {
		
		infoModify = infoEdit.getText().toString().trim();
		
		// Empty or blank input only shows a toast and keeps the screen open. Non-empty input with
		// any modifyNum other than "0074" also leaves the screen open and sets no result.
		if (StringHelper.isEmpty(infoModify)) {
			Manager.getInstance().toastInfo(getString(R.string.error_modify));
		}else{
			if("0074".equals(modifyNum)){
				Intent intentCommit = new Intent();
				intentCommit.putExtra("modiInfo", infoModify);
				ModifyInfoActivity.this.setResult(1133,intentCommit);
				finish();
			}
		}
	}
	
	private void backNullToFront(){
		Intent intentBack = new Intent();
		intentBack.putExtra("modiInfo", "");
		ModifyInfoActivity.this.setResult(1111, intentBack);
		finish();
	}
	
	/**
	 * 返回键输入空，与按钮返回效果一样
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down by returning the empty result and finishing. The event still
		// goes on to the default handling afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backNullToFront();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 广告编辑字数判断
	 */
	private TextWatcher mTextChangeListener = new TextWatcher(){
		private CharSequence changedText;  
	    private int editStart ;
        private int editEnd ;
        
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        	changedText = s;
          	
        }

        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
              
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {
        	
            // The selection is read before any trimming, so the cursor can be put back after the
            // text is set again.
            editStart = infoEdit.getSelectionStart();
            editEnd = infoEdit.getSelectionEnd(); 
            // The remaining count is measured against the same limit as the filter: AD_CONTENT_SIZE
            // for "0074", otherwise OTHER_CONTENT_SIZE. For example, 47 ad characters show 3.
            int contentSize = "0074".equals(modifyNum) ? AD_CONTENT_SIZE : OTHER_CONTENT_SIZE;
            if (changedText.length() <= contentSize){
		    	int leftSize = contentSize - changedText.length();
		    	numTotalText.setText(String.valueOf(leftSize));
		    } else {
		    	numTotalText.setText("0");
		    	// Over the limit, the count shows 0, the character before the cursor is removed,
		    	// and the shortened text is set back into the field, which runs this watcher
		    	// again.
		    	s.delete(editStart-1, editEnd);
		        int tempSelection = editStart; 
		    	infoEdit.setText(s);
		    	infoEdit.setSelection(tempSelection);
		    }  
        }  
	};
	
}
