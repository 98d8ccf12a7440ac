/*
 * Three-slot variant of ConsultContainers that labels a ConsultIndicatorView from the first tab
 * names and keeps it in step with the inherited view pager. Indicator taps move the pager, and
 * page changes select the matching indicator tab.
 */
package com.drabetro.cloud.consult.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.maoming.R;

import java.util.List;

public class FiveConsultContainers extends ConsultContainers implements
        ViewPager.OnPageChangeListener, ConsultIndicatorView.OnChangeTabListener {

    protected ConsultIndicatorView indicatorView;
    protected RelativeLayout leftLayout;
    protected RelativeLayout centerLayout;
    protected RelativeLayout rightLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container_five;
    }

    @Override
    protected void setupTextTabs(View view, List<ConsultAreaItemEntity> datas) {
        leftLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
        centerLayout = (RelativeLayout) view.findViewById(R.id.rl_center);
        indicatorView = (ConsultIndicatorView) view
                .findViewById(R.id.indicator);
        indicatorView.setOnChangeTabListener(this);
        // Needs at least three items when is_force is set and two otherwise; without is_force, the
        // third slot is given null.
        if (startData.isIs_force()) {
        indicatorView.setTabTexts(datas.get(0).getName(),
                    datas.get(1).getName(), datas.get(2).getName());
        } else {
            indicatorView.setTabTexts(datas.get(0).getName(),
                    datas.get(1).getName(), null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The inherited tabLayout is shown only on the first page and hidden on all others.
        tabLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        indicatorView.selectTab(position);
    }

    @Override
    public void onTabChanged(int index) {
        // The indicator index is used directly as the pager page.
        viewPager.setCurrentItem(index);
    }
}
