/*
 * Runs the picture header of a special-topic page as a 16:9 auto-scrolling pager with a title, an
 * "index / total" counter and a source tag. setSlideEntity copies the items into its own list and
 * builds one placeholder image per page. It adds two wrap-around pages when there are several
 * items, hands everything to SpecialPicAdapter, and posts a message to the handler. The handler
 * moves the pager and fills in the text. SpecialTopPageListener, installed once in init, maps each
 * selected wrap-around page back to a real one and posts again. The tag always comes from the
 * item's appid.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.SpecialPicAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopView extends BaseSlideNewsView {
    private Context context;
    private ChildViewPager viewPager;
    private TextView titleText;
    private TextView indexText;
    private TextView totalText;
    private TextView tagText;
    private TextView tagIconText;
    private List<ImageView> imageViews;
    /**
     * Holds the view's own copy of the current items; the page listener and the handler read this
     * field when they run.
     */
    private List<NewItem> items = null;
    private SpecialPicAdapter adapter;
    /**
     * Two extra pages surround the real items when there is more than one, and the listener treats
     * them as wrap-around pages.
     */
    private int extraCount = 2;
    /**
     * Holds a pager position: 0 for a single item, otherwise 1 to size, with the item at
     * currentIndex - 1.
     */
    private int currentIndex;
    private LinearLayout tagLayout;
    private int totalCount;

    private SlideNewsEntity slideEntity;

    public SpecialTopView(Context context) {
        super(context);
        init(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        imageViews = new ArrayList<>();
        items = new ArrayList<>();

        // Inflated without a parent and added as a child at the end of init, after its views have
        // been wired up.
        View view = LayoutInflater.from(context).inflate(R.layout.view_news_item_style7, null);
        viewPager = (ChildViewPager) view.findViewById(R.id.header_viewpager);

        int screenWidth = ScreenUtils.getScreenWidth(this.context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        // The height is 9/16 of the screen width, for example 720 * 9 / 16 = 405 pixels.
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);

        titleText = (TextView) view.findViewById(R.id.special_news_item_title);
        indexText = (TextView) view.findViewById(R.id.three_slideindex);
        totalText = (TextView) view.findViewById(R.id.three_index);
        tagText = (TextView) view.findViewById(R.id.mHome_tag);
        tagIconText = (TextView) view.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) view.findViewById(R.id.mHome_tag_ll);

        // The listener is installed once here and reads the items field on each event, so it
        // follows later calls to setSlideEntity.
        viewPager.setOnPageChangeListener(new SpecialTopPageListener());
        addView(view);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Single-item case: the pager goes to page 0 and the counter shows currentIndex +
                // 1, which is 1.
                case 0:
                    if (msg.obj == null)
                        break;

                    List<NewItem> slideData = (List<NewItem>) msg.obj;

                    viewPager.setCurrentItem(0, false);

                    if (slideData != null) {
                        indexText.setText((currentIndex + 1) + "");
                    }
                    totalText.setText(totalCount + "");
                    // The posted list is the items field itself, so reading items here gives the
                    // same entry as slideData.
                    titleText.setText(items.get(currentIndex)
                            .getTitle());
                    viewPager.setCurrentIt(currentIndex);

                    setTagImage(slideData.get(currentIndex).getAppid());
                    break;
                // Several-items case: the counter shows the pager position, and the title and tag
                // come from item currentIndex - 1.
                case 1:
                    if (msg.obj == null)
                        break;

                    List<NewItem> slideItems = (List<NewItem>) msg.obj;

                    viewPager.setCurrentItem(currentIndex, false);
                    if (slideItems != null) {
                        indexText.setText(currentIndex + "");
                        totalText.setText(totalCount + "");
                        titleText.setText(items.get(currentIndex - 1)
                                .getTitle());

                        viewPager.setCurrentIt(currentIndex - 1);
                        setTagImage(slideItems.get(currentIndex - 1)
                                .getAppid());
                    }
                    break;
            }
        }
    };

    @Override
    public void setSlideEntity(SlideNewsEntity slideNewsEntity) {
        // Stored before the empty check, so getSlideEntity returns whatever was last passed in,
        // including null.
        slideEntity = slideNewsEntity;
        if (slideNewsEntity == null || slideNewsEntity.getLists() == null || slideNewsEntity.getLists().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        imageViews.clear();
        items.clear();
        items.addAll(slideNewsEntity.getLists());

        int length;
        int itemCount = items.size();
        // Sizes the page list. For example, 4 items give 4 + 2 = 6 pages starting at position 1.
        if (itemCount == 1) {
            length = itemCount;
            currentIndex = 0;
        } else {
            length = itemCount + extraCount;
            currentIndex = 1;
        }

        // The item's qtime is converted to milliseconds, for example 5 becomes 5000.
        viewPager.startAutoScroll((long)(slideNewsEntity.getQtime() * 1000f));
        for (int i = 0; i < length; i++) {
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageview);
        }

        // Shows the first item's title right away; the posted message then sets the title for
        // currentIndex.
        titleText.setText(items.get(0).getTitle());
        adapter = new SpecialPicAdapter(imageViews, items, ImageLoader.getInstance());
        viewPager.setAdapter(adapter);
        if (items.size() == 1) {
            totalCount = imageViews.size();
            HandlerUtil.sendMessages(handler, 0, 0, items);
        } else {
            // Subtracting the two wrap-around pages leaves totalCount equal to the number of
            // items.
            totalCount = imageViews.size() - extraCount;
            HandlerUtil.sendMessages(handler, 1, 0, items);
        }

        viewPager.setTopNum(totalCount);
    }

    private class SpecialTopPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            if (items.size() == 1) {
                HandlerUtil.sendMessages(handler, 0, 0, items);
            } else {
                // Wrap-around mapping: with 4 items, page 0 maps to page 4, the last item, and
                // page 5 maps to page 1, the first.
                if (currentIndex == 0) {
                    currentIndex = items.size();
                } else if (position == items.size() + 1) {
                    currentIndex = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, items);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    private void setTagImage(int appId) {
        // All three tag views are made visible each time before the tag is filled in.
        tagText.setVisibility(VISIBLE);
        tagIconText.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIconText, appId, R.color.color_ffffff);
    }

    @Override
    public void setSingleTouchListener(IndexListener indexListener) {
        if (indexListener != null)
            viewPager.setOnSingleTouchListener(indexListener);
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

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public boolean isPlaying() {
        // Returns true once any page images have been built.
        return imageViews != null && imageViews.size() > 0;
    }
}
