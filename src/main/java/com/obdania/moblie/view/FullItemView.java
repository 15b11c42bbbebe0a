/*
 * Sizes the view's height to the bitmap's aspect ratio at its measured width, posting the work so
 * measurement has happened before the bitmap is set.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FullItemView extends ImageView {

	public FullItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(final Bitmap bitmap) {
		post(new Runnable() {
			public void run() {
				// The parent must be a LinearLayout, or this cast throws.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
				float width = getMeasuredWidth();
				// Float division keeps the ratio exact: width 720 with a 1000x500 bitmap gives a
				// height of 360.
				layoutParams.height = (int) (width / bitmap.getWidth() * bitmap.getHeight());
				setLayoutParams(layoutParams);
				invalidate();
				FullItemView.super.setImageBitmap(bitmap);
			}
		});
	}

}
