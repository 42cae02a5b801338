/*
 * The layout moves its own scrollY rather than its children. The header is laid out just above the
 * top and the footer just below the bottom, so a negative scrollY reveals the header and a
 * positive one the footer. The state field decides whether touches are intercepted, how moves are
 * clamped and which end call takes effect. setRefreshViewHolder must run before any pull works,
 * because interception is refused without a holder. Releases and end calls animate through
 * smoothTo, whose OverScroller is advanced by computeScroll on each draw.
 */
package com.zensatix.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.zensatix.refreshlayout.view.BGANormalRefreshViewHolder;

/**
 * Pull-to-refresh around one content view (list, grid, recycler). Pulling down while the content is
 * at its top shows the holder's header; released past the header height it starts refreshing and
 * calls the delegate until endRefreshing(). Pulling up while the content is at its bottom asks the
 * delegate to load more; if it agrees, the footer stays until endLoadingMore().
 */
public class BGARefreshLayout extends ViewGroup {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns true when it starts loading more; the layout then waits for endLoadingMore. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    /**
     * PULL_DOWN and PULL_UP last only while a finger drags; REFRESHING and LOADING_MORE last until
     * the matching end call.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING_MORE = 4;

    private final OverScroller scroller;
    private final int touchSlop;
    private BGARefreshLayoutDelegate delegate;
    private BGANormalRefreshViewHolder holder;
    private View content, header, footer;
    private int state = IDLE;
    /**
     * downY anchors the slop test for the whole gesture; lastY gives each move's increment.
     */
    private float downY, lastY;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder holder) {
        // Views of a previous holder are removed, so only one header and one footer are children.
        if (header != null) removeView(header);
        if (footer != null) removeView(footer);
        this.holder = holder;
        header = holder.getRefreshHeaderView();
        footer = holder.getLoadMoreFooterView();
        addView(header);
        if (footer != null) addView(footer);
    }

    /** Shows the header spinning and tells the delegate to refresh. */
    public void beginRefreshing() {
        // Without a holder nothing happens, and a second call while refreshing is ignored.
        if (state == REFRESHING || holder == null) return;
        state = REFRESHING;
        holder.changeToRefreshing();
        smoothTo(-header.getMeasuredHeight());
        if (delegate != null) delegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    public void endRefreshing() {
        if (state != REFRESHING) return;
        state = IDLE;
        holder.changeToIdle();
        smoothTo(0);
    }

    public void endLoadingMore() {
        if (state != LOADING_MORE) return;
        state = IDLE;
        smoothTo(0);
    }

    private void smoothTo(int y) {
        // Stopping any running animation first makes the new one start from the current scrollY
        // and last 250 ms.
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // Invalidating again keeps frames coming until the scroller finishes.
            invalidate();
        }
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                // The last child that is neither header nor footer becomes the content and stays
                // cached.
                if (v != header && v != footer) content = v;
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        // Header and footer take their natural height; only the content is forced to the layout's
        // full size.
        int wrapH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v == content()) v.measure(exactW, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            else v.measure(exactW, wrapH);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (content() != null) content.layout(0, 0, w, h);
        if (header != null) header.layout(0, -header.getMeasuredHeight(), w, 0);
        if (footer != null) footer.layout(0, h, w, h + footer.getMeasuredHeight());
        // A refresh begun before the first layout gets its header height now.
        if (state == REFRESHING && getScrollY() == 0) {
            scroller.forceFinished(true);
            scrollTo(0, -header.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (holder == null || content() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE) break;
                float dy = ev.getY() - downY;
                // A downward drag beyond touchSlop counts only when the content cannot scroll
                // further up. The upward case also needs a footer and content that cannot scroll
                // down.
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    state = PULL_DOWN;
                } else if (dy < -touchSlop && footer != null && !content.canScrollVertically(1)) {
                    state = PULL_UP;
                } else {
                    break;
                }
                // Resetting lastY here keeps the first handled move from jumping by the slop
                // distance.
                lastY = ev.getY();
                scroller.forceFinished(true);
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows half the finger movement: a 100 px drag down lowers scrollY
                // by 50.
                float y = getScrollY() - (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state == PULL_DOWN) {
                    // With a 120 px header, scrollY stays within -240..0, and the holder shows the
                    // release state once all 120 px are visible.
                    scrollTo(0, (int) Math.min(0, Math.max(y, -2 * header.getHeight())));
                    if (-getScrollY() >= header.getHeight()) holder.changeToReleaseRefresh();
                    else holder.changeToIdle();
                } else if (state == PULL_UP) {
                    scrollTo(0, (int) Math.max(0, Math.min(y, footer.getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN) {
                    state = IDLE;
                    // A release with the header fully shown starts refreshing; otherwise the
                    // header slides back.
                    if (-getScrollY() >= header.getHeight()) beginRefreshing();
                    else smoothTo(0);
                } else if (state == PULL_UP) {
                    // With a 100 px footer, a release at scrollY 50 or more asks the delegate.
                    boolean far = getScrollY() >= footer.getHeight() / 2;
                    state = IDLE;
                    if (far && delegate != null && delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
                        // The state turns LOADING_MORE only after the delegate returns true, so
                        // endLoadingMore takes effect only after that return.
                        state = LOADING_MORE;
                        smoothTo(footer.getHeight());
                    } else {
                        smoothTo(0);
                    }
                }
                break;
        }
        // Every event is consumed, so the later events of a gesture keep arriving here.
        return true;
    }
}
