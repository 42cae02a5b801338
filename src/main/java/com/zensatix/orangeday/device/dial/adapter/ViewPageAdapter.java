/*
 * Serves a fixed list of fragments to a ViewPager as its pages. Each page the pager creates is
 * also shown through a separate fragment transaction, and pages that leave the pager's range are
 * left in place, not removed.
 */
package com.zensatix.orangeday.device.dial.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPageAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mainFragment = new ArrayList<>();
    private FragmentManager fm;

    public ViewPageAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.mainFragment = fragments;
    }

    @Override
    public int getCount() {
        return mainFragment.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mainFragment.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class adds or restores the fragment; the extra show transaction then makes a
        // fragment that was hidden earlier visible again.
        Fragment fragment = (Fragment) super.instantiateItem(container,position);
        fm.beginTransaction().show(fragment).commit();
        return fragment;
    }

    /**
     * The empty body skips the base class's removal and state saving, so fragments stay attached
     * after they scroll out of range.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
}
