/*
 * Draws a marker bitmap centred across the view's width with its middle at pxHeight. Only the
 * constructor taking pxHeight loads the bitmap, and onDraw stores the drawn position in static
 * fields.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obdania.moblie.R;

/**
 * 位置选择中心提示的图标
 * 
 */
public class MyIcon extends View {

	/**
	 * These fields are static, so every instance shares one bitmap, and other code can read the
	 * last drawn offsets without a reference to the view.
	 */
	public static Bitmap mBitmap;
	public static int bitmapLeft;
	public static int bitmapTop;
	/**
	 * This stays 0 when either layout constructor builds the view.
	 */
	public int pxHeight;

	public MyIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyIcon(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public MyIcon(Context context, int pxHeight) {

		super(context);
		this.pxHeight = pxHeight;

		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.position_point);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// This centres the bitmap horizontally, with its middle at pxHeight. For example, width
		// 720, bitmap 40x60 and pxHeight 500 give bitmapLeft=340 and bitmapTop=470.
		bitmapLeft = getWidth() / 2 - mBitmap.getWidth() / 2;
		bitmapTop = pxHeight - mBitmap.getHeight() / 2;
		canvas.drawBitmap(mBitmap, bitmapLeft, bitmapTop, null);

	}
}
