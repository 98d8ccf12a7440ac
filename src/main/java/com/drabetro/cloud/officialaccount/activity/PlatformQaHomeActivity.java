/*
 * Shows a two-page question-and-answer screen for one account, whose id arrives as the "accountid"
 * extra. Page 0 is a PlatformHomeQaFragment and page 1 a PlatformQaAnswerFragment; initData builds
 * both and the ViewPager shows them. The FiveConsultTabView and the pager drive each other: a tab
 * change sets the page, and a page selection sets the tab. Asking a question needs a logged-in
 * member; without one, a dialog starts login, and the login result comes back through EventBus to
 * onUpdateUI. Logins of the "my QA" type, returns from the ask screen and resumes after an
 * ask-type login all make the answer fragment refresh.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeQaFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformQaAnswerFragment;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台问答主界面
 */

public class PlatformQaHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {

    /**
     * Account whose questions are shown. It is passed to both fragments and to the ask screen, and
     * the ask button does nothing while it is null or empty.
     */
    private String accountId;
    private FiveConsultTabView consultTabView;
    private TextView backView;
    private TextView askQuestionView;
    private ViewPager viewPager;
    /**
     * Pages in pager order: index 0 is the home QA fragment and index 1 the answer fragment.
     * onTabChanged and onPageSelected both rely on this order.
     */
    private List<BaseFragment> fragments;
    /**
     * Kept in its own field so that login results and ask results can call refreshAfterLogin on it
     * directly.
     */
    private PlatformQaAnswerFragment answerFragment;
    /**
     * Set when a login started from the ask button succeeds. Nothing here resets it, so from then
     * on each onResume refreshes the answer fragment.
     */
    private boolean needRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        // onUpdateUI is registered by name for LoginAccountEntity events, and onDestroy
        // unregisters it. This method must keep that exact name and parameter type.
        EventBus.getDefault().register(this, "onUpdateUI", LoginAccountEntity.class);
        fragments = new ArrayList<>();

        Bundle argu = new Bundle();
        // One bundle carries the account id to both fragments.
        argu.putString("accountid", accountId);

        PlatformHomeQaFragment homeQaFragment = new PlatformHomeQaFragment();
        homeQaFragment.setArguments(argu);
        fragments.add(homeQaFragment);

        answerFragment = new PlatformQaAnswerFragment();
        // The login state is taken once, here. Later logins reach the answer list through
        // refreshAfterLogin, not through this argument.
        argu.putBoolean("isLogin", isLogin());
        answerFragment.setArguments(argu);
        fragments.add(answerFragment);
    }

    @SuppressWarnings("unused")
    public void onUpdateUI(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.isSuccess) {
            if (loginAccountEntity.loginType == LoginType.PLATFORMHOMEMYQA) {
                answerFragment.refreshAfterLogin();
            } else if (loginAccountEntity.loginType == LoginType.PLATFORMHOMEPUTQA) {
                needRefresh = true;
                startAskActivity();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh && answerFragment != null) {
            answerFragment.refreshAfterLogin();
        }
    }

    @Override
    protected void initView() {
        consultTabView = (FiveConsultTabView) findView(R.id.tab_view);
        // The left tab maps to page 0 and the right tab to page 1 through onTabChanged.
        consultTabView.initTabs(R.string.answer_and_response, R.string.platfom_qa_about_me, 0);
        consultTabView.setOnChangeTabListener(this);
        backView = (TextView) findView(R.id.tv_back);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        askQuestionView = (TextView) findView(R.id.tv_ask_question);
        askQuestionView.setTextSize(15);
        askQuestionView.setTextColor(ActivityUtils.getThemeColor(this));
        askQuestionView.setOnClickListener(this);

        backView.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.home_qa_viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The adapter returns the instances built in initData instead of creating new ones, so
        // initData must have filled fragments before this runs.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments != null ? fragments.get(position) : null;
            }

            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finishActi(this, 1);
                break;
            case R.id.tv_ask_question:
                // Without an account id the tap is ignored, because the ask screen needs that id.
                if (accountId != null && accountId.length() != 0) {
                    //是否登录
                    if (isLogin()) {
                        startAskActivity();
                    } else {
                        showLoginDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void startAskActivity() {
        Intent intent = new Intent(this, PlatformQaEditActivity.class);
        intent.putExtra("accountid", accountId);
        intent.putExtra("type", "ASK");
        // Request code 0 ties this launch to onActivityResult, which refreshes the answer list
        // whatever the result code is.
        startActivityForResult(intent, 0);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (answerFragment != null) {
                    answerFragment.refreshAfterLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 selects the left tab, and any other page selects the right one.
        consultTabView.selectTab(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A member counts as logged in when a stored account entity exists and its member id is
     * non-empty.
     */
    private boolean isLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            return true;
        }
        return false;
    }

    private void showLoginDialog() {
        DialogUtils dialogUtils = DialogUtils.getInstance(this);
        dialogUtils.createAlertDialog(null, getString(R.string.please_login), getString(R.string.login),
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // The PLATFORMHOMEPUTQA tag makes onUpdateUI open the ask screen once the
                        // login succeeds.
                        ActivityUtils.startLoginActivity(PlatformQaHomeActivity.this, LoginType.PLATFORMHOMEPUTQA);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabChanged(boolean isLeft) {
        viewPager.setCurrentItem(isLeft ? 0 : 1);
    }
}
