/*
 * Collects and confirms a new password, then submits it together with the account and code handed
 * over by the previous screen. Both text fields share this activity as text watcher and focus
 * listener. Every text change recomputes whether the complete button is enabled and how it looks,
 * and each focus change recolours that field's underline. Submission validates locally first, and
 * only then shows the progress dialog and sends the request. On success the screen closes with a
 * result.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class NewPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private EditText passwordInput;
    private EditText confirmInput;
    private Button completeButton;
    private Dialog progressDialog;

    /**
     * account and code come unchanged from the launching intent and are sent with the new
     * password; neither is checked here.
     */
    private String account;
    private String code;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newpassword_complete:
                submit();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Both values are trimmed, so leading or trailing spaces count toward neither the length
        // nor the match.
        String password = passwordInput.getText().toString().trim();
        String confirm_password = confirmInput.getText().toString().trim();
        // Checks run in order and only the first failing one is reported: empty password, empty
        // confirmation, either one shorter than 6 characters, then mismatch. For example, "abc12"
        // typed twice fails the length check and never reaches the comparison.
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_password);
        } else if (TextUtils.isEmpty(confirm_password)) {
            showToast(R.string.please_confirm_new_password);
        } else if (password.length() < 6 || confirm_password.length() < 6) {
            showToast(R.string.password_gt_six);
        } else if (!password.equals(confirm_password)) {
            showToast(R.string.two_password_not_same);
        } else {
            // The dialog is dismissed in both callbacks, so it stays up until the request finishes
            // either way.
            progressDialog.show();
            CTMediaCloudRequest.getInstance().memberNewpw(account, password, code, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                @Override
                public void onSuccess(BaseMemberEntity baseMemberEntity) {
                    progressDialog.dismiss();
                    showToast(R.string.reset_password_successfully);
                    // -1 is Activity.RESULT_OK, which tells the calling screen that the reset
                    // succeeded.
                    setResult(-1);
                    finishActi(NewPasswordActivity.this, 1);
                }

                @Override
                public void onFailure(String err) {
                    progressDialog.dismiss();
                    showToast(err);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
        // The progress dialog is created in initData, so it exists before submit can show it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.reset_password);
        passwordInput = (EditText) findView(R.id.newpassword_password);
        confirmInput = (EditText) findView(R.id.newpassword_password_confirm);
        completeButton = (Button) findView(R.id.newpassword_complete);
        completeButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        confirmInput.addTextChangedListener(this);
        confirmInput.setOnFocusChangeListener(this);
        // Sets the initial button state from the current field contents, since no text change has
        // fired yet.
        updateButtonState();
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = getResources().getColor(R.color.color_aaaaaa);
        // The button is enabled only when both fields are non-empty, and length and match are left
        // to submit. This check uses untrimmed text, so a field holding only spaces enables the
        // button and submit then reports it as empty.
        if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(confirmInput.getText())) {
            int stroke = getResources().getColor(R.color.color_f4f4f4);
            int solid = getResources().getColor(R.color.color_f7f7f7);
            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            completeButton.setEnabled(false);
            // Disabled look: a rounded rectangle with a light border and fill, and grey text.
            completeButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, stroke, solid, strokeWidth));
        } else {
            textColor = Color.WHITE;
            completeButton.setEnabled(true);
            // Enabled look: the theme's gradient running left to right, with white text set below.
            completeButton.setBackground(ShapeUtils.createRectangleGradientDrawable(radius,
                    TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
        }
        completeButton.setTextColor(textColor);
    }

    private void updateLineColor(View view, boolean focus) {
        // A focused field's underline takes the second colour of the theme gradient array, and an
        // unfocused one returns to light grey. Views other than the two fields are ignored.
        int color = focus ? TemplateManager.getGradientThemeColor(this)[1] : getResources().getColor(R.color.color_dedede);
        switch (view.getId()) {
            case R.id.newpassword_password:
                findViewById(R.id.newpassword_password_line).setBackgroundColor(color);
                break;
            case R.id.newpassword_password_confirm:
                findViewById(R.id.newpassword_password_confirm_line).setBackgroundColor(color);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged reacts; the other two TextWatcher callbacks are empty.
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateLineColor(v, hasFocus);
    }
}
