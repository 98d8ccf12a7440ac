/*
 * Binds an email address to the account passed in the "accountEntity" extra. The button is enabled
 * only while the field has text. submitBind validates the input, finishes without a request if the
 * email is already bound, and otherwise calls bindEmail. On success it opens
 * BoundEmailResultActivity with request code 700, and when that screen returns RESULT_OK, the
 * email goes back to this screen's caller before it finishes. One progress dialog covers the
 * request and is dismissed in both callbacks.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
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
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 绑定邮箱界面
 */
public class BoundEmailActivity extends BaseActivity implements TextWatcher,
        View.OnFocusChangeListener {
    private EditText emailEdit;
    private Button boundButton;
    /**
     * Read from a Serializable extra. submitBind calls getEmail and getMemberid on it, so it must
     * be present before submitting.
     */
    private AccountEntity accountEntity;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundemail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.boundemail);
        emailEdit = (EditText) findView(R.id.boundemail_email);
        emailEdit.setOnFocusChangeListener(this);
        emailEdit.addTextChangedListener(this);
        // The tag holds the id of the underline view, which updateFocusLine casts back to int. It
        // must stay an Integer resource id.
        emailEdit.setTag(R.id.boundemail_email_line);
        boundButton = (Button) findView(R.id.boundemail_bound);
        boundButton.setOnClickListener(this);
        // Sets the disabled state for the empty field before any text change fires.
        refreshButtonState();
    }

    @Override
    protected void afterViewInit() {

    }


    /**
     * Checks the raw, untrimmed text, so a field of only spaces enables the button. submitBind
     * then trims it and shows the input_email toast.
     */
    private void refreshButtonState() {
        ButtonStateHelper.setButtonEnabled(this, boundButton, !TextUtils
                .isEmpty(emailEdit.getText()));
    }


    private void updateFocusLine(View view, boolean isFocus) {
        // the view's tag holds the id of its underline view
        View line = findViewById((int) view.getTag());
        ButtonStateHelper.setLineFocused(this, line, isFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boundemail_bound:
                submitBind();
                break;

            default:
                break;
        }
    }


    private void submitBind() {
        // Validation and the request use the trimmed text, but onActivityResult returns the
        // untrimmed field text.
        final String account = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_email);
        } else if (!StringUtils.isEmail(account)) {
            showToast(R.string.input_valid_email);
        } else if (account.equals(accountEntity.getEmail())) {
            finishActi(this, 1);
        } else {
            progressDialog.show();
            CTMediaCloudRequest.getInstance().bindEmail(accountEntity.getMemberid(), account,
                    FindPasswordEntity.class, new CmsSubscriber(this) {

                        @Override
                        public void onSuccess(Object o) {
                            onBindSuccess((FindPasswordEntity) o);
                        }

                        // This is a plain helper inside the subscriber, not a callback override.
                        // It is reached only through onSuccess.
                        public void onBindSuccess(FindPasswordEntity entity) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(BoundEmailActivity.this,
                                    BoundEmailResultActivity.class);
                            intent.putExtra("account", account);
                            intent.putExtra("title",
                                    getString(R.string.boundemail));
                            // Request code 700 must match the case in onActivityResult.
                            startActivityForResult(intent, 700);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            progressDialog.dismiss();
                            showToast(errStr);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored. BoundEmailResultActivity sets RESULT_OK in its finish,
        // so leaving that screen by any route that calls finish reaches this case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 700:
                    Intent intent = new Intent();
                    intent.putExtra("email", emailEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finishActi(this, 1);
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button state is re-evaluated on every edit.
        refreshButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

}
