/*
 * Bottom row of a broke list item: a top tag, a status tag, an info line joining publish time,
 * read count and author, and a brand label. bind fills all four from one BrokeItem, and a null
 * item leaves every view as it was. Whether the read count shows is decided by the
 * NewsBrokeSettingItem, and isMyBroke suppresses the top tag and is passed to the status helper.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.BrokeStatusHelper;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.maoming.R;

import java.text.DecimalFormat;

public class BrokeItemBottomView extends LinearLayout {
    protected TextView topTagView;
    private TextView tagView;
    private TextView infoView;
    private TextView brandView;

    public BrokeItemBottomView(Context context) {
        this(context, null);
    }

    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.broke_view_news_item_style_bottom, this);
        topTagView = findTypedView(R.id.news_item_top_tag);
        tagView = findTypedView(R.id.news_item_tag);
        infoView = findTypedView(R.id.news_item_info);
        brandView = findTypedView(R.id.news_item_brand);
    }

    public void bind(BrokeItem brokeItem, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        if (brokeItem == null) {
            return;
        }
        updateTopTag(brokeItem, isMyBroke);
        updateInfo(brokeItem, settingItem);
        updateTag(brokeItem, isMyBroke);
        setBrandViewStyle(brokeItem);
    }

    private void updateTag(BrokeItem brokeItem, boolean isMyBroke) {
        tagView.setVisibility(VISIBLE);
        // The tag is always shown; its text and style come from BrokeStatusHelper for the item's
        // status.
        BrokeStatusHelper.setStatusView(getContext(), brokeItem.getStatus(), tagView, isMyBroke);
    }

    private void setBrandViewStyle(BrokeItem brokeItem) {
        // A null or empty brand removes the label from the layout with GONE.
        if (TextUtils.isEmpty(brokeItem.getBrand())) {
            brandView.setVisibility(GONE);
        } else {
            brandView.setVisibility(VISIBLE);
            brandView.setText(brokeItem.getBrand());
        }
    }

    private void updateInfo(BrokeItem brokeItem, NewsBrokeSettingItem settingItem) {
        String time = TextUtils.isEmpty(brokeItem.getPublished()) ? ""
                : brokeItem.getPublished() + " ";
        String read = brokeItem.getPv() == 0 ? ""
                : " " + getPvPrefixStr() + " " + formatPv(brokeItem.getPv()) + " ";
        // A read count needs both a non-zero pv and a setting with is_show_pv equal to 1; a null
        // setting hides it.
        if (settingItem == null || settingItem.getIs_show_pv() != 1) {
            read = "";
        }
        String author = TextUtils.isEmpty(brokeItem.getAuthor()) ? "" : " " + brokeItem.getAuthor();

        // Separators go in only between parts that are present, so a lone part gets no trailing
        // gap.
        if (!TextUtils.isEmpty(time) && (!TextUtils.isEmpty(read) || !TextUtils.isEmpty(author))) {
            time += "  ";
        }
        if (!TextUtils.isEmpty(read) && !TextUtils.isEmpty(author)) {
            read += "  ";
        }
        String info = time + read + author;
        if (!TextUtils.isEmpty(info)) {
            infoView.setVisibility(VISIBLE);
            infoView.setText(info);
        } else {
            // INVISIBLE rather than GONE, so the row keeps its height when there is nothing to
            // show.
            infoView.setVisibility(INVISIBLE);
        }
    }

    private void updateTopTag(BrokeItem brokeItem, boolean isMyBroke) {
        // Only flag 1 shows the top tag, and never on the user's own list.
        if (brokeItem.getFlag() == 1 && !isMyBroke) {
            int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            int solidColor = getResources().getColor(R.color.color_26e84827);
            topTagView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, solidColor));
            topTagView.setVisibility(VISIBLE);
        } else {
            topTagView.setVisibility(GONE);
        }
    }

    private String formatPv(int pv) {
        String pvValue;
        // Below 10000 the number is shown as is; from 10000 on it is divided by 10000 with one
        // decimal and a "w" suffix, so 12345 gives "1.2w" and 10000 gives "1.0w".
        if (pv < 10000) {
            pvValue = pv + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            pvValue = df.format(pv / 10000.0) + "w";
        }
        return pvValue;
    }

    private String getPvPrefixStr() {
        return this.getResources().getString(R.string.read);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findTypedView(int id) {
        return (T) findViewById(id);
    }
}
