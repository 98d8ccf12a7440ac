/*
 * Shows videos in a grid through a PictureSelectAdapter that marks items found in a selection
 * list. The caller supplies the items and the selection list, and clicks are forwarded to a
 * PicItemFragment.OnItemSelectListener as bare positions. Items supplied before the adapter exists
 * are held in pendingList and handed to the adapter in initView.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.PictureSelectAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class VideoItemFragment extends BaseFragment implements OnItemClickListener {
    private GridView gridView;
    private PictureSelectAdapter adapter;
    private PicItemFragment.OnItemSelectListener selectListener;
    private ArrayList<VideoUploadActivity.VideoEntity> selectList;
    /**
     * Starts empty so initView always passes a non-null list when no items arrived early.
     */
    private List<VideoUploadActivity.VideoEntity> pendingList = new ArrayList<>();


    public void setOnItemSelectListener(PicItemFragment.OnItemSelectListener itemSelectLinstener) {
        this.selectListener = itemSelectLinstener;
    }

    @Override
    public void onClick(View clickView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        adapter = new PictureSelectAdapter();
    }

    @Override
    protected void initView(View view) {
        gridView = findView(R.id.galleryitem_grid);
        // Binds items supplied before the adapter existed, plus the current selection.
        adapter.setData(currentActivity, pendingList, selectList);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        gridView.setAdapter(adapter);
    }


    /**
     * The selection is always stored, but the items go to pendingList only while the adapter is
     * still null; after initData they go to the adapter directly.
     */
    public void setItems(List<VideoUploadActivity.VideoEntity> items, ArrayList<VideoUploadActivity.VideoEntity> selects) {
        this.selectList = selects;
        if (adapter != null) {
            adapter.setData(currentActivity, items, selects);
        } else {
            pendingList = items;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectListener != null) {
            // Only the position is forwarded; the listener has to map it to an item itself.
            selectListener.onItemChosen(position);
        }
    }


    /**
     * adapter must already exist, so this can only be called after initData.
     */
    public void setSelectList(ArrayList<VideoUploadActivity.VideoEntity> selectList) {
        this.selectList = selectList;
        adapter.setSelectedList(selectList);
    }


}
