/*
 * Lets a member change the address on their account. The screen gets an AccountEntity from the
 * "accountEntity" extra and keeps the edit button enabled only while the field has text. On submit
 * it sends the trimmed address to the server through CTMediaCloudRequest.editAccount. A successful
 * edit hands the new address back to the caller in the "address" extra with RESULT_OK. An address
 * equal to the stored one closes the screen without any request.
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
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class EditAddressActivity extends BaseActivity implements
        TextWatcher, View.OnFocusChangeListener {

    private AccountEntity account;
    private EditText addressEditText;
    private Button editButton;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaddress;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Callers must pass this extra: submitAddress reads account.getAddress() and
        // account.getMemberid() without a null check.
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.edit_address);
        addressEditText = findView(R.id.editaddress_address);
        addressEditText.setOnFocusChangeListener(this);
        addressEditText.addTextChangedListener(this);
        // The tag holds the id of the underline view highlighted on focus
        addressEditText.setTag(R.id.editaccount_address_line);

        editButton = findView(R.id.editaddress_edit);
        editButton.setOnClickListener(this);
        // Sets the starting enabled state before the user types, so the button matches whatever
        // text the field begins with.
        updateButtonState();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.editaddress_edit:
                submitAddress();
                break;
        }
    }

    private void submitAddress() {
        // Trimmed, so "  a b  " is compared and sent as "a b". A field holding only spaces enables
        // the button, because the watcher checks raw text, but it is rejected here.
        final String address = addressEditText.getText().toString().trim();

        if (StringUtils.isEmpty(address)) {
            showToast(R.string.input_address);
            return;
        }
        // When the text matches the stored address the screen closes with no server call and no
        // setResult, so the caller gets no new address.
        if (address.equals(account.getAddress())) {
            finishActi(this, 1);
        } else {
            progressDialog.show();
            // The string "address" names the account field to change. The reply is parsed as
            // BaseMemberEntity, but its content is not read on success.
            CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "address", address, BaseMemberEntity.class, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object result) {
                    handleEditSuccess((BaseMemberEntity) result);
                }

                public void handleEditSuccess(BaseMemberEntity response) {
                    // The dialog is dismissed on both outcomes, so it never stays up after the
                    // request ends.
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    EditAddressActivity.this.setResult(RESULT_OK, intent);
                    EditAddressActivity.this.finishActi(EditAddressActivity.this, 1);
                }

                @Override
                public void onFailure(String errStr) {
                    // On failure the screen stays open with the typed text so the user can retry,
                    // and the server's message is shown as it arrives.
                    progressDialog.dismiss();
                    EditAddressActivity.this.showToast(errStr);
                }
            });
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

    private void updateButtonState() {
        // Enabled whenever the raw text is non-empty, including text made only of spaces.
        ButtonStateHelper.setButtonEnabled(this, editButton, !TextUtils.isEmpty(addressEditText.getText()));
    }

    private void updateLineState(View view, boolean hasFocus) {
        // The view's tag must be the Integer view id set in initView; a view without that tag
        // fails the cast.
        ButtonStateHelper.setLineFocused(this, findViewById((Integer) view.getTag()), hasFocus);
    }
}
