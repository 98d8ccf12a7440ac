/*
 * Binds a list of article entries, each showing a thumbnail and a title, into rows inflated from
 * item_wechat_in. Each bind attaches a fresh click listener holding the row's position. When the
 * row layout is tapped, that listener opens WeChatActivity with the entry's content id under the
 * "contentid" extra.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 外链微信公众号下的每一个子项
 */


public class WeChatInAdapter extends BaseListAdapter<TwoWeiCommonEntity> {

    /**
     * Context passed to the constructor; used to inflate rows, while image loading and the click
     * handler use the inherited context.
     */
    private Context context2;
    private DisplayImageOptions displayOptions;

    public WeChatInAdapter(Context context, List<TwoWeiCommonEntity> mNewItemList) {
        this.context2 = context;
        setItems(context, mNewItemList);

        // Shared by every row: a placeholder while loading or for an empty URI, a separate
        // drawable on failure, memory and disk caching, and RGB_565 bitmaps.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        WeChatInHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context2, R.layout.item_wechat_in, null);
            holder = new WeChatInHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.wechat_in_layout);

            convertView.setTag(holder);
        } else {
            holder = (WeChatInHolder) convertView.getTag();
        }
        TwoWeiCommonEntity entity = items.get(position);

        // The extra drawable is passed alongside options whose loading placeholder is the same
        // resource.
        ImageLoaderUtils.displayImage(context, entity.getThumb(), holder.icon,R.drawable.loading_more_default_bg,displayOptions);
        holder.title.setText(entity.getTitle());
        // A new listener is set on every bind so a recycled row always opens the entry now at this
        // position, not the one it showed before.
        holder.layout.setOnClickListener(new WeChatInClickListener(position));
        return convertView;
    }


    static class WeChatInHolder {
        ImageView icon;
        TextView title;
        LinearLayout layout;
    }

    /**
     * Keeps only the position; the entry is read from items at click time.
     */
    class WeChatInClickListener implements View.OnClickListener {
        private int position;

        public WeChatInClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TwoWeiCommonEntity entity = items.get(position);
            // Only the row layout gets this listener, so any other view id is ignored.
            switch (v.getId()) {
                case R.id.wechat_in_layout:
                    Intent intent = new Intent();
                    intent.setClass(context, WeChatActivity.class);
                    intent.putExtra("contentid", entity.getContentid());
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
