package com.zensatix.orangeday.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base page. Subclasses inflate into rootView once and get onFragmentVisibleChange whenever the
 * page becomes shown or hidden to the user: pager pages through setUserVisibleHint (or, in a
 * ViewPager2, through onResume/onPause), shown/hidden pages through onHiddenChanged.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    /**
     * Last value given to onFragmentVisibleChange. It starts false, so the first visible resume
     * reports true.
     */
    private boolean reportedVisible;

    /** Click hook for views given setOnClickListener(this); nothing to do by default. */
    @Override
    public void onClick(View v) {
    }

    /** Visibility hook; nothing to do by default. */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored; onResume reports it then.
        if (isResumed()) {
            dispatchVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A paused page always reports hidden, whatever its hint.
        dispatchVisible(false);
    }

    private void dispatchVisible(boolean visible) {
        // Repeated values are dropped, so the hook only sees real changes.
        if (visible != reportedVisible) {
            reportedVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }
}
