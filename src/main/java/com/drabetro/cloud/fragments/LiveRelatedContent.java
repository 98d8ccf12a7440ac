/*
 * Loads a live event's related content and embeds one child fragment chosen by the response's
 * type: "3" a LinkFragment on its URL, "1" a special-topic fragment, and "2" a news list, with the
 * Five* variants for template 5 and above. The child is added under a fixed tag, so a repeated
 * showContent reuses it instead of adding a second one. Resume, pause and video calls are
 * forwarded to the child through currentFragment.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;

public class LiveRelatedContent extends BaseFragment {

    private LiveCommonEntity liveInfo;
    private int liveId;
    private LoadingView loadingView;
    private OpenCmsClient client;
    private String shareSiteId;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_related_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadRelatedContent();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadRelatedContent();
    }

    private void loadRelatedContent() {
        // Skips the request while the loading view already reports a load in progress.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            client = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, 0, LiveCommonEntity.class, new CmsSubscriber(currentActivity) {
                @Override
                public void onSuccess(Object o) {
                    handleResult((LiveCommonEntity) o);
                }

                public void handleResult(LiveCommonEntity entity) {
                    // A null reply shows no-data and leaves any existing child as it is.
                    if (entity == null) {
                        loadingView.showNoData();
                    } else {
                        loadingView.hideLoading();
                        liveInfo = entity;
                        showContent();
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    loadingView.showLoadFail();
                }
            });
        }
    }

    private void showContent() {
        // The tag is this class's name; findFragmentByTag returns a child added by an earlier
        // call, such as one before a retry.
        String tag = LiveRelatedContent.class.getName();
        FragmentManager fragmentManager = getChildFragmentManager();
        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        Bundle bundle = new Bundle();
        String type = liveInfo.getType();
        if (baseFragment == null) {
            // The type checks are independent. An unknown type leaves baseFragment null, so
            // nothing is added and currentFragment becomes null.
            if ("3".equals(type)) {
                baseFragment = new LinkFragment();
                bundle.putString("url", liveInfo.getUrl());
            }
            if ("1".equals(type)) {
                baseFragment = createSpecialFragment();
                NewItem newItem = new NewItem();
                // The live content id is passed as a NewItem, together with a flag marking that
                // the fragment was opened from a live page.
                newItem.setContentid(liveInfo.getId() + "");
                newItem.setSiteid(shareSiteId);
                bundle.putSerializable("entity", newItem);
                bundle.putBoolean("isFromLive", true);
            }
            if ("2".equals(type)) {
                baseFragment = createNewsListFragment();
                bundle.putSerializable("entity", liveInfo.getList());
                bundle.putInt("liveId", liveId);
                bundle.putString("shareSiteId", shareSiteId);
            }
            if (baseFragment != null) {
                baseFragment.setArguments(bundle);
            }
        }
        if (baseFragment != null && !baseFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.live_related_content, baseFragment, tag)
                    .show(baseFragment).commitAllowingStateLoss();
        }
        currentFragment = baseFragment;
    }

    private BaseLiveNewsItemFragment createNewsListFragment() {
        // Template 5 and above use the Five* variants.
        return TemplateManager.getTemplates(currentActivity) >= 5 ? new FiveLiveNewsItemFragment() : new LiveNewsItemFragment();
    }

    private BaseFragment createSpecialFragment() {
        return TemplateManager.getTemplates(currentActivity) >= 5 ? new FiveNewsSpecialFragment() : new NewsSpecialFragment();
    }

    /**
     * Null until content is shown, or when the type is unknown; the forwarding methods check for
     * that.
     */
    private BaseFragment currentFragment;

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (currentFragment != null)
            currentFragment.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (currentFragment != null)
            currentFragment.onFragmentPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(client);
    }

    public void refreshNewsSpecial() {
        // Video control applies only when the child is a special-topic fragment.
        if (currentFragment instanceof BaseNewsSpecialFragment) {
            ((BaseNewsSpecialFragment) currentFragment).autoStartVideo();
        }
    }

    public void releaseNewsSpecial() {
        if (currentFragment instanceof BaseNewsSpecialFragment) {
            ((BaseNewsSpecialFragment) currentFragment).pauseVideoIfPlaying();
        }
    }
}
