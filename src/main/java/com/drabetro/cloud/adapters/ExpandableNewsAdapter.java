/*
 * Feeds an expandable list with one header row per title and one news row per item in the matching
 * children list. The two lists are parallel and indexed by group position. updateData swaps in new
 * data after flagging read items, and the view getters build or recycle rows from that data. Child
 * rows come from getChildItemView, which subclasses can override. The adapter also answers
 * IphoneTreeView's header queries: the header's state, the text it shows and any stored per-group
 * state.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableNewsAdapter extends BaseExpandableListAdapter implements IphoneTreeView.HeaderAdapter {

    /**
     * Group titles, where index i is the header for children.get(i), so both lists have to stay in
     * step for the view and header getters.
     */
    private ArrayList<String> titles;
    protected ArrayList<List<ImportantNews>> children;
    protected IphoneTreeView expandableView;
    protected Context context;
    /**
     * Per-group state keyed by group position and read by getGroupState; a group without an entry
     * counts as state 0.
     */
    private HashMap<Integer, Integer> groupStates;

    @SuppressLint("UseSparseArrays")
    public ExpandableNewsAdapter(ArrayList<String> titleName,
                                 ArrayList<List<ImportantNews>> lists,
                                 IphoneTreeView iphoneTreeView, Context context) {
        this.titles = titleName;
        this.children = lists;
        this.expandableView = iphoneTreeView;
        this.context = context;
        groupStates = new HashMap<>();
    }

    /**
     * Replaces the data only when both lists are non-null; if either is null the call does nothing
     * and the old rows stay.
     */
    public void updateData(ArrayList<String> titleName,
                           ArrayList<List<ImportantNews>> lists) {
        if (titleName != null && lists != null) {
            this.titles = titleName;
            List<ImportantNews> mNewItemList;
            // Each child list goes through AppUtil.setReadedProperty before it becomes visible, so
            // rows built afterwards already carry the read flag.
            for (int i = 0, len = lists.size(); i < len; ++i) {
                mNewItemList = lists.get(i);
                AppUtil.setReadedProperty(context, mNewItemList);
            }
            this.children = lists;

            // Has to come after both fields are replaced, so the list re-queries counts and views
            // against the new data.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing or null group list counts as zero children, so a children list shorter than
        // titles leaves the trailing groups empty instead of throwing.
        return children != null && children.size() > groupPosition && children.get(groupPosition) != null ? children.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's child list, not its title, and returns null when children has no
        // entry at that position.
        return children != null && children.size() > groupPosition ? children.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children != null && children.size() > groupPosition && children.get(groupPosition).size() > childPosition ? children.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        TextView textView;
        // Group rows are plain TextViews, so a recycled convertView can be cast straight back.
        if (convertView == null) {
            textView = createGroupTextView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(titles.get(groupPosition));
        return convertView;
    }

    /**
     * Builds a full-width row 30dp high with 10dp left padding, vertically centred 14dp text and
     * fixed text and background colours.
     */
    public TextView createGroupTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.DIMEN_30DP)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
        textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        View view = getChildItemView(groupPosition, childPosition, convertView,
                parent);
        return view;
    }


    /**
     * The default child row comes from NewsItemUtils, using the item at that position and the tree
     * view. Subclasses override this to draw other rows while getChildView stays the same.
     */
    protected View getChildItemView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, children.get(groupPosition).get(childPosition), childPosition, convertView, parent, expandableView);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Derived from the child count: the last child gives 2, a collapsed group asked with
     * childPosition -1 gives 0, and anything else gives 1. With 3 children, childPosition 2 gives
     * 2 and 0 gives 1. With 0 children, -1 equals count - 1, so it gives 2 even when the group is
     * collapsed.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        int childCount = getChildrenCount(groupPosition);
        return childPosition == childCount - 1 ? 2
                : childPosition == -1 && !expandableView.isGroupExpanded(groupPosition) ? 0 : 1;
    }

    /**
     * Only the group title is written into the header; alpha is not used.
     */
    @Override
    public void updateGroupHeader(View header, int groupPosition,
                                  int childPosition, int alpha) {
        ((TextView) header).setText(titles.get(groupPosition));
    }

    @Override
    public void setGroupStatus(int groupPosition, int status) {
    }

    /**
     * Unboxes the stored value when one is present, otherwise returns 0.
     */
    @Override
    public int getGroupState(int groupPosition) {
        return groupStates.containsKey(Integer.valueOf(groupPosition)) ?
                groupStates.get(Integer.valueOf(groupPosition)) : 0;
    }

}
