/*
 * A LinearLayout showing one audio clip as a play button, elapsed and total time labels, a seek
 * bar and a delete button, backed by an AudioIjkView player. setAudio supplies the url and length,
 * play clicks go to the player, and the player's state comes back as an EventBus UpdateEvent
 * matched on url. onUpdateUI starts, pauses or resets a Runnable that re-posts itself each second
 * on a Handler to advance a position counter, the elapsed label and the bar. The view subscribes
 * on attach, and on detach it unsubscribes and destroys the player.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.utils.ColorUtils;
import com.drabetro.common.UpdateEvent;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zt.player.AudioIjkView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

public class BrokeAudioView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private String url;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView playButton;
    private ImageView deleteButton;
    private SeekBar seekBar;
    private DeleteAudioClickListener deleteClickListener;
    private int themeColor;
    private AudioIjkView player;
    /**
     * Elapsed tick count, in the same units as duration and the seek bar; only the ticker and a
     * state-3 reset change it.
     */
    private int position;
    private int duration;
    private Handler handler = new Handler();
    /**
     * Each run adds one to position and, while it has not passed duration, updates label and bar
     * and schedules itself one second later; with duration 3 the runs give 1, 2, 3, then a fourth
     * run makes 4 and stops re-posting.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            position++;
            if (position <= duration) {
                currentTimeView.setText(formatTime(position));
                seekBar.setProgress(position);
                handler.postDelayed(progressUpdater, 1000);
            }
        }
    };

    public BrokeAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initView because initView inflates the layout and sets the icon through
        // this context.
        this.context = context;
        initView();
    }

    public BrokeAudioView(Context context) {
        this(context, null);
    }

    public BrokeAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only while attached, naming onUpdateUI as the handler for UpdateEvent.
        EventBus.getDefault().register(this, "onUpdateUI", UpdateEvent.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        player.onDestroy(true);
    }


    public void onUpdateUI(UpdateEvent entity) {
        // Events for other clips are ignored, and so is every event while no url has been set.
        if (url != null && url.equals(entity.url))
            switch (entity.state) {
                case 1:
                    // Removing any pending tick before posting keeps a single ticker alive, so
                    // repeated state-1 events don't make the counter run faster.
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 1000);
                    setAudioIcon(true);
                    break;
                case 2:
                    // Stops ticking but keeps position, so a later state 1 resumes counting from
                    // the same value.
                    handler.removeCallbacks(progressUpdater);
                    setAudioIcon(false);
                    break;
                case 3:
                    // Stops ticking and rewinds counter, label and bar to zero.
                    handler.removeCallbacks(progressUpdater);
                    position = 0;
                    currentTimeView.setText(formatTime(position));
                    seekBar.setProgress(position);
                    setAudioIcon(false);
                    break;
            }
    }

    public void setAudio(String url, int playtime, boolean isDetail) {
        // playtime is both the formatted total and the bar maximum, so one tick moves the bar by
        // one step.
        this.duration = playtime;
        this.url = url;
        // In detail mode the delete button is hidden; otherwise it is shown again, since views may
        // be reused.
        if (isDetail) {
            this.deleteButton.setVisibility(GONE);
        } else {
            this.deleteButton.setVisibility(VISIBLE);
        }
        totalTimeView.setText(formatTime(playtime));
        seekBar.setMax(playtime);
        player.setVideoPath(this.url);
        setAudioIcon(false);
    }

    private void setAudioIcon(boolean drawStart) {
        // true selects the text_icon_play2 glyph and false text_icon_pause2, both applied to the
        // text button by BgTool.
        if (drawStart) {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_play2);
        } else {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_pause2);
        }
    }

    public String formatTime(int time) {
        return CTUtils.stringForTime(time, true);
    }


    private void initView() {
        // Read before initSeekBar, which tints the bar and thumb with it.
        themeColor = ActivityUtils.getThemeColor(getContext());
        LayoutInflater.from(context).inflate(R.layout.broke_item_audio_layout, this);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int bgColor = getResources().getColor(R.color.color_f7f7f7);

        findViewById(R.id.audio_content).setBackground(ShapeUtils.createRectangleGradientDrawable(radius, bgColor));
        totalTimeView = (TextView) findViewById(R.id.audio_total);
        currentTimeView = (TextView) findViewById(R.id.audio_current);
        currentTimeView.setText(formatTime(0));
        playButton = (TextView) findViewById(R.id.audio_play);
        playButton.setTextColor(ActivityUtils.getThemeColor(context));
        playButton.setOnClickListener(this);
        setAudioIcon(false);
        deleteButton = (ImageView) findViewById(R.id.audio_delete);
        deleteButton.setVisibility(VISIBLE);
        deleteButton.setOnClickListener(this);
        // Created before initSeekBar because the seek listener calls into the player.
        player = new AudioIjkView(getContext());
        initSeekBar();
    }


    private void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.audio_seekbar);
        // Expects the progress drawable to be a LayerDrawable with at least three layers and the
        // thumb one with at least two; layer 0 gets the grey track colour, the others the theme
        // colour.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        int bgColor = getResources().getColor(R.color.color_19000000);
        layerDrawable.getDrawable(0).setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        LayerDrawable seekBarThumb = (LayerDrawable) seekBar.getThumb();
        // The thumb's outer layer uses the theme colour at alpha 127.
        seekBarThumb.getDrawable(0).setColorFilter(ColorUtils.withAlpha(127, themeColor), PorterDuff.Mode.SRC_ATOP);
        seekBarThumb.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the ticker's setProgress calls arrive with fromUser
                // false and so never seek. Bar value 30 becomes seekTo(30000).
                if (fromUser) {
                    player.seekTo(progress * 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_play:
                // The player toggles itself; the icon and ticker change only when its UpdateEvent
                // comes back.
                player.handleStartBtnClick();
                break;
            case R.id.audio_delete:
                // Without a listener the delete tap does nothing; with one, the player is
                // destroyed before the listener is told.
                if (deleteClickListener != null) {
                    player.onDestroy(true);
                    deleteClickListener.onDeleteClick(v);
                }
                break;
        }

    }

    public void setOnDeleteAudioClickListener(DeleteAudioClickListener onDeleteAudioClickListener) {
        this.deleteClickListener = onDeleteAudioClickListener;
    }

    public interface DeleteAudioClickListener {
        void onDeleteClick(View v);
    }
}
