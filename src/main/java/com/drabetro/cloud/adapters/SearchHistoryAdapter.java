/*
 * Shows one RecyclerView list made of two row kinds: category headers (type 501) for items with a
 * category name, and keyword rows (type 502) for the rest. Headers may show an action button, and
 * keyword rows lay out words through MultipleTextView. Clicks go to two optional listeners. Items
 * flagged not visible stay in the list but collapse to zero size.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.cloud.views.MultipleTextView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * setItems replaces this with the caller's list, and getItems returns that same list object.
     */
    private List<SearchHistoryHotItem> items = new ArrayList<>();

    private OnCategoryActionClickListener onCategoryActionClickListener;

    private OnKeywordClickListener onKeywordClickListener;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored, with no refresh.
     */
    public void setItems(List<SearchHistoryHotItem> mList) {
        if (mList != null) {
            items = mList;
            notifyDataSetChanged();
        }
    }

    public List<SearchHistoryHotItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than 501 falls to the keyword layout.
        switch (viewType) {
            case 501:
                // Inflating with the RecyclerView as root, without attaching, gives the row
                // RecyclerView layout params, which setItemVisible depends on.
                View categoryView = LayoutInflater.from(context).inflate(R.layout.search_history_hot_category_item, viewGroup, false);
                viewHolder = new CategoryViewHolder(categoryView);
                break;
            case 502:
            default:
                View contentView = LayoutInflater.from(context).inflate(R.layout.search_history_hot_content_item, viewGroup, false);
                viewHolder = new KeywordViewHolder(contentView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SearchHistoryHotItem item = items.get(i);
        // Only 501 and 502 can come back from getItemViewType, so each item is bound by one of the
        // branches.
        int integerType = getItemViewType(i);
        switch (integerType) {
            case 501:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                categoryViewHolder.bind(item);
                break;
            case 502:
                KeywordViewHolder keywordViewHolder = (KeywordViewHolder) viewHolder;
                keywordViewHolder.bind(item);
                break;
        }

    }

    // 501: category header, 502: keyword content row
    @Override
    public int getItemViewType(int position) {
        SearchHistoryHotItem item = items.get(position);
        // A null or empty categoryName makes a keyword row; any text at all makes a header.
        return TextUtils.isEmpty(item.categoryName) ? 502 : 501;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryNameView;
        private TextView actionView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryNameView = (TextView) itemView.findViewById(R.id.category_name);
            actionView = (TextView) itemView.findViewById(R.id.btn_action);
        }

        public void bind(final SearchHistoryHotItem item) {
            categoryNameView.setText(item.categoryName);

            // NO_ACTION hides the button. The delete icon is applied only for the recent-search
            // category, and any other category keeps the button as the layout defines it.
            if (item.actionId == SearchHistoryHotItem.NO_ACTION) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);
                if (item.categoryId == SearchHistoryHotItem.CATEGORY_RECENT_SERACH) {
                    BgTool.setTextColorAndIcon(context, actionView, R.string.text_icon_five_delete);
                }
            }
            // The click listener is set even when the button is hidden; it captures this item for
            // the callback.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCategoryActionClickListener != null) {
                        onCategoryActionClickListener.onCategoryActionClick(item);
                    }
                }
            });
            // Visibility is applied on each bind, so a recycled row takes the hidden state of its
            // new item.
            setItemVisible(itemView, item.isVisible);
        }
    }

    class KeywordViewHolder extends RecyclerView.ViewHolder {

        private MultipleTextView contentView;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            contentView = (MultipleTextView) itemView.findViewById(com.drabetro.maoming.R.id.content);
        }

        public void bind(final SearchHistoryHotItem item) {
            contentView.setItems(item.contents);
            contentView.setOnItemClickListener(new MultipleTextView.OnItemClickListener() {
                @Override
                public void onItemClick(String word) {
                    if (onKeywordClickListener != null) {
                        onKeywordClickListener.onKeywordClick(word);
                    }
                }
            });
            setItemVisible(itemView, item.isVisible);
        }
    }

    /**
     * A hidden row gets GONE and a zero width and height so that it takes no space. A visible row
     * goes back to wrap_content in both directions. The params are written back so that the layout
     * picks up the change.
     */
    private void setItemVisible(View itemView, boolean visible) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            params.width = 0;
            params.height = 0;
            itemView.setVisibility(View.GONE);
        }
        itemView.setLayoutParams(params);
    }

    public void setOnCategoryActionClickListener(OnCategoryActionClickListener onCategoryActionClickListener) {
        this.onCategoryActionClickListener = onCategoryActionClickListener;
    }

    public interface OnCategoryActionClickListener {
        void onCategoryActionClick(SearchHistoryHotItem item);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener onKeyWordItemViewClickListener) {
        this.onKeywordClickListener = onKeyWordItemViewClickListener;
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String word);
    }
}
