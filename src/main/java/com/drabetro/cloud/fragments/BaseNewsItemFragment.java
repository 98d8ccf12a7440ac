/*
 * Adapts the data fragment to MenuListEntity responses, which carry a carousel section and a paged
 * list. onMenuLoaded handles a fresh first page: it drops null carousel entries, clears the list,
 * refills it and writes the entity to the file cache. handleRefreshResult shows the cached entity
 * at startup, and handleFirstPageResult appends a load-more page while moving the read label.
 * handleLoadMoreResult then updates page and the has-more state.
 */
package com.drabetro.cloud.fragments;

import android.view.View;

import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.statusbar.ExposureUtils;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;

import java.util.List;

public abstract class BaseNewsItemFragment<T extends View> extends BaseNewsDataFragment<T,MenuListEntity> implements IndexListener, LoadingView.OnRetryListener, PullToRefreshBases.OnRefreshListener {
    protected abstract void setItems(List<NewItem> newItemList);

    @Override
    protected void onMenuLoaded(MenuListEntity entity) {
        setSlideEntity(removeNullSlides(entity.getSlide()));
        boolean emptyList = isListEmpty(entity);
        // 列表为空
        if (emptyList) {
            // The list is cleared in both branches; only a non-empty list is refilled, with items
            // tagged by extractItems.
            notifyDataChanged();
        } else {
            notifyDataChanged();
            setItems(extractItems(entity));
        }
        // The entity is cached even when its list is empty, so the next start restores exactly
        // this response.
        saveCachedData(entity);
    }

    /**
     * The items are changed in place: each gets the cache file key and the parent menu id.
     */
    private List<NewItem> extractItems(MenuListEntity entity){
        List<NewItem> newItems = entity.getList().getLists();
        for (NewItem newItem : newItems) {
            newItem.savedFileName = fileCacheKey;
            newItem.setRootMenuId(menuChild.getParentid());
        }
        return newItems;
    }
    // 一、判空
    private boolean isEmptyData(MenuListEntity entity) {
        return isListEmpty(entity) && isSlideEmpty(entity);
    }

    protected boolean isListEmpty(MenuListEntity entity) {
        return entity == null
                || entity.getList() == null
                || entity.getList().getLists() == null
                || entity.getList().getLists().size() == 0;
    }

    protected boolean isSlideEmpty(MenuListEntity entity) {
        return entity == null
                || entity.getSlide() == null
                || entity.getSlide().getLists() == null
                || entity.getSlide().getLists().size() == 0;
    }

    // 二、过滤null值
    private SlideNewsEntity removeNullSlides(SlideNewsEntity slideNewsEntity) {
        if (slideNewsEntity != null && slideNewsEntity.getLists() != null) {
            List<NewItem> newItemList = slideNewsEntity.getLists();
            // 焦点图
            for (int i = newItemList.size() - 1; i >= 0; i--) {
                if (newItemList.get(i) == null) {
                    newItemList.remove(i);
                }
            }
        }
        return slideNewsEntity;
    }

    // 三、处理结果
    protected void handleRefreshResult(MenuListEntity entity) {
        // A cached entity with neither list items nor carousel items forces a network refresh.
        // Otherwise it is shown, and a refresh runs only if the data is stale.
        if (isEmptyData(entity)) {
            refreshIfStale(true);
        } else {
            setSlideEntity(entity.getSlide());
            if (entity.getList() != null && entity.getList().getLists() != null) {
                List<NewItem> newItems = entity.getList().getLists();
                setItems(newItems);
                // A full cached page implies more pages exist. For example, 20 items with pageSize
                // 20 sets page to 2, so a pull-up loads more instead of refreshing.
                if (newItems.size() >= pageSize) {
                    page++;
                }
            }
            refreshIfStale(false);
        }
    }

    protected void handleFirstPageResult(MenuListEntity entity) {
        if (entity.getList() != null) {
            // 去除上次的标注
            if (getItemCount() > oldItemCount) {
                getItem(oldItemCount).setShow_read_label(false);
            }
            if (entity.getList().getLists() != null) {
                List<NewItem> newItems = entity.getList().getLists();
                if(ExposureUtils.shouldShowReadLabel(menuChild)&&newItems.size()>0){
                    newItems.get(0).setShow_read_label(true);
                }
                for (NewItem newItem : newItems) {
                    newItem.setRootMenuId(menuChild.getParentid());
                }
                oldItemCount = getItemCount();
                setItems(newItems);
            }
        }
    }

    protected void handleLoadMoreResult(MenuListEntity entity) {
        // page 1 means the call follows a refresh: the empty view appears if nothing is shown.
        // After load-more, only the overlay is hidden.
        if (page == 1) {
            showLoadState(false);
        } else {
            loadingView.hideLoading();
        }
        if (entity.getList() != null
                && entity.getList().isNextpage()) {
            page++;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }
}
