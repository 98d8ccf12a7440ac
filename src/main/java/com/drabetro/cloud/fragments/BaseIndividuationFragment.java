/*
 * Abstract base for a pull-to-refresh screen that shows a slide strip plus grouped lists of
 * services, news and platform accounts for one menu. On start it reads a cached
 * IndividuationEntity off the main thread. If no cache exists it fetches from the server;
 * otherwise it shows the cache and calls reloadData, which refreshes from the network when the
 * last refresh is more than 300 seconds old. Each successful fetch replaces the shown entity,
 * stamps the refresh time under the menu id and rewrites the cache on a background thread.
 * Subclasses supply the slide view and list storage through the abstract hooks, and user taps come
 * back through onChildItemClick and onIndexChanged.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.drabetro.cloud.helper.ClickReporter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.IndividuationEntity;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * T is the scrollable view type wrapped by the pull-to-refresh container; subclasses choose it and
 * the layout must hold a matching view under individuation_pull_refreshview.
 */
public abstract class BaseIndividuationFragment<T extends View> extends BaseFragment implements IndexListener {
    protected PullToRefreshBases<T> pullRefreshView;
    protected BaseSlideNewsView slideNewsView;
    /**
     * Stays 0 when no menu entity was passed in the arguments.
     */
    protected int listId = 0;
    protected MenuChildEntity menuChildEntity;

    private LoadingView loadingView;
    /**
     * Last entity shown, from cache or network; while it is null, a failed request shows the
     * no-data state instead of leaving the old content.
     */
    private IndividuationEntity individuationEntity;
    private String menuId;
    /**
     * Stored in seconds, not milliseconds; 0 means no refresh has been recorded for this menu.
     */
    private long lastRefreshTime = 0L;
    private String cacheKey;

    /**
     * Reads the menu entity from the "entity" argument and derives menuId, listId and the cache
     * key, so this must run before any load, save or refresh-time lookup.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuChildEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        }
        if (menuChildEntity != null) {
            menuId = String.valueOf(menuChildEntity.getMenuid());
            listId = menuChildEntity.getListid();
        }
        // Each menu gets its own cache entry; if no menu entity was passed, menuId is null and
        // string concatenation yields "individuation_entity_null".
        cacheKey = "individuation_entity_" + menuId;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Unchecked cast: the generic type is not verified at runtime, so a mismatched T only
        // fails when the view is used as T.
        pullRefreshView = (PullToRefreshBases<T>) findView(R.id.individuation_pull_refreshview);
        // Both load-more modes are off, so only pull-down refresh is possible and
        // onPullUpToRefresh stays empty.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(false);
        pullRefreshView.setOnRefreshListener(new RefreshListener());

        slideNewsView = createSlideView();
        // Slide taps arrive through this fragment's IndexListener implementation, onIndexChanged.
        slideNewsView.setSingleTouchListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Retry uses mode 1, so the full loading view is shown again while the request runs.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                requestData(1);
            }
        });

        // 查询本地使用过的专区
        Observable.<IndividuationEntity>create(new Observable.OnSubscribe<IndividuationEntity>() {
            // Runs on an io thread; onNext is emitted even when the cache is empty, so a null
            // entity still reaches applyEntity and triggers a network request.
            @Override
            public void call(Subscriber<? super IndividuationEntity> subscriber) {
                IndividuationEntity dealEntity = loadFromLocal();
                subscriber.onNext(dealEntity);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {//在请求前的线程之前因为可能调用UI相关操作，所以在UI线程中执行

                    @Override
                    public void call() {
                        loadingView.showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    public void handleEntity(IndividuationEntity o) {
                        applyEntity(o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The subscriber is typed Object, so the value is cast back here; a null
                        // cache result passes through the cast unchanged.
                        IndividuationEntity entity = (IndividuationEntity) o;
                        handleEntity(entity);
                    }
                });

        // The refresh time is stored under the bare menuId key, in seconds.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);
        if (pullRefreshView != null) {
            // Stored seconds are multiplied by 1000 for the millisecond-based formatter; for
            // example, 1700000000 becomes 1700000000000.
            String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullRefreshView.setLastUpdatedLabel(text);
        }
    }

    /**
     * Mode 1 shows the full-screen loading view, used on first load and retry; any other value,
     * such as 2 from pull-down, hides it so only the pull header shows progress.
     */
    private void requestData(final int type) {
        // Returns early while the loading view reports it is loading, so a retry or pull during a
        // visible load starts no second request.
        if (loadingView.isLoading()) return;
        if (type == 1) {
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().requestIndividuationData(menuId, AccountUtils.getMemberId(currentActivity), LocationUtils.getInstance().getAreas(),
                IndividuationEntity.class, new CmsSubscriber<IndividuationEntity>(currentActivity) {

                    @Override
                    public void onSuccess(IndividuationEntity individuationEntity) {
                        handleEntity(individuationEntity);
                    }

                    public void handleEntity(IndividuationEntity individuationEntity) {
                        // The refresh header is closed and the time stamped before the null check,
                        // so a null response still updates the last-refresh label.
                        onRefreshComplete(true);
                        if (individuationEntity == null) {
                            loadingView.showNoData();
                        } else {
                            // Qualified with the outer class because the parameter hides the field
                            // of the same name.
                            BaseIndividuationFragment.this.individuationEntity = individuationEntity;
                            loadingView.hideLoading();
                            setListData(individuationEntity.getLists());
                            slideNewsView.setSlideEntity(individuationEntity.getSlide());
                            // The cache is written only on success with a non-null entity, so a
                            // failed or empty response leaves the previous cache in place.
                            saveEntityAsync(individuationEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        onRefreshComplete(false);
                        // Refers to the fragment's field, not a parameter: content already on
                        // screen is kept after a failure, and the no-data view appears only when
                        // nothing was ever shown.
                        if (individuationEntity == null) {
                            loadingView.showNoData();
                        }
                    }
                });
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<T> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
            // Pull-down uses mode 2, so the full loading view is hidden and the pull header alone
            // shows progress.
            requestData(2);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
        }
    }

    /**
     * Both the pull-down and pull-up headers are closed whatever the outcome; the time is recorded
     * only when a response arrived.
     */
    private void onRefreshComplete(boolean isSetTime) {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Kept in seconds so reloadData can compare it directly with the 300-second threshold.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        pullRefreshView.setLastUpdatedLabel(text);
    }

    /**
     * Each call starts a new HandlerThread, posts one message, writes the cache from it and quits
     * the thread, so the write stays off the main thread.
     */
    private void saveEntityAsync(final IndividuationEntity entity) {
        final HandlerThread handlerThread = new HandlerThread("save_individuation");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
                // Quitting after the single write ends the thread's looper, so no thread is left
                // running per save.
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }

    private IndividuationEntity loadFromLocal() {
        return (IndividuationEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
    }

    /**
     * Runs on the main thread with the cached entity or null.
     */
    private void applyEntity(IndividuationEntity localDealEntity) {
        // Hides the loading view shown on subscribe before requestData(1), whose isLoading guard
        // would otherwise return early.
        loadingView.hideLoading();
        if (localDealEntity == null) {
            requestData(1);
        } else {
            individuationEntity = localDealEntity;
            setListData(localDealEntity.getLists());
            slideNewsView.setSlideEntity(localDealEntity.getSlide());
            // Cached data is shown at once; reloadData then starts a pull refresh if the stored
            // refresh time is older than 300 seconds or was never set.
            reloadData();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Type 1 is a service tap, 2 a news item tap and 3 a platform account tap, where isFollow
     * chooses following over opening the detail page; index is used unchecked, so it must be
     * within the group's list.
     */
    public void onChildItemClick(int type, View view, int groupPosition, int index, boolean isFollow) {
        // Nothing happens unless the subclass has list data and a group at groupPosition.
        if (getListEntities() == null || getListEntity(groupPosition) == null) return;
        switch (type) {
            case 1:
                List<IndividuationService> serviceList = getListEntity(groupPosition).getService();
                if (serviceList != null) {
                    IndividuationService serviceEntity = serviceList.get(index);
                    openService(serviceEntity);
                }
                break;
            case 2:
                List<NewItem> itemList = getListEntity(groupPosition).getLists();
                if (itemList != null) {
                    // Marks the item read before navigating, so the read state is set even if the
                    // detail page then fails to open for lack of network.
                    ReadStateUtils.markRead(currentActivity, view, itemList.get(index));
                    openNewsDetail(true, itemList, index);
                }
                break;
            case 3:
                List<PlatformDetailEntity> platformLists = getListEntity(groupPosition).getCtmedia();
                if (platformLists != null) {
                    // The follow path passes the tapped view so it can be hidden once the server
                    // answers.
                    if (isFollow) {
                        followPlatform(platformLists.get(index), view);
                    } else {
                        openPlatformDetail(platformLists.get(index));
                    }
                }
                break;
        }
    }

    private void openPlatformDetail(PlatformDetailEntity entity) {
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", entity.getAccountId());
        startActivity(intent);
        // Applies the app's transition with style 0 right after startActivity.
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    private void followPlatform(PlatformDetailEntity entity, final View view) {
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(currentActivity), entity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon o) {
                        handleResult(o);
                    }

                    public void handleResult(PlatformCommon platformCommon) {
                        // A data value of 1 shows the followed message; any other value shows the
                        // already-following label, and the follow view is hidden in both cases.
                        if (platformCommon.getData() == 1) {
                            showToast(R.string.attention_success);
                        } else {
                            showToast(R.string.attentioned_label);
                        }
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_fail);
                    }
                });
    }

    /**
     * Called once in initView; the returned view receives the slide entity on every load.
     */
    protected abstract BaseSlideNewsView createSlideView();

    /**
     * Receives the grouped lists from each cache load or successful fetch and replaces what the
     * subclass displays.
     */
    protected abstract void setListData(List<IndividuationListEntity> result);

    protected abstract IndividuationListEntity getListEntity(int position);

    protected abstract List<IndividuationListEntity> getListEntities();

    /**
     * isClickListView picks the grouped news list; otherwise the item comes from the slide view's
     * own list, and position indexes whichever list was picked.
     */
    protected void openNewsDetail(boolean isClickListView, List<NewItem> listNews, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            if (listNews == null) {
                listNews = new ArrayList<NewItem>();
            }
            List<NewItem> slideNews = new ArrayList<NewItem>();
            // The slide items are copied into a new list, and it stays empty when the slide view
            // has no entity or list.
            if (slideNewsView != null && slideNewsView.getSlideEntity() != null && slideNewsView.getSlideEntity().getLists() != null) {
                slideNews.addAll(slideNewsView.getSlideEntity().getLists());
            }
            // position is not range-checked, so an empty slide list with a slide tap would throw
            // here.
            NewItem newItem = isClickListView ? listNews.get(position) : slideNews.get(position);
            // Tags the opened item with the parent id of this fragment's menu; this needs
            // menuChildEntity to be non-null.
            newItem.setRootMenuId(menuChildEntity.getParentid());
            ActivityUtils.startNewsDetailActivity(currentActivity, position, isClickListView ? listNews : slideNews);
        } else {
            ToastUtils.show(currentActivity, getString(R.string.nonet));
        }
    }

    /**
     * Only reports the click with the service's name, source and local fields under the "Service"
     * category; no screen is opened here.
     */
    private void openService(IndividuationService service) {
        if (service != null)
            ClickReporter.reportClick(currentActivity, service.getName(), service.getFrom(), service.getLocal(), "Service");
    }

    @Override
    public void onIndexChanged(int position) {
        // Slide taps pass null for the list, so openNewsDetail replaces it with an empty list and
        // takes the item from the slide view.
        openNewsDetail(false, null, position);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Refreshes when the last refresh is over 300 seconds old or unset; for example, stored
        // 1000 and now 1301 gives 301 > 300, so pull refresh starts after 50 ms.
        if (pullRefreshView != null && ((System.currentTimeMillis() / 1000 - lastRefreshTime > 300) || lastRefreshTime == 0)) {
            pullRefreshView.doPullRefreshing(true, 50L);
        }
    }
}
