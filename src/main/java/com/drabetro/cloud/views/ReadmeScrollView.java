/*
 * Builds a horizontal strip with one vertical cell per news item of a ReadmeNewsItemEntity: a
 * round picture above a title of at most two lines, coloured by whether the item's content id is
 * in a read list. The constructor makes the single horizontal LinearLayout child, and every
 * bindData call empties and refills it, so binding again replaces the cells instead of adding
 * more. Each cell's click handler updates the shared read list, greys its own title directly,
 * stamps the item with the page source given at construction, and passes the whole item list with
 * the tapped index to the detail screen.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.helper.ReadNewsHelper;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "circle" section of the read-me page: its news as a horizontal strip of round pictures with
 * their titles below. Titles of items already read are grey. A tap marks the item read in the
 * shared read list and opens it in the news detail with the whole section as its list.
 */
public class ReadmeScrollView extends HorizontalScrollView {

    /**
     * Set once at construction and copied onto each tapped item just before the detail screen
     * opens.
     */
    private final String pageSource;
    private LinearLayout itemsLayout;

    public ReadmeScrollView(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Right padding is 0 because each cell carries its own right margin, so the last cell's
        // margin closes the strip.
        itemsLayout.setPadding(padding, padding, 0, padding);
        addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rebuilds the strip from the section's items. readIdList is the read list shared with the
     * other sections; it may be null, in which case nothing shows as read.
     */
    public void bindData(ReadmeNewsItemEntity entity, final ArrayList<String> readIdList) {
        // Cleared first, so a rebind, even one with a null entity or list, never leaves cells of
        // the earlier data.
        itemsLayout.removeAllViews();
        if (entity == null || entity.getLists() == null) {
            return;
        }
        // Final because the click handlers capture it; each handler reads this list at tap time,
        // not a copy made at bind time.
        final List<NewItem> items = entity.getLists();
        int imageSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_72DP);
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < items.size(); i++) {
            NewItem newItem = items.get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);

            RoundImageView imageView = new RoundImageView(getContext());
            // Half the 60dp side as corner radius turns the square RoundImageView into a circle.
            imageView.setRadius(imageSize / 2);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtils.displayImage(newItem.getThumb(), imageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));
            itemView.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));

            final TextView titleView = new TextView(getContext());
            titleView.setText(newItem.getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // The read state is decided once per bind; a later change to readIdList shows only
            // after another bindData or a tap on the cell.
            boolean read = readIdList != null && ReadNewsHelper.isRead(newItem.getContentid(), readIdList);
            titleView.setTextColor(getResources().getColor(read ? R.color.color_999999 : R.color.color_1e1e1e));
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
            itemView.addView(titleView, titleParams);

            // Loop index frozen for the click handler, which indexes the full items list with it.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewItem clicked = items.get(position);
                    // The contains check keeps duplicates out of the shared list; with a null list
                    // a tap still greys the title and opens the item but records nothing.
                    if (readIdList != null && !readIdList.contains(clicked.getContentid())) {
                        readIdList.add(clicked.getContentid());
                    }
                    // Greys this cell at once, without waiting for a rebind.
                    titleView.setTextColor(getResources().getColor(R.color.color_999999));
                    clicked.setPageSource(pageSource);
                    // The index is into the full section list, so tapping the third cell passes 2
                    // together with all items.
                    ActivityUtils.startNewsDetailActivity(getContext(), position, items);
                }
            });
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.rightMargin = margin;
            itemsLayout.addView(itemView, itemParams);
        }
    }
}
