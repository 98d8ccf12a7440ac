package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.maoming.R;

/**
 * News block of the personalised page for the list templates: the block title from the base view
 * and the news rows drawn as in the news lists (NewsItemUtils), all shown inside the outer list.
 */
public class IndividuationNewsView extends BaseIndividuationNewsView {

    private ListViewForScrollView listView;
    private NewsItemAdapter newsAdapter;

    public IndividuationNewsView(Context context) {
        super(context);
    }

    public IndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The shared block layout carries a recycler list for the five template; the list
        // templates draw their rows in a plain list instead.
        View recyclerView = findViewById(R.id.individuation_news_view_recyclerview);
        if (recyclerView != null) {
            recyclerView.setVisibility(GONE);
        }
        listView = new ListViewForScrollView(context);
        setOrientation(VERTICAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onNewsItemClick(view, position);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_news_view;
    }

    @Override
    protected void onBindData(IndividuationListEntity entity) {
        newsAdapter = new NewsItemAdapter(context, entity.getLists(), listView);
        listView.setAdapter(newsAdapter);
    }
}
