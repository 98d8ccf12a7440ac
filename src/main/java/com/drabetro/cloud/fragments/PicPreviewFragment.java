/*
 * Pages through images in a PhotoViewPager and can save the current one with a download button.
 * Paths, start position, download visibility and the direction listener can be set before the
 * views exist; they are kept in fields and applied in afterViewInit, or straight away once the
 * pager and button are there. Page changes update position and are reported to an
 * OnPagerSelectListener, and the download button saves the image at that position through
 * AppImageUtils.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PicPreviewViewPagerAdapter;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TextView downloadView;
    private PhotoViewPager viewPager;
    private PicPreviewViewPagerAdapter adapter;
    /**
     * Index of the current page; starts at 0, is set by showPaths and by each page change, and is
     * read by saveCurrentPicture.
     */
    private int position;
    private List<String> paths;
    private PhotoViewPager.OnDirectListener myDirectListener;
    private OnPagerSelectListener onPagerSelectListener;
    private boolean showDownload;

    public void setMyDirectListener(PhotoViewPager.OnDirectListener myDirectListener) {
        this.myDirectListener = myDirectListener;
        // Before initView the pager is null, so the listener is attached later in afterViewInit.
        if (viewPager != null) {
            viewPager.setMyDirectListener(myDirectListener);
        }
    }

    public void setOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener) {
        this.onPagerSelectListener = onPagerSelectListener;
    }

    public PicPreviewFragment() {
        position = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_save_bottom:
                saveCurrentPicture();
                break;
        }
    }

    public void setPaths(List<String> paths) {
        // A null list becomes empty, and the list is copied, so later changes to the caller's list
        // do not reach the pager.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        this.paths = new ArrayList<>(paths);
        if (adapter != null) {
            adapter.setData(this.paths);
        }
    }

    public void showPaths(List<String> paths, int position) {
        // The position is stored before setPaths so afterViewInit also opens this page when the
        // pager does not exist yet.
        this.position = position;
        setPaths(paths);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setShowDownload(boolean isShowDownload) {
        showDownload = isShowDownload;
        // The button is null before initView; afterViewInit applies the stored flag then.
        if (downloadView != null) {
            downloadView.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerypre;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        viewPager = (PhotoViewPager) findView(R.id.gallerypreview_viewpager);
        downloadView = (TextView) findView(R.id.photo_save_bottom);
        downloadView.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, downloadView, R.string.txicon_down, R.color.color_666666);
    }

    @Override
    protected void afterViewInit() {
        // paths is still null when setPaths was never called; an empty list keeps null away from
        // the adapter.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        adapter = new PicPreviewViewPagerAdapter(paths);
        adapter.setData(paths);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        if (myDirectListener != null) {
            viewPager.setMyDirectListener(myDirectListener);
        }
        // Applies any position stored by showPaths before the views existed.
        viewPager.setCurrentItem(position);
        downloadView.setVisibility(showDownload ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The stored position is what the download button saves.
        this.position = position;
        if (onPagerSelectListener != null) {
            // items is this fragment's own copy of the paths, not the caller's list.
            onPagerSelectListener.onPagerSelected(position, paths);
        }
    }

    public int getPosition() {
        return position;
    }

    private void saveCurrentPicture() {
        // Nothing is saved when there are no paths, when position is past the end (for example
        // three paths and position 3), or when the path at position is empty.
        if (paths == null || paths.size() <= position || StringUtils.isEmpty(paths.get(position)))
            return;
        AppImageUtils.loadGalleryPic(currentActivity, paths.get(position));
    }

    public interface OnPagerSelectListener {
        void onPagerSelected(int index, List<String> items);
    }
}
