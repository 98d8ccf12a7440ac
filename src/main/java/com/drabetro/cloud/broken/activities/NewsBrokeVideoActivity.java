/*
 * Plays one video, given by the "path" extra, in a VideoView with a MediaController, starting as
 * soon as the views are set up. The title bar's right text acts as a delete button. After the
 * confirm dialog's positive button, the screen returns the "position" it was opened with and
 * finishes, which leaves removing that entry to the caller. Playback pauses in onPause and stops
 * in onDestroy.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;

/**
 * Plays back a video attached to a report being written. The delete button, once confirmed,
 * returns the video's "position" in the editor's video list and closes the screen.
 */
public class NewsBrokeVideoActivity extends BaseActivity {
    /**
     * This is the index sent by the caller, echoed back unchanged on delete. It is 0 when the
     * extra is missing.
     */
    private int position;
    private String path;
    private VideoView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_news_broke_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position", 0);
        path = getIntent().getStringExtra("path");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.video);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        TextView deleteView = findView(R.id.title_right);
        BgTool.setTextColorAndIcon(this, deleteView, R.string.text_icon_five_delete);
        deleteView.setOnClickListener(this);
        videoView = findView(R.id.news_broke_video_view);
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void afterViewInit() {
        // Without a path nothing plays, but delete still works and still returns the position.
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            confirmDelete();
        }
    }

    private void confirmDelete() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.broke_delete_video_confirm), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        // The dialog is dismissed before the activity finishes, so it does not
                        // outlive the activity's window.
                        dialog.dismiss();
                        Intent data = new Intent();
                        data.putExtra("position", position);
                        setResult(RESULT_OK, data);
                        finishActi(NewsBrokeVideoActivity.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Nothing in this class resumes playback after a pause; the MediaController's play control is
     * how it restarts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
