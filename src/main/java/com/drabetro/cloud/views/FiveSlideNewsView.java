/*
 * Shows a horizontally looping, auto-scrolling carousel of news slides with page dots. initView
 * inflates the layout at 16:9 of the screen width and hides the view. setSlideEntity shows the
 * view only for a non-empty list, loads the adapter, links the dots to the pager, maps clicks back
 * to list indices and starts auto-scroll at the entity's interval. stopPlay and startPlay pause
 * and resume that auto-scroll.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.SlideAdapter2;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class FiveSlideNewsView extends BaseSlideNewsView {

    private LoopRecyclerViewPager recyclerPager;
    private SlideAdapter2 adapter;
    private FiveSlideNewsPointsView pointsView;
    private SlideNewsEntity slideEntity;
    private Context context;
    /**
     * Receives the list index of a clicked slide. Clicks are dropped while it is null.
     */
    private IndexListener singleTouchListener;

    public FiveSlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        this.context = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.five_slide_view, this);
        int width = DeviceUtils.getScreenWidth(mContext);
        // Integer math: a 1080 px wide screen gives 1080 * 9 / 16 = 607.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(lp);
        recyclerPager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        adapter = new SlideAdapter2(mContext);
        LinearLayoutManager layout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerPager.setLayoutManager(layout);
        recyclerPager.setAdapter(adapter);
        recyclerPager.setHasFixedSize(true);
        recyclerPager.setLongClickable(true);

        pointsView = (FiveSlideNewsPointsView) findViewById(R.id.five_points_slide_view);
        // Stays hidden until setSlideEntity receives at least one item.
        setVisibility(GONE);
    }

    @Override
    public void setSlideEntity(SlideNewsEntity slideEntity) {
        // A null entity, null list or empty list hides the carousel and leaves the previously
        // stored entity in place.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.slideEntity = slideEntity;
        final List<NewItem> slideData = slideEntity.getLists();
        adapter.setData(context, slideData);
        pointsView.setRecyclerViewPager(recyclerPager);
        // The click listener is replaced on every call.
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick2(View v, int position) {
                if (singleTouchListener != null) {
                    // When the pager holds enough items to loop, adapter positions are treated as
                    // shifted by one and reduced by one. Results outside 0 to actualItemCount - 1
                    // are ignored. Example: with looping on, a click at position 1 reports index
                    // 0.
                    if (recyclerPager.getActualItemCount() >= recyclerPager.getMinLoopStartCount()) {
                        position--;
                    }
                    if (position >= 0 && position < recyclerPager.getActualItemCount())
                        singleTouchListener.onIndexChanged(position);
                }
            }
        });

        // The one-pixel scroll is posted so it runs after layout, and only when there is more than
        // one slide.
        if (slideData.size() > 1)
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerPager.smoothScrollBy(0, 1);
                }
            });
        // getQtime is treated as seconds: 3.5 becomes 3500 ms.
        setAutoPlayTime((long) (slideEntity.getQtime() * 1000.0F));
    }

    @Override
    public void setSingleTouchListener(IndexListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    public void setAutoPlayTime(long autoPlayTime) {
        if (recyclerPager != null)
            recyclerPager.startAutoScroll(autoPlayTime);
    }

    @Override
    public void stopPlay() {
        if (recyclerPager != null)
            recyclerPager.stopAutoScroll();
    }

    @Override
    public void startPlay() {
        if (recyclerPager != null)
            recyclerPager.resumeAutoScroll();
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    /**
     * Reports whether the adapter has any items, not whether auto-scroll is running.
     */
    @Override
    public boolean isPlaying() {
        if (adapter != null)
            return adapter.getItemCount() > 0;
        else
            return false;
    }
}
