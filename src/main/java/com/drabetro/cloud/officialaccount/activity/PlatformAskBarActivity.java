/*
 * Shows a paged list of platform questions and answers with pull-down refresh and scroll-to-load,
 * plus a "mine" title button that leads to the member's own questions. afterViewInit starts a pull
 * refresh, and both pull callbacks call loadQaList. Its reply passes through showQaList, which
 * replaces the rows on page 1 and appends otherwise, and then updatePaging, which advances page
 * and sets hasMore. A logged-out tap on the title button opens a login dialog. The login result
 * comes back as a LoginAccountEntity EventBus event to toMyQaActivity, which opens the
 * my-questions screen for the PLATFORMMYQA login type. An optional faqid extra selects that
 * question on the first page load.
 */
package com.drabetro.cloud.officialaccount.activity;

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
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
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

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class PlatformAskBarActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private TitleView titleView;
    private PlatformQaAdapter adapter;
    /**
     * Raw list given to the adapter at construction; rows are then changed through adapter.clear,
     * addItemsToFront and addItems.
     */
    private List qaList;

    private long refreshTime;
    private int page = 1;
    private int pageSize = 20;
    /**
     * False until a reply reports a next page, so a scroll-load before any reply only closes the
     * indicators.
     */
    private boolean hasMore;
    private LoadingView loadingView;
    private OpenCmsClient request;
    /**
     * Taken from the faqid extra. It is used on the first page-1 load to select the matching row
     * and then set to null.
     */
    private String faqId;
    /**
     * Written by initData, the login event and markOwnQuestions. onClick calls isLoggedIn() again
     * instead of reading this field.
     */
    private boolean loggedIn;
    /**
     * Set only by isLoggedIn when the stored account has a non-empty memberid; it stays null
     * otherwise.
     */
    private String memberId;
    private ListView listViewRoll;
    private TextView titleRightView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Besides the flag, this call fills memberId, which markOwnQuestions compares against.
        loggedIn = isLoggedIn();
        faqId = getIntent().getStringExtra("faqid");
        qaList = new ArrayList();
        // Subscribes the method named toMyQaActivity to LoginAccountEntity events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this, "toMyQaActivity", LoginAccountEntity.class);
    }

    public void toMyQaActivity(LoginAccountEntity entity) {
        // Only successful logins count. Any login type sets loggedIn, but navigation happens only
        // for PLATFORMMYQA, the type that showLoginDialog passes.
        if (entity.isSuccess) {
            loggedIn = true;
            if (entity.loginType == LoginType.PLATFORMMYQA) {
                startActivity(new Intent(PlatformAskBarActivity.this, PlatformMyQaActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.platform_ask_bar_label);
        titleView.setRightTextViewVisibility(View.VISIBLE);

        titleRightView = (TextView) findView(R.id.title_right);
        titleRightView.setText(R.string.mine);
        titleRightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        titleRightView.setOnClickListener(this);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry replays the same programmatic pull refresh used for the first load.
                listView.doPullRefreshing(true, 50);
            }
        });
        listView = (PullToRefreshListView) findView(R.id.lv_platform_ask_bar);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        // More rows load when the list is scrolled to the end, not by pulling up.
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        // The inner ListView holds the adapter and is used by scrollToFaq to select a row.
        listViewRoll = listView.getRefreshableView();
        adapter = new PlatformQaAdapter(this, qaList);
        listViewRoll.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        refreshTime = XmlUtils.getInstance(PlatformAskBarActivity.this).getKeyLongValue("PLATFORM_QA", 0);
        if (listView != null) {
            // The saved time is in seconds and is converted to milliseconds for formatting.
            String refreshTimeString = TimerUtils.formatFreshDateTime(refreshTime * 1000l);
            listView.setLastUpdatedLabel(refreshTimeString);
        }
        // Starts the first load through the pull-refresh path.
        listView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_right:
                // Checks the stored account again, which also refreshes memberId, before opening
                // the screen or asking for login.
                if (isLoggedIn()) {
                    startActivity(new Intent(PlatformAskBarActivity.this, PlatformMyQaActivity.class));
                    AnimationUtil.setActivityAnimation(this, 0);
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        loadQaList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no next page, both indicators are closed so the footer does not keep spinning.
        if (hasMore) {
            loadQaList();
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    private void loadQaList() {
        loadingView.setVisibility(View.GONE);
        // Only page and pageSize change between calls. The reply is handled by showQaList followed
        // by updatePaging.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(null, null, null, 0, page, pageSize, PlatformAskBarEntity.class,
                new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleQaResult((PlatformAskBarEntity) o);
                    }

                    public void handleQaResult(PlatformAskBarEntity platformAskBarEntity) {
                        PlatformAskBarActivity.this.finishRefresh(true);
                        // The no-data view appears only for a null reply on page 1. A null reply
                        // on a later page still goes through updatePaging, which sets hasMore to
                        // false and advances page.
                        if (platformAskBarEntity == null && page == 1) {
                            loadingView.showNoData();
                        } else {
                            showQaList(platformAskBarEntity);
                            // Must follow showQaList, which checks page == 1 before page is
                            // incremented.
                            updatePaging(platformAskBarEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        finishRefresh(false);
                        // A failure on a later page leaves the rows in place and only stops the
                        // indicators.
                        if (page == 1)
                            loadingView.showLoadFail();
                    }
                });
    }

    private void showQaList(PlatformAskBarEntity qaEntity) {
        if (qaEntity != null) {
            ArrayList<PlatformQAEntity> itemList = qaEntity.getData();
            if (itemList != null) {
                if (page == 1) {
                    // Page 1 replaces all rows. The requested question is selected, then faqId is
                    // cleared so later refreshes don't jump to it again.
                    adapter.clear();
                    adapter.addItemsToFront(markOwnQuestions(itemList));
                    scrollToFaq(itemList);
                    faqId = null;
                } else {
                    adapter.addItems(markOwnQuestions(itemList));
                }
            }
        }
    }

    // Keeps the answered state only on questions asked by the current member
    private ArrayList<PlatformQAEntity> markOwnQuestions(ArrayList<PlatformQAEntity> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            PlatformQAEntity platformQAEntity = itemList.get(i);
            // When logged out, memberId is null and equals returns false, so every hasAnswer flag
            // becomes false.
            if (platformQAEntity.getMemberId().equals(memberId)) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }
            platformQAEntity.setHasAnswer(platformQAEntity.isHasAnswer() && loggedIn);
            itemList.set(i, platformQAEntity);
        }
        return itemList;
    }

    private void scrollToFaq(ArrayList<PlatformQAEntity> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // The index in this list is used as the ListView position. They line up because the
            // adapter was just cleared and this list was put at its front.
            if (faqId != null && faqId.equals(list.get(i).getFaqid())) {
                listViewRoll.setSelection(i);
                break;
            }
        }
    }

    private void updatePaging(PlatformAskBarEntity qaEntity) {
        hasMore = qaEntity != null && qaEntity.isNextpage();
        // Advances after every successful reply. For example, a page-1 reply without a next page
        // leaves page 2 and hasMore false, so onPullUpToRefresh sends no request.
        page++;
        listView.setHasMoreData(hasMore);
    }

    private void finishRefresh(boolean isSetTime) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String refreshTimeString = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        refreshTime = System.currentTimeMillis() / 1000L;
        // Stored in seconds, matching the read in afterViewInit.
        XmlUtils.getInstance(PlatformAskBarActivity.this).saveKey("PLATFORM_QA", refreshTime);
        listView.setLastUpdatedLabel(refreshTimeString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        // Unregistering here stops login events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private boolean isLoggedIn() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(PlatformAskBarActivity.this);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            memberId = accountEntity.getMemberid();
            return true;
        }
        return false;
    }

    private void showLoginDialog() {
        DialogUtils dialog = DialogUtils.getInstance(PlatformAskBarActivity.this);
        dialog.createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                // Login is started with PLATFORMMYQA, so a successful login comes back to
                // toMyQaActivity and opens the my-questions screen.
                ActivityUtils.startLoginActivity(PlatformAskBarActivity.this, LoginType.PLATFORMMYQA);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }
}
