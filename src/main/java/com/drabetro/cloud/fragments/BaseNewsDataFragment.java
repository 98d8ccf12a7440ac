/*
 * Base for pull-to-refresh news lists whose response type K is cached to a file. initData builds
 * the refresh-time key and the file key from the menu id and reads the last refresh time.
 * afterViewInit then restores the cached entity on an io thread and passes it to
 * handleRefreshResult on the main thread. Pull-down calls refresh, which loads page 1 through
 * loadNewsList; pull-up calls loadMore once page is above 1. onDataLoaded ends the refresh
 * animations and, only on success, records the refresh time. Subclasses supply list access,
 * requests and result handling through the abstract methods, and openDetail places carousel items
 * ahead of list items.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.zt.player.IjkVideoPlayerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 数据列表Fragment基类
 */
public abstract class BaseNewsDataFragment<T extends View,K extends Serializable> extends BaseFragment implements IndexListener, LoadingView.OnRetryListener, PullToRefreshBases.OnRefreshListener {
    protected String menuId;
    protected int listId;
    protected MenuChildEntity menuChild;
    protected String pageSource;

    protected LoadingView loadingView;
    protected PullToRefreshBases<T> refreshView;

    /**
     * Preference key for the last refresh time, read in initData and written by
     * saveLastUpdateTime.
     */
    private String cacheKey;
    protected String fileCacheKey;

    /**
     * page is the next page to request, counting from 1. refresh resets it to 1, and
     * handleLoadMoreResult raises it when the response reports a next page.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Seconds since the epoch of the last successful load; 0 means no load is recorded and forces
     * refreshIfStale to refresh.
     */
    protected long lastUpdateTime = 0;
    /**
     * Item count taken just before the latest load-more append, used to move the read label to the
     * newest page.
     */
    protected int oldItemCount = 0;
    /**
     * Set true by a pull-down and false by a pull-up.
     */
    protected boolean isRefreshing = true;

    protected BaseSlideNewsView slideView = null;

    // 13个抽象方法
    protected abstract void loadNewsList(NewsDataManager.NewsDataListener listener);

    protected abstract void onMenuLoaded(K entity);

    protected abstract NewItem getItem(int position);

    protected abstract String getRefreshKeyPrefix();

    protected abstract void loadMoreNewsList(NewsDataManager.NewsDataListener listener);

    protected abstract void handleFirstPageResult(K entity);

    protected abstract String getFileKeyPrefix();

    protected abstract void handleRefreshResult(K entity);

    protected abstract int getItemCount();

    protected abstract void handleLoadMoreResult(K entity);

    protected abstract List<NewItem> getItems();

    protected abstract void notifyDataChanged();

    protected abstract BaseSlideNewsView createSlideView();

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The arguments must be present and should carry the menu entity under "entity". Without
        // it, both keys are built from nothing, and openDetail later dereferences menuChild.
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuChild != null) {
            menuId = String.valueOf(menuChild.getMenuid());
            listId = menuChild.getListid();
            // 刷新时间
            cacheKey = getRefreshKeyPrefix() + menuId;
            fileCacheKey = getFileKeyPrefix() + menuId;
        }
        pageSource = getArguments().getString("pageSource");
        // Read only after cacheKey is built, so each menu keeps its own refresh time.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView(View rootView) {
        refreshView = findView(R.id.newslistview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        // The slide view must be non-null: hasData and getSlideEntity call it without a check.
        slideView = createSlideView();
        slideView.setSingleTouchListener(this);
    }

    @Override
    public void onRetry() {
        // Zeroing the time makes the staleness test pass in any case; force is passed as well.
        lastUpdateTime = 0;
        loadingView.hideLoading();
        refreshIfStale(true);
    }

    @Override
    protected void afterViewInit() {
        // The cache is read on an io thread only if nothing is displayed yet, while doOnSubscribe
        // shows the spinner on the main thread. A missing cache arrives as null, and
        // handleRefreshResult treats an empty entity as a reason to force a network refresh. If
        // loading throws, onError does the same.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                loadData((Subscriber) subscriber);
            }

            public void loadData(final Subscriber<? super K> subscriber) {
                if (!hasData()) {
                    K entity = loadCachedData();
                    subscriber.onNext(entity);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                if (!hasData()) {
                    loadingView.showLoading();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<K>() {
            @Override
            public void onNext(K o) {
                onDataReceived(o);
            }

            @Override
            public void onCompleted() {
                loadingView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                loadingView.hideLoading();
                refreshIfStale(true);
            }

            public void onDataReceived(K entity) {
                loadingView.hideLoading();
                handleRefreshResult(entity);
            }
        });

        if (refreshView != null) {
            // lastUpdateTime is kept in seconds, so it is multiplied by 1000 for the millisecond
            // formatter.
            String refreshTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(refreshTime);
        }
    }

    protected void setSlideEntity(SlideNewsEntity slideEntity) {
        if (slideView != null) {
            slideView.setSlideEntity(slideEntity);
        }
    }

    /**
     * isLoading guards against a second request while one is in flight. On success,
     * handleFirstPageResult appends the page and handleLoadMoreResult advances page; a null entity
     * only ends the animations. Failure clears the loading flag so a later scroll can retry.
     */
    protected void loadMore() {
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.setIsLoading(true);
        loadMoreNewsList(new NewsDataManager.NewsDataListener<K>() {
                             @Override
                             public void onSuccess(K entity) {
                                 onDataLoaded(true, null);
                                 if (entity != null) {
                                     handleFirstPageResult(entity);
                                     handleLoadMoreResult(entity);
                                 }
                             }

                             @Override
                             public void onFailure(String err) {
                                 onDataLoaded(false, err);
                                 loadingView.setIsLoading(false);
                                 onLoadFailed(err);
                             }
                         }
        );
    }

    /**
     * page is reset before the request so a refresh always starts from the first page. A non-null
     * result replaces the list and its cache through onMenuLoaded, then updates page and the
     * has-more state. A null result shows the empty view.
     */
    protected void refresh() {
        if (loadingView.isLoading()) {
            return;
        }
        page = 1;
        loadingView.setIsLoading(true);
        loadNewsList(new NewsDataManager.NewsDataListener<K>() {
            @Override
            public void onSuccess(K entity) {
                onDataLoaded(true, null);
                if (entity != null) {
                    onMenuLoaded(entity);
                    handleLoadMoreResult(entity);
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String err) {
                onDataLoaded(false, err);
                showLoadState(true);
                onLoadFailed(err);
            }
        });
    }

    protected void onLoadFailed(String err) {

    }

    /**
     * When data is already on screen, a failure just hides the overlay. Otherwise a refresh
     * failure shows the retry view, and other cases show the empty view.
     */
    protected void showLoadState(boolean refresh) {
        if (hasData()) {
            loadingView.hideLoading();
        } else {
            if (refresh) {
                loadingView.showLoadFail();
            } else {
                loadingView.showNoData();
            }
        }
    }

    protected void onDataLoaded(boolean success, String err) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (success) {
            // The time is saved only on success, so after a failure the list stays stale and
            // refreshIfStale will try again.
            saveLastUpdateTime();
        }
    }

    private void saveLastUpdateTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Milliseconds are divided by 1000 so that the stored value matches the seconds compared
        // in refreshIfStale.
        lastUpdateTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastUpdateTime);
        refreshView.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
        }
    }

    protected K loadCachedData(){
        return (K) AppUtil.loadDataFromLocate(currentActivity, fileCacheKey);
    }

    protected void saveCachedData(final K entity) {
        // Each save starts its own HandlerThread. The single message writes the entity off the
        // main thread, then quits the looper so the thread ends. The entity object itself is
        // written, not a copy made here.
        final HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(currentActivity, fileCacheKey, entity);
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    @Override
    public void reloadData() {
        refreshIfStale(false);
    }

    protected void refreshIfStale(boolean force) {
        if (refreshView != null) {
            // Refresh when more than 300 s have passed since the last success, when none is
            // recorded, or when forced. For example, 1000 s ago triggers a refresh, while 120 s
            // ago without force does nothing.
            if ((System.currentTimeMillis() / 1000L - lastUpdateTime > 5 * 60) || lastUpdateTime == 0 || force) {
                refreshView.doPullRefreshing(true, 50);
            }
        }
    }

    protected boolean hasData() {
        // A playing carousel counts as data, so the loading and empty views are not shown over it.
        return getItemCount() > 0 || slideView.isPlaying();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        if (currentActivity != null) {
            isRefreshing = false;
            // A page above 1 means a first page has loaded and more remain; otherwise the first
            // page never loaded, so a full refresh runs instead.
            if (page > 1) {
                loadMore();
            } else {
                refresh();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        if (currentActivity != null) {
            isRefreshing = true;
            refresh();
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // Carousel taps pass fromList as false, because their position already indexes the
        // combined list.
        openDetail(currentActivity, false, position);
    }

    /**
     * ListView Item点击事件
     */
    protected void onItemSelected(View view, int position) {
        NewItem newItem = getItem(position);
        ReadStateUtils.markRead(currentActivity, view, newItem);
        // 到详情页
        openDetail(currentActivity, true, position);
    }

    protected void openDetail(Context context, boolean fromList, int position) {
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
            return;
        }
        ArrayList<NewItem> newItemList = new ArrayList<>();
        List<NewItem> listArray = getItems();
        SlideNewsEntity slideEntity = getSlideEntity();
        if (slideEntity != null && slideEntity.getLists() != null) {
            List<NewItem> copyList = new ArrayList<>();
            copyList.addAll(slideEntity.getLists());
            if (fromList) {
                // In the combined list, carousel items come first, so list positions shift by the
                // carousel size. For example, with 3 carousel items, tapping list row 2 opens
                // index 5.
                position = position + copyList.size();
            }
            newItemList.addAll(copyList);
        }
        newItemList.addAll(listArray);
        NewItem newItem = newItemList.get(position);
        // menuChild must be non-null at this point; it supplies the root menu id.
        newItem.setRootMenuId(menuChild.getParentid());
        newItem.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(currentActivity, position, newItemList);
    }

    protected SlideNewsEntity getSlideEntity() {
        return slideView.getSlideEntity();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeSlide();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlide();
    }

    protected void resumeSlide() {
        if (slideView != null) {
            slideView.startPlay();//重新启动轮循
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pausing the tab also pauses the shared video player as well as the carousel.
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlide();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlide();
    }

    protected void pauseSlide() {
        if (slideView != null) {
            slideView.stopPlay();//暂停轮循
        }
    }
}
