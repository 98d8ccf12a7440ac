/*
 * News column container with a white header area and a small-add icon on the drag view, whose
 * pages come from FiveNewsPageAdapter.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Color;
import android.widget.TextView;

import com.drabetro.cloud.adapters.FiveNewsPageAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

/** 
 * @ClassName: FiveNewsContainers
 * @Description: 栏目容器
 */
public class FiveNewsContainers extends NewsContainers {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_five;
    }

    @Override
    protected void updateHeaderLayout() {
        dragLayout.setBackgroundColor(Color.WHITE);
        // dragView must be a TextView for this cast and the icon to apply.
        BgTool.setTextColorAndIcon(currentActivity, (TextView)dragView, R.string.text_icon_small_add);
    }

    @Override
    protected NewsPageAdapter createPageAdapter() {
        // The page source falls back to the menu name when no pageSource was passed.
        return new FiveNewsPageAdapter(getChildFragmentManager(), childMenus, pageSource == null ? menu.getName() : pageSource, changeViewByLink);
    }
}
