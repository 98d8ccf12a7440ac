/*
 * Turns a menu entity into one BrokeContent page per non-null menu entry for a view pager. Each
 * page receives its menu item, the shared settings entity and isMyBroke set to false as arguments.
 * setData rebuilds the whole page list and notifies the pager, and page titles are read back from
 * each page's stored menu item.
 */
package com.drabetro.cloud.broken.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.fragments.BrokeContent;

import java.util.ArrayList;
import java.util.List;

public class BrokePageAdapter extends FragmentStatePagerAdapter {
    private BrokeMenuEntity menuEntity;
    private NewsBrokeSettingItem settingsEntity;
    /**
     * Indexed by pager position, so getItem and getPageTitle depend on it matching the menu order.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public BrokePageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingsEntity) {
        this.menuEntity = menuEntity;
        this.settingsEntity = settingsEntity;
        rebuildFragments();
        notifyDataSetChanged();
    }

    /**
     * A null menu entity leaves the list empty, so the pager shows zero pages.
     */
    private void rebuildFragments() {
        fragments.clear();
        if (menuEntity != null) {
            for (BrokeMenuEntity.BrokeMenuItem menu : menuEntity.getList()) {
                if (menu != null) fragments.add(createFragment(menu));
            }
        }
    }

    private BaseFragment createFragment(BrokeMenuEntity.BrokeMenuItem menuItem) {
        BaseFragment fragment = null;
        if (menuItem != null) {
            fragment = new BrokeContent();
            Bundle args = new Bundle();
            // The entity's page source is written onto the menu item itself before it is stored,
            // so the caller's item is changed as well.
            menuItem.setPageSource(menuEntity.getPageSource());
            args.putSerializable("menuItem", menuItem);
            args.putSerializable("settingsEntity", settingsEntity);
            args.putBoolean("isMyBroke", false);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the serialized argument rather than the menu entity, so it matches
        // the page even after setData replaces the entity.
        return ((BrokeMenuEntity.BrokeMenuItem) fragments.get(position).getArguments().getSerializable("menuItem")).getName();
    }

    // Forces the pager to recreate its pages after notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
