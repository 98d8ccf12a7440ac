/*
 * Lists the member's contributions for one status page by page, with pull-down to reload and
 * scrolling to load more. loadPage is the single path to the server: page 1 replaces items and
 * later pages are appended, and items feeds the ContributionAdapter, which reports delete taps
 * back through onDelete. The loading flag lets only one list request run at a time. loaded marks
 * that a first page has arrived, so onResume reloads only after that. A delete asks for
 * confirmation, removes the item on success and tells the listener that the tab lost one
 * contribution; tapping a draft or a returned item opens it in the editor.
 */
package com.drabetro.cloud.contribute;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's contributions of one status tab (argument "contributionID": 0 all, 1 sent,
 * 2 returned, 3 in review, 4 drafts), 15 a page. Returned contributions and drafts can be
 * swiped open and deleted, which the listener hears as a count change of the tab, and opened
 * again in the editor.
 */
public class ContributionSwipeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        ContributionAdapter.DeleteCallback, AdapterView.OnItemClickListener {
    /**
     * Sent as the page size of every list request.
     */
    private static final int PAGE_SIZE = 15;
    /** Status of a contribution as the list gives it: 0 draft, 1 in review, 2 sent, 3 returned. */
    private static final int STATUS_DRAFT = 0;
    /**
     * Compared in onItemClick against the parsed status of the tapped item.
     */
    private static final int STATUS_RETURNED = 3;

    public interface OnContributionChangeListener {
        /**
         * After a delete this is called with isRemove true, countExtra "1" and this fragment's tab
         * id.
         */
        void updateCount(boolean isRemove, String countExtra, int statusPosition);
    }

    /**
     * Tab id from the arguments; 0, the all tab, when the id or the arguments are missing.
     */
    private int contributionId;
    private OnContributionChangeListener changeListener;
    private LoadingView loadingView;
    private PullToRefreshListView pullListView;
    private ContributionAdapter adapter;
    /**
     * Changed only in request callbacks, and each change is followed by notifyDataSetChanged.
     */
    private final ArrayList<ContributeItemEntity> items = new ArrayList<ContributeItemEntity>();
    private OpenCmsClient listRequest;
    /**
     * Page that a scroll to the end asks for; it advances only when a page brings items.
     */
    private int nextPage = 1;
    /**
     * True while a list request is in flight; loadPage ignores any call until the callback clears
     * it.
     */
    private boolean loading;
    /**
     * Set by the first successful load, so the first onResume does not repeat the load started in
     * afterViewInit.
     */
    private boolean loaded;

    public void setOnContributionChangeListener(OnContributionChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contribution_swipe;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            contributionId = getArguments().getInt("contributionID", 0);
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                loadPage(1);
            }
        });
        pullListView = findView(R.id.contribution_list);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        ListView listView = pullListView.getRefreshableView();
        adapter = new ContributionAdapter(currentActivity, contributionId, items, listView);
        adapter.setContributeCallBack(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadPage(1);
    }

    /** Loads the first page again (the tab was selected again, or an edit came back). */
    public void refresh() {
        // Before initView has set up the list there is nothing to fill, so the call is ignored.
        if (pullListView != null) {
            loadPage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the editor shows the list as it is now.
        if (loaded && !isHidden()) {
            refresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(nextPage);
    }

    /** The list's status filter: "" for all, else 1 draft, 2 in review, 3 sent, 4 returned. */
    private String statusParam() {
        // Maps the tab id to the server's status number. For example, tab 2 (returned) asks for
        // "4" and tab 4 (drafts) asks for "1". Tab 0, or any unknown id, sends "" and gets every
        // status.
        switch (contributionId) {
            case 1:
                return "3";
            case 2:
                return "4";
            case 3:
                return "2";
            case 4:
                return "1";
            default:
                return "";
        }
    }

    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;
        listRequest = CTMediaCloudRequest.getInstance().requestContributionList(AccountUtils.getMemberId(currentActivity),
                statusParam(), page, PAGE_SIZE, ContributionPage.class, new CmsSubscriber<ContributionPage>(currentActivity) {
                    @Override
                    public void onSuccess(ContributionPage result) {
                        loading = false;
                        loaded = true;
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                        // Page 1 replaces the list, so a refresh or a retry does not duplicate
                        // items.
                        if (page == 1) {
                            items.clear();
                        }
                        // An empty page leaves nextPage unchanged, so the next scroll asks for the
                        // same page again.
                        if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                            nextPage = page + 1;
                            items.addAll(result.getList());
                        }
                        adapter.notifyDataSetChanged();
                        // A null result also stops further loading.
                        pullListView.setHasMoreData(result != null && result.isNextpage());
                        // For example, a reload of a tab whose last item was deleted gets an empty
                        // page 1, clears items and shows the empty view.
                        if (items.isEmpty()) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loading = false;
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                        // When items are already on screen, a failure keeps them and shows only a
                        // toast; with none, the retry view replaces the list.
                        if (items.isEmpty()) {
                            loadingView.showLoadFail();
                        } else {
                            ToastUtils.show(currentActivity, errStr);
                        }
                    }
                });
    }

    @Override
    public void onDelete(final int deletePosition) {
        // Positions outside the current list are ignored.
        if (deletePosition < 0 || deletePosition >= items.size()) {
            return;
        }
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.contribution_delete_confirm), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        delete(items.get(deletePosition));
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void delete(final ContributeItemEntity item) {
        // Deletes by the item's contributeid; the item object, not its position, is then taken out
        // of items.
        CTMediaCloudRequest.getInstance().requestContributionDelete(item.getContributeid(), AccountUtils.getMemberId(currentActivity),
                String.class, new CmsSubscriber<String>(currentActivity) {
                    @Override
                    public void onSuccess(String result) {
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                        if (items.isEmpty()) {
                            loadingView.showNoData();
                        }
                        ToastUtils.show(currentActivity, getString(R.string.delete_success));
                        if (changeListener != null) {
                            // Reports a drop of one in this fragment's tab.
                            changeListener.updateCount(true, "1", contributionId);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(currentActivity, errStr);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContributeItemEntity item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        int status;
        try {
            // A missing or non-numeric status ignores the tap.
            status = Integer.parseInt(item.getStatus());
        } catch (RuntimeException e) {
            return;
        }
        // Only what has not gone through review, drafts and returned contributions, is edited.
        if (status == STATUS_DRAFT || status == STATUS_RETURNED) {
            Intent intent = new Intent(currentActivity, ContributeEditActivity.class);
            // The tab id goes to the editor, which gives it back in its result.
            intent.putExtra("contributionID", contributionId);
            intent.putExtra("contributeid", item.getContributeid());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Cancels the list request still in flight, if any.
        cancelApiRequest(listRequest);
        super.onDestroy();
    }

    /** One page of the member's contributions. */
    public static class ContributionPage {
        private List<ContributeItemEntity> list;
        private boolean nextpage;

        public List<ContributeItemEntity> getList() {
            return list;
        }

        public void setList(List<ContributeItemEntity> list) {
            this.list = list;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}
