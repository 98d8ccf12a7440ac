/*
 * Shows a paged politician news list under a rotating slide header, filtered by a location id that
 * arrives through EventBus. loadData requests one page for locationId, pageIndex and pageSize. On
 * success the result goes to renderMenuList and then updatePaging advances pageIndex; on failure
 * pageIndex rolls back to lastLoadedPage. Pull-down and location changes restart from page 1,
 * while scroll loading pulls further pages until totalPages is reached. Slide taps and list taps
 * both open the news detail screen with the full list and the tapped index.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PoliticianLocationListActivity;
import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PoliticianSlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PoliticianFragment extends BaseFragment implements AdapterView.OnItemClickListener, IndexListener, PoliticianSlideNewsView.PoliticianLocationClickListener {
    protected PullToRefreshListView pullListView;
    protected ListView innerListView;
    protected LoadingView loadingView;
    /**
     * Last successful load time in seconds, saved under the menuId key and shown in the pull
     * header label.
     */
    protected long lastRefreshTime = 0;
    protected String menuId;
    protected MenuChildEntity menuEntity;
    /**
     * Page number the next request asks for; it advances only after a successful page that reports
     * a next page.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    /**
     * Page count derived in updatePaging from the server's total by rounding up total / pageSize.
     */
    protected int totalPages;
    /**
     * Copy of pageIndex after its last successful advance, used to restore pageIndex when a later
     * request fails.
     */
    protected int lastLoadedPage = 1;
    protected NewsItemAdapter adapter;
    protected PoliticianSlideNewsView slideNewsView;
    protected int listId;

    /**
     * Chooses between the full-screen loading and failure states and the inline refresh behaviour;
     * cleared only after the first non-null result.
     */
    private boolean isFirstLoad = true;//首次加载

    /**
     * Location filter sent with each request; stays 0 until afterLocationChanged receives an
     * entity.
     */
    private int locationId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politician;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unregistering first keeps a repeated initData call from registering this fragment twice;
        // the registration routes PoliticianLocationListEntity events to afterLocationChanged.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this,"afterLocationChanged",PoliticianLocationListEntity.class);
        // Without the "entity" argument, menuId and listId stay unset, and menuId is also the key
        // for the saved refresh time.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            listId = menuEntity.getListid();
        }

    }

    @Override
    protected void initView(View view) {
        pullListView = findView(R.id.newslistview);
        // Pull-up loading is off; further pages load when the list is scrolled to its end, which
        // calls onPullUpToRefresh.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        innerListView = pullListView.getRefreshableView();

        pullListView.setOnRefreshListener(new PoliticianRefreshListener());
        pullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        //顶部轮播图
        slideNewsView = new PoliticianSlideNewsView(currentActivity);
        slideNewsView.setSingleTouchListener(this);
        slideNewsView.setOnPoliticianLocationClickListener(this);
        // The slide view is the list's only header, so list positions are one ahead of adapter
        // indices.
        innerListView.addHeaderView(slideNewsView);


        adapter = new CardNewsAdapter(currentActivity, new ArrayList<NewItem>(), -1, innerListView);

        innerListView.setSelector(new BitmapDrawable());
        innerListView.setAdapter(adapter);
        innerListView.setOnItemClickListener(this);
        innerListView.setVerticalScrollBarEnabled(false);

        //loadingview
        loadingView = findView(R.id.loading_view);
    }


    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        // The stored value is in seconds, so it is multiplied by 1000 before formatting; 0 means
        // no load has been recorded yet.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);

        if (pullListView != null) {
            String freshTimeStr = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            pullListView.setLastUpdatedLabel(freshTimeStr);
        }
        loadData();
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Switching location restarts paging, so the next response replaces the list instead of being
     * appended to it.
     */
    public void afterLocationChanged(PoliticianLocationListEntity entity){
        if (null != entity) {
            locationId = entity.getId();
            pageIndex = 1;
            lastLoadedPage = 1;
            loadData();
        }
    }

    private void loadData() {
        // A request already shown as in progress blocks a second one.
        if (!loadingView.isLoading()) {

            // The first load always asks for page 1 behind the full-screen loading view; later
            // loads hide that view so the existing list stays visible while the pull header shows
            // progress.
            if (isFirstLoad) {
                pageIndex = 1;
                loadingView.showLoading();
            } else {
                loadingView.setVisibility(View.GONE);
            }
            CTMediaCloudRequest.getInstance().requestPoliticianList(locationId, pageIndex, pageSize,
                    MenuListEntity.class, new CmsSubscriber(currentActivity) {
                        @Override
                        public void onSuccess(Object data) {
                            MenuListEntity result = (MenuListEntity) data;
                            onDataLoaded(result);
                        }

                        public void onDataLoaded(MenuListEntity result) {
                            // The refresh is completed and the time saved before the null check,
                            // so an empty response still stamps a new refresh time.
                            finishRefresh(true);
                            if (result == null) {
                                loadingView.showNoData();
                            } else {
                                isFirstLoad = false;
                                loadingView.hideLoading();
                                // Rendering runs before updatePaging, so renderMenuList still sees
                                // the page number that was requested and can tell a first page
                                // (replace) from a later one (append).
                                renderMenuList(result);
                                updatePaging(result);
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                            // Before anything has loaded, a failure shows the retry page;
                            // afterwards the list is kept, a toast is shown and pageIndex returns
                            // to lastLoadedPage.
                            if (isFirstLoad)
                                loadingView.showLoadFail();
                            else {
                                finishRefresh(false);
                                ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                                pageIndex = lastLoadedPage;
                            }
                        }
                    });
        }
    }

    //渲染数据
    protected void renderMenuList(MenuListEntity menuList) {

        SlideNewsEntity slideNewsEntity = menuList.getSlide();
        // Page 1 replaces the slide header and the list; any later page only appends its items.
        if (pageIndex == 1) {

            /**轮播图数据*/
            if (slideNewsEntity != null && slideNewsEntity.getLists() != null) {
                List<NewItem> newItemList = slideNewsEntity.getLists();
                // Walks backwards so removing a null entry does not shift the indices still to be
                // visited.
                for (int i = newItemList.size() - 1; i >= 0; i--) {
                    if (newItemList.get(i) == null) {
                        newItemList.remove(i);
                    }
                }

                slideNewsView.setSlideEntity(slideNewsEntity);
            } else {
                slideNewsView.setSlideEntity(null);
            }

            if (menuList.getList() != null) {
                if (menuList.getList().getLists() != null) {
                    adapter.clear();
                    adapter.addItems(markAppIds(menuList.getList().getLists()));
                } else {
                    adapter.clear();
                }
            } else {
                adapter.clear();
            }
        } else {
            if (menuList.getList() != null && menuList.getList().getLists() != null) {
                adapter.addItems(markAppIds(menuList.getList().getLists()));
            }
        }
    }


    /**
     * Sets appid -11 on each item in place and returns the same list; a null list is returned as
     * null.
     */
    private List<NewItem> markAppIds(List<NewItem> mNewItemList) {
        if (mNewItemList != null) {
            for (int i = 0; i < mNewItemList.size(); i++) {
                NewItem newsItem = mNewItemList.get(i);
                newsItem.setAppid(-11);
            }
        } else {
            mNewItemList = null;
        }
        return mNewItemList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onIndexChanged(int i) {
        openSlideDetail(i);
    }

    protected void openSlideDetail(int pos) {
        // Without network a toast is shown and nothing opens.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            if (slideNewsView != null) {
                if (slideNewsView.getSlideEntity() != null && slideNewsView.getSlideEntity().getLists() != null) {
                    NewItem tempNews;
                    List<NewItem> slideList = new ArrayList<>();
                    // The slide items are copied into a new list, and the tapped item gets the
                    // parent menu id as its root menu id before the detail screen opens.
                    slideList.addAll(slideNewsView.getSlideEntity().getLists());
                    tempNews = slideList.get(pos);
                    tempNews.setRootMenuId(menuEntity.getParentid());
                    ActivityUtils.startNewsDetailActivity(currentActivity, pos, slideList);
                }
            }
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onLocationClick(View v, int position) {
        startActivity(new Intent(currentActivity,PoliticianLocationListActivity.class).putExtra("isFirst",true));
    }


    /**
     * Pull-down reloads page 1; pull-up loads the next page while pages remain.
     */
    private class PoliticianRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (PoliticianFragment.this.getActivity() != null) {
                pageIndex = 1;
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // pageIndex above 1 means at least one page advanced, and pageIndex - 1 pages have
            // loaded. With 45 items and pageSize 20, totalPages is 3; after page 3 loads with a
            // next-page flag pageIndex is 4, 3 < 3 fails and the list is marked as having no more
            // data.
            if (pageIndex > 1) {
                if (pageIndex - 1 < totalPages) {
                    loadData();
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    pullListView.setHasMoreData(false);
                }
            } else {
                if (PoliticianFragment.this.getActivity() != null) {
                    loadData();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count maps a list position to an adapter index: with the one
        // slide header, position 3 is item 2.
        NewItem newsItem = adapter.getItems().get(position - innerListView.getHeaderViewsCount());
        newsItem.setAppid(-11);
        newsItem.setRootMenuId(menuEntity.getParentid());
        ActivityUtils.startNewsDetailActivity(currentActivity, position - innerListView.getHeaderViewsCount(), adapter.getItems());
    }

    private void finishRefresh(boolean isSetTime) {
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();

        if (isSetTime)
            updateRefreshTime();
    }

    private void updateRefreshTime() {
        String freshTimeStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds under menuId, matching the conversion done in afterViewInit.
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        pullListView.setLastUpdatedLabel(freshTimeStr);
    }

    protected void updatePaging(MenuListEntity result) {
        if (result.getList() != null && result.getList().isNextpage()) {
            pageIndex++;
            lastLoadedPage = pageIndex;
            pullListView.setHasMoreData(true);
            // Rounds up: a total of 45 gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages; a total of 40
            // gives exactly 2.
            totalPages = result.getList().getTotal() % pageSize == 0 ?
                    result.getList().getTotal() / pageSize : result.getList().getTotal() / pageSize + 1;
        } else {
            pullListView.setHasMoreData(false);
        }
    }
}
