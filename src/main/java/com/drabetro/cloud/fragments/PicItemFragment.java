/*
 * Shows image paths in a GridView backed by a PicListAdapter, together with the list of selected
 * ones. Paths and selections given before the adapter exists are held in fields and passed to the
 * adapter in initView; the grid receives the adapter in afterViewInit. Grid taps go to the
 * OnItemSelectListener and then redraw the grid.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.PicListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class PicItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private PicListAdapter adapter;
    private List<String> paths = new ArrayList<>();
    private List<String> selects = new ArrayList<>();
    /**
     * The adapter receives this listener only when setData runs, in initView or setImages, so a
     * listener set later reaches the adapter on the next setImages call; onItemClick reads the
     * field directly.
     */
    private OnItemSelectListener onItemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectLinstener) {
        this.onItemSelectListener = onItemSelectLinstener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image loader's in-memory cache when the fragment is destroyed.
        imageLoader.clearMemoryCache();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new PicListAdapter();
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.galleryitem_grid);
        // Hands over the lists buffered by setImages, or the empty defaults if setImages was not
        // called.
        adapter.setData(currentActivity, paths, selects, onItemSelectListener);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        gridView.setAdapter(adapter);
    }

    /**
     * Before initData there is no adapter, so the lists are kept in paths and selects and
     * handed over in initView.
     */
    public void setImages(List<String> list, List<String> selects) {
        if (adapter != null) {
            adapter.setData(currentActivity, list, selects, onItemSelectListener);
        } else {
            paths = list;
            this.selects = selects;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(position);
        }
        // Runs after the listener so the cells redraw with whatever selection state the listener
        // left.
        adapter.notifyDataSetChanged();
    }

    public interface OnItemSelectListener {
        void onItemChosen(int pos);

        void onItemSelected(int pos);
    }
}
