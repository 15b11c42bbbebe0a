/*
 * Draws the image with its own radius on each of the four corners, taken from XML attributes. Each
 * draw clips the canvas to a rounded rectangle of the view's current size, using these radii,
 * before the normal ImageView drawing. Corners whose attribute is missing stay square.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdania.moblie.R;

/**
 * 圆角图片：四个角的圆角半径分别由sriv_left_top_corner_radius等属性设置
 */
public class SelectableRoundedImageView extends ImageView {

	/** 左上、右上、右下、左下 */
	private float[] mRadii = new float[8];
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
		// addRoundRect takes an x and a y radius for each corner, in the order top-left,
		// top-right, bottom-right, bottom-left. Each attribute fills both slots of its corner, so
		// every corner is a quarter circle, and an attribute that is missing gives 0.
		mRadii[0] = mRadii[1] = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		mRadii[2] = mRadii[3] = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		mRadii[4] = mRadii[5] = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		mRadii[6] = mRadii[7] = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		// The TypedArray goes back to the system once the four values have been copied into
		// mRadii.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// The rectangle is rebuilt on each draw, so the clip always follows the view's current
		// size after any resize.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
