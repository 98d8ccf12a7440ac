/*
 * Shows a personal news feed as a pull-to-refresh ListView with the slide view as its only header,
 * backed by a PersonalNewsAdapter. New PersonalNewItem lists are appended through showNewItems.
 * The overridden getItem and getItems read plain NewItem data back through the adapter's
 * getNewItem and getNewItems, and notifyDataChanged empties the adapter. Taps are shifted past the
 * header before onItemSelected.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.PersonalNewsAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.maoming.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

public class PersonalFragment extends BasePersonalFragment<ListView> implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected PersonalNewsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Must come before the scroll listener, whose constructor receives listView.
        listView = refreshView.getRefreshableView();
        refreshView
                .setOnScrollListener(new ListVideoOnScrollListener(imageLoader,true,true,listView));
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        listView.addHeaderView(slideParentView);
        // Built only after listView exists, because saveLastUpdateTime passes listView into the
        // adapter.
        adapter = saveLastUpdateTime();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Overridable factory for the adapter; passes listView, listId and this fragment to
     * PersonalNewsAdapter.
     */
    protected PersonalNewsAdapter saveLastUpdateTime() {
        return new PersonalNewsAdapter(currentActivity,listView,listId,this);
    }

    @Override
    protected void showNewItems(List<PersonalNewItem> mList) {
        adapter.addItems(mList);
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getNewItem(position);
    }

    @Override
    protected int getItemCount() {
        return adapter.getCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getNewItems();
    }

    @Override
    protected void notifyDataChanged() {
        adapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With only the slide header, a tap on ListView position 1 becomes index 0.
        int index = position - listView.getHeaderViewsCount();
        onItemSelected(view, index);
    }
}
