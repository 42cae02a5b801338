/*
 * Scrolls the layout itself horizontally to show the menu child placed just past the right edge:
 * scrollX 0 is closed and scrollX equal to the menu width is fully open. Touch handling tells a
 * child tap from a horizontal drag using the touch slop. A drag moves scrollX directly, while
 * release and open/close animate it through the OverScroller, which computeScroll advances each
 * frame. The nested listener closes other open rows when a new touch starts.
 */
package com.zensatix.orangeday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List item whose first child is the content and whose second child is a menu (e.g. a delete
 * button) laid out to its right. Swiping left reveals the menu, swiping right or tapping the
 * content hides it again. OnSwipeItemTouchListener on the RecyclerView closes an open item when
 * another one is touched.
 */
public class SwipeItemLayout extends ViewGroup {
    private final OverScroller scroller;
    private final int touchSlop;
    /**
     * downX and downY mark where the gesture began for the slop test; lastX is the previous move
     * position, used for incremental drag deltas.
     */
    private float downX, downY, lastX;
    /**
     * True once a horizontal drag has been recognised in the current gesture; cleared on each down
     * and on up or cancel.
     */
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth() {
        // Zero without a menu child, so open() scrolls to 0 and a drag is clamped to 0.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public boolean isOpen() {
        // Any positive scroll counts as open, including a partial drag or an animation still
        // running.
        return getScrollX() > 0;
    }

    public void open() {
        smoothTo(menuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    private void smoothTo(int x) {
        // Stops any animation already running so the new one starts from the current scrollX.
        scroller.forceFinished(true);
        // Moves by the remaining distance over 200 ms, e.g. from 30 to a 120 px menu width is a
        // scroll of 90.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Repeats on each frame until the scroller reports that it is done; invalidate schedules
        // the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The content is measured first to find the row size, then measured again exactly at that
        // size so it fills the row and fixes the height the menu must match.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int w = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int h = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        int exactH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), exactH);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            LayoutParams lp = menu.getLayoutParams();
            // An explicit pixel width on the menu is honoured; otherwise the menu may take up to
            // the row width.
            int menuSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
            menu.measure(menuSpec, exactH);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        // The menu starts at x = w, outside the visible area until scrollX grows.
        getChildAt(0).layout(0, 0, w, b - t);
        if (getChildCount() > 1) getChildAt(1).layout(w, 0, w + menuWidth(), b - t);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onTouchEvent clears dragging on up, so the value from before dispatch is what tells a
        // tap apart from the end of a drag.
        boolean wasDragging = dragging;
        boolean handled = super.dispatchTouchEvent(ev);
        // A tap on the menu runs its action (posted by the menu view); the item closes behind it.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !wasDragging && isOpen()
                && ev.getX() >= getWidth() - getScrollX()) {
            // Snaps shut at once instead of animating, after the menu has received the up event.
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A tap on the content of an open item only closes it.
                if (isOpen() && ev.getX() < getWidth() - getScrollX()) {
                    // Intercepting the down keeps the content from receiving the tap, so it is not
                    // also clicked.
                    close();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a move that is larger than the slop and more horizontal than vertical
                // becomes a swipe; mostly vertical moves are left to the list for scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Stops the parent list from taking over the rest of this gesture for its own
                    // scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Needed when no child took the down event, because the events then come straight
                // here without passing the intercept check.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (dragging) {
                    // A finger moving left (negative delta) increases scrollX, clamped to 0..menu
                    // width: scrollX 50 with a move of -20 gives 70.
                    int x = (int) (getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settles on the nearer side: with a 120 px menu, a release at 61 opens and
                    // one at 60 closes.
                    if (getScrollX() > menuWidth() / 2) open();
                    else close();
                }
                dragging = false;
                break;
        }
        // Consuming every event keeps the rest of the gesture arriving here.
        return true;
    }

    /**
     * Closes any open item of the RecyclerView when a touch starts outside it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The row under the finger is left to its own handling; every other open
                // SwipeItemLayout child is closed.
                View touched = rv.findChildViewUnder(e.getX(), e.getY());
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View child = rv.getChildAt(i);
                    if (child != touched && child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                        ((SwipeItemLayout) child).close();
                    }
                }
            }
            // Never intercepts, so the touch still reaches the rows and the list.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
