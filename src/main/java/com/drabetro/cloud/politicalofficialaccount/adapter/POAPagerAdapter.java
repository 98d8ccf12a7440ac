package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabetro.cloud.politicalofficialaccount.fragment.POAHomeFragment;

import java.util.List;

/**
 * The category pages of a political account, one POAHomeFragment each. The list is the caller's
 * own: it may be filled after the adapter is set, followed by notifyDataSetChanged.
 */
public class POAPagerAdapter extends FragmentPagerAdapter {
    private List<POAHomeFragment> fragments;

    public POAPagerAdapter(FragmentManager fm, List<POAHomeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
