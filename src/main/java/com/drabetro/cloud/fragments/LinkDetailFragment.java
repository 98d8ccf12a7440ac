/*
 * Opens a link or special-topic item, passed as the "newItem" argument, and hosts its page in a
 * child LinkFragment. afterViewInit sends a statistics request for eligible items. It then either
 * loads the detail from the server (appid 3 for links, 10 for special topics) or builds a
 * NewsDetailEntity from the item's own fields. Both paths end in showContent, which puts the
 * entity into a bundle and swaps a new LinkFragment into link_frame. loadingView shows the
 * loading, failure, retry and no-data states, and onDestroy cancels the request held in client.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class LinkDetailFragment extends BaseFragment {

    private NewItem newItem;
    private LoadingView loadingView;
    private LinkFragment linkFragment;
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.link_detail_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Later methods dereference newItem without a null check, so the argument must be present.
        newItem = (NewItem) getArguments().getSerializable("newItem");
        if (newItem != null && StringUtils.isEmpty(newItem.getContentid())) {
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry is skipped while a load is already running, and for a contentid of "0"
                // or appid 8, because those items are shown from their own fields.
                if (!loadingView.isLoading() && !newItem.getContentid().equals("0") && newItem.getAppid() != 8) {
                    loadContent();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The statistics request is sent only when contentid is not "0", does not start with "#",
        // and appid is not 10.
        if (!"0".equals(newItem.getContentid()) && !newItem.getContentid().startsWith("#") && newItem.getAppid() != 10) {
            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        }
        // Only items with a real contentid that does not start with "#" and an appid other than 8,
        // 12 or 13 are fetched. For example, appid 3 with contentid "55" loads from the server,
        // while appid 8 is built locally.
        if (!"0".equals(newItem.getContentid()) && newItem.getAppid() != 8 && newItem.getAppid() != 12
                && newItem.getAppid() != 13 && !newItem.getContentid().startsWith("#")) {
            loadContent();
        } else {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.setUrl(newItem.getUrl());
            entity.setTitle(newItem.getTitle());
            entity.setContentid(newItem.getContentid());
            entity.setSharesiteId(newItem.getSiteid());
            if (newItem.getAppid() == 8) {
                // For appid 8 the share URL swaps "?client=1" for "?client=0". For example,
                // "a?client=1" becomes "a?client=0", and a null URL stays null.
                entity.setShare_url(newItem.getUrl() == null ? null : newItem.getUrl().replace("?client=1", "?client=0"));
            } else {
                entity.setShare_url(newItem.getUrl());
            }
            entity.setShare_image(newItem.getThumb());
            entity.setSummary(newItem.getSummary());
            entity.setPoster_id(newItem.getPoster_id());
            showContent(entity);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadContent() {
        loadingView.showLoading();
        // Only appids 3 and 10 issue a request here. The subscriber passes success to
        // onContentLoaded and failure to showError.
        switch (newItem.getAppid()) {
            case 3:
                //链接加载接口
                client = CTMediaCloudRequest.getInstance().requestLinkContentData(newItem.getContentid(), newItem.getSiteid(),
                        LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                            @Override
                            public void onSuccess(NewsDetailEntity entity) {
                                onContentLoaded(entity);
                            }

                            @Override
                            public void onFailure(String error) {
                                showError(error);
                            }
                        });
                break;
            case 10:
                client = CTMediaCloudRequest.getInstance().requestSpecialContentData(newItem.getContentid(),
                        newItem.getSiteid(), AccountUtils.getMemberId(currentActivity), NewsDetailEntity.class,
                        new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                            @Override
                            public void onSuccess(NewsDetailEntity entity) {
                                onContentLoaded(entity);
                            }

                            @Override
                            public void onFailure(String error) {
                                showError(error);
                            }
                        });
                break;
        }
    }

    public void showError(String errorSr) {
        // The error text is not used. The view switches to its failure state, and its retry
        // listener can call loadContent again.
        loadingView.showLoadFail();
    }

    public void onContentLoaded(NewsDetailEntity entity) {
        // The loaded entity takes the list item's thumbnail. A null entity goes on to showContent,
        // which shows the no-data state.
        if (entity != null) {
            entity.setThumb(newItem.getThumb());
        }
        showContent(entity);
    }

    private void showContent(NewsDetailEntity entity) {
        if (entity != null) {
            loadingView.hideLoading();
            linkFragment = new LinkFragment();
            Bundle bundle = new Bundle();
            // isLinkContent is set only for appid 3, the link path.
            if (newItem.getAppid() == 3) {
                bundle.putBoolean("isLinkContent", true);
            }
            bundle.putString("url", entity.getUrl());
            bundle.putSerializable("entity", entity);
            bundle.putString("siteid", newItem.getSiteid());
            bundle.putInt("appid", newItem.getAppid());
            bundle.putSerializable("newItem", newItem);
            bundle.putString("pageSource", newItem.getPageSource());
            linkFragment.setArguments(bundle);
            // replace swaps out any LinkFragment added earlier, so a second showContent after a
            // retry does not stack pages.
            getChildFragmentManager().beginTransaction().replace(R.id.link_frame, linkFragment).commit();

            // A poster_id of 0 means the item has no poster to fetch.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(currentActivity, newItem.getPoster_id(), false);
            }
        } else {
            loadingView.showNoData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the child page has a web view, reloadWebView is called on it before client's request
        // is cancelled.
        if (linkFragment != null && linkFragment.getWebView() != null) {
            linkFragment.reloadWebView();
        }
        cancelApiRequest(client);
    }

}
