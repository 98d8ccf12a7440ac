/*
 * Registers a new account from a phone number, a verification code and a password, and signs the
 * user in on success. The register button is enabled only while all three fields are non-empty and
 * the agreement box is checked, and it is recomputed on every text or check change. A code request
 * goes through VerificationCodeDialog, which may ask for a captcha first, then requestCaptcha,
 * which on success starts a 90-second countdown on the shared Handler. finishActi empties that
 * Handler so no tick runs after the screen closes, and the window is marked secure.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 注册窗口
 */
public class RegistActivity extends BaseActivity implements
        TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private EditText phoneEdit, verificationCodeEdit, passwordEdit;
    private TextView getCodeText;
    /**
     * Seconds left before another code may be asked for; lowered by one on each Handler tick.
     */
    private int countdownSeconds;
    /**
     * Runs the countdown ticks; created in initData and emptied in finishActi.
     */
    private Handler handler;
    /**
     * One progress dialog shared by the code request and registration; each path dismisses it on
     * success and on failure.
     */
    private Dialog progressDialog;
    private Button registButton;
    private CheckBox agreementCheck;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.register_user_agreement:
                Bundle bundle = new Bundle();
                bundle.putBoolean("USER_REGISTER", true);
                startActi(bundle, PrivacyActivity.class);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.regist_bt:
                submitRegist();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_regist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.regist);
        phoneEdit = (EditText) findView(R.id.regist_phonenum);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        // Each field's tag holds the id of its underline view, which updateFocusLine reads back; a
        // field without such an int tag would fail the cast there.
        phoneEdit.setTag(R.id.regist_phonenum_line);
        passwordEdit = (EditText) findView(R.id.regist_password);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setTag(R.id.regist_password_line);
        verificationCodeEdit = (EditText) findView(R.id.regist_verification_code);
        verificationCodeEdit.addTextChangedListener(this);
        verificationCodeEdit.setOnFocusChangeListener(this);
        verificationCodeEdit.setTag(R.id.regist_verification_code_line);
        getCodeText = (TextView) findView(R.id.regist_get_verification_code);
        getCodeText.setOnClickListener(this);
        /** 注册按钮 */
        registButton = (Button) findView(R.id.regist_bt);
        registButton.setOnClickListener(this);
        /** 设置点击协议的监听 */
        TextView registerUserText = (TextView) findView(R.id.register_user_agreement);
        // The agreement text is an HTML resource, so it can carry styling.
        registerUserText.setText(Html.fromHtml(getString(R.string.user_agreement_desc)));
        registerUserText.setOnClickListener(this);

        /** 注册勾选 */
        agreementCheck = (CheckBox) findView(R.id.cb_register);
        agreementCheck.setOnCheckedChangeListener(this);
        // Sets the starting button state from the current fields, disabled while they are empty.
        updateRegistButton();
    }

    @Override
    protected void afterViewInit() {

    }

    private void updateRegistButton() {
        // Example: phone and password filled but code empty gives a disabled button even with the
        // box checked.
        boolean enable = !TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText()) && !TextUtils.isEmpty(verificationCodeEdit.getText()) && agreementCheck.isChecked();
        ButtonStateHelper.setButtonEnabled(this, registButton, enable);
    }

    private void updateFocusLine(View v, boolean hasFocusable) {
        View lineView = findViewById((int) v.getTag());
        ButtonStateHelper.setLineFocused(this, lineView, hasFocusable);
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {
        // The number is trimmed and checked before any dialog or request, so an empty or malformed
        // number only shows a toast.
        final String account = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
        } else if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
        } else {
            // Stays up until the dialog reports that a captcha is shown, that it failed, or that
            // the code request has finished.
            progressDialog.show();
            VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
            dialog.setVerificationListener(new VerificationCodeDialog.OnVerificationListener() {
                @Override
                public void onCaptchaNotRequired() {
                    // With no captcha needed, the code is asked for with a null captcha and the
                    // progress dialog stays shown until requestCaptcha's callback dismisses it.
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    requestCaptcha(null, account);
                }

                @Override
                public void onCaptchaShown() {
                    progressDialog.dismiss();
                }

                @Override
                public void onCaptchaFailed() {
                    progressDialog.dismiss();
                    // Failure puts the link back in its active colour so the user can try again.
                    getCodeText.setEnabled(true);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_0a78cd));
                }

                @Override
                public void onCodeConfirmed(String captcha) {
                    // The progress dialog was dismissed when the captcha appeared, so it is shown
                    // again for the code request.
                    progressDialog.show();
                    // The link is disabled while the request runs, blocking repeated taps.
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    requestCaptcha(captcha, account);
                }
            });
        }
    }

    /**
     * 请求验证
     */
    private void requestCaptcha(String captcha, String account) {
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(account, captcha, VerificationCodeEntity.class, new CmsSubscriber(activity) {

            @Override
            public void onSuccess(Object o) {
                handleEntity((VerificationCodeEntity) o);
            }

            @Override
            public void onFailure(String errStr) {
                // On failure no countdown starts, so the link is enabled again here.
                progressDialog.dismiss();
                showToast(errStr);
                getCodeText.setEnabled(true);
                getCodeText.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            public void handleEntity(VerificationCodeEntity verificationCodeEntity) {
                progressDialog.dismiss();
                // Starting at 90 the label shows 90 down to 1, one second apart, and after the
                // 90th tick the link is restored.
                countdownSeconds = 90;
                startCountdown();
            }
        });
    }

    private void startCountdown() {
        // Each call shows the current value and schedules one decrement followed by another call;
        // at 0 the link gets its active colour and default text back.
        if (countdownSeconds > 0) {
            getCodeText.setText(String.format(getString(R.string.after_seconds_reacquire), countdownSeconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            getCodeText.setEnabled(true);
            getCodeText.setTextColor(getResources().getColor(R.color.color_0a78cd));
            getCodeText.setText(R.string.get_verification_code);
        }
    }

    @Override
    protected void finishActi(Activity acti, int animation) {
        if (handler != null) {
            // Removes every pending callback, stopping the countdown so it cannot touch the views
            // after the screen finishes.
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, animation);
    }

    /**
     * 注册请求
     */
    private void submitRegist() {
        String account = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String verificationCode = verificationCodeEdit.getText().toString().trim();
        // Checks run in order and only the first failing one is shown: empty phone, empty
        // password, empty code, invalid number, then a password under 6 characters, so a
        // 5-character password is rejected.
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
        } else if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
        } else if (StringUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
        } else if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
        } else if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
        } else if (password.length() < 6) {
            showToast(R.string.password_gt_six);
        } else {
            // Shown only if not already showing.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            CTMediaCloudRequest.getInstance().memberRegist(account, password, verificationCode, AccountEntity.class, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object o) {
                    handleRegistSuccess((AccountEntity) o);
                }

                @Override
                public void onFailure(String errStr) {
                    progressDialog.dismiss();
                    showToast(errStr);
                }

                public void handleRegistSuccess(AccountEntity accountEntity) {
                    progressDialog.dismiss();
                    ToastUtils.show(RegistActivity.this, R.string.register_successfully);
                    /** 记录当前登录的用户 */
                    AccountUtils.setAccountEntity(RegistActivity.this, accountEntity);
                    // RESULT_OK is set before finishActi so it is in place when the screen closes
                    // and the caller reads it.
                    RegistActivity.this.setResult(Activity.RESULT_OK);
                    /** 用户注册了就增加点数 */
                    ActivityUtils.getIntegarl(RegistActivity.this, "SYS_REGISTER");
                    finishActi(RegistActivity.this, 1);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This direct enable or disable is overridden straight away by updateRegistButton, which
        // also needs the three fields filled.
        if (isChecked){
            registButton.setEnabled(true);
        }else {
            registButton.setEnabled(false);
        }
        updateRegistButton();
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        Window window = getWindow();
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // the password is typed.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit to any of the three fields re-evaluates the button.
        updateRegistButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the three inputs register this listener, and each carries its underline id in its
        // tag.
        updateFocusLine(v, hasFocus);
    }
}
