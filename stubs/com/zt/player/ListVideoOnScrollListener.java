// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: the scroll listener of the ListView news lists. Like Universal-Image-Loader's
// PauseOnScrollListener it pauses image loading while the list scrolls or flings (as asked), and
// it stops the inline video once its row has scrolled off screen.
package com.zt.player;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ListVideoOnScrollListener implements AbsListView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView listView;

    public ListVideoOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView listView) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (imageLoader == null) {
            return;
        }
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IjkVideoPlayerManager.getInstance().onListScrolled(listView != null ? listView : view,
                firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
    }
}
