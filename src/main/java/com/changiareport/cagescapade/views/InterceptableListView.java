/*
 * A ListView subclass that only forwards its XML attributes and leaves ListView's behaviour
 * unchanged.
 */
package com.changiareport.cagescapade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InterceptableListView extends ListView {

	public InterceptableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
