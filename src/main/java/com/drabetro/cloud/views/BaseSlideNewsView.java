/*
 * Defines the contract for a news slideshow hosted in a RelativeLayout: subclasses hold a
 * SlideNewsEntity, start and stop automatic paging, report whether paging is running, and forward
 * single touches to an IndexListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;

public abstract class BaseSlideNewsView extends RelativeLayout {

    public abstract void startPlay();

    public abstract void setSlideEntity(SlideNewsEntity slideEntity);

    public abstract void stopPlay();

    public abstract boolean isPlaying();

    public abstract SlideNewsEntity getSlideEntity();

    public abstract void setSingleTouchListener(IndexListener listener);

    public BaseSlideNewsView(Context context) {
        super(context);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
