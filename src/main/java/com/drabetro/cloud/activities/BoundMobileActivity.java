/*
 * Binds a phone number to the member held in accountEntity. The user enters a number and asks for
 * an SMS code through a captcha dialog, then submits the number and code to bindMobile. A
 * successful send starts a 90-second countdown on the get-code view, driven by handler posts;
 * finishActi clears any posts still pending. A successful bind is reported in one of two ways: a
 * BoundMobileEntity event when the screen was opened with isFromConsult, or otherwise the number
 * is saved into the stored account and returned as the "mobile" result extra.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 绑定手机号
 */
public class BoundMobileActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private TextView submitView;
    /**
     * Chooses how a successful bind is reported: as an EventBus event when true, or as a saved
     * account plus activity result when false.
     */
    private boolean fromConsult;
    // 第几秒获取验证码
    private int countdownSeconds;
    /**
     * Created in initData on the thread that runs it, and carries the one-second countdown ticks;
     * finishActi empties its queue.
     */
    private Handler handler;
    private Dialog progressDialog;
    /**
     * Must be present in the launching intent, because both the SMS request and the bind request
     * read its member id.
     */
    private AccountEntity accountEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundmobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        fromConsult = getIntent().getBooleanExtra("isFromConsult", false);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        handler = new Handler();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.boundphone);
        phoneEdit = (EditText) findView(R.id.boundmobile_phonenum);
        phoneEdit.setOnFocusChangeListener(this);
        phoneEdit.addTextChangedListener(this);
        // The tag holds the id of this field's underline view, which updateFocusLine casts to
        // Integer and looks up; any view given this focus listener needs such a tag.
        phoneEdit.setTag(R.id.boundmobile_phonenum_line);
        codeEdit = (EditText) findView(R.id.boundmobile_verification_code);
        codeEdit.setOnFocusChangeListener(this);
        codeEdit.addTextChangedListener(this);
        codeEdit.setTag(R.id.boundmobile_verification_code_line);
        getCodeView = (TextView) findView(R.id.boundmobile_get_verification_code);
        getCodeView.setOnClickListener(this);
        submitView = (TextView) findView(R.id.boundmobile_bound);
        submitView.setOnClickListener(this);
        // Runs once at start so the submit button begins disabled while both fields are empty.
        updateSubmitState();
    }

    @Override
    protected void afterViewInit() {
    }

    private void updateSubmitState() {
        // Only checks that both fields are non-empty; the phone format is checked later, in
        // submitBinding.
        ButtonStateHelper.setButtonEnabled(this, submitView, !TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(codeEdit.getText()));
    }

    private void updateFocusLine(View view, boolean isFocused) {
        // Only the phone and code fields use this class as focus listener, and both carry an
        // underline-id tag.
        ButtonStateHelper.setLineFocused(this, findViewById((Integer) view.getTag()), isFocused);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boundmobile_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.boundmobile_bound:
                submitBinding();
                break;
        }
    }

    /**
     * Checks for an empty number first, then its format, and only then shows progress and opens
     * the captcha dialog for that number.
     */
    private void requestVerificationCode() {
        final String account = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
        } else if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
        } else {
            progressDialog.show();
            VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
            verificationCodeDialog.setVerificationListener(new VerificationCodeDialog.OnVerificationListener() {
                @Override
                public void onCaptchaNotRequired() {
                    getCodeView.setEnabled(false);
                    getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    requestBindSms(account, null);
                }

                @Override
                public void onCaptchaShown() {
                    // Progress is hidden while the captcha is on screen so the user can type into
                    // it.
                    progressDialog.dismiss();
                }

                @Override
                public void onCaptchaFailed() {
                    progressDialog.dismiss();
                    getCodeView.setEnabled(true);
                    getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
                }

                @Override
                public void onCodeConfirmed(String captcha) {
                    // Progress was hidden in onCaptchaShown, so it is shown again for the SMS
                    // request that follows.
                    progressDialog.show();
                    getCodeView.setEnabled(false);
                    getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    requestBindSms(account, captcha);
                }
            });
        }
    }

    /**
     * The captcha is null when none was asked for; the member id, the number and the captcha go to
     * bindSms.
     */
    private void requestBindSms(final String account, String captcha) {
        CTMediaCloudRequest.getInstance().bindSms(accountEntity.getMemberid(), account, captcha, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
            @Override
            public void onSuccess(VerificationCodeEntity entity) {
                handleCodeSent(entity);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
                // A failed send restores the get-code view's blue, enabled state so the user can
                // retry.
                getCodeView.setEnabled(true);
                getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            public void handleCodeSent(VerificationCodeEntity result) {
                progressDialog.dismiss();
                // The countdown always restarts from 90; the returned entity is not read.
                countdownSeconds = 90;
                startCountdown();
            }
        });
    }

    /**
     * Calls itself: each call shows the remaining seconds and posts a runnable that decrements and
     * calls again after 1000 ms. Starting at 90, it shows 90, 89, … 1, and the 90th tick reaches 0
     * and takes the else branch, about 90 seconds after the send.
     */
    private void startCountdown() {
        if (countdownSeconds > 0) {
            getCodeView.setText(String.format(getString(R.string.after_second_restart), countdownSeconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    --countdownSeconds;
                    startCountdown();
                }
            }, 1000);
        } else {
            // At zero the get-code view is re-enabled, turned blue and given its original text.
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            getCodeView.setText(R.string.get_verification_code);
        }
    }

    /**
     * Checks run in order: empty number, empty code, then number format. Only the first failure is
     * shown.
     */
    private void submitBinding() {
        final String account = phoneEdit.getText().toString().trim();
        String verificationCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
        } else if (TextUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
        } else if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
        } else {
            progressDialog.show();

            CTMediaCloudRequest.getInstance().bindMobile(accountEntity.getMemberid(), account, verificationCode, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                @Override
                public void onSuccess(BaseMemberEntity entity) {
                    handleBound(entity);
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }

                public void handleBound(BaseMemberEntity entity) {
                    progressDialog.dismiss();
                    // From the consult flow only the event is posted; the stored account is not
                    // updated and no result is set.
                    if (fromConsult) {
                        EventBus.getDefault().post(new BoundMobileEntity(true, account));
                    } else {
                        // The account is saved before the result is set, so stored data already
                        // holds the new number when the caller reads "mobile".
                        saveMobile(account);
                        Intent intent = new Intent();
                        intent.putExtra("mobile", account);
                        setResult(Activity.RESULT_OK, intent);
                    }

                    // Closes the screen in both branches, which also stops the countdown through
                    // the override below.
                    finishActi(BoundMobileActivity.this, 1);
                }
            });
        }
    }

    @Override
    protected void finishActi(Activity acti, int animationType) {
        if (handler != null) {
            // Removing all callbacks stops the countdown chain, so no tick touches the views after
            // the screen closes.
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, animationType);
    }

    private void saveMobile(String mobile) {
        // Updates the entity taken from the intent, then saves it through AccountUtils as the
        // current account.
        accountEntity.setMobile(mobile);
        AccountUtils.setAccountEntity(this, accountEntity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both edit fields share this watcher, so any keystroke in either one recomputes the
        // submit state.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
