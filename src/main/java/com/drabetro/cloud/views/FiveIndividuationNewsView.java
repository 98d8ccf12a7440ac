/*
 * Variant of BaseIndividuationNewsView that supplies its own layout and shows the bound entries as
 * a vertical list. initView runs the base setup before it looks up the
 * RecyclerViewWithHeaderFooter, and it gives the list a vertical LinearLayoutManager and a
 * NewItemAdapter. onBindData then passes the entity's lists to that adapter. Item clicks go to the
 * inherited listener, and a null listener drops them.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.adapters.NewItemAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class FiveIndividuationNewsView extends BaseIndividuationNewsView {

    private NewItemAdapter newsAdapter;
    private RecyclerViewWithHeaderFooter recyclerView;

    public FiveIndividuationNewsView(Context context) {
        super(context);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        recyclerView = (RecyclerViewWithHeaderFooter) findViewById(R.id.individuation_news_view_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With nested scrolling off, the list does not scroll by itself inside a scrolling parent,
        // and the parent handles the scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewItemAdapter(context, recyclerView);
        recyclerView.setAdapter(newsAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_news_view;
    }

    @Override
    protected void onBindData(IndividuationListEntity individuationListEntity) {
        newsAdapter.setItems(individuationListEntity.getLists());
        // The click callback is set again on each bind and reads listener only when a click
        // happens.
        newsAdapter.setOnItemClickListener(new RecyclerRefreshCallbacks.OnRecyclerRefreshListener() {
            @Override
            public void onItemClick(int position, View contentView) {
                if (listener != null){
                    listener.onNewsItemClick(contentView,position);
                }
            }
        });
    }
}
