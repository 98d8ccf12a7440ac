/*
 * initView builds the title bar and fields, and afterViewInit fills in the phone from the
 * logged-in account. onClick sends the title bar's left button to confirmExit and its right button
 * to send. send checks the title, the question and the phone in that order, then shows a progress
 * dialog and issues one request, guarded by the sending flag. The callback clears the flag and
 * dismisses the dialog on both success and failure. The back key and the left button share the
 * same exit confirmation, and onDestroy cancels a request still in flight.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * Asks the government a question: a title, the question itself, the asker's name and phone
 * (the bound mobile filled in) and whether to ask anonymously. Once sent, the consult list is
 * told to refresh and the screen closes with RESULT_OK.
 */
public class ConsultEditActivityTwo extends BaseActivity {
    /** Posted on the default bus once a question is sent; the consult home refreshes its list. */
    public static final String EVENT_CONSULT_SENT = "consult_sent";

    /**
     * Channel name passed in as the "consult_title" extra; when it is empty the title bar falls
     * back to the default consult name.
     */
    private String consultTitle;
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private CheckBox anonymityBox;
    private Dialog progressDialog;
    private OpenCmsClient sendRequest;
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_edit_two;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        consultTitle = getIntent().getStringExtra("consult_title");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        if (TextUtils.isEmpty(consultTitle)) {
            titleView.setTitleResId(R.string.consult_default_title);
        } else {
            titleView.setTitle(consultTitle);
        }
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        TextView sendView = findView(R.id.title_right);
        // Passing null as the typeface drops any bold or styled face the right title text may
        // carry, leaving the default face.
        sendView.setTypeface(null);
        sendView.setText(R.string.consult_edit_send);
        sendView.setOnClickListener(this);
        titleEdit = findView(R.id.consult_edit_title);
        contentEdit = findView(R.id.consult_edit_content);
        nameEdit = findView(R.id.consult_edit_name);
        phoneEdit = findView(R.id.consult_edit_phone);
        anonymityBox = findView(R.id.consult_edit_anonymity);
    }

    @Override
    protected void afterViewInit() {
        // Only a non-empty bound mobile is copied in; otherwise the user must type a phone,
        // because send rejects an empty one.
        AccountEntity account = AccountUtils.getAccountEntity(this);
        if (account != null && !TextUtils.isEmpty(account.getMobile())) {
            phoneEdit.setText(account.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                confirmExit();
                break;
            case R.id.title_right:
                send();
                break;
        }
    }

    /**
     * Inputs are trimmed first, so a title made only of spaces counts as empty; the asker's name
     * is not checked and may be sent empty.
     */
    private void send() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(R.string.consult_edit_title_empty);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.consult_edit_content_empty);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.consult_edit_phone_empty);
            return;
        }
        // A second tap while a request is running passes the checks again but stops here, so only
        // one question goes out until a callback clears the flag.
        if (sending) {
            return;
        }
        sending = true;
        closeKeyboard();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(getString(R.string.consult_edit_sending));
        progressDialog.show();
        // The anonymity box is sent as "1" when checked and "0" otherwise, and the fifth argument
        // is the empty string. The returned client is kept so onDestroy can cancel it.
        sendRequest = CTMediaCloudRequest.getInstance().sendConsult(title, content, AccountUtils.getMemberId(this),
                anonymityBox.isChecked() ? "1" : "0", "", nameEdit.getText().toString().trim(), phone,
                String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        sending = false;
                        progressDialog.dismiss();
                        showToast(R.string.send_success);
                        // The event is posted before the screen finishes, so the consult home can
                        // reload its list while this screen closes.
                        EventBus.getDefault().post(EVENT_CONSULT_SENT);
                        setResult(RESULT_OK);
                        finishActi(ConsultEditActivityTwo.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // Clearing the flag on failure lets the user press send again; the fields
                        // keep their text.
                        sending = false;
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the same unsaved-text check runs as for the left title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Leaving a question with text in it asks first. */
    private void confirmExit() {
        // Only the title and the question are checked. For example, with both empty and only a
        // name typed in, the screen closes at once without asking.
        if (titleEdit.length() == 0 && contentEdit.length() == 0) {
            finishActi(this, 1);
            return;
        }
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.sure_exit_edit), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishActi(ConsultEditActivityTwo.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Cancels a send still pending when the screen closes, then dismisses the progress dialog
        // if it is still showing, before the base class tears down.
        cancelApiRequest(sendRequest);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
