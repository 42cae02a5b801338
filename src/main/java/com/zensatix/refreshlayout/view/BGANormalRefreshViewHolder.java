/*
 * Builds two identical rows, a small spinner followed by grey text, and uses one as the
 * pull-to-refresh header and the other as the load-more footer. The three changeTo methods switch
 * the header's text and its spinner's visibility. The footer's text is set once and never changes.
 * The constructor ends by calling changeToIdle, so the header starts with its spinner hidden and
 * the pull text shown.
 */
package com.zensatix.refreshlayout.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensatix.orangeday.R;

/**
 * Header and footer of a BGARefreshLayout: a spinner beside a line of text. The header's text
 * follows the pull (pull down / release / refreshing); the footer, present only when loading more
 * is enabled, shows a spinner with "loading".
 */
public class BGANormalRefreshViewHolder {
    private final boolean loadingMoreEnabled;
    private final LinearLayout header;
    private final LinearLayout footer;
    private final TextView headerText;
    private final ProgressBar headerSpinner;
    /**
     * Not final because setRefreshingText may replace it; changeToRefreshing reads it on each
     * call.
     */
    private String refreshingText;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        loadingMoreEnabled = isLoadingMoreEnabled;
        refreshingText = context.getString(R.string.views_refreshing);
        header = row(context);
        // These casts rely on row adding the spinner first (index 0) and the text second (index
        // 1).
        headerSpinner = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        footer = row(context);
        ((TextView) footer.getChildAt(1)).setText(R.string.views_loading_more);
        changeToIdle();
    }

    private static LinearLayout row(Context context) {
        // 14 dp in pixels, truncated to an int. For example, density 2.0 gives 28 px above and
        // below the row, and the text gets half of that, 14 px, on its left.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, pad, 0, pad);
        ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        row.addView(spinner);
        TextView text = new TextView(context);
        text.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        text.setPadding(pad / 2, 0, 0, 0);
        row.addView(text);
        return row;
    }

    public void setRefreshingText(String text) {
        // Takes effect on the next changeToRefreshing call; a header that is already refreshing
        // keeps its old text.
        refreshingText = text;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public View getRefreshHeaderView() {
        return header;
    }

    public View getLoadMoreFooterView() {
        // With loading more disabled, the footer is still built but never handed out, and callers
        // get null.
        return loadingMoreEnabled ? footer : null;
    }

    public void changeToIdle() {
        headerSpinner.setVisibility(View.GONE);
        headerText.setText(R.string.views_pull_to_refresh);
    }

    public void changeToReleaseRefresh() {
        // Leaves the spinner's visibility as it is; only changeToIdle hides it and only
        // changeToRefreshing shows it.
        headerText.setText(R.string.views_release_to_refresh);
    }

    public void changeToRefreshing() {
        headerSpinner.setVisibility(View.VISIBLE);
        headerText.setText(refreshingText);
    }
}
