/*
 * Shows the footer row of a news list item: publish time, read count and source in one text, plus
 * hot, pinned, type and close markers. bindView first makes every child visible and then hides
 * those the item does not need, so a reused row does not carry over visibility from an earlier
 * item. The type label comes from the poster id or from the appid. The close button opens a
 * FeedbackDialog unless the item is pinned, lacks an info id, or the screen is the collections
 * activity. formatPv is static and shortens counts of ten thousand or more into a unit with one
 * decimal.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 新闻列表项底部栏: 时间 + 阅读数 + 来源 + 热门 + 置顶 + 类型标签 + 关闭按钮
 */
public class FiveNewsItemBottomView extends LinearLayout {
    protected TextView topTagView;
    protected TextView hotView;
    private TextView infoView;
    private TextView tagView;
    private TextView closeView;

    public FiveNewsItemBottomView(Context context) {
        this(context, null);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.five_view_news_item_style_bottom, this);
        hotView = findViewByResId(R.id.news_item_hot);
        infoView = findViewByResId(R.id.news_item_info);
        tagView = findViewByResId(R.id.news_item_tag);
        closeView = findViewByResId(R.id.news_item_close);
        topTagView = findViewByResId(R.id.news_item_top_tag);
    }

    /**
     * Unchecked cast to whatever type the assignment expects; an id that points to another view
     * type fails with ClassCastException at the assignment.
     */
    private <T extends View> T findViewByResId(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * 绑定数据
     *
     * @param newItem    要显示的数据
     */
    public void bindView(final RecyclerViewWithHeaderFooter recyclerView, final NewItem newItem, final RecyclerView.ViewHolder viewHolder) {
        // A null item leaves every child exactly as it was from the previous bind.
        if (newItem != null) {
            infoView.setVisibility(VISIBLE);
            hotView.setVisibility(VISIBLE);
            topTagView.setVisibility(VISIBLE);
            tagView.setVisibility(VISIBLE);
            closeView.setVisibility(VISIBLE);

            // Each part carries its own edge spaces and is empty when missing; a pv of 0 counts as
            // missing.
            String timeStr = TextUtils.isEmpty(newItem.getPublished()) ? "" : newItem.getPublished() + " ";
            String readStr = newItem.getPv() == 0 ? "" : " " + getReadText(newItem.getAppid()) + " " + formatPv(getContext(), newItem.getPv()) + " ";
            String sourceStr = TextUtils.isEmpty(newItem.getSource()) ? "" : " " + newItem.getSource();

            // A double space follows time only when time and at least one later part exist, and
            // follows read only before a source. For example, time "10:00", pv 0 and source "X"
            // give "10:00" followed by four spaces and then "X".
            timeStr = TextUtils.isEmpty(timeStr) || (TextUtils.isEmpty(readStr) && TextUtils.isEmpty(sourceStr)) ? timeStr : timeStr + "  ";
            readStr = TextUtils.isEmpty(readStr) || TextUtils.isEmpty(sourceStr) ? readStr : readStr + "  ";

            String infoStr = timeStr + readStr +  sourceStr;


            // When all three parts are empty the view is made INVISIBLE, not GONE, so the row
            // keeps its space.
            if (!TextUtils.isEmpty(infoStr)) {
                infoView.setText(infoStr);
            } else {
                infoView.setVisibility(INVISIBLE);
            }

            BgTool.setTextColorAndIcon(getContext(), hotView, R.string.text_icon_five_hot_content);
            // The icon is set on every bind, and visibility follows the hot flag, which undoes an
            // earlier hideHotTag.
            hotView.setVisibility(newItem.is_hot_content() ? VISIBLE : GONE);
            // The top tag stays visible for any ontop value except 0.
            if (newItem.getOntop() == 0) {
                topTagView.setVisibility(GONE);
            }

            bindTagView(newItem, tagView);
            bindCloseView(newItem, closeView, recyclerView, viewHolder);
        }
    }

    private void bindCloseView(final NewItem newItem, TextView closeView, final RecyclerViewWithHeaderFooter recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Close shows only when the info id is non-empty, ontop is not 1, and the context is not
        // the collections activity.
        if (!TextUtils.isEmpty(newItem.getInfoid())
                && newItem.getOntop() != 1 && !isInCollectsActivity()){
            BgTool.setTextColorAndIcon(getContext(), closeView, R.string.text_icon_close, R.color.color_cccccc, true);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each click and given the list, the item, the row's
                    // holder and the tapped view.
                    FeedbackDialog dialog = new FeedbackDialog(getContext(), recyclerView);
                    dialog.showAt(newItem, viewHolder, v);
                }
            });
        } else {
            closeView.setVisibility(GONE);
        }
    }

    /**
     * 类型 focus(appid = 2) + video(appid = 4) + audio(appid = 5) + vote(appid = 8) + special(appid = 10) + live(appid = 11) + link(appid = 3) + ad
     */
    private void bindTagView(NewItem newItem, TextView tagView) {
        // A non-zero poster id marks an ad, labelled over a drawable built from the 1dp dimension
        // and the color_ededed resource.
        if (newItem.getPoster_id() != 0) { // 广告
            tagView.setText(R.string.ad);
            tagView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), getResources().getColor(R.color.color_ededed)));
        } else {
            // Clears a background left by an ad item when the row is reused.
            tagView.setBackgroundColor(Color.TRANSPARENT);
            switch (newItem.getAppid()) {
                case 2: // focus
                    tagView.setText(R.string.gallery);
                    break;
                case 3: // link
                    tagView.setText(R.string.link);
                    break;
                case 4: // video
                    tagView.setText(R.string.video);
                    break;
                case 5: // audio
                    tagView.setText(R.string.audio);
                    break;
                case 8: // vote
                    tagView.setText(R.string.vote);
                    break;
                case 10: // special
                    tagView.setText(R.string.special);
                    break;
                case 11:  //live
                    tagView.setText(R.string.live);
                    break;
                case 12:  //Activity
                    tagView.setText(R.string.activity);
                    break;
                case 13:  //Survey
                    tagView.setText(R.string.survey);
                    break;
                case 308: // public_platform
                    tagView.setText(R.string.platform_account);
                    break;
                case 700:
                    tagView.setText(R.string.political_official_account);
                    break;
                default:
                    // Unknown appids hide the tag; the next bindView makes it visible again before
                    // this runs.
                    tagView.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * The appid is not used; every item gets the same read string.
     */
    private String getReadText(int appid) {
        return getResources().getString(R.string.read);
    }

    /**
     * Counts under 10000 are printed as they are; larger ones are divided by 10000, rounded half
     * up to one decimal, and a trailing ".0" is dropped. For example, 12345 gives "1.2" plus the
     * unit, and 100000 gives "10" plus the unit.
     */
    public static String formatPv(Context context, int pv) {
        String ret;
        if (pv < 10000) {
            ret = "" + pv;
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            String pvString = df.format(pv / 10000.0);
            if (pvString.endsWith(".0")) {
                pvString = pvString.replace(".0", "");
            }
            ret = pvString + context.getString(R.string.ten_thousand);
        }
        return ret;
    }

    /**
     * 隐藏热门标识 置顶标签显示为推荐
     */
    public void hideHotTag() {
        // Must be called after bindView, since bindView resets the hot view's visibility from the
        // item; the top tag's visibility is left to bindView.
        hotView.setVisibility(GONE);
        topTagView.setText(R.string.recommed);
    }

    /**
     * Checks only the context's type, to keep the close button off the collections screen.
     */
    private boolean isInCollectsActivity(){
        return getContext() instanceof FiveCollectsNewsActivity;
    }
}
