/*
 * Stand-in for the Baidu map SDK's MapView (stubs/sdk): a plain FrameLayout with a plain
 * background, usable from layout XML or code. It holds the overlays, the old-API MapController
 * and the new-API BaiduMap, which only record state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();
	private final BaiduMap map = new BaiduMap();
	private boolean zoomControls;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The listener (unused by the stand-in) may be null. */
	public void regMapViewListener(BMapManager manager, Object listener) {
	}

	/**
	 * Both zoom-control calls only record a flag; no controls are drawn.
	 */
	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * These lifecycle calls do nothing here; in the Baidu SDK they pause, resume and release the
	 * map's rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/** The old API's onDestroy. */
	public void destroy() {
	}
}
