/*
 * Sets up a news detail activity's top bar. It finds the views in the activity and sends back,
 * close, comment-count and more clicks to one caller listener. navType decides which parts are
 * visible.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.maoming.R;

public class NewsDetailTopBar {

    private Activity activity;

    private RelativeLayout topLayout;

    private TextView titleView;
    private TextView backButton;
    private TextView closeButton;
    private TextView commentCountView;
    private TextView moreButton;

    private NewItem newItem;

    /**
     * 1 shows the bar, 2 hides it, 3 shows an app-name title. Any other value leaves the layout's
     * default visibility.
     */
    private int navType = 0;
    private boolean canComment;//是否开启评论

    public NewsDetailTopBar(Activity activity, View.OnClickListener listener, int navType, NewItem newItem) {
        this.activity = activity;
        this.navType = navType;
        this.newItem = newItem;
        // Read once; later setting changes do not reach this bar.
        canComment = ActivityUtils.isCanComment(activity);
        this.initViews(listener);
        if (navType == 1) {
            setTopLayoutVisibility(View.VISIBLE);
        } else if (navType == 2) {
            setTopLayoutVisibility(View.GONE);
        } else if (navType == 3) {
            topLayout.setVisibility(View.VISIBLE);
            commentCountView.setVisibility(View.GONE);
            // In mode 3, appid 4 hides the whole bar; any other appid shows the more button and
            // the title.
            if (newItem.getAppid() == 4) {
                topLayout.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(activity.getString(R.string.app_name));
            }

            // Hides the more button whenever the item has NnfNewsInfo, even if the branch above
            // showed it.
            if (newItem.getNnfNewsInfo() != null) {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(final View.OnClickListener listener) {
        topLayout = findView(com.drabetro.maoming.R.id.newsdetail_top_layout);

        titleView = findView(com.drabetro.maoming.R.id.three_newsdetail_centre);

        backButton = findView(com.drabetro.maoming.R.id.newsdetail_top_back);
        BgTool.setTextBgIcon(activity, backButton, com.drabetro.maoming.R.string.txicon_top_back_48, R.color.color_999999);

        closeButton = findView(com.drabetro.maoming.R.id.newsdetail_top_close);

        commentCountView = findView(com.drabetro.maoming.R.id.newsdetail_top_commentnum);
        // Starts invisible but keeps its space; only setCommentCount can show it.
        commentCountView.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        commentCountView.setOnClickListener(listener);

        moreButton = findView(com.drabetro.maoming.R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, moreButton, com.drabetro.maoming.R.string.txicon_three_more, R.color.color_999999);
        moreButton.setOnClickListener(listener);
    }

    /**
     * Unchecked cast; a wrong view type throws ClassCastException where the result is assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }

    public void setTopLayoutVisibility(int value) {
        topLayout.setVisibility(value);
    }

    /**
     * Visibility changes only when comments are enabled and navType is 1, but the text is always
     * updated. Example: 0 gives INVISIBLE and 5 gives VISIBLE.
     */
    public void setCommentCount(int value) {
        if (canComment) {
            if (navType == 1) {
                commentCountView.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
        commentCountView.setText(value + "");
    }
}
