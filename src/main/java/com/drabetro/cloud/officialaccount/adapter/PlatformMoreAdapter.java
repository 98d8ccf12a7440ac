/*
 * Renders each platform account as a list row with a title, an avatar, a message line and a
 * subscribe-state button, reading rows from the list passed to setItems. createItemView builds or
 * reuses a MoreHolder, then fills it from the entity at that position. setSearchMode changes what
 * the message line shows. A caller registers an OnStateClickListener to learn which row's state
 * button was tapped and with which entity. setStateView styles that button's text and background
 * stroke for the subscribed and unsubscribed cases.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlatformMoreAdapter extends BaseListAdapter<PlatformDetailEntity> {
    private LayoutInflater inflater;
    /**
     * Stays null until setStateClickListener is called; until then, taps on the state button do
     * nothing.
     */
    private OnStateClickListener stateClickListener;
    /**
     * False by default, so the message line shows the subscriber count rather than the description
     * until setSearchMode(true) is called.
     */
    private boolean searchMode;//是否是搜索

    public PlatformMoreAdapter(Context mContext, List<PlatformDetailEntity> list) {
        super.setItems(mContext, list);
    }

    public void setSearchMode(boolean isSearch) {
        searchMode = isSearch;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        MoreHolder holder = null;
        // Created on first use from the context handed to setItems, then kept for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // The holder is stored under the layout id as the tag key, so a recycled view without that
        // keyed tag is not reused and a fresh row is inflated instead.
        if (convertView == null
                || convertView.getTag(R.layout.platform_more_item) == null) {
            convertView = inflater.inflate(R.layout.platform_more_item, null);
            holder = new MoreHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.platform_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.platform_icon);
            holder.messageView = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.stateView = (TextView) convertView.findViewById(R.id.platform_indicator_state);
            convertView.setTag(R.layout.platform_more_item, holder);
        } else {
            holder = (MoreHolder) convertView.getTag(R.layout.platform_more_item);
        }
        //判断是否已经关注
        if (items.get(position).getIssubscribed() == 0) {
            // Passes an already resolved color int, the second entry of the theme gradient, which
            // setStateView uses directly.
            setStateView(holder.stateView, context.getString(R.string.subscribe), false, TemplateManager.getGradientThemeColor(context)[1]);
        } else {
            setStateView(holder.stateView, context.getString(R.string.booked), true, R.color.color_cccccc);
        }

        holder.titleView.setText(items.get(position).getAccountName());

        // In search mode the description is shown. Otherwise the count is shown only when
        // getIssubscribeNum() is 1 and the count is non-zero; for example, a count of 25 is
        // formatted into the platform_subcription_sum string.
        if (searchMode) {
            holder.messageView.setText(items.get(position).getDesc());
        } else {
            if (items.get(position).getIssubscribeNum() == 1) {
                String txt = context.getString(R.string.platform_subcription_sum);
                int sumText = items.get(position).getSubscribeNum();
                if (sumText == 0) {
                    // Text is set to empty rather than left alone, because a recycled row would
                    // otherwise keep the previous row's text.
                    holder.messageView.setText("");
                } else {
                    txt = String.format(txt, sumText);
                    holder.messageView.setText(txt);
                }
            } else {//不显示总数就隐藏
                holder.messageView.setText("");
            }
        }
        // A new listener is attached on every bind so that the captured position matches the row
        // currently shown. The listener field is read at click time, so a listener set later still
        // receives clicks.
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateClickListener != null) {
                    stateClickListener.onStateClick(position, items.get(position));
                }
            }
        });
        // A load is started only for a non-null avatar URL.
        if (items.get(position).getAvatar() != null) {
            ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.iconView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        }

        return convertView;
    }

    /**
     * The meaning of color depends on isSubscribed. When true, it is a color resource id resolved
     * through getResources().getColor. When false, it is a color int used as given. The background
     * is cast to GradientDrawable, so the layout's state view must have that kind of background.
     */
    private void setStateView(TextView stateView, String msg, boolean isSubscribed, int color) {
        stateView.setText(msg);
        if (isSubscribed) {
            TagViewUtils.setStrokeColor((GradientDrawable) stateView.getBackground(),
                    (int) context.getResources().getDimension(R.dimen.DIMEN_1DP), context.getResources().getColor(color));
            stateView.setTextColor(context.getResources().getColor(color));
        } else {
            stateView.setTextColor(color);
            TagViewUtils.setStrokeColor((GradientDrawable) stateView.getBackground(),
                    (int) context.getResources().getDimension(R.dimen.DIMEN_1DP), color);
        }
    }

    private class MoreHolder {
        private TextView titleView;
        private TextView messageView;
        private TextView stateView;
        private ImageView iconView;
    }

    /**
     * Receives the row position and its entity, so the caller can change the subscription and
     * refresh the list.
     */
    public interface OnStateClickListener {
        void onStateClick(int position, PlatformDetailEntity entity);
    }

    public void setStateClickListener(OnStateClickListener listener) {
        stateClickListener = listener;
    }

}
