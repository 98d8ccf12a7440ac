/*
 * Backs a list-style view of menu entries that can be reordered, showing the selected entry in the
 * theme color. moveItem moves an entry to a new index, sets changed and records a pending drop.
 * The next time createItemView draws that index outside edit mode, it shows an empty, selected
 * placeholder. createItemView also updates selectedPosition while drawing, so getSelectedPosition
 * is only current once the matching row has been drawn. setSelectedItem must be called before
 * rendering and setCallback before setEditMode, because both fields are used without a null check.
 */
package com.drabetro.cloud.broken.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.views.CustomTextView;
import com.drabetro.maoming.R;

import java.util.List;

public class BrokeMenuAdapter extends BaseListAdapter<BrokeMenuEntity.BrokeMenuItem> {
    private boolean editMode = false;
    private int selectedPosition;
    private int themeColor;
    private EditModeCallback callback;
    private BrokeMenuEntity.BrokeMenuItem selectedItem;
    private boolean pendingDrop = false;
    private ColorStateList dragColor;
    private int dropPosition;

    public BrokeMenuAdapter(Context context, List<BrokeMenuEntity.BrokeMenuItem> channelList) {
        themeColor = ActivityUtils.getThemeColor(context);
        if (dragColor == null) dragColor = ActivityUtils.createDragColor(context);
        setItems(context, channelList);
    }

    public void setSelectedItem(BrokeMenuEntity.BrokeMenuItem entity) {
        selectedItem = entity;
    }

    /**
     * The item is inserted before the old copy is removed, so the offsets account for the shift.
     * With [A,B,C,D], moveItem(1,3) adds B at 4 and removes index 1, giving [A,C,D,B].
     * moveItem(3,1) adds D at 1 and removes index 4, giving [A,D,B,C].
     */
    public void moveItem(int itemIndex, int currentPosition) {
        dropPosition = currentPosition;
        BrokeMenuEntity.BrokeMenuItem item = getItem(itemIndex);
        if (itemIndex < currentPosition) {
            items.add(currentPosition + 1, item);
            items.remove(itemIndex);
        } else {
            items.add(currentPosition, item);
            items.remove(itemIndex + 1);
        }
        notifyDataSetChanged();
        pendingDrop = true;
        // Public flag that tells callers the order differs from the list first passed in.
        changed = true;
    }

    public List<BrokeMenuEntity.BrokeMenuItem> getMenuItems() {
        return this.items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean changed = false;

    public void setEditMode(boolean show) {
        this.editMode = show;
        callback.onEditModeChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no row state carries
        // over between calls.
        View view = LayoutInflater.from(context).inflate(R.layout.view_broke_menu_item, null);
        CustomTextView item_text = (CustomTextView) view.findViewById(R.id.text_item);
        ImageView item_deleteindicator = (ImageView) view.findViewById(R.id.deleteindicator);
        // Matching is by name, so entries that share a name are all highlighted, and
        // selectedPosition keeps the last one drawn.
        if (selectedItem.getName().equals(items.get(position).getName())) {
            item_text.setTextColor(themeColor);
            selectedPosition = position;
        } else {
            item_text.setTextColor(dragColor);
        }
        BrokeMenuEntity.BrokeMenuItem item = getItem(position);
        item_text.setText(item.getName());
        // The first entry is fixed: its text is disabled and its delete indicator is hidden.
        if (position == 0) {
            item_text.setEnabled(false);
            item_deleteindicator.setVisibility(View.INVISIBLE);
        }
        // The placeholder is used once: clearing pendingDrop means later redraws of this index
        // show the entry normally.
        if (pendingDrop && position == dropPosition && !editMode) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            pendingDrop = false;
            item_deleteindicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    boolean dragEnabled = true;

    public void setCallback(EditModeCallback callBack) {
        this.callback = callBack;
    }

    public interface EditModeCallback {
        void onEditModeChanged();
    }
}
