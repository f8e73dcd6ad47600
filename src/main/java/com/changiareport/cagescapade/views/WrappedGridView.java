/*
 * A GridView that measures tall enough to show every row inside a scrolling parent, and that
 * passes touches on to its parent when it has no item listener.
 */
package com.changiareport.cagescapade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class WrappedGridView extends GridView {

	public WrappedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets GridView measure all rows; the shift by two keeps the size
		// within the bits a MeasureSpec holds.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/**
	 * A grid without an item listener (the planner row's tags) leaves the touch to the row.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getOnItemClickListener() == null)
			return false;
		return super.onTouchEvent(ev);
	}
}
