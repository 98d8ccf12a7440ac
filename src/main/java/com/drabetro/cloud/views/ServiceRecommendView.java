/*
 * Shows a list of service entries as swipeable pages of up to four icon-and-title tiles, with a
 * row of dot indicators underneath. setRecommendList drives everything: it clears the old pages
 * and dots, hides the whole view for a null or empty list, and otherwise builds the pages and then
 * one dot per page. The pager reports page changes back to this view, and onPageSelected moves the
 * highlighted dot. A tap on a tile reports that entry's name, source and local flag through
 * ClickReporter, tagged with the caller's pageSource.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.helper.ClickReporter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecommendView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager viewPager;
    private LinearLayout pointsLayout;
    private int pageCount;
    private List<ServiceTjEntity> recommendList;

    /**
     * The adapter stores this same list object rather than a copy, so clearing or refilling it
     * changes what the current adapter shows.
     */
    private List<View> pageViews = new ArrayList<View>();

    public ServiceRecommendView(Context context) {
        super(context);
        init(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_service_recommend, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
        // Registers this view as the page listener, so onPageSelected keeps the dots in step with
        // swipes.
        viewPager.setOnPageChangeListener(this);
    }


    /**
     * 设置轮播图片列表
     */
    public void setRecommendList(List<ServiceTjEntity> recommendList, final String pageSource) {
        // The old pages and dots are dropped before the empty check, so a later empty list leaves
        // nothing from the previous one behind.
        pointsLayout.removeAllViews();
        pageViews.clear();
        // For a null or empty list the method returns without replacing recommendList or
        // pageCount, so those keep their previous values.
        if (recommendList == null || recommendList.size() <= 0) {
            pointsLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            findViewById(R.id.service_recommend_root).setVisibility(View.GONE);
            setVisibility(GONE);
            return;
        }
        this.recommendList = recommendList;
        setVisibility(VISIBLE);
        findViewById(R.id.service_recommend_root).setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        pointsLayout.setVisibility(View.VISIBLE);
        pageCount = calcPageCount(recommendList.size());
        // A single page needs no indicator, so the dot row stays hidden even though the dots are
        // still built.
        if (pageCount == 1)
            pointsLayout.setVisibility(View.GONE);
        buildPages(pageSource);
        buildIndicators();
        // Starts on page 0, which matches buildIndicators highlighting the first dot.
        viewPager.setCurrentItem(0);
    }


    private void buildPages(final String pageSource) {
        int width = ScreenUtils.getScreenWidth(getContext());

        // Four tiles fill one page, so each tile is a quarter of the screen width, for example
        // 1080 / 4 = 270 pixels.
        int itemWidth = width / 4;

        // Number of tiles on a partly filled last page: 10 entries give 10 % 4 = 2, so page 2 of 3
        // gets 2 tiles and the others get 4.
        int lastPageCount = recommendList.size() % 4;
        for (int i = 0; i < pageCount; i++) {
            LinearLayout ll = new LinearLayout(getContext());
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            ll.setLayoutParams(lps);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int loop;
            if (i == pageCount - 1 && lastPageCount != 0) {
                loop = lastPageCount;
            } else {
                loop = 4;
            }
            for (int j = 0; j < loop; j++) {
                // Full pages are centred; only the partly filled last page keeps the default start
                // alignment. When lastPageCount is 0, loop is always 4, so every page is centred.
                if (loop != lastPageCount) {
                    ll.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layoutview, null);
                LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                ll.addView(view);

                ImageView image1 = (ImageView) view.findViewById(R.id.icon_1);
                TextView tv1 = (TextView) view.findViewById(R.id.title1);
                // Pages hold entries in order, so slot j on page i is entry i * 4 + j, for example
                // page 2, slot 1 is entry 9.
                ImageLoaderUtils.displayImage(getContext(), recommendList.get(i * 4 + j)
                        .getIco(), image1, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));
                tv1.setText(recommendList.get(i * 4 + j).getName());

                // Only the page and slot numbers are captured; the entry itself is looked up in
                // the recommendList field at click time.
                final int first = i;
                final int two = j;
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String from = recommendList.get(first * 4 + two).getFrom();
                        boolean local = recommendList.get(first * 4 + two)
                                .isLocal();
                        String title = recommendList.get(first * 4 + two)
                                .getName();
                        ClickReporter.reportClick(context, title, from, local, pageSource);
                    }
                });
            }

            pageViews.add(ll);
        }

        // A new adapter is built on every call, so the pager always shows the pages just built.
        ServicePageAdapter adapter = new ServicePageAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }


    /**
     * 添加点控制器
     */
    private void buildIndicators() {
        // Each dot is a 15 by 15 pixel view with a 10 pixel left and 5 pixel top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(10, 5, 0, 0);
        for (int i = 0; i < pageCount; i++) {
            View iv = new View(getContext());
            // doctwo marks the selected page and doc the others; updateIndicator uses the same
            // pair.
            if (i == 0) {
                iv.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.doctwo));
            } else {
                iv.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.doc));
            }
            pointsLayout.addView(iv, params);

        }
    }


    /**
     * Rounds up to whole pages of four: 8 entries give 2 pages and 9 entries give 3.
     */
    private int calcPageCount(int count) {
        int pageCount;
        if (count % 4 == 0) {
            pageCount = count / 4;
        } else {
            pageCount = (count / 4) + 1;
        }
        return pageCount;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        // Returns early when there is no dot for the position, for example while the dot row is
        // empty after an empty list.
        if (pointsLayout == null || pointsLayout.getChildAt(position) == null) {
            return;
        }
        if (recommendList != null && context != null) {
            pointsLayout.getChildAt(position)
                    .setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.doctwo));
            // Every other dot up to pageCount is reset, so only one dot is highlighted at a time.
            for (int i = 0; i < pageCount; i++) {
                if (i != position) {
                    pointsLayout.getChildAt(i)
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(R.drawable.doc));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves the prebuilt page views directly, without inflating anything when a page is
     * requested.
     */
    class ServicePageAdapter extends PagerAdapter {
        private List<View> pageViews;

        public ServicePageAdapter(List<View> mListViews) {
            pageViews = mListViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The pager only asks for positions below getCount(), so the modulo leaves the
            // position unchanged.
            container.removeView(pageViews.get(position % pageViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(pageViews.get(position % pageViews.size()));
            // The page view itself is the key object, and isViewFromObject matches it by identity.
            return pageViews.get(position % pageViews.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
}
