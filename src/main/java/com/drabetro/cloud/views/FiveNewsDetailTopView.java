/*
 * Draws the top bar of a news detail screen, with back, share and more buttons whose clicks all go
 * to this view's own onClick unless a style method replaces one of them. The host binds a NewItem
 * and then a detail entity with its web view. The share path reads the entity through
 * getNewsDetailEntity, which first copies the item's appid onto it. viewMode records the style
 * applied last, and onClick only checks whether it is 3. The font size helpers map a saved
 * preference to a JavaScript function name, which is either returned as text or run in the bound
 * web view.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.statusbar.ExposureUtils;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 新闻详情顶部栏
 */
public class FiveNewsDetailTopView extends RelativeLayout implements View.OnClickListener {
    protected TextView backView;
    protected TextView shareView;
    protected TextView moreView;
    /**
     * Read from the view's XML attributes in initView and checked on every attach to choose
     * between a white status bar and a transparent one.
     */
    private boolean statusBarEnabled;
    protected NewsDetailEntity newsDetailEntity; // 当前正在显示的详情
    protected CmsWebView webView;     // 当前用来显示详情的webView
    private NewItem currentNewItem;   // 当前的NewItem
    /**
     * Starts at 1 and becomes 2 after setTransparentStyle, 3 after setCollectStyle, and 4 or 5
     * after setYouLiaoStyle; only the value 3 changes what a share click does.
     */
    private int viewMode = 1; // TOP的STYLE



    public FiveNewsDetailTopView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // Inflates into this view as parent, so the findViewById calls below only work if the
        // layout from getLayoutId contains back, share and more ids.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        backView = (TextView) this.findViewById(R.id.back);
        BgTool.setTextColorAndIcon(context, backView, R.string.text_icon_back, R.color.color_333333, true);
        backView.setOnClickListener(this);
        shareView = (TextView) this.findViewById(com.drabetro.maoming.R.id.share);
        BgTool.setTextColorAndIcon(context, shareView, R.string.text_icon_five_share, R.color.color_333333, true);
        shareView.setOnClickListener(this);
        moreView = (TextView) this.findViewById(R.id.more);
        BgTool.setTextColorAndIcon(context, moreView, R.string.text_icon_five_more, R.color.color_333333, true);
        moreView.setOnClickListener(this);

        // Index 0 is the first attribute of the styleable; when attrs is null, as with the
        // one-argument constructor, the default true applies and the status bar is painted white.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.drabetro.maoming.R.styleable.FiveNewsDetailTopView);
        statusBarEnabled = typedArray.getBoolean(0, true);
        // The TypedArray must be recycled once its value has been read.
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so detaching and re-attaching applies the status bar setting
        // again.
        if (statusBarEnabled) {
            StatusBarUtils.setStatusBarColor(getContext(), Color.WHITE, true);
        } else {
            ActivityUtils.setStatusBarTransparent(getContext());
        }
    }

    protected int getLayoutId() {
        return R.layout.five_news_detail_top_view;
    }

    /**
     * 绑定NewItem设置好Style
     */
    public void bindNewItem(NewItem newItem) {
        // Stored before the null checks, so getNewItem returns the latest bound value even when it
        // is null; in that case the style is left unchanged.
        currentNewItem = newItem;
        if(newItem == null || newItem.getNnfNewsInfo()== null){
            return;
        }
        setYouLiaoStyle(newItem);
    }

    /**
     * 相关绑定
     */
    public void setDetailAndWebView(NewsDetailEntity newsDetailEntity, CmsWebView webView) {
        this.newsDetailEntity = newsDetailEntity;
        this.webView = webView;
    }

    public NewItem getNewItem() {
        return currentNewItem;
    }

    // 分享的时候调用 取出NewsDetailEntity
    public NewsDetailEntity getNewsDetailEntity() {
        // Writes the appid onto the shared entity object on each read, so the entity passed to
        // sharing always carries the currently bound item's appid; if either value is null, the
        // entity is returned untouched and may be null.
        if (currentNewItem != null && newsDetailEntity != null) {
            newsDetailEntity.appId = currentNewItem.getAppid();
        }
        return newsDetailEntity;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.drabetro.maoming.R.id.share:
                // In collect mode the more button belongs to an outside listener, so share passes
                // null instead of this as the third argument.
                if (viewMode==3) {
                    ShareHelper.share(getContext(), getNewsDetailEntity(), null);
                }else {
                    ShareHelper.share(getContext(), getNewsDetailEntity(), this);
                }
                break;
            case R.id.back:
                ((Activity) getContext()).finish();
                break;
            case R.id.more:
                ShareHelper.share(getContext(), getNewsDetailEntity(), this);
                break;
        }
    }


    /**
     * 获取当前webView 的 js函数
     */
    public String getWebViewFontSizeString() {
        String sizeFunc;
        // With no web view bound, the preference is ignored and the middle size name is returned.
        if (webView == null) {
            sizeFunc = "middleSize()";
        } else {
            // Preference values 0 to 3 map to small, middle, big and bigger, and any other value
            // falls back to middle; for example, a stored 2 returns "bigSize()".
            switch (SharePreferenceHelper.getNewsDetailFontSize(getContext())) {
                case 0:
                    sizeFunc = "smallSize()";
                    break;
                case 1:
                    sizeFunc = "middleSize()";
                    break;
                case 2:
                    sizeFunc = "bigSize()";
                    break;
                case 3:
                    sizeFunc = "biggerSize()";
                    break;
                default:
                    sizeFunc = "middleSize()";
                    break;
            }
        }
        return sizeFunc;
    }

    /**
     * 修改当前正在显示的webView的字体大小
     */
    public void applyWebViewFontSize() {
        // Does nothing until setDetailAndWebView has bound a web view, then runs the same name
        // mapping as getWebViewFontSizeString with a javascript: prefix.
        if (webView != null) {
            switch (SharePreferenceHelper.getNewsDetailFontSize(getContext())) {
                case 0:
                    webView.loadUrl("javascript:smallSize()");
                    break;
                case 1:
                    webView.loadUrl("javascript:middleSize()");
                    break;
                case 2:
                    webView.loadUrl("javascript:bigSize()");
                    break;
                case 3:
                    webView.loadUrl("javascript:biggerSize()");
                    break;
                default:
                    webView.loadUrl("javascript:middleSize()");
                    break;
            }
        }
    }

    // 视频界面的样式 透明背景 白色图标
    public void setTransparentStyle() {
        viewMode = 2;
        setBackgroundColor(Color.TRANSPARENT);

        backView.setTextColor(Color.WHITE);
        shareView.setTextColor(Color.WHITE);
        moreView.setTextColor(Color.WHITE);

        // Restores the more icon and points its click back at this view, undoing the icon and
        // listener that setCollectStyle replaces.
        BgTool.setTextColorAndIcon(getContext(), moreView, R.string.text_icon_five_more);
        moreView.setOnClickListener(this);
    }

    // 收藏样式 透明背景 更多按钮显示收藏状态
    public void setCollectStyle(OnClickListener listener, boolean collected) {
        viewMode = 3;
        setBackgroundColor(Color.TRANSPARENT);

        backView.setTextColor(Color.WHITE);
        shareView.setTextColor(Color.WHITE);
        moreView.setTextColor(Color.WHITE);

        int stringResId = collected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
        BgTool.setTextColorAndIcon(getContext(), moreView, stringResId);
        // Only the more button gets the outside listener; back and share still go to this view's
        // onClick.
        moreView.setOnClickListener(listener);
    }

    //有料样式
    private void setYouLiaoStyle(NewItem newItem){
        // When sharing is disabled, more is disabled, greyed and hidden, share is hidden, and the
        // mode becomes 5; otherwise only the mode changes to 4, and nothing is made visible again
        // here.
        if (ExposureUtils.isShareDisabled(newItem)){
            int trsColor = getResources().getColor(R.color.color_bdbdbd);
            moreView.setEnabled(false);
            moreView.setTextColor(trsColor);
            moreView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            viewMode = 5;
            return;
        }
        viewMode = 4;
    }

}
