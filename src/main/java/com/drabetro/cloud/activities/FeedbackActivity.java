/*
 * Collects feedback text and a contact email and submits both through requestFeedback. A bottom
 * and a top submit control share one state, set by the text watcher, and are enabled only while
 * both fields hold non-blank text. When a success result is non-null, the keyboard closes and the
 * input area is swapped for a success layout. Failures show a fixed upload-failed message. The
 * Back key always closes the screen through closeActivity.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

@SuppressLint("NewApi")
public class FeedbackActivity extends BaseActivity implements
        TextWatcher {

    private EditText contentEditText;
    private TextView submitButton;
    private TextView submitTopButton;
    private EditText emailEditText;
    private LinearLayout successLayout;
    private LinearLayout inputLayout;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The progress dialog is created with an empty message string.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.feedback);
        submitButton = findView(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        submitTopButton = findView(R.id.feedback_submit_top);
        submitTopButton.setOnClickListener(this);
        contentEditText = findView(R.id.feedback_content);
        // Both controls start disabled: the bottom one dims to 0.6 alpha and the top one switches
        // to the disabled text colour.
        submitButton.setEnabled(false);
        // View.setAlpha exists only from API level 11, so older devices show the disabled state
        // through setEnabled alone.
        if (Build.VERSION.SDK_INT >= 11) {
            submitButton.setAlpha(0.6f);
        }
        submitTopButton.setEnabled(false);
        submitTopButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        contentEditText.addTextChangedListener(this);
        emailEditText = findView(R.id.feedback_email);
        emailEditText.addTextChangedListener(this);
        successLayout = findView(R.id.feedback_submit_success_layout);
        // Hidden until a submission succeeds.
        successLayout.setVisibility(View.GONE);
        inputLayout = findView(R.id.feedback_input_layout);
        // Touches on the input area go to the activity's inherited onTouch handler.
        inputLayout.setOnTouchListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputed from both fields whenever either one changes. A field counts as blank when it
        // is empty after trimming.
        if (!contentEditText.getText().toString().trim().equals("")
                && !emailEditText.getText().toString().trim().equals("")) {
            submitButton.setEnabled(true);
            if (Build.VERSION.SDK_INT >= 11) {
                submitButton.setAlpha(1f);
            }
            submitTopButton.setEnabled(true);
            submitTopButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            submitButton.setEnabled(false);
            if (Build.VERSION.SDK_INT >= 11) {
                submitButton.setAlpha(0.6f);
            }
            submitTopButton.setEnabled(false);
            submitTopButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen through closeActivity; other keys go to the default handling.
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit_top:
            case R.id.feedback_submit:
                // Raw, untrimmed text. The email format is checked first, so an invalid email is
                // reported before empty content.
                String content = contentEditText.getText().toString();
                String email = emailEditText.getText().toString();
                if (StringUtils.isEmail(email)) {
                    if (content != null && !content.trim().equals("")) {
                        // Reached only after isEmail accepted the email, and checks it again for
                        // blankness.
                        if (email != null && !email.trim().equals("")) {
                            // Avoids calling show on a dialog already visible, such as after a
                            // second tap while waiting. The second tap still sends another
                            // request.
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            // Content and email are sent exactly as typed, without trimming.
                            CTMediaCloudRequest.getInstance().requestFeedback(email, content, new CmsSubscriber(this) {
                                @Override
                                public void onSuccess(Object result) {
                                    progressDialog.dismiss();
                                    // A null result dismisses the dialog but leaves the form as it
                                    // was, with no message.
                                    if (result != null) {
                                        FeedbackActivity.this.closeKeyboard();
                                        // The top submit control is hidden along with the input
                                        // area; the bottom control is not changed here.
                                        submitTopButton.setVisibility(View.GONE);
                                        inputLayout.setVisibility(View.GONE);
                                        successLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(String errStr) {
                                    progressDialog.dismiss();
                                    // The server's errStr is not shown; the user always sees the
                                    // same upload-failed message.
                                    FeedbackActivity.this.showToast(R.string.data_upload_fail);
                                }
                            });
                        } else {
                            ToastUtils.show(this,
                                    getResources().getString(
                                            R.string.feedback_email_isnotnull));
                        }
                    } else {
                        showToast(R.string.feedback_content_isnotnull);
                    }
                } else {
                    showToast(R.string.input_valid_email);
                }
                break;
        }
    }

    private void closeActivity() {
        // The only exit path used by the Back key override above.
        finishActi(this, 1);
    }
}
