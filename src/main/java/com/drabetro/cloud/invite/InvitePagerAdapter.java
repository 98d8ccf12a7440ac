/*
 * Supplies a ViewPager with the caller's fragments, one page each. The adapter keeps a reference
 * to the list rather than a copy.
 */
package com.drabetro.cloud.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabetro.cloud.base.BaseFragment;

import java.util.List;

/**
 * The pages of the invite screen, one fragment each, in the order given.
 */
public class InvitePagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public InvitePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never calls getItem.
        return fragments == null ? 0 : fragments.size();
    }
}
