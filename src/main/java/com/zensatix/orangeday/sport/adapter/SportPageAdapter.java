/*
 * Serves a given list of ready-made fragments to a ViewPager2. Each fragment's hashCode is its
 * item id, and containsItem checks ids against the current list, so the state adapter can tell
 * which pages are still present after setFragmentList swaps the list.
 */
package com.zensatix.orangeday.sport.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class SportPageAdapter extends FragmentStateAdapter {
    private List<Fragment> mainFragment=new ArrayList<>();

    public SportPageAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> mainFragment) {
        super(fragmentManager, lifecycle);
        // The caller's list is held by reference, so later changes to it change the pages
        // reported.
        this.mainFragment=mainFragment;
    }

    public void setFragmentList(List<Fragment> mainFragment){
        this.mainFragment=mainFragment;
        notifyDataSetChanged();
    }

    @Override
    public Fragment createFragment(int i) {
        // Returns the existing instance at position i instead of building a new fragment.
        return mainFragment.get(i);
    }

    @Override
    public int getItemCount() {
        return mainFragment==null?0:mainFragment.size();
    }

    @Override
    public long getItemId(int position) {
        return mainFragment.get(position).hashCode();
    }

    /**
     * Must agree with getItemId: an id counts as present only when a fragment in the current list
     * has that hashCode, and a null list holds nothing.
     */
    @Override
    public boolean containsItem(long itemId) {
        if (mainFragment == null) return false;
        for (Fragment fragment : mainFragment) {
            if (fragment.hashCode() == itemId) return true;
        }
        return false;
    }



}
