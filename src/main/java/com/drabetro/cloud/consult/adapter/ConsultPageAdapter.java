/*
 * Builds one child fragment per non-null menu entry and serves them to a ViewPager through a
 * state-saving pager adapter. setMenuList stores the list, rebuilds every fragment and notifies
 * the pager. Because getItemPosition always answers POSITION_NONE, the pager then drops and
 * re-requests each page, so the new fragments replace the old ones. Which fragment an entry gets
 * depends on its list type and on the start data passed to the constructor.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import com.drabetro.cloud.consult.fragment.ConsultRankFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.FiveNewsSpecialFragment;
import com.drabetro.cloud.fragments.LinkDetailFragment;
import com.drabetro.cloud.fragments.NewsSpecialFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultPageAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();
    private Context context;
    private List<ConsultAreaItemEntity> menuList;
    /**
     * Shared start data, read by createFragment for every entry except list type 3, so it must be
     * non-null for those entries.
     */
    private ConsultStartDataEntity startData;

    public ConsultPageAdapter(Context mContext, FragmentManager fm, ConsultStartDataEntity startDataEntity) {
        super(fm);
        context = mContext;
        startData = startDataEntity;
    }

    public void setMenuList(List<ConsultAreaItemEntity> menuEntity) {
        this.menuList = menuEntity;
        rebuildFragments();
        notifyDataSetChanged();
    }

    /**
     * Clearing first means a null menu list leaves zero pages; null entries are skipped and get no
     * page.
     */
    private void rebuildFragments() {
        this.fragments.clear();
        if (this.menuList == null) {
            return;
        }
        for (ConsultAreaItemEntity menuChildEntity : this.menuList) {
            if (menuChildEntity != null) {
                this.fragments.add(createFragment(menuChildEntity));
            }
        }
    }

    /**
     * List type 3 gets a rank fragment holding the whole start data. Type 2 gets a NewItem with
     * appid 10 and content id force_id, so force_id 42 becomes "42"; it opens as a news special
     * when force_type is 1, otherwise as a link detail. Any other type gets a list fragment
     * carrying the menu item itself.
     */
    private BaseFragment createFragment(ConsultAreaItemEntity menuItem) {
        BaseFragment baseFragment = null;
        Bundle args = null;
        if (menuItem != null) {
            if (menuItem.getList_type() == 3) {
                args = new Bundle();
                baseFragment = new ConsultRankFragment();
                args.putSerializable("startData", startData);
            } else if (menuItem.getList_type() == 2) {
                args = new Bundle();
                NewItem newItem = new NewItem();
                newItem.setAppid(10);
                newItem.setContentid(startData.getForce_id() + "");
                newItem.setPageSource(startData.getPageSource());
                if (startData.getForce_type() == 1) {
                    args.putSerializable("entity", newItem);
                    baseFragment = createNewsSpecialFragment();
                } else {
                    args.putSerializable("newItem", newItem);
                    baseFragment = new LinkDetailFragment();
                }
            } else {
                args = new Bundle();
                baseFragment = new ConsultListFragment();
                // The page source is written onto the caller's own menu item object before it is
                // serialized into the arguments.
                menuItem.setPageSource(startData.getPageSource());
                args.putSerializable("menuItem", menuItem);
            }
        }
        if (baseFragment != null) {
            baseFragment.setArguments(args);
        }
        return baseFragment;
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
        // Titles are read from menuList by the same index that getItem uses on the fragment list.
        return menuList.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to recreate every page after notifyDataSetChanged instead of keeping
        // stale fragments.
        return POSITION_NONE;
    }

    private BaseFragment createNewsSpecialFragment() {
        // A template number of 5 or more picks the five-style special fragment.
        return TemplateManager.getTemplates(context) >= 5
                ? new FiveNewsSpecialFragment() : new NewsSpecialFragment();
    }
}
