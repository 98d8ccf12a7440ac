/*
 * List adapter for the feedback rows in MyFeedbackActivity; it reuses recycled row views through a
 * holder stored in the view tag. Each row shows the entry's content as its title, its creation
 * date and a replied or not-replied status, and it shows an image marker only when the entry has
 * at least one image.
 */
package com.drabetro.cloud.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class MyFeedbackAdapter extends BaseListAdapter<MyFeedbackItemEntity> {

    public MyFeedbackAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View createItemView(int position, View paramView, ViewGroup paramViewGroup) {
        ItemViewHolder itemHolder = null;
        // Views are looked up only when a new row is inflated; a recycled row reuses the holder
        // from its tag, so every field below is set again on each call.
        if (paramView == null) {
            itemHolder = new ItemViewHolder();
            paramView = View.inflate(context, R.layout.lv_my_feedback_item, null);
            itemHolder.pic = (ImageView) paramView.findViewById(R.id.pic_my_feedback_item);
            itemHolder.date = (TextView) paramView.findViewById(R.id.date_my_feedback_item);
            itemHolder.status = (TextView) paramView.findViewById(R.id.status_my_feedback_item);
            itemHolder.title = (TextView) paramView.findViewById(R.id.title_my_feedback_item);
            paramView.setTag(itemHolder);
        } else {
            itemHolder = (ItemViewHolder) paramView.getTag();
        }
        itemHolder.title.setText(items.get(position).getContent());
        itemHolder.date.setText(items.get(position).getCreatedDate());
        // A null or empty reply (per StringUtils.isEmpty) counts as no reply and shows no_reply in
        // grey; any other reply shows have_reply in the theme color.
        itemHolder.status.setText(StringUtils.isEmpty(items.get(position).getReply()) ?
                context.getString(R.string.no_reply) : context.getString(R.string.have_reply));
        itemHolder.status.setTextColor(StringUtils.isEmpty(items.get(position).getReply()) ?
                context.getResources().getColor(com.drabetro.maoming.R.color.color_999999) : ActivityUtils.getThemeColor(context));
        // The marker is shown only when the image list is non-null and non-empty; it is hidden
        // otherwise, so recycled rows do not keep a stale marker.
        if (items.get(position).getImages() != null && items.get(position).getImages().size() > 0) {
            itemHolder.pic.setVisibility(View.VISIBLE);
        } else {
            itemHolder.pic.setVisibility(View.GONE);
        }
        return paramView;
    }

    private class ItemViewHolder {
        private TextView title;
        private TextView date;
        private TextView status;
        private ImageView pic;
    }
}
