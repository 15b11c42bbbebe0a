/*
 * Searches for members using the text typed into one box, with the search type chosen by the
 * control that started it. The search icon, the telephone label and the keyboard search or Enter
 * action all search with type "1"; the trend label uses "2" and labelText uses "3". Each search
 * builds a fresh SearchBookMemberAdapter from the request code, the text and the type. It then
 * binds the adapter to the pull-to-refresh list and hides the keyboard.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.SearchBookMemberAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

/**
 * 功能描述：  添加君子
 */
public class SearchGentlemanActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private TextView titleText, teleSearch, trendSearch, labelSearch;
	private EditText search;
	private ImageView search_tb;
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private SearchBookMemberAdapter gentleBookAdapter;
	private String searchStr;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_search_gentleman);

		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		search = (EditText) findViewById(R.id.search_ex);
		search_tb = (ImageView) findViewById(R.id.search_tb);
		teleSearch = (TextView) findViewById(R.id.telephoneText);
		trendSearch = (TextView) findViewById(R.id.trendText);
		labelSearch = (TextView) findViewById(R.id.labelText);
		setValue();
		viewClickListener();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText(getString(R.string.add_gentleman));

	}

	/**
	 * 
	 * 方法功能: 设置点击和搜索监听
	 */
	private void viewClickListener() {
		teleSearch.setOnClickListener(this);
		trendSearch.setOnClickListener(this);
		labelSearch.setOnClickListener(this);
		search_tb.setOnClickListener(this);
		search.setOnEditorActionListener(mOnEditorListener);
	}

	/**
	 * 
	 * 方法功能:设置数据
	 */
	private void setValue() {
		// Only opens the soft keyboard on the search box so typing can start at once.
		CommonUtil.showSoftInput(mContext, search);
	}

	/**
	 * 
	 * 方法功能: 搜索 @param searchType 搜索类型
	 */
	private void getSearchResult(String searchType) {
		searchStr = search.getText().toString().trim();
		// The text is trimmed first, so input of only spaces gets the error toast and leaves any
		// earlier result list in place.
		if (StringHelper.isEmpty(searchStr)) {
			Manager.getInstance().toastInfo(getString(R.string.search_error));
		} else {
			// Every search builds a new adapter that replaces the previous one, so results are
			// never merged; setView is given false as its refresh flag.
			gentleBookAdapter = new SearchBookMemberAdapter(
					SearchGentlemanActivity.this, "0047", searchStr, searchType);
			gentleBookAdapter.setView(false, listView, refreshLayout);
			gentleBookAdapter.notifyDataSetChanged();
			CommonUtil.hideSoftInput(mContext);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_tb:
		case R.id.telephoneText:
			getSearchResult("1");
			break;
		case R.id.trendText:
			getSearchResult("2");
			break;
		case R.id.labelText:
			getSearchResult("3");
			break;
		default:
			break;
		}
	}

	private TextView.OnEditorActionListener mOnEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Java precedence makes this the search action, or else a non-null event whose key is
			// Enter; returning true consumes the event, and any other action returns false and is
			// left to default handling.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null)
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				getSearchResult("1");
				return true;
			}
			return false;
		}
	};
}
