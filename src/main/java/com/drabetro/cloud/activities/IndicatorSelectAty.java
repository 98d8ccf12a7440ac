package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ChannelDragAdapter;
import com.drabetro.cloud.adapters.IndicatorTypeAdapter;
import com.drabetro.cloud.adapters.MenuChildAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.database.DbHelper;
import com.drabetro.cloud.database.DbManager;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.ChannelChangeListener;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Channel manager of a news container (parent menu "menuID"). On top are the channels shown as
 * tabs ("lists", the current one "index" highlighted): tapping one goes to it, a long press starts
 * editing, where they are dragged into another order or removed (the first stays). Below, the
 * channel groups the container stored (AppData) list their channels, each subscribed or not;
 * subscribing adds it to the tabs, unsubscribing removes it.
 * <p>
 * Everything reaches the container as EBCategoryEntity events: 0 add and 1 remove as they happen,
 * 3 go to a position, and on leaving, after any change, 2 with the whole new tab list and the
 * highlighted channel, whose order is also stored as the user's order of the parent menu.
 */
public class IndicatorSelectAty extends BaseActivity implements ChannelChangeListener, AdapterView.OnItemClickListener {

    private int index;
    private int menuId;
    private ArrayList<MenuChildEntity> tabs;
    private List<IndicatorEntity.Indicator> groups;
    private HashMap<Integer, List<MenuChildEntity>> groupChannels;
    private DragGridView dragGridView;
    private ChannelDragAdapter dragAdapter;
    private IndicatorTypeAdapter groupAdapter;
    private MenuChildAdapter channelAdapter;
    private TextView editView;
    private boolean editMode;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_indicator_select;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("index", 0);
        menuId = getIntent().getIntExtra("menuID", 0);
        @SuppressWarnings("unchecked")
        ArrayList<MenuChildEntity> list = (ArrayList<MenuChildEntity>) getIntent().getSerializableExtra("lists");
        tabs = list == null ? new ArrayList<MenuChildEntity>() : list;
        groups = AppData.getInstance().getMenus(this, menuId);
        if (groups == null) {
            groups = new ArrayList<IndicatorEntity.Indicator>();
        }
        groupChannels = AppData.getInstance().getMenusHashMap(this, menuId);
        // The subscribed state follows the tabs as they are now.
        for (List<MenuChildEntity> channels : groupChannels.values()) {
            if (channels == null) {
                continue;
            }
            for (MenuChildEntity channel : channels) {
                channel.setParentid(menuId);
                channel.setIsuse(isTab(channel) ? 0 : -1);
            }
        }
        EventBus.getDefault().register(this, "onCategoryChanged", EBCategoryEntity.class);
    }

    private boolean isTab(MenuChildEntity channel) {
        for (MenuChildEntity tab : tabs) {
            if (tab.getMenuid() == channel.getMenuid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.channel_manage_title);
        findView(R.id.title_left).setOnClickListener(this);
        editView = (TextView) findView(R.id.title_right);
        editView.setVisibility(View.VISIBLE);
        editView.setText(R.string.channel_edit);
        editView.setOnClickListener(this);

        // The tab grid ends with the fold cell (menu id -1), which closes the manager.
        List<MenuChildEntity> gridItems = new ArrayList<MenuChildEntity>(tabs);
        MenuChildEntity foldCell = new MenuChildEntity();
        foldCell.setMenuid(-1);
        gridItems.add(foldCell);
        dragAdapter = new ChannelDragAdapter(this, gridItems);
        dragAdapter.setSelectedChannel(index < tabs.size() ? tabs.get(index) : foldCell);
        dragAdapter.setChannelListener(this);
        dragGridView = (DragGridView) findView(R.id.indicator_drag_grid);
        dragGridView.setAdapter(dragAdapter);
        dragGridView.setOnItemClickListener(this);

        ListView groupList = (ListView) findView(R.id.indicator_type_list);
        ListView channelList = (ListView) findView(R.id.indicator_channel_list);
        if (groups.isEmpty()) {
            findView(R.id.indicator_more_layout).setVisibility(View.GONE);
            return;
        }
        groups.get(0).setSelected(true);
        groupAdapter = new IndicatorTypeAdapter(this, groups);
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < groups.size(); i++) {
                    groups.get(i).setSelected(i == position);
                }
                groupAdapter.notifyDataSetChanged();
                showGroup(position);
            }
        });
        channelAdapter = new MenuChildAdapter(this, new ArrayList<MenuChildEntity>());
        channelAdapter.setListener(this);
        channelList.setAdapter(channelAdapter);
    }

    @Override
    protected void afterViewInit() {
        if (!groups.isEmpty()) {
            showGroup(0);
        }
    }

    private void showGroup(int position) {
        List<MenuChildEntity> channels = groupChannels.get(groups.get(position).getId());
        channelAdapter.removeDuplicates(channels == null ? new ArrayList<MenuChildEntity>() : channels);
    }

    /** A tab cell was tapped: outside editing it is opened (the fold cell closes the manager). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode) {
            return;
        }
        if (position == dragAdapter.getCount() - 1) {
            close();
            return;
        }
        MenuChildEntity channel = dragAdapter.getItem(position);
        dragAdapter.setSelectedChannel(channel);
        channel.setParentid(menuId);
        channel.setPosition(position);
        if (dragAdapter.isModified()) {
            publishTabs(channel);
        } else {
            EventBus.getDefault().post(new EBCategoryEntity(3, position, null, channel));
        }
        finishActi(this, 1);
    }

    /**
     * Keeps the tabs and the group lists in step with every add (0) or remove (1), whether it came
     * from a group list or from the tab grid.
     */
    public void onCategoryChanged(EBCategoryEntity event) {
        MenuChildEntity channel = event.getEntity();
        if (channel == null || channel.getParentid() != menuId) {
            return;
        }
        if (event.Type == 0) {
            if (indexOfTab(channel) < 0) {
                dragAdapter.insertChannel(dragAdapter.getCount() - 1, channel);
            }
            markSubscribed(channel, 0);
        } else if (event.Type == 1) {
            // A tab deleted in the grid is taken out by the grid itself once it has told us.
            if (indexOfTab(channel) >= 0 && dragAdapter.removedPosition < 0) {
                dragAdapter.removeChannel(channel);
            }
            markSubscribed(channel, -1);
        }
    }

    private int indexOfTab(MenuChildEntity channel) {
        for (int i = 0; i < dragAdapter.getCount() - 1; i++) {
            if (dragAdapter.getItem(i).getMenuid() == channel.getMenuid()) {
                return i;
            }
        }
        return -1;
    }

    private void markSubscribed(MenuChildEntity channel, int isuse) {
        for (List<MenuChildEntity> channels : groupChannels.values()) {
            if (channels == null) {
                continue;
            }
            for (MenuChildEntity other : channels) {
                if (other.getMenuid() == channel.getMenuid()) {
                    other.setIsuse(isuse);
                }
            }
        }
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChannelChanged(MenuChildEntity channel) {
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    /** A tab was deleted in the grid: the container drops it as well. */
    @Override
    public void onChannelRemoved(MenuChildEntity channel) {
        channel.setParentid(menuId);
        channel.setIsuse(-1);
        EventBus.getDefault().post(new EBCategoryEntity(1, 0, null, channel));
    }

    @Override
    public void onEditModeRequested(boolean edit) {
        setEditMode(edit);
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        dragAdapter.setEditMode(edit);
        editView.setText(edit ? R.string.channel_edit_done : R.string.channel_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                close();
                break;
            case R.id.title_right:
                setEditMode(!editMode);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        if (dragAdapter.isModified()) {
            publishTabs(dragAdapter.getSelectedChannel());
        }
        finishActi(this, 1);
    }

    /**
     * Hands the container the whole tab list with the channel to show, and stores the order as the
     * user's order of the parent menu.
     */
    private void publishTabs(MenuChildEntity selected) {
        List<MenuChildEntity> newTabs = dragAdapter.getChannelList();
        DbHelper<MenuChildEntity> dbHelper = new DbHelper<MenuChildEntity>(this);
        DbManager dbManager = DbManager.getInstance(this);
        dbManager.deleteByWhere(dbHelper, MenuChildEntity.class, "parentid =?", new String[]{String.valueOf(menuId)});
        for (int i = 0; i < newTabs.size(); i++) {
            MenuChildEntity tab = newTabs.get(i);
            tab.setParentid(menuId);
            tab.setSort(i);
            tab.setIsuse(0);
            dbManager.save(dbHelper, tab);
        }
        if (selected == null || selected.getMenuid() == -1 || !newTabs.contains(selected)) {
            selected = newTabs.isEmpty() ? null : newTabs.get(0);
            if (selected != null) {
                selected.setPosition(0);
            }
        } else {
            selected.setPosition(newTabs.indexOf(selected));
        }
        if (selected != null) {
            selected.setParentid(menuId);
            EventBus.getDefault().post(new EBCategoryEntity(2, selected.getPosition(), newTabs, selected));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
