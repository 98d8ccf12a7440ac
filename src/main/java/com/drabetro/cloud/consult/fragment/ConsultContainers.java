/*
 * Hosts the complaint home screen: a ViewPager fed by ConsultPageAdapter, either an indicator
 * header or two or three text tabs, and a floating add button with a ripple. setData must run
 * before the view is built, because initView hands startData to the adapter and initTabs reads
 * both the menu list and startData. The add button passes a login check and a bound-mobile check
 * before opening the edit screen with request code 520. setResultCode and onTabResumeFragment then
 * move the pager to the last tab. startData.isIs_force decides whether there are three pages or
 * two, and touch handling fades the add button in and out.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.ConsultTitleHelper;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.adapter.ConsultPageAdapter;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.RippleLayout;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/*
 * 投诉爆料首页 -- 容器
 * menuEntity为菜单
 * */
public class ConsultContainers extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected SlideViewPager viewPager;
    protected View headerView;
    protected List<ConsultAreaItemEntity> menuEntities;
    protected ConsultStartDataEntity startData;
    /**
     * centerTab is shown only when force mode is on; the right tab always targets the last page.
     */
    protected TextView leftTab, centerTab, rightTab;
    /***
     * 顶部指示器占位
     */
    protected ViewStub headerStub;
    protected RippleLayout rippleLayout;
    protected RelativeLayout tabLayout,topTabLayout;
    /**
     * Y position from the last ACTION_DOWN, compared against ACTION_UP to tell the drag direction.
     */
    protected int touchDownY;

    /**
     * Refreshed by checkLogin and read right after by the mobile check and the bind-mobile dialog.
     */
    protected AccountEntity accountEntity;
    protected ConsultPageAdapter pageAdapter;
    /**
     * Stays 0 until setResultCode is called; only Activity.RESULT_OK triggers the jump in
     * onTabResumeFragment.
     */
    protected int resultCode = 0;

    /**
     * Must be called before initView, because the adapter and the tabs capture these values there.
     */
    public void setData(List<ConsultAreaItemEntity> menuEntity, ConsultStartDataEntity startDataEntity) {
        menuEntities = menuEntity;
        startData = startDataEntity;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_center:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_right:
                // With force mode there are three pages, so the right tab is index 2; otherwise it
                // is index 1.
                viewPager.setCurrentItem(startData.isIs_force() ? 2 : 1);
                break;
            case R.id.tab_icselect: //添加按钮
                // checkLogin shows the login dialog and returns false when no member is logged in;
                // it also reloads accountEntity for the mobile check below.
                if (checkLogin()) {
                    if (StringUtils.isEmpty(accountEntity.getMobile())) {
                        showBindMobileDialog();
                    } else {
                        Intent intent = new Intent(currentActivity, ConsultEditActivityTwo.class);
                        intent.putExtra("consult_title", ConsultTitleHelper.getConsultTitle(this));
                        // Request code 520 opens the edit screen; its outcome comes back through
                        // setResultCode.
                        startActivityForResult(intent, 520);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        rippleLayout = (RippleLayout) findView(R.id.ripple_layout);
        tabLayout = (RelativeLayout) findView(R.id.tab_icselect);
        tabLayout.setOnClickListener(this);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        topTabLayout=(RelativeLayout)findView(R.id.top_tap);
        // The adapter keeps the startData reference present at this moment, so setData after this
        // point does not reach it.
        pageAdapter = new ConsultPageAdapter(currentActivity, getChildFragmentManager(), startData);
        viewPager.setAdapter(pageAdapter);

        initTabs();
    }

    protected void initTabs() {
        if(topTabLayout!=null) {
            // Handing the menu list to the adapter builds the pages even when no tabs are drawn.
            pageAdapter.setMenuList(menuEntities);
            if (menuEntities != null && menuEntities.size() > 0) {
                // Style 1 uses the inflated indicator header. Any other style uses the text tabs,
                // and only then is the page listener registered, so onPageSelected never runs with
                // unset tab views.
                if (startData.getStyle() == 1) {
                    topTabLayout.setVisibility(View.GONE);
                    // A ViewStub can be inflated only once, which relies on initTabs running a
                    // single time per view.
                    headerView = headerStub.inflate();
                    setupIndicator(headerView);
                } else {
                    headerStub.setVisibility(View.GONE);
                    topTabLayout.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(this);
                    // The text tabs read menu entries 0 and 1, plus 2 in force mode, so the list
                    // needs that many entries.
                    setupTextTabs(topTabLayout, menuEntities);
                }
            }
        }
    }

    @Override
    protected void afterViewInit() {
        // The add button becomes visible and starts rippling once the view is ready.
        tabLayout.setVisibility(View.VISIBLE);
        rippleLayout.startRipple();
    }

    @Override
    public void onTabResumeFragment() {
        if (resultCode == Activity.RESULT_OK) {
            // A successful edit moves the pager to the last page: index 2 with force mode,
            // otherwise 1.
            viewPager.setCurrentItem(startData.isIs_force() ? 2 : 1);
        }
    }

    protected void setupIndicator(View view) {
        final TabPageIndicator tab_indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // When the second nav sits on top and topTitleHeight is not -1, the header is resized to
        // that height at full width.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        tab_indicator.setTop(secondNavIsTop);
        tab_indicator.setViewPager(viewPager);
    }

    protected void setupTextTabs(View view, final List<ConsultAreaItemEntity> menuEntity) {
        leftTab = (TextView) view.findViewById(R.id.tv_left);
        rightTab = (TextView) view.findViewById(R.id.tv_right);

        leftTab.setText(menuEntity.get(0).getName());
        // The right label comes from the same entry the right tab selects in onClick.
        rightTab.setText(menuEntity.get(startData.isIs_force() ? 2 : 1).getName());

        // The left tab starts highlighted because page 0 is shown first.
        leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        centerTab = (TextView) view.findViewById(R.id.tv_center);
        if (startData.isIs_force()) {
            centerTab.setVisibility(View.VISIBLE);
            centerTab.setText(menuEntity.get(1).getName());
            centerTab.setOnClickListener(this);
        } else {
            centerTab.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // A float1 of 0 turns off the fade effect. Returning false in every case lets the touch
        // continue to other handlers.
        if (startData.getFloat1() == 0) {
            return false; //不启用悬浮按钮的显隐效果
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tabLayout.clearAnimation();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int scrolled = (int) event.getY();
                // Screen Y grows downward, so a down at 500 and an up at 300 is a drag upward and
                // hides the button. An up at 700 shows it, and an equal Y does nothing.
                if (scrolled < touchDownY) {
                    //往上拖动，
                    if (tabLayout.getVisibility() == View.VISIBLE) {
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(2000);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // The view is set GONE only after the 2000 ms fade, so the fade
                                // stays visible.
                                tabLayout.setVisibility(View.GONE);
                            }
                        });
                        tabLayout.startAnimation(animation);
                    }
                } else if (scrolled > touchDownY) {
                    //往下拖动
                    if (tabLayout.getVisibility() == View.GONE) {
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(2000);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                tabLayout.setVisibility(View.VISIBLE);
                                // The ripple is restarted each time the button reappears.
                                rippleLayout.startRipple();
                            }
                        });
                        // The view is made visible before the fade-in starts so the animation is
                        // drawn.
                        tabLayout.setVisibility(View.VISIBLE);
                        tabLayout.startAnimation(animation);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    protected boolean checkLogin() {
        accountEntity = AccountUtils.getAccountEntity(currentActivity);
        boolean resultStatus = false;
        // A missing account or an empty member id counts as logged out. The method returns false
        // right away whatever the user picks; the positive button opens login with
        // LoginType.ADDCONSULT.
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDCONSULT);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            resultStatus = true;
        }
        return resultStatus;
    }

    /**
     * The positive button opens the bind-mobile screen with the current account and the
     * isFromConsult flag set to true.
     */
    protected void showBindMobileDialog() {
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_bound_mobile),
                null, null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        Intent bIntent = new Intent(currentActivity, BoundMobileActivity.class);
                        bIntent.putExtra("accountEntity", accountEntity);
                        bIntent.putExtra("isFromConsult", true);
                        startActivity(bIntent);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 always shows the add button and highlights the left tab. Other pages hide the
        // button and move the highlight only in style 0, where the text tabs exist; the selected
        // tab gets the theme color and the rest turn black.
        if (position == 0) {
            tabLayout.setVisibility(View.VISIBLE);
            leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            // centerTab is recolored even in two-tab mode, where it exists but is GONE.
            centerTab.setTextColor(Color.BLACK);
            rightTab.setTextColor(Color.BLACK);
        } else if (startData.getStyle() == 0) {
            if (startData.isIs_force()) {
                if (position == 1) {
                    tabLayout.setVisibility(View.GONE);
                    centerTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    leftTab.setTextColor(Color.BLACK);
                    rightTab.setTextColor(Color.BLACK);
                } else if (position == 2) {
                    tabLayout.setVisibility(View.GONE);
                    rightTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    centerTab.setTextColor(Color.BLACK);
                    leftTab.setTextColor(Color.BLACK);
                }
            } else {
                if (position == 1) {
                    tabLayout.setVisibility(View.GONE);
                    rightTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    leftTab.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Set by the host with the edit screen's result, then read on the next tab resume.
     */
    public void setResultCode(int result) {
        this.resultCode = result;
    }
}
