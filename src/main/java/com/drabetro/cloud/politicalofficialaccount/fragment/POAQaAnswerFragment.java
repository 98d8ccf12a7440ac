/*
 * Shows the current member's Q&A entries for one account, or a login prompt when the fragment was
 * opened as logged out. The login state comes from the arguments. updateLoginView uses it to
 * choose between the prompt and a load, and onLoginSuccess can set it to true. For a load, a
 * pull-down sets page to 1 and loadPage requests that page with accountId and the cached member
 * id. showItems then replaces or appends rows, and updatePaging records hasNextPage and advances
 * page. When not logged in, markAnswered clears every item's answered flag before display.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.adapter.QaAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class POAQaAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private ListView listView;
    private LoadingView loadingView;
    private PullToRefreshListView refreshView;
    private QaAdapter adapter;
    private RelativeLayout loginHintLayout;
    private TextView loginButton;
    private int page = 1;
    private int pageSize = 20;

    private long lastRefreshTime;
    private List items;
    private boolean hasNextPage;
    private OpenCmsClient request;
    private String memberId;
    private int accountId;
    /**
     * Decides whether loads run at all and whether answered flags are shown; set from the isLogin
     * argument and by onLoginSuccess.
     */
    private boolean isLoggedIn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("accountid");
        }
        // Missing arguments count as logged in, but arguments without isLogin count as logged out,
        // since getBoolean defaults to false; for example, a bundle holding only accountid shows
        // the login prompt.
        if (bundle != null && !bundle.getBoolean("isLogin")) {
            isLoggedIn = false;
        } else {
            isLoggedIn = true;
        }
        items = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        // The fragment's own onClick handles the login button.
        loginButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry goes through updateLoginView, so it reloads only when logged in and
                // otherwise shows the prompt again.
                updateLoginView();
            }
        });
        refreshView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        listView = refreshView.getRefreshableView();
        // Rows are separated by a 5dp divider in the given colour instead of the default one.
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        adapter = new QaAdapter(currentActivity, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        //设置上次刷新时间
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_MY_QA", 0L);
        if (refreshView != null) {
            String str = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(str);
        }

        // Runs after the saved refresh time is shown, so the label is set before any load starts.
        updateLoginView();
    }

    private void updateLoginView() {
        if (isLoggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            // Starts a pull-down refresh, which loads the first page.
            refreshView.doPullRefreshing(true, 50);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after login completes. It marks the user as logged in, hides the prompt and reloads.
     */
    public void onLoginSuccess() {
        isLoggedIn = true;
        loginHintLayout.setVisibility(View.GONE);
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.platform_login_in:
                // isLoggedIn does not change here; onLoginSuccess sets it.
                ActivityUtils.startLoginActivity(currentActivity, LoginType.POAHOMEMYQA);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            loadPage();
        } else {
            // With no next page, no request will call finishRefresh, so both indicators are closed
            // here.
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    private void loadPage() {
        loadingView.setVisibility(View.GONE);
        request = CTMediaCloudRequest.getInstance().requestPOAFaqList(
                accountId, getMemberId(), null, 1, page, pageSize, POADataEntity.class, new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((POADataEntity) o);
                    }

                    public void handleResult(POADataEntity data) {
                        finishRefresh(true);
                        // Only an empty first page shows the no-data view; a null or empty later
                        // page still goes to showItems, which skips it, and to updatePaging.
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
                        // A first-page failure replaces the list with the retry view; a later
                        // failure keeps the loaded rows and shows a toast.
                        if (page == 1) {
                            loadingView.showLoadFail();
                        } else {
                            ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                        }
                    }
                });
    }

    private void showItems(POADataEntity entity) {
        if (entity != null) {
            List<POAItemEntity> items = entity.getData();
            if (items != null) {
                // page still holds the requested number because updatePaging runs after this, so
                // only the first page clears the adapter.
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addItems(markAnswered(items));
            }
        }
    }

    /**
     * Each item keeps its answered flag only if it already had one and isLoggedIn is true; when
     * isLoggedIn is false, every flag becomes false. The list is changed in place and returned.
     */
    private List<POAItemEntity> markAnswered(List<POAItemEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            POAItemEntity item = items.get(i);

            //标记为未登录也不显示已回答
            item.setHasAnswer(item.isHasAnswer() && isLoggedIn ? true : false);
            items.set(i, item);
        }
        return items;
    }

    private void updatePaging(POADataEntity data) {
        // A null body counts as no next page, yet page still advances: a null response for page 3
        // sets hasNextPage to false, page becomes 4 and the footer shows no more data.
        hasNextPage = data != null && data.isNextpage();
        page++;
        refreshView.setHasMoreData(hasNextPage);
    }

    private void finishRefresh(boolean saveTime) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (saveTime) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String str = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // Saved in seconds under this screen's key; afterViewInit reads it back and multiplies it
        // by 1000.
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        refreshView.setLastUpdatedLabel(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent list request, because each loadPage replaces this field.
        cancelApiRequest(request);
    }

    private String getMemberId() {
        // Cached once found; if no account or member id is stored, null is returned and the lookup
        // runs again on the next call.
        if (memberId != null) {
            return memberId;
        }

        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        return memberId;
    }
}
