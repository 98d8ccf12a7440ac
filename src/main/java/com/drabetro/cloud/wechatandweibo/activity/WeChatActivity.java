/*
 * Shows one WeChat article by the id in the intent. It asks the CMS for the article; if the answer
 * has an address, the title goes into the bar and the page into a LinkFragment in the frame.
 * Otherwise the loading view shows no data, or a failure with a retry that repeats the request.
 * The last request is kept so it can be handed to cancelApiRequest when the screen is destroyed.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;

/**
 * One article of a WeChat account ("contentid"): its title in the title bar and its page, at the
 * address the CMS gives for it, in a LinkFragment.
 */
public class WeChatActivity extends BaseFragmentActivity {
    /**
     * Raw text from the intent extra, parsed to an int on each load.
     */
    private String contentId;
    private TitleView titleView;
    private LoadingView loadingView;
    private OpenCmsClient detailRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentid");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.wechat);
        titleView.setRightTextViewVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        int id;
        try {
            // A missing or non-numeric id (null, "abc") throws here and shows no data without
            // making a request. A retry fails the same way.
            id = Integer.parseInt(contentId);
        } catch (NumberFormatException e) {
            loadingView.showNoData();
            return;
        }
        // Skips a second request while one is running, for example after a repeated tap on retry.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestWeChatDetail(id, TwoWeiCommonEntity.class,
                new CmsSubscriber<TwoWeiCommonEntity>(this) {
                    @Override
                    public void onSuccess(TwoWeiCommonEntity entity) {
                        // An answer without an address counts as no data, because there is nothing
                        // to load.
                        if (entity == null || TextUtils.isEmpty(entity.getUrl())) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            showArticle(entity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void showArticle(TwoWeiCommonEntity entity) {
        if (!TextUtils.isEmpty(entity.getTitle())) {
            titleView.setTitle(entity.getTitle());
        }
        LinkFragment linkFragment = new LinkFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", entity.getUrl());
        linkFragment.setArguments(arguments);
        // commit would throw if the answer arrived after the activity's state was saved;
        // commitAllowingStateLoss does not.
        getSupportFragmentManager().beginTransaction().replace(R.id.wechat_frame, linkFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the last request made to cancelApiRequest as the screen goes away.
        cancelApiRequest(detailRequest);
    }
}
