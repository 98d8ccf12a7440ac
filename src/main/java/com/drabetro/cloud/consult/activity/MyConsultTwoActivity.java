/*
 * The consult start data from the "startData" extra is handed to each tab's fragment as an
 * argument. showTab colors the chosen label with the theme color. It then either adds the tab's
 * fragment under its tag the first time, or shows the existing fragment and reloads it, and hides
 * the previous one. Fragment tags are the lookup key, and currentFragment tracks the tab on
 * screen.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.fragment.MyAttentionFragment;
import com.drabetro.cloud.consult.fragment.MyQuestionFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * "My consult": two tabs, the questions the member asked and the questions the member follows.
 * Each tab's list is made once and kept while the other one is shown.
 */
public class MyConsultTwoActivity extends BaseFragmentActivity {
    private static final String TAG_QUESTION = "question";
    private static final String TAG_FOLLOW = "follow";

    /**
     * Null if the caller left out the extra; it is passed on to the fragments unchanged.
     */
    private ConsultStartDataEntity startData;
    private TextView questionTab;
    private TextView followTab;
    private BaseFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_consult_two;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.consult_mine);
        questionTab = findView(R.id.my_consult_tab_question);
        followTab = findView(R.id.my_consult_tab_follow);
        questionTab.setOnClickListener(this);
        followTab.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The asked-questions tab is shown first.
        showTab(TAG_QUESTION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_consult_tab_question:
                showTab(TAG_QUESTION);
                break;
            case R.id.my_consult_tab_follow:
                showTab(TAG_FOLLOW);
                break;
        }
    }

    private void showTab(String tag) {
        boolean question = TAG_QUESTION.equals(tag);
        int themeColor = ActivityUtils.getThemeColor(this);
        int plainColor = getResources().getColor(R.color.color_333333);
        // The label colors are set even when the chosen tab is already on screen.
        questionTab.setTextColor(question ? themeColor : plainColor);
        followTab.setTextColor(question ? plainColor : themeColor);

        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        // Tapping the tab already shown stops here. The null check is needed because on the first
        // call both the found fragment and currentFragment are null, which would otherwise end the
        // call before anything is added.
        if (fragment == currentFragment && fragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = question ? new MyQuestionFragment() : new MyAttentionFragment();
            Bundle args = new Bundle();
            args.putSerializable("startData", startData);
            fragment.setArguments(args);
            transaction.add(R.id.my_consult_content, fragment, tag);
        } else {
            transaction.show(fragment);
            // A tab found again is reloaded every time it is shown, so switching back refreshes
            // its list.
            fragment.reloadData();
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            // The previous tab is hidden in the same transaction and told through
            // onTabPauseFragment that it left the screen.
            currentFragment.onTabPauseFragment();
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state was
        // saved, at the cost of the switch being lost if that state is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }
}
