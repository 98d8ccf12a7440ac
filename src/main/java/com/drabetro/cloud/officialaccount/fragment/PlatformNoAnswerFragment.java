/*
 * Shows the current member's question entries as a paged, pull-to-refresh list, and lets the user
 * swipe a row to delete that entry on the server. afterViewInit builds the swipe menu and the
 * adapter over the answers list, then loads page 1. onRefresh and the retry button reset page to
 * 1, and onLoadMore fetches the next page only while hasNextPage holds. Each successful response
 * goes through showList, which replaces the rows on page 1 and appends them otherwise, and then
 * handlePaging, which advances page. A delete reads the row at the swiped position from answers
 * and removes it there once the server confirms.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformNoAnswerAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.menu.bean.SwipeMenu;
import com.drabetro.swipelistview.menu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class PlatformNoAnswerFragment extends BaseFragment implements IXListViewListener {


    private PullToRefreshSwipeMenuListView listView;
    /**
     * The list handed to the adapter's constructor; deleteItem and onDeleteResult index into it by
     * the swiped row position.
     */
    private List<PlatformQAEntity> answers;
    private PlatformNoAnswerAdapter adapter;
    /**
     * Both clients are kept so onDestroy can cancel whichever requests were issued.
     */
    private OpenCmsClient requestClient, deleteClient;
    /**
     * page is the next page to request; handlePaging increments it after each processed response,
     * so after page 1 loads it becomes 2.
     */
    private int page = 1, pageSize = 20;
    /**
     * Stays false until a response sets it, so a load-more before the first successful page only
     * marks the list as having no more data.
     */
    private boolean hasNextPage;
    private LoadingView loadingView;
    /**
     * Seconds since the epoch, not milliseconds.
     */
    private long lastRefreshTime;
    /**
     * Filled lazily by getMemberId and then reused.
     */
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_no_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        answers = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The failure view only appears when page 1 fails, so retry restarts from the
                // first page.
                page = 1;
                loadData();
            }
        });
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.no_answer_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        currentActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // A 100dp width converted to pixels for the current screen, e.g. 200px at a
                // density of 2.0.
                deleteItem.setWidth(dpToPx(100));
                deleteItem.setTitle(currentActivity.getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row index, which deleteItem uses directly as an index into
                // answers.
                deleteItem(position);
            }
        });
        adapter = new PlatformNoAnswerAdapter(currentActivity, answers);
        listView.setAdapter(adapter);
        // The first load comes after the adapter is attached, because showList writes into the
        // adapter.
        loadData();
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }


    @Override
    public void onRefresh() {
        // Resetting page makes showList clear the old rows before adding the fresh first page.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        if (hasNextPage) {
            loadData();
        } else {
            listView.setHasMoreData(false);
        }
    }

    private void loadData() {
        // Hides the loading view so the list, not an old no-data or failure state, shows while the
        // request runs.
        loadingView.setVisibility(View.GONE);
        requestClient = CTMediaCloudRequest.getInstance().requestOAFaqList(null, getMemberId(), null, 2, page, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {

            @Override
            public void onSuccess(PlatformAskBarEntity platformAskBarEntity) {
                finishRefresh(true);
                // Rows are shown when the data is non-empty or when this is not the first page. An
                // empty page 1 shows the no-data view, while an empty page 3 just hides loading
                // and keeps the existing rows. On the no-data path handlePaging is skipped, so
                // page stays 1.
                if ((platformAskBarEntity != null && platformAskBarEntity.getData() != null && platformAskBarEntity.getData().size() != 0)||page != 1) {
                    loadingView.hideLoading();
                    showList(platformAskBarEntity);
                    // showList tolerates a null response, but handlePaging reads from it; a null
                    // response on a later page therefore leaves page and hasNextPage unchanged.
                    if (platformAskBarEntity != null) {
                        handlePaging(platformAskBarEntity);
                    }
                }else{
                    loadingView.showNoData();
                }

            }

            @Override
            public void onFailure(String errStr) {
                // page is not advanced on failure, so the next load-more asks for the same page
                // again.
                finishRefresh(false);
                // A failure on a later page only stops the indicators, leaving the rows already
                // shown.
                if (page == 1)
                    loadingView.showLoadFail();
            }
        });
    }

    private void showList(PlatformAskBarEntity platformAskBarEntity) {
        if (platformAskBarEntity != null) {
            ArrayList<PlatformQAEntity> resultList = platformAskBarEntity.getData();
            if (resultList != null) {
                if (page == 1) {
                    // Clearing only on page 1 lets later pages append.
                    adapter.clear();
                }
                adapter.addItems(resultList);
            }
        }
    }

    private void handlePaging(PlatformAskBarEntity binding) {
        hasNextPage = binding.isNextpage();
        // showList has already run with the old value, so the clear-on-page-1 check sees the page
        // that was just loaded.
        page++;
        if (!hasNextPage) {
            listView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean isSetTime) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored as seconds under its own key, while the label shown is formatted from the
        // millisecond time.
        lastRefreshTime = System.currentTimeMillis() / 1000l;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_NO_ANSWER", lastRefreshTime);
        listView.setRefreshTime(updateTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
        cancelApiRequest(deleteClient);
    }

    /**
     * Caches the member id once it is found; while no account exists it returns null and repeats
     * the lookup on the next call.
     */
    private String getMemberId() {
        if (this.memberId != null) {
            return memberId;
        }
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null) {
            this.memberId = accountEntity.getMemberid();
        }
        return memberId;
    }

    private void deleteItem(final int position) {
        // position is captured as final so onDeleteResult removes the same index once the server
        // answers.
        String faqId = answers.get(position).getFaqid();
        deleteClient = CTMediaCloudRequest.getInstance().deleteOAFaq(getMemberId(), faqId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {

            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                onDeleteResult(platformCommon, position);
            }

            @Override
            public void onFailure(String e) {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
            }
        });
    }

    private void onDeleteResult(PlatformCommon platformCommon, int pos) {
        // The delete counts as done only when data equals 1; a null result or any other value
        // shows the same error toast as a network failure.
        if (platformCommon != null && platformCommon.getData() == 1) {
            // Removes the entry by its position at the time of the swipe, then redraws the
            // adapter.
            answers.remove(pos);
            adapter.notifyDataSetChanged();
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_delete_success));
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
        }
    }
}
