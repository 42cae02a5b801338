/*
 * A ViewPager whose swiping can be switched off. While scrollble is false, it consumes touches
 * without paging and never intercepts them, so child views still receive their events.
 */
package com.zensatix.orangeday.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BanSlidingViewPage extends ViewPager {

	private boolean scrollble = true;
	private int offscreenPageLimit = 0;

	public BanSlidingViewPage(Context context) {
		super(context);
	}

	public BanSlidingViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.scrollble) {
			return super.onTouchEvent(event);
		}else{
			// Reporting the event as consumed, without passing it to the pager, blocks page
			// dragging.
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!this.scrollble) {
			// Returning false leaves touches to child views instead of claiming them for a swipe.
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		super.setOffscreenPageLimit(limit);
		this.offscreenPageLimit = limit;
	}

	public boolean isScrollble() {
		return scrollble;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}
}
