/*
 * Hosts four child activities in a TabHost and drives it from a bottom RadioGroup instead of the
 * TabHost's own indicators. Each tab's tag is the string form of its radio button id, so
 * onCheckedChanged can switch tabs directly from the checked id. The activity also registers
 * itself with Manager and anchors a badge on the "my" button for the unread count.
 */
package com.obdania.moblie.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseMainTabActivity;
import com.obdania.moblie.myinfo.UserInfoActivity;
import com.obdania.moblie.show.activity.GossipActivity;
import com.obdania.moblie.show.activity.MerchantSearchActivity;
import com.obdania.moblie.show.activity.ShowActivity;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.view.BadgeViewOld;

/**
 * 主界面：底部的首页、商家、发现、我的四个标签
 */
public class MainTabActivity extends BaseMainTabActivity implements RadioGroup.OnCheckedChangeListener {

	/** “我的”标签上的未读消息数 */
	public static TextView newsView;

	private TabHost mTabHost;
	private RadioGroup radioGroupTab;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main_tab);
		Manager.getInstance().addActivity(this);
		mTabHost = getTabHost();
		radioGroupTab = (RadioGroup) findViewById(R.id.radioGroupTab);
		radioGroupTab.setOnCheckedChangeListener(this);
		addTab(R.id.radio_home, ShowActivity.class);
		addTab(R.id.radio_merchant, MerchantSearchActivity.class);
		addTab(R.id.radio_find, GossipActivity.class);
		addTab(R.id.radio_my, UserInfoActivity.class);
		newsView = new BadgeViewOld(this, findViewById(R.id.radio_my));
	}

	/**
	 * 加入一个标签：标签按钮显示出来，选中第一个加入的标签
	 */
	private void addTab(int radioId, Class<?> cls) {
		// The radio id is reused as the tab tag. For example, the home tab is tagged
		// String.valueOf(R.id.radio_home), and onCheckedChanged later looks up that same tag.
		String tag = String.valueOf(radioId);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
		RadioButton radio = (RadioButton) findViewById(radioId);
		radio.setVisibility(View.VISIBLE);
		// Only the first added tab is checked. Checking it fires onCheckedChanged, and the
		// matching tag is already registered because mTabHost.addTab ran just before.
		if (radioGroupTab.getCheckedRadioButtonId() == View.NO_ID) {
			radio.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mTabHost.setCurrentTabByTag(String.valueOf(checkedId));
	}
}
