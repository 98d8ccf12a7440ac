/*
 * Displays a list of service entries as pages of eight in a ViewPager, one GridView per page, with
 * a row of indicator dots underneath. setList replaces the list, treating null as empty, then
 * setupDots computes the page count and builds the dots and page listener, and buildPages creates
 * one grid per page. The highlighted dot index, currentDot, is shared with each grid's click
 * handler, which uses it as the page number to turn a cell position into an index in the full list
 * and to report either an entry or the "more" action to the registered listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.PersonalPageAdapter;
import com.drabetro.cloud.adapters.PersonalViewPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalServiceView2 extends LinearLayout {

    private ViewPager viewPager;
    private List<View> pageViews;
    private List<PersonalServiceItemEntity> services;
    private ImageView[] dotViews;
    private int pageCount;
    /**
     * Entries per page; setupDots resets it to 8 before computing the page count, and each page
     * adapter receives it.
     */
    private int pageSize = 8;
    /**
     * Index of the highlighted dot; the grid click handler also treats it as the current page
     * number.
     */
    private int currentDot;
    private Context context;
    private LinearLayout dotsLayout;

    public PersonalServiceView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 设置服务列表并生成分页
     *
     */
    public void setList(List<PersonalServiceItemEntity> personalServiceList) {
        this.services = personalServiceList;
        if (null == services) {
            services = new ArrayList<>();
        }
        // setupDots must run first, because it sets the pageCount that buildPages loops over.
        setupDots();

        buildPages();
    }

    /**
     * 创建页面视图
     */

    private void buildPages() {
        // Each call builds a fresh page list and adapter, so a new setList replaces every page.
        pageViews = new ArrayList<>();

        for (int i = 0; i < pageCount; ++i) {
            pageViews.add(createPageView(i));
        }

        viewPager.setAdapter(new PersonalViewPagerAdapter(pageViews));

    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.personal_viewpager, this);
        viewPager = ((ViewPager) findViewById(R.id.view_pager));
        dotsLayout = ((LinearLayout) findViewById(R.id.view_pager_dots));
        View view = findViewById(R.id.vertical_line);
        view.setBackgroundColor(ActivityUtils.getThemeColor(getContext()));
    }

    /**
     * 放置页面底部的浏览提示点
     */
    private void setupDots() {
        pageSize = 8;//几个为一页的gridview
        //计算得到总页数
        if (services.size() % pageSize == 0) {
            // Both branches compute size / 8 + 1, so the count is always at least 1: 0 entries
            // give 1 page, 8 give 2, 9 give 2 and 17 give 3.
            pageCount = services.size() / pageSize + 1;
        } else {
            pageCount = services.size() / pageSize + 1;
        }
        int pointSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int  leftRightMargin = getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP);
        // pageCount is at least 1 here; a single page hides the dots, while more pages add one 5dp
        // dot per page with 3dp side margins and a bottom margin of three dot sizes.
        if (pageCount > 0) {//根据分页个数来添加点
            dotsLayout.removeAllViews();
            if (1 == pageCount) {//只有一个分页时不提示提示点
                dotsLayout.setVisibility(View.GONE);
            } else if (1 < pageCount) {//有多个分页时添加点，并提示点
                dotsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < pageCount; ++i) {

                    ImageView imageView = new ImageView(context);
                    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(pointSize,pointSize);
                    lp.setMargins(leftRightMargin,0,leftRightMargin,pointSize*3);
                    imageView.setBackgroundResource(R.drawable.personalpoit);
                    dotsLayout.addView(imageView,lp);
                }
            }
        }
        // With a single page, no dot array is built and no page listener is set.
        if (pageCount != 1) {
        /* 得到页面底部点集合 */
            dotViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; ++i) {
                // Dots are read back from dotsLayout in the order they were added, so dotViews[i]
                // belongs to page i.
                dotViews[i] = (ImageView) dotsLayout.getChildAt(i);
            }
            currentDot = 0;
            // mutate gives this drawable its own state, so the theme-coloured filter does not
            // carry over to other users of the same resource.
            Drawable drawable = context.getResources().getDrawable(R.drawable.doc).mutate();
            drawable.setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
            dotViews[currentDot].setBackgroundDrawable(drawable);
            // Setting the listener replaces any listener installed by an earlier setList.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    setCurDot(index);// 改变页面底部点索引所对应的view
                }

                @Override
                public void onPageScrolled(int arg0, float arg1,
                                           int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int index) {
                }
            });
        }
    }

    /**
     *  切换到指定位置的提示点
     */
    private void setCurDot(int index) {
        // Ignores out-of-range indexes and reselection of the dot that is already highlighted.
        if (index < 0 || index > pageCount - 1 || currentDot == index) {
            return;
        }
        // Every dot is reset to the plain background before the new one is tinted.
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setBackgroundResource(R.drawable.personalpoit);

        }
        // The newly selected dot is disabled and the previous one re-enabled.
        dotViews[index].setEnabled(false);
        dotViews[currentDot].setEnabled(true);

        Drawable drawable = context.getResources().getDrawable(R.drawable.doc).mutate();
        drawable.setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
        dotViews[index].setBackgroundDrawable(drawable);

        currentDot = index;
    }

    /**
     * 创建ViewPager中包含指定页条目的GridView页面
     */
    private View createPageView(int position) {
        // position is the page index; it is passed to PersonalPageAdapter together with the full
        // list and pageSize.
        View view = LayoutInflater.from(context).inflate(R.layout.personal_viewpager_gridview, null);
        GridView gridView = ((GridView) view.findViewById(R.id.persoanl_grid_view));
        PersonalPageAdapter pageAdapter = new PersonalPageAdapter(context, services, position, pageSize);
        gridView.setAdapter(pageAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Maps a cell to a list index using currentDot as the page number; for example,
                // cell 3 on page 1 with 8 per page maps to 11.
                int realPosition = position + currentDot * pageSize;
                // Cells below pageSize that fall inside the list report their entry, while the
                // cell at index pageSize, or one landing just past the last entry, reports the
                // more action. For example, with 8 entries on two pages, cell 0 of page 1 maps to
                // 8, which equals the size, so onMoreClick fires.
                if (position < pageSize && realPosition <= services.size() - 1 && itemClickListener != null) {
                    itemClickListener.onItemClick3(view, realPosition, services.get(realPosition));
                } else if ((position == pageSize || realPosition == services.size()) && itemClickListener != null) {
                    itemClickListener.onMoreClick();
                }
            }
        });
        return view;
    }

    /**
     * 监听分页面板的items点击
     */
    public interface OnServiceItemListener {
        void onItemClick3(View view, int position, PersonalServiceItemEntity service);

        void onMoreClick();
    }

    /**
     * Stays null until setOnItemClickListener is called; until then, grid clicks report nothing.
     */
    private OnServiceItemListener itemClickListener;

    public void setOnItemClickListener(OnServiceItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
