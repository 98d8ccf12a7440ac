/*
 * Offers a one-tap login with a remembered account passed in the launching intent, showing its
 * nickname and avatar. initData reads the account and login type, initView wires the clicks, and
 * afterViewInit fills the views, so the "accountEntity" extra must be present before the screen
 * draws. Tapping the avatar or name stores the account and completes login at once. The
 * other-account link opens LoginCloudActivity for a result and completes login only when it
 * returns RESULT_OK. Success is posted as a LoginAccountEntity event on EventBus, and a cancel
 * event is posted only for the JSSDK login type.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

/**
 * 快捷登陆的窗口
 */
public class QuickLoginActivity extends BaseActivity {
    private AccountEntity accountEntity;
    private TextView nameView;
    private ImageView iconView;
    /**
     * Read from the "LoginType" extra; it decides whether a cancel event is posted and which value
     * finishLogin passes to finishActi, and it is forwarded to LoginCloudActivity.
     */
    private LoginType loginType;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen here, and the key event is still handed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only a JSSDK caller is sent the false (cancelled) event; other types just close.
            if (loginType == LoginType.JSSDK) {
                //传递jssdk登陆取消数据
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }

            finishActi(QuickLoginActivity.this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quicklogin_icon:
            case R.id.quicklogin_name:
                /**记录当前登录的用户*/
                AccountUtils.setAccountEntity(QuickLoginActivity.this, accountEntity);
                // The account is stored as the current user before finishLogin posts the success
                // event.
                finishLogin();
                break;

            case R.id.quicklogin_other:
                Intent intent = new Intent(this, LoginCloudActivity.class);
                intent.putExtra("LoginType", this.loginType);
                intent.putExtra("accountEntity", accountEntity);
                intent.putExtra("isFromQuickLogin", true);
                // Request code 200 ties the answer back to onActivityResult, which runs
                // finishLogin on RESULT_OK; the isFromQuickLogin flag tells the login screen where
                // it was opened from.
                startActivityForResult(intent, 200);
                AnimationUtil.setActivityAnimation(this, 0);
                break;

            case R.id.title_left:
                if (loginType == LoginType.JSSDK) {
                    //传递jssdk登陆取消数据
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }

                finishActi(QuickLoginActivity.this, 1);
                break;

            default:
                break;
        }
    }

    private void finishLogin() {
        /** 用户登录了就增加点数 */
        ActivityUtils.getIntegarl(QuickLoginActivity.this, "SYS_LOGIN");

        /** 同步推送别名 */
        PushAliasUtils.setPushAlias(QuickLoginActivity.this);
        boolean finished = true;
        // Comment, news-report and consult logins pass 0 to finishActi and every other type passes
        // 1; for example LoginType.MYCOMMENT gives 0.
        if (loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE || loginType == LoginType.ADDCONSULT)
            finished = false;
        finishActi(QuickLoginActivity.this, finished ? 1 : 0);
        // Posted after finishActi is called, carrying the login type that started this screen.
        EventBus.getDefault().post(new LoginAccountEntity(loginType, true));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quicklogin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        titleView.setTitleResId(R.string.login);
        iconView = (ImageView) findView(R.id.quicklogin_icon);
        nameView = (TextView) findView(R.id.quicklogin_name);
        iconView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        findView(R.id.quicklogin_other).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        nameView.setText(accountEntity.getNickname());
        imageLoader.displayImage(accountEntity.getThumb(), iconView, ImageOptionsUtils.getHeadOptions());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the other login screen, leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    finishLogin();
                    break;
            }
        }
    }
}
