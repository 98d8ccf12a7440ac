/*
 * Shows a personalized news list for BasePersonalFragment in a recycler view that can hold
 * headers. initView puts slideView into a LinearLayout as the header, attaches a PersonalAdapter,
 * and installs the video scroll listener. The adapter holds PersonalNewItem entries, and the base
 * class reads them as NewItem objects through getNewItem and getAllNewItems. showNewItems appends
 * and notifyDataChanged clears, so replacing the list means clearing it first and then appending.
 */
package com.drabetro.cloud.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.PersonalAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FivePersonalFragment extends BasePersonalFragment<RecyclerViewWithHeaderFooter> implements RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private RecyclerViewWithHeaderFooter recyclerView;
    private PersonalAdapter adapter;

    @Override
    protected void initView(View view) {
        // super.initView comes first because refreshView and slideView come from the base class.
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        // The adapter receives this fragment as a constructor argument and also as its item click
        // listener on the next line.
        adapter = new PersonalAdapter(currentActivity, recyclerView, this);
        adapter.setOnItemClickListener(this);
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        recyclerView.addHeaderView(slideParentView);
        recyclerView.setAdapter(adapter);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_personal;
    }

    @Override
    protected void showNewItems(List<PersonalNewItem> mList) {
        // Adds to the adapter's data; existing items remain until notifyDataChanged.
        adapter.appendItems(mList);
    }

    @Override
    protected NewItem getItem(int position) {
        // position is an adapter position, and the adapter maps it to the NewItem behind the
        // personalized entry.
        return adapter.getNewItem(position);
    }

    @Override
    protected int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getAllNewItems();
    }

    @Override
    protected void notifyDataChanged() {
        adapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Item clicks go to the base class's onItemSelected with the clicked view.
        onItemSelected(contentView, position);
    }
}
