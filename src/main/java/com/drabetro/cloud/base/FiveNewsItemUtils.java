/*
 * Chooses, creates and fills the row views of a news list shown in a RecyclerViewWithHeaderFooter.
 * getNewsItemStyle maps an item to one of four view-type codes, and getViewHolder inflates the
 * layout for a code. bindItem works the code out again and casts the holder to the class it
 * expects, so the holder passed in must have been created from the same item's style. Each of the
 * three article holders binds a top view, its center views, a bottom view and a read mark in that
 * order. The right-picture holder also moves its bottom view, depending on whether there is a
 * thumbnail and how many lines the title takes.
 */
package com.drabetro.cloud.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cloud.views.NewsItemReadedMarkView;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 新闻列表条目样式工具类
 */
public class FiveNewsItemUtils {

    /**
     * 右边小图样式
     */
    public static final int RIGHT_PIC = 1;
    /**
     * 大图样式
     */
    public static final int BIG_PIC = 2;
    /***
     * 多图样式
     */
    public static final int GALLERY = 0;

    /**
     * 平台关注类型
     */
    public static final int PLATFORM_ATTENTION = 4;

    /**
     * An app id of 309 gives PLATFORM_ATTENTION whatever the thumb ratio is. Otherwise a thumb
     * ratio of 0 gives GALLERY and 2 gives BIG_PIC, while any other value, for example 1 or 3,
     * gives RIGHT_PIC. The result is always one of the four codes that getViewHolder and bindItem
     * switch on.
     */
    public static int getNewsItemStyle(NewItem newsItem) {
        int type = 0;
        if (newsItem.getAppid() == 309) {
            type = PLATFORM_ATTENTION;
        } else {
            switch (newsItem.getThumb_ratio()) {
                case GALLERY:
                    type = GALLERY;
                    break;
                case BIG_PIC:
                    type = BIG_PIC;
                    break;
                default:
                    type = RIGHT_PIC;
                    break;
            }
        }
        return type;
    }

    /**
     * Inflates with attachToRoot false, so the row is not added to parent here and RecyclerView
     * attaches it itself. Any code other than BIG_PIC, GALLERY and PLATFORM_ATTENTION, including
     * RIGHT_PIC, yields a RightPicViewHolder, matching the fallback in getNewsItemStyle.
     */
    public static RecyclerViewWithHeaderFooter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        switch (viewType) {
            case BIG_PIC:
                viewHolder = new BigPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_big_pic, parent, false));
                break;
            case GALLERY:
                viewHolder = new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false));
                break;
            case PLATFORM_ATTENTION:
                // Unlike the three article holders, the platform holder also takes the Context.
                viewHolder = new PlatformAccountViewHolder(parent.getContext(),LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform, parent, false));
                break;
            default:
                viewHolder = new RightPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_right_pic, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The style is computed again from item rather than read from the holder, so a holder created
     * for another code fails the cast with ClassCastException. Platform items are bound through
     * bind(item) and are not given the adapter.
     */
    public static void bindItem(RecyclerViewWithHeaderFooter adapter, RecyclerViewWithHeaderFooter.BaseViewHolder holder, NewItem item) {
        switch (getNewsItemStyle(item)) {
            case BIG_PIC:
                ((BigPicViewHolder) holder).bindData(adapter, item);
                break;
            case GALLERY:
                ((GalleryViewHolder) holder).bindData(adapter, item);
                break;
            case PLATFORM_ATTENTION:
                ((PlatformAccountViewHolder)holder).bind(item);
                break;
            default:
                ((RightPicViewHolder) holder).bindData(adapter, item);
                break;
        }
    }

    /**
     * Multi-picture row with a top view, three center views, a bottom view and a read mark. All of
     * them are looked up once in the constructor, so a recycled holder does no findViewById calls
     * when it is bound again.
     */
    public static class GalleryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemCenterView gallery1;
        private FiveNewsItemCenterView gallery2;
        private FiveNewsItemCenterView gallery3;
        private FiveNewsItemTopView topView;
        protected FiveNewsItemBottomView bottomView;
        private NewsItemReadedMarkView markView;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            topView = (FiveNewsItemTopView) itemView.findViewById(R.id.news_item_top);
            gallery1 = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_gallery1);
            gallery2 = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_gallery2);
            gallery3 = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_gallery3);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
            markView = (NewsItemReadedMarkView) itemView.findViewById(R.id.news_item_mark);
        }


        /**
         * Each of the three gallery views receives the same whole item and this holder, not a
         * single image.
         */
        public void bindData(RecyclerViewWithHeaderFooter adapter, NewItem newsItem) {
            topView.bindData(newsItem);
            gallery1.bindItem(adapter, newsItem, this);
            gallery2.bindItem(adapter, newsItem, this);
            gallery3.bindItem(adapter, newsItem, this);
            bottomView.bindView(adapter, newsItem, this);
            markView.bindReadMark(newsItem);
        }
    }

    /**
     * Big-picture row: the same top, bottom and read-mark views as the gallery row, with a single
     * center view.
     */
    public static class BigPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemCenterView bigPicView;
        private FiveNewsItemTopView topView;
        protected FiveNewsItemBottomView bottomView;
        private final NewsItemReadedMarkView markView;


        public BigPicViewHolder(View itemView) {
            super(itemView);

            topView = (FiveNewsItemTopView) itemView.findViewById(R.id.news_item_top);
            bigPicView = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_big_pic);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
            markView = (NewsItemReadedMarkView) itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter adapter, NewItem newsItem) {
            topView.bindData(newsItem);
            bigPicView.bindItem(adapter, newsItem, this);
            bottomView.bindView(adapter, newsItem, this);
            markView.bindReadMark(newsItem);
        }
    }


    /**
     * Right-picture row. Besides binding, it places its bottom view in the RelativeLayout: under
     * the title when there is no thumbnail, beside the picture for short titles, and under the
     * picture for titles of three or more lines.
     */
    public static class RightPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemCenterView rightPicView;
        private FiveNewsItemTopView topView;
        protected FiveNewsItemBottomView bottomView;
        private final NewsItemReadedMarkView markView;

        public RightPicViewHolder(View itemView) {
            super(itemView);

            topView = (FiveNewsItemTopView) itemView.findViewById(R.id.news_item_top);
            rightPicView = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_right_pic);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
            markView = (NewsItemReadedMarkView) itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter adapter, NewItem newsItem) {
            topView.bindData(newsItem);
            rightPicView.bindItem(adapter, newsItem, this);
            bottomView.bindView(adapter, newsItem, this);
            markView.bindReadMark(newsItem);

            // This one LayoutParams object is edited both here and in the posted Runnable, and it
            // is set back on bottomView each time. The cast requires bottomView's parent to be a
            // RelativeLayout.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();

            // A null or empty thumb URL counts as no picture.
            if (TextUtils.isEmpty(newsItem.getThumb())) {
                //没有图片
                layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_top);
                // An anchor of 0 removes a rule. This clears placements that a previous bind of
                // this recycled holder may have left.
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else {
                // 有图片的时候要做判断
                topView.post(new Runnable() {
                    @Override
                    public void run() {

                        int lineCount = topView.getLineCount();
                        // Example: a two-line title keeps the bottom view left of the picture and
                        // aligned to the parent's bottom. A three-line title clears those rules
                        // and puts the bottom view below the picture with a 5dp top margin.
                        if (lineCount < 3) {
                            layoutParams.addRule(RelativeLayout.BELOW, 0);
                            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.news_item_right_pic);
                            // addRule with no anchor sets this rule to true.
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_right_pic);
                        }
                        // Setting the params again makes the view request a new layout with the
                        // changed rules.
                        bottomView.setLayoutParams(layoutParams);
                    }
                });
            }
            bottomView.setLayoutParams(layoutParams);
        }
    }
}
