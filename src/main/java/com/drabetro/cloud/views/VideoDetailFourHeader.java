/*
 * Inflates a video-detail header layout in either constructor and lets the host handle clicks on
 * its close icon.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.maoming.R;

public class VideoDetailFourHeader extends FrameLayout {

    private TextView titleView;
    private ImageView closeView;

    public VideoDetailFourHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoDetailFourHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.detail_video_four_header, this);
        titleView = (TextView) findViewById(R.id.video_detail_title);
        closeView = (ImageView) findViewById(R.id.tiny_video_close);
    }

    /**
     * Safe to call any time after construction, since initView has already found the close view;
     * each call replaces the previous listener.
     */
    public void setVideoCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
