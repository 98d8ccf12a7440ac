/*
 * Fragment pager with one TvBroadcastListFragment per date entity. The constructor creates all
 * fragments with their arguments already set, and getItem hands out those same instances.
 * instantiateItem shows a fragment, and destroyItem only hides it rather than letting the state
 * adapter remove it.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.fragments.TvBroadcastListFragment;

import java.util.ArrayList;
import java.util.List;

public class TvBProgramViewPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private TvBroadcastItemEntity itemEntity;
    private List<TvBroadcastListFragment> fragments;
    /**
     * Passed to every fragment under the key style; the three-argument constructor supplies 1.
     */
    private int style;

    public TvBProgramViewPagerAdapter(FragmentManager fm,List<TvBroadcastDateEntity> dateEntities,
                                      TvBroadcastItemEntity itemEntity,int style) {
        super(fm);
        fragments = new ArrayList<>();
        fragmentManager = fm;
        this.itemEntity = itemEntity;
        this.style = style;
        createFragments(dateEntities);
    }

    public TvBProgramViewPagerAdapter(FragmentManager fm, List<TvBroadcastDateEntity> dateEntities, TvBroadcastItemEntity itemEntity){
        this(fm,dateEntities,itemEntity,1);
    }

    private void createFragments(List<TvBroadcastDateEntity> dateEntities){
        // A null date list gives no fragments, and getCount then returns 0.
        for(int i=0,len=(dateEntities==null)?0:dateEntities.size();i<len;++i){
            TvBroadcastListFragment fragment = new TvBroadcastListFragment();
            Bundle bundle = new Bundle();
            // Every fragment gets the same item entity and its own date entity, so page i shows
            // dateEntities.get(i).
            bundle.putSerializable("itemEntity",itemEntity);
            bundle.putSerializable("dateEntity",dateEntities.get(i));
            bundle.putInt("style",style);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return (fragments==null)?0:fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment for this position, and the show commit reverses an earlier
        // hide from destroyItem.
        Fragment fragment = (Fragment)super.instantiateItem(container,position);
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass is not called, so the fragment is only hidden and stays in the fragment
        // manager instead of being removed.
        Fragment fragment = getItem(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }
}
