/*
 * Shows the invite screen in one of three forms chosen by login state: a prompt to log in, a
 * prompt to bind a mobile number, or the user's own invite code with a share button. onCreate sets
 * loginState, and both getLayoutId and initView read it, so it must be set before either runs. In
 * the logged-in-with-mobile case, initView shows a progress dialog and requests the member's
 * invite data. On success it fills in the code, QR image and share entity and notifies any code
 * callback; on failure it shows a toast. The bottom view is configured in afterViewInit for every
 * state.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyInviteFragment extends BaseFragment implements OnClickListener {
    private Dialog progressDialog;
    private OldNewsDetailBottomView bottomView;
    private InviteCodeCallback codeCallback;
    private AccountEntity account;
    // 1: logged in without a bound mobile, 2: logged in with a bound mobile, 3: not logged in
    private int loginState;
    private String shareImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty treats a null mobile as empty, so a logged-in account without a mobile
        // number gets state 1.
        if (AccountUtils.isLogin(currentActivity)) {
            account = AccountUtils.getAccountEntity(currentActivity);
            if (TextUtils.isEmpty(account.getMobile())) {
                loginState = 1;
            } else {
                loginState = 2;
            }
        } else {
            loginState = 3;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        // States 1 and 3, and any other value, keep the invite_input layout; only state 2 uses
        // invite_code.
        int commentId = R.layout.invite_input;
        switch (loginState) {
            case 1:// The user is login but has not bound the mobile phone
            case 3: // The user was not login
                break;
            case 2:// The user is login
                commentId = R.layout.invite_code;
                break;
        }
        return commentId;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // shareImage stays null when there are no arguments or no entity; showShare later uses it
        // as the share image.
        if (getArguments() != null) {
            NewsDetailEntity newsDetail = (NewsDetailEntity) getArguments().getSerializable("entity");
            if (newsDetail != null) {
                shareImage = newsDetail.getShare_image();
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any soft keyboard left open for this window before the screen is filled in.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        // Looked up in every state and used unconditionally in afterViewInit, so both layouts need
        // newsdetail_bottom_layout.
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        switch (loginState) {
            case 1:// The user is login but has not bound the mobile phone
                findView(R.id.invite_image).setBackgroundResource(R.drawable.invite_phone);
                ((TextView) findView(R.id.invite_text)).setText(R.string.bind_phone);
                TextView invite_bind = (TextView) findView(R.id.invite_login);
                invite_bind.setText(R.string.gobackbind);
                invite_bind.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the account on and finishes the host activity, so this screen
                        // leaves the back stack once binding starts.
                        Intent intent = new Intent(currentActivity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", account);
                        startActivity(intent);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                        currentActivity.finish();
                    }
                });
                break;
            case 2:// The user is login
                TextView download_message = (TextView) findView(R.id.invite_download_message);
                // Fills the invite_my format string with the app name.
                download_message
                        .setText(String.format(getString(R.string.invite_my), getString(com.drabetro.maoming.R.string.app_name)));
                TextView invite_friend = (TextView) findView(R.id.invite_frind);
                ButtonStateHelper.setButtonEnabled(currentActivity, invite_friend, true);
                invite_friend.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // share() uses the entity that showShare hands to bottomView after the
                        // invite request succeeds.
                        bottomView.share();
                    }
                });

                // The dialog is shown before the request, and both the success path and the
                // failure path close it through dismissProgressDialog.
                progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog("");
                progressDialog.show();

                // Fetches the invite data for the logged-in member id; onSuccess casts the result
                // to MyInviteEntity.
                CTMediaCloudRequest.getInstance().myInvitedCode(AccountUtils.getMemberId(currentActivity),
                        MyInviteEntity.class, new CmsSubscriber(currentActivity) {
                            @Override
                            public void onSuccess(Object o) {
                                showInviteCode((MyInviteEntity) o);
                            }

                            public void showInviteCode(final MyInviteEntity inviteEntity) {
                                ((TextView) findView(R.id.invite_code)).setText(inviteEntity.getCode());
                                if (codeCallback != null) {
                                    // The callback is optional; when it is set, it receives the
                                    // same code shown on screen.
                                    codeCallback.onCodeReceived(inviteEntity.getCode());
                                }
                                ImageView imageView = (ImageView) findView(R.id.invite_code_image);
                                imageView.setVisibility(View.VISIBLE);
                                String imageUrl = inviteEntity.getQrcode();
                                // The QR image view is made visible and then loaded from the URL
                                // in the response by ImageLoader.
                                ImageLoader.getInstance().displayImage(imageUrl, imageView,
                                        ImageOptionsUtils.getListOptions(4));
                                //set Share entity
                                showShare(inviteEntity);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(String errStr) {
                                dismissProgressDialog();
                                ToastUtils.show(currentActivity,
                                        currentActivity.getResources().getString(R.string.load_fail_null));
                            }
                        });
                break;
            case 3: // The user was not login
                findView(R.id.invite_image).setBackgroundResource(R.drawable.invite_not_login);
                ((TextView) findView(R.id.invite_text)).setText(R.string.notlogin_please);
                TextView invite_login = (TextView) findView(R.id.invite_login);
                invite_login.setText(R.string.gobacklogin);
                invite_login.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the login screen and finishes the host activity, so this screen is
                        // no longer on the back stack.
                        Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                        currentActivity.startActivity(intent);
                        currentActivity.finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void afterViewInit() {
        // Gives the bottom view the invite app id and hides its bars; this screen uses it to drive
        // sharing.
        bottomView.setAppId(AppConfig.APPID_INVITED);
        bottomView.hideBars();
    }

    private void dismissProgressDialog() {
        // Skips the dismissal once the host activity is gone or finishing, since dismissing a
        // dialog whose window is being torn down can throw.
        if (progressDialog != null && currentActivity != null && !currentActivity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void showShare(MyInviteEntity myInviteEntity) {
        // The invite description becomes the share title and the invite title becomes the summary.
        // The image comes from the entity passed in the arguments, not from the invite response.
        String strShareUrl = myInviteEntity.getInviteurl();
        String strShareTitle = myInviteEntity.getInvitedesc();
        String strShareSummary = myInviteEntity.getInvitetitle();
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setTitle(strShareTitle);
        newsDetailEntity.setShare_url(strShareUrl);
        newsDetailEntity.setSummary(strShareSummary);
        newsDetailEntity.setShare_image(shareImage);
        bottomView.setNewsDetail(null, newsDetailEntity, findView(R.id.invite_input_rl));
    }

    /**
     * May be set to null. In this fragment only onCodeReceived is called, and only when the
     * request succeeds, so the callback must be set before then to receive the code.
     */
    public void setCodeCallback(InviteCodeCallback codeCallback) {
        this.codeCallback = codeCallback;
    }
}
