/*
 * Plays a single live video stream passed in by intent extras. It uses a LivePlayerView with its
 * full-screen button hidden. The view is loaded with the URL and title in initView, and playback
 * is started through the player's start-button handler once the views exist. The hardware back key
 * and the player's own back button both leave with finishActi(this, 1). The overridden finish
 * releases the player and its danmaku after closing.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.maoming.R;

public class LiveVideoPalyActivity extends BaseActivity {

    private String videoUrl;
    private String videoTitle;
    private LivePlayerView playerView;
    private String contentId;
    private String module;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_livevideoplay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the url and title are passed to the player in this file. contentId and module are
        // stored but not read here.
        videoUrl = getIntent().getStringExtra("url");
        videoTitle = getIntent().getStringExtra("title");
        contentId = getIntent().getStringExtra("contentId");
        module = getIntent().getStringExtra("module");

    }

    @Override
    protected void initView() {
        playerView = (LivePlayerView) findView(R.id.live_player_view);
        // This activity is the click listener for the back button. onClick compares ids to
        // recognize it.
        playerView.getBackBtn().setOnClickListener(this);
        playerView.findView(playerView.getFullScreenBtnId()).setVisibility(View.GONE);
        playerView.playVideo(videoUrl, videoTitle, false);
    }

    @Override
    protected void afterViewInit() {
        // Triggering the start button's handler starts playback automatically, without waiting for
        // a user tap.
        playerView.handleStartBtnClick();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it returns true without reaching super. Every other key gets the
        // default handling.
        boolean state = true;
        switch (keyCode) {
            // 返回键
            case KeyEvent.KEYCODE_BACK:
                finishActi(this, 1);
                break;
            default:
                state = super.onKeyDown(keyCode, event);
                break;
        }
        return state;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == playerView.getBackBtn().getId())
            finishActi(this, 1);
    }


    @Override
    public void finish() {
        // Every exit route ends in finish, so the player is destroyed and the danmaku released
        // however the screen is closed.
        super.finish();
        playerView.onDestroy(true);
        playerView.releaseDanmaku();
    }

}
