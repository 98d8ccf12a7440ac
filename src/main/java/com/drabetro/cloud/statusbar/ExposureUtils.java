package com.drabetro.cloud.statusbar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ListView;

import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.netease.youliao.newsfeeds.report.NNFTracker;

import java.util.List;

/**
 * Exposure reporting of the NetEase YouLiao feed. A YouLiao channel is a menu with cohere type 1
 * and a channel id; its items carry an NNFNewsInfo. Each such item is reported to NNFTracker the
 * first time it shows on screen (flagged with setExplosured).
 */
public class ExposureUtils {

    private static final int COHERE_TYPE_YOULIAO = 1;

    /**
     * Whether the menu is a YouLiao channel, whose lists report exposure and show the refresh
     * banner.
     */
    public static boolean isExposureEnabled(MenuChildEntity menuChild) {
        return menuChild != null && menuChild.getCohereType() == COHERE_TYPE_YOULIAO
                && !TextUtils.isEmpty(menuChild.getChannelId());
    }

    /**
     * Whether a refresh marks where the user stopped reading ("read up to here" on the first new
     * item): done in YouLiao channels.
     */
    public static boolean shouldShowReadLabel(MenuChildEntity menuChild) {
        return isExposureEnabled(menuChild);
    }

    /**
     * YouLiao items are not shared, commented or collected here.
     */
    public static boolean isShareDisabled(NewItem newItem) {
        return newItem != null && newItem.getNnfNewsInfo() != null;
    }

    /**
     * Reports the items of the list rows now on screen (header rows are not items).
     */
    public static void exposeVisibleItems(List<NewItem> items, ListView listView) {
        if (listView == null) {
            return;
        }
        int headers = listView.getHeaderViewsCount();
        exposeVisibleItems(items, listView.getFirstVisiblePosition() - headers,
                listView.getLastVisiblePosition() - headers);
    }

    /**
     * Reports the items from first to last (both included) not reported yet.
     */
    public static void exposeVisibleItems(List<NewItem> items, int first, int last) {
        if (items == null) {
            return;
        }
        int from = Math.max(0, first);
        int to = Math.min(items.size() - 1, last);
        for (int i = from; i <= to; i++) {
            NewItem item = items.get(i);
            if (item != null && item.getNnfNewsInfo() != null && !item.isExplosured()) {
                item.setExplosured(true);
                NNFTracker.getInstance().trackNewsExposure(item.getNnfNewsInfo());
            }
        }
    }

    /**
     * Reports the items the list shows now.
     */
    public static void startListExposure(List<NewItem> items, RecyclerView recyclerView) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        exposeVisibleItems(items, manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
    }

    /**
     * Ends a showing of the list: its items count as unseen again, so they are reported anew
     * the next time they show.
     */
    public static void stopListExposure(List<NewItem> items, RecyclerView recyclerView) {
        if (items == null) {
            return;
        }
        for (NewItem item : items) {
            if (item != null) {
                item.setExplosured(false);
            }
        }
    }
}
