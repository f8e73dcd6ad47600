/*
 * A TextView subclass that only passes its XML attributes on to TextView and changes no behaviour.
 */
package com.changiareport.cagescapade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
