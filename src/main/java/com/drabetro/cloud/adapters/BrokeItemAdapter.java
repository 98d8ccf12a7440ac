/*
 * Renders each NewBrokeItem as a list row with a title, view count, relative creation time,
 * optional thumbnail area, status tag icon, department line and pinned-to-top marker. The
 * isConsult flag is fixed at construction and switches between two display modes. In consult mode
 * the view count is hidden, the department name is shown and a different tag icon mapping is used.
 * Row views are recycled, and their child views are cached in a BrokeItemHolder stored as the
 * view's tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;

import java.util.List;

public class BrokeItemAdapter extends BaseListAdapter<NewBrokeItem> {
    /**
     * Caches the child views of one inflated row, so recycled rows skip findViewById.
     */
    private class BrokeItemHolder {
        private TextView titleView;
        private TextView pvView;
        private TextView departmentView;
        private TextView publishView;
        private ImageView leftImageView;
        private ImageView leftIconView;
        private ImageView rightTagView;
        private ImageView toTopView;
        private ImageView supervisionView;
        private View leftLayout;
    }

    boolean isConsult = false;
    Context mContext;

    /**
     * setItems comes from BaseListAdapter; row inflation below uses the context it stores, while
     * image loading uses mContext.
     */
    public BrokeItemAdapter(Context context, List<NewBrokeItem> mList, boolean isConsult) {
        this.mContext = context;
        this.isConsult = isConsult;
        setItems(context, mList);
    }

    @Override
    protected View createItemView(int position, View view, ViewGroup parent) {
        // A recycled view must be the CmsLinearLayout inflated below, since both the cast and the
        // tag lookup assume it.
        CmsLinearLayout convertView = (CmsLinearLayout) view;
        BrokeItemHolder holder;
        if (convertView == null) {
            holder = new BrokeItemHolder();
            convertView = (CmsLinearLayout) LayoutInflater.from(context).inflate(R.layout.adp_consult_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_news_middle_title);
            holder.leftLayout = convertView.findViewById(R.id.item_news_left_layout);
            holder.pvView = (TextView) convertView.findViewById(R.id.item_pv);
            holder.publishView = (TextView) convertView.findViewById(R.id.item_publish);
            holder.departmentView = (TextView) convertView.findViewById(R.id.item_department);
            holder.leftImageView = (ImageView) convertView.findViewById(R.id.item_news_left_image);
            holder.leftIconView = (ImageView) convertView.findViewById(R.id.item_news_left_icon);
            holder.rightTagView = (ImageView) convertView.findViewById(R.id.item_news_right_tag);
            holder.supervisionView = (ImageView) convertView.findViewById(R.id.supervision_item_left);
            holder.toTopView = (ImageView) convertView.findViewById(R.id.iv_totop);
            convertView.setTag(holder);
        } else {
            holder = (BrokeItemHolder) convertView.getTag();
        }
        NewBrokeItem mNewBrokeItem = items.get(position);
        holder.titleView.setText(mNewBrokeItem.getTitle());

        String pv = mNewBrokeItem.getPv();
        // The count is hidden when it is empty, when "0".endsWith(pv) holds (pv is "0" or empty),
        // or in consult mode; for example, pv "12" is shown and pv "0" is hidden.
        if (StringUtils.isEmpty(pv) || pv == null || "0".endsWith(pv) || isConsult) {
            holder.pvView.setVisibility(View.GONE);
        } else {
            holder.pvView.setVisibility(View.VISIBLE);
            holder.pvView.setText(String.format(context.getResources().getString(R.string.browse_num), mNewBrokeItem.getPv()));
        }

        holder.publishView.setText(TimerUtils.friendly_time_broke(mNewBrokeItem.getCreated()));
        // The left area has three layouts. No thumbnail with isflag 0 hides it entirely. No
        // thumbnail with isflag 1 shows the supervision drawable in the image slot. A thumbnail
        // shows the loaded image with a media icon, and isflag drives the supervision badge.
        if (StringUtils.isEmpty(mNewBrokeItem.getThumb()) && mNewBrokeItem.getIsflag() == 0) {
            holder.supervisionView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.leftImageView.setVisibility(View.GONE);
            holder.leftIconView.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(mNewBrokeItem.getThumb()) && mNewBrokeItem.getIsflag() == 1) {
            holder.supervisionView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.VISIBLE);
            holder.leftImageView.setImageResource(R.drawable.supervision_iv);
            holder.leftIconView.setVisibility(View.GONE);
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.VISIBLE);
            // Type 3 adds the audio tag, type 4 the video tag, and types 1 and 2 hide the icon; an
            // unparsable type becomes 2 through parseType.
            int type = parseType(mNewBrokeItem.getType());
            switch (type) {
                case 3:
                    holder.leftIconView.setVisibility(View.VISIBLE);
                    holder.leftIconView.setBackgroundResource(R.drawable.broke_audio_tag);
                    break;
                case 4:
                    holder.leftIconView.setVisibility(View.VISIBLE);
                    holder.leftIconView.setBackgroundResource(R.drawable.broke_video_tag);
                    break;
                case 1:
                case 2:
                    holder.leftIconView.setVisibility(View.GONE);
                default:
                    break;
            }
            if (mNewBrokeItem.getIsflag() == 1) {
                holder.supervisionView.setVisibility(View.VISIBLE);
            } else {
                holder.supervisionView.setVisibility(View.GONE);
            }
            AppImageUtils.setNewsItemImage(mContext, mNewBrokeItem.getThumb(), holder.leftImageView,
                    ImageOptionsUtils.getListOptions(0),
                    R.drawable.loadfail_big_default_bg);
        }
        convertView.setTextView(holder.titleView);
        if (isConsult) {
            // Consult rows map their status through getConsultTwoTagIcon; other rows use
            // getBaoLiaoTagIcon, which in this branch always receives false.
            holder.rightTagView.setImageResource(ActivityUtils.getConsultTwoTagIcon(mNewBrokeItem.getStatus()));
        } else {
            holder.rightTagView.setImageResource(ActivityUtils.getBaoLiaoTagIcon(mNewBrokeItem.getStatus(), isConsult));
        }
        if (isConsult) {
            holder.departmentView.setVisibility(View.VISIBLE);
            holder.departmentView.setText(mNewBrokeItem.getGroupname());
        } else {
            holder.departmentView.setVisibility(View.GONE);
        }
        // Only istop == 1 shows the top marker; any other value hides it.
        if (mNewBrokeItem.getIstop() == 1) {
            holder.toTopView.setVisibility(View.VISIBLE);
        } else {
            holder.toTopView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Parses the numeric type string and falls back to 2 when parsing fails; for example, "4"
     * gives 4, while "video" or null gives 2 after the stack trace is printed.
     */
    public int parseType(String type) {
        int myType = 2;
        try {
            myType = Integer.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myType;
    }
}
