/*
 * Shows a paged list of questions and answers that reloads from page 1 on pull-down and appends
 * further pages when the list is scrolled to the bottom. Each request goes through loadFaqList;
 * handleFaqPage either replaces or appends the adapter items, and updatePaging then advances
 * pageIndex and hasNextPage. The fields memberId, loggedIn, faqId and pageIndex are shared by
 * these steps. The title's right button opens the user's own Q&A screen, or asks the user to log
 * in first. A successful login of type POAMYQA, received through EventBus, opens that screen as
 * well.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.adapter.QaAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class POAAskBarActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {

    private TitleView titleView;

    private TextView rightTextView;

    private QaAdapter adapter;

    /**
     * The adapter is built on this list in initView, so initData must create it before initView
     * runs.
     */
    private List dataList;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    private LoadingView loadingView;

    /**
     * Held in seconds and saved under the key "PLATFORM_QA"; it is multiplied by 1000 before it is
     * formatted as a date.
     */
    private long lastRefreshTime;

    /**
     * The 1-based page to request next. A value of 1 makes the response replace the list instead
     * of being appended to it.
     */
    private int pageIndex = 1;

    private int pageSize = 20;

    /**
     * Starts as false, so a scroll load that fires before any page has arrived only stops the
     * refresh indicators.
     */
    private boolean hasNextPage;

    /**
     * Overwritten by checkLoggedIn's caller, by the login event, and by every item that
     * markOwnQuestions checks.
     */
    private boolean loggedIn;

    private OpenCmsClient cmsClient;

    /**
     * Taken from the "faqid" extra and used only once, to scroll to the matching item on the first
     * page-1 load; after that it is set to null.
     */
    private String faqId;

    /**
     * Set only by checkLoggedIn when the account has a non-empty member id; it is never cleared.
     */
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Calling this also fills memberId before the first page is marked.
        loggedIn = checkLoggedIn();
        faqId = getIntent().getStringExtra("faqid");
        dataList = new ArrayList();
        //订阅登录结果事件
        EventBus.getDefault().register(this, "toMyQaActivity", LoginAccountEntity.class);
    }

    /**
     * EventBus calls this by the method name registered in initData, so renaming it breaks
     * delivery. The screen opens only for the POAMYQA login that showLoginDialog starts.
     */
    public void toMyQaActivity(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            loggedIn = true;
            if (entity.loginType == LoginType.POAMYQA) {
                Intent intent = new Intent(this, POAMyQaActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.poa_ask_the_government);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightTextView = (TextView) findView(R.id.title_right);
        rightTextView.setText(R.string.mine);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        rightTextView.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Starts the same pull-down refresh as the first load, so a retry always reloads
                // page 1.
                refreshListView.doPullRefreshing(true, 50L);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_ask_bar);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        // More pages load when the list is scrolled to its end, through onPullUpToRefresh, and not
        // by pulling up.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        adapter = new QaAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Defaults to 0 if no refresh has been saved yet.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_QA", 0L);
        if (refreshListView != null) {
            String date = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            refreshListView.setLastUpdatedLabel(date);
        }
        // The only trigger for the first load; it reaches loadFaqList through onPullDownToRefresh.
        refreshListView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                // Reads the account again at click time instead of using the loggedIn field; this
                // also refreshes memberId.
                if (checkLoggedIn()) {
                    Intent intent = new Intent(this, POAMyQaActivity.class);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(this, 0);
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageIndex = 1;
        loadFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // When there are no more pages, both indicators are stopped and the footer is told that no
        // more data exists, so the scroll load stops asking.
        if (hasNextPage) {
            loadFaqList();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    private void loadFaqList() {
        loadingView.setVisibility(View.GONE);
        // Each call replaces cmsClient, so onDestroy cancels only the latest request.
        cmsClient = CTMediaCloudRequest.getInstance().requestPOAFaqList(0, null, null, 0, pageIndex, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(this) {
            @Override
            public void onSuccess(POADataEntity poaDataEntity) {
                finishRefreshing(true);
                // A null result on a later page is ignored and pageIndex is not advanced, so the
                // next scroll asks for the same page again.
                if (poaDataEntity == null && pageIndex == 1) {
                    loadingView.showNoData();
                } else if (poaDataEntity != null) {
                    handleFaqPage(poaDataEntity);
                    // This must run after handleFaqPage, because that method tests pageIndex == 1
                    // to choose between replacing and appending. Incrementing first would append
                    // page 1.
                    updatePaging(poaDataEntity);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                finishRefreshing(false);
                // A failed later page keeps the loaded items and shows nothing.
                if (pageIndex == 1) {
                    loadingView.showLoadFail();
                }
            }
        });
    }

    private void handleFaqPage(POADataEntity entity) {
        if (entity == null) return;
        List<POAItemEntity> itemList = entity.getData();
        // A missing item list leaves the adapter untouched, but the caller still advances the
        // paging.
        if (itemList == null) return;

        if (pageIndex == 1) {
            adapter.clear();
            adapter.addItemsToFront(markOwnQuestions(itemList));
            // Runs before faqId is cleared, so only the first page-1 load after opening scrolls to
            // the requested item.
            scrollToFaq(itemList);
            faqId = null;
        } else {
            adapter.addItems(markOwnQuestions(itemList));
        }
    }

    /**
     * Keeps hasAnswer only on items whose member id, as a string, equals memberId. For example,
     * with memberId "42", an item with id 42 keeps its flag and an item with id 7 gets false. The
     * items are changed in place and the same list is returned.
     */
    private List<POAItemEntity> markOwnQuestions(List<POAItemEntity> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            POAItemEntity poaItemEntity = itemList.get(i);
            if ((poaItemEntity.getMemberId() + "").equals(memberId)) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }
            poaItemEntity.setHasAnswer(poaItemEntity.isHasAnswer() && loggedIn);
            itemList.set(i, poaItemEntity);
        }
        return itemList;
    }

    /**
     * A linear search that selects the first item whose faqid matches. A null faqId stops the
     * search before any item is checked.
     */
    private void scrollToFaq(List<POAItemEntity> list) {
        int n = list.size();
        for (int i = 0; i < n; i++) {
            if (faqId == null) {
                break;
            } else {
                if (faqId.equals(list.get(i).getFaqid())) {
                    listView.setSelection(i);
                    break;
                }
            }
        }
    }

    private void updatePaging(POADataEntity entity) {
        hasNextPage = entity.isNextpage();
        // Advances even when there is no next page; hasNextPage alone stops further loads.
        pageIndex++;
        refreshListView.setHasMoreData(hasNextPage);
    }

    private void finishRefreshing(boolean saveTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // Only a successful response updates the stored refresh time.
        if (saveTime) saveRefreshTime();
    }

    private void saveRefreshTime() {
        String date = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(this).saveKey("PLATFORM_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops login events from reaching a destroyed activity.
        cancelApiRequest(cmsClient);
        //取消事件订阅
        EventBus.getDefault().unregister(this);
    }

    // get memberId, return true if loggedIn
    private boolean checkLoggedIn() {
        // This local variable hides the field, so the loggedIn field is not changed here.
        boolean loggedIn;
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            memberId = accountEntity.getMemberid();
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        return loggedIn;
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Passing POAMYQA makes the resulting login event open the user's Q&A screen in
                // toMyQaActivity.
                ActivityUtils.startLoginActivity(POAAskBarActivity.this, LoginType.POAMYQA);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
