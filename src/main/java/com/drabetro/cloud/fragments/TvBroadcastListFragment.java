/*
 * Shows the program list for one channel on one date. Loading, list filling and loading-view
 * states are delegated to a TvBroadcastProgramLoader, which is given the refresh list and the
 * loading view. The fragment reads the date, the item and the color style from its arguments,
 * applies white or black backgrounds, starts a pull-down refresh once the views are ready, and
 * releases the loader on destroy.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.drabetro.cloud.helper.TvBroadcastProgramLoader;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases.OnRefreshListener;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

public class TvBroadcastListFragment extends BaseFragment implements OnItemClickListener, OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private ListView listView;
    private TvBroadcastDateEntity dateEntity;
    private TvBroadcastItemEntity itemEntity;
    private TvBroadcastProgramLoader loader;
    /**
     * Only 1 gives the white look; any other value takes the black branch in initView.
     */
    private int style = 1;//1:white;2:black;


    @Override
    protected int getLayoutId() {
        return R.layout.tvb_program_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        if (getArguments() != null) {
            dateEntity = (TvBroadcastDateEntity) getArguments().getSerializable("dateEntity");
            itemEntity = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
            // A missing "style" argument falls back to white.
            style = getArguments().getInt("style", 1);
        }

        if (dateEntity != null && itemEntity == null) {

        }
    }

    @Override
    protected void initView(View view) {
        refreshListView = findView(R.id.program_refresh_listview);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The field is read when retry is tapped, by which time it has been assigned
                // below.
                loader.loadData();
            }
        });

        // The loader has to exist before afterViewInit starts the first refresh, because
        // onPullDownToRefresh calls it.
        loader = new TvBroadcastProgramLoader(currentActivity, dateEntity, itemEntity);
        loader.setStyle(style);
        loader.setRefreshListView(refreshListView);
        loader.setLoadingView(loadingView);

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        // A selector drawable with no bitmap makes pressed rows show no highlight.
        listView.setSelector(new BitmapDrawable());

        // The header may be absent from the tree, so it is only touched under a null check in the
        // black style.
        View headView = findView(R.id.pull_to_refresh_header_content);
        if (style == 1) {
            listView.setBackgroundColor(Color.WHITE);
        } else {
            if (headView != null) {
                headView.setBackgroundColor(Color.BLACK);
            }
            refreshListView.setBackgroundColor(Color.BLACK);
            listView.setBackgroundColor(Color.BLACK);
        }

    }

    @Override
    protected void afterViewInit() {
        // The first load is started from code as a pull-down refresh, so it takes the same path as
        // one the user triggers.
        refreshListView.doPullRefreshing(true, 50);
    }


    @Override
    public void onClick(View clickView) {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> pullToRefreshBase) {
        loader.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> pullToRefreshBase) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader only exists once initView has run.
        if (loader != null) {
            loader.release();
        }
    }
}
