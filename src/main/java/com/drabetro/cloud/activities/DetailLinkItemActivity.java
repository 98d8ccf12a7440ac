/*
 * Shows a linked item, special or activity page inside a LinkFragment. initData reads the NewItem
 * from the intent. afterViewInit then builds a NewsDetailEntity straight from the item for
 * direct-link kinds, or fetches one through loadContent for app ids 3 and 10. showDetail hands the
 * entity to a new LinkFragment, which calls back through onReload. The back key and the back
 * button step through web history before closing, and the close button appears only while there is
 * history to skip.
 */
package com.drabetro.cloud.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class DetailLinkItemActivity extends BaseFragmentActivity implements LinkFragment.ReloadListener {

    private LinkFragment linkFragment;
    private String title;
    private TextView rightText;
    private TextView closeText;
    private TextView titleMiddleText;
    private boolean isLoading;
    private LoadingView loadingView;
    private int appId;
    private String memberId;
    /**
     * Read from the intent extra "newItem"; after initData, most methods dereference it without a
     * null check.
     */
    private NewItem newItem = null;
    private OpenCmsClient requestHandle;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // Execution continues after this call, so the null checks that follow still guard the
        // field reads.
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, 1);
        }
        if (newItem != null) {
            // appId is taken from the item whether or not it has a title.
            appId = newItem.getAppid();
        }
        if (newItem != null && !StringUtils.isEmpty(newItem.getTitle())) {
            title = newItem.getTitle();
        } else {
            title = "";
        }
        // A translucent window format lets the window background show through transparent areas.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);     //设置窗口模式(背景透明)
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("");
        titleView.adjustMiddleLayout();
        findView(R.id.title_left).setOnClickListener(this);
        titleMiddleText = (TextView) findView(R.id.title_middle);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.showShareIcon();
        rightText = (TextView) findView(R.id.title_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry is offered only for items that reach loadContent's network requests, so
                // content id "0" and app id 8 are excluded.
                if (!isLoading && !newItem.getContentid().equals("0") && newItem.getAppid() != 8) {
                    loadContent();
                }
            }
        });
    }


    @Override
    protected void afterViewInit() {
        // Sends a statistics request with AppConfig.TJs[3], except for content id "0", ids
        // starting with "#", and app id 10.
        if (!"0".equals(newItem.getContentid()) && !newItem.getContentid().startsWith("#") && newItem.getAppid()!=10){
            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        }
        // Content id "0", ids starting with "#", and app ids 8, 12 and 13 need no fetch; the
        // entity is assembled from the item's own fields.
        if ("0".equals(newItem.getContentid()) || newItem.getAppid() == 8 || newItem.getAppid() == 12 || newItem.getAppid() == 13 || newItem.getContentid().startsWith("#")) {
            setTitleText(title);
            NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
            newsDetailEntity.setUrl(newItem.getUrl());
            newsDetailEntity.setTitle(newItem.getTitle());
            newsDetailEntity.setContentid(newItem.getContentid());
            newsDetailEntity.setSharesiteId(newItem.getSiteid());
            if (newItem.getAppid() == 8) {
                // For app id 8, the share link swaps the query flag; for example, "…?client=1"
                // becomes "…?client=0". A null url stays null.
                newsDetailEntity.setShare_url(newItem.getUrl() == null ? null : newItem.getUrl().replace("?client=1", "?client=0"));
            } else {
                newsDetailEntity.setShare_url(newItem.getUrl());
            }
            newsDetailEntity.setShare_image(newItem.getThumb());
            newsDetailEntity.setSummary(newItem.getSummary());
            newsDetailEntity.setPoster_id(newItem.getPoster_id());
            showDetail(newsDetailEntity);
        } else {
            loadContent();
        }
    }

    /**
     * 加载内容
     */
    private void loadContent() {
        isLoading = true;
        loadingView.showLoading();
        // App id 3 fetches link content with the current location areas, and 10 fetches special
        // content with the member id. Case 8 does nothing and leaves the spinner showing, and any
        // other id closes the screen.
        switch (appId) {
            case 3:
                requestHandle = CTMediaCloudRequest.getInstance().requestLinkContentData(newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
                    @Override
                    public void onSuccess(NewsDetailEntity newsDetailEntity) {
                        onEntityLoaded(newsDetailEntity);
                    }

                    @Override
                    public void onFailure(String errorSr) {
                        onLoadFailed(errorSr);
                    }
                });

                break;
            case 8:
                break;
            case 10:
                requestHandle = CTMediaCloudRequest.getInstance().requestSpecialContentData(newItem.getContentid(), newItem.getSiteid(), memberId, NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
                    @Override
                    public void onSuccess(NewsDetailEntity newsDetailEntity) {
                        onEntityLoaded(newsDetailEntity);
                    }

                    @Override
                    public void onFailure(String errorSr) {
                        onLoadFailed(errorSr);
                    }
                });
                break;
            default:
                finishActi(DetailLinkItemActivity.this, 1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; it first steps back through the web view's history and only
        // falls through to the default behaviour when there is none.
        if (keyCode == 4 && linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
            linkFragment.getWebView().goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                    linkFragment.getWebView().goBack();
                    return;
                }
                finishActi(this, 1);
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                if (linkFragment != null) {
                    linkFragment.refreshShareInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is reloaded before the pending API request is cancelled.
        if (linkFragment != null && linkFragment.getWebView() != null) {
            linkFragment.reloadWebView();
        }
        cancelApiRequest(requestHandle);
    }

    /**
     * Called by LinkFragment through ReloadListener. With web history, the close button appears
     * and the title narrows to 8 ems to make room; without it, the title returns to 12 ems.
     */
    @Override
    public void onReload() {
        if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
            titleMiddleText.setEms(8);
        } else {
            closeText.setVisibility(View.GONE);
            titleMiddleText.setEms(12);
        }
    }

    public void onLoadFailed(String errorSr) {
        isLoading = false;
        loadingView.showLoadFail();
    }

    public void onEntityLoaded(NewsDetailEntity newsDetailEntity) {
        // A null entity skips the thumb copy and is passed on, so showDetail shows the no-data
        // view.
        isLoading = true;
        if (newsDetailEntity != null) {
            newsDetailEntity.setThumb(newItem.getThumb());
        }
        showDetail(newsDetailEntity);
    }


    public void setTitleText(String title) {
        // App ids 10 and 12 use fixed resource titles and ignore the argument; every other id
        // shows the given title.
        switch (appId) {
            case 10:
                titleMiddleText.setText(R.string.special);
                break;
            case 12:
                titleMiddleText.setText(R.string.act_detail);
                break;
            default:
                titleMiddleText.setText(title);
                break;
        }
    }

    private void showDetail(NewsDetailEntity newsDetailEntity) {
        if (newsDetailEntity != null) {
            loadingView.hideLoading();
            setTitleText(newsDetailEntity.getTitle());
            linkFragment = new LinkFragment();
            linkFragment.setChangeViewByLink(this);
            Bundle arguments = new Bundle();
            // Only app id 3 is flagged as link content for the fragment.
            if (newItem.getAppid() == 3) {
                arguments.putBoolean("isLinkContent", true);
            }
            arguments.putString("url", newsDetailEntity.getUrl());
            arguments.putSerializable("entity", newsDetailEntity);
            arguments.putString("siteid", newItem.getSiteid());
            arguments.putInt("appid", newItem.getAppid());
            arguments.putSerializable("newItem", newItem);
            arguments.putString("pageSource", newItem.getPageSource());
            linkFragment.setArguments(arguments);
            // replace swaps out any fragment already in link_frame, so a repeated showDetail
            // leaves one LinkFragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.link_frame, linkFragment).commit();
            // A poster is fetched only when the item carries a non-zero poster id.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            }
        } else {
            loadingView.showNoData();
        }
    }

}
