/*
 * An ImageView that crops its picture to fill, and measures itself at least one and a half screen
 * widths wide, or wider when needed to keep the picture's aspect ratio at the measured height.
 */
package com.changiareport.cagescapade.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HorizontalImageView extends ImageView {

	public HorizontalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * Wider than the screen (at least one and a half times), so the parallax page can scroll it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		// The height keeps the value the parent's measure spec gave; only the width is replaced.
		int width = getResources().getDisplayMetrics().widthPixels * 3 / 2;
		Drawable d = getDrawable();
		// The positive-height test avoids dividing by zero. Example: a 720-pixel screen gives
		// 1080; a 1200x600 picture at height 400 needs 800, so 1080 stays.
		if (d != null && d.getIntrinsicHeight() > 0)
			width = Math.max(width, height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
		setMeasuredDimension(width, height);
	}
}
