/*
 * Hosts a comment and reply composer. It reads the target content, topic and reply ids from the
 * launching Intent, lets the user type, pick emoji or dictate by voice, and submits the text
 * through CommentLoader with this activity as the request listener. The keyboard, emoji panel and
 * voice panel are shown one at a time; keyboardShown, emojiPanelShown and voicePanelShown record
 * which one is open, and the toggle methods and the back key keep them in step. Sending first
 * checks login, then the optional certification and mobile-binding rules, before submitComment
 * runs. The exits this class triggers all go through finishActi, which returns the trimmed draft
 * to the caller.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.statusbar.ErrorHandler;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.cloud.views.CommentVoiceView;
import com.drabetro.cloud.views.EmojiViewPager;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.util.List;

/**
 * Acts as its own text watcher, voice-panel callback, emoji-click listener and comment-request
 * listener, so the views and CommentLoader report straight back into the methods below.
 */
public class ReplyCommentActivity extends BaseActivity implements TextWatcher, CommentVoiceView.VoiceCallback, EmojiViewPager.OnEmojiItemClickListener, CyanRequestListener {
    protected static final String TAG = ReplyCommentActivity.class.getSimpleName();
    protected Rect rect = new Rect();

    private InputMethodManager inputMethodManager;
    /**
     * Starts true because the composer opens in keyboard mode. The toggle methods flip it only
     * when switching between the keyboard and a panel, and onKeyDown resets it to true when back
     * closes a panel.
     */
    private boolean keyboardShown = true;
    /**
     * Set only through setEmojiIconState and setVoiceIconState, as the inverse of the flag passed
     * there, so these mirror which glyph each button shows.
     */
    private boolean emojiPanelShown = false;
    private boolean voicePanelShown = false;

    /**
     * Account read at start. Null means not logged in, and the send button then opens login
     * instead of submitting. It is replaced after login, after mobile binding returns, and when
     * member info is refetched.
     */
    private AccountEntity accountEntity;

    protected String contentId;
    protected int appId;
    protected long topicId;
    /**
     * A value above 0 means a reply to an existing comment, and the hint then names replyNick. The
     * Intent default of 0 means a new top-level comment.
     */
    protected long replyId;
    protected String replyNick;
    protected LinearLayout bgLayout;
    protected TextView emojiIconView;
    protected TextView voiceButton;
    private CommentVoiceView voiceView;
    protected EmojiViewPager emojiViewPager;
    protected TextView sendButton;
    protected EditText contentEdit;
    protected Dialog progressDialog;
    private String shareSiteId;

    // 语音识别对象
    protected SpeechRecognizer speechRecognizer;

    /**
     * Receives the permissions still missing. If audio recording is among them and the system
     * would not show a rationale for it, a dialog offers to open the app settings. If the list
     * lacks that permission, listening starts here.
     */
    private BaseActivity.PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> permissionList) {
            if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(ReplyCommentActivity.this, Manifest.permission.RECORD_AUDIO);
                if (!showRationale) {
                    showPermissionDialog(getString(R.string.record_perm_dialog_msg), getString(R.string.storage_dialog_positive));
                }
            } else {
                speechRecognizer.startListening(recognizerListener);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing numeric extras default to 0. For reply_id, 0 selects a new comment rather than a
        // reply.
        contentId = getIntent().getStringExtra("content_id");
        appId = getIntent().getIntExtra("app_id", 0);
        topicId = getIntent().getLongExtra("topic_id", 0);
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        shareSiteId = getIntent().getStringExtra("share_site_id");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Registers afterLogin by name for LoginAccountEntity events; onDestroy unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        StatusBarUtils.setStatusBarColor(this, 0, true);
        // The recognizer created here is the one onDestroy releases.
        speechRecognizer = ActivityUtils.initAsr(this);
        // permissionCallback is registered here, before the voice panel can call checkPerms in
        // onVoiceStart.
        setPermissionCallback(permissionCallback);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        accountEntity = AccountUtils.getAccountEntity(this);
    }

    /**
     * The positive label decides the action. If it equals the settings-button string, which is
     * what the only caller passes, the app settings screen opens and the composer closes. Any
     * other label requests the audio permission again. The negative button always closes the
     * composer. Back and outside touches cannot dismiss the dialog, so the user must pick a
     * button.
     */
    private void showPermissionDialog(String msg, final String positive) {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getResources().getString(R.string.audioString), msg, positive, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        if (getString(R.string.storage_dialog_positive).equals(positive)) {
                            ActivityUtils.startApplicationMannager(ReplyCommentActivity.this);
                            finishActi(ReplyCommentActivity.this, 1);
                        } else {
                            ActivityCompat.requestPermissions(ReplyCommentActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishActi(ReplyCommentActivity.this, 1);
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void initView() {
        bgLayout = (LinearLayout) findView(R.id.reply_comment_bg);
        bgLayout.setOnClickListener(this);
        sendButton = (TextView) findView(R.id.reply_comment_send);
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.reply_comment_content);
        contentEdit.addTextChangedListener(this);
        // Tapping the text field returns to keyboard mode: both glyphs reset and both panels hide,
        // so no panel stays open under the keyboard.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEmojiIconState(true);
                setVoiceIconState(true);
                emojiViewPager.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
            }
        });
        voiceButton = (TextView) findView(R.id.reply_comment_voice);
        voiceButton.setOnClickListener(this);
        voiceButton.setTypeface(BgTool.getTypeFace(this, true));
        setVoiceIconState(true);
        emojiIconView = (TextView) findView(R.id.reply_comment_emoji_tv_icon);
        emojiIconView.setOnClickListener(this);
        emojiIconView.setTypeface(BgTool.getTypeFace(this, true));
        setEmojiIconState(true);
        emojiViewPager = (EmojiViewPager) findView(R.id.reply_comment_emoji_viewpager);
        emojiViewPager.setOnEmojiItemClick(this);
        // The emoji button appears only when ActivityUtils.isOpenSysComment allows it.
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiIconView.setVisibility(View.VISIBLE);
        } else {
            emojiIconView.setVisibility(View.GONE);
        }
        findView(R.id.reply_outsite_layout).setOnClickListener(this);
        voiceView = (CommentVoiceView) findView(R.id.comment_voice_view);
        voiceView.setCommentViewCallback(this);

        // Restores a draft passed by the caller, the same "draft" extra that finishActi returns,
        // and moves the cursor to its end. Null or empty gives an empty field.
        String draft = getIntent().getStringExtra("draft");
        contentEdit.setText(TextUtils.isEmpty(draft) ? "" : draft);
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Override
    protected void afterViewInit() {
        if (replyId > 0) {
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        } else {
            contentEdit.setHint(R.string.write_comment);
        }
        // Paints the send button to match the starting text.
        updateSendButton();
    }

    protected void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inserts at the cursor, or appends when there is no cursor (-1) or it sits at the end.
     * Example: with "abc" and the cursor at 1, inserting "X" gives "aXbc"; with the cursor at 3,
     * index 3 is not below length 3, so "X" is appended. Null or empty text changes nothing.
     */
    protected void insertText(String text) {
        if (null == text || text.length() == 0) return;

        int index = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(index, text);
        }
    }

    /**
     * Empty text shows one error and text over 200 characters another, so 200 passes and 201
     * fails. Otherwise the progress dialog is shown once and CommentLoader sends the comment,
     * reporting to onRequestSucceeded or onRequestFailed. accountEntity must be non-null here
     * because its member id is read.
     */
    protected void submitComment() {
        String content = contentEdit.getText().toString();

        if (StringUtils.isEmpty(content)) {
            showToast(R.string.comment_null_error);
        } else if (content.length() > 200) {
            showToast(R.string.comment_length_error);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            CommentLoader.submitComment(activity, topicId, content, replyId, contentId, appId, accountEntity.getMemberid(), this);
        }
    }

    /**
     * An error_code of -1 in a successful response shows the sent-but-sensitive-words toast;
     * anything else, including null data, shows the success toast. The activity then closes and
     * the comment action is logged with the topic id as a string.
     */
    public void handleSubmitResult(SubmitResp data) {
        dismissProgressDialog();
        ActivityUtils.getIntegarl(this, "SYS_COMMENT");
        if (data != null && data.error_code == -1) {
            showToast(R.string.commit_reply_success_but_sensitive_words);
        } else {
            showToast(R.string.cyan_login_success);
        }
        // The field is cleared before finishActi so the posted text is not returned to the caller
        // as a draft.
        contentEdit.setText("");
        finishActi(this, 1);

        LogReporter.getInstance().logActionEvent(this, "comment",
                contentId, shareSiteId, "",
                topicId + "",
                appId, null);
    }

    @Override
    public void onRequestSucceeded(Object data) {
        handleSubmitResult((SubmitResp) data);
    }

    @Override
    public void onRequestFailed(CyanException e) {
        dismissProgressDialog();
        // Code -1 goes to ErrorHandler with the server message and returns if that call does not
        // throw. All other codes go straight to handleSubmitError.
        if (e.error_code == -1) {
            try {
                ErrorHandler.handleError(activity, e.error_msg);
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                handleSubmitError(e);
            }
        }

        handleSubmitError(e);
    }

    /**
     * A not-logged-in error resubmits and counts retries on the static CommentLoader.retryCount.
     * From a count of 0, retries run at 0, 1, 2 and 3, and stop once it reaches 4. Other errors,
     * and the last retry failure, show the server message, or the generic failure string when that
     * message is empty.
     */
    private void handleSubmitError(CyanException e) {
        if (e.error_code == CyanException.CE_NOT_LOGIN && CommentLoader.retryCount < 4) {
            CommentLoader.retryCount++;
            submitComment();
        } else {
            showToast(TextUtils.isEmpty(e.error_msg) ? getResources().getString(R.string.cyan_login_fail) : e.error_msg);
        }
        e.printStackTrace();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reply_outsite_layout:
                finishActi(this, 1);
                break;
            case R.id.reply_comment_emoji_tv_icon:
                toggleEmojiPanel();
                break;
            case R.id.reply_comment_voice:
                toggleVoiceInput();
                break;
            // Empty text gets a prompt. With no account, login opens tagged REPLYCOMMENT, and
            // afterLogin resumes from there. Otherwise the account checks run in checkAndSubmit.
            case R.id.reply_comment_send:
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.input_comment_content, Toast.LENGTH_SHORT).show();
                } else if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
                } else {
                    checkAndSubmit();
                }
                break;
        }
    }

    /**
     * Stops any running recognition and animation first. From the emoji panel, it switches
     * straight to the voice panel and leaves keyboardShown alone. Otherwise it flips between
     * keyboard and voice: with the keyboard up, the voice panel shows and the keyboard hides; with
     * it down, the voice panel hides and the keyboard is requested. keyboardShown is then inverted
     * to match.
     */
    private void toggleVoiceInput() {
        voiceView.stopVoiceAnimation();
        speechRecognizer.stopListening();
        if (emojiPanelShown) {
            setEmojiIconState(true);
            emojiViewPager.setVisibility(View.GONE);
            setVoiceIconState(false);
            voiceView.setVisibility(View.VISIBLE);
        } else {
            setEmojiIconState(true);
            emojiViewPager.setVisibility(View.GONE);
            if (keyboardShown) {
                setVoiceIconState(false);
                voiceView.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } else {
                setVoiceIconState(true);
                voiceView.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
            keyboardShown = !keyboardShown;
        }
    }

    /**
     * Works like toggleVoiceInput with the two panels swapped, except that recognition is not
     * stopped. From the voice panel it switches straight to emoji without changing keyboardShown.
     */
    private void toggleEmojiPanel() {
        if (voicePanelShown){
            setEmojiIconState(false);
            emojiViewPager.setVisibility(View.VISIBLE);
            setVoiceIconState(true);
            voiceView.setVisibility(View.GONE);
        } else {
            setVoiceIconState(true);
            voiceView.setVisibility(View.GONE);
            if (keyboardShown) {
                setEmojiIconState(false);
                emojiViewPager.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } else {
                setEmojiIconState(true);
                emojiViewPager.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
            keyboardShown = !keyboardShown;
        }
    }

    /**
     * Fetches the member record again. If it is still not certified (cert_state other than 1), the
     * certification prompt appears. This path never calls submitComment, and a failed request is
     * ignored.
     */
    private void fetchMemberInfo() {
        CTMediaCloudRequest.getInstance().getMember(accountEntity.getMemberid(), SocialLoginEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object result) {
                handleMemberInfo((SocialLoginEntity) result);
            }

            @Override
            public void onFailure(String msg) {
            }

            public void handleMemberInfo(SocialLoginEntity entity) {
                if (entity == null || entity.getInfo() == null) {
                    return;
                }
                // The fresh record replaces the field and is also saved through AccountUtils.
                accountEntity = entity.getInfo();
                AccountUtils.setAccountEntity(ReplyCommentActivity.this.activity, accountEntity);
                if (accountEntity.getCert_state() != 1) {
                    showCertificationDialog();
                }
            }

        });
    }

    private void showCertificationDialog() {
        // cert_state 1 counts as certified; a null or certified account shows nothing.
        if (accountEntity == null || accountEntity.getCert_state() == 1) {
            return;
        }
        DialogUtils.getInstance(this).createToVerifiedAlertDialog(
                getResources().getString(R.string.to_certification_notice),
                getResources().getString(R.string.to_certification),
                getResources().getString(com.drabetro.maoming.R.string.cancel),
                new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        ActivityUtils.startVerifiedActivity(activity);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {}
                }
        ).show();
    }

    /**
     * The positive button opens BoundMobileActivity with the current account under request code
     * 604. onActivityResult reloads the account when that screen returns. Cancel only closes the
     * dialog.
     */
    private void showBoundMobileDialog() {
        DialogUtils.getInstance(this).createToVerifiedAlertDialog(
                getResources().getString(R.string.to_bound_mobile),
                getResources().getString(R.string.confirm),
                getResources().getString(com.drabetro.maoming.R.string.cancel),
                new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        Intent intent = new Intent(activity,
                                BoundMobileActivity.class);
                        intent.putExtra("accountEntity",accountEntity);
                        startActivityForResult(intent, 604);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                    }
                }
        ).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 604, the mobile-binding request, is handled. The account is reloaded whatever the
        // resultCode, so the next checkAndSubmit sees any newly bound mobile.
        switch (requestCode) {
            case 604:
                accountEntity = AccountUtils.getAccountEntity(this);
                break;
            default:
                break;
        }
    }

    public void afterLogin(LoginAccountEntity entity) {
        // Only a successful login started by this screen's send button (LoginType.REPLYCOMMENT)
        // reloads the account and continues the submission; other login events are ignored.
        if (entity.loginType == LoginType.REPLYCOMMENT && entity.isSuccess) {
            accountEntity = AccountUtils.getAccountEntity(this);
            checkAndSubmit();
        }
    }

    /**
     * Checks run in order. If member certification is on and the account is not certified, member
     * info is fetched and nothing is sent. Otherwise, if mobile binding is on and no mobile is
     * stored, the binding dialog shows. Only when both checks pass does submitComment run.
     * accountEntity must be non-null.
     */
    private void checkAndSubmit() {
        if (ActivityUtils.isOpenMemberCert(activity) && accountEntity.getCert_state() != 1) {
            fetchMemberInfo();
        } else if (ActivityUtils.isOpenMemberMobile(activity) && StringUtils.isEmpty(accountEntity.getMobile())) {
            showBoundMobileDialog();
        } else {
            submitComment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back closes an open panel first, emoji before voice, and sets keyboardShown to true so
        // the next toggle hides the keyboard. Only with no panel open does back hide the keyboard
        // and leave with the draft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (emojiViewPager.getVisibility() == View.VISIBLE) {
                setEmojiIconState(true);
                emojiViewPager.setVisibility(View.GONE);
                keyboardShown = true;
            } else if (voiceView.getVisibility() == View.VISIBLE) {
                setVoiceIconState(true);
                voiceView.setVisibility(View.GONE);
                keyboardShown = true;
            } else {
                closeKeyboard();
                finishActi(this, 1);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what initData set up, the EventBus registration and the recognizer, and
        // dismisses the progress dialog so it does not outlive the activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        speechRecognizer.destroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onEmojiItemClick(AdapterView<?> adapterView, View view, int position, long id, int unicode, boolean isDel) {
        // The delete item sends a synthetic DEL key event, so the field removes text as a keyboard
        // backspace would. Any other item sets the text to the trimmed current text plus the emoji
        // string and puts the cursor at the end. Example: "hi " with the cursor anywhere becomes
        // "hi" followed by the emoji, with the cursor after it.
        if (isDel) {
            KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            contentEdit.dispatchKeyEvent(keyEvent);
        } else {
            contentEdit.setText(contentEdit.getText().toString().trim() + EmojiUtils.getEmojiStringByUnicode(unicode));
            contentEdit.setSelection(contentEdit.getText().toString().trim().length());
        }
    }

    // region: TextWatcher

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every edit, including the draft restore, emoji insertion and the clear after
        // posting, so the button always matches the field.
        updateSendButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {}

    // endregion

    private void updateSendButton() {
        // The enabled look applies only when the field has text: border and text take the second
        // color of the theme gradient. Otherwise both turn grey. The button stays clickable either
        // way, and onClick rejects empty text itself.
        boolean isCanSend = true;
        if (TextUtils.isEmpty(contentEdit.getText())) {
            isCanSend = false;
        }
        int themeColor = TemplateManager.getGradientThemeColor(this)[1];
        int borderColor = isCanSend ? themeColor : getResources().getColor(R.color.color_dedede);
        int textColor = isCanSend ? themeColor : getResources().getColor(com.drabetro.maoming.R.color.color_999999);
        int bgColor = Color.WHITE;
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int borderSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        sendButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, borderColor, bgColor, borderSize));
        sendButton.setTextColor(textColor);
    }

    private void setEmojiIconState(boolean isEmojiIcon) {
        // true shows the emoji glyph and marks the panel closed. false shows the keyboard glyph,
        // meaning the panel is open and a tap returns to the keyboard.
        emojiPanelShown = !isEmojiIcon;
        emojiIconView.setText(isEmojiIcon ? R.string.text_icon_five_emoji : R.string.text_icon_five_keyboard);
    }

    private void setVoiceIconState(boolean isVoiceIcon) {
        // Same rule as setEmojiIconState, for the voice button and voicePanelShown.
        voicePanelShown = !isVoiceIcon;
        voiceButton.setText(isVoiceIcon ? R.string.text_icon_five_voice : R.string.text_icon_five_keyboard);
    }

    // region VoiceCallback

    @Override
    public void onVoiceStart() {
        de.greenrobot.event.EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        // Listening starts here only when checkPerms reports the permission granted; otherwise it
        // does not start at this point.
        if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
            speechRecognizer.startListening(recognizerListener);
        }
    }

    @Override
    public void onVoiceStop() {
        speechRecognizer.stopListening();
    }

    // endregion

    // 语音识别监听器
    protected RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // Speech end stops the animation even before the last result arrives.
            voiceView.stopVoiceAnimation();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (null != results) {
                LogUtils.log(TAG, "recognizer result：" + results.getResultString());

                // Every call parses the raw result and inserts it at the cursor, whatever isLast
                // is, so partial results are inserted one after another.
                String text = ActivityUtils.parseGrammarResult(ReplyCommentActivity.this, results.getResultString());

                insertText(text);
            } else {
                LogUtils.log(TAG, "recognizer result : null");
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Errors are only logged; panel state and text are left as they are.
            LogUtils.log(TAG, "error:" + error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Always sets RESULT_OK with the trimmed field text as "draft", the extra initView reads back,
     * so reopening the composer restores unsent text. An animation of -1 skips the transition;
     * this class always passes 1.
     */
    @Override
    protected void finishActi(Activity acti, int animation) {
        Intent intent = new Intent();
        intent.putExtra("draft", contentEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        if (animation !=-1){
            AnimationUtil.setActivityAnimation(this, animation);
        }
        finish();
    }
}
