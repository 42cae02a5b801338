/*
 * Supplies a ViewPager2 with pages from a fragment list given by the caller: createFragment
 * returns the fragment at the requested index and the page count is the list size, so the list's
 * order is the page order.
 */
package com.zensatix.orangeday.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MainPageAdapter extends FragmentStateAdapter {
    private List<Fragment> mainFragment;

    public MainPageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> mainFragment) {
        super(fragmentManager, lifecycle);
        this.mainFragment = mainFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mainFragment.get(position);
    }

    @Override
    public int getItemCount() {
        return mainFragment.size();
    }
}
