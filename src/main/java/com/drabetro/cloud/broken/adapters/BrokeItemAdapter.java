/*
 * Feeds a list of BrokeItem entries into a refreshable recycler view and hands the choice of view
 * type, holder creation and binding to BrokeItemViewHelper. The setting item and the isMyBroke
 * flag are fixed at construction and passed to every bind, so the helper can render the same item
 * differently depending on where the adapter is used.
 */
package com.drabetro.cloud.broken.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.BrokeItemViewHelper;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class BrokeItemAdapter extends RecyclerRefreshCallbacks<BrokeItem> {
    private NewsBrokeSettingItem settingItem;
    private boolean isMyBroke;

    public BrokeItemAdapter(Context context, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        super(context);
        this.settingItem = settingItem;
        this.isMyBroke = isMyBroke;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so onCreateViewHolder receives whatever value the
        // helper returned here.
        return BrokeItemViewHelper.getViewType(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BrokeItemViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        BrokeItemViewHelper.bindViewHolder(holder, items.get(position), settingItem, isMyBroke);
    }
}
