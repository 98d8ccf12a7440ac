/*
 * Builds a full-screen popup with a grid of menu entries and a cancel button. The caller's adapter
 * and item-click listener are attached to the grid. Tapping the root view or the cancel button
 * closes it through dismissPopup.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PopArticleAdapter;
import com.drabetro.maoming.R;

/**
 * 在新闻详情页面显示更多ppw
 */
public class MoreMenuPopup {

    private Activity activity;
    private GridView gridView;
    private TextView cancelButton;
    private PopupWindow popupWindow;

    /**
     * Everything is built here; the activity is the inflater context.
     */
    public MoreMenuPopup(Activity activity, AdapterView.OnItemClickListener listener, PopArticleAdapter adapter) {
        this.activity = activity;
        setupView(listener, adapter);
    }

    /**
     * 初始化控件
     */
    private void setupView(AdapterView.OnItemClickListener listener, PopArticleAdapter adapter) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.ppw_newsdetail_more, null);

        // The root fills the screen, so a tap anywhere outside the grid and the cancel button
        // closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        gridView = (GridView) view.findViewById(R.id.pop_newsdetail_more_gridview);
        gridView.setOnItemClickListener(listener);
        gridView.setAdapter(adapter);

        cancelButton = (TextView) view.findViewById(R.id.pop_newsdetail_more_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // Fills the parent in both directions, so the popup covers the whole screen.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background for outside touches and the back key to dismiss it on
        // older Android.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Does nothing when the popup is not showing, so repeated calls do no harm.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
