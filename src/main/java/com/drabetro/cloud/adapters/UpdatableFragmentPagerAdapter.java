package com.drabetro.cloud.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment pager adapter whose pages may be replaced. Like FragmentPagerAdapter it keeps a page's
 * fragment in the FragmentManager and only detaches it when the page leaves the pager, but it looks
 * fragments up by identity (getItem) instead of by a tag built from the position. So after
 * notifyDataSetChanged a position shows the fragment getItem returns now, and a fragment that is no
 * longer among the items is removed from the FragmentManager.
 */
public abstract class UpdatableFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;

    public UpdatableFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The fragment of the page at this position. */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (fragment.isDetached()) {
            // Kept from an earlier time on screen: it was only detached.
            curTransaction.attach(fragment);
        } else {
            curTransaction.add(container.getId(), fragment);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        if (isCurrentItem(fragment)) {
            curTransaction.detach(fragment);
        } else {
            // Replaced or taken out of the items: it will not come back.
            curTransaction.remove(fragment);
            if (fragment == currentPrimaryItem) {
                currentPrimaryItem = null;
            }
        }
    }

    /** Whether the fragment is still one of the adapter's items. */
    private boolean isCurrentItem(Fragment fragment) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == fragment) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
