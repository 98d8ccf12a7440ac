/*
 * Lets a user start a password reset by entering a phone number or an email address, then hands
 * off to a follow-up screen. The next button is enabled only while the field is non-empty, and the
 * text watcher keeps it current. Submitting checks the trimmed input. A phone number goes through
 * a captcha dialog and an SMS resend, while an email goes straight to the reset request, whose
 * response type picks the email or the phone follow-up screen. Both follow-ups start with request
 * code 300, and an OK result from either closes this screen too.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class FindPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private Button nextButton;
    private EditText accountInput;
    /**
     * Created once in initData and shared by every request path; each success and failure callback
     * dismisses it, so it must exist before any submit.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findpassword_nextstep:
                submitAccount();
                break;
            case R.id.login_now:
                // Opening the login screen also finishes this one, so going back does not return
                // here.
                Intent intent = new Intent(activity, LoginCloudActivity.class);
                intent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                activity.startActivity(intent);
                finishActi(this, 1);
                break;
        }
    }

    private void submitAccount() {
        // Trimmed before the checks, so input of only spaces counts as empty here even though it
        // enabled the button.
        String account = accountInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account)) {
            showToast(R.string.account_fail);
            return;
        }
        // The phone check runs first, so input that passes both the phone and the email checks
        // takes the phone path.
        if (StringUtils.isMobileNO(account)) {
            showCaptchaDialog(account);
        } else {
            // The email path shows progress here; the phone path shows it inside
            // showCaptchaDialog.
            progressDialog.show();
            requestPasswordReset(account);
        }
    }

    private void requestPasswordReset(final String account) {
        CTMediaCloudRequest.getInstance().requestMemberResetpw(account, FindPasswordEntity.class,
                new CmsSubscriber<FindPasswordEntity>(this) {
                    @Override
                    public void onSuccess(FindPasswordEntity findPasswordEntity) {
                        progressDialog.dismiss();
                        Intent intent;
                        // The server's type decides the follow-up: "email" opens the email screen
                        // with the cloud account as title, and any other type opens the phone
                        // screen; both get the typed account and the whole response as "data".
                        if (findPasswordEntity.getType().equals("email")) {
                            intent = new Intent(FindPasswordActivity.this, FindByEmailActivity.class);
                            intent.putExtra("title", AccountStringUtils.getCloudAccount(activity));
                            intent.putExtra("account", account);
                        } else {
                            intent = new Intent(FindPasswordActivity.this, FindByPhonenumActivity.class);
                            intent.putExtra("account", account);
                        }
                        intent.putExtra("data", findPasswordEntity);
                        // Request code 300 matches openPhoneVerification, and onActivityResult
                        // handles both the same way.
                        startActivityForResult(intent, 300);
                        AnimationUtil.setActivityAnimation(FindPasswordActivity.this, 0);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(msg);
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK result from either follow-up screen also ends
        // this screen.
        if (resultCode == Activity.RESULT_OK) {
            finishActi(this, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.find_password);
        accountInput = (EditText) findView(R.id.findpassword_accountnum);
        nextButton = (Button) findView(R.id.findpassword_nextstep);
        nextButton.setOnClickListener(this);
        findView(R.id.login_now).setOnClickListener(this);
        // Run once before the watcher is attached, so the button state matches the field's initial
        // text.
        updateNextButton();
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        // The tag holds the id of the underline view, and updateFocusLine casts it back to an int
        // on every focus change, so it must stay a view id.
        accountInput.setTag(R.id.findpassword_accountnum_line);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void updateNextButton() {
        Editable text = accountInput.getText();
        boolean isEnable = !TextUtils.isEmpty(text);
        ButtonStateHelper.setButtonEnabled(this, nextButton, isEnable);
    }

    private void updateFocusLine(View v, boolean hasFocus) {
        int tag = (int) v.getTag();
        View line = findViewById(tag);
        ButtonStateHelper.setLineFocused(this, line, hasFocus);
    }

    private void showCaptchaDialog(final String account) {
        // Progress stays up while the dialog decides whether a captcha is needed; onCaptchaShown
        // and onCaptchaFailed dismiss it, and onCaptchaNotRequired leaves it up for the SMS
        // request that follows.
        progressDialog.show();
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        dialog.setVerificationListener(new VerificationCodeDialog.OnVerificationListener() {
            @Override
            public void onCodeConfirmed(String code) {
                // Shown again because onCaptchaShown dismissed it earlier.
                progressDialog.show();
                resendVerificationSms(account, code);
            }

            @Override
            public void onCaptchaNotRequired() {
                // A null seccode is sent when no captcha was required.
                resendVerificationSms(account, null);
            }

            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaFailed() {
                progressDialog.dismiss();
            }
        });
    }

    private void resendVerificationSms(final String account, String seccode) {
        CTMediaCloudRequest.getInstance().memberResendSms(account, seccode, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity verificationCodeEntity) {
                        progressDialog.dismiss();
                        // Unlike the reset path, this follow-up gets only the account and no
                        // "data" extra.
                        openPhoneVerification(account);
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showToast(msg);
                    }
                });
    }

    private void openPhoneVerification(String account) {
        Intent intent = new Intent(this, FindByPhonenumActivity.class);
        intent.putExtra("account", account);
        startActivityForResult(intent, 300);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        updateNextButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        updateFocusLine(view, hasFocus);
    }
}
