// Stands in for the SlidingUpPanel library's layout: no served version has setShadowDrawable(Drawable).
// Child 0 is the content; child 1 is the panel, shown at its minHeight (default 68dp) and slid up by a tap or drag.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {
	private final float density;
	private final int touchSlop;
	private Drawable shadow;
	private float anchorPoint;
	private PanelSlideListener listener;
	private float slideOffset;
	private boolean inHandle;
	private boolean dragging;
	private float downY;
	private float downOffset;

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShadowDrawable(Drawable drawable) {
		shadow = drawable;
		invalidate();
	}

	public void setAnchorPoint(float anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	private View panel() {
		return getChildAt(1);
	}

	/**
	 * The collapsed height is the panel's minHeight, falling back to 68dp, whereas the library
	 * takes it from its own panel-height attribute or setter, with the same 68dp default.
	 */
	private int collapsedHeight() {
		int height = panel().getMinimumHeight();
		return height > 0 ? height : (int) (68 * density);
	}

	private int range() {
		return Math.max(1, panel().getMeasuredHeight() - collapsedHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height - collapsedHeight()), MeasureSpec.EXACTLY));
		panel().measure(exactWidth, getChildMeasureSpec(heightMeasureSpec, 0, panel().getLayoutParams().height));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View content = getChildAt(0);
		content.layout(0, 0, r - l, content.getMeasuredHeight());
		int top = (int) (b - t - collapsedHeight() - range() * slideOffset);
		panel().layout(0, top, r - l, top + panel().getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null) {
			shadow.setBounds(0, panel().getTop() - (int) (4 * density), getWidth(), panel().getTop());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			inHandle = ev.getY() >= panel().getTop() && ev.getY() < panel().getTop() + collapsedHeight();
			dragging = false;
			downY = ev.getY();
			downOffset = slideOffset;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && inHandle && Math.abs(ev.getY() - downY) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!inHandle) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				slideTo(downOffset + (downY - ev.getY()) / range());
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float target;
			if (dragging) {
				target = slideOffset > 0.5f ? 1 : 0;
				if (anchorPoint > 0 && Math.abs(slideOffset - anchorPoint) < Math.abs(slideOffset - target)) {
					target = anchorPoint;
				}
			} else {
				target = slideOffset > 0 ? 0 : anchorPoint > 0 ? anchorPoint : 1;
			}
			slideTo(target);
			if (listener != null) {
				if (target == 0) {
					listener.onPanelCollapsed(panel());
				} else if (target == 1) {
					listener.onPanelExpanded(panel());
				} else {
					listener.onPanelAnchored(panel());
				}
			}
		}
		return true;
	}

	/**
	 * The offset is set at once and applied on the next layout pass, with no settling animation,
	 * whereas the library animates the panel to where a drag or tap leaves it.
	 */
	private void slideTo(float offset) {
		slideOffset = Math.max(0, Math.min(1, offset));
		requestLayout();
		invalidate();
		if (listener != null) {
			listener.onPanelSlide(panel(), slideOffset);
		}
	}
}
