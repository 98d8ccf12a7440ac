/*
 * Lists the current member's entries from requestPOAFaqList, called with account id 0 and 2 as its
 * fourth argument, in a pull-to-refresh list whose rows can be swiped to reveal a delete button.
 * Refresh or retry sets page to 1 and loadPage requests it. showItems then clears the rows on page
 * 1 and appends on other pages, and updatePaging records hasNextPage and advances page. Deleting
 * sends the row's faq id to the server; only when the response data equals 1 is the row at the
 * swiped position removed and the adapter refreshed. The member id is read lazily from the stored
 * account and cached, and onDestroy cancels both the list request and the delete request.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.adapter.NoAnswerAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;
import com.drabetro.swipelistview.menu.bean.SwipeMenu;
import com.drabetro.swipelistview.menu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class POANoAnswerFragment extends BaseFragment implements IXListViewListener {
    private PullToRefreshSwipeMenuListView listView;
    private LoadingView loadingView;
    /**
     * The row list handed to NoAnswerAdapter; deleteItem reads faq ids from it by position, and
     * onDeleted removes entries from it.
     */
    private List<POAItemEntity> items;
    private NoAnswerAdapter adapter;
    private int page = 1;
    private int pageSize = 20;

    /**
     * The list load and a delete each have their own field, so each can be cancelled separately.
     */
    private OpenCmsClient listRequest;
    private OpenCmsClient deleteRequest;

    private long lastRefreshTime;
    /**
     * Cached by getMemberId; it stays null until an account with a member id is found.
     */
    private String memberId;
    private boolean hasNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_no_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        items = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads the first page directly, not through the list's refresh gesture.
                page = 1;
                loadPage();
            }
        });
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.no_answer_listview);
        // Pull-down refresh and load-more are both on; onRefresh and onLoadMore below receive
        // them.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void afterViewInit() {
        //滑动删除
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(currentActivity);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 100 dp is converted to device pixels by dpToPx.
                openItem.setWidth(dpToPx(100));
                openItem.setTitle(currentActivity.getString(R.string.delete));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }

        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is used directly as an index into items.
                deleteItem(position);
            }
        });

        adapter = new NoAnswerAdapter(currentActivity, items);
        listView.setAdapter(adapter);
        // The adapter is attached before the first load so showItems has a target.
        loadPage();
    }

    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the screen density, and the cast drops the fraction: 100
        // dp at density 2.75 gives 275 px, and 33 dp at 1.5 gives 49.5, stored as 49.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        if (hasNextPage) {
            loadPage();
        } else {
            // With no next page, only the footer is told there is no more data.
            listView.setHasMoreData(false);
        }
    }

    private void loadPage() {
        loadingView.setVisibility(View.GONE);
        listRequest = CTMediaCloudRequest.getInstance().requestPOAFaqList(
                0, getMemberId(), null, 2, page, pageSize, POADataEntity.class, new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((POADataEntity) o);
                    }

                    public void handleResult(POADataEntity data) {
                        // The refresh time is saved on every successful response, empty or not.
                        finishRefresh(true);
                        // Only an empty first page shows the no-data view; an empty later page
                        // goes on to showItems, which adds nothing, and updatePaging still
                        // advances page.
                        if ((data == null
                                || data.getData() == null
                                || data.getData().size() == 0) && page == 1) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            showItems(data);
                            updatePaging(data);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // A failed later page keeps the loaded rows and shows nothing.
                        if (page == 1) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void showItems(POADataEntity entity) {
        if (entity != null) {
            List<POAItemEntity> items = entity.getData();
            if (items != null) {
                // page still holds the number just requested because updatePaging runs after this,
                // so page 1 replaces the rows and any other page appends.
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addItems(items);
            }
        }
    }

    private void updatePaging(POADataEntity data) {
        // Guards against a null body on a page after the first, which reaches here from
        // handleResult.
        if (data == null) {
            return;
        }
        hasNextPage = data.isNextpage();
        page++;
        // Only the no-more-data case is signalled to the list view here.
        if (!hasNextPage) {
            listView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean saveTime) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (saveTime) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String str = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Seconds since the epoch, saved under a key of its own so this screen's time stays
        // separate.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_NO_ANSWER", lastRefreshTime);
        listView.setRefreshTime(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request of each kind; earlier ones were already overwritten in these
        // fields.
        cancelApiRequest(listRequest);
        cancelApiRequest(deleteRequest);
    }

    private String getMemberId() {
        // The value is cached once found; a null result, from a missing account or member id, is
        // looked up again on the next call.
        if (memberId != null) {
            return memberId;
        }

        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        return memberId;
    }

    private void deleteItem(final int pos) {
        // The faq id is read before the request. pos is kept final for the callback, so it must
        // still point at the same row when the response arrives.
        int id = items.get(pos).getFaqid();
        deleteRequest = CTMediaCloudRequest.getInstance().deletePOAFaq(getMemberId(), id + "", PlatformCommon.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((PlatformCommon) o);
                    }

                    public void handleResult(PlatformCommon data) {
                        onDeleted(data, pos);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
                    }
                });
    }

    private void onDeleted(PlatformCommon data, int pos) {
        // The server reports success with data equal to 1; any other value, or no body, shows the
        // delete error toast and leaves the list unchanged.
        if (data == null || data.getData() != 1) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
            return;
        }

        // Removes the entry by index from the list the adapter was built with, then asks the
        // adapter to redraw.
        items.remove(pos);
        adapter.notifyDataSetChanged();

        ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_delete_success));

    }
}
