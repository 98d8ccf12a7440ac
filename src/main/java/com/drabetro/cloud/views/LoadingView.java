/*
 * Overlays a status panel that switches between loading, failure, no-data and hidden states. Each
 * show method sets isLoading first and then calls updateContent, which reads that flag to show
 * either the progress bar or the status image. Only the failure state shows the retry button, and
 * isLoading blocks retry clicks while a load is running. The view starts out GONE and appears on
 * the first show call.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.maoming.R;

public class LoadingView extends RelativeLayout {
    private RelativeLayout rootView;
    private ProgressBar progressBar;
    private ImageView loadingImage;
    private TextView loadingText, retryButton;
    private OnRetryListener retryListener;
    private boolean isLoading = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.five_view_loading, this);
        rootView = (RelativeLayout) view.findViewById(R.id.loading_root_view);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingText = (TextView) findViewById(R.id.loading_text);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        this.setVisibility(GONE);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        // The retry button is outlined and labeled in the second gradient theme color on a white
        // fill.
        int strokeColor = TemplateManager.getGradientThemeColor(context)[1];
        retryButton = (TextView) findViewById(R.id.btn_retry);
        retryButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, Color.WHITE, strokeWidth));
        retryButton.setTextColor(strokeColor);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a load are ignored, so a retry cannot start while one is already
                // running.
                if (retryListener != null && !isLoading) {
                    retryListener.onRetry();
                }
            }
        });

    }

    public void setLoadingViewBackgroundColor(@ColorInt int color) {
        // Colors both this view and the inner root, unlike setLoadingBackground, which colors only
        // the root.
        this.setBackgroundColor(color);
        rootView.setBackgroundColor(color);
    }

    public void showLoading() {
        // This must be set before updateContent, which uses the flag to choose the progress bar.
        isLoading = true;
        this.setVisibility(VISIBLE);
        // The drawable argument has no effect here, because updateContent shows the progress bar
        // instead of the image while loading.
        updateContent(R.drawable.loading, R.string.loading);
        setViewVisibility(retryButton, GONE);
    }

    public void showLoadFail() {
        setFailLayout(R.string.five_load_fail);
    }

    /**
     * Any string resource can replace the default failure text, and retry stays available.
     */
    public void setFailLayout(int strId) {
        isLoading = false;
        this.setVisibility(VISIBLE);
        updateContent(R.drawable.five_load_failed, strId);
        setViewVisibility(retryButton, VISIBLE);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void hideLoading() {
        isLoading = false;
        this.setVisibility(GONE);
    }

    public void showNoData() {
        setNoDataLayout(R.string.load_fail_null);
    }

    /**
     * Serves no-data and other static states by showing an image and text without a retry button.
     */
    public void showLayout(int drawableId, int strId) {
        isLoading = false;
        this.setVisibility(VISIBLE);
        updateContent(drawableId, strId);
        setViewVisibility(retryButton, GONE);
    }

    public void setNoDataLayout(int strId) {
        showLayout(R.drawable.five_no_data, strId);
    }

    private void updateContent(int drawableId, int stringId) {
        loadingText.setText(stringId);
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(drawableId);
        }
    }

    public void setFailedClickListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Changes only the flag, not the visible content. It decides whether retry clicks pass until
     * the next show or hide call resets it.
     */
    public void setIsLoading(boolean isLoading){
        this.isLoading = isLoading;
    }

    public void setLoadingBackground(int color) {
        rootView.setBackgroundColor(color);
    }
}
