/*
 * Renders account rows with a name, avatar, message line and a subscribe or subscribed state
 * button, and reports taps on the button through OnStateClickListener. searchMode changes only the
 * message line, which shows the account description instead of a subscriber count. The inflater is
 * created lazily on the first bind, and holders are kept under the layout-id tag key. The state
 * button's text, text color and background stroke are all set on every bind through
 * updateStateButton.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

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
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.maoming.R;

import java.util.List;

public class PlatformMoreAdapter extends BaseListAdapter<POADetailEntity> {
    private LayoutInflater inflater;
    /**
     * Read on every bind, so a change takes effect only after the list redraws.
     */
    private boolean searchMode;
    private OnStateClickListener stateClickListener;

    public PlatformMoreAdapter(Context mContext, List<POADetailEntity> list) {
        setItems(mContext, list);
    }

    public void setSearchMode(boolean isSearch) {
        this.searchMode = isSearch;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        PlatformMoreHolder holder;
        if (convertView != null && convertView.getTag(R.layout.platform_more_item) != null) {
            holder = (PlatformMoreHolder) convertView.getTag(R.layout.platform_more_item);
        } else {
            convertView = inflater.inflate(R.layout.platform_more_item, null);
            holder = new PlatformMoreHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.platform_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.platform_icon);
            holder.msgView = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.stateView = (TextView) convertView.findViewById(R.id.platform_indicator_state);
            convertView.setTag(R.layout.platform_more_item, holder);
        }
        if (items.get(position).getIssubscribed() == 0) {
            // Subscription 0 takes the unsubscribed style using the second entry of the theme
            // gradient colors, and any other value takes the subscribed style with a gray
            // resource.
            updateStateButton(holder.stateView, context.getString(R.string.subscribe), false, TemplateManager.getGradientThemeColor(context)[1]);
        } else {
            updateStateButton(holder.stateView, context.getString(R.string.booked), true, R.color.color_cccccc);
        }
        holder.titleView.setText(items.get(position).getAccountName());
        if (searchMode) {
            holder.msgView.setText(items.get(position).getDesc());
        } else {
            // The count is shown only when the item's count flag is 1 and the count is non-zero.
            // For example, a count of 25 is formatted into the sum string, while a count of 0 or
            // any other flag value clears the line so a recycled row doesn't show a stale number.
            if (items.get(position).getIssubscribeNum() == 1) {
                String format = context.getString(R.string.platform_subcription_sum);
                int sumText = items.get(position).getSubscribeNum();
                if (sumText == 0) {
                    holder.msgView.setText("");
                } else {
                    String num = String.format(format, sumText);
                    holder.msgView.setText(num);
                }
            } else {
                holder.msgView.setText("");
            }
        }
        // A new listener is attached on each bind, and it checks stateClickListener when the tap
        // happens, so a listener set after the rows were drawn still receives clicks.
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateClickListener != null) {
                    stateClickListener.onStateClick(position, items.get(position));
                }
            }
        });
        // When the avatar is null no image load is started, and the icon keeps whatever it already
        // showed.
        if (items.get(position).getAvatar() != null) {
            ImageLoaderUtils.displayImage(items.get(position).getAvatar(),
                    holder.iconView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        }
        return convertView;

    }

    // Subscribed state takes a color resource id; unsubscribed state takes a resolved color value.
    private void updateStateButton(TextView stateView, String text, boolean isSubscribed, int color) {
        stateView.setText(text);
        if (isSubscribed) {
            // The background must be a GradientDrawable or the cast throws, and the stroke width
            // is the 1dp dimension truncated to whole pixels.
            TagViewUtils.setStrokeColor((GradientDrawable) stateView.getBackground(), (int) context.getResources().getDimension(R.dimen.DIMEN_1DP), context.getResources().getColor(color));
            stateView.setTextColor(context.getResources().getColor(color));
        } else {
            stateView.setTextColor(color);
            TagViewUtils.setStrokeColor((GradientDrawable) stateView.getBackground(), (int) context.getResources().getDimension(R.dimen.DIMEN_1DP), color);

        }
    }

    private class PlatformMoreHolder {
        private TextView titleView;
        private TextView msgView;
        private TextView stateView;
        private ImageView iconView;
    }

    public void setOnStateClickListener(OnStateClickListener onStateClickListener) {
        // Passing null turns off state-button callbacks, because the click handler checks for
        // null.
        this.stateClickListener = onStateClickListener;
    }

    public interface OnStateClickListener {
        void onStateClick(int position, POADetailEntity entity);
    }
}
