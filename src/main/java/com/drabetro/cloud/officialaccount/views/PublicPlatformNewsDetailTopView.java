/*
 * Extends the shared news-detail header with a platform avatar, an account name and a follow
 * button. Callers set the share and more flags before bindData, because bindData reads them once
 * to set visibility. bindData also stores the news entity and web view in inherited fields and,
 * when platform details are given, loads the avatar, name and follow state. A follow tap changes
 * nothing here: it reports the current flag to the listener, and setSubscribed is the only place
 * the flag and the button's look change.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.maoming.R;

public class PublicPlatformNewsDetailTopView extends FiveNewsDetailTopView {
    private RelativeLayout centerLayout;
    private ImageView platformIcon;
    private TextView nameText;
    private TextView subscribeButton;
    /**
     * Kept from initView for the string lookups in setSubscribed.
     */
    private Context context;

    //关注按钮点击事件监听
    private OnSubscribeClickListener subscribeClickListener;

    //是否已关注过
    private boolean subscribed;

    /**
     * By default share is hidden and more is shown, unless the setters run before bindData.
     */
    private boolean showShareButton = false;
    private boolean showMoreButton = true;

    public PublicPlatformNewsDetailTopView(Context context) {
        this(context, null);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_plarform_news_detail_top_view;
    }

    /**
     * Runs the parent's view setup first, then finds the platform views in the layout returned by
     * getLayoutId. The follow button routes its clicks to this view's onClick.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.context = context;
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        platformIcon = (ImageView) findViewById(R.id.platform_icon);
        nameText = (TextView) findViewById(R.id.tv_name);
        subscribeButton = (TextView) findViewById(R.id.tv_subscribe);
        subscribeButton.setOnClickListener(this);
    }

    /**
     * cmsWebView may be null, which is what the two-argument overload passes. A null
     * platformDetail leaves the avatar, name and follow button untouched.
     */
    public void bindData(PlatformDetailEntity platformDetail,NewsDetailEntity detailEntity, CmsWebView cmsWebView) {
        newsDetailEntity = detailEntity;
        this.webView = cmsWebView;

        if(showShareButton){
            shareView.setVisibility(VISIBLE);
        }else {
            shareView.setVisibility(GONE);
        }
        if(showMoreButton){
            moreView.setVisibility(VISIBLE);
        }else {
            moreView.setVisibility(GONE);

            // With more hidden, share is pinned to the parent's right edge so it takes that slot.
            // The rule stays on the layout params, so a later bindData with more shown does not
            // remove it.
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)shareView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareView.setLayoutParams(layoutParams);
        }

        if (platformDetail != null) {
            ImageLoaderUtils.displayImage(platformDetail.getAvatar(), platformIcon, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            nameText.setText(platformDetail.getAccountName());
            // Any non-zero issubscribed counts as followed; 1 and 2 both give true, and only 0
            // gives false.
            setSubscribed(platformDetail.getIssubscribed()!=0);
        }

    }

    public void bindData(PlatformDetailEntity platformDetail, NewsDetailEntity detailEntity) {

        bindData(platformDetail,detailEntity,null);
    }

    public void setShowMoreButton(boolean isShowMoreButton){
        showMoreButton = isShowMoreButton;
    }
    public void setShowShareButton(boolean isShowShareButton){
        showShareButton = isShowShareButton;
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs for every click before the follow button is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_subscribe:
                if(subscribeClickListener != null){
                    // The listener receives the state as it was before the tap.
                    subscribeClickListener.onSubscribeClick(subscribed);
                }
                break;
        }
    }

    public void setTopCenterVisibility(int visibility){
        centerLayout.setVisibility(visibility);
    }

    public void setSubscribed(boolean isSubscribed) {
        this.subscribed = isSubscribed;
        // Reuses the button's own GradientDrawable so the stroke change shows on it. A null
        // background gets a fresh drawable for TagViewUtils to work on.
        GradientDrawable bgDrawable = (GradientDrawable) subscribeButton.getBackground();
        if (bgDrawable == null) {
            bgDrawable = new GradientDrawable();
        }
        // Followed uses color_dedede for both stroke and text with the attentioned label.
        // Unfollowed uses color_222222 with the attention label. The stroke width is DIMEN_D5P in
        // both cases.
        if (isSubscribed) {
            TagViewUtils.setStrokeColor(bgDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_dedede));
            subscribeButton.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeButton.setTextColor(getResources().getColor(R.color.color_dedede));
        } else {
            TagViewUtils.setStrokeColor(bgDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_222222));
            subscribeButton.setText(context.getResources().getString(R.string.attention_label));
            subscribeButton.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener onSubscribeClickListener){
        this.subscribeClickListener = onSubscribeClickListener;
    }

    /**
     * Implemented by the caller to decide what a follow tap does, given the state before the tap.
     */
    public interface OnSubscribeClickListener {
        public void onSubscribeClick(boolean isSubscribed);
    }

}
