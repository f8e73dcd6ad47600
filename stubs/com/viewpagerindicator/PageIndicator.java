// Stands in for ViewPagerIndicator's PageIndicator: the served 2.4.1 apklib does not compile against SDK 35.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * The library's interface also declares setCurrentItem and notifyDataSetChanged.
 */
public interface PageIndicator {
	void setViewPager(ViewPager view);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
