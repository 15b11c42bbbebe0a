/*
 * Lets a logged-in user submit a text report of up to 200 characters, tagged with the device
 * position. Pressing submit stores the encoded, trimmed text in content and, if it is not empty,
 * calls locationGPS. locationGPS starts a Baidu location client, and its first callback sends
 * longitude, latitude and content through IssueGossipTask, then unregisters and stops the client.
 * The loading dialog is closed in each branch of the location callback and in the task callback.
 * On "0000" the server message is shown and the activity finishes.
 */
package com.obdania.moblie.show.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.IssueGossipTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.umeng.analytics.MobclickAgent;

/**
 * @classname : IssueGossipActivity
 * @description : 爆料
 */
public class IssueGossipActivity extends Activity implements View.OnClickListener {

	TextView titleText;
	ImageView btnBack;
	EditText discloseGossip;
	Button submitGossip;

	String strDiscloseGossip;
	/**
	 * Filled from the location fix just before the task runs. They stay "" until then.
	 */
	String longitude = "";
	String latitude = "";

	/**
	 * Set in onClick before locationGPS starts; the location callback reads it when it sends the
	 * report.
	 */
	String content;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issuegossip);

		init();
		onclick();
		onview();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		Manager.getInstance().addActivity(this);

		btnBack = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.title_text);

		discloseGossip = (EditText) findViewById(R.id.disclose_gossip);
		submitGossip = (Button) findViewById(R.id.submit_gossip);
		// 限制输入内容的长度
		discloseGossip.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
	}

	/**
	 * 点击监听事件
	 */
	private void onclick() {
		btnBack.setOnClickListener(this);
		submitGossip.setOnClickListener(this);
	}

	/**
	 * 数据填充
	 */
	private void onview() {
		titleText.setText(R.string.gossip_once);
	}

	/**
	 * 百度定位获取位置信息，定位成功后提交爆料
	 */
	 public void locationGPS(){
		 // A new client is made on each submit, so each tap with valid text starts its own
		 // location request.
		 LocationClient mLocationClient = new LocationClient(
					getApplicationContext());
			BDLocationListener myListener = new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						// A network-failure fix sends nothing. It only closes the dialog and tells
						// the user there is no network.
						if (location.getLocType() == BDLocation.TypeNetWorkException) {
							CommonUtil.onfinishDialog();
							Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
						} else {
							longitude = String.valueOf(location.getLongitude());
							latitude = String.valueOf(location.getLatitude());
							// Arguments are longitude, latitude, the encoded content and three
							// empty strings.
							new IssueGossipTask(new Callback<CommonBean>() {
								
								@Override
								public void onFinish(CommonBean t) {
									CommonUtil.onfinishDialog();
									if (t!=null) {
										String code = t.getCode();
										String msg = t.getMsg();
										// Only "0000" shows the message and closes the page. Other
										// codes or a null result just close the dialog and leave
										// the text for another try.
										if ("0000".equals(code)) {
											Manager.getInstance().toastInfo(msg);
											finish();
										}
									}
								}
							}, context).execute(longitude,latitude,content,"","","");
						}

					} else {
						CommonUtil.onfinishDialog();
					}
					// The listener removes itself and stops the client after the first result.
					// Without this, the 5000 ms scan span would keep sending callbacks and repeat
					// the submission.
					if (mLocationClient != null) {
						mLocationClient.unRegisterLocationListener(this);
						mLocationClient.stop();
					}
				}

			};

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setScanSpan(5000);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit_gossip:
			// When isLogined returns false, nothing else happens here.
			if (CommonUtil.isLogined(IssueGossipActivity.this)) {
				CommonUtil.onCreateDialog(IssueGossipActivity.this, getString(R.string.publish_content));
				// The emptiness check runs on the encoded result of the trimmed text.
				content = Manager.getInstance().encode(discloseGossip.getText().toString().trim());
				if ("".equals(content)) {
					CommonUtil.onfinishDialog();
					Manager.getInstance().toastInfo(getString(R.string.content_not_null));
				} else {
					locationGPS();
					CommonUtil.onCreateDialog(IssueGossipActivity.this, getString(R.string.publish_content));
				}
			}
			break;

		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page, and the event is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK     //按下返回键时关闭页面
        ) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
