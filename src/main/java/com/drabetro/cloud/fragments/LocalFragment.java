/*
 * Fills the ListView form of BaseLocalFragment: it takes the list from refreshView, puts slideView
 * inside a header row and attaches the adapter from requestLocation, which subclasses may
 * override. Row taps are turned into adapter indexes before onItemSelected is called.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;

public class LocalFragment extends BaseLocalFragment<ListView> implements AdapterView.OnItemClickListener{
    protected ListView listView;

    @Override
    protected void initView(View view) {
        super.initView(view);

        listView = refreshView.getRefreshableView();
        // Scroll listener from the player library, given the image loader and this list.
        refreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
        LinearLayout parentView = new LinearLayout(currentActivity);
        parentView.addView(slideView);
        listView.addHeaderView(parentView);
        listView.setOnTouchListener(this);
        newsAdapter = requestLocation();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count the slide header, so the header count is subtracted; the first
        // news row becomes 0.
        position = position - listView.getHeaderViewsCount();
        onItemSelected(view, position);
    }

    /**
     * Overridable factory for the adapter; it starts with an empty list tied to listId and this
     * list view.
     */
    protected NewsItemAdapter requestLocation() {

        return new NewsItemAdapter(currentActivity, new ArrayList(), listId, listView);
    }
}
