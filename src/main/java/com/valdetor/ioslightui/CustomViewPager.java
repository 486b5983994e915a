package com.valdetor.ioslightui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that takes no swipe while disabled, so pages then change only through the tabs.
 */
public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled, super is not called, so no drag starts and child views keep getting
		// touches.
		return isEnabled() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false while disabled, so the touch is not consumed.
		return isEnabled() && super.onTouchEvent(event);
	}
}
