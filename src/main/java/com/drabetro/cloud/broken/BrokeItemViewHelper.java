package com.drabetro.cloud.broken;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * Rows of the report lists. A row is the title (top), the pictures of the report (center) and
 * the time, reads, author, status and brand (bottom). The view type follows the number of media:
 * none, one large picture, or a row of up to three square tiles.
 */
public class BrokeItemViewHelper {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_GRID = 2;

    public static int getViewType(BrokeItem item) {
        if (item == null || item.getDatas() == null || item.getDatas().getMedia() == null) {
            return TYPE_TEXT;
        }
        int size = item.getDatas().getMedia().size();
        if (size == 0) {
            return TYPE_TEXT;
        }
        return size == 1 ? TYPE_SINGLE : TYPE_GRID;
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case TYPE_SINGLE:
                layoutId = R.layout.broke_item_style_single;
                break;
            case TYPE_GRID:
                layoutId = R.layout.broke_item_style_grid;
                break;
            default:
                layoutId = R.layout.broke_item_style_text;
                break;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BrokeItemHolder(itemView);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, BrokeItem item,
                                      NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        BrokeItemHolder itemHolder = (BrokeItemHolder) holder;
        itemHolder.topView.bindItem(item);
        for (BrokeItemCenterView centerView : itemHolder.centerViews) {
            centerView.bindItem(item);
        }
        itemHolder.bottomView.bind(item, settingItem, isMyBroke);
    }

    /**
     * Holds the parts of a row; the center views are those the row's layout has (none, one, or
     * three showing media 0, 1 and 2).
     */
    static class BrokeItemHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        final BrokeItemTopView topView;
        final BrokeItemCenterView[] centerViews;
        final BrokeItemBottomView bottomView;

        BrokeItemHolder(View itemView) {
            super(itemView);
            topView = (BrokeItemTopView) itemView.findViewById(R.id.broke_item_top);
            bottomView = (BrokeItemBottomView) itemView.findViewById(R.id.broke_item_bottom);
            int[] centerIds = {R.id.broke_item_center_0, R.id.broke_item_center_1, R.id.broke_item_center_2};
            int count = 0;
            for (int id : centerIds) {
                if (itemView.findViewById(id) != null) {
                    count++;
                }
            }
            centerViews = new BrokeItemCenterView[count];
            for (int i = 0; i < count; i++) {
                centerViews[i] = (BrokeItemCenterView) itemView.findViewById(centerIds[i]);
            }
        }
    }
}
