// Stands in for ViewPagerIndicator's dots: the served 2.4.1 apklib does not compile against SDK 35.
// One dot per page, the current one filled; page events go on to the app's listener.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	/**
	 * XML attributes such as radius and colors are ignored here; the library reads them from its
	 * styleable attributes.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setPageColor(int pageColor) {
		pagePaint.setColor(pageColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	/**
	 * There is no adapter check here, so a pager without one just gives zero dots; the library
	 * throws IllegalStateException instead.
	 */
	@Override
	public void setViewPager(ViewPager view) {
		pager = view;
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		requestLayout();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int count() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + count() * 3 * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float spacing = 3 * radius;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2 + spacing / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = x + i * spacing;
			canvas.drawCircle(cx, y, radius, i == currentPage ? fillPaint : pagePaint);
			if (strokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, y, radius - strokePaint.getStrokeWidth() / 2, strokePaint);
			}
		}
	}

	/**
	 * This only forwards the event; the library also moves the filled dot along with the scroll
	 * unless snap is set.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
