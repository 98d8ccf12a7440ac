/*
 * A fragment that shows one menu's child channels as pages in a SlideViewPager, with a tab strip
 * and a channel-editing button when the menu has children. initData builds childMenus, initView
 * creates the adapter, header and voice bar, and afterViewInit starts loadSubMenus and registers
 * the two EventBus handlers. loadSubMenus works on a one-shot HandlerThread. It merges the menu's
 * submenus with the indicator groups from AppData and the rows stored in the database, publishes
 * the groups to AppData, and then posts to menuHandler, which pushes childMenus into the adapter.
 * Later channel edits arrive as EBCategoryEntity events. Page switches pause the old page and
 * resume the new one, and currentIndex and currentFragment track the page that lifecycle and back
 * calls are forwarded to.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.database.DbHelper;
import com.drabetro.cloud.database.DbManager;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.IndicatorEntity.Indicator;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.helper.MenuUpdateHelper;
import com.drabetro.cloud.invite.FloatInviteWindow;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.AudioVoiceControlView;
import com.drabetro.cloud.views.NoviceBootOverlay;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 栏目列表容器
 */
@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainers extends BaseFragment implements AdapterView.OnItemClickListener {
    protected SlideViewPager viewPager;
    protected TabPageIndicator tabIndicator;
    protected View headerView;
    protected NewsPageAdapter pageAdapter;
    protected ArrayList<MenuChildEntity> childMenus = null;
    protected MenuEntity menu = null;
    protected View dragView;
    protected View dragLayout;
    // Index of the page treated as shown. It is set by onPageSelected, EBCategoryUpdate and
    // onFragmentResume, and used to pick the page that reload, pause and resume calls go to.
    protected int currentIndex;
    // Page that receives the forwarded tab pause/resume, goBack and isNeedBack calls; while null
    // these fall back to the base class.
    protected BaseFragment currentFragment;
    // Set only in loadSubMenus. It is the database parentid, part of the stored version key and
    // the menuID extra sent to IndicatorSelectAty, and stays 0 when loadSubMenus does nothing.
    protected int parentMenuId;
    protected AudioVoiceControlView voiceControlView;
    protected String pageSource;
    protected String pagePath;
    // Group id of the synthetic recommend group, used in the indicators list and as its hashMap
    // key; subscribeIndicatorId plays the same role for the subscribe group.
    protected int recommendIndicatorId = -2;
    protected int subscribeIndicatorId = -1;
    private DbHelper<MenuChildEntity> dbHelper;
    private ImageView updateIndicator;
    private ViewStub headerStub;
    @SuppressLint("HandlerLeak")
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            // The background load can finish after the activity starts finishing; returning here
            // keeps the adapter and tab strip from being touched then.
            if (currentActivity.isFinishing()) {
                return;
            }
            pageAdapter.setMenuChildEntities(childMenus);
            if (pageAdapter.getFragment(0) != null)
                currentFragment = pageAdapter.getFragment(0);
            // tabIndicator is set only for menus with children, and loadSubMenus posts here only
            // for such menus, so it is non-null at this point.
            tabIndicator.notifyDataSetChanged();
        }
    };

    @Override
    public void bindData(MenuEntity Item) {
        this.menu = Item;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        childMenus = new ArrayList<>();
        // A menu without children is wrapped as a single child whose parentid is its own menuid,
        // so the pager shows exactly one page for it.
        if (menu != null && !menu.isHaschild()) {
            MenuChildEntity menu_tmp = new MenuChildEntity(menu.getMenuid(), menu.getSort(), menu.getListid(), menu.getType(), menu.getName(), menu.getIcon(), menu.getIconcolor(), menu.getAppid(),menu.getChannelId());
            menu_tmp.setCohereType(menu.getCohereType());
            menu_tmp.setChannelBanner(menu.getChannelBanner());
            menu_tmp.setParentid(menu_tmp.getMenuid());
            childMenus.add(menu_tmp);
        }
        if (getArguments() != null) {
            pageSource = getArguments().getString("pageSource");
            // Joins the pageChangeSource argument with the first submenu name: "home" and a first
            // submenu "Sports" give "home/Sports", and no submenus give "home/".
            pagePath = getArguments().getString("pageChangeSource") + "/" + (menu == null ? "" : (menu.getSubmenu() == null ? "" : menu.getSubmenu().size() > 0 ? menu.getSubmenu().get(0).getName() : ""));
        }
        dbHelper = new DbHelper<>(currentActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in afterViewInit.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void afterViewInit() {
        pageAdapter.setMenuEntity(menu);
        loadSubMenus(menu);

        // Registers the methods named EBCategoryUpdate and onUpdateUI as the handlers for these
        // two event types.
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
    }

    // Status 1 hides the voice bar. Statuses 2 to 4 show it only when the item belongs to this
    // fragment's root menu, and any other status is ignored. Statuses 3 and 4 are then mapped to
    // VoiceReadEvent status 1 or 2, with type 102 when VoiceReadService has a current item and 101
    // otherwise. For example, a playing FiveAudioPlayService item with no voice-read item gives
    // VoiceReadEvent(1, 101).
    public void onUpdateUI(EBAudioVoiceVisiEntity event) {
        switch (event.status) {
            case 1:
                voiceControlView.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
                // menu must be non-null here.
                if (event.newItem.getRootMenuId() != menu.getMenuid()) {
                    voiceControlView.setVisibility(View.GONE);
                } else {
                    voiceControlView.setVisibility(View.VISIBLE);
                    voiceControlView.updateWithEntity(event);
                    if (event.status == 3 || event.status == 4) {
                        int status = event.status == 3 ? 1 : 2;
                        int type = VoiceReadService.currentItem != null ? 102 : 101;
                        voiceControlView.onUpdateUI(new VoiceReadEvent(status, type));
                    }
                }
                break;
        }
    }

    //recomment indicator/subscribe indicator
    private void setParentIdsFromIndicator(IndicatorEntity indicaEntity) {
        if (indicaEntity == null) return;
        if (indicaEntity.getList() != null || indicaEntity.getRecommend() != null) {
            if (indicaEntity.getRecommend() != null)
                for (int i = 0; i < indicaEntity.getRecommend().size(); i++) {
                    MenuChildEntity childEntity = indicaEntity.getRecommend().get(i);
                    if (childEntity != null) {
                        childEntity.setParentid(menu.getMenuid());
                    }
                }
            if (indicaEntity.getList() != null)
                for (int i = 0; i < indicaEntity.getList().size(); i++) {
                    Indicator indicator = indicaEntity.getList().get(i);
                    // A null group, or one without a children list, ends the whole method, so
                    // groups after it keep their previous parentid.
                    if (indicator == null || indicator.getChildren() == null) return;
                    for (int j = 0; j < indicator.getChildren().size(); j++) {
                        MenuChildEntity childEntity = indicator.getChildren().get(j);
                        if (childEntity != null) {
                            childEntity.setParentid(menu.getMenuid());
                        }
                    }
                }
        }
    }

    // The parameter shadows the field; the parent id written is always this.menu's, and only
    // non-null submenus are touched.
    private void setParentIdsFromMenu(MenuEntity menu) {
        if (menu == null || menu.getSubmenu() == null) return;
        for (int i = 0; i < menu.getSubmenu().size(); i++) {
            MenuChildEntity childEntity = menu.getSubmenu().get(i);
            if (childEntity != null) {
                childEntity.setParentid(this.menu.getMenuid());
            }
        }
    }

    private void loadSubMenus(final MenuEntity menuEntity) {
        // The only caller passes menu, so checking menu.getSubmenu() checks the same object. Menus
        // without children, or without a submenu list, skip loading.
        if (menuEntity != null && menuEntity.isHaschild() && menu.getSubmenu() != null) {
            final IndicatorEntity indicaEntity = AppData.getInstance().getSubEntity(currentActivity);
            this.parentMenuId = menuEntity.getMenuid();
            // A new thread is started for each call, does the single message's work and quits at
            // the end of it.
            final HandlerThread handlerThread = new HandlerThread("loaddata");
            handlerThread.start();
            new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    setParentIdsFromIndicator(indicaEntity);
                    setParentIdsFromMenu(menuEntity);

                    // indicaList holds the groups to merge, indicators holds id/name-only copies
                    // handed to AppData, and hashMap maps each group id to its children.
                    List<IndicatorEntity.Indicator> indicaList = new ArrayList<>();
                    ArrayList<IndicatorEntity.Indicator> indicators = new ArrayList<IndicatorEntity.Indicator>();
                    HashMap<Integer, List<MenuChildEntity>> hashMap = new HashMap<>();
                    if (indicaEntity != null && indicaEntity.getList() != null) {
                        indicaList.addAll(indicaEntity.getList());
                    }
                    if (indicaList != null) {
                        // Marks each server group child as not in use (isuse -1) before matching,
                        // so only children matched later end up marked 0.
                        for (int i = 0; i < indicaList.size(); i++) {
                            Indicator type = (new IndicatorEntity()).new Indicator();
                            type.setId(indicaList.get(i).getId());
                            type.setName(indicaList.get(i).getName());
                            indicators.add(type);
                            for (int j = 0; indicaList.get(i).getChildren() != null && j < indicaList.get(i).getChildren().size(); j++) {
                                MenuChildEntity entity = indicaList.get(i).getChildren().get(j);
                                entity.setIsuse(-1);
                            }
                        }
                    }
                    List<MenuChildEntity> subMenus = menuEntity.getSubmenu();
                    // subMenus is non-null because the outer check required it. The subscribe
                    // group is therefore always at index 0, and index 1 is a valid insert position
                    // for the recommend group below.
                    if (subMenus != null) {
                        Indicator type = (new IndicatorEntity()).new Indicator();
                        type.setId(subscribeIndicatorId);
                        type.setName(currentActivity.getString(R.string.subscribe_default));
                        indicators.add(0, type);
                        type.setChildren(subMenus);
                        indicaList.add(0, type);
                    }
                    // The resulting group order is subscribe, recommend, then the server groups.
                    // The recommend group is added even when its children list is null.
                    if (indicaEntity != null) {
                        List<MenuChildEntity> recommen = indicaEntity.getRecommend();
                        Indicator type = (new IndicatorEntity()).new Indicator();
                        type.setId(recommendIndicatorId);
                        if (recommen != null)
                        for (MenuChildEntity rec : recommen) {
                            rec.setIsuse(-1);
                            rec.setRecommend(true);
                        }
                        type.setName(currentActivity.getString(R.string.recommed));
                        indicators.add(1, type);
                        type.setChildren(recommen);
                        indicaList.add(1, type);
                    }
                    // A newer menu version drops the stored selection for this parent. For
                    // example, stored 3 and a version of 4 save 4 and delete all rows with this
                    // parentid before the query below.
                    int last_version = XmlUtils.getInstance(currentActivity).getKeyIntValue("last_version" + parentMenuId, 0);
                    if (menuEntity.getVersion() > last_version) {
                        XmlUtils.getInstance(currentActivity).saveKey("last_version" + parentMenuId, menuEntity.getVersion());
                        DbManager.getInstance(currentActivity).deleteByWhere(dbHelper, MenuChildEntity.class, "parentid =?", new String[]{String.valueOf(parentMenuId).trim()});
                    }
                    List<MenuChildEntity> sqlMenu = DbManager.getInstance(currentActivity).query(dbHelper, MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{String.valueOf(parentMenuId).trim()});
                    // With no stored selection, every submenu becomes a page in server order. Each
                    // gets sort equal to its index and isuse 0, and is saved so that later runs
                    // take the other branch.
                    if (sqlMenu == null) {
                        if (subMenus != null) {
                            for (int i = 0; i < subMenus.size(); i++) {
                                MenuChildEntity entity = subMenus.get(i);
                                entity.setParentid(parentMenuId);
                                entity.setSort(i);
                                entity.setIsuse(0);
                                childMenus.add(entity);
                                saveMenu(entity);
                            }
                        }
                        // Each group id is mapped to its children; a group whose children list is
                        // null is stored under its id with a null value.
                        if (indicaList.size() > 0) {
                            for (int i = 0; i < indicaList.size(); i++) {
                                List<MenuChildEntity> childEntities = indicaList.get(i).getChildren();
                                hashMap.put(indicaList.get(i).getId(), childEntities);
                            }
                        } else {
                            if (subMenus != null) {
                                hashMap.put(subscribeIndicatorId, subMenus);
                            }
                        }
                    } else {
                        List<Integer> ids1 = new ArrayList<Integer>();
                        List<Integer> ids2 = new ArrayList<Integer>();

                        SparseArray<MenuChildEntity> sqlHShMap = new SparseArray<MenuChildEntity>();
                        SparseArray<MenuChildEntity> webHShMap = new SparseArray<MenuChildEntity>();
                        if (sqlMenu != null) {
                            for (int j = 0; j < sqlMenu.size(); j++) {
                                ids1.add(sqlMenu.get(j).getMenuid());
                                sqlHShMap.put(sqlMenu.get(j).getMenuid(), sqlMenu.get(j));
                            }
                        }
                        MenuChildEntity item = null;
                        if (indicaList.size() > 0) {
                            for (int i = 0; i < indicaList.size(); i++) {
                                List<MenuChildEntity> childEntities = indicaList.get(i).getChildren();
                                for (int j = 0; childEntities != null && j < childEntities.size(); j++) {
                                    ids2.add(childEntities.get(j).getMenuid());
                                    // When the same menuid appears in several groups, the later
                                    // group's object replaces the earlier one in webHShMap, and
                                    // that object is the one added as a page.
                                    webHShMap.put(childEntities.get(j).getMenuid(), childEntities.get(j));
                                }
                                hashMap.put(indicaList.get(i).getId(), indicaList.get(i).getChildren());
                            }
                        } else {
                            if (subMenus != null) {

                                for (int i = 0; i < subMenus.size(); i++) {
                                    ids2.add(subMenus.get(i).getMenuid());
                                    webHShMap.put(subMenus.get(i).getMenuid(), subMenus.get(i));
                                }
                                hashMap.put(subscribeIndicatorId, subMenus);
                            }
                        }
                        for (int j = 0; j < ids1.size(); j++) {
                            if (ids2.contains(ids1.get(j))) {
                                item = webHShMap.get(ids1.get(j));
                                item.setParentid(parentMenuId);
                                item.setIsuse(0);
                                childMenus.add(item);
                                // The matching entry is also marked in use inside the group keyed
                                // by the item's categoryid, so the grouped lists published below
                                // show which channels are selected.
                                List<MenuChildEntity> entities = hashMap.get(item.getCategoryid());
                                if (entities != null)
                                for (MenuChildEntity e : entities) {
                                    if (e.getMenuid() == item.getMenuid()) {
                                        e.setParentid(parentMenuId);
                                        e.setIsuse(0);
                                    }

                                }
                                // A recommended item's copy in the recommend group is marked in
                                // use the same way.
                                if (item.isRecommend()) {
                                    for (MenuChildEntity e : hashMap.get(recommendIndicatorId)) {
                                        if (e.getMenuid() == item.getMenuid()) {
                                            e.setParentid(parentMenuId);
                                            e.setIsuse(0);
                                        }
                                    }
                                }
                            } else {
                                item = sqlHShMap.get(ids1.get(j));
                                deleteMenu(item);
                            }
                        }

                    }
                    // AppData receives the groups and the filled hashMap before the main-side
                    // handler runs, so both are set when childMenus reaches the adapter.
                    AppData.getInstance().setMenus(currentActivity, indicators, parentMenuId);
                    AppData.getInstance().setMenusHashMap(currentActivity, parentMenuId, hashMap);
                    menuHandler.sendEmptyMessage(1);

                    handlerThread.quit();

                }
            }.sendEmptyMessage(1);


        }
    }

    @Override
    protected void initView(View view) {
        headerStub = (ViewStub) findView(R.id.newscontainer_header);
        viewPager = (SlideViewPager) findView(R.id.card_news_container_slideViewPager);
        pageAdapter = createPageAdapter();
        viewPager.setAdapter(pageAdapter);
        if (menu != null) {
            // Only menus with children get the inflated header with tabs. A single-page menu
            // instead takes its first page as currentFragment right away.
            if (menu.isHaschild()) {
                headerView = headerStub.inflate();
                initTabIndicator(headerView);
            } else if (pageAdapter.getCount() > 0 && pageAdapter.getFragment(0) != null) {
                currentFragment = pageAdapter.getFragment(0);
            }
        }
        initVoiceControl();
    }

    // Restores the voice bar for playback already running: VoiceReadService is checked first, and
    // a playing item maps to status 3, a paused one to 4.
    private void initVoiceControl() {
        voiceControlView = (AudioVoiceControlView) findView(R.id.voice_read_control);
        if (VoiceReadService.currentItem != null) {
            onUpdateUI(new EBAudioVoiceVisiEntity(VoiceReadService.playing ? 3 : 4, VoiceReadService.currentItem));
        } else if (FiveAudioPlayService.currentItem != null) {
            onUpdateUI(new EBAudioVoiceVisiEntity(FiveAudioPlayService.playing ? 3 : 4, FiveAudioPlayService.currentItem));
        }
    }

    protected NewsPageAdapter createPageAdapter() {
        // Uses the menu name as page source when no pageSource argument was given, so menu must be
        // set in that case. Subclasses can override this to supply another adapter.
        return new NewsPageAdapter(getChildFragmentManager(), childMenus, pageSource == null ? menu.getName() : pageSource, changeViewByLink);
    }

    protected void initTabIndicator(View headerView) {
        // The tab strip is bound to the pager before its listener is set, and page changes then go
        // through PageChangeListener.
        tabIndicator = (TabPageIndicator) headerView.findViewById(R.id.indicator);
        tabIndicator.setTop(secondNavIsTop);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(createPageChangeListener());
        dragView = findView(headerView, R.id.mfragedragview);
        dragLayout = findView(headerView, R.id.mfragedragview_layout);
        dragLayout.setOnClickListener(this);
        updateHeaderLayout();

        // The badge is looked up from the fragment root, not headerView, and shown only when
        // MenuUpdateHelper reports an update for this menu.
        updateIndicator = (ImageView) findView(R.id.update_indicator);

        if (MenuUpdateHelper.getInstance().hasUpdate(menu, currentActivity))
            updateIndicator.setVisibility(View.VISIBLE);
    }

    protected void updateHeaderLayout() {
        // A topTitleHeight of -1 leaves the header height as laid out.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        if (dragView instanceof TextView) {
            BgTool.setTextBgIcon(currentActivity, (TextView) dragView, R.string.txicon_heavy_snow, R.color.color_636363);
        }
    }

    protected PageChangeListener createPageChangeListener() {
        return new PageChangeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the edit button inside the header is listened to, and it exists only for menus
            // with children, so updateIndicator has been looked up before this runs.
            case R.id.mfragedragview_layout:
                ArrayList<MenuChildEntity> menus = pageAdapter.getMenuChildEntities();
                // Opens the channel editor with the current page index, the adapter's current list
                // and the parent menu id. Opening it clears the update badge.
                startActivity(new Intent(currentActivity, IndicatorSelectAty.class).putExtra("index", currentIndex).putExtra("lists", menus).putExtra("menuID", parentMenuId));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                if (updateIndicator.getVisibility() == View.VISIBLE) {
                    MenuUpdateHelper.getInstance().clearUpdate(menu, currentActivity);
                    updateIndicator.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        if (pageAdapter != null)
            pageAdapter.reloadLinkPage(currentIndex);
    }

    public LinkFragment getCurrentLinkFragment() {
        // Returns the current page only when the adapter marks it as a link item and the fragment
        // really is a LinkFragment; otherwise it returns null.
        if (pageAdapter != null && pageAdapter.isLinkItem(currentIndex) && pageAdapter.getFragment(currentIndex) instanceof LinkFragment) {
            return (LinkFragment) pageAdapter.getFragment(currentIndex);
        }
        return null;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // The count check keeps currentIndex from going past the adapter after pages were removed.
        if (pageAdapter != null && pageAdapter.getCount() > currentIndex && pageAdapter.getFragment(currentIndex) != null)
            pageAdapter.getFragment(currentIndex).reloadData();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (currentFragment != null)
            currentFragment.onTabPauseFragment();
    }

    @Override
    public void goBack() {
        super.goBack();
        if (currentFragment != null)
            currentFragment.goBack();
    }

    @Override
    public boolean isNeedBack() {
        // The current page decides whether back is handled, and the base class decides only when
        // there is none.
        return currentFragment != null ? currentFragment.isNeedBack() : super.isNeedBack();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (currentFragment != null)
            currentFragment.onTabResumeFragment();
    }

    // Events for another parent menu, or without an entity, are ignored, which includes pure
    // selection events (type 3) without an entity.
    public void EBCategoryUpdate(EBCategoryEntity item) {
        if (item.getEntity() == null || item.getEntity().getParentid() != menu.getMenuid())
            return;
        switch (item.Type) {
            case 0:
                MenuChildEntity entityItem = item.getEntity();
                // The new channel's sort is the count before adding; with 4 pages it gets sort 3.
                entityItem.setSort(pageAdapter.getCount() - 1);
                pageAdapter.addMenuChild(item.getEntity());
                // Selection follows the entity's position field, not the index where the adapter
                // placed it.
                currentIndex = item.entity.getPosition();
                tabIndicator.notifyDataSetChanged();
                break;
            case 1:
                pageAdapter.removeMenuChild(item.entity);
                tabIndicator.notifyDataSetChanged();
                break;
            case 2:
                // Replaces the whole page list with the edited one, then selects the position
                // carried by the event entity.
                if (item.lists != null) {
                    List<MenuChildEntity> newmenus = item.lists;
                    pageAdapter.setMenuChildEntities(newmenus);
                    tabIndicator.notifyDataSetChanged();
                    currentIndex = item.entity.getPosition();
                    tabIndicator.setCurrentItem(currentIndex);
                }
                break;
            case 3:
                // Only moves the selection; the list is unchanged.
                currentIndex = item.position;
                tabIndicator.setCurrentItem(currentIndex);
                break;
            default:
                break;
        }
    }

    // Removes the stored row for this channel through the shared DbManager; loadSubMenus uses it
    // for stored ids the server no longer lists.
    public void deleteMenu(MenuChildEntity menu) {
        DbManager.getInstance(currentActivity).delete(dbHelper, menu);
    }

    // Stores the channel row read back by the parentid query in loadSubMenus on later runs.
    public void saveMenu(MenuChildEntity menu) {
        DbManager.getInstance(currentActivity).save(dbHelper, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    // Only page selection is handled; scroll callbacks do nothing.
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Records the selected channel's parentid and menuid on the NoviceBootOverlay
            // singleton.
            NoviceBootOverlay.getInstance().displayMode = pageAdapter.getMenuChildEntities().get(position).getParentid();
            NoviceBootOverlay.getInstance().displayOrder = pageAdapter.getMenuChildEntities().get(position).getMenuid();

            // Tells the invite window whether the first page is shown, and then shows or hides it
            // based on canShow.
            if (position == 0)
                FloatInviteWindow.getInstance().setFirstPage(true);
            else
                FloatInviteWindow.getInstance().setFirstPage(false);

            if (FloatInviteWindow.getInstance().canShow())
                FloatInviteWindow.getInstance().show();
            else FloatInviteWindow.getInstance().hide();

            // reloadLinkPage and the pause below still see the old index. currentIndex moves to
            // position only after the old page is paused, which keeps pause and resume paired.
            pageAdapter.reloadLinkPage(currentIndex);
            if (lister != null) {
                lister.onPageChanged(position, pageAdapter.getCount());
            }
            // The check skips pausing when the old index no longer exists, for example after pages
            // were removed.
            if (pageAdapter.getCount() > currentIndex) {
                pageAdapter.getFragment(currentIndex).onTabPauseFragment();
            }
            currentIndex = position;
            currentFragment = pageAdapter.getFragment(currentIndex);
            currentFragment.onTabResumeFragment();
            if (changeViewByLink != null) {
                changeViewByLink.onReload();
            }
            // The path grows with each selection: "home/Sports" followed by selecting "Local"
            // becomes "home/Sports/Local". The list event logs that path with the selected
            // channel's name.
            pagePath = StringUtils.isEmpty(pagePath) ? pageAdapter.copyMenuChildEntities().get(currentIndex).getName() : pagePath + "/" + pageAdapter.copyMenuChildEntities().get(currentIndex).getName();
            LogReporter.getInstance().logListEvent(currentActivity, pagePath, pageAdapter.copyMenuChildEntities().get(currentIndex).getName());
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Forwards the pause to the page at currentIndex whenever the adapter has any pages.
        if (pageAdapter != null && pageAdapter.getCount() > 0)
            pageAdapter.getFragment(currentIndex).onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (pageAdapter != null && pageAdapter.getCount() > 0 && viewPager != null) {
            // Re-reads the pager's position before resuming, so currentIndex matches the page
            // actually shown even if it drifted while paused.
            currentIndex = viewPager.getCurrentItem();
            pageAdapter.getFragment(currentIndex).onFragmentResume();
        }
    }

}
