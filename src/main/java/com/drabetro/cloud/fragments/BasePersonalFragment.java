/*
 * Turns PersonalEntity data into a personal-center page of slides, a service grid and new items.
 * Cached, first-page and EventBus-pushed entities go through applyEntity, which stores them in
 * savedEntity and currentEntity, draws slides and new items, and builds the shown services. A
 * freshly loaded menu goes through applyRefreshEntity instead: it splits services into shown and
 * hidden lists following the arrangement in savedEntity, then writes the entity to the cache. A
 * saved arrangement is therefore kept only when applyEntity ran before applyRefreshEntity. Scroll
 * loading is off and loadMoreNewsList requests nothing.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.view.View;

import com.drabetro.cloud.helper.ClickReporter;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心基类
 */
public abstract class BasePersonalFragment<T extends View> extends BaseNewsDataFragment<T, Serializable> implements PersonalServiceView2.OnServiceItemListener {
    /**
     * Both prefixes reach the base class through getRefreshKeyPrefix and getFileKeyPrefix; they
     * are public static and non-final, so assigning either changes it for every instance.
     */
    public static String refreshKeyPrefix = "personal_list_refresh_";
    public static String fileKeyPrefix = "personal_list_file_";
    /**
     * Last entity applied by applyEntity or applyRefreshEntity, and the one onMoreClick hands to
     * PersonalMoreActivity; null until one of them runs.
     */
    protected PersonalEntity currentEntity;
    /**
     * Written only by applyEntity; arrangeServices reads its saved show and hide lists as the
     * user's arrangement, and while this is null no saved arrangement is used.
     */
    private PersonalEntity savedEntity;

    @Override
    protected void onMenuLoaded(Serializable normalEntity) {
        applyRefreshEntity((PersonalEntity) normalEntity);
    }

    /**
     * Cached data is shown as a loaded page is; an empty cache (the first visit) starts the first
     * load, and a shown cache is refreshed when stale.
     */
    @Override
    protected void handleRefreshResult(Serializable cacheEntity) {
        onLoadMoreEntity((PersonalEntity) cacheEntity);
    }

    @Override
    protected void handleFirstPageResult(Serializable loadMoreEntity) {
        onLoadMoreEntity((PersonalEntity) loadMoreEntity);
    }

    @Override
    protected void handleLoadMoreResult(Serializable emptyEntity) {
        // The load-more result only sets the loading view: no-data when the entity has neither
        // slides nor new items, hidden otherwise.
        onEmptyStateEntity((PersonalEntity) emptyEntity);
    }

    private boolean isEmptyEntity(PersonalEntity entity) {
        // Services are not considered, so an entity holding only services counts as empty and
        // applyEntity skips building them.
        return hasNoSlides(entity) && hasNoNewItems(entity);
    }

    protected boolean hasNoNewItems(PersonalEntity entity) {
        // Each hasNo check short-circuits left to right, so it is true for a null entity or any
        // null link and false only when the final list has an element; callers use a false result
        // to dereference the same chain.
        return entity == null || entity.getMenu() == null || entity.getMenu().getPersonalNewItems() == null || entity.getMenu().getPersonalNewItems().size() == 0;
    }

    protected boolean hasNoSlides(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getSlides() == null || entity.getMenu().getSlides().getLists() == null || entity.getMenu().getSlides().getLists().size() == 0;
    }

    protected boolean hasNoRecommends(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu().getService().getServices() == null || entity.getMenu().getService().getServices().getRecommends() == null || entity.getMenu().getService().getServices().getRecommends().size() == 0;
    }

    protected boolean hasNoServices(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu().getService().getServices() == null || entity.getMenu().getService().getServices().getService() == null || entity.getMenu().getService().getServices().getService().size() == 0;
    }

    protected boolean hasNoShowServices(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu().getService().getServices() == null || entity.getMenu().getService().getServices().getNotRecommendShowServices() == null || entity.getMenu().getService().getServices().getNotRecommendShowServices().size() == 0;
    }

    protected boolean hasNoHideServices(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu().getService().getServices() == null || entity.getMenu().getService().getServices().getNotRecommendHideServices() == null || entity.getMenu().getService().getServices().getNotRecommendHideServices().size() == 0;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
    }

    protected void onEntityReceived(PersonalEntity entity) {
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Routes posted PersonalEntity events to updateState until onDestroy unregisters the
        // fragment.
        EventBus.getDefault().register(this, "updateState", PersonalEntity.class);
    }

    public void updateState(PersonalEntity entity) {
        // Entities without a menu are dropped, so they never replace savedEntity, currentEntity or
        // the cache.
        if (entity != null&&entity.getMenu() !=null) {
            applyEntity(entity);
            saveCachedData(entity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * savedEntity is replaced before the empty check, so even an empty entity becomes the
     * arrangement arrangeServices reads later. An empty entity only calls refreshIfStale(true);
     * notifyDataChanged runs only when new items exist.
     */
    private void applyEntity(PersonalEntity entity) {
        savedEntity = entity;
        currentEntity = entity;
        if (isEmptyEntity(entity)) {
            refreshIfStale(true);
        } else {
            if (!hasNoSlides(entity)) setSlideEntity(entity.getMenu().getSlides());
            buildShowServices(entity);
            if (!hasNoNewItems(entity)) {
                List<PersonalNewItem> mNewItemList = entity.getMenu().getPersonalNewItems();
                notifyDataChanged();
                showNewItems(mNewItemList);
                // page advances only on a full batch: with pageSize 20, 20 items move page on by
                // one and 19 leave it unchanged.
                if (mNewItemList.size() >= pageSize) page++;
            }
        }
    }

    protected void onLoadMoreEntity(PersonalEntity entity) {
        applyEntity(entity);
        // Runs after applyEntity, so an empty entity leads to refreshIfStale(true) followed by
        // refreshIfStale(false).
        refreshIfStale(false);
    }

    protected void onEmptyStateEntity(PersonalEntity entity) {
        if (isEmptyEntity(entity)) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
    }

    /**
     * Leaves savedEntity as it was and arranges services against it; the rewritten show and hide
     * lists are what saveCachedData stores. notifyDataChanged runs with or without new items, and
     * page never advances here.
     */
    protected void applyRefreshEntity(PersonalEntity entity) {
        currentEntity = entity;
        if (!hasNoSlides(entity)) setSlideEntity(entity.getMenu().getSlides());
        arrangeServices(entity);
        if (hasNoNewItems(entity)) {
            notifyDataChanged();
        } else {
            notifyDataChanged();
            List<PersonalNewItem> personalNewItems = entity.getMenu().getPersonalNewItems();
            showNewItems(personalNewItems);
        }
        saveCachedData(entity);
    }

    private void buildShowServices(PersonalEntity entity) {
        // Past this guard, menu, service and services are non-null for every chained call below.
        if (hasNoServices(entity) && hasNoRecommends(entity)) return;
        List<PersonalServiceItemEntity> recommends = new ArrayList<>();
        int recommendSize = 0;
        if (!hasNoRecommends(entity)) {
            recommends = entity.getMenu().getService().getServices().getRecommends();
            recommendSize = recommends.size();
        }
        // This local pageSize shadows the pageSize field used in applyEntity and holds the service
        // number; showSize is eight slots per unit minus one, so a number of 2 gives 15.
        int pageSize = entity.getMenu().getService().getNumber();
        int showSize = pageSize * 8 - 1;
        List<PersonalServiceItemEntity> savedShowList = entity.getMenu().getService().getServices().getNotRecommendShowServices();
        savedShowList = savedShowList == null ? new ArrayList<PersonalServiceItemEntity>() : savedShowList;
        List<PersonalServiceItemEntity> showList = new ArrayList<PersonalServiceItemEntity>();
        // With showSize 7: 9 recommends keep their first 7; 3 recommends are followed by the
        // entity's whole notRecommendShowServices list, as last written by arrangeServices.
        if (recommendSize >= showSize) {
            for (int i = 0; i < showSize; i++) {
                showList.add(recommends.get(i));
            }
        } else {
            showList.addAll(recommends);
            showList.addAll(savedShowList);
        }
        entity.getMenu().getService().getServices().setShowServices(showList);
    }

    /**
     * Produces showServices as all recommends followed by saved or default picks, at most showSize
     * items, and notRecommendHideServices as the rest, then writes both plus
     * notRecommendShowServices onto the entity.
     */
    private void arrangeServices(PersonalEntity entity) {
        if (hasNoServices(entity) && hasNoRecommends(entity)) return;
        List<PersonalServiceItemEntity> recommends = new ArrayList<>();
        if (!hasNoRecommends(entity)) {
            recommends = entity.getMenu().getService().getServices().getRecommends();
        }
        List<PersonalServiceItemEntity> services = new ArrayList<>();
        if (!hasNoServices(entity)) {
            services = entity.getMenu().getService().getServices().getService();
        }
        int recommendSize = recommends.size();
        int pageSize = entity.getMenu().getService().getNumber();
        // total is recommends then services, so total indexes from showSize up are exactly what
        // does not fit in the shown slots.
        int serviceSize = recommends.size() + services.size();
        int showSize = pageSize * 8 - 1;
        List<PersonalServiceItemEntity> total = new ArrayList<>();
        total.addAll(recommends);
        total.addAll(services);
        List<PersonalServiceItemEntity> localTotal = new ArrayList<>();
        List<PersonalServiceItemEntity> savedShowList = new ArrayList<>();
        if (!hasNoShowServices(savedEntity)) {
            savedShowList = savedEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        }
        List<PersonalServiceItemEntity> savedHideServices = new ArrayList<>();
        if (!hasNoHideServices(savedEntity)) {
            savedHideServices = savedEntity.getMenu().getService().getServices().getNotRecommendHideServices();
        }
        localTotal.addAll(savedShowList);
        localTotal.addAll(savedHideServices);
        List<PersonalServiceItemEntity> showServices = new ArrayList<>();
        List<PersonalServiceItemEntity> notShowSerices = new ArrayList<>();
        // Example, showSize 7, 9 recommends, 5 services: recommends 0 to 6 are shown and total 7
        // to 13, the last 2 recommends and all 5 services, are hidden; savedShowList keeps what
        // was saved.
        if (recommendSize >= showSize) {
            for (int i = 0; i < showSize; i++) {
                showServices.add(recommends.get(i));
            }
            for (int i = showSize; i < serviceSize; i++) {
                notShowSerices.add(total.get(i));
            }
        } else {
            showServices.addAll(recommends);
            // No saved arrangement: savedShowList is a new list at this point, so filling it
            // leaves savedEntity untouched. Example, showSize 7, 3 recommends, 10 services:
            // services 0 to 3 fill the 4 free slots and services 4 to 9 are hidden.
            if (savedShowList.size() == 0) {
                for (int i = 0; i < showSize - recommendSize && i < services.size(); i++) {
                    savedShowList.add(services.get(i));
                }
                for (int i = showSize; i < serviceSize; i++) {
                    notShowSerices.add(total.get(i));
                }
            } else {
                // A saved arrangement exists. The number of shown services follows the saved size,
                // capped by the free slots and by the service count, and the items are taken from
                // the saved show list in order.
                List<PersonalServiceItemEntity> temp = new ArrayList<>();

                for (int i = 0; i < showSize - recommendSize && i < savedShowList.size() && i < services.size(); i++) {
                    temp.add(savedShowList.get(i));
                }

                // Saved shown items beyond the cap and every saved hidden item become hidden, in
                // saved order. Example: a cap of 5 over 6 saved shown and 3 saved hidden hides
                // saved shown item 5 and then the 3.
                for (int i = temp.size(); i < localTotal.size(); i++) {
                    notShowSerices.add(localTotal.get(i));
                }
                savedShowList = temp;
                List<PersonalServiceItemEntity> extraServices = new ArrayList<>();
                // Services whose id is in neither list, that is new since the arrangement was
                // saved, are appended to the hidden list rather than shown.
                for (int i = 0; i < services.size(); i++) {
                    if (!containsId(notShowSerices, services.get(i)) && !containsId(savedShowList, services.get(i))) {
                        extraServices.add(services.get(i));
                    }
                }
                notShowSerices.addAll(extraServices);
                // Then both lists lose items no longer among the current recommends or services.
                removeMissingServices(entity, savedShowList);
                removeMissingServices(entity, notShowSerices);
            }
            showServices.addAll(savedShowList);
        }
        if (hasNoRecommends(entity) && hasNoServices(entity)) {
            return;
        } else {
            // saveCachedData in applyRefreshEntity stores these lists, and buildShowServices reads
            // notRecommendShowServices from the entities applyEntity receives.
            entity.getMenu().getService().getServices().setNotRecommendShowServices(savedShowList);
            entity.getMenu().getService().getServices().setNotRecommendHideServices(notShowSerices);
            entity.getMenu().getService().getServices().setShowServices(showServices);
        }
    }

    /**
     * updateIfSameId runs for every pair, so a match also refreshes the kept item. Unmatched items
     * are gathered first and removed after the loop so the index walk is not disturbed.
     */
    private void removeMissingServices(PersonalEntity entity, List<PersonalServiceItemEntity> list) {
        if (hasNoRecommends(entity) && hasNoServices(entity)) return;
        if (null == list || list.size() == 0) return;
        List<PersonalServiceItemEntity> recommendList = entity.getMenu().getService().getServices().getRecommends();
        List<PersonalServiceItemEntity> serviceList = entity.getMenu().getService().getServices().getService();
        List<PersonalServiceItemEntity> deleteTempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            boolean isExist = false;
            for (int j = 0; recommendList != null && j < recommendList.size(); j++) {
                if (updateIfSameId(list.get(i), recommendList.get(j))) {
                    isExist = true;
                }
            }
            for (int k = 0; serviceList != null && k < serviceList.size(); k++) {
                if (updateIfSameId(list.get(i), serviceList.get(k))) {
                    isExist = true;
                }
            }
            if (!isExist) {
                deleteTempList.add(list.get(i));
            }
        }
        list.removeAll(deleteTempList);
    }

    /**
     * On equal ids the saved item takes name, ico, from, big_ico and recommend from the current
     * one in place, so it keeps its saved position with current details.
     */
    private boolean updateIfSameId(PersonalServiceItemEntity personalServiceItemEntity, PersonalServiceItemEntity newserviceItem) {
        if (personalServiceItemEntity.getId() == newserviceItem.getId()) {
            personalServiceItemEntity.setName(newserviceItem.getName());
            personalServiceItemEntity.setIco(newserviceItem.getIco());
            personalServiceItemEntity.setFrom(newserviceItem.getFrom());
            personalServiceItemEntity.setBig_ico(newserviceItem.getBig_ico());
            personalServiceItemEntity.setRecommend(newserviceItem.getRecommend());
            personalServiceItemEntity.setFrom(newserviceItem.getFrom());
            return true;
        }
        return false;
    }

    /**
     * False for a null list; null elements are skipped, but entity must be non-null.
     */
    private boolean containsId(List<PersonalServiceItemEntity> itemEntityList, PersonalServiceItemEntity entity) {
        if (null != itemEntityList) {
            for (int i = 0; i < itemEntityList.size(); i++) {
                if (itemEntityList.get(i) != null && itemEntityList.get(i).getId() == entity.getId()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected String getRefreshKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getFileKeyPrefix() {
        return fileKeyPrefix;
    }

    @Override
    protected void loadNewsList(NewsDataManager.NewsDataListener newsListDataInterface) {
        NewsDataManager.getInstance().requestPersonalData(currentActivity, menuId, newsListDataInterface);
    }

    @Override
    protected void loadMoreNewsList(NewsDataManager.NewsDataListener newsListDataInterface) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick3(View view, int position, PersonalServiceItemEntity item) {
        if (item != null) {
            // Null items are ignored; otherwise name, from and local are reported with this page's
            // pageSource.
            ClickReporter.reportClick(currentActivity, item.getName(), item.getFrom(), item.getLocal(), pageSource);
        }
    }

    @Override
    public void onMoreClick() {
        Intent intent = new Intent(currentActivity, PersonalMoreActivity.class);
        intent.putExtra("entity", currentEntity);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    /**
     * 数据获得结果显示
     *
     * @param lists
     */
    protected abstract void showNewItems(List<PersonalNewItem> lists);
}
