/*
 * Card-style variant of the news pager. It reuses all page building in NewsPageAdapter and only
 * swaps the fragment classes picked for local, personalized and default news columns.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.CardLocalFragment;
import com.drabetro.cloud.fragments.CardNewsItemFragment;
import com.drabetro.cloud.fragments.CardPersonalFragment;
import com.drabetro.cloud.fragments.LinkFragment;

import java.util.List;

public class CardNewsPageAdapter extends NewsPageAdapter {

    public CardNewsPageAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities, String pageSource,
                               LinkFragment.ReloadListener changeViewByLink) {
        super(fm, menuChildEntities, pageSource, changeViewByLink);
    }

    @Override
    protected BaseFragment createTypeFragment(String type) {
        // The base createFragment calls this with "lbs", "individualization" or null. The
        // comparisons start from the constant, so a null type falls through to
        // CardNewsItemFragment.
        return "lbs".equals(type)
                ? new CardLocalFragment()
                : "individualization".equals(type) ? new CardPersonalFragment() : new CardNewsItemFragment();
    }
}
