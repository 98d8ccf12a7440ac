// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: keeps the one inline video of the news lists. It puts a StandardIjkVideoView into the
// video container of the tapped row and plays it, moves it to the whole page for full screen and
// back, and releases it when its row scrolls away or the list is left.
package com.zt.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IjkVideoPlayerManager {
    private static IjkVideoPlayerManager instance;

    private StandardIjkVideoView player;
    private ViewGroup rowContainer;
    /** The list the player is in: a ListView or a RecyclerView. */
    private View list;
    /** For a ListView its flat position (data position plus headers), else the adapter position. */
    private int playingPosition = -1;

    public static synchronized IjkVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new IjkVideoPlayerManager();
        }
        return instance;
    }

    /** Plays a video in the container of the row at the given data position of a ListView. */
    public void listVideoPlayer(ListView listView, int containerId, int position, String url, String title,
                                String thumb, ImageLoader imageLoader, boolean isLive) {
        int flatPosition = position + listView.getHeaderViewsCount();
        View row = listView.getChildAt(flatPosition - listView.getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        play(listView, flatPosition, (ViewGroup) row.findViewById(containerId), url, title, thumb, imageLoader, isLive);
    }

    /** Plays a video in the container of the row at the given adapter position of a RecyclerView. */
    public void recyclerViewVideoPlayer(RecyclerView recyclerView, int containerId, int position, String url, String title,
                                        String thumb, ImageLoader imageLoader, boolean isLive) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        play(recyclerView, position, (ViewGroup) holder.itemView.findViewById(containerId), url, title, thumb, imageLoader, isLive);
    }

    private void play(View listView, int position, ViewGroup container, String url, String title, String thumb,
                      ImageLoader imageLoader, boolean isLive) {
        if (container == null) {
            return;
        }
        destory();
        list = listView;
        playingPosition = position;
        rowContainer = container;
        player = new StandardIjkVideoView(listView.getContext()) {
            @Override
            protected boolean isSupportListBtn() {
                return false;
            }

            @Override
            protected boolean isSupportTinyWindow() {
                return false;
            }
        };
        player.setFullScreenListener(fullScreenListener);
        player.setOrientationEnable(false);
        if (player.titleView != null) {
            player.titleView.setText(title);
        }
        if (player.thumbView != null && imageLoader != null && thumb != null) {
            imageLoader.displayImage(thumb, player.thumbView);
        }
        player.setLive(isLive);
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player.setVideoPath(url);
        player.start();
    }

    /** Pauses the list video, e.g. when its page goes to the background. */
    public void onPause() {
        if (player != null) {
            player.pause();
        }
    }

    /** Releases the list video and takes it out of its row. */
    public void destory() {
        if (player == null) {
            return;
        }
        StandardIjkVideoView old = player;
        player = null;
        if (old.isFullScreen()) {
            old.exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        old.onDestroy(true);
        if (old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        rowContainer = null;
        list = null;
        playingPosition = -1;
    }

    /** Back leaves the list video's full screen; returns whether it did. */
    public boolean onBackKeyPressed() {
        if (player != null && player.isFullScreen()) {
            player.exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /** A ListView scrolled: the video stops once its row is no longer on screen. */
    void onListScrolled(AbsListView listView, int firstVisible, int lastVisible) {
        if (player != null && listView == list && !player.isFullScreen()
                && (playingPosition < firstVisible || playingPosition > lastVisible)) {
            destory();
        }
    }

    /** A RecyclerView scrolled: the video stops once its row has left the screen. */
    void onRecyclerViewScrolled(RecyclerView recyclerView) {
        if (player != null && recyclerView == list && !player.isFullScreen()
                && recyclerView.findViewHolderForAdapterPosition(playingPosition) == null) {
            destory();
        }
    }

    /** Full screen moves the player from its row to the page's content view, and back. */
    private final BaseIjkVideoView.FullScreenListener fullScreenListener = new BaseIjkVideoView.FullScreenListener() {
        @Override
        public void beforeStartFullWindow() {
            Activity activity = CTUtils.getActivity(player.getContext());
            if (activity == null) {
                return;
            }
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (player.getParent() instanceof ViewGroup) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
            content.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void afterStartFullWindow() {
        }

        @Override
        public void beforeExitFullWindow() {
            if (player.getParent() instanceof ViewGroup) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
            if (rowContainer != null) {
                rowContainer.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void afterExitFullWindow() {
        }
    };
}
