/*
 * Abstract base for news lists loaded through NewsDataManager. It adds a top recommend banner that
 * reports how many items a refresh brought, but only when exposure is enabled for the menu. It
 * also shows a one-time onboarding overlay for each value of VERSION. Subclasses implement
 * setLoadingState, which is called with true when a first load starts and when the tab pauses, and
 * with the inverse of visibility when visibility changes.
 */
package com.drabetro.cloud.fragments;

import android.text.TextUtils;
import android.view.View;

import com.drabetro.cloud.statusbar.ExposureUtils;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ListTopRecommendView;
import com.drabetro.cloud.views.NoviceBootOverlay;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.List;

public abstract class YouLiaoNewsItemFragment<T extends View> extends BaseNewsItemFragment<T> {
    /**
     * These prefixes reach the base class through getRefreshKeyPrefix and getFileKeyPrefix.
     */
    protected static String refreshKeyPrefix = "news_list_refresh_";
    protected static String fileKeyPrefix = "news_list_file_";

    protected ListTopRecommendView recommendView;

    @Override
    protected void initView(View view) {
        super.initView(view);
        recommendView = new ListTopRecommendView(currentActivity, 3000);
        // Clears any click handler on the banner.
        recommendView.setOnClickListener(null);
    }


    @Override
    public void onRetry() {
        // The banner is hidden before retrying only when exposure is enabled.
        if (saveLastUpdateTime()) {
            recommendView.hide();
        }
        super.onRetry();
    }

    @Override
    protected void refresh() {
        // If a load is already running, the banner is left as is, but super.refresh is still
        // called.
        if (!loadingView.isLoading()) {
            if (saveLastUpdateTime()) {
                recommendView.hide();
            }
        }
        super.refresh();
    }

    @Override
    protected void loadNewsList(NewsDataManager.NewsDataListener newsListDataInterface) {
        // Only the first page marks the loading state; loadMoreNewsList does not.
        setLoadingState(true);
        NewsDataManager.getInstance().loadNewsData(currentActivity, menuChild, page, pageSize, newsListDataInterface);
    }

    @Override
    protected void loadMoreNewsList(NewsDataManager.NewsDataListener newsListDataInterface) {
        NewsDataManager.getInstance().loadNewsData(currentActivity, menuChild, page, pageSize, newsListDataInterface);
    }

    @Override
    protected void onMenuLoaded(MenuListEntity menuListEntity) {
        // With exposure enabled, 5 returned items give setRefreshText(5), and 0 items give the
        // no_news_recommend text. super.onMenuLoaded runs in every case.
        if (menuListEntity != null && menuListEntity.getList() != null && menuListEntity.getList().getLists() != null) {
            List<NewItem> newItems = menuListEntity.getList().getLists();
            if (saveLastUpdateTime()) {
                if (newItems.size() > 0) {
                    recommendView.setRefreshText(newItems.size());
                } else {
                    recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
                }
            }
        }
        super.onMenuLoaded(menuListEntity);
    }


    @Override
    protected void onLoadFailed(String errorMsg) {
        // When items are already on screen, a failure keeps them and turns off load-more. With no
        // data, only error codes "4004" and "4000" switch to the no-data view; other errors leave
        // the loading view unchanged.
        if (hasData()) {
            loadingView.hideLoading();
            refreshView.setHasMoreData(false);
        } else {//no data;
            if (TextUtils.equals("4004", errorMsg) || TextUtils.equals("4000", errorMsg)) {//show no data.
                loadingView.showNoData();
            }
        }
    }

    @Override
    protected void onDataLoaded(boolean success, String errorMsg) {
        // The banner text is only replaced for code "4004" during a refresh on a menu with
        // exposure enabled.
        if (isRefreshing && saveLastUpdateTime() && TextUtils.equals("4004", errorMsg)) {
            recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
        }
        super.onDataLoaded(success, errorMsg);
    }


    /**
     * Saves nothing; it returns true only when the banner exists and exposure is enabled for
     * menuChild.
     */
    protected boolean saveLastUpdateTime() {
        return recommendView != null && ExposureUtils.isExposureEnabled(menuChild);
    }


    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        checkVersionUpdate();
        // A hidden fragment is marked as loading, and a visible one as not loading.
        setLoadingState(!isFragmentVisible());
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        setLoadingState(true);
    }


    protected abstract void setLoadingState(boolean isLoading);

    private static final String VERSION = "1.0.2";

    /**
     * The stored value defaults to null, so it fails the comparison until VERSION has been saved
     * once. Saving happens only alongside showing the overlay on a menu with exposure enabled, so
     * a menu without exposure does not use up the one-time overlay.
     */
    private void checkVersionUpdate() {
        if (menuChild != null && isFragmentVisible()) {
            String version = XmlUtils.getInstance(currentActivity).getKeyStringValue("VERSION_NAME", null);
            if (VERSION.equals(version)) {
                return;
            }

            //show the overlay until it has been shown for this version.
            if (ExposureUtils.isExposureEnabled(menuChild)) {
                NoviceBootOverlay.getInstance().show(currentActivity);
                XmlUtils.getInstance(currentActivity).saveKey("VERSION_NAME", VERSION);
            }
        }
    }


    @Override
    protected String getRefreshKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getFileKeyPrefix() {
        return fileKeyPrefix;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is a shared instance, so it is dismissed here and not left on screen after
        // the fragment is gone.
        NoviceBootOverlay.getInstance().dismiss();
    }
}
