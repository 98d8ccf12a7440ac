/*
 * Runs a 16:9 auto-scrolling news banner with a title, an "n / total" counter, a source tag and
 * one-time exposure tracking. setSlideEntity builds one placeholder image per page and hands them
 * with the items to NewsSliderAdapter. When there is more than one item, it adds two extra pages
 * for wrap-around. It then posts a message to the handler, which moves the pager and fills in the
 * title, counter and tag. SlideNewsPageListener maps each selected page back to a real item and
 * posts again on every swipe. It also reports the item's exposure to NNFTracker once per item.
 * startPlay and stopPlay pause and resume the pager's auto scroll.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsSliderAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.netease.youliao.newsfeeds.report.NNFTracker;

import java.util.ArrayList;
import java.util.List;

public class SlideNewsView extends BaseSlideNewsView {
    private Context context;
    private View rootView;
    private RelativeLayout bgLayout;
    private ChildViewPager viewPager;
    private LinearLayout bottomLayout;
    private CustomIndicator indicator;
    private TextView titleText;
    private TextView slideIndexText;
    private TextView indexText;
    private TextView tagText;
    private TextView tagIconText;
    private LinearLayout tagLayout;

    private List<ImageView> imageViews;
    /**
     * Two extra pages surround the real items when there are several of them; the page listener
     * treats page 0 and page size + 1 as wrap-around pages.
     */
    private int extraCount = 2;
    /**
     * Holds a pager position rather than an item index: 0 for a single item, otherwise 1 to size,
     * with the item at currentIndex - 1.
     */
    private int currentIndex;
    private int screenWidth;
    /**
     * Number of real items, excluding the wrap-around pages; shown as the counter's total.
     */
    private int realCount;

    private SlideNewsEntity slideEntity;

    public SlideNewsView(Context context) {
        super(context);

        init(context);
    }

    public SlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SlideNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        initData(context);

        screenWidth = ScreenUtils.getScreenWidth(context);
        // Because this view is passed as the root, the layout is attached to this view and
        // rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_indicator, this);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.mHome_bg);
        viewPager = (ChildViewPager) rootView.findViewById(R.id.mHome_viewpager);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.pager_bottom);
        tagText = (TextView) rootView.findViewById(R.id.mHome_tag);
        tagIconText = (TextView) rootView.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) rootView.findViewById(R.id.mHome_tag_ll);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        // The banner height is 9/16 of the screen width, for example 1080 * 9 / 16 = 607 pixels in
        // integer division.
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);

        slideIndexText = (TextView) rootView.findViewById(R.id.three_slideindex);
        indexText = (TextView) rootView.findViewById(R.id.three_index);
        indicator = (CustomIndicator) rootView.findViewById(R.id.mHome_indicator);
        titleText = (TextView) rootView.findViewById(R.id.mHome_indicatortitle);

        // The banner background stays hidden until setSlideEntity receives at least one item.
        setVisibile(false);
    }

    private void initData(Context context) {
        this.context = context;
        imageViews = new ArrayList<>();
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Single-item case: the only page is at position 0, so the counter reads 1.
                case 0:
                    if (msg.obj == null)
                        break;

                    List<NewItem> slideData = (List<NewItem>) msg.obj;

                    // Jumps to page 0 without animation before the text is refreshed.
                    viewPager.setCurrentItem(0, false);

                    if (slideData != null) {
                        titleText.setText(slideData.get(currentIndex)
                                .getTitle());
                    }

                    slideIndexText.setText((currentIndex + 1) + "");
                    indexText.setText(realCount + "");
                    viewPager.setCurrentIt(currentIndex);

                    setTagIcon(slideData.get(currentIndex));
                    break;
                // Several-items case: currentIndex is a pager position, so the counter shows it
                // directly and the item is at currentIndex - 1. For example, with 3 items, page 2
                // shows item 1 and "2" of "3".
                case 1:
                    if (msg.obj == null)
                        break;

                    List<NewItem> slideItems = (List<NewItem>) msg.obj;

                    // Moves to currentIndex without animation; after the listener's mapping this
                    // leaves a wrap-around page. For example, with 3 items, page 4 becomes page 1.
                    viewPager.setCurrentItem(currentIndex, false);
                    if (slideItems != null) {
                        titleText.setText(slideItems.get(currentIndex - 1)
                                .getTitle());
                        slideIndexText.setText(currentIndex + "");
                        indexText.setText(realCount + "");
                        viewPager.setCurrentIt(currentIndex - 1);

                        setTagIcon(slideItems.get(currentIndex - 1));
                    }
                    break;
            }
        }
    };

    public void addHeader(ListView listview) {
        // Puts the whole banner at the top of the list as a header view.
        listview.addHeaderView(rootView);
    }

    public void setParentView(RelativeLayout relativeLayout) {
        // Inserts the banner as the first child, so later children are drawn above it.
        relativeLayout.addView(rootView, 0);
    }


    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void setSlideEntity(SlideNewsEntity slideNewsEntity) {
        // Null or empty input only hides the background; the previous slideEntity and pages stay
        // as they were.
        if (slideNewsEntity == null || slideNewsEntity.getLists() == null || slideNewsEntity.getLists()
                .size() == 0) {
            setVisibile(false);
            return;
        }

        setVisibile(true);

        // Stored before any message is posted, because reportExposure reads the items from this
        // field.
        this.slideEntity = slideNewsEntity;
        final List<NewItem> slideData = slideNewsEntity.getLists();
        if (imageViews != null)
            imageViews.clear();

        if (indicator != null)
            indicator.removeAllViews();

        int length = 0;
        // Sizes the page list. One item gives one page starting at 0, while 3 items give 3 + 2 = 5
        // pages starting at position 1.
        if (slideData.size() == 1) {
            length = slideData.size();
            currentIndex = 0;
        } else {
            length = slideData.size() + extraCount;
            currentIndex = 1;
        }

        for (int i = 0; i < length; i++) {
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageview);
        }

        NewsSliderAdapter newsSliderAdapter = new NewsSliderAdapter(imageViews, slideData);
        viewPager.setAdapter(newsSliderAdapter);
        // Each call installs a new listener bound to this call's item list.
        viewPager.setOnPageChangeListener(new SlideNewsPageListener(slideData));

        if (slideData.size() == 1) {
            realCount = imageViews.size();
            indicator.setCount(realCount);
            viewPager.setTopNum(realCount);
            HandlerUtil.sendMessages(handler, 0, 0, slideData);
        } else {
            // Subtracting the two wrap-around pages leaves realCount equal to the number of items
            // in both branches.
            realCount = imageViews.size() - extraCount;
            indicator.setCount(realCount);
            viewPager.setTopNum(realCount);
            HandlerUtil.sendMessages(handler, 1, 0, slideData);
        }

        // The item's qtime is converted to milliseconds, for example 3.5 becomes 3500, and auto
        // scroll starts with it.
        setAutoScrollInterval((long) (slideNewsEntity.getQtime() * 1000f));
    }

    @Override
    public void setSingleTouchListener(IndexListener indexListener) {
        if (indexListener != null)
            viewPager.setOnSingleTouchListener(indexListener);
    }

    private class SlideNewsPageListener implements ViewPager.OnPageChangeListener {
        private List<NewItem> slideData;

        private SlideNewsPageListener(List<NewItem> slideData) {
            this.slideData = slideData;
        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            if (slideData.size() == 1) {
                HandlerUtil.sendMessages(handler, 0, 0, slideData);
            } else {
                if (currentIndex == 0) {
                    // Wrap-around mapping: with 3 items, page 0 maps to page 3, the last real
                    // item, and page 4 maps to page 1, the first.
                    currentIndex = slideData.size();
                } else if (position == slideData.size() + 1) {
                    currentIndex = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, slideData);
            }

            // Turns the pager position into an item index: position 0 for a single item, otherwise
            // currentIndex - 1.
            reportExposure(slideData.size() == 1 ? currentIndex : currentIndex - 1);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Each item is reported at most once, because its own exposure flag is set before tracking.
     * The method relies on slideEntity having been set by setSlideEntity.
     */
    public void reportExposure(int index) {
        List<NewItem> slideNewItems = slideEntity.getLists();
        if (slideNewItems != null && index < slideNewItems.size()) {
            NewItem slideNewItem = slideNewItems.get(index);
            if (!slideNewItem.isExplosured()) {
                slideNewItem.setExplosured(true);
                NNFTracker.getInstance().trackNewsExposure(slideNewItem.getNnfNewsInfo());
            }
        }
    }

    /**
     * Shows all three tag views first, because setTagIcon may have hidden the tag layout for an
     * earlier item.
     */
    private void setTagImage(int appId) {
        tagText.setVisibility(VISIBLE);
        tagIconText.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIconText, appId, R.color.color_ffffff);
    }

    private void setTagIcon(NewItem slideNewItem) {
        if (slideNewItem == null)
            return;

        // Poster items get tag -2 only when isHas_ident is true; otherwise the tag is hidden.
        // Other items use their appid.
        if (slideNewItem.getPoster_id() != 0) {
            if (slideNewItem.isHas_ident())
                setTagImage(-2);
            else
                tagLayout.setVisibility(GONE);
        } else {
            setTagImage(slideNewItem.getAppid());
        }
    }

    /**
     * The boolean overload toggles only the background layout, which also contains the pager.
     */
    public void setVisibile(boolean visible) {
        if (visible) {
            bgLayout.setVisibility(View.VISIBLE);
        } else {
            bgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The int overload takes a View visibility constant and applies it to the pager and bottom bar
     * only.
     */
    public void setVisibile(int isVisible) {

        viewPager.setVisibility(isVisible);
        bottomLayout.setVisibility(isVisible);
    }

    @Override
    public boolean isPlaying() {
        // Returns true once any page images have been built.
        return imageViews != null && imageViews.size() > 0;
    }

    /**
     * 设置自动滚动的时间间隔
     *
     * @param interval 自动滚动时间间隔
     */
    private void setAutoScrollInterval(long interval) {
        // Only reached from setSlideEntity, after the adapter is in place.
        if (viewPager != null) {
            viewPager.startAutoScroll(interval);
        }
    }

    @Override
    public void startPlay() {
        if (viewPager != null) {
            viewPager.resumeAutoScroll();
        }
    }

    @Override
    public void stopPlay() {
        if (viewPager != null)
            viewPager.pauseAutoScroll();
    }
}
