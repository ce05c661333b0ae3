/*
 * Keeps the fragments in a list; the pager asks for a count and an item by position, so each
 * page's index is its add order.
 */
package com.lanlarix.windeskmobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a detail screen, shown in the order they are added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Adding after setAdapter changes getCount without telling the pager.
     */
    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }
}
