/*
 * Individuation list built on a header-and-footer RecyclerView, with the slide banner as its
 * header. The base class drives loading and clicks. This subclass supplies the slide view type and
 * keeps the list items in IndividuationListAdapter2, which the base class writes and reads through
 * setListData, getListEntities and getListEntity.
 */
package com.drabetro.cloud.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.IndividuationListAdapter2;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveIndividuationFragment extends BaseIndividuationFragment<RecyclerViewWithHeaderFooter> implements IndividuationListAdapter2.OnItemClickListener {
    private RecyclerViewWithHeaderFooter refreshView;
    private IndividuationListAdapter2 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshView = pullRefreshView.getRefreshableView();
        // The video scroll listener gets the shared imageLoader and targets the inner RecyclerView
        // taken from the pull-refresh wrapper.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(refreshView, imageLoader, true, true));
        adapter = new IndividuationListAdapter2(currentActivity);
        adapter.setListener(this);
        refreshView.setAdapter(adapter);

        // The slide view is wrapped in a plain LinearLayout, and that wrapper is added as the
        // header.
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideNewsView);
        refreshView.addHeaderView(slideParentView);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected void setListData(List<IndividuationListEntity> list) {
        adapter.setItems(list);
    }

    @Override
    protected List<IndividuationListEntity> getListEntities() {
        return adapter.getItems();
    }

    @Override
    protected IndividuationListEntity getListEntity(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onItemClick(int type, View v, int parentPosition, int childPosition, boolean isFollow) {
        // Item clicks go straight to the base onChildItemClick with every argument unchanged.
        onChildItemClick(type, v, parentPosition, childPosition, isFollow);
    }
}
