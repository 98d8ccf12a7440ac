/*
 * Drives a consult screen whose two top tabs swap child fragments inside one content container.
 * afterViewInit shows a spinner and renders any cached start data through onTabChanged. It then
 * requests fresh start data in every case; that data is cached, builds the tab bar and goes
 * through onTabChanged again. onTabChanged resets the header through showConsultTab or
 * showDepartmentTab, whose refreshTab either loads the area list or shows a tab at once, and then
 * calls switchTab. The inherited fields startData, areaItems, pendingPosition and
 * currentTabFragment are the state all these methods share.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.cache.ConsultStartCache;
import com.drabetro.cloud.consult.ConsultTitleHelper;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class FiveConsultTabFragment extends ConsultTwoTabFragment implements
        FiveConsultTabView.OnChangeTabListener {
    protected FiveConsultTabView consultTabView;
    protected TextView myConsultText;
    protected TextView consultNotesText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_five;
    }

    @Override
    protected void initView(View view) {
        fillingTitleView = (FillingTitleView) findView(R.id.filling_title_view);

        consultTabView = (FiveConsultTabView) findView(R.id.consult_tab_five);
        consultTabView.setOnChangeTabListener(this);
        titleBgLayout = (RelativeLayout) findView(R.id.rl_government_title_bg);
        myConsultText = (TextView) findView(R.id.government_my_consult);
        consultNotesText = (TextView) findView(R.id.government_consult_notes);
        // The two icon calls use a fixed grey; the setTextColor calls that follow then set each
        // text to the theme color.
        BgTool.setTextColorAndIcon(currentActivity, consultNotesText, R.string.text_icon_search, R.color.color_333333, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultText, R.string.text_icon_five_mine, R.color.color_333333, true);
        myConsultText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultNotesText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        myConsultText.setOnClickListener(this);
        consultNotesText.setOnClickListener(this);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry re-runs the whole start sequence, the cache read included.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                afterViewInit();
            }
        });
        closeTv = (TextView) findView(R.id.close_text);
        closeTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        closeTv.setOnClickListener(this);
        // The close action is kept only when the host is not the home activity.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            closeTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // If a load is already in progress this returns at once, so repeated retries cannot stack
        // cache reads and requests.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
        } else {
            return;
        }
        titleBgLayout.setVisibility(View.VISIBLE);
        // Show cached start data first, then request fresh data
        ConsultStartCache.readStartData(currentActivity, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only a message with this code carries cached data; any other code or a null
                // entity skips the early render, but loadStartData below still runs.
                if (msg.what == 1024) {
                    startData = (ConsultStartDataEntity) msg.obj;
                    if (startData != null) {
                        onTabChanged(true);
                    }
                }
                loadStartData();
            }
        });
    }

    @Override
    protected void loadStartData() {
        startDataRequest = CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class,
                new CmsSubscriber<ConsultStartDataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ConsultStartDataEntity data) {
                        handleStartData(data);
                    }

                    public void handleStartData(ConsultStartDataEntity data) {
                        // A successful but empty response shows the no-data state, even if cached
                        // data was rendered earlier.
                        if (data == null) {
                            loadingView.showNoData();
                        } else {
                            startData = data;
                            // pageSource is set on the fresh entity before it is cached and passed
                            // to child fragments through startData.
                            startData.setPageSource(pageSource);
                            loadingView.hideLoading();
                            ConsultStartCache.saveStartData(currentActivity, data);
                            consultTabView.setVisibility(View.VISIBLE);
                            // The tab bar becomes visible only after a successful network load;
                            // its starting index comes from getTabIndex.
                            consultTabView.initTabs(ConsultTitleHelper.getConsultTitle(FiveConsultTabFragment.this),
                                    getTabIndex(data));
                            onTabChanged(true);

                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // The error screen appears only when nothing is on display; if the cache
                        // already supplied startData, the cached view stays.
                        if (startData == null) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    // 2 when there is no column, 1 when the column comes first, otherwise 0
    protected int getTabIndex(ConsultStartDataEntity data) {
        int tabIndex = 0;
        // is_column 0 takes precedence: is_column 0 with column_first 1 still gives 2, is_column 1
        // with column_first 1 gives 1, and any other column_first gives 0.
        if (data.getIs_column() == 0) {
            tabIndex = 2;
        } else if (data.getColumn_first() == 1) {
            tabIndex = 1;
        }
        return tabIndex;
    }

    @Override
    protected void showContainers() {
        // This path tags the containers fragment by class name, while switchTab tags by position,
        // so the two paths keep separate instances.
        BaseFragment fragment = (BaseFragment) childFragmentManager.findFragmentByTag
                (FiveConsultContainers.class.getName());
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", ConsultTitleHelper.getConsultTitle(FiveConsultTabFragment.this));
            fragment = new FiveConsultContainers();
            fragment.setArguments(bundle);
            ((FiveConsultContainers) fragment).setData(areaItems, startData);
        }

        // A nonzero pendingPosition is passed on as the result code and reset to 0; this branch
        // runs no transaction, so the fragment is only resumed, not added or shown.
        if (pendingPosition != 0) {
            ((FiveConsultContainers) fragment).setResultCode(pendingPosition);
            fragment.onTabResumeFragment();
            pendingPosition = 0;
        } else {
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            if (!fragment.isAdded()) {
                ft.add(R.id.brokentab_content, fragment,
                        FiveConsultContainers.class.getName());
            }
            if (currentTabFragment == null) {
                ft.show(fragment);
            } else {
                ft.hide(currentTabFragment).show(fragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the host saved its
            // state; the change is then not kept across a restore.
            ft.commitAllowingStateLoss();
            currentTabFragment = fragment;
            currentTabFragment.onTabResumeFragment();
        }
    }

    @Override
    protected void switchTab(int position, int result) {
        // The tag is the position as a string, so each position is built once and reused; the
        // result argument reaches the fragment only when position 0 is first created.
        BaseFragment fragmentTab = (BaseFragment) childFragmentManager
                .findFragmentByTag(String.valueOf(position));
        if (fragmentTab == null) {
            Bundle bundle = new Bundle();
            if (position == 0) {
                fragmentTab = new FiveConsultContainers();
                ((FiveConsultContainers) fragmentTab).setData(areaItems, startData);
                bundle.putString("title", ConsultTitleHelper.getConsultTitle(FiveConsultTabFragment.this));
                bundle.putInt("result", result);
                fragmentTab.setArguments(bundle);
            } else {
                fragmentTab = new LinkFragment();
                // Without start data the link tab gets an empty url.
                bundle.putString("url", startData != null ? startData.getColumn_url() : "");
                fragmentTab.setArguments(bundle);
            }
        }

        FragmentTransaction ft = childFragmentManager.beginTransaction();
        if (!fragmentTab.isAdded()) {
            ft.add(R.id.brokentab_content, fragmentTab,
                    String.valueOf(position));
        }
        if (currentTabFragment == null) {
            ft.show(fragmentTab);
        } else {
            ft.hide(currentTabFragment).show(fragmentTab);
        }
        ft.commitAllowingStateLoss();
        currentTabFragment = fragmentTab;
        // reloadData runs on every switch, including a switch to the tab that is already current.
        currentTabFragment.reloadData();
    }

    @Override
    protected void showConsultTab() {
        myConsultText.setVisibility(View.INVISIBLE);
        consultNotesText.setVisibility(View.INVISIBLE);
        refreshTab(true);
    }

    @Override
    protected void showDepartmentTab() {
        myConsultText.setVisibility(View.INVISIBLE);
        consultNotesText.setVisibility(View.INVISIBLE);
        refreshTab(false);
    }

    @Override
    protected void refreshTab(boolean isFirstFragment) {
        // True when the chosen side is the consult side: consult first with the first tab, or
        // consult not first with the second tab. For example, isConsultFirst true with
        // isFirstFragment false takes the else branch.
        if ((isConsultFirst() && isFirstFragment) || (!isConsultFirst() && !isFirstFragment)) {
            if (!loadingView.isLoading()) {
                loadingView.showLoading();
            }
            loadingView.setVisibility(View.VISIBLE);
            myConsultText.setVisibility(View.VISIBLE);
            consultNotesText.setVisibility(View.VISIBLE);
            loadAreaList();
        } else {
            // Leaving the consult side cancels any pending area-list request before the other tab
            // is shown.
            cancelApiRequest(areaListRequest);
            loadingView.setVisibility(View.GONE);
            titleBgLayout.setVisibility(View.VISIBLE);
            switchTab(isConsultFirst() ? 0 : 1, 0);
        }
    }

    @Override
    public void onTabChanged(boolean isLeft) {
        // Left maps to position 0 when consult is first, otherwise to 1; right maps the other way.
        // showConsultTab or showDepartmentTab runs first, so refreshTab has already set the header
        // and loading views before switchTab.
        if (isLeft) {
            showConsultTab();
            switchTab(isConsultFirst() ? 0 : 1, 0);
        } else {
            showDepartmentTab();
            switchTab(isConsultFirst() ? 1 : 0, 0);
        }
    }
}
