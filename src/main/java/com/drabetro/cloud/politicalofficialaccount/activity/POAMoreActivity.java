/*
 * Shows a two-pane subscription screen: a left list of areas loaded from the server, with a local
 * "recommend" entry inserted at index 0, and a right pull-to-refresh list of accounts that can be
 * subscribed to or unsubscribed from. Startup runs afterViewInit, which calls loadPlatformTypes;
 * its success path goes through showPlatformTypes, which requests the first page of accounts with
 * loadSubscribeList. That request reads the shared fields pageNum, areaId, subscribeType and
 * keyword, which area switches, pull-down refresh and the search callbacks reset before reloading.
 * Entering the platform needs a non-empty memberId; otherwise a login dialog opens, and the
 * EventBus "afterLogin" callback resumes after a login of type POAENTERPLATFORM.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.adapter.PlatformTypeAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.adapter.PlatformMoreAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One onItemClick handles both the area list and the account list, telling them apart by the
 * parent view id.
 */
public class POAMoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, IOSSearchView.SearchViewListener, PlatformMoreAdapter.OnStateClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * Despite its name, this overlay tracks loading of the account list (loadSubscribeList); its
     * isLoading state is the guard that stops duplicate account requests.
     */
    private LoadingView platformTypeLoadingView;
    /**
     * Overlay for the area list request; its isLoading state keeps loadPlatformTypes from running
     * twice at once.
     */
    private LoadingView loadingView;
    private OfficialAccountTitleView titleView;
    private ListView platformTypeListView;
    private ListView contentListView;
    private PlatformTypeAdapter platformTypeAdapter;
    private List<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    /**
     * Kept so the request can be cancelled in onDestroy.
     */
    private OpenCmsClient areaListRequest;
    /**
     * Kept so an in-flight account request can be cancelled when the area changes, a search
     * starts, or the activity is destroyed.
     */
    private OpenCmsClient subscribeListRequest;
    private PullToRefreshListView contentRefreshView;
    private PlatformMoreAdapter contentAdapter;
    /**
     * 列表数据集合
     */
    private List<POADetailEntity> poaList;
    /**
     * Empty or null means not logged in (see checkLogin); re-read from AccountUtils after a
     * POAENTERPLATFORM login.
     */
    private String memberId;
    /**
     * 地区id
     */
    private String areaId;
    /**
     * 关键词
     */
    private String keyword;

    /**
     * 页码
     */
    private int pageNum = 1;
    /**
     * 单次加载数量
     */
    private int pageSize = 20;
    /**
     * 是否已无更多数据
     */
    private boolean noMoreData;
    /**
     * Next page number for the normal, non-search list; copied from pageNum after browsing loads
     * and restored in onSearchCancel, so paging resumes where browsing stopped.
     */
    private int savedPageNum = 1;
    /**
     * Stored in seconds, persisted under the key "PLATFORM_SUBSCRIPT_MORE" and multiplied by 1000
     * again when formatted.
     */
    private long lastRefreshTime;
    /**
     * 订阅类型参数：推荐为"1"，其他地区为"0"
     */
    private String subscribeType = "1";
    private IOSSearchView searchView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // When not logged in, checkLogin shows the login dialog instead, and afterLogin
                // calls enterPlatform once login succeeds.
                if (checkLogin()) {
                    enterPlatform();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进入平台
     */
    private void enterPlatform() {
        // Stays empty when there is no splash entity or domain, so the link then starts with
        // "/government/index".
        String url = "";
        if (AppData.getInstance().getSplashStartEntity(this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if (config.getDomain() != null) {
                url = config.getDomain().getWapurl();
            }
        }
        // The site id is the fixed value "10001"; memberId is appended as it stands.
        StringBuffer sb = new StringBuffer(url).append("/government/index?siteid=").append("10001").append("&device_id=").append(DeviceUtils.getDeviceId(this)).append("&memberid=").append(memberId);
        Intent intent = new Intent(this, LinkActivity.class);
        intent.putExtra("url", sb.toString());
        intent.putExtra("title", getResources().getString(R.string.enter_platform));
        intent.putExtra("isShareVisi", false);
        intent.putExtra("isCountIntegarl", false);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    /**
     * 加载地区列表
     */
    private void loadPlatformTypes() {
        // Skips the request while one is already running, so a retry tap cannot start a second
        // one.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        areaListRequest = CTMediaCloudRequest.getInstance().requestPOAAreaList(PlatformTypeListEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handlePlatformTypes((PlatformTypeListEntity) o);
            }

            // A null or empty area list shows the no-data state and never starts the account
            // request.
            public void handlePlatformTypes(PlatformTypeListEntity entity) {
                if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                    showPlatformTypes(entity.getList());
                    loadingView.hideLoading();
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platformTypes = new ArrayList<>();
        //获取memberId
        memberId = AccountUtils.getMemberId(this);
        //注册登录监听
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        poaList = new ArrayList<>();
    }

    /**
     * Mutates the server list by inserting the recommend entry at index 0, which is why
     * switchPlatformType treats position 0 as recommend. The first account load then runs with
     * areaId still null and subscribeType "1".
     */
    private void showPlatformTypes(ArrayList<PlatformTypeListEntity.PlatformTypeEntity> list) {
        PlatformTypeListEntity typeListEntity = new PlatformTypeListEntity();
        list.add(0, typeListEntity.new PlatformTypeEntity("1", getString(R.string.platform_recommed)));
        platformTypeAdapter.addItems(list);
        loadSubscribeList();
    }

    /**
     * 加载列表数据
     */
    private void loadSubscribeList() {
        // Callers that cancel a request (switchPlatformType, onSearch) call hideLoading first so
        // this guard does not skip the new request.
        if (platformTypeLoadingView.isLoading()) {
            return;
        }
        platformTypeLoadingView.showLoading();
        // During a search the area filter is sent empty, so only keyword and subscribeType narrow
        // the results.
        String area = searchView.isSearching() ? "" : areaId;
        subscribeListRequest = CTMediaCloudRequest.getInstance().requestPOASubscribeList(memberId, pageNum, pageSize, area, subscribeType, keyword, POAListEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handlePoaList((POAListEntity) o);
            }

            public void handlePoaList(POAListEntity poaListEntity) {
                // Refresh indicators are closed on every response; the update time is saved only
                // when a response arrives, not on failure.
                finishRefresh(true);
                // A null or empty page shows the no-data overlay and skips handlePoaList, so
                // pageNum is not advanced.
                if (poaListEntity != null && poaListEntity.getData() != null && poaListEntity.getData().size() > 0) {
                    platformTypeLoadingView.hideLoading();
                    POAMoreActivity.this.handlePoaList(poaListEntity);
                } else {
                    platformTypeLoadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh(false);
                platformTypeLoadingView.showLoadFail();
                ToastUtils.show(POAMoreActivity.this, getString(R.string.load_fail));
            }
        });
    }

    /**
     * isSetTime is false on failure so the label keeps the time of the last successful load.
     */
    private void finishRefresh(boolean isSetTime) {
        contentRefreshView.onPullDownRefreshComplete();
        contentRefreshView.onPullUpRefreshComplete();
        if (isSetTime) saveRefreshTime();
    }

    private void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Converted to whole seconds; for example 12345678 ms is stored as 12345.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        //记录刷新时间到本地
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastRefreshTime);
        //更新lv的刷新时间
        contentRefreshView.setLastUpdatedLabel(text);
    }

    /**
     * pageNum advances only after a successful page: a first load with pageNum 1 clears poaList,
     * appends up to pageSize (20) items and leaves pageNum at 2 for the next scroll load. Has-more
     * is first set to true and then turned off when the response reports no next page, which also
     * sets noMoreData so onPullUpToRefresh stops requesting.
     */
    private void handlePoaList(POAListEntity entity) {
        if (entity != null) {
            List<POADetailEntity> list = entity.getData();
            if (list != null) {
                if (pageNum == 1) poaList.clear();
                pageNum++;//请求成功后再自加
                poaList.addAll(list);
                contentAdapter.notifyDataSetChanged();
                noMoreData = false;
                contentRefreshView.setHasMoreData(true);
                // Search results never touch savedPageNum, keeping the browsing position for
                // onSearchCancel.
                if (!searchView.isSearching()) savedPageNum = pageNum;
            }
            if (!entity.isNextpage()) {
                contentRefreshView.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    @Override
    protected void initView() {
        platformTypeLoadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView = (LoadingView) findView(R.id.loading_view);
        platformTypeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.subscribe_more_poa));
        titleView.setRightText(getResources().getString(R.string.enter_platform), this);
        platformTypeListView = (ListView) findView(R.id.lv_platform_type);
        platformTypeListView.setOnItemClickListener(this);
        platformTypeAdapter = new PlatformTypeAdapter(this, platformTypes);
        platformTypeListView.setAdapter(platformTypeAdapter);
        contentRefreshView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        contentRefreshView.setPullRefreshEnabled(true);
        // Pull-up loading is off and scroll loading is on for the account list.
        contentRefreshView.setPullLoadEnabled(false);
        contentRefreshView.setScrollLoadEnabled(true);
        contentRefreshView.setOnRefreshListener(this);
        contentListView = contentRefreshView.getRefreshableView();
        // The same listener as the area list; onItemClick uses the parent id to choose between
        // switching area and opening the detail screen.
        contentListView.setOnItemClickListener(this);
        contentAdapter = new PlatformMoreAdapter(this, poaList);
        contentAdapter.setOnStateClickListener(this);
        contentListView.setAdapter(contentAdapter);
        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        // The search view works on the same list view and adapter as normal browsing.
        searchView.bindListView(contentListView, contentAdapter);

        // Header and footer backgrounds are set to white to match the loading overlays.
        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        // Retry on the account overlay repeats loadSubscribeList with the current page, area and
        // keyword.
        platformTypeLoadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadSubscribeList();
            }
        });
        // Retry on the area overlay reloads areas, which in turn reloads the account list on
        // success.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPlatformTypes();
            }
        });
        // Defaults to 0 when no refresh has been saved yet; the label is then formatted from 0 ms.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0L);
        if (null != contentRefreshView) {
            String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            contentRefreshView.setLastUpdatedLabel(text);
        }
        loadPlatformTypes();
    }

    /**
     * 订阅
     */
    private void subscribe(final int position) {
        // The entity is captured before the request so the callback updates that same object;
        // updateItem then finds it again by indexOf, because the list may have been cleared or
        // reloaded meanwhile.
        final POADetailEntity poaDetailEntity = poaList.get(position);
        CTMediaCloudRequest.getInstance().subscribePOA(memberId, poaDetailEntity.getAccountId(), PlatformCommon.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handleSubscribeSuccess((PlatformCommon) o);
            }

            public void handleSubscribeSuccess(PlatformCommon platformCommon) {
                // Count and flag are changed locally without refetching the account.
                poaDetailEntity.setSubscribeNum(poaDetailEntity.getSubscribeNum() + 1);
                poaDetailEntity.setIssubscribed(1);
                updateItem(position, poaDetailEntity);
                showToast(R.string.attention_success);
            }

            @Override
            public void onFailure(String errStr) {
                showToast(R.string.attention_fail);
            }
        });
    }

    /**
     * 取消订阅
     */
    private void unsubscribe(final int position) {
        final POADetailEntity poaDetailEntity = poaList.get(position);
        CTMediaCloudRequest.getInstance().unsubscribePOA(memberId, poaDetailEntity.getAccountId(), PlatformCommon.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handleUnsubscribeSuccess((PlatformCommon) o);
            }

            public void handleUnsubscribeSuccess(PlatformCommon platformCommon) {
                poaDetailEntity.setIssubscribed(0);
                poaDetailEntity.setSubscribeNum(poaDetailEntity.getSubscribeNum() - 1);
                updateItem(position, poaDetailEntity);
                showToast(R.string.attention_cancel_success);
            }

            @Override
            public void onFailure(String errStr) {
                showToast(R.string.attention_cancel_fail);
            }
        });
    }

    /**
     * If the entity is no longer in poaList (for example after an area switch cleared it), indexOf
     * returns -1 and nothing is redrawn.
     */
    private void updateItem(int position, POADetailEntity poaDetailEntity) {
        int index = poaList.indexOf(poaDetailEntity);
        if (index < 0) return;
        poaList.set(index, poaDetailEntity);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The area list id switches area; any other parent is the account list, whose item opens
        // the detail screen with its account id.
        switch (parent.getId()) {
            case R.id.lv_platform_type:
                switchPlatformType(position);
                break;
            default:
                Intent intent = new Intent(this, POADetailActivity.class);
                intent.putExtra("accountid", contentAdapter.getItem(position).getAccountId());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    /**
     * 切换平台类型
     */
    private void switchPlatformType(int position) {
        //设置当前选中条目
        platformTypeAdapter.setHighlightPosition(position);
        // 恢复分页、 清理上一页数据
        poaList.clear();
        // Old items are cleared and redrawn before the new request so the previous area's accounts
        // vanish at once.
        contentAdapter.notifyDataSetChanged();
        pageNum = 1;
        keyword = "";
        // Switching area also drops any keyword, so the new list is unfiltered.
        areaId = platformTypeAdapter.getItem(position).getArea_id();
        //第一项（推荐）与其他地区使用不同的订阅类型
        if (position == 0) {
            subscribeType = "1";
        } else {
            subscribeType = "0";
        }
        // Closes any running pull-down or scroll-load indicator before the new area loads.
        contentRefreshView.onPullDownRefreshComplete();
        contentRefreshView.onPullUpRefreshComplete();
        //每次点击地区时，取消上次未完成的
        cancelApiRequest(subscribeListRequest);
        // Cancelling leaves the overlay in its loading state; hiding it resets the isLoading guard
        // in loadSubscribeList.
        platformTypeLoadingView.hideLoading();
        loadSubscribeList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Pull-down always restarts at page 1; outside search it also clears the keyword and
        // savedPageNum, while during a search the keyword is kept so the search is rerun.
        pageNum = 1;
        if (!searchView.isSearching()) {
            savedPageNum = pageNum;
            keyword = "";
        }
        loadSubscribeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no more data, only the indicators are closed and the list stays marked as finished,
        // without any request.
        if (noMoreData) {
            contentRefreshView.onPullDownRefreshComplete();
            contentRefreshView.onPullUpRefreshComplete();
            contentRefreshView.setHasMoreData(false);
        } else {
            loadSubscribeList();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and cancelling keeps EventBus events and request callbacks from reaching a
        // destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelApiRequest(areaListRequest);
        cancelApiRequest(subscribeListRequest);
    }

    @Override
    public void onSearchCancel() {
        if (searchView.getPreList().size() > 0) platformTypeLoadingView.hideLoading();
        // No request is made here; restoring savedPageNum only makes the next scroll load continue
        // the browsing list.
        pageNum = savedPageNum;
        keyword = "";
        // Brings back the area list that onSearchFocus hid.
        platformTypeListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearch(String keyWord) {
        // Any running account request is cancelled and the guard reset, then the search starts at
        // page 1 with the new keyword.
        cancelApiRequest(subscribeListRequest);
        platformTypeLoadingView.hideLoading();
        pageNum = 1;
        keyword = keyWord;
        contentAdapter.setSearchMode(true);
        loadSubscribeList();
    }

    @Override
    public void onSearchFocus() {
        platformTypeListView.setVisibility(View.GONE);
    }

    @Override
    public void onStateClick(int position, POADetailEntity entity) {
        // An issubscribed of 0 subscribes; any other value unsubscribes.
        if (entity.getIssubscribed() == 0) {
            subscribe(position);
        } else {
            unsubscribe(position);
        }
    }

    /**
     * 检查是否已登录，未登录时弹出登录提示
     */
    protected boolean checkLogin() {
        // Logged in means memberId is non-empty. The dialog's positive button opens login with
        // type POAENTERPLATFORM, the same type afterLogin checks to continue.
        boolean isLogin = !StringUtils.isEmpty(memberId);
        if (!isLogin) {
            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    ActivityUtils.startLoginActivity(activity, LoginType.POAENTERPLATFORM);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        }
        return isLogin;
    }

    /**
     * Called through EventBus by the method name registered in initData. Only a successful
     * POAENTERPLATFORM login refreshes memberId and enters the platform; other login types leave
     * memberId unchanged.
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            if (entity.loginType == LoginType.POAENTERPLATFORM) {
                memberId = AccountUtils.getMemberId(this);
                enterPlatform();
            }
        }
    }

}
