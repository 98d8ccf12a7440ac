/*
 * Home screen variant with a white header, a search bar on the first tab, its own "me" fragment,
 * and two checks run once the views exist. afterViewInit asks the server how many important news
 * items are unread since a stored start date. If any are unread, it marks the push list unread and
 * lights the tab indicator. It may then show a rating dialog, limited by the stored time of the
 * last one and skipped when the update dialog was shown.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.FiveMyFragment;
import com.drabetro.cloud.fragments.FiveNewsContainers;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.statusbar.RateDialogUtils;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.views.TopSearchViewFive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;

public class HomeAppFiveActivity extends HomeBaseActivity {

    private LinearLayout headerLayout2;
    /**
     * Bound in initView after super.initView, so setTabIndex can toggle it.
     */
    private TopSearchViewFive searchView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initTabs();
        searchView = (TopSearchViewFive) findView(R.id.search_view_five);
        // Both header buttons are hidden here, and updateHeaderButtons hides the left one again
        // whenever the base class refreshes them.
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
    }

    @Override
    protected void setTabIndex(int index) {
        if (index == 0) {
            // The first tab left-aligns the header to make room for the search bar; every other
            // tab centres it and hides the search bar.
            headerLayout2.setGravity(Gravity.LEFT);
            searchView.setVisibility(View.VISIBLE);
        } else {
            headerLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
            searchView.setVisibility(View.GONE);
        }

    }

    @Override
    protected NewsContainers createContentFragment() {
        return new FiveNewsContainers();
    }

    @Override
    protected NewsContainers getNewsContainer() {
        return (FiveNewsContainers) currentFragment;
    }

    @Override
    protected Class getMenuActivityClass() {
        return FiveImportNewsActivity.class;
    }

    @Override
    protected BaseFragment createMeFragment() {
        return new FiveMyFragment();
    }

    private void initTabs() {
        headerLayout.setBackgroundColor(Color.WHITE);
        // Looked up by id separately from the base class's headerLayout, and used only for the
        // gravity changes in setTabIndex.
        headerLayout2 = (LinearLayout) findViewById(R.id.header);
        StatusBarUtils.setStatusBarColor(this, 0, true);
    }

    @Override
    protected void updateHeaderButtons() {
        super.updateHeaderButtons();
        leftView.setVisibility(View.GONE);
    }

    @Override
    public void onItemChanged(LinearLayout parent, int newPosition,
                              MenuEntity menu) {
        super.onItemChanged(parent, newPosition, menu);
        // Selecting the menu whose id is -2 hides the unread indicator that checkNewsUpdate may
        // have turned on.
        if (menu.getMenuid() == -2) {
            tabGroup.setIndicatorShown(false);
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        checkNewsUpdate();
        checkRateDialog();
    }

    private void checkRateDialog() {
        // Skipped when the update dialog was shown, so the two dialogs never appear on the same
        // start.
        if (!updateDialogShown) {
            // Index 0 holds the time of the last rating dialog in milliseconds, and the dialog is
            // skipped whenever index 1 equals 102.
            long[] longs = SharePreferenceHelper.getLastRateTimeAndVersionCode(this);
            if (longs[1] != 102L) {
                long time = System.currentTimeMillis();
                // at most once a week
                if (time - longs[0] >= 604800000L) {
                    RateDialogUtils.showRateDialog((Context) this);
                }
            }
        }
    }

    private void checkNewsUpdate() {
        // The start date is read before the request and written back unchanged on success.
        final long startDate = SharePreferenceHelper.getPushListStartDate(this);
        CTMediaCloudRequest.getInstance().requestImportNewsUpdateCount(startDate, ImportantNewsEntity.class, new CmsBackgroundSubscriber<ImportantNewsEntity>(this) {

            @Override
            public void onSuccess(ImportantNewsEntity data) {
                SharePreferenceHelper.setPushListStartDate(HomeAppFiveActivity.this, startDate);
                // Only a positive unread count sets the flags; a null reply or a zero count leaves
                // any earlier unread state as it is.
                if (data != null && data.getNo_view_count() > 0) {
                    SharePreferenceHelper.setPushListReaded(HomeAppFiveActivity.this, false);
                    // The reply may arrive before tabGroup exists, so it is checked before use.
                    if (tabGroup != null) {
                        tabGroup.setIndicatorShown(true);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
