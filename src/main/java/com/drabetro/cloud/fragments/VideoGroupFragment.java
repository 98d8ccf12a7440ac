/*
 * Shows a list of video groups through a GalleryGroupAdapter that is created in initData. The item
 * click listener can be set before or after the list view exists: it is stored, and afterViewInit
 * applies it together with the adapter.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.GalleryGroupAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.maoming.R;

import java.util.List;

public class VideoGroupFragment extends BaseFragment {
    private ListView listView;
    private GalleryGroupAdapter adapter;
    private OnItemClickListener itemClickListener;

    /**
     * Before initView the listener is only stored for afterViewInit. Passing null later does not
     * remove a listener already on the list.
     */
    public void setOnItemClickListener(OnItemClickListener clickLinstener) {
        this.itemClickListener = clickLinstener;
        if (listView != null && clickLinstener != null) {
            listView.setOnItemClickListener(clickLinstener);
        }
    }

    @Override
    public void onClick(View clickView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // setGroups uses this adapter, so groups can only be set after initData has run.
        adapter = new GalleryGroupAdapter();
    }

    @Override
    protected void initView(View view) {
        listView = findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        listView.setAdapter(adapter);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }


    public void setGroups(List<VideoUploadActivity.VideoGroupEntity> groups) {
        // Items go to the adapter; the list shows them once afterViewInit has attached it.
        adapter.setItems(currentActivity, groups);
    }
}
