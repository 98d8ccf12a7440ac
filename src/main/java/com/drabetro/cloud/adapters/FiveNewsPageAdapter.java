/*
 * Template-five variant of the news pager. It keeps the base page-building logic and replaces the
 * fragment classes for local, personalized and default news columns, and for the consult, two-wei
 * and individuation factories.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.fragment.FiveConsultTabFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.FiveIndividuationFragment;
import com.drabetro.cloud.fragments.FiveLocalFragment;
import com.drabetro.cloud.fragments.FiveNewsItemFragment;
import com.drabetro.cloud.fragments.FivePersonalFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;

import java.util.List;

public class FiveNewsPageAdapter extends NewsPageAdapter {

    public FiveNewsPageAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities, String pageSource,
                               LinkFragment.ReloadListener changeViewByLink) {
        super(fm, menuChildEntities, pageSource, changeViewByLink);
    }

    @Override
    protected BaseFragment createTypeFragment(String type) {
        // A null or any other type yields FiveNewsItemFragment, which the base class uses for
        // plain news columns and unlisted app ids.
        return "lbs".equals(type)
                ? new FiveLocalFragment()
                :"individualization".equals(type)? new FivePersonalFragment():  new FiveNewsItemFragment();
    }

    /**
     * The base class reaches this for app ids 10002 and 10015.
     */
    @Override
    protected BaseFragment createConsultFragment() {
        return new FiveConsultTabFragment();
    }

    @Override
    protected BaseFragment createTwoWeiFragment() {
        return new FiveTwoWeiFragment();
    }

    @Override
    protected BaseFragment createIndividuationFragment() {
        return new FiveIndividuationFragment();
    }
}
