/*
 * Renders each goods entry as a grid cell with a title, a price taken from the item's integral
 * value, an inventory line and a thumbnail. Cells are recycled through a view holder kept in the
 * view's tag, so lookups by id happen only when a cell is first inflated. The thumbnail is resized
 * on every call from the current screen width.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

/**
 * 商品GridView适配器
 */
public class GoodsGridAdapter extends
        BaseListAdapter<GoodsEntity> {

    @Override
    protected View createItemView(int position, View convertView,
            ViewGroup parent) {
        GoodsViewHolder mViewHolder = null;
        // A null convertView means no cell can be reused. A fresh layout is inflated and its child
        // views are cached in a holder set as the tag, and the else branch reads that holder back
        // instead of searching again.
        if (convertView == null) {
            mViewHolder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.integarl_item_gv, null);
            mViewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.integarl_tv_title_gvitem);
            mViewHolder.priceView = (TextView) convertView
                    .findViewById(R.id.integarl_tv_price_gvitem);
            mViewHolder.soldCountView = (TextView) convertView
                    .findViewById(R.id.integarl_tv_num_onsold_gv_item);
            mViewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.integarl_iv_icon_gvitem);
            mViewHolder.iconView = (TextView) convertView
                    .findViewById(com.drabetro.maoming.R.id.icon);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (GoodsViewHolder) convertView.getTag();
        }
        
        GoodsEntity good = items.get(position);
        // A null item skips the data binding but still reaches the sizing below.
        if (good != null) {
            mViewHolder.titleView.setText(good.getName() + "");
            mViewHolder.priceView.setText(""
                    + good.getIntegral());
            mViewHolder.soldCountView.setText(context
                    .getString(R.string.inventory)
                    + good.getInventory() + "");
            AppImageUtils.setNewsItemImage(context, good.getThumb_url(), mViewHolder.imageView,ImageOptionsUtils.getListOptions(0),R.drawable.loadfail_default_bg);
            imageLoader.displayImage(good.getThumb_url(), mViewHolder.imageView);
        }
        
        // 设置图片的宽高
        int width = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = mViewHolder.imageView
                .getLayoutParams();
        // Width is half the screen less the DIMEN_5DP dimension, cast down to whole pixels. Height
        // keeps a 16:9 ratio against the full half width, so on a 1080 px screen it is 540*9/16 =
        // 303 after integer division.
        layoutParams.width = (int) ((width / 2)
                - context.getResources().getDimension(
                        R.dimen.DIMEN_5DP));
        layoutParams.height = (width / 2)*9/16;
        mViewHolder.imageView.setLayoutParams(layoutParams);
        return convertView;
    }

    private class GoodsViewHolder {
        private TextView titleView;
        private TextView soldCountView;
        private TextView priceView;
        private TextView iconView;
        private ImageView imageView;
        
    }

}
