package com.drabetro.cloud.statusbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Comments of an article. They come from the CMS's own comment system when the start
 * configuration turns it on (ActivityUtils.isOpenSysComment), otherwise from the Cyan comment
 * service, whose topic of an article is found by the article's content id (the "source id").
 * Either way a page arrives as a TopicLoadResp (topic_id, cmt_sum, comments, hots).
 * The comments the user liked or reported are remembered on the device per article.
 */
public class CommentLoader {

    /** Resubmissions after a not-logged-in answer; ReplyCommentActivity stops at 4. */
    public static int retryCount;

    private static final int HOT_SIZE = 3;
    private static final int MSG_SUPPORT_CACHE = 101;
    private static final int MSG_REPORT_CACHE = 102;
    private static final int SERVER_REFUSAL = -1;

    public interface CommentCallback {
        /**
         * isFirst is the value the load was asked with.
         */
        void onLoaded(boolean isFirst, TopicLoadResp data);

        void onFailure(String error);
    }

    public interface CommentDeleteCallback {
        void onDeleted();
    }

    /**
     * Loads a page of the article's comments. isFirst asks for the topic itself (its id, the first
     * page and the hot comments); a later page of a known topic (topicId not 0) is asked by its
     * number.
     */
    public static void load(Context context, final boolean isFirst, long topicId, String sourceId, int page, int pageSize,
                            int appId, final CommentCallback callback) {
        if (ActivityUtils.isOpenSysComment(context)) {
            CTMediaCloudRequest.getInstance().requestTopicComments(sourceId, page, pageSize, appId, TopicLoadResp.class,
                    new CmsSubscriber<TopicLoadResp>(context) {
                        @Override
                        public void onSuccess(TopicLoadResp data) {
                            callback.onLoaded(isFirst, data);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            callback.onFailure(errStr);
                        }
                    });
            return;
        }
        CyanRequestListener<TopicLoadResp> listener = new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp data) {
                callback.onLoaded(isFirst, data);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                callback.onFailure(e.error_msg);
            }
        };
        CyanSdk cyanSdk = CyanSdk.getInstance(context);
        if (isFirst || topicId == 0) {
            cyanSdk.loadTopic(sourceId, "", pageSize, HOT_SIZE, listener);
        } else {
            cyanSdk.getTopicComments(topicId, pageSize, page, listener);
        }
    }

    /**
     * Signs the logged-in member into the Cyan comment service (needed before posting there).
     * Without a login the callback gets CE_NOT_LOGIN.
     */
    public static void loadComments(Context context, CallBack callBack) {
        AccountEntity account = AccountUtils.getAccountEntity(context);
        if (!AccountUtils.isLogin(context) || account == null) {
            callBack.error(new CyanException(CyanException.CE_NOT_LOGIN, context.getString(R.string.cyan_login_fail)));
            return;
        }
        CyanSdk.getInstance(context).setAccountInfo(account.getMemberid(), account.getNickname(), account.getThumb(), callBack);
    }

    /**
     * Posts a comment on the article (a reply when replyId is a comment's id). The answer goes to
     * listener: a SubmitResp, or a CyanException (CE_NOT_LOGIN after which the member has been
     * signed in again, so a resubmission can pass; -1 with the server's message for a refusal).
     */
    public static void submitComment(final Activity activity, long topicId, final String content, final long replyId,
                                     String contentId, int appId, String memberId, final CyanRequestListener listener) {
        if (ActivityUtils.isOpenSysComment(activity)) {
            CTMediaCloudRequest.getInstance().sendComment(contentId, appId, replyId, memberId, content, SubmitResp.class,
                    new CmsSubscriber<SubmitResp>(activity) {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void onSuccess(SubmitResp resp) {
                            listener.onRequestSucceeded(resp == null ? new SubmitResp() : resp);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            listener.onRequestFailed(new CyanException(SERVER_REFUSAL, errStr));
                        }
                    });
            return;
        }
        final CyanSdk cyanSdk = CyanSdk.getInstance(activity);
        final CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onRequestSucceeded(SubmitResp data) {
                listener.onRequestSucceeded(data);
            }

            @Override
            public void onRequestFailed(final CyanException e) {
                if (e.error_code != CyanException.CE_NOT_LOGIN) {
                    listener.onRequestFailed(e);
                    return;
                }
                loadComments(activity, new CallBack() {
                    @Override
                    public void success() {
                        listener.onRequestFailed(e);
                    }

                    @Override
                    public void error(CyanException loginError) {
                        listener.onRequestFailed(e);
                    }
                });
            }
        };
        if (topicId != 0) {
            cyanSdk.submitComment(topicId, content, replyId, submitListener);
            return;
        }
        // the topic is not known yet: find it by the article first
        cyanSdk.loadTopic(contentId, "", 1, 0, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp data) {
                cyanSdk.submitComment(data.topic_id, content, replyId, submitListener);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                listener.onRequestFailed(e);
            }
        });
    }

    /**
     * Reads the comments of the article the user liked and answers on handler with message 101,
     * obj a HashMap&lt;Long, Boolean&gt; by comment id.
     */
    public static void loadByTopicId(Activity activity, int appId, long topicId, String sourceId, Handler handler) {
        readCache(activity, supportKey(appId, sourceId), MSG_SUPPORT_CACHE, handler);
    }

    /**
     * Reads the comments of the article the user reported and answers on handler with message
     * 102, obj a HashMap&lt;Long, Boolean&gt; by comment id.
     */
    public static void loadLatestByTopicId(Activity activity, int appId, long topicId, String sourceId, Handler handler) {
        readCache(activity, reportKey(appId, sourceId), MSG_REPORT_CACHE, handler);
    }

    public static boolean isSupported(Comment comment, HashMap<Long, Boolean> likeCache) {
        return comment != null && likeCache != null && Boolean.TRUE.equals(likeCache.get(comment.comment_id));
    }

    /**
     * The like cache with the comment added (a new map when there was none).
     */
    public static HashMap<Long, Boolean> addSupport(Comment comment, HashMap<Long, Boolean> likeCache) {
        HashMap<Long, Boolean> cache = likeCache == null ? new HashMap<Long, Boolean>() : likeCache;
        if (comment != null) {
            cache.put(comment.comment_id, true);
        }
        return cache;
    }

    /**
     * Stores the comments of the article the user liked.
     */
    public static void saveSupport(Activity activity, int appId, long topicId, String contentId, HashMap<Long, Boolean> likeCache) {
        XmlUtils.getInstance(activity).saveKey(supportKey(appId, contentId),
                JSON.toJSONString(likeCache == null ? new HashMap<Long, Boolean>() : likeCache));
    }

    /**
     * The actions on a tapped comment: reply (when commenting is allowed), copy its text, and in
     * the CMS's comment system delete it when it is the member's own comment, else report it.
     */
    public static void showCommentActions(final Activity activity, final long topicId, final String contentId, final int appId,
                                          final String shareSiteId, final Comment comment, final HashMap<Long, Boolean> reportCache,
                                          final CommentDeleteCallback callback) {
        if (activity == null || activity.isFinishing() || comment == null || comment.comment_id == 0) {
            return;
        }
        final List<Integer> actions = new ArrayList<>();
        if (ActivityUtils.isCanComment(activity)) {
            actions.add(R.string.reply);
        }
        actions.add(R.string.copy);
        final String memberId = AccountUtils.getMemberId(activity);
        if (ActivityUtils.isOpenSysComment(activity) && !TextUtils.isEmpty(memberId) && comment.passport != null
                && memberId.equals(comment.passport.user_id)) {
            actions.add(R.string.delete);
        } else if (ActivityUtils.isOpenSysComment(activity)) {
            actions.add(R.string.report);
        }
        String[] labels = new String[actions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = activity.getString(actions.get(i));
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int action = actions.get(which);
                        if (action == R.string.reply) {
                            openReply(activity, topicId, contentId, appId, shareSiteId, comment);
                        } else if (action == R.string.copy) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.content));
                        } else if (action == R.string.delete) {
                            deleteComment(activity, memberId, comment, callback);
                        } else if (action == R.string.report) {
                            reportComment(activity, memberId, appId, contentId, comment, reportCache);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static void openReply(Activity activity, long topicId, String contentId, int appId, String shareSiteId, Comment comment) {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", contentId);
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", shareSiteId);
        intent.putExtra("reply_id", comment.comment_id);
        intent.putExtra("reply_nick", comment.passport == null ? "" : comment.passport.nickname);
        activity.startActivityForResult(intent, 500);
    }

    private static void deleteComment(final Activity activity, String memberId, Comment comment, final CommentDeleteCallback callback) {
        CTMediaCloudRequest.getInstance().requestDeleteComment(memberId, String.valueOf(comment.comment_id),
                new CmsSubscriber<Object>(activity) {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onDeleted();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(activity, errStr);
                    }
                });
    }

    /**
     * Reports the comment once: a comment the user reported on this device is not sent again. The
     * reported comments of the article are remembered (read back by loadLatestByTopicId).
     */
    private static void reportComment(final Activity activity, String memberId, final int appId, final String contentId,
                                      final Comment comment, final HashMap<Long, Boolean> reportCache) {
        if (isSupported(comment, reportCache)) {
            ToastUtils.show(activity, activity.getString(R.string.report_over));
            return;
        }
        CTMediaCloudRequest.getInstance().requestCommentReport(memberId, comment.comment_id, new CmsSubscriber<Object>(activity) {
            @Override
            public void onSuccess(Object o) {
                XmlUtils.getInstance(activity).saveKey(reportKey(appId, contentId), JSON.toJSONString(addSupport(comment, reportCache)));
                ToastUtils.show(activity, activity.getString(R.string.report_success));
            }

            @Override
            public void onFailure(String errStr) {
                ToastUtils.show(activity, errStr);
            }
        });
    }

    private static void readCache(Context context, final String key, final int what, final Handler handler) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = XmlUtils.getInstance(appContext).getKeyStringValue(key, null);
                HashMap<Long, Boolean> cache = null;
                if (json != null) {
                    cache = JSON.parseObject(json, new TypeReference<HashMap<Long, Boolean>>() {
                    });
                }
                handler.sendMessage(handler.obtainMessage(what, cache == null ? new HashMap<Long, Boolean>() : cache));
            }
        }).start();
    }

    private static String supportKey(int appId, String contentId) {
        return "comment_support_" + appId + "_" + contentId;
    }

    private static String reportKey(int appId, String contentId) {
        return "comment_report_" + appId + "_" + contentId;
    }
}
