/*
 * Gender-choice dialog: either constructor inflates the same layout, onCreate sets it as content
 * and wires the views, and taps on the two text labels go to the caller's listener, which tells
 * them apart by view id. The dialog does not dismiss itself on a tap.
 */
package com.obdania.moblie.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;

public class MyManDiakong extends Dialog implements View.OnClickListener { // 选择男女

	private ImageView manImg, womanImg;
	private Activity mContext;
	private TextView manTv, womanTv;
	private View customView;
	private MyDialogListener listener; // 接口
	private String detailStr;

	public interface MyDialogListener {// dialong 点击
		void onClick(View view); // 确定
	}

	/**
	 * The only constructor that stores a listener.
	 */
	public MyManDiakong(Context context, int theme, String detailS, MyDialogListener listener) {// 普通Dialog
		super(context, theme);
		this.listener = listener;
		this.detailStr = detailS;
		customView = getLayoutInflater().inflate(R.layout.my_man_dialong, null);// 取得页面布局对象
	}

	public MyManDiakong(Context context) {
		super(context);
		customView = getLayoutInflater().inflate(R.layout.my_man_dialong, null);// 取得页面布局对象
	}

	public View getCustomView() {
		return customView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);
		initViews();
	}

	private void initViews() {// 初始化控件以及监听事件
		manTv = (TextView) findViewById(R.id.man_tv);
		manImg = (ImageView) findViewById(R.id.man_img);
		womanTv = (TextView) findViewById(R.id.woman_tv);
		womanImg = (ImageView) findViewById(R.id.woman_img);
		// Only the two labels get click listeners; the images are looked up but taps on them reach
		// no listener through this class.
		manTv.setOnClickListener(this);
		womanTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// A dialog made without a listener only shows the choice.
		if (listener != null) {
			listener.onClick(view);
		}
	}
}
