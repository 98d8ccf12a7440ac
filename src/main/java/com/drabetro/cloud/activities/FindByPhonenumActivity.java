/*
 * Second step of recovering a password by phone number: the user types the SMS code sent to the
 * account from the intent, while a 90-second countdown gates re-requesting the code. A resend goes
 * through VerificationCodeDialog, whose listener callbacks decide whether a captcha is needed
 * before memberResendSms runs. Submitting checks the code with memberValidSms, then opens
 * NewPasswordActivity for result with the account and code. A RESULT_OK coming back closes this
 * screen and passes RESULT_OK up. All network flows share one progress dialog. The text watcher
 * and focus listener restyle the next-step button and the input's underline.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BaseMemberEntity;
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

public class FindByPhonenumActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    private EditText codeInput;
    private TextView resendView;
    private TextView nextStepView;

    /**
     * Shared by the captcha, resend and validation flows. It is created in initData, so it exists
     * before any click can reach these handlers.
     */
    private Dialog progressDialog;

    /**
     * Seconds left before the code can be re-requested. startCountdown lowers it once per tick,
     * and it is reset to 90 before each new countdown.
     */
    private int countdownSeconds = 90;
    /**
     * Created in initData rather than at construction, which is why finishActi checks it for null.
     */
    private Handler handler;
    private String account;
    private FindPasswordEntity passwordEntity;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens login without finishing this screen, so this screen stays on the back stack
            // beneath it.
            case R.id.login_now:
                Intent intent = new Intent(activity, LoginCloudActivity.class);
                intent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                activity.startActivity(intent);
                break;
            case R.id.findbyphonenum_resend:
                showCaptchaDialog();
                break;
            case R.id.findbyphonenum_nextstep:
                submitCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. The only result request here is the one with code 400
        // to NewPasswordActivity. When the new password is set, this screen closes and reports
        // RESULT_OK to its own caller.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finishActi(this, 1);
        }
    }

    private void showCaptchaDialog() {
        // The progress dialog is shown before the verification dialog is built. The listener
        // callbacks decide when it is hidden again.
        progressDialog.show();
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        verificationCodeDialog.setVerificationListener(new VerificationCodeDialog.OnVerificationListener() {
            @Override
            public void onCaptchaNotRequired() {
                // No captcha is needed, so the SMS is requested right away with a null captcha.
                // The progress dialog, still showing from above, stays up until resendSms
                // finishes.
                resendView.setEnabled(false);
                resendView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                resendSms(account, null);
            }

            @Override
            public void onCaptchaShown() {
                // Hidden while the user reads and types the captcha, then shown again in
                // onCodeConfirmed.
                progressDialog.dismiss();
            }

            @Override
            public void onCodeConfirmed(String code) {
                progressDialog.show();
                resendView.setEnabled(false);
                // The grey colour and disabled state mark that a request is in flight. The
                // countdown or the failure branch sets the final state.
                resendView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                resendSms(account, code);
            }

            @Override
            public void onCaptchaFailed() {
                progressDialog.dismiss();
                // Restores the blue, clickable look so the user can try again.
                resendView.setEnabled(true);
                resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    /**
     * On success, a fresh 90-second countdown keeps resend disabled. On failure, a toast shows the
     * server message and the resend view goes back to enabled and blue.
     */
    private void resendSms(String account, String captcha) {
        CTMediaCloudRequest.getInstance().memberResendSms(account, captcha, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        countdownSeconds = 90;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        FindByPhonenumActivity.this.showToast(message);
                        resendView.setEnabled(true);
                        resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
    }

    private void submitCode() {
        // The input is trimmed first, so whitespace-only input such as "  " counts as empty and
        // only shows the prompt toast, with no request sent.
        final String verificationCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
        } else {
            progressDialog.show();
            CTMediaCloudRequest.getInstance().memberValidSms(account, verificationCode, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                @Override
                public void onSuccess(BaseMemberEntity entity) {
                    progressDialog.dismiss();
                    // The verified code goes to the next screen together with the account. Request
                    // code 400 comes back through onActivityResult.
                    Intent newPasswordIntent = new Intent(FindByPhonenumActivity.this, NewPasswordActivity.class);
                    newPasswordIntent.putExtra("account", account);
                    newPasswordIntent.putExtra("code", verificationCode);
                    startActivityForResult(newPasswordIntent, 400);
                    AnimationUtil.setActivityAnimation(FindByPhonenumActivity.this, 0);
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    FindByPhonenumActivity.this.showToast(message);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyphonenum;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        // The cast of the "data" serializable extra gives null when the extra is absent.
        passwordEntity =  (FindPasswordEntity) getIntent().getSerializableExtra("data");
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    /**
     * The same self-reposting countdown as on the email screen. From 90 the label counts down to 1
     * in grey with the view disabled. The call at 0 re-enables the view, turns it blue and
     * restores the "get verification code" text.
     */
    private void startCountdown() {
        if (countdownSeconds > 0) {
            resendView.setText(String.format(getString(R.string.after_seconds_reacquire), countdownSeconds));
            resendView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            resendView.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            resendView.setEnabled(true);
            resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            resendView.setText(R.string.get_verification_code);
        }
    }

    @Override
    protected void finishActi(Activity acti, int type) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Pending ticks are removed before finishing, so no tick touches the views after the
        // screen closes.
        super.finishActi(acti, type);
    }

    @Override
    protected void initView() {
        ((TitleView)findView(R.id.title_view)).setTitleResId(R.string.find_password);

        codeInput = (EditText) findView(R.id.findbyphonenum_verification_code);

        resendView = (TextView) findView(R.id.findbyphonenum_resend);
        resendView.setOnClickListener(this);

        nextStepView = (TextView) findView(R.id.findbyphonenum_nextstep);
        nextStepView.setOnClickListener(this);

        findView(R.id.login_now).setOnClickListener(this);

        // Run once before the listener is attached, so the button starts in the empty-input state.
        updateNextStepButton();

        codeInput.addTextChangedListener(this);
        codeInput.setOnFocusChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // countdownSeconds is 90 here, so startCountdown at once overwrites this label and colour
        // and disables the view. The screen opens with resend locked for 90 seconds.
        resendView.setText(getResources().getString(R.string.get_verification_code));
        resendView.setEnabled(true);
        resendView.setTextColor(getResources().getColor(R.color.color_0a78cd));
        countdownSeconds = 90;
        startCountdown();
    }

    /**
     * Follows only whether the input is empty. Empty input gives a disabled button with grey text
     * on a light fill with a 1dp border. Any text gives an enabled button with white text on the
     * theme's left-to-right gradient. Both use the same 2dp corner radius.
     */
    private void updateNextStepButton() {
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = getResources().getColor(R.color.color_aaaaaa);
        GradientDrawable gradientDrawable;
        if (TextUtils.isEmpty(codeInput.getText())) {
            int strokeColor = getResources().getColor(R.color.color_f4f4f4);
            int gradientColor = getResources().getColor(R.color.color_f7f7f7);
            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            nextStepView.setEnabled(false);
            gradientDrawable = ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, strokeColor, gradientColor, strokeWidth);
        } else {
            textColor = Color.WHITE;
            nextStepView.setEnabled(true);
            gradientDrawable = ShapeUtils.createRectangleGradientDrawable(cornerRadius, TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT);
        }
        nextStepView.setTextColor(textColor);
        nextStepView.setBackground(gradientDrawable);
    }

    private void updateFocusLine(View view, boolean hasFocus) {
        int color;
        if (hasFocus) {
            // A focused field uses the second colour of the theme gradient array, and an unfocused
            // field uses neutral grey.
            color = TemplateManager.getGradientThemeColor(this)[1];
        } else {
            color = getResources().getColor(R.color.color_dedede);
        }

        // Only the code input has an underline view, so focus changes on any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.findbyphonenum_verification_code:
                findViewById(R.id.findbyphonenum_verification_code_line).setBackgroundColor(color);
                break;
            default:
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
        updateNextStepButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
