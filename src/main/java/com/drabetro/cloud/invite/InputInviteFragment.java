/*
 * Lets a member enter someone else's invite code, and shows one of three layouts: the input form,
 * a summary of an accepted invite, or a login prompt. Once the views are bound, afterViewInit
 * checks the login. A logged-in member goes straight to loadInviteStatus. For a guest, the
 * server's invite setting decides whether the login prompt stays or the status is loaded anyway. A
 * successful status check or submit switches to the accepted layout with the inviter's name and
 * time. The member's own code, set by the host through setInviteCode, is used to refuse
 * self-invites, and the text watcher enables submit only while the field has text.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.IncheckInviteEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class InputInviteFragment extends BaseFragment implements TextWatcher {

    private View inputLayout;
    private EditText inviteEditText;
    private View invitedLayout;
    private TextView invitedMessage;
    private TextView inviteTime;
    private View notLoginLayout;
    /**
     * The member's own invite code, supplied by the host; submit refuses entered text equal to it,
     * and while it is null that comparison never matches.
     */
    private String inviteCode;
    /**
     * Starts true so that a guest cannot reach the input form before the invite setting reply
     * arrives; only that reply can clear it.
     */
    private boolean loginRequired = true;
    /**
     * Host told when the invite-others button is tapped; it may be null, so it is checked before
     * use.
     */
    private InviteCodeCallback inviteCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.input_invite_others;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    protected void initView(View view) {

        inputLayout = findView(R.id.invite_input_layout);
        invitedLayout = findView(R.id.invited_layout);
        notLoginLayout = findView(R.id.invite_notlogin_layout);
        inviteEditText = findView(R.id.et_invite);
        inviteEditText.clearFocus();
        // Registering this fragment as the watcher lets onTextChanged re-evaluate the submit
        // button on every edit.
        inviteEditText.addTextChangedListener(this);
        invitedMessage = findView(R.id.invited_message);
        inviteTime = findView(R.id.invite_time);

        // All three buttons route to onClick below, which switches on the view id.
        findView(R.id.invite_submit).setOnClickListener(this);
        findView(R.id.invite_others).setOnClickListener(this);
        findView(R.id.invite_login).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Logged-in members skip the invite setting request, so loginRequired keeps its default
        // here, which is harmless because the login check in showInviteInput already passes.
        if (AccountUtils.isLogin(currentActivity)) {
            loadInviteStatus();
        } else {
            CTMediaCloudRequest.getInstance().requestInviteSetting(InviteSettingEntity.class, new CmsSubscriber<InviteSettingEntity>(currentActivity) {
                @Override
                public void onSuccess(InviteSettingEntity inviteSettingEntity) {
                    // A login value of 1 keeps the login prompt; any other value hides it and
                    // queries the invite status even for a guest.
                    loginRequired = inviteSettingEntity.getLogin() == 1;
                    if (loginRequired) {
                        notLoginLayout.setVisibility(View.VISIBLE);
                    } else {
                        notLoginLayout.setVisibility(View.GONE);
                        loadInviteStatus();
                    }
                }

                // A failed setting request changes no visibility, so the layouts keep whatever
                // state they already had.
                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    private void loadInviteStatus() {
        // Asks the server whether this member id has already accepted an invite; the reply decides
        // between the accepted layout and the input form.
        CTMediaCloudRequest.getInstance().invitedInCheck(AccountUtils.getMemberId(currentActivity),
                IncheckInviteEntity.class, new CmsSubscriber<IncheckInviteEntity>(currentActivity) {
                    @Override
                    public void onSuccess(IncheckInviteEntity incheckInviteEntity) {
                        // A null reply is treated like "not invited" and falls through to the
                        // input form.
                        if (incheckInviteEntity != null && incheckInviteEntity.isInvited()) {
                            notLoginLayout.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            invitedLayout.setVisibility(View.VISIBLE);
                            invitedMessage.setText(formatAcceptedMessage(incheckInviteEntity.getMembername()));
                            inviteTime.setText(incheckInviteEntity.getCreated());
                        } else {
                            showInviteInput();
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
    }

    private void showInviteInput() {

        // Guard for a guest while login is required: nothing is changed, so the login prompt stays
        // in front of the form.
        if (loginRequired && !AccountUtils.isLogin(currentActivity)) {
            return;
        }
        //还未输入
        notLoginLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        invitedLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.invite_submit:
                // This local shadows the field, so this.inviteCode below still refers to the
                // member's own code.
                String inviteCode = inviteEditText.getText().toString();
                // The watcher already disables submit on empty text, but the button is still
                // checked here before any request is sent.
                if (TextUtils.isEmpty(inviteCode)) {
                    showAlert(getString(R.string.invite_cannot_null));
                    return;
                }

                if (inviteCode.equals(this.inviteCode)) {
                    showAlert(getString(R.string.cannot_input_yourself_invite_code));
                    return;
                }

                CTMediaCloudRequest.getInstance().invitedInCode(inviteCode, AccountUtils.getMemberId(currentActivity),
                        AccountUtils.getNickName(currentActivity), InputInviteEntity.class, new CmsSubscriber<InputInviteEntity>(currentActivity) {
                            @Override
                            public void onSuccess(InputInviteEntity inputInviteEntity) {
                                // A reply with no inviter name is ignored silently: the form stays
                                // visible and no alert is shown.
                                if (inputInviteEntity == null ||
                                        TextUtils.isEmpty(inputInviteEntity.getMembername())) {
                                    return;
                                }
                                inputLayout.setVisibility(View.GONE);
                                invitedLayout.setVisibility(View.VISIBLE);
                                invitedMessage.setText(formatAcceptedMessage(inputInviteEntity.getMembername()));
                                inviteTime.setText(inputInviteEntity.getCreated());
                            }

                            @Override
                            public void onFailure(String message) {
                                // The server's failure message is shown as-is in a one-button
                                // alert.
                                showAlert(message);
                            }
                        });
                break;
            case R.id.invite_others:
                // In InviteActivity, onDismiss moves the pager to its second page.
                if (inviteCallback != null) {
                    inviteCallback.onDismiss();
                }
                break;
            case R.id.invite_login:
                Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                startActivity(intent);
                // The hosting activity is finished after login starts, so the invite screen is
                // rebuilt, and its login checks rerun, the next time it opens.
                currentActivity.finish();
                break;
        }
    }

    private void showAlert(String content) {
        // Builds a one-button alert with no title, and its positive button only dismisses it.
        DialogUtils.getInstance(currentActivity).createAlertDialogSingleButton(null, content
                , null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                    }
                }).show();
    }

    private String formatAcceptedMessage(String member) {
        // The resource string is used as a format pattern, and the inviter's name is substituted
        // into it with String.format.
        String message = getResources().getString(R.string.invite_code_accepted_from);
        return String.format(message, member);
    }

    public void setInviteCallback(InviteCodeCallback inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The enabled state is recomputed from the whole field content after each change, not from
        // the changed range alone.
        ButtonStateHelper.setButtonEnabled(currentActivity, (TextView) findView(R.id.invite_submit), !TextUtils.isEmpty(inviteEditText.getText()));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
