/*
 * Lets a member change their nickname. The nickname is limited to a weighted length of 16. Leaving
 * with text in the field, through the title's left view or the Back key, first asks for
 * confirmation. A new, valid name is sent through editAccount under the "nickname" field and
 * handed back in the "nickName" extra with RESULT_OK. When the server flags sensitive words, the
 * user sees a notice, but the change is still reported as successful.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.statusbar.ErrorHandler;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class EditNickNameActivity extends BaseActivity implements
        TextWatcher, View.OnFocusChangeListener {

    private AccountEntity account;
    private EditText nickNameEditText;
    private Button editButton;
    private Dialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An empty field closes the screen directly. Any typed text, even spaces since raw
            // text is checked, asks for confirmation first.
            case R.id.title_left:
                if (TextUtils.isEmpty(nickNameEditText.getText())) {
                    finishActi(this, 1);
                } else {
                    showQuitDialog();
                }
                break;
            case R.id.editnickname_edit:
                submitNickName();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editnickname;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.edit_nickname);
        // The title's left view is wired to this activity so onClick can catch it and show the
        // quit dialog instead of leaving at once.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);

        nickNameEditText = findView(R.id.editnickname_nickname);
        nickNameEditText.addTextChangedListener(this);
        nickNameEditText.setOnFocusChangeListener(this);
        // The tag holds the id of the underline view highlighted on focus
        nickNameEditText.setTag(R.id.editnickname_nickname_line);
        editButton = findView(R.id.editnickname_edit);
        editButton.setOnClickListener(this);

        updateButtonState();
    }

    @Override
    protected void afterViewInit() {

    }

    private void updateButtonState() {
        ButtonStateHelper.setButtonEnabled(this, editButton, !TextUtils.isEmpty(nickNameEditText.getText()));
    }

    private void updateLineState(View view, boolean hasFocus) {
        ButtonStateHelper.setLineFocused(this, findViewById((Integer) view.getTag()), hasFocus);
    }

    private void showQuitDialog() {
        // The positive button closes the screen without submitting anything; the negative button
        // only dismisses the dialog and keeps the edit in place.
        DialogUtils.showFiveAlertDialog(this, R.string.confirm_quit,
                R.string.confirm, com.drabetro.maoming.R.string.cancel, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishActi(EditNickNameActivity.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });

    }

    // Characters in the range below count as two, all others as one; at most 16 in total
    private boolean isNickNameValid(String nickName) {
        // Running total of weights. For example, "ab" plus 7 characters from the range gives 2 +
        // 14 = 16 and passes, while "ab" plus 8 gives 18 and fails.
        int valueLength = 0;
        String chinese = "[\u0391-\uffe5]";
        for (int i = 0; i < nickName.length(); i++) {
            // The string is split per UTF-16 char. A character outside the Basic Multilingual
            // Plane becomes two surrogate halves, both inside the range, so it weighs 4.
            String temp = nickName.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }

        if (valueLength > 16) {
            return false;
        }

        return true;
    }

    private void submitNickName() {
        final String nickName = nickNameEditText.getText().toString().trim();

        // Checks run in order: empty after trim, then weighted length, then unchanged value. Only
        // a new, valid name reaches the server.
        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.input_nickname);
        } else if (!isNickNameValid(nickName)) {
            showToast(R.string.nickname_gt_sixteen_char);
        } else {
            // An unchanged name closes the screen with no request and no result.
            if (nickName.equals(account.getNickname())) {
                finishActi(this, 1);
            } else {
                progressDialog.show();
                // This subscriber reports failures as a Throwable, not a message string, and the
                // reply is parsed as ReplySensitive.
                CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "nickname", nickName, ReplySensitive.class, new ErrorInfoSubscriber(this) {
                    @Override
                    public void onSuccess(Object result) {
                        handleEditSuccess((ReplySensitive) result);
                    }

                    public void handleEditSuccess(ReplySensitive response) {
                        progressDialog.dismiss();
                        // A flag of 1 only adds a notice. The submitted name is still returned
                        // below as the new nickname.
                        if (response.getHasSensitive() == 1) {
                            EditNickNameActivity.this.showToast(R.string.commit_reply_success_but_sensitive_words);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("nickName", nickName);
                        EditNickNameActivity.this.setResult(RESULT_OK, intent);
                        EditNickNameActivity.this.finishActi(EditNickNameActivity.this, 1);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        // ErrorHandler decides how to present the Throwable; the screen stays open
                        // so the user can try again.
                        ErrorHandler.handleError(EditNickNameActivity.this.activity, e);
                    }
                });
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateLineState(v, hasFocus);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the title's left view: typed text opens the quit dialog, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(nickNameEditText.getText())) {
                showQuitDialog();
                return true;
            } else {
                // With an empty field the screen closes here, and the key still goes on to the
                // default handling below.
                finishActi(EditNickNameActivity.this, 1);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
