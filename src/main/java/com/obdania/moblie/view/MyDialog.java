/*
 * Configurable dialog: each constructor picks a layout and a mode (common, one-button, two-button,
 * pay-password, coupon list or city list) and stores texts and listeners. onCreate sets the
 * inflated view as content, runs initCommonView for common dialogs or initViews otherwise, and
 * then sizes the window to the screen width minus 80 px. Button taps go to MyDialogListener and
 * list taps go to ListViewListener. The dialog never dismisses itself, so callers close it from
 * their listener. ListAdapter reads cityList or couponList depending on isCity, so the list
 * constructor used decides which list must be non-null.
 */
package com.obdania.moblie.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

public class MyDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button okBtn;
	private Button cancleBtn;
	private Button closeBtn;
	private Activity mContext;
	private TextView titleText, detailText, tv_forget_password;
	private EditText payMoneyEdit;
	public EditText payPassEdit;
	private View customView;
	private MyDialogListener listener; // 接口
	private ListViewListener itemListener; // listview接口
	private boolean isListView, isOneButton, isCity = false, isCommonDialog = false, isPayPwd;
	private ListAdapter listAdapter;
	private String detailStr, titleStr = "", btnTitleStr = "", okString = "", cancleString = "";
	private ArrayList<CouponBean> couponList;
	private ArrayList<String> cityList;
	private ListView myListView;

	public interface MyDialogListener {
		void onClick(View view); // 确定
	}

	public interface ListViewListener {
		void onClick(View view, int position);
	}

	/**
	 * Forces one-button mode, so initViews wires only closeBtn in the relogin layout.
	 */
	public MyDialog(Context context, int theme, String titleS, String detailS, MyDialogListener listener) {// 普通Dialog
		super(context, theme);
		this.listener = listener;
		this.detailStr = detailS;
		this.titleStr = titleS;
		mContext = (Activity) context;
		isOneButton = true;
		customView = getLayoutInflater().inflate(R.layout.activity_relogin_dialog, null);// 取得页面布局对象
	}

	/**
	 * Only this constructor sets isCommonDialog. That makes onCreate use initCommonView instead
	 * of initViews.
	 */
	public MyDialog(Context context, int theme, String titleS, String detailS, MyDialogListener listener, boolean isCommon,
			boolean isOneBtn, boolean t) {// 普通Dialog 确定和取消按钮
		// Here isOneBtn is read only by initCommonView: when true it hides cancel and shows the
		// title.
		super(context, theme);
		this.listener = listener;
		this.titleStr = titleS;
		this.detailStr = detailS;
		mContext = (Activity) context;
		isCommonDialog = isCommon;
		isOneButton = isOneBtn;
		customView = getLayoutInflater().inflate(R.layout.activity_common_dialog, null);// 取得页面布局对象
	}

	/**
	 * Like the next constructor, but also stores closeBtnStr, which initViews applies to closeBtn
	 * only in one-button mode and only when it is non-empty.
	 */
	public MyDialog(Context context, int theme, String titleString, String closeBtnStr, String detailS, MyDialogListener listener,
			boolean isOneButton, boolean isPay) {// 普通Dialog一个标题 一个提示
		super(context, theme);
		this.listener = listener;
		this.detailStr = detailS;
		this.titleStr = titleString;
		mContext = (Activity) context;
		this.isOneButton = isOneButton;
		this.isPayPwd = isPay;
		this.btnTitleStr = closeBtnStr;
		if (isOneButton)
			customView = getLayoutInflater().inflate(R.layout.activity_my_onedialog, null);// 取得页面布局对象
		else
			customView = getLayoutInflater().inflate(R.layout.activity_my_dialog, null);// 取得页面布局对象
	}

	/**
	 * isOneButton picks the one-button layout; isPay matters only in two-button mode, where it
	 * reveals the forgot-password link.
	 */
	public MyDialog(Context context, int theme, String titleString, String detailS, MyDialogListener listener, boolean isOneButton,
			boolean isPay) {// 普通Dialog一个标题 一个提示
		super(context, theme);
		this.listener = listener;
		this.detailStr = detailS;
		this.titleStr = titleString;
		mContext = (Activity) context;
		this.isOneButton = isOneButton;
		this.isPayPwd = isPay;
		if (isOneButton)
			customView = getLayoutInflater().inflate(R.layout.activity_my_onedialog, null);// 取得页面布局对象
		else
			customView = getLayoutInflater().inflate(R.layout.activity_my_dialog, null);// 取得页面布局对象
	}

	/**
	 * The custom labels are applied only in two-button mode and only when both are non-empty;
	 * otherwise the layout's labels stay.
	 */
	public MyDialog(Context context, int theme, String titleS, String detailS, String okBtnString, String cancleBtnString,
			MyDialogListener listener, boolean isOneButton) {
		super(context, theme);
		this.listener = listener;
		this.detailStr = detailS;
		this.titleStr = titleS;
		mContext = (Activity) context;
		this.isOneButton = isOneButton;
		this.okString = okBtnString;
		this.cancleString = cancleBtnString;
		if (isOneButton)
			customView = getLayoutInflater().inflate(R.layout.activity_my_onedialog, null);// 取得页面布局对象
		else
			customView = getLayoutInflater().inflate(R.layout.activity_coupon_dialog, null);// 取得页面布局对象
	}

	/**
	 * Coupon list mode: isCity stays false, so the adapter reads couponList, and taps go to the
	 * item listener because MyDialogListener stays null.
	 */
	public MyDialog(Context context, int theme, String titleS, ArrayList<CouponBean> couponArray, ListViewListener listener) {// listview
		super(context, theme);
		this.itemListener = listener;
		this.titleStr = titleS;
		mContext = (Activity) context;
		isListView = true;
		this.couponList = couponArray;
		customView = getLayoutInflater().inflate(R.layout.activity_listviewdialog, null);// 取得页面布局对象
	}

	/**
	 * City list mode: isCity set to true makes the adapter read cityList instead of couponList.
	 */
	public MyDialog(Context context, int theme, String titleString, ArrayList<String> cityNameList, ListViewListener listener,
			boolean isCitySelect) {// city listview
		super(context, theme);
		this.itemListener = listener;
		this.titleStr = titleString;
		mContext = (Activity) context;
		isListView = true;
		this.isCity = isCitySelect;
		this.cityList = cityNameList;
		customView = getLayoutInflater().inflate(R.layout.activity_listviewdialog, null);// 取得页面布局对象
	}

	public View getCustomView() {
		return customView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);
		// The content view is set first because both init methods look up views by id inside it.
		if (!isCommonDialog)
			initViews();
		else
			initCommonView();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
		// A 1080 px wide screen gives a 1000 px wide dialog.
		params.width = display.getWidth() - 80; // 宽度为屏幕宽度减去80像素
		dialogWindow.setAttributes(params);
		// payMoneyEdit is non-null only when initViews found that id in the inflated layout; the
		// common path never looks it up.
		if (payMoneyEdit != null)
			CommonUtil.confineInputMoney(payMoneyEdit);// 限制只输入两位小数
	}

	private void initCommonView() {
		detailText = (TextView) findViewById(R.id.detailText);
		detailText.setText(detailStr);
		okBtn = (Button) findViewById(R.id.okBtn);
		cancleBtn = (Button) findViewById(R.id.cancleBtn);
		okBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titleText);
		// One-button mode hides cancel and shows the title; two-button mode leaves the title's
		// layout visibility and gives the buttons left and right backgrounds.
		if (isOneButton) {
			cancleBtn.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(titleStr);// 标题
		} else {
			cancleBtn.setBackgroundResource(R.drawable.dialog_btn_left);
			okBtn.setBackgroundResource(R.drawable.dialog_btn_right);
		}
	}

	private void initViews() {
		detailText = (TextView) findViewById(R.id.detailText);
		titleText = (TextView) findViewById(R.id.titleText);
		// Layouts without these ids make findViewById return null, and the fields stay null.
		payPassEdit = (EditText) findViewById(R.id.payPassEdit);
		payMoneyEdit = (EditText) findViewById(R.id.payMoneyEdit);
		detailText.setText(detailStr);
		titleText.setText(titleStr);
		if (isListView) {
			myListView = (ListView) findViewById(R.id.listView);
			listAdapter = new ListAdapter(mContext);
			myListView.setAdapter(listAdapter);
			myListView.setOnItemClickListener(this);
			// The adapter is attached before notifying, so the list draws rows from whichever list
			// isCity selects.
			listAdapter.notifyDataSetChanged();

		} else {
			if (isOneButton) {
				closeBtn = (Button) findViewById(R.id.closeBtn);
				// An empty btnTitleStr, the default from the other constructors, keeps the
				// layout's label.
				if (!StringHelper.isEmpty(btnTitleStr))
					closeBtn.setText(btnTitleStr);
				closeBtn.setOnClickListener(this);
			} else {
				if (isPayPwd) {
					tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
					tv_forget_password.setVisibility(View.VISIBLE);
					tv_forget_password.setOnClickListener(this);// 忘记密码
				}
				okBtn = (Button) findViewById(R.id.okBtn);
				cancleBtn = (Button) findViewById(R.id.cancleBtn);
				okBtn.setOnClickListener(this);
				cancleBtn.setOnClickListener(this);
				// Both labels must be non-empty, or neither is changed, so the buttons never show
				// a mix of custom and default text.
				if (!StringHelper.isEmpty(okString) && !StringHelper.isEmpty(cancleString)) {
					okBtn.setText(okString);
					cancleBtn.setText(cancleString);
				}

			}
		}
	}

	@Override
	public void onClick(View view) {
		// Every wired button or link forwards the tapped view unchanged, so the listener tells
		// them apart by id and dismisses the dialog itself.
		listener.onClick(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id equals the position because getItemId returns the position.
		itemListener.onClick(view, (int) id);
	}

	/**
	 * Reads the outer dialog's isCity, cityList and couponList on every call, so a change to those
	 * lists shows after notifyDataSetChanged.
	 */
	class ListAdapter extends BaseAdapter {
		Context mContext;

		public ListAdapter(Activity context) {
			mContext = context;
		}

		public int getCount() { // 数量
			// Only the list that matches isCity is read, so it must be non-null when the adapter
			// is attached.
			return isCity ? cityList.size() : couponList.size();
		}

		public Object getItem(int position) { // 返回的对象，item
			return (isCity ? cityList.get(position) : couponList.get(position));
		}

		public long getItemId(int position) { // ID
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {// 内容显示，重点
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_listview_item, parent, false);
				viewHolder.couponText = (TextView) convertView.findViewById(R.id.couponText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Even rows get one shade and odd rows the other, and the colour is set on every bind
			// so recycled rows never keep an old colour.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#f4f1f0"));// 更换背景色
			} else {
				convertView.setBackgroundColor(Color.parseColor("#e8e2da"));// 更换背景色
			}

			// A null list leaves the recycled row's previous text in place.
			if (isCity && cityList != null) {// 如果是城市的话
				viewHolder.couponText.setText(cityList.get(position));
			} else if (couponList != null) {
				viewHolder.couponText.setText(couponList.get(position).getCouponInfo());
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's text view in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder { // listitem
		TextView couponText;
	}
}
