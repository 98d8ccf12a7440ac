/*
 * Shows a points-advert detail page: it reads a flash id from the launching intent, fetches the
 * advert's detail through CTMediaCloudRequest, and renders the detail's HTML body in an
 * ArticleWebView that is created on success. The HTML comes from an asset template whose font size
 * is set from a saved preference before the first request, so later renders and retries reuse the
 * same template. The loading view moves between loading, failed and no-data states, and its retry
 * button sends the request again. On destroy the web view is torn down and the stored request
 * cancelled; a mostly horizontal fling also closes the page.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.lang.reflect.Method;

public class IntegarlAdvDetailItemActivity extends BaseActivity {
    private ArticleWebView webView;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private LoadingView loadingView;
    private IntegarlAdvDetailEntityData entityData;
    /**
     * Screen height in pixels, read in afterViewInit; onFling compares the fling's final raw y
     * against it.
     */
    private float screenHeight;
    /**
     * Asset HTML with the font size already substituted; showData fills in the body, so this must
     * be set before any response is handled.
     */
    private String htmlTemplate;
    /**
     * Handle of the latest detail request, kept so onDestroy can cancel it; a retry overwrites it.
     */
    private OpenCmsClient request;
    /**
     * Value of the "flash_id" extra, sent unchanged with every detail request including retries.
     */
    private String flashId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        flashId = getIntent().getStringExtra("flash_id");
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        // Retry from the failed state shows the spinner again and reissues the request with the
        // stored flash id.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                loadData();
            }
        });
        //底部
        findView(R.id.newsdetail_bottom_layout).setVisibility(View.GONE);
        //顶部
        findView(R.id.three_newsdetail_top_more).setVisibility(View.INVISIBLE);
        findView(R.id.newsdetail_top_commentnum).setVisibility(View.INVISIBLE);
        TextView back = (TextView) findView(R.id.newsdetail_top_back);
        TextView tv = (TextView) findView(R.id.tv);
        titleView = (TextView) findView(R.id.three_newsdetail_centre);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(Color.BLACK);
        back.setVisibility(View.VISIBLE);
        // Only the back view gets this activity as its click listener here; onClick finishes the
        // page with mode 1 for it.
        back.setOnClickListener(this);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, tv, R.string.txicon_top_back_48, com.drabetro.maoming.R.color.color_999999);
        tv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_top_back:
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterViewInit() {
        screenHeight = ScreenUtils.getScreenHeight(this);
        //获取字体大小
        String fontSize = "18px";
        // The stored size index defaults to 1, and 0 to 3 map to 16, 18, 20 and 22px; any other
        // value keeps the 18px default, so an index of 5 renders at 18px.
        int txtIntSizeValue = XmlUtils.getInstance(this).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        if (txtIntSizeValue == 0) {
            fontSize = "16px";
        } else if (txtIntSizeValue == 1) {
            fontSize = "18px";
        } else if (txtIntSizeValue == 2) {
            fontSize = "20px";
        } else if (txtIntSizeValue == 3) {
            fontSize = "22px";
        }
        htmlTemplate = AppUtil.getFromAssets(this, "html/articlemode3.html");
        // Every "FONTSIZE" token in the template is replaced once, so the size stays fixed for
        // this activity's lifetime.
        htmlTemplate = htmlTemplate.replace("FONTSIZE", fontSize);
        loadData();
    }

    private void loadData() {
        request = CTMediaCloudRequest.getInstance().requestIntegarlAdvDetail(flashId, IntegarlAdvDetailEntityData.class,
                new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object data) {
                        showEntity((IntegarlAdvDetailEntityData) data);
                    }

                    public void showEntity(final IntegarlAdvDetailEntityData entityData) {
                        showData(entityData);
                    }
                    @Override
                    public void onFailure(String msg) {
                        // The failed state's retry listener calls loadData again.
                        loadingView.showLoadFail();
                    }
                });
    }

    private void showData(IntegarlAdvDetailEntityData entityData) {
        if (entityData != null) {
            loadingView.hideLoading();
            this.entityData = entityData;
            // getDetail() is read without a null check, so a non-null response is expected to
            // carry a detail object.
            titleView.setText(entityData.getDetail().getName());
            webView = new ArticleWebView(this);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            // Index 0 puts the web view first in the layout's child order, so it is drawn below
            // any existing children.
            contentLayout.addView(webView, 0);
            // The detail's HTML body replaces the template's placeholder token; loadContent is
            // given null as its first argument.
            String newDetailHtml = htmlTemplate.replace("CMXYNSDI", this.entityData.getDetail().getDetail());
            webView.loadContent(null, newDetailHtml);
        } else {
            // A null payload shows the no-data state instead of the failed state.
            loadingView.showNoData();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        cancelApiRequest(request);
    }

    private void releaseResources() {
        destroyWebView();
    }

    /**
     * Pauses the web view through a reflective call to its public onPause, logging any exception
     * and carrying on. It then detaches the view from the layout before clearing its cache and
     * history and destroying its delegate. Nulling the field makes later calls do nothing.
     */
    private void destroyWebView() {
        if (webView != null) {
            try {
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentLayout.removeView(webView);
            webView.clearCacheAndHistory();
            webView.destroyDrawingCache();
            webView.destroyDelegate();
            webView = null;
        }
    }

    @Override
    public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
        int xMove = (int) (e2.getX() - e1.getX());
        int yMove = (int) (e2.getY() - e1.getY());
        // Closes the page only for a mostly horizontal fling: horizontal speed must exceed
        // vertical, and horizontal travel must beat vertical travel by more than 200px in either
        // direction. For example, 300px left and 50px down gives 300 − 50 = 250, so the page
        // finishes with the slide animation.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (Math.abs(velocityX) > 0 && e2.getRawY() < screenHeight) {
                if (Math.abs(xMove) - Math.abs(yMove) > 200) {
                    finishActi(IntegarlAdvDetailItemActivity.this, 1);
                    AnimationUtil.setActivityAnimation(IntegarlAdvDetailItemActivity.this, 1);
                }
            }
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

}
