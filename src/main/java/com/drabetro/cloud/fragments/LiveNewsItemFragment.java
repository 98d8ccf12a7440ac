/*
 * A ListView version of the live news list: it creates the adapter for the base class's
 * pull-to-refresh view and answers the base class's list operations (add, clear, count, items) by
 * delegating to that adapter. Template 4 uses a card-style adapter; other templates use the plain
 * news adapter.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.maoming.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场
 *
 */
public class LiveNewsItemFragment extends BaseLiveNewsItemFragment<ListView> {
    private ListView listView;
    private NewsItemAdapter adapter;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = refreshView.getRefreshableView();
        refreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader,true,true,listView));
        // Without a news entity the adapter starts from an empty list.
        if (TemplateManager.getTemplates(currentActivity) == 4) {
            adapter = new CardNewsAdapter(currentActivity,
                    newsEntity == null ? new ArrayList<NewItem>() : newsEntity.getLists(), listView);
        } else {
            adapter = new NewsItemAdapter(currentActivity,
                    newsEntity == null ? new ArrayList<NewItem>() : newsEntity.getLists(), listView);
        }

        // An empty BitmapDrawable replaces the default row highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setListData(List<NewItem> mList) {
        adapter.addItems(mList);
    }

    @Override
    protected void clearItems() {
        adapter.clear();
    }

    @Override
    protected int getPageNumber() {
        // Returns the number of loaded rows, not a page index.
        return adapter.getCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

}
