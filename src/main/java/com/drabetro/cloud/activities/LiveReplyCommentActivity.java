/*
 * Lets the user write a reply inside a live broadcast and publish it. The launching intent
 * supplies the target: live id, reply type, reply id, nickname and site id. The nickname becomes
 * the input hint. Submitting checks the text, shows the inherited progress dialog and calls
 * liveCommentPublish. On success the screen returns RESULT_OK with the extra "isState" set to true
 * and closes itself. On failure the dialog is dismissed and the error goes to ErrorHandler,
 * leaving the screen open for another try.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabetro.cloud.statusbar.ErrorHandler;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;

public class LiveReplyCommentActivity extends ReplyCommentActivity {

    private String replyNick;
    private String shareSiteId;
    private int liveId;
    private String replyType = null;
    private int replyId = -1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            // Missing extras fall back to a liveId of 0, a replyId of -1, and a null rtype,
            // nickname or site id. All of these are passed to the publish request unchanged.
            liveId = getIntent().getIntExtra("liveid", 0);
            replyType = getIntent().getStringExtra("rtype");
            replyId = getIntent().getIntExtra("rid", -1);
            replyNick = getIntent().getStringExtra("reply_nick");
            shareSiteId = getIntent().getStringExtra("shareSiteId");
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // The hint is set only when a nickname was given and the box is still empty. Any text
        // already present is left as it is.
        if (!TextUtils.isEmpty(replyNick) && TextUtils.isEmpty(contentEdit.getText())) {
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        }
    }

    @Override
    protected void submitComment() {
        String contentStr = contentEdit.getText().toString();
        if (StringUtils.isEmpty(contentStr)) {
            showToast(R.string.comment_null_error);
        } else if (contentStr.length() > 200) {
            showToast(R.string.comment_length_error);
        } else {
            // Checking isShowing avoids calling show a second time when submit is tapped again
            // while a request is pending.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            CTMediaCloudRequest.getInstance().liveCommentPublish(shareSiteId,
                    liveId, AccountUtils.getMemberId(this), contentStr, replyType, replyId, ReplySensitive.class, new ErrorInfoSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            handleReplySuccess((ReplySensitive) o);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            progressDialog.dismiss();
                            ErrorHandler.handleError(LiveReplyCommentActivity.this.activity, e);
                        }
                    });

        }
    }

    private void handleReplySuccess(ReplySensitive reply) {
        progressDialog.dismiss();

        // A flag of 1 only adds a warning toast. The reply still counts as a success, and
        // RESULT_OK is returned.
        if (reply.getHasSensitive() == 1) {
            showToast(R.string.commit_reply_success_but_sensitive_words);
        }

        Intent intent = new Intent();
        intent.putExtra("isState", true);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void finishActi(final Activity acti, final int anim) {
        // An anim of -1 means no transition. The acti argument is not used; this activity is the
        // one always finished.
        if (anim != -1) {
            AnimationUtil.setActivityAnimation(this, anim);
        }
        finish();
    }

}
