/*
 * Expandable important-news adapter whose child rows are drawn in card style by CardNewsItemUtils,
 * using the group and child positions to pick the ImportantNews from the inherited children lists.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.views.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends ExpandableNewsAdapter {
    public TreeAdapter(ArrayList<String> titleName, ArrayList<List<ImportantNews>> lists,
                      IphoneTreeView iphoneTreeView, Context context) {
        super(titleName, lists, iphoneTreeView, context);
    }

    @Override
    protected View getChildItemView(int groupPosition, int childPosition, View convertView,
                                    ViewGroup parent) {

        ImportantNews item = children.get(groupPosition).get(childPosition);

        // The position passed is groupPosition * childPosition; for example, group 2, child 3
        // gives 6, and every child of group 0 gives 0. No item list is passed.
        return CardNewsItemUtils.getNewsItemView(context, item, convertView, parent,
                groupPosition * childPosition, null, expandableView);
    }
}
