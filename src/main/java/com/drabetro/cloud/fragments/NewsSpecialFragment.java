/*
 * Shows a topic page as a pull-to-refresh ListView under a non-selectable header, backed by a
 * NewsListAdapter. Items come in through showItems, which binds them with the inherited tags and
 * type. Each time the adapter reports a change, onChanged rebuilds tagPositions from the rows it
 * marks as tags, and selectTag scrolls the list to a given position. Taps are shifted past the
 * header and handed to openItemDetail.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.maoming.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

/**
    专题列表
 */
public class NewsSpecialFragment extends BaseNewsSpecialFragment<ListView> implements AdapterView.OnItemClickListener, NewsListAdapter.OnListChangeListener, IndexListener {
    private NewsListAdapter adapter3;

    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = pullToRefreshView.getRefreshableView();
        listView.setOnTouchListener(this);
        listView.setSelector(new BitmapDrawable());
        listView.setOnItemClickListener(this);
        // The false flag makes the header non-selectable, so it does not behave as a clickable
        // list row.
        listView.addHeaderView(headerView, null, false);
        adapter3 = new NewsListAdapter(context, listView);
        listView.setAdapter(adapter3);
        adapter3.setOnChangeListener(this);
        // Chooses the root background after the list is set up.
        loadLocalData();
        pullToRefreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader,true,true,listView));
    }

    @Override
    protected NewItem getNewItem(int position) {
        return adapter3.getItem(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header count is subtracted so index 0 is the first adapter item.
        int index = position - listView.getHeaderViewsCount();
        openItemDetail(view, index);
    }

    private void loadLocalData() {
        int templates = TemplateManager.getTemplates(currentActivity);
        // A templates value of 5 or more gives a white root background; below that, for example 4,
        // the background uses color_f4f4f4.
        if (templates >= 5)
            findView(R.id.special_root_view).setBackgroundColor(Color.WHITE);
        else
            findView(R.id.special_root_view).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
    }

    @Override
    protected void showItems(List<NewItem> newItems) {
        // Binding hands the inherited tags and type to the adapter together with the items.
        adapter3.bind(context, newItems, tags, type);
    }

    @Override
    protected List<NewItem> getListItems() {
        return adapter3.getItems();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void selectTag(int pos) {
        listView.setSelection(pos);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SpecialTopView(currentActivity);
    }

    @Override
    protected int getItemCount() {
        return adapter3.getCount();
    }

    @Override
    public void onChanged() {
        // Cleared first so positions from earlier content are not kept. Then each adapter index
        // whose item isTagItem accepts is added in ascending order; if items 0 and 4 are tag
        // items, the result is [0, 4].
        tagPositions.clear();
        int count = adapter3.getCount();
        for (int i = 0; i < count; i++) {
            NewItem newItem = adapter3.getItem(i);
            if (adapter3.isTagItem(newItem))
                tagPositions.add(i);
        }
    }
}
