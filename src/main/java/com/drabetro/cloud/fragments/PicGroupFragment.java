/*
 * Lists picture groups in a ListView fed by a PicGroupAdapter. The adapter is created in initData,
 * the list is found in initView, and afterViewInit joins the two. An item click listener may be
 * set at any time and is attached as soon as the list exists.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.adapters.PicGroupAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.maoming.R;

import java.util.List;

public class PicGroupFragment extends BaseFragment {
    private ListView listView;
    private PicGroupAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        // Before initView the list is null, so the listener is only stored here and attached later
        // in afterViewInit.
        if (listView != null && itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new PicGroupAdapter();
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        listView.setAdapter(adapter);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Needs initData to have run, because adapter is null until then.
     */
    public void setGroups(List<PicGalleryActivity.PicGroup> list) {
        adapter.setItems(currentActivity, list);
    }
}
