/*
 * Lets a member change their password using two fields, old and new. The complete button is
 * enabled only while both fields hold text. On submit the values are validated and sent with the
 * member id through editPassword. The screen closes on success and shows the server's message on
 * failure. No result or extra is set for the caller.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class EditPasswordActivity extends BaseActivity implements
        TextWatcher,
        View.OnFocusChangeListener {

    private AccountEntity account;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private Button completeButton;
    private Dialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editpassword_complete:
                submitPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only getMemberid is read from this account, when the request is built.
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.edit_password);

        newPasswordEditText = findView(R.id.editpassword_new);
        // Both fields share this activity as text watcher and focus listener. Each field's tag
        // tells updateLineState which underline belongs to it.
        newPasswordEditText.addTextChangedListener(this);
        newPasswordEditText.setOnFocusChangeListener(this);
        // The tag holds the id of the underline view highlighted on focus
        newPasswordEditText.setTag(R.id.editpassword_new_line);

        oldPasswordEditText = findView(R.id.editpassword_old);
        oldPasswordEditText.setOnFocusChangeListener(this);
        oldPasswordEditText.addTextChangedListener(this);
        oldPasswordEditText.setTag(R.id.editpassword_old_line);

        completeButton = findView(R.id.editpassword_complete);
        completeButton.setOnClickListener(this);

        updateButtonState();
    }

    private void updateButtonState() {
        // Needs raw text in both fields. Spaces alone count as text here but are rejected in
        // submitPassword after trimming.
        ButtonStateHelper.setButtonEnabled(this,
                completeButton,
                !TextUtils.isEmpty(oldPasswordEditText.getText())
                && !TextUtils.isEmpty(newPasswordEditText.getText()));
    }

    private void updateLineState(View view, boolean hasFocus) {
        ButtonStateHelper.setLineFocused(this, findViewById((Integer) view.getTag()), hasFocus);
    }

    @Override
    protected void afterViewInit() {

    }

    private void submitPassword() {
        // Both values are trimmed, so spaces at either end are never sent.
        final String oldPassword = oldPasswordEditText.getText().toString().trim();
        final String newPassword = newPasswordEditText.getText().toString().trim();

        // The empty checks repeat the button rule for trimmed text. Only the new password has a
        // length rule: "abc12" (5 chars) is rejected and "abc123" (6 chars) is sent.
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(R.string.input_oldpassword);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast(R.string.input_newpassword);
            return;
        }
        if (newPassword.length() < 6) {
            showToast(R.string.newpassword_gt_six);
            return;
        }
        // The dialog stays up until one of the callbacks below dismisses it.
        progressDialog.show();
        // The old password is not checked locally; a wrong one can only come back through
        // onFailure.
        CTMediaCloudRequest.getInstance().editPassword(account.getMemberid(), oldPassword, newPassword, BaseMemberEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object result) {
                handleEditSuccess((BaseMemberEntity) result);
            }

            public void handleEditSuccess(BaseMemberEntity response) {
                progressDialog.dismiss();
                // Closing is the only success signal; nothing tells the caller that the password
                // changed.
                EditPasswordActivity.this.finishActi(EditPasswordActivity.this, 1);
            }

            @Override
            public void onFailure(String errStr) {
                progressDialog.dismiss();
                EditPasswordActivity.this.showToast(errStr);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Highlights the underline of whichever field gains focus and clears it when focus leaves.
        updateLineState(v, hasFocus);
    }
}
