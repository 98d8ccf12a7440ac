/*
 * Renders live-stream chat messages as bubbles with an avatar, the sender name, an optional
 * replied-to name and the text. A message counts as the user's own when its user_id is non-empty
 * and equals the logged-in member id. Own messages get a blue bubble, the other triangle and plain
 * text. Messages from others get a white bubble, with the name in grey and the text in dark, built
 * as HTML. Only other people's messages start a reply screen when tapped, carrying the live id,
 * the message id, the sender name and the draft from the hosting activity.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 聊聊Adapter
 */

public class LiveChatAdapter extends BaseListAdapter<LiveMetaDataEntity> {
    /**
     * Sent as the liveid extra of every reply request.
     */
    private int liveId;

    public LiveChatAdapter(Context mContext, int liveId) {
        this.context = mContext;
        this.liveId = liveId;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        LiveChatViewHolder viewHolder;
        // A convert view without a tag is replaced by a fresh one, so only views this adapter
        // tagged are reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_chat_item_layout, parent, false);
            viewHolder = new LiveChatViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LiveChatViewHolder) convertView.getTag();
        }
        // The first row gets 15dp of top padding and every other row 10dp. Both branches set it
        // because rows move between positions when recycled.
        if (position == 0) {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0);
        } else {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), 0, 0);
        }
        viewHolder.bind(items.get(position));
        return convertView;
    }

    class LiveChatViewHolder {
        private View rootView;
        ImageView avatarView;
        TextView contentView;
        ImageView triangleView;

        public LiveChatViewHolder(View itemView) {
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.user_image);
            contentView = itemView.findViewById(R.id.chat_content);
            triangleView = itemView.findViewById(R.id.chat_triangle);
        }

        /**
         * Every visual part is set on each call, because one holder is rebound to different
         * messages.
         */
        public void bind(final LiveMetaDataEntity metaData) {
            //头像
            ImageLoader.getInstance().displayImage(metaData.getAvatar(), avatarView, ImageOptionsUtils.getCommentIconOptions());
            //进行不同的展示
            boolean isNotMe;
            if (!TextUtils.isEmpty(metaData.getUser_id()) && metaData.getUser_id().equals(AccountUtils.getMemberId(context))) {
                isNotMe = false;
            } else {
                isNotMe = true;
            }
            // Own messages use the _me triangle and the 3d96ff color, and all others use the plain
            // triangle and white, so the bubble and its tail always match.
            int triangleResId = isNotMe ? R.drawable.live_chat_bubble_triangle : R.drawable.live_chat_bubble_triangle_me;
            int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            int solidColor = isNotMe ? Color.WHITE : context.getResources().getColor(R.color.color_3d96ff);
            triangleView.setImageResource(triangleResId);
            contentView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, solidColor));
            //拼接昵称部分
            StringBuilder nickNamePrefix = new StringBuilder(metaData.getName());
            // 有没有回复别人的内容
            if (metaData.getReplied() != null && !TextUtils.isEmpty(metaData.getReplied().getName())) {
                // With a reply target, the prefix becomes the sender, the live_reply string and
                // the replied name, joined by spaces. ": " is appended afterwards in both cases,
                // for example "A reply B: ".
                nickNamePrefix.append(" " + context.getResources().getString(R.string.live_reply) + " " + metaData.getReplied().getName());
            }
            nickNamePrefix.append(": ");
            String content;
            if (isNotMe) {//是否非我的判断
                content = "<font color='#999999'>" + nickNamePrefix.toString() + "</font>" + "<font color='#151515'>" + metaData.getText() + "</font>";
            } else {
                // Own messages still go through Html.fromHtml, but without font tags, so they take
                // the text view's default color.
                content = nickNamePrefix.toString() + metaData.getText();
            }
            contentView.setText(Html.fromHtml(content));
            // Copied into a final local because the click listener, which is replaced on every
            // bind, has to follow the message bound right now.
            final boolean canReply = isNotMe;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canReply) {
                        Intent intent = new Intent(context, LiveReplyCommentActivity.class);
                        intent.putExtra("liveid", liveId);
                        intent.putExtra("rtype", "comment");
                        intent.putExtra("rid", metaData.getId(false));
                        intent.putExtra("reply_nick", metaData.getName());
                        // The cast requires the context to be the hosting DetailLiveActivity: its
                        // draft is read here, and it receives the result under request code 500.
                        intent.putExtra("draft", ((DetailLiveActivity) context).getDraft());
                        ((Activity) context).startActivityForResult(intent, 500);
                    }
                }
            });
        }
    }
}
