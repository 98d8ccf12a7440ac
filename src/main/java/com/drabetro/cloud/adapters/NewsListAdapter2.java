/*
 * Shows a news list in which tag rows split items into groups. Only the first five items of each
 * group stay on screen, and a load-more row reveals the rest. setData rebuilds the shown list and
 * a map of held-back items per group. Clicking a load-more row calls expandHiddenItems, which
 * splices that group's items back in, drops the row and reports the change. Tag and load-more rows
 * get their own holders, and FiveNewsItemUtils creates and binds every other row.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按分类标签分组的新闻列表适配器，每组超出的条目先收起，点击“加载更多”后展开
 */
public class NewsListAdapter2 extends RecyclerRefreshCallbacks<NewItem> {
    RecyclerViewWithHeaderFooter recyclerView;
    private List<String> tags = new ArrayList<>();
    /**
     * Held-back items per group, keyed by the tag row's index in the list given to setData. That
     * index is also stored in the tag's position and in its load-more row's position. The map is
     * created by setData, so setData must run before any expansion.
     */
    private HashMap<Integer, List<NewItem>> hiddenItemsByTag;
    private ChangeListener changeCallback;
    /**
     * A value of 2 shows the list as given, and any other value groups it. Change notifications
     * fire only for 1.
     */
    private int listType = 1;

    public NewsListAdapter2(Context mContext, RecyclerViewWithHeaderFooter recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
        this.context = mContext;
    }

    /**
     * The held-back map is reset on each call. With grouping on, the list passed in itself loses
     * its held-back items.
     */
    public void setData(List<NewItem> data, List<String> tags, int listType) {
        this.tags = tags;
        this.listType = listType;
        hiddenItemsByTag = new HashMap<>();
        setItems(buildDisplayList(data));
    }

    private List<NewItem> buildDisplayList(List<NewItem> mList) {
        if (listType != 2) {
            int position = 0;
            List<NewItem> childList = new ArrayList<>();
            // After a tag, position restarts at 1 and rises per item, so items one to five pass
            // and the sixth onward are marked invisible and saved under that tag. For a tag at
            // index 0 followed by seven items, indexes 6 and 7 are held back.
            for (int i1 = 0; i1 < mList.size(); i1++) {
                NewItem item = mList.get(i1);
                if (isTagItem(item)) {
                    position = 1;
                    item.position = i1;
                    childList = new ArrayList<>();
                    hiddenItemsByTag.put(i1, childList);
                } else {
                    // 每组只显示前 5 条，其余先收起
                    if (position > 5) {
                        item.isVisible = false;
                        childList.add(item);
                    }
                    position++;
                }
            }

            // Walks backwards so each removal does not shift the indexes still to be visited.
            for (int i1 = mList.size() - 1; i1 >= 0; i1--) {
                NewItem item = mList.get(i1);
                if (!item.isVisible) {
                    mList.remove(i1);
                }
            }

            int lastTagPos = -1;
            List<NewItem> tempList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                NewItem item = mList.get(i);
                if (isTagItem(item)) {
                    // When the next tag starts, a load-more row for the previous group is inserted
                    // before it. The row therefore ends up after that group's last shown item.
                    if (lastTagPos != -1 && hasHiddenItems(lastTagPos)) {
                        NewItem item1 = new NewItem();
                        item1.setType(12345);
                        item1.position = lastTagPos;
                        tempList.add(item1);
                    }
                    lastTagPos = item.position;
                }
                tempList.add(item);
            }

            // The last group has no following tag, so its load-more row is added after the loop.
            if (lastTagPos != -1 && hasHiddenItems(lastTagPos)) {
                NewItem item1 = new NewItem();
                item1.setType(12345);
                item1.position = lastTagPos;
                tempList.add(item1);
            }
            mList = tempList;
        }
        return mList;
    }

    /**
     * Appends the group's held-back items where the next tag begins, or at the end for the last
     * group. They land after the load-more row, which is then removed. In the earlier example the
     * list reads tag, items 1 to 5, then indexes 6 and 7.
     */
    private void expandHiddenItems(NewItem newItem) {
        int currentTagPosition = newItem.position;
        int lastTagPos = -1;
        List<NewItem> tempList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isTagItem(item)) {
                if (lastTagPos != -1) {
                    if (lastTagPos == currentTagPosition) {
                        tempList.addAll(hiddenItemsByTag.get(currentTagPosition));
                    }
                }
                lastTagPos = item.position;
            }
            tempList.add(item);
        }

        if (lastTagPos != -1) {
            if (lastTagPos == currentTagPosition) {
                tempList.addAll(hiddenItemsByTag.get(currentTagPosition));
            }
        }

        // Searches from the end for the load-more row carrying this group's key and removes only
        // the first match.
        for (int i = tempList.size() - 1; i > 0; i--) {
            NewItem item = tempList.get(i);
            if (isLoadMoreItem(item) && item.position == currentTagPosition) {
                tempList.remove(i);
                break;
            }
        }

        setItems(tempList);
        if (changeCallback != null && listType == 1) {
            changeCallback.onChanged();
        }
    }

    private boolean hasHiddenItems(int key) {
        return hiddenItemsByTag.containsKey(key) && hiddenItemsByTag.get(key).size() > 0;
    }

    @Override
    public boolean isItemEnabled(int position) {
        NewItem item = getItem(position);
        // Tag rows are reported as disabled, and other rows defer to the base adapter.
        return !(isTagItem(item)) && super.isItemEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        NewItem item = items.get(position);
        // 12345：加载更多，12346：分类标签
        if (isLoadMoreItem(item)) {
            return 12345;
        }
        if (isTagItem(item)) {
            return 12346;
        }
        return FiveNewsItemUtils.getNewsItemStyle(item);

    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder holder;
        View view;
        switch (viewType) {
            case 12345:
                view = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, parent, false);
                holder = new LoadMoreViewHolder(view);
                break;
            case 12346:
                view = LayoutInflater.from(context).inflate(R.layout.five_special_category_divider, parent, false);
                holder = new CategoryViewHolder(view);
                break;
            default:
                holder = FiveNewsItemUtils.getViewHolder(parent, viewType);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        NewItem item = items.get(position);
        // Dispatches on the same view type used at creation, so each cast matches the holder
        // onCreateViewHolder built.
        switch (getItemViewType(position)) {
            case 12345:
                ((LoadMoreViewHolder) holder).bindLoadMore(item);
                break;
            case 12346:
                ((CategoryViewHolder) holder).bind(item);
                break;
            default:
                FiveNewsItemUtils.bindItem(recyclerView, holder, item);
                break;

        }
    }

    private boolean isLoadMoreItem(NewItem item) {
        return item.getType() == 12345;
    }

    public boolean isTagItem(NewItem item) {
        // getItemViewType tests for a load-more row before this check.
        return tags.contains(item.getTitle()) && item.getContentid() == null;
    }

    @Override
    public void setItems(List<NewItem> items) {
        // Both setData and expansion come through here, so every list shown passes through
        // AppUtil.setReadedProperty first.
        super.setItems(AppUtil.setReadedProperty(context, items));
    }

    @Override
    public void appendItems(List<NewItem> newItems) {
        super.appendItems(AppUtil.setReadedProperty(context, newItems));
    }

    public void setChangeCallback(ChangeListener changeCallback) {
        this.changeCallback = changeCallback;
    }

    private class CategoryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        TextView titleView;

        public CategoryViewHolder(View convertView) {
            super(convertView);
            titleView = (TextView) convertView.findViewById(R.id.news_item_category_title);
        }

        public void bind(NewItem item) {
            titleView.setText(item.getTitle());
            ReadStateUtils.applyReadState(context, item.getIsReaded(), titleView);
            titleView.setText(item.getTitle());
        }
    }

    private class LoadMoreViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private View loadMoreLayout;
        private TextView loadMoreIcon;

        public LoadMoreViewHolder(View view) {
            super(view);
            loadMoreLayout = view.findViewById(R.id.load_more_layout);
            loadMoreIcon = (TextView) view.findViewById(R.id.load_more_icon);
            BgTool.setTextColorAndIcon(view.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }

        public void bindLoadMore(final NewItem newItem) {
            // A new listener is set on each bind, so a click expands the group of the row shown
            // now.
            loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandHiddenItems(newItem);
                }
            });
        }
    }

    public interface ChangeListener {
        void onChanged();
    }
}
