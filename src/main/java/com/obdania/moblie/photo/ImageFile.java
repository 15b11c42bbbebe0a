/*
 * Shows a grid of photo folders from FolderAdapter under a "photo" title, with layout, widgets and
 * strings looked up by name through Res instead of R. The activity is added to
 * PublicWay.activityList and to Manager. The cancel button and the back key both just finish it.
 */
package com.obdania.moblie.photo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obdania.moblie.base.BaseSystemBarTintGreyActivity;
import com.obdania.moblie.photo.adapter.FolderAdapter;
import com.obdania.moblie.photo.util.PublicWay;
import com.obdania.moblie.photo.util.Res;
import com.obdania.moblie.utils.Manager;

public class ImageFile extends BaseSystemBarTintGreyActivity {
	private Context mContext;
	private TextView titleText;

	private FolderAdapter folderAdapter;
	private Button bt_cancel;
	private GridView mGridView;

	@Override
	protected void initView() {
		mContext = this;
		PublicWay.activityList.add(this);
		Manager.getInstance().addActivity(this);
		setContentView(Res.getLayoutID("plugin_camera_image_file"));
		bt_cancel = (Button) findViewById(Res.getWidgetID("cancel"));
		mGridView = (GridView) findViewById(Res.getWidgetID("fileGridView"));

		initValue();
	}

	private void initValue() {
		folderAdapter = new FolderAdapter(this);
		bt_cancel.setOnClickListener(new CancelListener());
		mGridView.setAdapter(folderAdapter);
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(Res.getWidgetID("headerTitle"));
		titleText.setText(Res.getString("photo"));
	}

	private class CancelListener implements View.OnClickListener {// 取消按钮的监听

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// True is returned for every key code, so only back has an effect and no key reaches the
		// base activity's own handling.
		return true;
	}

}
