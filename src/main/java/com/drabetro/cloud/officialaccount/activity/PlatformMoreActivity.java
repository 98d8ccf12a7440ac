/*
 * Shows a category list beside a pull-to-refresh list of accounts, with keyword search,
 * subscribe/unsubscribe toggling per row and a login-gated "enter platform" web page.
 * afterViewInit starts loadPlatformTypes; its success handler calls setPlatformTypes, which
 * prepends a local recommended entry and triggers the first loadPlatformList, whose pages are
 * merged by onPlatformListLoaded. Every list request reads the shared fields pageNo, areaId,
 * listType and searchKeyword, so category selection, pull-down refresh, search and search cancel
 * each reset them before loading. Login results arrive through EventBus, registered in initData
 * and unregistered in onDestroy.
 */
package com.drabetro.cloud.officialaccount.activity;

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
import com.drabetro.cloud.officialaccount.adapter.PlatformMoreAdapter;
import com.drabetro.cloud.officialaccount.adapter.PlatformTypeAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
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

public class PlatformMoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PlatformMoreAdapter.OnStateClickListener,
        IOSSearchView.SearchViewListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private OfficialAccountTitleView titleView;
    private LoadingView platformTypeLoadingView;
    private LoadingView loadingView;
    private ListView platformTypeListView;
    private PlatformTypeAdapter platformTypeAdapter;
    private PullToRefreshListView refreshListView;
    private ListView platformContentListView;
    private PlatformMoreAdapter platformDetailAdapter;
    private List<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    private List<PlatformDetailEntity> platformDetails;
    /**
     * Member id of the logged-in user; empty means not logged in for checkLoginOrPrompt, and it is
     * re-read in initData and after a login event.
     */
    private String memberId;
    /**
     * Next page to request: reset to 1 for a new category, search or pull-down, and incremented
     * after each page that has a data list.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private String areaId;
    /**
     * "1" while the first (recommended) category is selected and "0" for any other, set in
     * selectPlatformType.
     */
    private String listType = "1";
    private OpenCmsClient typeRequest;
    private OpenCmsClient subscribeRequest;
    private IOSSearchView searchView;
    /**
     * Set once the server reports no next page; pull-up then only closes the indicators instead of
     * requesting.
     */
    private boolean noMoreData;
    /**
     * Page counter of the non-search list, updated only outside search so onSearchCancel can
     * restore the browsing position.
     */
    private int savedPageNo = 1;
    /**
     * Last refresh time in seconds, persisted under "PLATFORM_SUBSCRIPT_MORE".
     */
    private long lastUpdateTime;
    private String searchKeyword;


    /**
     * Called by EventBus through the registration in initData; only successful logins of type
     * OAENTERPLATFORM, the type started by checkLoginOrPrompt, continue, and the member id is
     * re-read first so the opened URL carries it.
     */
    public void afterLogin(LoginAccountEntity accountEntity) {
        if (accountEntity.isSuccess && accountEntity.loginType == LoginType.OAENTERPLATFORM) {
            memberId = AccountUtils.getMemberId(this);
            openEnterPlatform();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                if (checkLoginOrPrompt()) {
                    openEnterPlatform();
                }
                break;
        }
    }

    /**
     * The base URL is the wapurl of the splash config's domain, or empty when the splash entity or
     * domain is missing; path and query with site id, device id and member id are appended, and
     * the page opens in LinkActivity with sharing and integral counting off.
     */
    private void openEnterPlatform() {
        String url = "";
        if (AppData.getInstance().getSplashStartEntity(this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if (config.getDomain() != null) {
                url = config.getDomain().getWapurl();
            }
        }
        StringBuffer sb = new StringBuffer(url);
        sb.append("/media/index?siteid=")
                .append("10001")
                .append("&device_id=")
                .append(DeviceUtils.getDeviceId(this))
                .append("&memberid=")
                .append(memberId);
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
     * The loading view doubles as a guard: while it shows loading, a second call (such as a retry
     * tap) is ignored, so only one category request runs at a time.
     */
    private void loadPlatformTypes() {
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            typeRequest = CTMediaCloudRequest.getInstance()
                    .requestOAAreaList(PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(this) {
                        @Override
                        public void onSuccess(PlatformTypeListEntity platformTypeListEntity) {
                            // A null or empty category list shows the no-data state, and accounts
                            // are then never requested.
                            if (platformTypeListEntity == null || platformTypeListEntity.getList() == null || platformTypeListEntity.getList().size() <= 0) {
                                loadingView.showNoData();
                                return;
                            }
                            // Accounts are only loaded from here, so the account list always waits
                            // for the categories.
                            setPlatformTypes(platformTypeListEntity.getList());
                            loadingView.hideLoading();
                        }

                        @Override
                        public void onFailure(String errStr) {
                            loadingView.showLoadFail();
                        }

                    });
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        platformTypes = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        // The string must match the handler method's name; renaming afterLogin without changing it
        // stops login events from arriving.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        platformDetails = new ArrayList<>();
    }

    /**
     * @param areas 栏目
     */
    private void setPlatformTypes(ArrayList<PlatformTypeListEntity.PlatformTypeEntity> areas) {
        PlatformTypeListEntity typeListEntity = new PlatformTypeListEntity();
        areas.add(0, typeListEntity.new PlatformTypeEntity("1", getString(R.string.platform_recommed)));
        platformTypeAdapter.setItems(this, areas);
        loadPlatformList();
    }

    /**
     * Guarded by platformTypeLoadingView like loadPlatformTypes; during search the area is sent as
     * an empty string so results are not limited to the selected category, and searchKeyword is
     * null until first set and empty after a reset.
     */
    private void loadPlatformList() {
        if (!platformTypeLoadingView.isLoading()) {
            platformTypeLoadingView.showLoading();
            String areaValue = searchView.isSearching() ? "" : areaId;
            subscribeRequest = CTMediaCloudRequest.getInstance()
                    .requestOASubscribeList(memberId, pageNo, pageSize, areaValue, listType, searchKeyword, PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(this) {
                        @Override
                        public void onSuccess(PlatformListEntity platformListEntity) {
                            // Refresh indicators close on both outcomes, but the refresh time is
                            // only updated on success.
                            finishRefresh(true);
                            // A null or empty page shows the no-data state and leaves pageNo and
                            // noMoreData unchanged.
                            if (platformListEntity == null || platformListEntity.getData() == null || platformListEntity.getData().size() <= 0) {
                                platformTypeLoadingView.showNoData();
                                return;
                            }
                            platformTypeLoadingView.hideLoading();
                            onPlatformListLoaded(platformListEntity);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            finishRefresh(false);
                            platformTypeLoadingView.showLoadFail();
                            ToastUtils.show(PlatformMoreActivity.this, getString(R.string.load_fail));
                        }

                    });
        }
    }

    private void finishRefresh(boolean isSetTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSetTime) {
            updateRefreshTime();
        }
    }

    /**
     * Stores seconds (milliseconds / 1000) while the label is formatted from milliseconds;
     * afterViewInit multiplies by 1000 to restore the label.
     */
    private void updateRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        refreshListView.setLastUpdatedLabel(text);
    }

    /**
     * Page 1 replaces the list, later pages append; for example with pageNo 1 the list is cleared,
     * 20 items are added and pageNo becomes 2, so the next scroll load asks for page 2.
     */
    private void onPlatformListLoaded(PlatformListEntity entity) {
        if (entity == null) {
            return;
        }
        ArrayList<PlatformDetailEntity> listEntities = entity.getData();
        if (listEntities != null) {
            if (pageNo == 1) {
                platformDetails.clear();
            }
            pageNo++;
            platformDetails.addAll(listEntities);
            platformDetailAdapter.notifyDataSetChanged();
            // Each page with data first re-enables loading more; the isNextpage check below then
            // turns it off again for the last page.
            noMoreData = false;
            refreshListView.setHasMoreData(true);
            if (!searchView.isSearching()) {
                savedPageNo = pageNo;
            }
        }
        if (!entity.isNextpage()) {
            refreshListView.setHasMoreData(false);
            noMoreData = true;
        }
    }

    /**
     * The content list loads more on scroll rather than by pulling up (pull load off, scroll load
     * on); both lists share onItemClick, which tells them apart by the parent's id.
     */
    @Override
    protected void initView() {
        platformTypeLoadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView = (LoadingView) findView(R.id.loading_view);
        platformTypeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.subscribe_more_platform));
        titleView.setRightText(getResources().getString(R.string.enter_platform), this);

        platformTypeListView = (ListView) findView(R.id.lv_platform_type);
        platformTypeListView.setOnItemClickListener(this);
        platformTypeAdapter = new PlatformTypeAdapter(this, platformTypes);
        platformTypeListView.setAdapter(platformTypeAdapter);

        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        platformContentListView = refreshListView.getRefreshableView();
        platformContentListView.setOnItemClickListener(this);
        platformDetailAdapter = new PlatformMoreAdapter(this, platformDetails);
        platformDetailAdapter.setStateClickListener(this);
        platformContentListView.setAdapter(platformDetailAdapter);

        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        // Binds the search view to the same list and adapter that show the browsing results.
        searchView.bindListView(platformContentListView, platformDetailAdapter);

        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    /**
     * Each loading view's retry re-runs its own request; the refresh label is restored from the
     * stored seconds (0 when never saved) before categories are loaded.
     */
    @Override
    protected void afterViewInit() {
        platformTypeLoadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPlatformList();
            }
        });
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPlatformTypes();
            }
        });
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0L);
        if (refreshListView != null) {
            String text = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000L);
            refreshListView.setLastUpdatedLabel(text);
        }
        loadPlatformTypes();
    }


    /**
     * On success the subscriber count and subscribed flag are changed on the captured entity in
     * place instead of reloading the list; failure only shows a toast.
     */
    private void subscribeAccount(final int position) {
        final PlatformDetailEntity platformEntity = platformDetails.get(position);
        CTMediaCloudRequest.getInstance().subscribeOA(memberId,
                platformEntity.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        platformEntity.setSubscribeNum(platformEntity.getSubscribeNum() + 1);
                        platformEntity.setIssubscribed(1);
                        updatePlatformItem(position, platformEntity);
                        showToast(R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_fail);
                    }
                });
    }

    /**
     * Mirror of subscribeAccount: clears the flag and decrements the count locally on success.
     */
    private void unsubscribeAccount(final int position) {
        final PlatformDetailEntity platformEntity = platformDetails.get(position);
        CTMediaCloudRequest.getInstance().unsubscribeOA(memberId,
                platformEntity.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        platformEntity.setIssubscribed(0);
                        platformEntity.setSubscribeNum(platformEntity.getSubscribeNum() - 1);
                        updatePlatformItem(position, platformEntity);
                        showToast(R.string.attention_cancel_success);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }

    /**
     * Finds the entity by indexOf rather than by position, so if the list was cleared or reloaded
     * since the request the index is -1 and only a redraw happens.
     */
    private void updatePlatformItem(int position, PlatformDetailEntity platformEntity) {
        int index = platformDetails.indexOf(platformEntity);
        if (index >= 0) {
            platformDetails.set(index, platformEntity);
        }
        platformDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Taps on the category list switch category; taps on any other list, the content list, open
     * the account detail for the adapter's item at that position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_platform_type:
                selectPlatformType(position);
                break;
            default:
                Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", platformDetailAdapter.getItem(position).getAccountId());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }

    }

    /**
     * Resets the list, page and keyword, then picks the area and list type: position 0 gives
     * listType "1", position 3 gives "0". The running list request is cancelled and its loading
     * view hidden because loadPlatformList skips while that view shows loading, so without this
     * the new category would not load.
     */
    private void selectPlatformType(int position) {
        platformTypeAdapter.setHighlightPosition(position);
        platformDetails.clear();
        platformDetailAdapter.notifyDataSetChanged();
        pageNo = 1;
        searchKeyword = "";
        areaId = platformTypeAdapter.getItem(position).getArea_id();
        if (position == 0) {
            listType = "1";
        } else {
            listType = "0";
        }
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        cancelApiRequest(subscribeRequest);
        platformTypeLoadingView.hideLoading();
        loadPlatformList();
    }

    /**
     * Outside search the keyword is cleared; during search it is kept, so pulling down re-runs the
     * current search from page 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageNo = 1;
        if (!searchView.isSearching()) {
            savedPageNo = pageNo;
            searchKeyword = "";
        }
        loadPlatformList();
    }

    /**
     * When the last page is already loaded, the indicators are closed and the footer kept in the
     * no-more state without a request.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (noMoreData) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        } else {
            loadPlatformList();
        }

    }


    /**
     * Both requests are cancelled so their callbacks do not touch views after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelApiRequest(typeRequest);
        cancelApiRequest(subscribeRequest);
    }

    /**
     * Restores the page counter saved before searching and shows the category list again, which
     * onSearchFocus hid; the loading view is hidden only when the search view's getPreList() has
     * items.
     */
    @Override
    public void onSearchCancel() {
        if (searchView.getPreList().size() > 0) {
            platformTypeLoadingView.hideLoading();
        }
        pageNo = savedPageNo;
        searchKeyword = "";
        platformTypeListView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancelling and hiding the loading view lets the guard in loadPlatformList accept the new
     * search, which starts at page 1.
     */
    @Override
    public void onSearch(String keyWord) {
        cancelApiRequest(subscribeRequest);
        platformTypeLoadingView.hideLoading();
        pageNo = 1;
        searchKeyword = keyWord;
        platformDetailAdapter.setSearchMode(true);
        loadPlatformList();
    }

    @Override
    public void onSearchFocus() {
        platformTypeListView.setVisibility(View.GONE);

    }

    /**
     * An issubscribed value of 0 subscribes; any other value unsubscribes.
     */
    @Override
    public void onStateClick(int position, PlatformDetailEntity entity) {
        if (entity.getIssubscribed() == 0) {
            subscribeAccount(position);
        } else {
            unsubscribeAccount(position);
        }
    }

    /**
     * Checks the login state and prompts the user to log in when not logged in.
     *
     * @return true if the user is logged in
     */
    protected boolean checkLoginOrPrompt() {
        // When not logged in, returns false at once without waiting for the dialog; its positive
        // button starts login with type OAENTERPLATFORM so afterLogin can then open the platform
        // page.
        if (!StringUtils.isEmpty(memberId)) {
            return true;
        } else {
            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    ActivityUtils.startLoginActivity(activity, LoginType.OAENTERPLATFORM);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }
    }
}
