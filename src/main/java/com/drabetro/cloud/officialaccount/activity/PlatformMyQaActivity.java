/*
 * Shows the user's questions in two tabs, answered and unanswered, each a fragment in a ViewPager.
 * The tab indicator and the pager are kept in step both ways: onTabChanged moves the pager, and
 * onPageSelected selects the matching tab.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.fragment.PlatformNoAnswerFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformQaAnswerFragment;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class PlatformMyQaActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, ConsultIndicatorView.OnChangeTabListener {
    private TitleView titleView;
    private ConsultIndicatorView consultIndicatorView;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_my_qa;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.platfom_my_qa);

        consultIndicatorView = (ConsultIndicatorView) findView(R.id.tab_view);
        // Tab order here must match the fragment order in MyQAAdapter: index 0 answered, index 1
        // unanswered.
        consultIndicatorView.setTabNames(R.string.platform_has_answer,R.string.platform_no_answer,0);
        consultIndicatorView.setOnChangeTabListener(this);
        viewPager = (ViewPager) findView(R.id.platform_my_qa_content);

        MyQAAdapter adapter = new MyQAAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    protected void afterViewInit() {
        // Opens on the first (answered) tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabChanged(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        consultIndicatorView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both fragments are created once in the constructor and getItem returns those same instances
     * rather than new ones; getCount follows the list size.
     */
    public class MyQAAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public MyQAAdapter(FragmentManager fm) {
            super(fm);
            initFragments();
        }

        private void initFragments(){
            fragments.clear();
            fragments.add(new PlatformQaAnswerFragment());
            fragments.add(new PlatformNoAnswerFragment());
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
