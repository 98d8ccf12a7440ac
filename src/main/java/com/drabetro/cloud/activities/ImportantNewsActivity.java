/*
 * Shows important news as an expandable list grouped into today, yesterday and past. afterViewInit
 * creates empty lists and the adapter and starts the request. Its callback fills the group titles
 * and lists plus a flat allItems list in group order, expands every group and switches the
 * LoadingView between loading, no-data and failure states. A child tap maps its group/child pair
 * to an index in allItems and opens the detail screen. Subclasses can replace the adapter and the
 * news type.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ExpandableNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ImportantNewsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    protected IphoneTreeView treeView;
    /**
     * groupTitles and groupLists are parallel: title i labels list i. Only non-empty groups are
     * added, so group 0 is not always "today".
     */
    protected ArrayList<String> groupTitles;
    protected ArrayList<List<ImportantNews>> groupLists;
    /**
     * Every item of every group, concatenated in group order; indexed by the position computed in
     * onChildClick.
     */
    protected List<NewItem> allItems;
    private ExpandableNewsAdapter adapter;
    private LoadingView loadingView;
    /**
     * Kept so onDestroy can cancel the request.
     */
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_importantnews;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView tv_back = (TextView) findView(R.id.title_left);
        tv_back.setOnClickListener(this);
        BgTool.setTextBgIcon(this, tv_back, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.title_middle)).setText(R.string.importantnews);
        treeView = (IphoneTreeView) findView(R.id.importantnews_listview);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // The failure view's retry starts the request again.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadImportantNews();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        groupTitles = new ArrayList<>();
        groupLists = new ArrayList<>();
        allItems = new ArrayList<>();
        adapter = createAdapter();
        treeView.setAdapter(adapter);
        TextView textView = adapter.createGroupTextView(this);
        // The group text view is pinned as a floating header, using the height the adapter gave
        // it.
        treeView.setHeaderView(textView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, textView.getLayoutParams().height));
        treeView.setOnChildClickListener(this);
        treeView.setSelector(new BitmapDrawable());
        // Returning true consumes group clicks, so groups cannot be collapsed by tapping.
        treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The scroll listener from the player library receives the image loader and the list.
        treeView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, treeView));
        loadImportantNews();
    }

    /**
     * Overridable. It receives the lists that exist at this moment; showNews later hands the
     * adapter new ones through updateData.
     */
    protected ExpandableNewsAdapter createAdapter() {
        return new ExpandableNewsAdapter(groupTitles, groupLists, treeView, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        NewItem entity = groupLists.get(groupPosition).get(childPosition);
        ReadStateUtils.markRead(this, v, entity);
        Bundle bundle = new Bundle();
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        int position;
        // The flat position is the sizes of earlier groups plus the child index. With groups of 3
        // and 4 items, child 2 of group 1 maps to 3 + 2 = 5. At most three groups exist, matching
        // the three branches.
        if (groupPosition == 0) {
            position = childPosition;
        } else if (groupPosition == 1) {
            position = groupLists.get(0).size() + childPosition;
        } else {
            position = groupLists.get(0).size() + groupLists.get(1).size() + childPosition;
        }
        List<NewItem> newItemList = new ArrayList<>();
        // The entity carries only the tapped item at position 0, while the flat position goes to
        // startNewsDetailActivity.
        newItemList.add(allItems.get(position));
        newsItemEntity.setPosition(0);
        newsItemEntity.setLists(newItemList);
        entity.setPageSource(getResources().getString(R.string.importantnews));
        bundle.putSerializable("entity", newsItemEntity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, entity, getNewsType(), position);
        return true;
    }

    protected int getNewsType() {
        // Default news type passed to the detail screen; subclasses override it.
        return 0;
    }

    private void loadImportantNews() {
        // The request is skipped while one is already loading, so repeated retries don't start
        // parallel requests.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            treeView.setVisibility(View.GONE);
            client = CTMediaCloudRequest.getInstance().requestImportantNews(ImportantNewsEntity.class,
                    new CmsSubscriber<ImportantNewsEntity>(this) {
                        @Override
                        public void onSuccess(ImportantNewsEntity entity) {
                            showNews(entity);
                        }

                        public void showNews(ImportantNewsEntity entity) {
                            if (entity != null) {
                                // Fresh lists replace the ones given to the adapter, which is why
                                // updateData receives them below. allItems is appended to, not
                                // replaced.
                                groupLists = new ArrayList<>();
                                List<ImportantNews> today = entity.getToday();
                                List<ImportantNews> yesterday = entity.getYesterday();
                                List<ImportantNews> past = entity.getPast();
                                groupTitles = new ArrayList<>();
                                if (today != null && !today.isEmpty()) {
                                    groupTitles.add(getString(R.string.today));
                                    groupLists.add(today);
                                    for (ImportantNews aToday : today) {
                                        allItems.add(aToday);
                                    }
                                }
                                if (yesterday != null && !yesterday.isEmpty()) {
                                    groupTitles.add(getString(R.string.yesterday));
                                    groupLists.add(yesterday);
                                    for (ImportantNews aYesterday : yesterday) {
                                        allItems.add(aYesterday);
                                    }
                                }
                                if (past != null && !past.isEmpty()) {
                                    groupTitles.add(getString(R.string.past));
                                    groupLists.add(past);
                                    for (ImportantNews aPast : past) {
                                        allItems.add(aPast);
                                    }
                                }
                                adapter.updateData(groupTitles, groupLists);
                                treeView.setGroupIndicator(null);
                                // Each group is marked with status 1 in the adapter and expanded,
                                // so every item is visible at once.
                                for (int i = 0; i < groupTitles.size(); i++) {
                                    adapter.setGroupStatus(i, 1);
                                    treeView.expandGroup(i);
                                }
                                // A response whose three lists are all null or empty shows the
                                // no-data view instead of the list.
                                if (groupLists.isEmpty()) {
                                    loadingView.showNoData();
                                } else {
                                    treeView.setVisibility(View.VISIBLE);
                                    loadingView.hideLoading();
                                }
                            } else {
                                loadingView.showNoData();
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            // On failure the list is hidden and the failure view shown, which
                            // offers the retry set up in initView.
                            ToastUtils.show(ImportantNewsActivity.this, getString(R.string.dataisfail));
                            treeView.setVisibility(View.GONE);
                            loadingView.showLoadFail();
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes with the same transition as the title button; other keys go to the
            // default handling.
            finishActi(this, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request if it is still running, so its callback doesn't touch views after
        // destruction.
        cancelApiRequest(client);
    }
}
