/*
 * A ListView that measures itself tall enough for every row, for use inside a scrolling parent.
 */
package com.changiareport.cagescapade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WrappedListView extends ListView {

	public WrappedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The large AT_MOST size makes ListView sum all row heights rather than scroll.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
