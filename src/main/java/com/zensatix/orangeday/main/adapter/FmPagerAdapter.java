/*
 * Supplies a list of fragments to a ViewPager through FragmentPagerAdapter, one page per list
 * entry in list order.
 */
package com.zensatix.orangeday.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FmPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public FmPagerAdapter(List<Fragment> fragmentList, FragmentManager fm) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages, so getItem is never called and the null list is
        // never read.
        if (fragmentList == null || fragmentList.isEmpty()) {
            return 0;
        }
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

}
