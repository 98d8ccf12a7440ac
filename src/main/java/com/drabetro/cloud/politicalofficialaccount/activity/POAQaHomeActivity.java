/*
 * Hosts a two-page question-and-answer screen for a single account, whose id comes from the
 * "accountid" intent extra, and keeps a tab strip and a ViewPager in step in both directions.
 * initData builds the two fragments before initView finds the views, and afterViewInit then
 * attaches the pager adapter. Asking a question goes through a login check: a logged-out user is
 * sent to login and returns through an EventBus login event. Every path that can change the user's
 * questions ends by calling onLoginSuccess on the answer fragment so that it reloads.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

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
import com.drabetro.cloud.politicalofficialaccount.fragment.POAHomeQaFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAQaAnswerFragment;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class POAQaHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {

    private FiveConsultTabView tabView;
    private TextView backView;
    private TextView askQuestionView;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private POAQaAnswerFragment answerFragment;
    /**
     * Set by a successful ask-login event and never cleared here, so from then on every onResume
     * reloads the answer fragment.
     */
    private boolean needRefreshAnswers;
    /**
     * Stays 0 when the extra is absent, and in that case the ask button does nothing.
     */
    private int accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getIntExtra("accountid", 0);
        // The subscriber method is looked up by the string "onUpdateUI", so renaming that method
        // without changing this string would stop login events from arriving.
        EventBus.getDefault().register(this, "onUpdateUI", LoginAccountEntity.class);
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("accountid", accountId);
        POAHomeQaFragment poaHomeQaFragment = new POAHomeQaFragment();
        poaHomeQaFragment.setArguments(bundle);
        // The pager shows fragments in list order: index 0 is the home Q&A page and index 1 is the
        // answers page, which matches the left and right tabs.
        fragments.add(poaHomeQaFragment);
        answerFragment = new POAQaAnswerFragment();
        // The login state is read once, here, so the answer fragment later learns about logins
        // only through onLoginSuccess.
        bundle.putBoolean("isLogin", isLoggedIn());
        answerFragment.setArguments(bundle);
        fragments.add(answerFragment);
    }

    /**
     * The loginType tells apart which screen started the login: one kind only refreshes the
     * answers, and the ask kind also marks a pending refresh and opens the editor straight away.
     */
    public void onUpdateUI(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            if (entity.loginType == LoginType.PLATFORMHOMEMYQA) {
                answerFragment.onLoginSuccess();
            } else if (entity.loginType == LoginType.POAHOMEPUTQA) {
                needRefreshAnswers = true;
                openAskEditor();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefreshAnswers && answerFragment != null) {
            answerFragment.onLoginSuccess();
        }
    }

    @Override
    protected void initView() {
        tabView = (FiveConsultTabView) findView(R.id.tab_view);
        tabView.initTabs(R.string.poa_ask_the_government, R.string.platfom_qa_about_me, 0);
        tabView.setOnChangeTabListener(this);
        backView = (TextView) findView(R.id.tv_back);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        askQuestionView = (TextView) findView(R.id.tv_ask_question);
        askQuestionView.setOnClickListener(this);
        backView.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.home_qa_viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // getItem hands back the same prebuilt instances every time, so the pager never creates
        // new fragments for a position.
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
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                finishActi(this, 1);
                break;
            case R.id.tv_ask_question:
                // An unknown account (id 0) makes the tap a no-op, and an anonymous user sees the
                // login prompt instead of the editor.
                if (accountId != 0) {
                    if (isLoggedIn()) {
                        openAskEditor();
                    } else {
                        showLoginDialog();
                    }
                }
                break;
        }
    }

    private void openAskEditor() {
        Intent intent = new Intent(this, POAQaEditActivity.class);
        intent.putExtra("accountid", accountId);
        intent.putExtra("type", "ASK");
        // Request code 0 is the one onActivityResult checks for to trigger the answers reload.
        startActivityForResult(intent, 0);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answers reload for any result code, including a cancelled edit.
        if (requestCode == 0 && answerFragment != null) {
            answerFragment.onLoginSuccess();
        }
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 selects the left tab, and any other page selects the right tab.
        tabView.selectTab(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean isLoggedIn() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        // A user counts as logged in only if a stored account exists and its member id is
        // non-empty.
        return accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid());
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                // Passing POAHOMEPUTQA makes the login result come back through onUpdateUI as an
                // ask-login, which reopens the editor.
                ActivityUtils.startLoginActivity(POAQaHomeActivity.this, LoginType.POAHOMEPUTQA);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the EventBus from holding on to and calling a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabChanged(boolean isLeft) {
        // Mirrors onPageSelected so a tab tap moves the pager: left maps to page 0 and right maps
        // to page 1.
        viewPager.setCurrentItem(isLeft ? 0 : 1);

    }
}
