/*
 * A recording screen on BaseActivity's template hooks, where onClick drives the state held in
 * recording, recorder, recordPath and recordSeconds. startRecording makes a new .m4a file under
 * the audio folder and starts a MediaRecorder, while a Handler ticker redraws the elapsed time
 * each second. stopRecording measures the length and either shows the result buttons or throws
 * away a take that is too short. onDestroy stops and releases the recorder and deletes a file that
 * was not used.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Records a voice note for a report. The record button starts and stops the microphone
 * (asking for the permission first); the elapsed time counts up meanwhile. A finished recording
 * can be recorded again or used: using it returns "path" (the file) and "time" (its length in
 * whole seconds) to the report editor.
 */
public class BrokeAudioRecordActivity extends BaseActivity {
    /**
     * Only when this extra is true does useRecording hand the result back.
     */
    private boolean isFromNewsBrokeEdit;
    private TextView timeView;
    private TextView recordButton;
    private View resultLayout;

    private MediaRecorder recorder;
    private String recordPath;
    /**
     * elapsedRealtime is used so that a change of the wall clock does not bend the measured
     * length.
     */
    private long startTime;
    private int recordSeconds;
    private boolean recording;
    private final Handler timeHandler = new Handler();
    /**
     * The ticker posts itself again every second until removeCallbacks; its first run comes at
     * once and shows 00:00.
     */
    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            showTime((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            timeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_audio_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isFromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.broke_record_audio);
        timeView = findView(R.id.broke_record_time);
        recordButton = findView(R.id.broke_record_button);
        resultLayout = findView(R.id.broke_record_result_layout);
        recordButton.setOnClickListener(this);
        findView(R.id.broke_record_again).setOnClickListener(this);
        findView(R.id.broke_record_use).setOnClickListener(this);
        // When the denied list comes back empty the permission was granted, so recording starts;
        // otherwise a toast explains why it cannot.
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> deniedPerms) {
                if (deniedPerms.isEmpty()) {
                    startRecording();
                } else {
                    showToast(R.string.record_perm_dialog_msg);
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        showTime(0);
        resultLayout.setVisibility(View.GONE);
        recordButton.setText(R.string.broke_record_start);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_record_button:
                // When checkPerms returns false, starting is left to the permission callback set
                // in initView.
                if (recording) {
                    stopRecording();
                } else if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
                    startRecording();
                }
                break;
            case R.id.broke_record_again:
                deleteRecording();
                afterViewInit();
                break;
            case R.id.broke_record_use:
                useRecording();
                break;
        }
    }

    private void startRecording() {
        // A take replaced by a new one is deleted first, so it does not stay on disk.
        deleteRecording();
        File folder = new File(AppConfig.AUDIO_FLODER_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        recordPath = new File(folder, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            recordPath = null;
            showToast(R.string.broke_record_fail);
            return;
        }
        // recording turns true only after start succeeded, so stopRecording never stops a recorder
        // that did not start.
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText(R.string.broke_record_stop);
        resultLayout.setVisibility(View.GONE);
        timeHandler.post(timeTicker);
    }

    private void stopRecording() {
        timeHandler.removeCallbacks(timeTicker);
        recording = false;
        // The length is cut to whole seconds: 1.8 s gives 1, and 0.9 s gives 0, which counts as
        // too short.
        recordSeconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // A recording stopped right after its start holds no sound.
            stopped = false;
        }
        releaseRecorder();
        recordButton.setText(R.string.broke_record_start);
        // The take is kept only when stop succeeded and it lasted at least one whole second.
        if (stopped && recordSeconds > 0) {
            showTime(recordSeconds);
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            deleteRecording();
            showTime(0);
            showToast(R.string.broke_record_too_short);
        }
    }

    private void useRecording() {
        // Outside the editor no result is set and the screen just closes; in both cases recordPath
        // is cleared, so onDestroy leaves the file on disk.
        if (isFromNewsBrokeEdit) {
            Intent data = new Intent();
            data.putExtra("path", recordPath);
            data.putExtra("time", recordSeconds);
            setResult(RESULT_OK, data);
        }
        // The file now belongs to the editor, so leaving the screen keeps it.
        recordPath = null;
        finishActi(this, 1);
    }

    private void deleteRecording() {
        if (recordPath != null) {
            new File(recordPath).delete();
            recordPath = null;
        }
        // The length is reset too, so a discarded take's length is never handed on.
        recordSeconds = 0;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void showTime(int seconds) {
        // For example 75 seconds shows "01:15"; Locale.US keeps the digits Western whatever the
        // device language.
        timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDestroy() {
        timeHandler.removeCallbacks(timeTicker);
        // The recorder is stopped only if it is running, since stop on an idle recorder throws; it
        // is released either way.
        if (recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded yet
            }
            recording = false;
        }
        releaseRecorder();
        // A recording that was not used is not kept.
        deleteRecording();
        super.onDestroy();
    }
}
