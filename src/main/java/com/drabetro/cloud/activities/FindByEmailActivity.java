/*
 * Shows that a password-reset mail was sent to the account passed in the intent, with the account
 * highlighted in the message, and locks the resend button behind a 90-second countdown. The
 * countdown is a Handler runnable that reposts itself once a second through startCountdown. A
 * resend calls requestMemberResetpw and, on success, starts a new countdown. The back key and the
 * title's left button both return RESULT_OK before closing. finishActi clears every pending
 * countdown tick.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;

/**
 * 通过邮箱找回密码
 */

public class FindByEmailActivity extends BaseActivity {
    private TextView messageView;
    private Button resendButton;
    /**
     * Seconds left before resend is allowed. Each tick lowers it by one, and it is reset to 90
     * before each new countdown.
     */
    private int countdownSeconds = 90;
    /**
     * Carries the countdown ticks. finishActi removes everything posted here, so no tick touches
     * the views after the screen closes.
     */
    private Handler handler = new Handler();
    /**
     * Read from the "account" extra. It is shown in the message and sent again with each resend
     * request.
     */
    private String account;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns RESULT_OK to the caller before finishing, and the key event is still passed on
        // to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                setResult(Activity.RESULT_OK);
                finishActi(this, 1);
                break;
            case R.id.resend_email:
                resendEmail();
                break;
            case R.id.login_now:
                // Opens LoginCloudActivity in LOGIN mode and closes this screen, so back from
                // login does not return here.
                Intent loginIntent = new Intent(this, LoginCloudActivity.class);
                loginIntent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                startActivity(loginIntent);
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * @return 布局资源id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyemail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
    }


    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.find_password);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);

        messageView = (TextView) findView(R.id.findbyemail_email);
        resendButton = (Button) findView(R.id.resend_email);
        resendButton.setOnClickListener(this);
        setResendEnabled(true);

        findView(R.id.login_now).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The account is padded with two spaces on each side, and the span covers only the
        // account's characters. If the first string has p characters, the account starts at index
        // p + 2 and the span ends at p + 2 + account.length(). indexOf returns the first match in
        // the text.
        String text = getString(R.string.already_success) + "  " + account + "  " + getString(R.string.send_email);
        int startIndex = text.indexOf(account);
        int endIndex = startIndex + account.length();

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_efbdba));
        style.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(style);

        // Starts at 90 because the value is above zero, so the first call disables resend and
        // shows "90".
        countdownSeconds = 90;
        startCountdown();
    }

    private void resendEmail() {
        // The progress dialog covers the request, and the button is disabled at once so a second
        // tap cannot send a duplicate request.
        final Dialog dialog = DialogUtils.getInstance(this).createProgressDialog(null);
        dialog.show();
        setResendEnabled(false);
        CTMediaCloudRequest.getInstance().requestMemberResetpw(account, FindPasswordEntity.class, new CmsSubscriber<FindPasswordEntity>(this) {
            @Override
            public void onSuccess(FindPasswordEntity entity) {
                dialog.dismiss();
                // A successful resend restarts the 90-second lockout. A failure only shows the
                // message and enables the button again.
                countdownSeconds = 90;
                startCountdown();
            }

            @Override
            public void onFailure(String message) {
                FindByEmailActivity.this.showToast(message);
                dialog.dismiss();
                // Only the failure path re-enables the button directly. Success leaves it to the
                // countdown.
                setResendEnabled(true);
            }
        });
    }


    @Override
    protected void finishActi(Activity acti, int type) {
        // A null token removes every callback and message, including the pending countdown
        // runnable.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        super.finishActi(acti, type);
    }

    private void setResendEnabled(boolean enabled) {
        ButtonStateHelper.setButtonEnabled(this, resendButton, enabled);
    }


    /**
     * A call with a positive count shows the remaining seconds and posts a runnable that
     * decrements the count and calls again after 1000 ms. From 90 the label reads 90, 89 and so on
     * down to 1. The call with 0 restores the "send again" text and enables the button, about 90
     * seconds after the start.
     */
    private void startCountdown() {
        if (countdownSeconds > 0) {
            setResendEnabled(false);
            resendButton.setText(String.format(getString(R.string.after_seconds_resend_mail), countdownSeconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            resendButton.setText(R.string.send_again);
            setResendEnabled(true);
        }
    }

}
