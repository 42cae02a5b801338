/*
 * attach() makes this the RecyclerView's layout manager, adds a LinearSnapHelper and scrolls to
 * the chosen position; after a layout that contains the chosen item, it is nudged to the exact
 * centre. Every layout and scroll step passes each child's offset from the centre to the
 * transformer. A scroll listener reports the snapped item when scrolling goes idle and it differs
 * from the last one reported. smoothScrollToPosition centres its target instead of only bringing
 * it into view.
 */
package com.zensatix.orangeday.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gallery on a RecyclerView: items snap to the centre, the centred item is reported once scrolling
 * stops, and every visible item is handed to the ItemTransformer with its distance from the centre
 * in item sizes (0 = centred, -1 = one item before).
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private ItemTransformer transformer;
    private OnItemSelectedListener listener;
    /**
     * Last reported position; -1 until attach sets it.
     */
    private int selected = -1;
    /**
     * True until the item at selected has been laid out and centred once.
     */
    private boolean pendingCenter;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /** Installs this manager on the RecyclerView and centres the item at selectedPosition. */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        selected = selectedPosition;
        pendingCenter = true;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        // This only brings the item into view; onLayoutCompleted finishes centring it.
        scrollToPosition(selectedPosition);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Only the idle state counts, after dragging and snapping have stopped.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                View centre = snapHelper.findSnapView(GalleryLayoutManager.this);
                if (centre == null) return;
                int position = getPosition(centre);
                // Repeated idle states on the same item produce no further callback.
                if (position != selected) {
                    selected = position;
                    if (listener != null) listener.onItemSelected(rv, centre, position);
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The target may not be laid out yet on early passes, so the flag stays set until it is.
        View item = pendingCenter ? findViewByPosition(selected) : null;
        if (item != null) {
            pendingCenter = false;
            int[] d = snapHelper.calculateDistanceToFinalSnap(this, item);
            // Posted so the scroll happens after the current layout pass finishes instead of
            // inside it.
            if (d != null) recyclerView.post(() -> recyclerView.scrollBy(d[0], d[1]));
        }
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int done = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return done;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int done = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return done;
    }

    /** Scrolls the item at position to the centre. */
    @Override
    public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(rv.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Distance that puts the item's centre on the parent's centre: with box 0..1000
                // and item 100..300 it is 500 - 200 = 300.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void transformChildren() {
        if (transformer == null) return;
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            // Zero-size children are skipped because the offset is divided by the size.
            if (size == 0) continue;
            float mid = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // Offset in item sizes: a 200 px item centred at 700 in a 1000 px list gives (700 -
            // 500) / 200 = 1.
            transformer.transformItem(this, child, (mid - centre) / size);
        }
    }
}
