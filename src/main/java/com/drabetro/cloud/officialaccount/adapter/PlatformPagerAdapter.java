package com.drabetro.cloud.officialaccount.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment;

import java.util.List;

/**
 * The category pages of an official account, one PlatformHomeFragment each. The list is the
 * caller's own: it may be filled after the adapter is set, followed by notifyDataSetChanged.
 */
public class PlatformPagerAdapter extends FragmentPagerAdapter {
    private List<PlatformHomeFragment> fragments;

    public PlatformPagerAdapter(FragmentManager fm, List<PlatformHomeFragment> fragments) {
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
