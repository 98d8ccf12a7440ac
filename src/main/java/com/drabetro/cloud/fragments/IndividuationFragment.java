/*
 * Shows a personalized card list in a plain ListView for BaseIndividuationFragment. initView sets
 * up the list view, puts the card slide view into a LinearLayout as the header, and attaches an
 * IndividuationListAdapter. The list holds IndividuationListEntity entries. Actions on the child
 * items inside an entry come back through onItemAction and go to the base class's onChildItemClick
 * with the action type, the parent and child positions, and the follow flag.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.IndividuationListAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.maoming.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

public class IndividuationFragment extends BaseIndividuationFragment<ListView> implements IndividuationListAdapter.IndividuationItemClickListener {
    private ListView listView;
    private IndividuationListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.individuation_fragment;
    }

    @Override
    protected void initView(View view) {
        // super.initView runs first so that pullRefreshView and slideNewsView exist.
        super.initView(view);
        listView = pullRefreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
        // An empty BitmapDrawable is used as the selector, so pressed rows show no default
        // highlight.
        listView.setSelector(new BitmapDrawable());
        adapter = new IndividuationListAdapter(currentActivity);
        adapter.setItemClickListener(this);
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideNewsView);
        // A ListView header takes list position 0, so a ListView position is one more than the
        // adapter position that setListData and getListEntity work with.
        listView.addHeaderView(slideParentView);
        listView.setAdapter(adapter);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected void setListData(List<IndividuationListEntity> list) {
        // The adapter receives the activity along with the new entries.
        adapter.setItems(currentActivity, list);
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
    public void onItemAction(int type, View v, int parentPosition, int childPosition, boolean isFollow) {
        onChildItemClick(type, v, parentPosition, childPosition, isFollow);
    }
}
