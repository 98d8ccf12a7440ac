/*
 * Hosts three invite pages in a ViewPager (code input, the member's own invite, and the invite
 * record) under a tab strip kept in sync in both directions. Tapping a tab calls selectTab, which
 * restyles the tabs and moves the pager. Swiping fires onPageSelected, which calls selectTab as
 * well. The activity is also the InviteCodeCallback for all three fragments: codes reported
 * through onCodeReceived go to the input fragment so it can refuse the member's own code, and
 * onDismiss jumps to the second page. afterViewInit attaches the adapter to the pager that
 * initView looks up.
 */
package com.drabetro.cloud.invite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

import java.util.ArrayList;

/**
 * 邀请页面
 */
public class InviteActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, InviteCodeCallback {

    private ViewPager viewPager;
    private TextView inputText;
    private View inputIndicator;
    private TextView myInviteText;
    private View myInviteIndicator;
    private TextView inviteRecordText;
    private View inviteRecordIndicator;
    private MyInviteFragment myInviteFragment;
    /**
     * Kept as a field so that onCodeReceived can forward codes to it; it is created in
     * afterViewInit.
     */
    private InputInviteFragment inputFragment;


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The title comes from the "name" extra and falls back to the invite_code string when that
        // extra is missing or empty.
        String title = "";
        if (getIntent() != null) {
            title = getIntent().getStringExtra("name");
        }
        title = TextUtils.isEmpty(title) ? getString(R.string.invite_code) : title;
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(title);

        viewPager = findViewById(R.id.invite_viewpager);
        // Makes this activity the page listener, so that swipes reach onPageSelected and
        // re-highlight the matching tab.
        viewPager.setOnPageChangeListener(this);

        initTabs();
    }

    private void initTabs() {
        // One corner radius and the theme color are shared by all three indicator bars, so the
        // tabs look alike.
        int round = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        int colorPrimary = ActivityUtils.getThemeColor(this);
        View inputLayout = findView(R.id.input_layout);
        inputLayout.setOnClickListener(this);

        inputIndicator = findView(R.id.input_indicator);
        inputIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(round, colorPrimary));
        inputText = findView(R.id.input_text);

        View myInviteLayout = findView(R.id.my_invite_layout);
        myInviteLayout.setOnClickListener(this);

        myInviteIndicator = findView(R.id.my_invite_indicator);
        myInviteIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(round, colorPrimary));
        myInviteText = findView(R.id.my_invite_text);

        View inviteRecordLayout = findView(R.id.invite_record_layout);
        inviteRecordLayout.setOnClickListener(this);

        inviteRecordIndicator = findViewById(R.id.invite_record_indicator);
        inviteRecordIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(round, colorPrimary));
        inviteRecordText = findView(R.id.invite_record_text);


        selectTab(0);
    }

    /**
     * Positions 0, 1 and 2 must match the fragment order built in afterViewInit; only the matching
     * tab gets a visible indicator and bold text. For example, selectTab(1) shows the my-invite
     * bar in bold and hides the other two; any other position hides all three bars.
     */
    private void selectTab(int position) {
        inputIndicator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        inputText.setTypeface(position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        myInviteIndicator.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        myInviteText.setTypeface(position == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        inviteRecordIndicator.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        inviteRecordText.setTypeface(position == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_layout:
                selectTab(0);
                viewPager.setCurrentItem(0);

                break;
            case R.id.my_invite_layout:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.invite_record_layout:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_invite;
    }

    @Override
    protected void afterViewInit() {
        inputFragment = new InputInviteFragment();
        inputFragment.setInviteCallback(this);

        InviteRecordFragment inviteRecordFragment = new InviteRecordFragment();
        inviteRecordFragment.setCodeCallback(this);
        myInviteFragment = new MyInviteFragment();
        myInviteFragment.setCodeCallback(this);

        // The insertion order fixes the page indices (0 input, 1 my invite, 2 record), and both
        // selectTab and onDismiss depend on it.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(inputFragment);
        fragments.add(myInviteFragment);
        fragments.add(inviteRecordFragment);
        InvitePagerAdapter adapter = new InvitePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls finishActi with argument 1 first, and the event is still passed on to
        // the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int state) {
        // Despite its name, the parameter is the selected page position, which is what selectTab
        // expects.
        selectTab(state);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCodeReceived(String inviteCode) {
        inputFragment.setInviteCode(inviteCode);
    }

    @Override
    public void onDismiss() {
        // Only the pager is moved here; the resulting onPageSelected call restyles the tabs.
        viewPager.setCurrentItem(1);

    }
}
