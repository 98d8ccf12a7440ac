/*
 * Chooses a news-list row layout for official-account items and binds each item to the holder made
 * for it. createViewHolder inflates one layout per view type: gallery, big picture, platform
 * attention, or a right-picture layout for any other type. bindViewHolder works the style out
 * again from the item with getNewsItemStyle and casts the holder to the matching class. The view
 * type used to create a holder must therefore equal the item's style, or the cast throws
 * ClassCastException. The three Official holders reuse the inherited binding and then hide the hot
 * tag on the bottom view.
 */
package com.drabetro.cloud.officialaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class OfficialAccountNewsUtils extends FiveNewsItemUtils {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        switch (viewType) {
            case GALLERY:
                viewHolder = new OfficialGalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false));
                break;
            case BIG_PIC:
                viewHolder = new OfficialBigPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_big_pic, parent, false));
                break;
            case PLATFORM_ATTENTION:
                viewHolder = new PlatformAccountViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform, parent, false));
                break;
            // Any unmatched view type falls back to the right-picture holder, which is also the
            // default branch of bindViewHolder, so the two switches pair up.
            default:
                viewHolder = new OfficialRightPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_right_pic, parent, false));
        }
        return viewHolder;
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerWithHeaderFooter, RecyclerViewWithHeaderFooter.BaseViewHolder holder, NewItem item) {
        // The style comes from the item, not from the holder. Adding a case to one switch without
        // the other makes the cast below pick the wrong class.
        int style = getNewsItemStyle(item);

        switch (style) {
            case GALLERY:
                ((OfficialGalleryViewHolder) holder).bindData(recyclerWithHeaderFooter, item);
                break;
            case BIG_PIC:
                ((OfficialBigPicViewHolder) holder).bindData(recyclerWithHeaderFooter, item);
                break;
            case PLATFORM_ATTENTION:
                ((PlatformAccountViewHolder) holder).bind(item);
                break;
            default:
                ((OfficialRightPicViewHolder) holder).bindData(recyclerWithHeaderFooter, item);
        }
    }


    public static class OfficialRightPicViewHolder extends RightPicViewHolder {
        public OfficialRightPicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerWithHeaderFooter, NewItem item) {
            super.bindData(recyclerWithHeaderFooter, item);
            // Runs after super.bindData, so the hot tag ends up hidden whatever the inherited
            // binding did to bottomView.
            bottomView.hideHotTag();
        }
    }


    public static class OfficialGalleryViewHolder extends GalleryViewHolder {
        public OfficialGalleryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerWithHeaderFooter, NewItem item) {
            super.bindData(recyclerWithHeaderFooter, item);
            // Same order as the right-picture holder: bind first, then hide the hot tag.
            bottomView.hideHotTag();
        }
    }

    public static class OfficialBigPicViewHolder extends BigPicViewHolder {
        public OfficialBigPicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerWithHeaderFooter, NewItem item) {
            super.bindData(recyclerWithHeaderFooter, item);
            // Same order as the other official holders: bind first, then hide the hot tag.
            bottomView.hideHotTag();
        }
    }
}
