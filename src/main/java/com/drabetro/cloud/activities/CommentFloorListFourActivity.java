/*
 * Shows a topic's comments in a pull-to-refresh list, split into hot and new sections, and opens a
 * reply screen for writing one. loadComments fetches page 1 through CommentLoader, and
 * handleLoadResult rebuilds commentList with a header entity before each non-empty section. It
 * then derives maxPage from the total count and requests two per-comment boolean maps, which come
 * back through messageHandler. Scrolling to the end calls loadNextPage, which appends one page at
 * a time. isLoading blocks overlapping requests, and savedPageIndex lets pageIndex roll back after
 * a failure. The static draft carries unsent text between this screen and the reply screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CommentFloorAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentFloorListFourActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>
{
    /**
     * Read from the intent; null or blank stops both loading and replying with a toast.
     */
    private String topicSourceId;
    /**
     * Stays 0 until a successful refresh copies data.topic_id into it; it is sent to the loader
     * and to the reply screen.
     */
    private long topicId;
    /**
     * Next page to request: reset to 1 for a refresh, set to 2 after it succeeds, and incremented
     * after each appended page.
     */
    private int pageIndex = 1;
    /**
     * Last pageIndex value reached through a successful load; failure paths copy it back into
     * pageIndex.
     */
    private int savedPageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count rounded up from the server's total. For example, 45 comments with pageSize 20
     * give 3, and 0 comments give 0.
     */
    private int maxPage;
    private PullToRefreshListView listView;
    private CommentFloorAdapter commentAdapter;
    /**
     * True while a request is in flight; resetRefreshing clears it on every completion path, and
     * retry, pull-down and pull-up all check it first.
     */
    private boolean isLoading = false;
    protected View titleLayout;
    private LoadingView loadingView;
    protected TextView backView;

    /**
     * Maps from comment id to a flag. The maps arrive as handler messages and are kept here even
     * when the adapter is not yet built.
     */
    private HashMap<Long, Boolean> newSupportMap;
    private HashMap<Long, Boolean> hotSupportMap;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so the
     * maps are handed to the adapter on the UI thread. Message 101 goes to setLikeCache and 102 to
     * setReportCache; other codes are ignored.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 101:
                    hotSupportMap = (HashMap<Long, Boolean>) msg.obj;
                    if (commentAdapter != null)
                    {
                        commentAdapter.setLikeCache(hotSupportMap);
                    }

                    break;
                case 102:
                    newSupportMap = (HashMap<Long, Boolean>) msg.obj;
                    if (commentAdapter != null)
                    {
                        commentAdapter.setReportCache(newSupportMap);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String shareSiteId;
    private int appId;
    private boolean canComment;
    protected TextView writeView;
    protected TextView emojiView;
    protected TextView descView;


    /**
     * 布局ID
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_comments_floor_four;
    }

    /**
     * 数据逻辑处理
     */
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        topicSourceId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id", 0);
        shareSiteId = getIntent().getStringExtra("share_site_id");
        // Read once at creation; a later change in commenting permission is not seen until the
        // activity is recreated.
        canComment = ActivityUtils.isCanComment(this);
        // draft is static, so clearing it here drops any text left by an earlier instance of this
        // screen.
        draft = "";
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView()
    {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        backView = (TextView) findView(R.id.title_left);
        // This activity is the click listener; onClick handles only the back button and the write
        // bar.
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_B6B6B6);
        TextView tv_title = (TextView) findView(R.id.title_middle);
        tv_title.setText(R.string.all_comments);
        tv_title.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        findView(R.id.comment_floor_write_layout)
                .setOnClickListener(this);
        listView = (PullToRefreshListView) findView(R.id.comment_floor_listview);
        // Pull-up is disabled, but scroll loading is on, so reaching the list end calls
        // onPullUpToRefresh to load the next page.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        writeView = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeView, R.string.text_icon_comment_microphone, com.drabetro.maoming.R.color.color_999999, true);
        emojiView = (TextView) findView(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_comment_emoji, com.drabetro.maoming.R.color.color_999999, true);
        loadingView = (LoadingView) findView(R.id.loading_view);

        // A retry tap during a request is ignored; otherwise it shows the spinner and reloads from
        // page 1.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener()
        {
            @Override
            public void onRetry()
            {
                if (!isLoading)
                {
                    loadingView.showLoading();
                    loadComments();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the emoji icon's space, so the write bar layout does
        // not shift.
        if (ActivityUtils.isOpenSysComment(this))
        {
            emojiView.setVisibility(View.VISIBLE);
        } else
        {
            emojiView.setVisibility(View.INVISIBLE);
        }
        descView = (TextView) findView(R.id.comment_desc);
    }

    /**
     * Every finished load, successful or not, goes through here so both pull indicators stop and
     * new loads are allowed again.
     */
    private void resetRefreshing()
    {
        isLoading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    /**
     * 如果数据逻辑处理需要在视图完成之后
     * 则重写该方法,该方法会在视图初始化完成之后的最后阶段被调用
     */
    @Override
    protected void afterViewInit()
    {
        commentAdapter = new CommentFloorAdapter(this, topicSourceId, appId, shareSiteId);
        // Until the first load finishes, the adapter holds only the two section headers.
        commentList = new ArrayList<CommentEntity>();
        commentList.add(createHeaderEntity(0, getResources().getString(R.string.hot_comments)));
        commentList.add(createHeaderEntity(0, getResources().getString(R.string.new_comments)));
        commentAdapter.setComments(commentList);
        pageIndex = 1;
        savedPageIndex = 1;
        listView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        listView.getRefreshableView().setAdapter(commentAdapter);
        // afterViewInit never calls loadComments itself, so the first fetch relies on this
        // programmatic refresh reaching onPullDownToRefresh.
        listView.doPullRefreshing(true, 50);
        // An empty BitmapDrawable replaces the default selector, so tapped rows show no highlight.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
    }

    private ArrayList<CommentEntity> commentList;

    private CommentEntity createHeaderEntity(int id, String content)
    {
        CommentEntity comment = new CommentEntity();
        comment.content = content;
        comment.comment_id = id;
        return comment;
    }

    /**
     * 加载评论数据
     */
    public void loadComments()
    {

        // This guard avoids a request with no topic: it shows a toast and stops the refresh
        // indicators.
        if (topicSourceId == null || topicSourceId.trim().equals(""))
        {
            showToast(R.string.article_parameter_wrong);
            resetRefreshing();
            return;
        }
        isLoading = true;
        // Only pageIndex is reset; savedPageIndex keeps its value so a failed refresh restores the
        // previous paging position.
        pageIndex = 1;
        // true marks this as a refresh; the callback ignores the loader's own isRefresh flag and
        // always handles the result as a refresh.
        CommentLoader.load(this, true, topicId, topicSourceId, pageIndex, pageSize, appId, new CommentLoader.CommentCallback() {
            @Override
            public void onFailure(String errStr) {
                // A transport failure shows the retryable fail view. A null response instead goes
                // through handleLoadFailure, which shows the no-comments fail layout.
                pageIndex = savedPageIndex;
                resetRefreshing();
                loadingView.showLoadFail();
            }

            @Override
            public void onLoaded(boolean isRefresh, TopicLoadResp data) {
                if (data == null) {
                    handleLoadFailure(true);
                } else {
                    handleLoadResult(true, data);
                }
            }
        });
    }

    /**
     * 加载更多评论数据
     */
    private void loadNextPage()
    {
        // Callers must check isLoading and maxPage first; this method requests the current
        // pageIndex unconditionally.
        isLoading = true;

        CommentLoader.load(this, false, topicId, topicSourceId, pageIndex, pageSize, appId, new CommentLoader.CommentCallback() {
            @Override
            public void onFailure(String errStr) {
                // Nothing to roll back here, because pageIndex only advances after a successful
                // page.
                resetRefreshing();
            }

            @Override
            public void onLoaded(boolean isRefresh, TopicLoadResp data) {
                if (data == null) {
                    handleLoadFailure(false);
                } else {
                    handleLoadResult(false, data);
                }
            }
        });
    }

    private void handleLoadResult(boolean isRefresh, TopicLoadResp data) {
        // Refresh path: replaces the whole list and recomputes paging from the response.
        if (isRefresh) {
            isLoading = false;
            resetRefreshing();
            String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            listView.setLastUpdatedLabel(text);

            topicId = data.topic_id;
            commentAdapter.setTopicId(topicId);
            // Headers are added only for non-empty sections, so a missing section has no header.
            // If both sections are empty, the list stays empty and the empty state is shown below.
            commentList.clear();
            if ((null == data.hots) || (data.hots.isEmpty()) || (data.hots.size() == 0))
            {

            } else
            {
                commentList.add(createHeaderEntity(0, getResources().getString(R.string.hot_comments)));
                commentList.addAll(convertComments(data.hots));
            }
            if ((null == data.comments) || (data.comments.isEmpty()) || (data.comments.size() == 0))
            {

            } else
            {
                commentList.add(createHeaderEntity(0, getResources().getString(R.string.new_comments)));
                commentList.addAll(convertComments(data.comments));
            }

            int comment_sum = data.cmt_sum;
            // Ceiling division. For example, cmt_sum 40 gives 2 and cmt_sum 41 gives 3.
            maxPage = (comment_sum % pageSize == 0 ? comment_sum / pageSize : comment_sum / pageSize + 1);
            // Page 1 has just loaded, so the next request is page 2, and that becomes the rollback
            // point.
            pageIndex = 2;
            savedPageIndex = 2;
            commentAdapter.setComments(commentList);
            // Both maps are requested again after each refresh with the current topicId; their
            // results land in messageHandler.
            CommentLoader.loadByTopicId(activity, appId, topicId, topicSourceId, messageHandler);
            CommentLoader.loadLatestByTopicId(activity, appId, topicId, topicSourceId, messageHandler);
            if (commentList.isEmpty() || commentList.size() == 0) {
                listView.setVisibility(View.INVISIBLE);
                // The image comes from onReload, so subclasses can change the empty-state picture
                // without touching this logic.
                loadingView.showLayout(onReload(), R.string.no_comments);
            } else {
                loadingView.hideLoading();
                listView.setVisibility(View.VISIBLE);
            }

            updateLoadMoreState();
        } else {
            // Paging path: the counter advances only now, after success. For example, pageIndex
            // goes from 2 to 3 once page 2 is appended.
            pageIndex++;
            savedPageIndex = pageIndex;
            commentAdapter.appendComments(convertComments(data.comments));
            resetRefreshing();

            updateLoadMoreState();
        }

    }

    protected int onReload() {
        return R.drawable.loading_sofa;
    }

    /**
     * For example, with maxPage 2: after the refresh pageIndex is 2, so more data remains; after
     * one appended page it is 3, and the footer reports no more data.
     */
    private void updateLoadMoreState()
    {
        if (pageIndex > maxPage)
        {
            listView.setHasMoreData(false);
        } else
        {
            listView.setHasMoreData(true);
        }
    }

    /**
     * Copies each SDK Comment field by field into a CommentEntity in the same order; null input
     * yields null rather than an empty list.
     */
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> hots)
    {
        if (hots == null)
        {
            return null;
        }
        ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
        for (int i = 0; i < hots.size(); i++)
        {
            CommentEntity entity = new CommentEntity();
            entity.setCreate_time(hots.get(i).create_time);
            entity.comment_id = hots.get(i).comment_id;
            entity.content = hots.get(i).content;
            entity.support_count = hots.get(i).support_count;
            entity.oppose_count = hots.get(i).oppose_count;
            entity.reply_count = hots.get(i).reply_count;
            entity.top = hots.get(i).top;
            entity.ip = hots.get(i).ip;
            entity.ip_location = hots.get(i).ip_location;
            entity.from = hots.get(i).from;
            entity.passport = hots.get(i).passport;
            entity.score = hots.get(i).score;
            entity.metadata = hots.get(i).metadata;
            entity.childComment = hots.get(i).childComment;
            entity.comments = hots.get(i).comments;
            entity.attachments = hots.get(i).attachments;
            entity.reply_id = hots.get(i).reply_id;
            list.add(entity);
        }
        return list;
    }

    /**
     * Handles a null response. Both branches restore pageIndex, and only a refresh replaces the
     * loading view with the no-comments fail layout.
     */
    private void handleLoadFailure(boolean isRefresh) {
        resetRefreshing();
        if (isRefresh) {
            pageIndex = savedPageIndex;
            loadingView.setFailLayout(R.string.no_comments);
        } else {
            pageIndex = savedPageIndex;  //上一页加载失败
        }
    }

    /**
     * 顶部下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (isLoading)
        {
            return;
        } else
        {
            loadComments();
        }
    }

    /**
     * 上滑加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (isLoading)
        {
            return;
        }
        // pageIndex - 1 is the number of pages already loaded. With maxPage 3 and pageIndex 3, 2 <
        // 3, so page 3 is fetched; with pageIndex 4 the toast is shown instead.
        if (pageIndex - 1 < maxPage)
        {
            loadNextPage();
        } else {
            resetRefreshing();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    /**
     * Static, so the value is shared by every instance and outlives this activity; it is sent to
     * the reply screen and replaced from its result.
     */
    public static String draft;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 500, the code used by onClick, triggers a reload.
        if (resultCode == RESULT_OK)
            switch (requestCode)
            {
                case 500:
                    // Reloads from page 1 so the newly posted comment appears, then shows whatever
                    // draft the reply screen sent back.
                    loadComments();
                    handleDraftResult(data);
                    break;
                default:
                    break;
            }
    }

    private void handleDraftResult(Intent data)
    {
        if (data != null)
        {
            draft = data
                    .getStringExtra("draft");
            // An empty draft restores the write_comment prompt. Otherwise the comment_draft label
            // is drawn in #e84827, followed by the draft text in #999999.
            CharSequence combineText = TextUtils.isEmpty(draft) ? getString(R.string.write_comment) :
                    Html.fromHtml("<font color='#e84827'>" + getString(R.string.comment_draft)
                            + "</font><font color='#999999'>" + draft + "</font>");
            descView.setText(combineText);
        }
    }

    private CharSequence getDraftText()
    {
        return draft;
    }

    @Override
    protected void finishActi(Activity acti, int animFlag)
    {
        // Every exit through finishActi, including the back button, reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finishActi(acti, animFlag);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.comment_floor_write_layout:
                // When commenting is disabled, the write bar only shows a toast.
                if (canComment)
                {
                    if (topicSourceId == null || topicSourceId.trim().equals(""))
                    {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    Intent intent = new Intent(this, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("content_id", topicSourceId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("share_site_id", shareSiteId);
                    intent.putExtra("draft", getDraftText());
                    // The request code 500 must match the case in onActivityResult, or the list
                    // will not reload after replying.
                    startActivityForResult(
                            intent,
                            500);
                } else
                {
                    showToast(getString(R.string.notcomment));
                }

                break;

            case R.id.title_left:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

}
