package com.drabetro.cloud.wechatandweibo.fragment;

import android.view.View;

import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.maoming.R;

/**
 * The WeChat and Weibo column on template 5: the same lists, with the two tabs in a
 * FiveConsultTabView (left WeChat, right Weibo).
 */
public class FiveTwoWeiFragment extends TwoWeiFragment implements FiveConsultTabView.OnChangeTabListener {
    private FiveConsultTabView tabView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_wei_five;
    }

    @Override
    protected void initTabs(View view) {
        tabView = findView(R.id.two_wei_tab_view);
        tabView.initTabs(R.string.wechat, R.string.weibo, currentTab);
        tabView.setOnChangeTabListener(this);
    }

    @Override
    protected void showTabSelected(int tab) {
        tabView.selectTab(tab == TAB_WECHAT);
    }

    @Override
    public void onTabChanged(boolean isLeft) {
        switchTab(isLeft ? TAB_WECHAT : TAB_WEIBO);
    }
}
