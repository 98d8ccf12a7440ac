/*
 * Shows a list of news items as a looping, horizontally paged row of cards with a dot indicator,
 * and stays hidden until setSlideEntity receives a non-empty list. setSlideEntity loads the
 * adapter, links the indicator to the pager, maps card clicks back to list indices for the
 * IndexListener, sets padding and margins by item count, and starts auto-scrolling. With more than
 * one item, a scroll listener resizes each visible card vertically and sets its CardView elevation
 * by how far its left edge is from the centred slot. startPlay and stopPlay only resume or stop
 * the pager's auto-scroll.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.SlideAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.maoming.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class CardSlideNewsView extends BaseSlideNewsView{
    protected Context context;
    protected LoopRecyclerViewPager loopPager;
    protected SlideAdapter adapter;
    protected CardSlideNewsPointsView pointsView;
    protected SlideNewsEntity slideEntity;
    protected IndexListener touchListener;//点击事件
    /**
     * Smallest vertical scale a card reaches once it is a full card width past the centred slot;
     * setScaleY writes it, and setSlideEntity resets it to 0.8 whenever there is more than one
     * item.
     */
    protected float scaleRate=0.8f;
    public CardSlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, so the inflated layout must hold both ids; the view starts GONE
     * and only setSlideEntity with data makes it visible.
     */
    protected void initView(Context context){
        this.context=context;
        inflate(context, R.layout.card_slide_view,this);
        loopPager= (LoopRecyclerViewPager) findViewById(R.id.loop_recycler_viewpager);
        initRecyclerView();
        pointsView= (CardSlideNewsPointsView) findViewById(R.id.points_card_slide_view);
        setVisibility(GONE);
    }

    protected void initRecyclerView(){
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        loopPager.setLayoutManager(layout);
        adapter=new SlideAdapter(context);
        loopPager.setAdapter(adapter);
        loopPager.setHasFixedSize(true);
        loopPager.setLongClickable(true);

    }

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(loopPager==null)
                    return;
                int childCount=loopPager.getChildCount();
                if(childCount==0)
                    return;
            int itemWidth=loopPager.getChildAt(0).getWidth();//ViewPager中的Item的宽度
            // startOffset is the left edge a centred card would have, e.g. a 1080px pager with
            // 900px cards gives (1080-900)/2 = 90px.
            int startOffset=(loopPager.getWidth()-itemWidth)/2;//起始点偏移位置
            //中心位置的缩放值为1，两侧Item最小缩放到scaleRate
            int maxElevationOffset=getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);//最大阴影值
            for(int index=0;index<childCount;index++){
                View itemView=recyclerView.getChildAt(index);
                float scale=0f;
                int left=itemView.getLeft();
                if(left<=startOffset){  //未超出中心点
                    // With startOffset 90 and card width 900, a card whose left edge is between
                    // -810 and 90 gets scale (90-left)/900, so left -360 gives 0.5 and, with
                    // scaleRate 0.8, scaleY 1-0.2*0.5 = 0.9; cards further left get scale 1 and
                    // shrink fully to scaleRate.
                    if(left>=startOffset-itemView.getWidth()){  //第一个Item
                        scale=(startOffset-left)*1f/itemView.getWidth();
                    }else{
                        scale=1f;
                    }
                    itemView.setScaleY(1f-(1f-scaleRate)*scale);
                    //卡片Elevation值处理
                    if(loopPager.getActualItemCount()>1){
                        // Elevation runs opposite to scale here: the centred card (scale 0) gets
                        // the full 4dp value, falling to zero one card width out.
                        applyCardElevation(itemView, maxElevationOffset*(1f-scale));
                    }
                }else{ //超出中间点
                    // Right of centre, scale grows toward 1 as the card nears the centre: with
                    // pager 1080 and card 900, left 540 gives (990-540)/900 = 0.5 and scaleY
                    // 0.8+0.2*0.5 = 0.9; a card starting beyond 990 keeps scale 0, so it sits at
                    // scaleRate with no elevation.
                    if(left<=recyclerView.getWidth()-startOffset){//已完全显示的Item
                        scale=(recyclerView.getWidth()-startOffset-left)*1f/itemView.getWidth();
                    }
                    itemView.setScaleY(scaleRate+(1f-scaleRate)*scale);
                    //卡片Elevation值处理
                    if(loopPager.getActualItemCount()>1){
                        applyCardElevation(itemView, maxElevationOffset*scale);
                    }
                }
            }
        }
    };
    protected void resetScrollListener(){
        // Removing first keeps a single registration when setSlideEntity runs more than once.
        loopPager.removeOnScrollListener(scrollListener);
        loopPager.addOnScrollListener(scrollListener);
    }

    /**
     * Children that are not CardView are left untouched; the maximum elevation is set to the same
     * value as the elevation.
     */
    private void applyCardElevation(View view, float elevation) {
        if (view instanceof CardView) {
            ((CardView) view).setCardElevation(elevation);
            ((CardView) view).setMaxCardElevation(elevation);
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return this.slideEntity;
    }

    @Override
    public void setSlideEntity(SlideNewsEntity slideEntity) {
        // A null entity, a missing list or an empty list hides the view, the pager and the dots,
        // and keeps the previously stored entity.
        if(slideEntity==null||slideEntity.getLists()==null|| slideEntity.getLists().size()<=0){
            setVisibility(GONE);
            loopPager.setVisibility(GONE);
            pointsView.setVisibility(GONE);
            return;
        }
        this.slideEntity=slideEntity;
        final List<NewItem> slideData=slideEntity.getLists();
        setVisibility(VISIBLE);
        loopPager.setVisibility(VISIBLE);
        pointsView.setVisibility(VISIBLE);
        adapter.setData(context,slideData);
        pointsView.setRecyclerViewPager(loopPager);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick2(View view, int position) {
                if(touchListener!=null){
                    //循环模式下列表首位多出一项，位置需减一
                    if(loopPager.getActualItemCount()>=loopPager.getMinLoopStartCount()){
                        position--;
                    }
                    // The range check drops positions that fall outside the real data after the
                    // shift, such as the extra leading item, which becomes -1.
                    if(position>=0&&position<loopPager.getActualItemCount()){
                        touchListener.onIndexChanged(position);
                    }
                }
            }
        });
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Below the loop threshold the pager loses its padding and the dots get 10dp above;
        // otherwise they get 6dp above. Both cases keep 10dp below.
        if(slideData.size()<loopPager.getMinLoopStartCount()){
            loopPager.setPadding(0,0,0,0);
            layoutParams.setMargins(0,(int)context.getResources().getDimension(R.dimen.DIMEN_10DP),0,(int)context.getResources().getDimension(R.dimen.DIMEN_10DP));
        }else{
            layoutParams.setMargins(0,(int)context.getResources().getDimension(R.dimen.DIMEN_6DP),0,(int)context.getResources().getDimension(R.dimen.DIMEN_10DP));
        }
        pointsView.setLayoutParams(layoutParams);

        // Runs after the padding branch, so a list of two or more items that is still below the
        // loop threshold ends up with 18dp side padding, not zero.
        if(slideData.size()>1){
            // This overrides any value given earlier through setScaleY, so a custom scale has to
            // be set after this call.
            scaleRate=0.8f;
            loopPager.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP),0,getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP),0);
            resetScrollListener();
            post(new Runnable() {
                @Override
                public void run() {
                    loopPager.smoothScrollBy(0,1);
                }
            });
        }
        //轮播时间
        startAutoScroll((long)(slideEntity.getQtime()*1000.0f));
    }

    @Override
    public void setSingleTouchListener(IndexListener touchListener) {
        this.touchListener=touchListener;
    }

    @Override
    public boolean isPlaying() {
        // True whenever the adapter holds items, whether or not auto-scroll is running.
        return adapter!=null&&adapter.getItemCount()>0?true:false;
    }

    public void startAutoScroll(long autoScrollInterval){
        if(loopPager!=null){
            loopPager.startAutoScroll(autoScrollInterval);
        }
    }

    @Override
    public void stopPlay() {
        if(loopPager!=null){
            loopPager.stopAutoScroll();
        }
    }

    @Override
    public void startPlay() {
        if(loopPager!=null){
            loopPager.resumeAutoScroll();
        }
    }

    @Override
    public void setScaleY(float rate) {
        scaleRate=rate;
    }
}
