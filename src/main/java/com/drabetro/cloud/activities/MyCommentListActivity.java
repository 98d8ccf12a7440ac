/*
 * Shows the member's sent comments as a paged list with pull-to-refresh. Both sources, the CMS
 * request and the Cyan path, end in showPage or showFailure. Those two share the page counter, the
 * hasMore flag and the adapter. showPage replaces the rows on page 1, appends them on later pages
 * and then advances page, so the next request asks for the following page. Refresh and retry set
 * page back to 1 before requesting. The time of the last successful load is kept in preferences in
 * seconds and shown as the list's last-updated label.
 */
package com.drabetro.cloud.activities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.MyCommentAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.List;

/**
 * The comments the logged-in member sent, newest first, 15 a page from the CMS (comment
 * "mycomment"), or from the Cyan comment service when the site uses it: pull to refresh, scroll to
 * the end for more.
 */
public class MyCommentListActivity extends BaseActivity {
    /**
     * Preference key for the time of the last successful load, stored in seconds since the epoch.
     */
    private static final String REFRESH_TIME_KEY = "MYCOMMENT_REFRESH_TIME";

    /**
     * A page of the member's comments as the CMS sends it.
     */
    public static class MyCommentsEntity {
        private List<ReplySendComment> comments;
        private int total;
        /**
         * Whether the CMS has another page after this one; showPage turns it into hasMore.
         */
        private boolean nextpage;

        public List<ReplySendComment> getComments() {
            return comments;
        }

        public void setComments(List<ReplySendComment> comments) {
            this.comments = comments;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }

    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private MyCommentAdapter adapter;
    /**
     * The next page to ask for, counted from 1; showPage raises it after each page it adds, and
     * refresh or retry reset it to 1.
     */
    private int page = 1;
    private final int pageSize = 15;
    /**
     * Whether the source reported another page; scrolling to the end sends a request only while
     * this is true.
     */
    private boolean hasMore;
    /**
     * Handle of the pending CMS request, cancelled before each new request and when the screen is
     * destroyed; the Cyan path does not set it.
     */
    private OpenCmsClient requestHandle;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_comment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.my_comment_title);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry after a failure starts over from the first page, with the loading view showing.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                page = 1;
                loadingView.showLoading();
                requestComments();
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.pull_to_refresh_listView);
        // Only scrolling to the end of the list loads more; the pull-up gesture is turned off.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        // Image loading pauses while the list scrolls or flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        refreshListView.setOnRefreshListener(new PullToRefreshBases.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
                page = 1;
                requestComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
                // With no more pages, the footer is closed and marked as the end instead of
                // sending a request.
                if (hasMore) {
                    requestComments();
                } else {
                    finishRefresh();
                    refreshListView.setHasMoreData(false);
                }
            }
        });
        ListView listView = refreshListView.getRefreshableView();
        // An empty drawable as selector, so touched rows show no highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setVerticalScrollBarEnabled(false);
        adapter = new MyCommentAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // The stored seconds are multiplied by 1000 for formatting; with nothing stored, the
        // default 0 is passed as the time.
        long refreshTime = XmlUtils.getInstance(this).getKeyLongValue(REFRESH_TIME_KEY, 0);
        refreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(refreshTime * 1000));
        loadingView.showLoading();
        requestComments();
    }

    private void requestComments() {
        // Drops any pending CMS request before the source is chosen and a new request starts.
        cancelApiRequest(requestHandle);
        if (ActivityUtils.isOpenChangYan(this)) {
            requestCyanComments();
            return;
        }
        requestHandle = CTMediaCloudRequest.getInstance().requestMyComments(AccountUtils.getMemberId(this), page, pageSize,
                MyCommentsEntity.class, new CmsSubscriber<MyCommentsEntity>(this) {
                    @Override
                    public void onSuccess(MyCommentsEntity entity) {
                        // A null entity counts as an empty page with no next page.
                        showPage(entity == null ? null : entity.getComments(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showFailure(errStr);
                    }
                });
    }

    /**
     * The member's comments in the Cyan comment service, which the site uses instead of its own
     * (the member is signed in there first); their times are in milliseconds, as the adapter reads
     * them in that mode.
     */
    private void requestCyanComments() {
        // getUserComments runs only after loadComments reports success; a failed sign-in and a
        // failed request both go to showFailure.
        CommentLoader.loadComments(this, new CallBack() {
            @Override
            public void success() {
                CyanSdk.getInstance(MyCommentListActivity.this).getUserComments(pageSize, page, new CyanRequestListener<UserCommentResp>() {
                    @Override
                    public void onRequestSucceeded(UserCommentResp resp) {
                        // Cyan gives the total count, so more pages exist while the pages fetched
                        // so far hold fewer. page has not been advanced yet at this point. For
                        // example, page 2 of 15 with cmt_sum 40 gives 30 < 40, so there is more;
                        // with cmt_sum 30 there is none.
                        showPage(resp.comments, page * pageSize < resp.cmt_sum);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        showFailure(e.error_msg);
                    }
                });
            }

            @Override
            public void error(CyanException e) {
                showFailure(e.error_msg);
            }
        });
    }

    private void showPage(List<ReplySendComment> comments, boolean nextPage) {
        // Both pull states are closed whatever the result, since the same handler serves pull-down
        // and scroll-to-load.
        finishRefresh();
        saveRefreshTime();
        // Only an empty first page clears the list and shows the empty message; an empty later
        // page keeps the rows already shown.
        if (page == 1 && (comments == null || comments.isEmpty())) {
            adapter.clear();
            loadingView.setNoDataLayout(R.string.my_comment_empty);
            return;
        }
        loadingView.hideLoading();
        hasMore = nextPage;
        refreshListView.setHasMoreData(hasMore);
        // A null later page leaves page unchanged, so the next load asks for the same page again.
        if (comments == null) {
            return;
        }
        if (page == 1) {
            adapter.setItems(MyCommentListActivity.this, comments);
        } else {
            adapter.addItems(comments);
        }
        // Advanced only after rows were set or added, so failures and an empty first page leave
        // page where it was.
        page++;
    }

    private void showFailure(String errStr) {
        finishRefresh();
        // With nothing listed, the failure view with its retry replaces the list; with rows
        // already shown, they stay and the error appears as a toast.
        if (adapter.getCount() == 0) {
            loadingView.showLoadFail();
        } else {
            showToast(errStr);
        }
    }

    private void finishRefresh() {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
    }

    private void saveRefreshTime() {
        // Saved in seconds and multiplied back to milliseconds for the label.
        long refreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(REFRESH_TIME_KEY, refreshTime);
        refreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(refreshTime * 1000));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending CMS request when the screen goes away.
        cancelApiRequest(requestHandle);
    }
}
