/*
 * Shows the signed-in member's collected news as a paged, pull-to-refresh list and opens the
 * detail screen for a tapped item. loadCollects requests one page for the member id. On success it
 * ends the refresh indicators, saves the refresh time, and replaces or appends rows depending on
 * page; updatePaging then advances page when the server reports another. Pull-down resets page to
 * 1 and pull-up requests the current page, so page names the next page to fetch. Audio UI events
 * from the event bus restyle the tag views of the visible rows for the previous and current audio
 * item.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.helper.CollectApi;
import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CollectsNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected PullToRefreshListView refreshView;
    protected ListView listView;
    protected NewsItemAdapter adapter;
    protected LoadingView loadingView;

    /**
     * Time of the last successful load in seconds, kept under COLLECT_NEWS_LIST_REFRESH_KEY; it is
     * multiplied by 1000 before formatting the label.
     */
    protected long lastRefreshTime = 0;
    /**
     * Next page to request, starting at 1, with pageSize items asked for per request.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Stays true until the first non-empty page arrives. It decides whether the full-screen
     * loading and failure views are used or just a toast.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers onUpdateUI by name for EBAudioUIEntity events; onDestroy unregisters this
        // activity.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAudioService();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.my_collect);

        refreshView = (PullToRefreshListView) findView(R.id.newslistview);
        refreshView.setOnTouchListener(this);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new RefreshListener());
        listView = refreshView.getRefreshableView();
        adapter = createAdapter();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
    }

    protected NewsItemAdapter createAdapter() {
        // Template 4 uses the card adapter; the same check in onItemClick picks the matching way
        // to open the detail screen.
        return (TemplateManager.getTemplates(this)== 4) ? new CardNewsAdapter(this, new ArrayList<NewItem>(), listView) :
                new NewsItemAdapter(this, new ArrayList<NewItem>(), listView);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadCollects();
            }
        });

        // A missing key yields 0, which is still formatted into the label.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("COLLECT_NEWS_LIST_REFRESH_KEY", 0);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }

        loadCollects();
    }

    private void loadCollects() {
        // Nothing is requested while the loading view reports a load in progress.
        if (!loadingView.isLoading()) {
            if (firstLoad) {
                page = 1;
                loadingView.showLoading();
            } else {
                // Later loads run under the list's own refresh indicators, so the full-screen
                // loading view is hidden.
                loadingView.setVisibility(View.GONE);
            }
            CollectApi.requestCollectList(AccountUtils.getMemberId(this), page, pageSize,
                    new  CmsSubscriber<NewsItemEntity>(this) {
                        @Override
                        public void onSuccess(NewsItemEntity entity) {
                            handleEntity(entity);
                        }

                        public void handleEntity(NewsItemEntity entity) {
                            finishRefresh(true);
                            // A null or empty list shows the no-data view and leaves firstLoad and
                            // page unchanged.
                            if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                                loadingView.showNoData();
                            } else {
                                firstLoad = false;
                                loadingView.hideLoading();
                                fillAdapter(entity);
                                updatePaging(entity);
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            // Before any page has loaded, a failure shows the retry view;
                            // afterwards the rows stay and only a toast appears.
                            if (firstLoad) {
                                loadingView.showLoadFail();
                            } else {
                                finishRefresh(false);
                                ToastUtils.show(CollectsNewsActivity.this,
                                        getResources().getString(R.string.load_fail));
                            }
                        }
                    });
        }
    }

    protected void fillAdapter(NewsItemEntity entity) {
        // Page 1 replaces all rows, as after a pull-down refresh, and any later page is appended.
        // After pages 1 and 2 of 20 items each, the list holds 40 rows.
        if (page == 1) {
            if (entity.getLists() != null) {
                adapter.clear();
                adapter.addItems(entity.getLists());
            } else {
                adapter.clear();
            }
        } else {
            if (entity.getLists() != null) {
                adapter.addItems(entity.getLists());
            }
        }
    }



    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

        NewItem entity = (NewItem)listView.getAdapter().getItem(position);
        entity.setPageSource(getResources().getString(R.string.collect));

        Bundle bundle = new Bundle();
        // The bundle carries a fresh entity holding the whole current list plus the tapped
        // position.
        bundle.putSerializable("entity", buildEntity(position));

        ReadStateUtils.markRead(this, view, entity);
        if ((TemplateManager.getTemplates(this)== 4)) {
            ActivityUtils.startNewsDetailActivity(this, position, adapter.getItems());
        } else {
            ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, entity, true);
        }
    }

    private NewsItemEntity buildEntity(int position) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> dataList = adapter.getItems();
        entity.setPosition(position);
        entity.setLists(dataList);
        return entity;
    }


    private void finishRefresh(boolean isSetTime) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (isSetTime)
            saveRefreshTime();
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("COLLECT_NEWS_LIST_REFRESH_KEY", lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }

    protected void updatePaging(NewsItemEntity entity) {
        if (entity.isNextpage()) {
            page++;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    private void startAudioService() {
        // Started on every resume with isContinue and hasNotification both set to true.
        Intent serviceIntent = new Intent(this, AudioPlayerService.class);
        serviceIntent.putExtra("isContinue", true);
        serviceIntent.putExtra("hasNotification", true);
        startService(serviceIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onUpdateUI(EBAudioUIEntity entity) {
        int curAudioPos = AudioHelper.getInstance().getCurPos();
        int preAudioPos = AudioHelper.getInstance().getPrePos();
        // Acts only when the current audio position lies within the adapter and that item's appid
        // is 5.
        if (this.adapter != null && this.adapter.getCount() > 0 && curAudioPos >= 0 && curAudioPos < this.adapter.getCount()
                && this.adapter.getItem(curAudioPos) != null && this.adapter.getItem(curAudioPos).getAppid() == 5) {
            int[] itemIds = new int[] {R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
            View[] preViews = findItemViews(preAudioPos, itemIds);
            View[] curViews = findItemViews(curAudioPos, itemIds);
            // Playing-type commands restyle the previous item as idle and the current one as
            // playing. Any other command restyles only the current item as idle.
            if (entity.cmdType == AudioPlayerType.SERVICE_PREPARING
                    || entity.cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING
                    || entity.cmdType == AudioPlayerType.SERVICE_PREPARED
                    || entity.cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                updatePlayState(preViews, false);
                updatePlayState(curViews, true);
            } else {
                updatePlayState(curViews, false);
            }
        }
    }

    private void updatePlayState(View[] views, boolean isPlay) {
        // item is not visible on screen
        if (views == null) {
            return;
        }
        LinearLayout ll_tag = castView(views[0]);
        TextView tv_tag = castView(views[1]);
        TextView tv_icon =  castView(views[2]);
        if (ll_tag != null && tv_tag != null && tv_icon != null) {
            // A different style value is passed for the playing and idle states.
            TagViewUtils.applyTagStyle(this, ll_tag, tv_tag, tv_icon, isPlay ? -10 : 5, -1);
        }
    }

    private View[] findItemViews(int position, int[] ids) {
        if (this.listView == null || ids == null) {
            return null;
        }

        View[] views = new View[ids.length];

        // Converts an adapter position to an index among the visible child rows: header count plus
        // position minus first visible position. With one header, position 5 and first visible 3,
        // child 3 is used. A row that is not on screen gives no child, so null is returned and the
        // caller skips it.
        View rootView = this.listView.getChildAt(this.listView.getHeaderViewsCount()
                + position - this.listView.getFirstVisiblePosition());
        if (rootView != null) {
            for (int i = 0; i < ids.length; i++) {
                View view = rootView.findViewById(ids[i]);
                // An id not found in the row leaves a null slot, which updatePlayState checks
                // before styling.
                if (view != null) {
                    views[i] = view;
                }
            }

            return views;
        }

        return null;
    }



    private <T extends View> T castView(View view) {
        // The cast is unchecked; the type of the receiving variable decides T, so a view of
        // another type fails at that assignment.
        return (view == null) ? null : (T)view;
    }


    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Restarting from page 1 makes fillAdapter replace the list. Pull-up keeps page, which
            // updatePaging has already advanced.
            page = 1;
            loadCollects();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            loadCollects();
        }
    }
}
