/*
 * Shows the floating player held by FloatVideoService in full screen: initView moves that
 * service's video view into this screen's container and starts fullscreen. Leaving fullscreen or
 * pressing back finishes the activity. The item from the intent feeds the share popup and the
 * program dialog, whose date list is built the same way as on the broadcast detail screen.
 * isExiting marks a deliberate exit so onPause does not pause the player while the screen closes,
 * and program status events over EventBus switch the stream as on the detail screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.BroadcastSharePopup;
import com.drabetro.cloud.views.TvBroadcastProgramDialogFragment;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.maoming.R;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.FloatVideoService;
import com.zt.player.StandardIjkVideoView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 电视台的悬浮窗点击全屏显示
 */
public class TvTinyFullScreenActivity extends BaseFragmentActivity implements BaseIjkVideoView.FullScreenListener {

    private StandardIjkVideoView videoView;
    //私有数据
    private TvBroadcastItemEntity itemEntity;
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    private TvBroadcastProgramDialogFragment programDialog;
    private BroadcastSharePopup shareHelper;

    private boolean wasPlayingBeforePause = false;
    /**
     * Set on each exit path before finish(); while true, onPause neither pauses nor records
     * playback.
     */
    private boolean isExiting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.tv_tiny_fullscreen_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            itemEntity = (TvBroadcastItemEntity) getIntent().getSerializableExtra("itemEntity");
        }
        if (itemEntity != null) {
            isExiting = false;
            // Built only when the item is present; today is flagged selected but no index is kept.
            dateEntities = createDateList(itemEntity.getShift_day(), itemEntity.getPlaybill_day());
        }
    }

    @Override
    protected void initView() {
        // Both the service instance and its view must exist; otherwise videoView stays null and
        // nothing is added to the container.
        if (FloatVideoService.instance != null && FloatVideoService.instance.videoView != null) {
            videoView = FloatVideoService.instance.videoView;
            FrameLayout container = (FrameLayout) findView(R.id.container);
            container.addView(videoView);
            videoView.getBackBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExiting is set before finish() so the onPause that follows leaves the
                    // player running.
                    isExiting = true;
                    finish();
                    videoView.onBackPressed();
                }
            });
            videoView.setFullScreenListener(this);
            // Fullscreen starts at once; leaving it later calls beforeExitFullWindow, which closes
            // this activity.
            videoView.startWindowFullscreen();
        }
    }

    @Override
    protected void afterViewInit() {
        // Registered here rather than in initData; onDestroy unregisters.
        EventBus.getDefault().register(this, "changeProgramStatus", TvLivesDetailEntity.ContentItem.class);
        // The casts need the floating view to be a TvPlayerView.
        if (videoView != null) {
            ((TvPlayerView) videoView).setShareBtnOnClickListener(this);
            ((TvPlayerView) videoView).setListBtnOnClickListener(this);
        }
        // Reads itemEntity, which initData fills only when the intent carries it.
        initShareHelper();
    }

    public void changeProgramStatus(TvLivesDetailEntity.ContentItem contentItem) {
        if (contentItem == null) {
            return;
        }
        switch (contentItem.getProgramStatus()) {
            case BACK_LIVE:
            case LIVE_IN:
                // BACK_LIVE sets playback mode, LIVE_IN clears it, and either way the player moves
                // to the program's first video.
                itemEntity.setPlayBack(contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE);
                videoView.changeVideoPath(contentItem.getVideo().get(0).getUrl());
                break;
            case ENABLE_LOOK_BACK:
                itemEntity.setPlayBack(false);
                // Returns to the channel's own first stream and leaves playback mode.
                videoView.changeVideoPath(itemEntity.getVideo().get(0).getUrl());
                break;
            case DESTROY:
                //不存在回看 停止播放视频
                videoView.onDestroy();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same order as the on-screen back button: flag, finish, then let the player handle
            // back.
            isExiting = true;
            finish();
            if (videoView != null) {
                videoView.onBackPressed();
            }
            return true;
        }
        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void showProgramDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(getClass().getName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        //处理数据
        programDialog = new TvBroadcastProgramDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemEntity", itemEntity);
        // Only the item and the date list go into the arguments; no position is added.
        bundle.putSerializable("dateEntities", dateEntities);
        programDialog.setArguments(bundle);
        programDialog.show(ft, getClass().getName());
    }

    private void initShareHelper() {
        shareHelper = new BroadcastSharePopup(this);
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setTitle(itemEntity.getName());
        detailEntity.setThumb(itemEntity.getThumb());
        detailEntity.setShare_url(itemEntity.getShareurl());
        detailEntity.setShare_image(itemEntity.getThumb());
        shareHelper.prepareShareParams(detailEntity);
    }

    //日期数据的处理
    private ArrayList<TvBroadcastDateEntity> createDateList(int shiftDay, int playBillDay) {
        // E.g. shiftDay 1 and playBillDay 2 give [today-1, today, today+1, today+2]; past dates
        // are inserted at the front so the list stays in date order.
        ArrayList<TvBroadcastDateEntity> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        //回放日期
        for (int i = shiftDay; i > 0; i--) {
            calendar.add(Calendar.DATE, -1);
            list.add(0, new TvBroadcastDateEntity(this, calendar));
        }
        //当前日期
        calendar = Calendar.getInstance();
        TvBroadcastDateEntity today = new TvBroadcastDateEntity(this, calendar);
        today.setSelected(true);
        list.add(today);
        //预告日期
        for (int i = 0; i < playBillDay; i++) {
            calendar.add(Calendar.DATE, 1);
            list.add(new TvBroadcastDateEntity(this, calendar));
        }
        return list;
    }

    @Override
    public void beforeExitFullWindow() {
        //退出全屏时需要把对话框全部消除
        if (programDialog != null) {
            programDialog.dismiss();
        }
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        // Leaving fullscreen ends this screen; the flag keeps onPause from pausing the player.
        isExiting = true;
        finish();
    }

    @Override
    public void afterExitFullWindow() {

    }

    @Override
    public void beforeStartFullWindow() {

    }

    @Override
    public void afterStartFullWindow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.drabetro.maoming.R.id.share:
                shareHelper.initView();
                // The popup is anchored on the container that holds the video view.
                shareHelper.show(findView(R.id.container));
                break;
            case R.id.list:
                showProgramDialog();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped once exiting, so the player's state is left as it is.
        if (videoView != null && !isExiting) {
            wasPlayingBeforePause = videoView.isPlaying();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && wasPlayingBeforePause) {
            videoView.handleStartBtnClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExiting = false;
        // Pairs with the registration in afterViewInit.
        EventBus.getDefault().unregister(this);
    }
}
