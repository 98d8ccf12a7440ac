/*
 * Shows a news list in which tag rows head groups, and each group is folded to its first five rows
 * behind a load-more row that expands it on tap. bind stores the tags and list type, resets the
 * hidden-row map and sends the folded list through setItems. createItemView then picks a layout
 * for each row kind, and a load-more tap calls expandGroup, which splices the stored rows back in
 * and rebinds. List type 2 skips folding and draws content rows with its own single- and
 * three-thumbnail layouts instead of NewsItemUtils.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter extends BaseListAdapter<NewItem> {
    private OnListChangeListener changeListener;
    /**
     * Titles that mark a row as a group header; isTagItem also requires a null content id.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Hidden rows per group, keyed by the tag row's index in the list passed to bind;
     * removeDuplicates fills it and expandGroup reads it to restore a group.
     */
    private HashMap<Integer, List<NewItem>> groupedItems;
    /**
     * Only 1 and 2 are tested: type 2 is never folded, type 1 renders content rows through
     * NewsItemUtils and reports expansions, and any other value folds like type 1 but renders like
     * type 2.
     */
    private int listType = 1;
    /**
     * Handed to NewsItemUtils when it builds type-1 content rows.
     */
    private final ListView listView;

    public NewsListAdapter(Context context, ListView listView) {
        this.listView = listView;
        this.context = context;
    }

    /**
     * The order matters: removeDuplicates reads tags and listType, and groupedItems must be empty
     * before folding fills it for the new list.
     */
    public void bind(Context context, List<NewItem> list, List<String> tags, int listType) {
        this.tags = tags;
        this.listType = listType;
        groupedItems = new HashMap<>();
        setItems(context, removeDuplicates(list));
    }

    /**
     * Folds the list in three passes and deletes the hidden rows from the caller's list in place.
     * Example: a tag at index 0 followed by seven rows. Rows 1–5 get counts 1–5 and stay. Rows 6
     * and 7 exceed 5, are marked invisible and stored under key 0. The result is the tag, five
     * rows and one load-more row whose position is 0.
     */
    private List<NewItem> removeDuplicates(List<NewItem> mList) {
        //类型2不进行折叠过滤
        if (listType == 2) {
            return mList;
        }
        int count = 0;
        List<NewItem> newItems = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            NewItem newItem = mList.get(i);
            if (isTagItem(newItem)) {
                // count restarts at 1 after a tag, so exactly five following rows keep their
                // place. position records the tag's index in this list; that index keys
                // groupedItems and is copied onto the group's load-more row.
                count = 1;
                newItem.position = i;
                newItems = new ArrayList<>();
                groupedItems.put(i, newItems);
            } else {
                if (count > 5) {
                    newItem.isVisible = false;
                    newItems.add(newItem);
                }
                count++;
            }
        }
        // Drops every row whose isVisible is false, including rows that arrived already invisible.
        // The loop walks backwards so removals don't shift indices that are still to be visited.
        for (int i = mList.size() - 1; i >= 0; i--) {
            NewItem newItem = mList.get(i);
            if (!newItem.isVisible) {
                mList.remove(i);
            }
        }
        // Second pass: a load-more row is added just before the next tag only when the group that
        // tag closes has hidden rows. Type 12345 is how isLoadMoreItem later recognises that row.
        int lastTagPos = -1;
        List<NewItem> tempList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            NewItem newItem = mList.get(i);
            if (isTagItem(newItem)) {
                if (lastTagPos != -1 && hasHiddenItems(lastTagPos)) {
                    NewItem tempItem = new NewItem();
                    tempItem.setType(12345);
                    tempItem.position = lastTagPos;
                    tempList.add(tempItem);
                }
                lastTagPos = newItem.position;
            }
            tempList.add(newItem);
        }
        // The last group has no following tag to trigger the check above, so it is handled after
        // the loop.
        if (lastTagPos != -1 && hasHiddenItems(lastTagPos)) {
            NewItem tempItem = new NewItem();
            tempItem.setType(12345);
            tempItem.position = lastTagPos;
            tempList.add(tempItem);
        }
        return tempList;
    }

    /**
     * Rebuilds the rows with the clicked group's hidden rows restored. They are added when the
     * next tag is reached, or at the end for the last group, which places them after the group's
     * load-more row. The backwards scan then deletes that load-more row by matching its position.
     * E.g. [tag0, r1..r5, more0, tag8] becomes [tag0, r1..r5, r6, r7, tag8].
     */
    private void expandGroup(NewItem newItem) {
        int clickedTagPos = newItem.position;
        List<NewItem> tempList = new ArrayList<>();
        int lastTagPos = -1;
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isTagItem(item)) {
                if (lastTagPos != -1 && lastTagPos == clickedTagPos) {
                    // The lookup finds a list, because load-more rows are only created for keys
                    // that hasHiddenItems confirmed.
                    tempList.addAll(groupedItems.get(clickedTagPos));
                }
                lastTagPos = item.position;
            }
            tempList.add(item);
        }
        if (lastTagPos != -1 && lastTagPos == clickedTagPos) {
            tempList.addAll(groupedItems.get(clickedTagPos));
        }
        // Only the first match from the end is removed. Index 0 is not checked, since a load-more
        // row always comes after its tag.
        for (int i = tempList.size() - 1; i > 0; i--) {
            NewItem item = tempList.get(i);
            if (isLoadMoreItem(item)) {
                if (item.position == clickedTagPos) {
                    tempList.remove(i);
                    break;
                }
            }
        }
        // setItems re-runs the read-state step on the rebuilt list; only type-1 lists notify the
        // change listener.
        setItems(context, tempList);
        if (changeListener != null && listType == 1) {
            changeListener.onChanged();
        }
    }

    /**
     * True only when the group key exists and holds at least one hidden row.
     */
    private boolean hasHiddenItems(int key) {
        return groupedItems.containsKey(key) && groupedItems.get(key).size() > 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Tag headers report disabled, so the ListView does not treat them as selectable rows.
        NewItem item = getItem(position);
        return !isTagItem(item) && super.isEnabled(position);
    }

    private boolean isLoadMoreItem(NewItem newItem) {
        return newItem.getType() == 12345;
    }

    public boolean isTagItem(NewItem newItem) {
        // Both conditions are needed, so an article whose title happens to match a tag still
        // counts as content because it has a content id.
        return tags.contains(newItem.getTitle()) && newItem.getContentid() == null;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        NewItem newItem = items.get(position);
        if (newItem != null) {
            if (listType == 1) {
                if (isLoadMoreItem(newItem)) {
                    convertView = getLoadMoreView(convertView, newItem);
                } else if (isTagItem(newItem)) {
                    convertView = getCategoryDividerView(convertView, newItem);
                } else {
                    convertView = NewsItemUtils.getNewsItemView(context, items.get(position), position, convertView, parent, listView);
                }
            } else {
                if (isLoadMoreItem(newItem)) {
                    convertView = getLoadMoreView(convertView, newItem);
                } else if (isTagItem(newItem)) {
                    convertView = getCategoryDividerView(convertView, newItem);
                } else if (newItem.getAppid() == 2 && newItem.getThumbs() != null && newItem.getThumbs().size() >= 3) {
                    convertView = getThreeThumbView(convertView, newItem);
                } else {
                    convertView = getStyle6View(convertView, newItem);
                }
            }
        }
        return convertView;
    }

    private View getLoadMoreView(View convertView, final NewItem newItem) {
        LoadMoreHolder loadMoreHolder;
        // Holders are stored with the layout id as tag key. A recycled view inflated from another
        // layout has no holder under this key, so it is replaced by a fresh inflation.
        if (convertView == null || convertView.getTag(R.layout.special_load_more_item_layout) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, null);
            loadMoreHolder = new LoadMoreHolder(convertView);
            convertView.setTag(R.layout.special_load_more_item_layout, loadMoreHolder);
        } else {
            loadMoreHolder = (LoadMoreHolder) convertView.getTag(R.layout.special_load_more_item_layout);
        }
        // The listener is set again on every bind, so a recycled view expands the group of the row
        // it now shows.
        loadMoreHolder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandGroup(newItem);
            }
        });
        return convertView;
    }

    private View getStyle6View(View convertView, NewItem newItem) {
        int styleId;
        // Template 4 or higher selects the newer style-6 layout. Because the tag is keyed by
        // styleId, rows are re-inflated when the chosen layout changes.
        if (TemplateManager.getTemplates(context) >= 4) {
            styleId = R.layout.view_news_item_style6_new;
        } else {
            styleId = R.layout.view_news_item_style6;
        }
        SingleThumbHolder viewHolder;
        if (convertView == null || convertView.getTag(styleId) == null) {
            convertView = LayoutInflater.from(context).inflate(styleId, null);
            viewHolder = new SingleThumbHolder(convertView);
            convertView.setTag(styleId, viewHolder);
        } else {
            viewHolder = (SingleThumbHolder) convertView.getTag(styleId);
        }
        viewHolder.bind(newItem);
        return convertView;
    }

    private View getThreeThumbView(View convertView, NewItem newItem) {
        ThreeThumbHolder gvHolder;
        if (convertView == null || convertView.getTag(R.layout.view_news_item_style8) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style8, null);
            gvHolder = new ThreeThumbHolder(convertView);
            convertView.setTag(R.layout.view_news_item_style8, gvHolder);
        } else {
            gvHolder = (ThreeThumbHolder) convertView.getTag(R.layout.view_news_item_style8);
        }
        gvHolder.bind(newItem);
        return convertView;
    }

    private View getCategoryDividerView(View convertView, NewItem newItem) {
        CategoryDividerHolder cvHolder;
        if (convertView == null || convertView.getTag(R.layout.special_category_divider) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_category_divider, null);
            cvHolder = new CategoryDividerHolder(convertView);
            convertView.setTag(R.layout.special_category_divider, cvHolder);
        } else {
            cvHolder = (CategoryDividerHolder) convertView.getTag(R.layout.special_category_divider);
        }
        cvHolder.bind(newItem);
        return convertView;
    }

    /**
     * Returns one size unit: the width minus twice (10dp + 5dp), split into 48 units for template
     * 4 or 12 otherwise, which equals three thumbnails of 16 or 4 units wide. E.g. width 1050px
     * with 10dp=30px and 5dp=15px leaves 960px, giving 20px or 80px.
     */
    private float computeThumbSpace(int width) {
        float thumbSpace;
        if (TemplateManager.getTemplates(context) == 4) {
            thumbSpace = (width - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 48.0f;
        } else {
            thumbSpace = (width - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 12.0f;
        }
        return thumbSpace;
    }

    /**
     * Sizes a thumbnail in units: 16×9 for template 4, otherwise 4×3. With the units above this
     * gives 320×180 or 320×240. The cast requires the image's parent to be a LinearLayout.
     */
    private void setThumbSize(ImageView v, float thumbSpace) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (TemplateManager.getTemplates(context) == 4) {
            params.width = (int) (16 * thumbSpace);
            params.height = (int) (9 * thumbSpace);
        } else {
            params.width = (int) (4 * thumbSpace);
            params.height = (int) (3 * thumbSpace);
        }
        v.setLayoutParams(params);
    }

    @Override
    public void setItems(Context mContext, List<NewItem> list) {
        super.setItems(mContext, AppUtil.setReadedProperty(mContext, list));
    }

    @Override
    public void addItems(List<NewItem> list) {
        super.addItems(AppUtil.setReadedProperty(context, list));
    }

    @Override
    public void addItemsToFront(List<NewItem> list) {
        super.addItemsToFront(AppUtil.setReadedProperty(context, list));
    }

    private class LoadMoreHolder {
        private View loadMoreLayout;
        private TextView loadMoreIcon;

        /**
         * The drop-down icon is set once when the row is created, not on each bind.
         */
        public LoadMoreHolder(View view) {
            loadMoreLayout = view.findViewById(R.id.load_more_layout);
            loadMoreIcon = (TextView) view.findViewById(R.id.load_more_icon);
            BgTool.setTextColorAndIcon(view.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }
    }

    private class SingleThumbHolder {
        private ImageView thumb;
        private TextView titleView;
        private LinearLayout timeLine;
        private LinearLayout tagIconLayout;
        private TextView timeView;
        private TextView tagView;
        private TextView iconView;

        /**
         * The row root must be a CmsRelativeLayout; the title view is handed to it.
         */
        public SingleThumbHolder(View convertView) {
            thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            titleView = (TextView) convertView.findViewById(R.id.news_item_title);

            timeLine = (LinearLayout) convertView.findViewById(R.id.news_time_line);
            tagIconLayout = (LinearLayout) convertView.findViewById(R.id.news_item_tag_icon);
            timeView = (TextView) convertView.findViewById(R.id.news_item_time);
            tagView = (TextView) convertView.findViewById(R.id.news_item_tag);
            iconView = (TextView) convertView.findViewById(R.id.news_item_icon);
            ((CmsRelativeLayout) convertView).setTextView(titleView);
        }

        public void bind(NewItem newItem) {
            // An empty thumb URL hides the image. Otherwise the placeholder is shown first, so a
            // recycled row does not show its previous image while the new one loads.
            if (TextUtils.isEmpty(newItem.getThumb())) {
                thumb.setVisibility(View.GONE);
            } else {
                thumb.setVisibility(View.VISIBLE);
                thumb.setImageResource(R.drawable.loading_more_default_bg);
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
            }
            timeLine.setVisibility(View.VISIBLE);
            tagIconLayout.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            timeView.setText(newItem.getTimepoint());
            titleView.setText(newItem.getTitle());
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), titleView);
            ActivityUtils.setNewsItemTag(context, tagIconLayout, tagView, iconView, newItem.getAppid());
        }
    }

    private class CategoryDividerHolder {
        TextView categoryTitle;
        View line1;
        View line2;

        public CategoryDividerHolder(View convertView) {
            categoryTitle = (TextView) convertView.findViewById(R.id.news_item_category_title);
            line1 = convertView.findViewById(R.id.news_item_line1);
            line2 = convertView.findViewById(R.id.news_item_line2);
        }

        /**
         * Template 5 or higher gets the new style: dark text on white at 15dp with both lines
         * shown. Older templates get grey text on a light background at 12dp with both lines
         * hidden.
         */
        public void bind(NewItem newItem) {
            categoryTitle.setText(newItem.getTitle());
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), categoryTitle);
            categoryTitle.setText(newItem.getTitle());
            boolean isUsingNewStyle = TemplateManager.getTemplates(context) >= 5;
            int textColor = isUsingNewStyle ? context.getResources().getColor(R.color.color_333333) : context.getResources().getColor(R.color.color_585858);
            int textBgColor = isUsingNewStyle ? Color.WHITE : context.getResources().getColor(R.color.color_eef1f6);
            int textSize = isUsingNewStyle ? context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) : context.getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);
            categoryTitle.setTextColor(textColor);
            categoryTitle.setBackgroundColor(textBgColor);
            // Pixel units are used because getDimensionPixelSize has already converted the
            // dimension to pixels.
            categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            line1.setVisibility(isUsingNewStyle ? View.VISIBLE : View.GONE);
            line2.setVisibility(isUsingNewStyle ? View.VISIBLE : View.GONE);
        }
    }

    private class ThreeThumbHolder {
        private ImageView thumb1;
        private ImageView thumb2;
        private ImageView thumb3;
        private TextView titleView;
        private TextView timeView;
        private LinearLayout timeLine;

        public ThreeThumbHolder(View convertView) {
            thumb1 = (ImageView) convertView.findViewById(R.id.news_item_thumb1);
            thumb2 = (ImageView) convertView.findViewById(R.id.news_item_thumb2);
            thumb3 = (ImageView) convertView.findViewById(R.id.news_item_thumb3);
            titleView = (TextView) convertView.findViewById(R.id.news_item_title);
            timeView = (TextView) convertView.findViewById(R.id.news_item_time);
            timeLine = (LinearLayout) convertView.findViewById(R.id.news_time_line);
            ((CmsRelativeLayout) convertView).setTextView(titleView);
        }

        public void bind(NewItem newItem) {
            List<String> thumbs = newItem.getThumbs();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            timeLine.setVisibility(View.VISIBLE);
            timeView.setText(newItem.getTimepoint());
            // The width available to the three thumbnails is the screen width minus 40dp.
            float thumbSpace = computeThumbSpace((int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_40DP)));
            setThumbSize(thumb1, thumbSpace);
            setThumbSize(thumb2, thumbSpace);
            setThumbSize(thumb3, thumbSpace);
            // All three slots are reset to the placeholder first, so with one or two URLs the
            // unfilled slots don't keep an image from a recycled row.
            thumb1.setImageResource(R.drawable.loading_more_default_bg);
            thumb2.setImageResource(R.drawable.loading_more_default_bg);
            thumb3.setImageResource(R.drawable.loading_more_default_bg);
            if (thumbs != null) {
                if (thumbs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(2), thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }
            titleView.setText(newItem.getTitle());
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), titleView);
        }
    }

    /**
     * Called after a type-1 list expands a folded group.
     */
    public interface OnListChangeListener {
        void onChanged();
    }

    public void setOnChangeListener(OnListChangeListener changeCallback) {
        this.changeListener = changeCallback;
    }
}
