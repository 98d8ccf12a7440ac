// Replacement for the Sohu Cyan comment SDK, which is not served here: keeps topics and their comments
// in memory, so a submitted comment or reply is loaded back, with counts, and the signed-in user's
// own comments. A reply quotes the comments it answers, the first one first, and a comment carries
// the sender's place (the city of the device's location fix, system property "location.fix", or
// none), as the CMS's own comments do. Answers arrive on the main thread, as the SDK's do.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments exist only in this process's maps and are gone when the app ends. The hosted comment
 * service keeps them on its servers and shares them between readers, but no request leaves the
 * device here, so each reader sees only their own comments.
 */
public class CyanSdk {
    private static CyanSdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> topicIds = new HashMap<>();
    private final Map<Long, List<Comment>> topics = new HashMap<>();
    private long nextTopicId = 1;
    private long nextCommentId = 1;
    private Passport account;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * Always reports success, whatever the values. No service checks the account, so the
     * callback's error method is never called from here.
     */
    public void setAccountInfo(String userId, String nickname, String imgUrl, final CallBack callBack) {
        Passport passport = new Passport();
        passport.user_id = userId;
        passport.nickname = nickname;
        passport.img_url = imgUrl;
        account = passport;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.success();
            }
        });
    }

    public void logOut() throws CyanException {
        account = null;
    }

    /** The topic of an article, made on first use, with its first page of comments. */
    public void loadTopic(String topicSourceId, String title, int pageSize, int hotSize,
                          CyanRequestListener<TopicLoadResp> listener) {
        Long topicId;
        synchronized (this) {
            topicId = topicIds.get(topicSourceId);
            if (topicId == null) {
                topicId = nextTopicId++;
                topicIds.put(topicSourceId, topicId);
                topics.put(topicId, new ArrayList<Comment>());
            }
        }
        deliver(listener, page(topicId, pageSize, 1, hotSize));
    }

    public void getTopicComments(long topicId, int pageSize, int pageNo, CyanRequestListener<TopicLoadResp> listener) {
        if (!topics.containsKey(topicId)) {
            fail(listener, new CyanException(CyanException.CE_NO_TOPIC, "topic not found"));
            return;
        }
        deliver(listener, page(topicId, pageSize, pageNo, 0));
    }

    /** Posts a comment, or a reply when replyId names a comment of the topic. */
    public void submitComment(long topicId, String content, long replyId, CyanRequestListener<SubmitResp> listener) {
        if (account == null) {
            fail(listener, new CyanException(CyanException.CE_NOT_LOGIN, "not logged in"));
            return;
        }
        List<Comment> comments = topics.get(topicId);
        if (comments == null) {
            fail(listener, new CyanException(CyanException.CE_NO_TOPIC, "topic not found"));
            return;
        }
        Comment comment = new Comment();
        synchronized (this) {
            comment.comment_id = nextCommentId++;
        }
        comment.topic_id = topicId;
        comment.reply_id = replyId;
        comment.content = content;
        comment.create_time = System.currentTimeMillis();
        comment.passport = account;
        String[] fix = System.getProperty("location.fix", "").split(",", -1);
        comment.ip_location = fix.length > 3 ? fix[3].trim() : "";
        Comment parent = replyId == 0 ? null : find(comments, replyId);
        if (parent != null) {
            parent.reply_count++;
            comment.comments.addAll(parent.comments);
            comment.comments.add(parent);
            comment.childComment = parent;
        }
        comments.add(0, comment);
        SubmitResp resp = new SubmitResp();
        resp.id = comment.comment_id;
        deliver(listener, resp);
    }

    /** The signed-in user's comments on every topic, newest first, one page of them. */
    public void getUserComments(int pageSize, int pageNo, CyanRequestListener<UserCommentResp> listener) {
        if (account == null) {
            fail(listener, new CyanException(CyanException.CE_NOT_LOGIN, "not logged in"));
            return;
        }
        List<Comment> own = new ArrayList<>();
        for (List<Comment> comments : topics.values()) {
            for (Comment c : comments) {
                if (c.passport != null && account.user_id != null && account.user_id.equals(c.passport.user_id)) {
                    own.add(c);
                }
            }
        }
        Collections.sort(own, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.create_time, a.create_time);
            }
        });
        UserCommentResp resp = new UserCommentResp();
        resp.cmt_sum = own.size();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < own.size() && i < pageNo * pageSize; i++) {
            Comment c = own.get(i);
            ReplySendComment sent = new ReplySendComment();
            sent.comment_id = c.comment_id;
            sent.topic_id = c.topic_id;
            sent.reply_id = c.reply_id;
            sent.content = c.content;
            sent.create_time = c.create_time;
            sent.ip_location = c.ip_location;
            sent.passport = c.passport;
            resp.comments.add(sent);
        }
        deliver(listener, resp);
    }

    private Comment find(List<Comment> comments, long commentId) {
        for (Comment c : comments) {
            if (c.comment_id == commentId) {
                return c;
            }
        }
        return null;
    }

    private TopicLoadResp page(long topicId, int pageSize, int pageNo, int hotSize) {
        List<Comment> all = topics.get(topicId);
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topicId;
        resp.cmt_sum = all.size();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            resp.comments.add(all.get(i));
        }
        List<Comment> hots = new ArrayList<>(all);
        Collections.sort(hots, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.support_count - a.support_count;
            }
        });
        // Nothing in this class raises support_count. Hot comments therefore appear only if a
        // comment's support_count is set to a positive value elsewhere.
        for (int i = 0; i < hots.size() && i < hotSize && hots.get(i).support_count > 0; i++) {
            resp.hots.add(hots.get(i));
        }
        return resp;
    }

    private <T> void deliver(final CyanRequestListener<T> listener, final T data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(data);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, final CyanException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(e);
            }
        });
    }
}
