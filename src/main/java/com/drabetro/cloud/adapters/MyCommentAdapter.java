/*
 * Binds the user's own comments into list rows showing the author's nickname and avatar, a
 * friendly comment time with the IP location, and the comment text. The name color depends on the
 * current template, and the timestamp unit depends on whether the system comment setting is on.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

public class MyCommentAdapter extends BaseListAdapter<ReplySendComment> {
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        MyCommentViewHolder viewHolder;
        // The holder is created on first inflate and reused through the tag on recycled rows.
        if (convertView == null) {
            viewHolder = new MyCommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_my_comment, null);
            viewHolder.iconView = convertView.findViewById(R.id.my_comment_item_icon);
            viewHolder.nameView = convertView.findViewById(R.id.my_comment_item_name);
            viewHolder.dateView = convertView.findViewById(R.id.my_comment_item_datetime);
            viewHolder.contentView = convertView.findViewById(R.id.my_comment_item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyCommentViewHolder) convertView.getTag();
        }
        ReplySendComment comment = items.get(position);

        viewHolder.nameView.setText(comment.passport.nickname);
        int accentColor;
        // Template 5 uses the dark name color; every other template uses blue.
        if(TemplateManager.getTemplates(context)==5) {
            accentColor = context.getResources().getColor(R.color.color_222222);
        }else{
        accentColor = context.getResources().getColor(R.color.color_0a78cd);}
        viewHolder.nameView.setTextColor(accentColor);
        // The avatar goes through the adapter's image loader with the comment icon options.
        imageLoader.displayImage(comment.passport.img_url, viewHolder.iconView, ImageOptionsUtils.getCommentIconOptions());
        String time;
        // sohu评论获取评论时间字段时，接口返回的是毫秒时间
        if (ActivityUtils.isOpenSysComment(context)){
            // This branch multiplies create_time by 1000 before formatting, so a value of 60 is
            // treated as 60000.
            time = TimerUtils.friendly_time_comment(context, comment.create_time*1000L);
        } else {
            time = TimerUtils.friendly_time_comment(context, comment.create_time);
        }
        String location = comment.ip_location;
        // Time and location are joined by one space, such as a time followed by the location text.
        viewHolder.dateView.setText(time + " " + location);
        viewHolder.contentView.setText(comment.content);
        return convertView;
    }

    private class MyCommentViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView dateView;
        private TextView contentView;
    }
}
