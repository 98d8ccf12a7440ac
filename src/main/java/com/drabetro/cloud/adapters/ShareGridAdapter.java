/*
 * Supplies the cells of a share grid. The constructor builds the list once. It adds each social
 * platform only when ShareSDK returns a platform object for it, always adds copy-link, and adds a
 * collect entry only when asked. createItemView inflates each cell at a quarter of the screen
 * width and reuses it through a ShareViewHolder kept in the view's tag. setCollected changes the
 * collect entry's state and redraws, so its icon and colour follow.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseListAdapter<ShareModuleEntity> {

    public ShareGridAdapter(Context mContext, boolean hasCollect) {
        loadItems(mContext, hasCollect);
    }

    private void loadItems(Context mContext, boolean hasCollect) {

        List<ShareModuleEntity> mList = new ArrayList<>();
        // The order of the adds sets the grid order: WeChat, Moments, Weibo, QQ, QZone, link, then
        // collect.
        if (ShareSDK.getPlatform(Wechat.NAME) != null) {
            mList.add(new ShareModuleEntity(ShareModuleEntity.WECHAT));
        }
        if (ShareSDK.getPlatform(WechatMoments.NAME) != null) {
            mList.add(new ShareModuleEntity(ShareModuleEntity.FRIEND_CIRCLE));
        }

        if (ShareSDK.getPlatform(SinaWeibo.NAME) != null) {
            mList.add(new ShareModuleEntity(ShareModuleEntity.WEIBO));
        }

        if (ShareSDK.getPlatform(QQ.NAME) != null) {
            mList.add(new ShareModuleEntity(ShareModuleEntity.QQ));
        }

        if (ShareSDK.getPlatform(QZone.NAME) != null) {
            mList.add(new ShareModuleEntity(ShareModuleEntity.QZONE));
        }

        // Link is added unconditionally, so the list always has at least one entry.
        mList.add(new ShareModuleEntity(ShareModuleEntity.LINK));

        // 类型 7 为收藏
        if (hasCollect) {
            mList.add(new ShareModuleEntity(ShareModuleEntity.COLLECT));
        }

        // context and items are assigned only after the list is fully built.
        this.context = mContext;
        this.items = mList;
    }

    public void setCollected(boolean collected) {
        // Only the first COLLECT entry is updated. If the adapter was built without collect,
        // nothing matches but the grid still redraws.
        for (ShareModuleEntity share : items) {
            if (share.type == ShareModuleEntity.COLLECT) {
                share.isCollected = collected;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder holder;
        // A recycled view without a tag is inflated anew rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.five_share_gridview_item, parent, false);
            // The cell width is a quarter of the screen width; for example, a 1080 px screen gives
            // 270 px per cell.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            holder = new ShareViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    private class ShareViewHolder {
        TextView iconView, textView;

        ShareViewHolder(View convertView) {
            iconView = (TextView) convertView.findViewById(R.id.share_image);
            textView = (TextView) convertView.findViewById(R.id.share_text);
        }

        void bind(ShareModuleEntity data) {
            // Every cell first gets its default icon and label. The collect cell's icon is then
            // overwritten below.
            iconView.setBackgroundResource(data.drawableId);
            textView.setText(data.textId);

            // The collect cell shows the collected icon in the theme colour, or the uncollected
            // icon in colour 333333.
            if (data.type == ShareModuleEntity.COLLECT) {
                int textIconId = R.string.text_icon_five_uncollected;
                if (data.isCollected) {
                    textIconId = R.string.text_icon_five_collected;
                }
                int textColor = data.isCollected ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_333333);
                BgTool.setTextColorAndIcon(context, iconView, textIconId, textIconId);
                iconView.setTextColor(textColor);
            }
        }

    }
}
