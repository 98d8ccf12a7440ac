/*
 * Builds the pages of a flash-sale goods carousel for a ViewPager. loadItems inflates and fills
 * every page up front and stores them in itemViews, wrapping the list with a copy of the last item
 * before the first and a copy of the first item after the last. instantiateItem and destroyItem
 * only attach and detach those stored views. Clicks report the goods item index, not the page
 * index, to the listener set through setOnItemClickListener. loadItems appends, so clearViews
 * comes first when reloading.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.views.TimeTextView;
import com.drabetro.maoming.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 秒杀商品的ViewPager适配器
 */
public class SeckillGoodsAdapter extends PagerAdapter {
    /**
     * One prebuilt page per pager position; getCount is its size.
     */
    private List<View> itemViews = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;

    public SeckillGoodsAdapter(Context context) {
        this.context = context;
    }

    public void clearViews() {
        if (itemViews != null && itemViews.size() != 0) {
            itemViews.clear();
        }
    }

    public void loadItems(List<GoodsEntity> list) {
        GoodsEntity entity;
        // An empty list adds no pages, so there are no wrap pages without goods behind them.
        if (list.isEmpty()) {
            return;
        }
        // 首尾各多加一页，用于循环滑动
        for (int i = 0; i < list.size() + 2; i++) {
            // Maps the page index to the item index. For three items, the five pages show items 2,
            // 0, 1, 2, 0.
            int position = i - 1;
            if (i == 0) {
                position = list.size() - 1;
            } else if (i == list.size() + 1) {
                position = 0;
            }
            View convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_recyclerview, null);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView num = (TextView) convertView.findViewById(R.id.num);
            TextView seckill_tv_price = (TextView) convertView.findViewById(R.id.seckill_tv_price);
            TimeTextView seckill_time_tv = (TimeTextView) convertView.findViewById(R.id.seckill_time_tv);
            TextView view = (TextView) convertView.findViewById(R.id.integarl_logo);
            TextView integarl_logo_2 = (TextView) convertView.findViewById(R.id.integarl_logo_2);
            TextView seckill_tv_price_original = (TextView) convertView.findViewById(R.id.seckill_tv_price_original);
            ImageView seckill_iv_icon = (ImageView) convertView.findViewById(R.id.seckill_iv_icon);
            entity = list.get(position);
            seckill_tv_price.setText(entity.getLimit_integral() + "");
            seckill_tv_price_original.setText(entity.getIntegral() + "");
            seckill_tv_price_original.getPaint().setFlags(17);
            integarl_logo_2.getPaint().setFlags(17);
            // Both times are parsed with this pattern, and the countdown length is their
            // difference in milliseconds.
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String on_time = entity.getNow_time();
            String off_time = entity.getOff_time();
            long on_Date = 0;
            long off_Date = 0;
            // If either time string is missing, both values stay 0, the length is 0 and the
            // countdown is not started.
            if (off_time != null && on_time != null) {
                try {
                    on_Date = sdr.parse(on_time).getTime();
                    off_Date = sdr.parse(off_time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            long time = off_Date - on_Date;
            seckill_time_tv.setTimes(time);
            if(time!=0){
                seckill_time_tv.start();
            }
            AppImageUtils.setNewsItemImage(context, entity.getThumb_url(), seckill_iv_icon,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            name.setText(entity.getName());
            String inventory = context.getString(R.string.inventory_number);
            String inventoryNumber = String.format(inventory, entity.getInventory());
            num.setText(inventoryNumber);
            // Captures the item index, so each wrap page reports the same index as the page it
            // copies.
            final int p = position;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(p);
                    }
                }
            });
            itemViews.add(convertView);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return (itemViews == null) ? 0 : itemViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * No page is inflated here. The stored view for the position is attached as it is, so the
     * pager gets the same view each time.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = itemViews.get(position);
        container.addView(view);
        return view;
    }

    /**
     * Detaches the stored view but keeps it in itemViews, so it can be attached again later.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(itemViews.get(position));
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
