/*
 * Lists subscription accounts. Each row shows the account's avatar, an icon, the account name and
 * time, plus a nested ListView of that account's articles. The nested list is bound to a new
 * WeChatInAdapter built from the row's own article list. Tapping the header opens
 * WeiboPublicIDActivity with the account's wechat id and type 1, which differs from type 0 in
 * WeiboListAdapter. Tapping an article is handled inside WeChatInAdapter.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 外链的ListView
 */


public class WeiboOutAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

    /**
     * Context used for inflating rows and for building the nested article adapters.
     */
    private Context context3;
    private DisplayImageOptions displayOptions;

    public WeiboOutAdapter(Context context, List<TwoWeiEntity.MetaData> mNewItemList) {
        this.context3 = context;
        // Sets the inherited items and context fields directly instead of going through setItems.
        this.items = mNewItemList;
        this.context = context;


        // Same avatar options as the other adapters: placeholder and failure drawables, memory and
        // disk caching, RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        WeiboOutHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context3, R.layout.item_wechat_out, null);
            holder = new WeiboOutHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.weibo_head);
            holder.pic = (ImageView) convertView.findViewById(R.id.twowei_spic);
            holder.bigText = (TextView) convertView.findViewById(R.id.twowei_bigtext);
            holder.time = (TextView) convertView.findViewById(R.id.twowei_big_time);
            holder.list = (ListView) convertView.findViewById(R.id.lv_news);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);

            convertView.setTag(holder);
        } else {
            holder = (WeiboOutHolder) convertView.getTag();
        }
        // Final so the header click listener can read the account id and name.
        final TwoWeiEntity.MetaData data = items.get(position);

        imageLoader.displayImage(data.getIcon(), holder.head,displayOptions);

        // The small icon is a fixed drawable set as background; only the avatar is loaded from a
        // URL.
        holder.pic.setBackgroundResource(R.drawable.weichat_small);
        holder.bigText.setText(data.getName());
        holder.time.setText(data.getTime());
        // A new listener on each bind keeps a recycled row tied to the account now at this
        // position.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WeiboPublicIDActivity.class);
                intent.putExtra("id", data.getWechatid());
                intent.putExtra("type", 1);
                intent.putExtra("title", data.getName());
                context.startActivity(intent);
            }
        });

        // The inner list gets a fresh WeChatInAdapter only when this account has at least one
        // article. A null or empty list clears any adapter left from a recycled row.
        if (data.getList() != null && data.getList().size() > 0) {
            holder.list.setAdapter(new WeChatInAdapter(context3, data.getList()));
        } else {
            holder.list.setAdapter(null);
        }
        return convertView;
    }


    /**
     * Per-view cache of the row's widgets, stored as the view tag.
     */
    static class WeiboOutHolder {
        ImageView head, pic;
        TextView bigText, time;
        RelativeLayout titleLayout;
        ListView list;
    }

}
