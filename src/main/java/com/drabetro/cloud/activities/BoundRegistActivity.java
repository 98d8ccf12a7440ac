/*
 * Lets a user who signed in through a third-party platform (Sina Weibo, QQ or WeChat, via
 * ShareSDK, named by the "platName" extra) register a new cloud account and bind it to that
 * platform user. The left side shows the platform user's name, avatar and a platform badge. The
 * user enters a phone number, a password and an SMS code, which is fetched through a captcha
 * dialog and followed by a 90-second countdown like the one in BoundMobileActivity. The register
 * button enables only when all fields are filled and the agreement box is checked. The user can
 * instead open BoundLoginActivity to bind an existing account; when that succeeds, or when
 * registration succeeds, this screen returns RESULT_OK and closes.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 注册并绑定账号
 */
public class BoundRegistActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private Button registButton;

    private TextView nameView;
    private ImageView avatarView;
    private ImageView thirdPartyIcon;
    // 云账号头像
    private ImageView accountIcon;

    // 第几秒获取验证码
    private int countdownSeconds;
    private Handler handler;
    private Dialog progressDialog;

    /**
     * Found from platformName; its stored data supplies the user name, the avatar URL and the user
     * id sent with the registration.
     */
    private Platform platform;
    /**
     * Must be non-null, because afterViewInit and getPlatformType call equals on it.
     */
    private String platformName;

    // 是否有云账号
    private boolean hasCloudAccount;
    /**
     * Read from the intent only when hasCloudAccount is true, and only passed on to
     * BoundLoginActivity.
     */
    private AccountEntity accountEntity;
    /**
     * Must be checked, on top of the three filled fields, before registration is allowed.
     */
    private CheckBox agreementCheckBox;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundregist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        platformName = getIntent().getStringExtra("platName");
        platform = ShareSDK.getPlatform(platformName);
        hasCloudAccount = getIntent().getBooleanExtra("isHaveCloudAccount", false);
        // The entity extra is ignored unless the flag is set, so accountEntity stays null
        // otherwise.
        if (hasCloudAccount) {
            accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        }
    }

    @Override
    protected void finishActi(Activity acti, int animationType) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, animationType);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        // The title text is built by AccountStringUtils from the given string resource.
        titleView.setTitle(AccountStringUtils.getCloudAccountOther(activity, R.string.regist_and_bound_account));

        phoneEdit = (EditText) findView(R.id.boundregist_phonenum);
        phoneEdit.setOnFocusChangeListener(this);
        getCodeView = (TextView) findView(R.id.boundregist_get_verification_code);
        getCodeView.setOnClickListener(this);
        passwordEdit = (EditText) findView(R.id.boundregist_password);
        passwordEdit.setOnFocusChangeListener(this);
        codeEdit = (EditText) findView(R.id.boundregist_verification_code);
        codeEdit.setOnFocusChangeListener(this);
        registButton = (Button) findView(R.id.boundregist_regist);
        registButton.setOnClickListener(this);

        nameView = (TextView) findView(R.id.boundregist_leftname);
        avatarView = (ImageView) findView(R.id.boundregist_lefticon);
        thirdPartyIcon = (ImageView) findView(R.id.boundregist_leftsmallicon);
        accountIcon = (ImageView) findView(R.id.boundregist_righticon);
        AppImageUtils.setAccountIcon(activity, accountIcon);

        findView(R.id.boundregist_boundlogin).setOnClickListener(this);
        TextView registerUserText = (TextView) findView(R.id.register_user_agreement);
        registerUserText.setText(Html.fromHtml(getString(R.string.user_agreement_desc)));
        registerUserText.setOnClickListener(this);
        agreementCheckBox = (CheckBox) findView(R.id.cb_register);
        agreementCheckBox.setOnCheckedChangeListener(this);
        // Text watchers are attached only after agreementCheckBox is assigned, because every text
        // change calls updateRegisterButton, which reads it.
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        // A tap on the root layout goes to onClick, where it hides the keyboard.
        findView(R.id.bound_regist_root_layout).setOnClickListener(this);
        // Sets the button's starting state, disabled, since the fields are empty.
        updateRegisterButton();

    }

    @Override
    protected void afterViewInit() {
        // left
        nameView.setText(platform.getDb().getUserName());
        // The avatar URL comes from the platform's stored data and is drawn with the shared
        // head-image options.
        imageLoader.displayImage(platform.getDb().getUserIcon(), avatarView, ImageOptionsUtils.getHeadOptions());
        // Each of the three known platforms gets its own badge; any other platform hides the
        // badge.
        if (platformName.equals(SinaWeibo.NAME)) {
            thirdPartyIcon.setImageResource(R.drawable.ico_weibo);
        } else if (platformName.equals(QQ.NAME)) {
            thirdPartyIcon.setImageResource(R.drawable.ico_qq);
        } else if (platformName.equals(Wechat.NAME)) {
            thirdPartyIcon.setImageResource(R.drawable.ico_weixin);
        } else {
            thirdPartyIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bound_regist_root_layout:
                // The window token of the tapped root view is used to hide the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                break;
            case R.id.boundregist_get_verification_code:
                requestCode();
                break;
            case R.id.boundregist_regist:
                doRegister();
                break;
            case R.id.register_user_agreement:
                // 用户协议
                Bundle bundle = new Bundle();
                bundle.putBoolean("USER_REGISTER", true);
                startActi(bundle, PrivacyActivity.class);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.boundregist_boundlogin:
                // Passes on the same platform and account extras this screen received; request
                // code 100 is matched in onActivityResult.
                Intent intent = new Intent(this, BoundLoginActivity.class);
                intent.putExtra("isHaveCloudAccount", hasCloudAccount);
                if (hasCloudAccount) {
                    intent.putExtra("accountEntity", accountEntity);
                }
                intent.putExtra("platName", platformName);
                startActivityForResult(intent, 100);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    /**
     * Same flow as in BoundMobileActivity: validate, show progress, then let the captcha dialog's
     * callbacks decide whether and how the code is requested.
     */
    private void requestCode() {
        final String account = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
        } else if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
        } else {
            progressDialog.show();
            VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
            verificationCodeDialog.setVerificationListener(new VerificationCodeDialog.OnVerificationListener() {
                @Override
                public void onCaptchaNotRequired() {
                    // The get-code view is disabled right away, before the request, so it cannot
                    // be tapped twice while the send is pending.
                    getCodeView.setEnabled(false);
                    getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    requestCaptcha(account, null);
                }

                @Override
                public void onCaptchaShown() {
                    // Progress is hidden so the captcha dialog can take input.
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
                    // Progress is shown again because onCaptchaShown hid it.
                    progressDialog.show();
                    getCodeView.setEnabled(false);
                    getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    requestCaptcha(account, captcha);
                }
            });
        }
    }

    /**
     * Unlike the bind flow, this request sends no member id, only the phone number and the
     * captcha, which is null when none was asked for.
     */
    private void requestCaptcha(final String account, String captcha) {
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(account, captcha, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
            @Override
            public void onSuccess(VerificationCodeEntity entity) {
                handleCaptchaSent(entity);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
                // Failure restores the enabled blue get-code view so the user can try again.
                getCodeView.setEnabled(true);
                getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            public void handleCaptchaSent(VerificationCodeEntity result) {
                progressDialog.dismiss();
                // Every successful send resets the countdown to 90 one-second ticks.
                countdownSeconds = 90;
                startCountdown();
            }
        });
    }

    /**
     * Calls itself through the handler: with 90 left it shows 90 and runs again after 1000 ms with
     * 89, until 0 re-enables the view.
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
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            // Resets to the message-verification-code text, which is not the text
            // BoundMobileActivity uses.
            getCodeView.setText(R.string.message_verification_code);
        }
    }

    /**
     * Checks run in order: empty phone, empty password, empty code, phone format, and finally a
     * password of at least 6 characters after trimming; "12345 " trims to 5 characters and is
     * rejected.
     */
    private void doRegister() {
        final String account = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String verificationCode = codeEdit.getText().toString().trim();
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
            // Shows progress only if it is not already showing.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Sends the platform type string, the third-party user id from the platform data, and
            // the phone, password and code typed in.
            CTMediaCloudRequest.getInstance().bindRegist(getPlatformType(), platform.getDb().getUserId(), account, password, verificationCode, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
                @Override
                public void onSuccess(SocialLoginEntity entity) {
                    handleLogin(entity);
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }

                public void handleLogin(SocialLoginEntity entity) {
                    progressDialog.dismiss();
                    // The returned account info becomes the current account before RESULT_OK is
                    // set, with no data, and the screen closes.
                    AccountUtils.setAccountEntity(BoundRegistActivity.this, entity.getInfo());
                    setResult(Activity.RESULT_OK);
                    finishActi(BoundRegistActivity.this, 1);
                }
            });
        }
    }

    /**
     * Maps the ShareSDK platform name to the type string the server request takes; any other name
     * yields an empty string.
     */
    private String getPlatformType() {
        if (platformName.equals(SinaWeibo.NAME)) {
            return "sina";
        } else if (platformName.equals(QQ.NAME)) {
            return "qq";
        } else if (platformName.equals(Wechat.NAME)) {
            return "wechat";
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 100 is handled: the existing-account bind succeeded, so this
        // screen also reports OK and closes. Any other result leaves it open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100:
                        setResult(Activity.RESULT_OK);
                        finishActi(this, 1);
                        break;
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateRegisterButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateRegisterButton();
    }

    private void updateRegisterButton() {
        // All three fields must be non-empty and the agreement box checked; this runs on every
        // text change and every checkbox change.
        boolean enabled = !TextUtils.isEmpty(phoneEdit.getText())
                && !TextUtils.isEmpty(passwordEdit.getText())
                && !TextUtils.isEmpty(codeEdit.getText())
                && agreementCheckBox.isChecked();

        // Both states use the same 2dp corner radius.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);

        int textColor = getResources().getColor(R.color.color_aaaaaa);
        if (enabled) {
            textColor = Color.WHITE;
            registButton.setEnabled(true);
            // Enabled state: a left-to-right gradient in the template theme colours, with white
            // text.
            registButton.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
        } else {
            int borderColor = getResources().getColor(R.color.color_f4f4f4);
            int solidColor = getResources().getColor(R.color.color_f7f7f7);
            int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            registButton.setEnabled(false);
            // Disabled state: a light fill with a thin border, and the grey text colour set above.
            registButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, solidColor, borderWidth));
        }
        registButton.setTextColor(textColor);
    }

    private void updateFocusLine(View view, boolean isFocused) {
        // A focused line takes the second theme gradient colour, so that array must have at least
        // two entries; an unfocused line is a fixed grey.
        int color = isFocused ? TemplateManager.getGradientThemeColor(this)[1] : getResources().getColor(R.color.color_dedede);
        // Matches each field to its underline by view id; views that are not listed are ignored.
        switch (view.getId()) {
            case R.id.boundregist_phonenum:
                findViewById(R.id.boundregist_phonenum_line).setBackgroundColor(color);
                break;
            case R.id.boundregist_password:
                findViewById(R.id.boundregist_password_line).setBackgroundColor(color);
                break;
            case R.id.boundregist_verification_code:
                findViewById(R.id.boundregist_verification_code_line).setBackgroundColor(color);
                break;
        }
    }
}
