/*
 * Extends the shared news-detail top bar with the account behind an article: its icon, its name
 * and a subscribe button. getLayoutId supplies this bar's layout, and initView looks up the extra
 * views after the parent's own setup. bindPoaDetail stores the news entity and web view in the
 * inherited fields, sets the share and more buttons from local flags, then fills the account
 * parts. A subscribe tap reports the current state to OnSubscribeClickListener, and the button
 * changes only when setSubscribed is called.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.maoming.R;

public class POANewsDetailTopView extends FiveNewsDetailTopView {
    private OnSubscribeClickListener subscribeClickListener;
    private RelativeLayout centerLayout;
    private ImageView platformIcon;
    private TextView nameView;
    private TextView subscribeView;
    /**
     * Last value passed to setSubscribed. It is reported unchanged on each subscribe click.
     */
    private boolean subscribed;
    private boolean showShare = false;
    /**
     * Read only in bindPoaDetail, so setShowMoreButton has to be called before binding.
     */
    private boolean showMoreButton = true;
    private Context context;

    public POANewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public POANewsDetailTopView(Context context) {
        this(context, null);
    }

    public POANewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_plarform_news_detail_top_view;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.context = context;
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        platformIcon = (ImageView) findViewById(R.id.platform_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        subscribeView = (TextView) findViewById(R.id.tv_subscribe);
        // Subscribe clicks go to onClick, which passes every id to the parent first.
        subscribeView.setOnClickListener(this);
    }

    public void bindPoaDetail(POADetailEntity poaDetailEntity, NewsDetailEntity detailEntity,
                              CmsWebView webView) {
        this.newsDetailEntity = detailEntity;
        this.webView = webView;
        shareView.setVisibility(showShare ? VISIBLE : GONE);
        if(showMoreButton) {
            moreView.setVisibility(VISIBLE);
        } else{
            moreView.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareView.setLayoutParams(layoutParams);
        }
        // A null account entity leaves the icon, name and subscribe state as they were.
        if (poaDetailEntity != null) {
            ImageLoaderUtils.displayImage(poaDetailEntity.getAvatar(), platformIcon,
                    ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            nameView.setText(poaDetailEntity.getAccountName());
            // Any non-zero flag counts as subscribed: 1 gives true and 0 gives false.
            setSubscribed(poaDetailEntity.getIssubscribed() != 0);
        }
    }

    public void bindPoaDetail(POADetailEntity poaDetailEntity, NewsDetailEntity detailEntity) {
        bindPoaDetail(poaDetailEntity, detailEntity, null);
    }

    public void setShowMoreButton(boolean isShowMoreButton){
        this.showMoreButton = isShowMoreButton;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_subscribe:
                if (subscribeClickListener != null) {
                    // The view does not flip its own state. It passes the current one so the
                    // listener can decide what to do.
                    subscribeClickListener.onSubscribeClick(subscribed);
                }
                break;
            default:
                break;
        }
    }

    public void setTopCenterVisibility(int visibility) {
        centerLayout.setVisibility(visibility);
    }

    public void setSubscribed(boolean isSubscribed) {
        subscribed = isSubscribed;
        // The button's background must be a GradientDrawable, otherwise this cast throws.
        GradientDrawable gradientDrawable =
                (GradientDrawable) subscribeView.getBackground();
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
        }
        // When subscribed, the button shows the attentioned label with text and stroke in
        // color_dedede. Otherwise it shows the attention label in color_222222. In both cases the
        // stroke width is the DIMEN_D5P dimension cut to whole pixels.
        if (isSubscribed) {
            TagViewUtils.setStrokeColor(gradientDrawable,
                    (int) getResources().getDimension(R.dimen.DIMEN_D5P),
                    getResources().getColor(R.color.color_dedede));
            subscribeView.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_dedede));
        } else {
            TagViewUtils.setStrokeColor(gradientDrawable,
                    (int) getResources().getDimension(R.dimen.DIMEN_D5P),
                    getResources().getColor(R.color.color_222222));
            subscribeView.setText(context.getResources().getString(R.string.attention_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    public void setOnSubscribeClickListener(
            OnSubscribeClickListener onSubscribeClickListener) {
        this.subscribeClickListener = onSubscribeClickListener;
    }

    public interface OnSubscribeClickListener {
        void onSubscribeClick(boolean subscribed);
    }
}
