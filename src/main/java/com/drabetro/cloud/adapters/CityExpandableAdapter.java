/*
 * Feeds an IphoneTreeView with cities grouped under headings and answers the tree view's
 * pinned-header queries. Group rows are TextViews built in code, and child rows are inflated from
 * a layout. The same group-name lookup fills both group rows and the pinned header. Most accessors
 * check the list and its bounds, so a null or short list yields zero counts, null items or
 * placeholder text. The tree view stores and reads back a per-group status through setGroupStatus
 * and getGroupState.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.maoming.R;

import java.util.HashMap;
import java.util.List;

public class CityExpandableAdapter extends BaseExpandableListAdapter implements
        IphoneTreeView.HeaderAdapter {
    /**
     * Stays null when the constructor receives null, because setCityGroups ignores null.
     */
    private List<CityEntity.CityGroup> cityGroups;
    /**
     * Holds the per-group status values written by the tree view; positions never written read
     * back as 0.
     */
    private HashMap<Integer, Integer> groupStatus;
    private Context context;
    /**
     * getHeaderState queries this to learn whether a group is expanded.
     */
    private IphoneTreeView treeView;

    public void setCityGroups(List<CityEntity.CityGroup> cityGroups) {
        if (cityGroups == null) {
            return;
        }
        this.cityGroups = cityGroups;
        notifyDataSetChanged();
    }

    @SuppressLint("UseSparseArrays")
    public CityExpandableAdapter(Context context, List<CityEntity.CityGroup> mList, IphoneTreeView iphoneTreeView) {
        this.context = context;
        cityGroups = mList;
        treeView = iphoneTreeView;
        groupStatus = new HashMap<Integer, Integer>();
    }

    @Override
    public int getGroupCount() {
        return cityGroups == null ? 0 : cityGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when the list is null, the position is past the end, or the group or its
        // city list is null; for example, a group with 5 cities returns 5.
        return cityGroups == null || cityGroups.size() <= groupPosition
                || cityGroups.get(groupPosition) == null || cityGroups.get(groupPosition).getCitys() == null ? 0
                : cityGroups.get(groupPosition).getCitys().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityGroups == null || cityGroups.size() <= groupPosition ? null
                : cityGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cityGroups == null || cityGroups.size() <= groupPosition
                || cityGroups.get(groupPosition).getCitys() == null
                || cityGroups.get(groupPosition).getCitys().size() <= childPosition ? null
                : cityGroups.get(groupPosition).getCitys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are the positions themselves, and hasStableIds reports true on that basis.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView groupView;
        if (convertView == null) {
            groupView = createGroupTextView(context);
            convertView = groupView;
        } else {
            groupView = (TextView) convertView;
        }

        // A missing group or name shows "#" instead of failing.
        String string = cityGroups == null || cityGroups.size() <= groupPosition
                || cityGroups.get(groupPosition) == null
                || cityGroups.get(groupPosition).getName() == null ? "#" : cityGroups
                .get(groupPosition).getName();
        groupView.setText(string);
        return convertView;
    }

    /**
     * Builds a full-width, vertically centred 14dip text row whose height, left padding and colors
     * come from resources; only group rows use it.
     */
    public TextView createGroupTextView(Context Context) {
        TextView textView = new TextView(Context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) Context.getResources().getDimension(R.dimen.DIMEN_30DP));
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) Context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Context.getResources().getColor(R.color.color_666666));
        textView.setBackgroundColor(Context.getResources().getColor(R.color.color_e5e5e5));

        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TextView childView;
        if (convertView == null) {
            // The name TextView is cached as the row's tag, so recycled rows skip the lookup.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adp_change_city, null);
            childView = (TextView) convertView.findViewById(R.id.item_changecity_name);
            convertView.setTag(childView);
        } else {
            childView = (TextView) convertView.getTag();
        }

        // A missing link anywhere in the chain yields an empty label.
        String string = cityGroups == null || cityGroups.size() <= groupPosition
                || cityGroups.get(groupPosition).getCitys() == null
                || cityGroups.get(groupPosition).getCitys().size() <= childPosition
                || cityGroups.get(groupPosition).getCitys().get(childPosition) == null
                || cityGroups.get(groupPosition).getCitys().get(childPosition).getName() == null ? ""
                : cityGroups.get(groupPosition).getCitys().get(childPosition).getName();
        childView.setText(string);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // State of the pinned group header for the given position: 0, 1 or 2
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // For a group with 3 children, childPosition 2 (the last child) returns PUSHED_UP. A
        // childPosition of -1 means the group row itself, which returns GONE when the group is
        // collapsed; anything else returns VISIBLE. For an empty group, itemCount - 1 is -1, so
        // its group row returns PUSHED_UP before the collapsed test is reached.
        int itemCount = getChildrenCount(groupPosition);

        if (childPosition == itemCount - 1) {
            return IphoneTreeView.PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return IphoneTreeView.PINNED_HEADER_GONE;
        } else {
            return IphoneTreeView.PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void updateGroupHeader(View header, int groupPosition,
                                  int firstVisibleChild, int state) {

        // Uses the same "#" fallback as getGroupView; the header is cast to TextView, and
        // firstVisibleChild and state are not used.
        String title = cityGroups == null || cityGroups.size() <= groupPosition
                || cityGroups.get(groupPosition) == null
                || cityGroups.get(groupPosition).getName() == null ? "#" : cityGroups
                .get(groupPosition).getName();
        ((TextView) header).setText(title);
    }

    @Override
    public void setGroupStatus(int mGroupPosition, int status) {
        groupStatus.put(mGroupPosition, status);
    }

    @Override
    public int getGroupState(int mGroupPosition) {
        // Returns 0 for positions never recorded, for example before the tree view has set any
        // status.
        return groupStatus.containsKey(mGroupPosition) ? groupStatus.get(mGroupPosition)
                : 0;
    }
}
