/*
 * Shows the user's own questions in two tabs, answered and unanswered, each a fragment in a
 * ViewPager. The ConsultIndicatorView and the pager are kept in step in both directions: a tab tap
 * calls onTabChanged, which moves the pager, and a swipe calls onPageSelected, which highlights
 * the matching tab.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.fragment.POANoAnswerFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAQaAnswerFragment;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class POAMyQaActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, ConsultIndicatorView.OnChangeTabListener {

    private TitleView titleView;
    private ConsultIndicatorView indicatorView;

    private ViewPager contentPager;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_my_qa;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.poa_my_ask_the_government);

        indicatorView = (ConsultIndicatorView) findView(R.id.tab_view);
        // Tab order must match the fragment order in MyPQAAdapter: replied at index 0, not replied
        // at index 1.
        indicatorView.setTabNames(R.string.have_reply, R.string.no_reply, 0);
        indicatorView.setOnChangeTabListener(this);

        contentPager = (ViewPager) findView(R.id.poa_my_qa_content);
        MyPQAAdapter adapter = new MyPQAAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        contentPager.addOnPageChangeListener(this);

    }

    @Override
    protected void afterViewInit() {
        // Opens on the replied tab.
        contentPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabChanged(int position) {
        contentPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicatorView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both fragments are created once in the constructor, and getItem returns the stored instance
     * for each position, so the page count is always 2.
     */
    public class MyPQAAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public MyPQAAdapter(FragmentManager fm) {
            super(fm);
            initFragments();
        }

        private void initFragments() {
            fragments.clear();
            fragments.add(new POAQaAnswerFragment());
            fragments.add(new POANoAnswerFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
