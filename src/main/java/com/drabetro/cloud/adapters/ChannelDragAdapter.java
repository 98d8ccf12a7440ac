/*
 * Backs a grid of channel menu entries that the user can reorder by dragging and prune in an edit
 * mode, and tracks whether the list was changed. moveChannel, insertChannel, removeChannel and
 * removeChannelAt each change the inherited items list, set modified and trigger a redraw.
 * createItemView then rebuilds every cell from items, selectedChannel, editMode and the drop
 * flags. While it draws, it records the selected channel's index in currentPosition, which
 * getSelectedChannel later reports. An entry whose menu id is -1 is drawn as a placeholder cell,
 * and removeChannelAt hands the entry to the ChannelChangeListener before removing it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.ChannelChangeListener;
import com.drabetro.cloud.views.CustomTextView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class ChannelDragAdapter extends BaseListAdapter<MenuChildEntity> {
    private boolean showOnly = false;
    /**
     * Set by moveChannel and cleared by createItemView once the cell at dropPosition has been
     * drawn in its dropped style, so that style appears for one render only.
     */
    private boolean pendingDrop = false;
    public boolean modified = false;
    /**
     * When false, the last cell is drawn blank with the first drag shape as an empty slot.
     */
    boolean hidePlaceholder = true;
    /**
     * Holds the index given to removeChannelAt while the removal runs and returns to -1 once it
     * succeeds; it keeps that index if the list was empty or the removal threw.
     */
    public int removedPosition = -1;
    /**
     * Index of the selected channel as last found by createItemView.
     */
    private int currentPosition;
    private int dropPosition;

    private GradientDrawable dragShape1;
    private GradientDrawable dragShape2;
    private GradientDrawable dragShape3;

    private ColorStateList dragColor;
    private MenuChildEntity selectedChannel;

    boolean editMode = false;
    private ChannelChangeListener channelListener;
    private int themeColor;

    /**
     * The fields are still null during construction, so each null check passes and the three
     * shapes and the text colour are built once per adapter before setItems runs.
     */
    public ChannelDragAdapter(Context context, List<MenuChildEntity> channelList) {
        themeColor = ActivityUtils.getThemeColor(context);
        if (dragShape1 == null) {
            dragShape1 = ActivityUtils.createDragShape1(context);
        }
        if (dragShape2 == null) {
            dragShape2 = ActivityUtils.createDragShape2(context);
        }
        if (dragShape3 == null) {
            dragShape3 = ActivityUtils.createDragShape3(context);
        }
        if (dragColor == null) {
            dragColor = ActivityUtils.createDragColor(context);
        }
        setItems(context, channelList);
    }

    public void setSelectedChannel(MenuChildEntity selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    public void setChannelListener(ChannelChangeListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * 将频道插入到所有频道list中
     */
    public void insertChannel(int position, MenuChildEntity item) {
        item.setIsuse(0);
        items.add(position, item);
        notifyDataSetChanged();
        modified = true;
    }

    public void removeChannel(MenuChildEntity item) {
        for (int i = 0; i < items.size(); i++) {
            if (item.getMenuid() == items.get(i).getMenuid()) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
        modified = true;
    }

    /**
     * 把拖动的频道移到放下的位置
     */
    public void moveChannel(int startPosition, int endPosition) {
        dropPosition = endPosition;
        MenuChildEntity dragChannel = getItem(startPosition);
        if (startPosition < endPosition) {
            dragChannel.setIsuse(0);
            items.add(endPosition + 1, dragChannel);
            items.remove(startPosition);
        } else {
            dragChannel.setIsuse(0);
            items.add(endPosition, dragChannel);
            items.remove(startPosition + 1);
        }
        notifyDataSetChanged();
        pendingDrop = true;
        modified = true;
    }

    /**
     * Copies items and drops the entry at index getCount() - 1, leaving the adapter's own list
     * untouched.
     */
    public List<MenuChildEntity> getChannelList() {
        List<MenuChildEntity> list = new ArrayList<>();
        list.addAll(items);
        list.remove(getCount() - 1);
        return list;
    }

    /**
     * Stamps the selected channel with the index seen in the last render; throws
     * NullPointerException if no channel was ever selected.
     */
    public MenuChildEntity getSelectedChannel() {
        selectedChannel.setPosition(currentPosition);
        return selectedChannel;
    }

    /**
     * The listener sees the entry before it is removed. If the removed entry was the selected one,
     * selection falls back to the first entry. Any exception, such as an index out of range, is
     * printed and swallowed.
     */
    public void removeChannelAt(int position) {
        removedPosition = position;
        if (items == null || items.size() == 0) {
            return;
        }
        try {
            if (channelListener != null) {
                channelListener.onChannelRemoved(items.get(position));
            }
            MenuChildEntity removed = items.remove(position);
            if (removed.getMenuid() == selectedChannel.getMenuid()) {
                selectedChannel = items.get(0);
            }
            removedPosition = -1;
            modified = true;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isModified() {
        return modified;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setShowOnly(boolean showOnly) {
        this.showOnly = showOnly;
    }

    public void setEditMode(boolean editable) {
        editMode = editable;
        notifyDataSetChanged();
    }

    /**
     * Only asks the listener to enter edit mode when editing is requested and not already on;
     * editMode itself changes only through setEditMode.
     */
    public void notifyEditState(boolean editMode) {
        if (editMode && !this.editMode) {
            if (channelListener != null) {
                channelListener.onEditModeRequested(editMode);
            }
        }
    }

    @Override
    protected View createItemView(final int position, View view, ViewGroup parent) {

        view = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);

        RelativeLayout rl_subscribe = (RelativeLayout) view.findViewById(R.id.rl_subscribe);
        CustomTextView item_text = (CustomTextView) view.findViewById(R.id.text_item);
        ImageView item_deleteindicator = (ImageView) view.findViewById(R.id.deleteindicator);
        TextView indicator_submore = (TextView) view.findViewById(R.id.indicator_submore);
        BgTool.setTextBgIcon(context, indicator_submore, R.string.txicon_heavy_snow, R.color.color_636363);
        if (items.get(position).getMenuid() == -1) {
            view.setVisibility(View.VISIBLE);
            item_text.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.VISIBLE);
            item_text.setBackgroundDrawable(dragShape3);
        }
        item_deleteindicator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses this cell's position, so the click removes whatever entry sits at that
                // index when it is pressed.
                removeChannelAt(position);
            }
        });
        if (selectedChannel.getMenuid() == items.get(position).getMenuid()) {
            item_text.setTextColor(themeColor);
            // Recording the index here, during rendering, is how getSelectedChannel learns where
            // the selection currently sits.
            currentPosition = position;
        } else {
            item_text.setTextColor(dragColor);
        }
        MenuChildEntity channel = getItem(position);
        item_text.setText(channel.getName());
        if (editMode) {
            item_deleteindicator.setVisibility(View.VISIBLE);
            rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            if (items.get(position).getMenuid() == -1) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        // The first channel is fixed: it is disabled, drawn with the third shape and offers no
        // delete control.
        if (position == 0) {
            item_text.setEnabled(false);
            item_text.setBackgroundDrawable(dragShape3);
            item_deleteindicator.setVisibility(View.INVISIBLE);
        }
        // Draws the just-dropped cell blank and selected, then clears pendingDrop so that later
        // renders show it normally; skipped while showOnly is set.
        if ((pendingDrop) && (position == dropPosition) && (!showOnly)) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            item_text.setBackgroundDrawable(dragShape1);
            pendingDrop = false;
            item_deleteindicator.setVisibility(View.INVISIBLE);
            if (editMode) {
                rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            } else {
                rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            }
        }
        if (!hidePlaceholder) {
            if (position == items.size() - 1) {
                item_text.setText("");
                item_text.setBackgroundDrawable(dragShape1);
                item_text.setSelected(true);
                item_text.setEnabled(true);
            }
        }

        return view;
    }

}
