// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: the scroll listener of the RecyclerView news lists. Like Universal-Image-Loader's
// PauseOnScrollListener it pauses image loading while the list is dragged or settles (as asked),
// and it stops the inline video once its row has scrolled off screen.
package com.zt.player;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerViewVideoOnScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView recyclerView;
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public RecyclerViewVideoOnScrollListener(RecyclerView recyclerView, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.recyclerView = recyclerView;
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        if (imageLoader == null) {
            return;
        }
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        IjkVideoPlayerManager.getInstance().onRecyclerViewScrolled(recyclerView != null ? recyclerView : view);
    }
}
