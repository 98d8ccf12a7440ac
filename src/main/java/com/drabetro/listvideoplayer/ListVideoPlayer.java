package com.drabetro.listvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The video player of a list row. It plays through VideoPlayerHelper's shared MediaPlayer and is
 * VideoPlayerManager's current player while it plays, so the manager can move it between its row
 * and the full-screen dialog. The back button, shown in full screen, leaves full screen.
 *
 * prepared says whether the shared player holds this player's video: play then only starts it
 * again, otherwise it prepares the video first.
 */
public class ListVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener {

    private TextureView textureView;
    private ImageView backButton;
    private Surface surface;
    private String url;
    private boolean prepared;

    public ListVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xff000000);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerManager.getInstance().toggleFullScreen(getContext());
            }
        });
    }

    private boolean isCurrent() {
        return VideoPlayerManager.getInstance().getCurrentPlayer() == this;
    }

    /**
     * Plays the video at url and makes this the manager's current player. A video already
     * prepared only starts again.
     */
    public void play(String url) {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        if (manager.getCurrentPlayer() != null && manager.getCurrentPlayer() != this) {
            // The other row's video leaves the shared player.
            manager.reset();
        }
        manager.setCurrentPlayer(this);
        if (prepared && url != null && url.equals(this.url)) {
            if (surface != null) {
                VideoPlayerHelper.getInstance().getMediaPlayer().setSurface(surface);
            }
            VideoPlayerHelper.getInstance().getMediaPlayer().start();
            return;
        }
        this.url = url;
        prepared = false;
        MediaPlayer player = VideoPlayerHelper.getInstance().getMediaPlayer();
        player.reset();
        player.setOnPreparedListener(this);
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            player.reset();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!isCurrent()) {
            return;
        }
        prepared = true;
        mp.start();
    }

    /**
     * Stops showing this player's video: the shared player pauses and lets go of the surface. It
     * stays prepared unless the caller says otherwise (setPrepared(false)).
     */
    public void release() {
        if (!isCurrent()) {
            return;
        }
        MediaPlayer player = VideoPlayerHelper.getInstance().peekMediaPlayer();
        if (player == null) {
            return;
        }
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        player.setSurface(null);
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (isCurrent()) {
            VideoPlayerHelper.getInstance().getMediaPlayer().setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The view moves between its row and the full-screen dialog: the old surface goes.
        MediaPlayer player = VideoPlayerHelper.getInstance().peekMediaPlayer();
        if (isCurrent() && player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
