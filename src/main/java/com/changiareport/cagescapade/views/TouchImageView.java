/*
 * An ImageView subclass that only forwards its XML attributes and adds no behaviour of its own.
 */
package com.changiareport.cagescapade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
