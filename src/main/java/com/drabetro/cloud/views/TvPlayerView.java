/*
 * Adapts the shared IJK video player view to TV broadcast items. bindItem sets the title, an
 * optional thumbnail and the quality sources for an item, then starts the floating-video service
 * with that item. Share and list clicks are forwarded to listeners set by the host. When a live
 * item finishes, the player either switches to its control URL or replays it from the start.
 * clearCacheData tears down the player, the control helper and the program loader, then posts a
 * broadcast event. Showing or hiding the top controls also shows or hides the status bar, so the
 * view's context must be an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.helper.TvBroadcastControlHelper;
import com.drabetro.cloud.helper.TvBroadcastProgramLoader;
import com.drabetro.cloud.service.TvBroadcastFloatVideoService;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.common.TvBroadcastEvent;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zt.player.CTUtils;
import com.drabetro.maoming.R;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself as the completion listener in initView, so onCompletion below drives looping
 * and control-URL switching.
 */
public class TvPlayerView extends StandardIjkVideoView implements IMediaPlayer.OnCompletionListener {
    /**
     * Supplied by the host through setTvBroadcastControlHelperNew; it is used only for release in
     * clearCacheData and may stay null.
     */
    private TvBroadcastControlHelper controlHelper;
    private TextView shareView;
    private OnClickListener shareClickListener;
    private OnClickListener listClickListener;
    private TvBroadcastItemEntity itemEntity;
    /**
     * True only when the last bindItem call passed from equal to 2; isKeepThumbShow returns it so
     * the base player keeps the thumbnail visible.
     */
    private boolean keepThumb;
    private String owner;

    public TvPlayerView(Context context) {
        super(context);
        initView();
    }

    public TvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TvPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Runs from every constructor after the base constructor, relying on the share view found
     * through findView and on the inherited listBtn already being available.
     */
    private void initView() {

        shareView = (TextView) findView(R.id.share);
        shareView.setVisibility(VISIBLE);
        // The listener field is read at click time, so a share listener set after construction
        // still takes effect.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != shareClickListener) {
                    shareClickListener.onClick(v);
                }
            }
        });
        BgTool.setTextColorAndIcon(getContext(), shareView, com.drabetro.maoming.R.string.text_icon_five_share, android.R.color.white, true);

        // List clicks are ignored unless the player is in full screen; in the normal layout the
        // button does nothing even with a listener set.
        listBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen && null != listClickListener) {
                    listClickListener.onClick(v);
                }
            }
        });

        mTargetState = 3;
        setPlayingIcon();
        setTinyPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();
        // Makes this view the completion listener, so onCompletion handles the end of each stream.
        setOnCompletionListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTopFitSystemStatusBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the current item, so later completion handling and the float service use the new
     * one. With from 2 the item's thumb is loaded and kept visible; any other value clears
     * keepThumb and leaves thumbnail visibility to the base player.
     */
    public void bindItem(TvBroadcastItemEntity itemEntity, int from) {
        this.itemEntity = itemEntity;
        TextView titleView = (TextView) findView(R.id.title);
        titleView.setText(itemEntity.getName());
        // Title clicks come back to onClick in this class, which turns them into a back-button
        // press.
        titleView.setOnClickListener(this);
        if (from == 2) {
            keepThumb = true;
            thumbView.setVisibility(VISIBLE);
            ImageLoaderUtils.displayImage(itemEntity.getThumb(), thumbView, ImageOptionsUtils.getListOptions(2));
        } else {
            keepThumb = false;
        }
        initHDData(itemEntity.getVideo());
        // Started after itemEntity is stored, so the service receives the item just bound.
        startFloatVideoService();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title) {
            backBtn.performClick();
        }
    }

    public void setTvBroadcastControlHelperNew(TvBroadcastControlHelper tvBroadcastControlHelperNew) {
        this.controlHelper = tvBroadcastControlHelperNew;
    }

    public void setShareBtnOnClickListener(OnClickListener listener) {
        this.shareClickListener = listener;
    }

    public void setListBtnOnClickListener(OnClickListener listener) {
        this.listClickListener = listener;
    }

    @Override
    protected void startFloatVideoService() {
        Intent intent = new Intent(getContext(), TvBroadcastFloatVideoService.class);
        intent.putExtra("itemEntity", itemEntity);
        getContext().startService(intent);
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings ijkPlayerSettings = new IjkPlayerSettings();
        ijkPlayerSettings.setEnableSurfaceView(true);
        ijkPlayerSettings.setEnableTextureView(false);
        return ijkPlayerSettings;
    }

    @Override
    public void clearCacheData() {
        onDestroy(true);
        if (null != controlHelper) {
            controlHelper.release();
        }
        TvBroadcastProgramLoader.clear();
        EventBus.getDefault().post(new TvBroadcastEvent(1));
    }

    public View getFullScreenBtn() {
        return fullScreenBtn;
    }

    public View getTinyWindowBtn() {
        return tinyWindowBtn;
    }

    @Override
    protected boolean isKeepThumbShow() {
        return keepThumb;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (null != itemEntity && !itemEntity.isPlayBack()) {

            if (itemEntity.isControled()) {
                changeVideoPath(itemEntity.getControl_url());
            } else {
                seekTo(0);  //节目播放完毕重新播放
                handleStartBtnClick();
            }
        }
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        hdPopupWindow.setAnimationStyle(com.drabetro.maoming.R.style.AnimBottom);
    }

    @Override
    protected void showHdPopupWindow() {
        // Measuring with zero specs, which are UNSPECIFIED, gives the popup content's natural size
        // before it is shown, and the position math below needs that size.
        hd_layout.measure(0, 0);
        int popupHeight = hd_layout.getMeasuredHeight();
        int popupWidth = hd_layout.getMeasuredWidth();

        int[] location = new int[2];
        hd.getLocationOnScreen(location);
        // Centres the popup over the hd button and places it above the button with a gap of the
        // 6dp dimension. For example, hd at x 500 with width 100 and a popup 200 wide gives x =
        // 500 + 50 - 100 = 450.
        hdPopupWindow.showAtLocation(hd, Gravity.NO_GRAVITY, (location[0] + hd.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight - (int) (getContext().getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_6DP)));
    }

    @Override
    protected int getSelectQualityItemColor() {
        return getResources().getColor(com.drabetro.maoming.R.color.color_2F9CF4);
    }

    @Override
    protected int getUnSelectQualityItemColor() {
        return getResources().getColor(com.drabetro.maoming.R.color.color_d5d5d5);
    }

    @Override
    protected void toggleControlView() {
        super.toggleControlView();
        if (topLayout.getVisibility() == View.VISIBLE) {
            CTUtils.showStatusBar((Activity) getContext());
        } else {
            CTUtils.hideStatusBar((Activity) getContext());
        }
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
        if (topLayout.getVisibility() == View.VISIBLE) {
            CTUtils.showStatusBar((Activity) getContext());
        } else {
            CTUtils.hideStatusBar((Activity) getContext());
        }
    }

}
