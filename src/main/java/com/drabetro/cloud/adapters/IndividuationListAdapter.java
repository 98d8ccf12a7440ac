/*
 * Builds one row per customization entry and picks one of three custom views from the data the
 * entry carries: a scroll view for services, a news view for article lists, and a platform view
 * for media accounts. getItemType checks services first, then lists, then ctmedia, so an entry
 * that holds several kinds is shown only as the first non-empty one. Each view's own click
 * callback is forwarded to the one listener given to setItemClickListener. The callback passes a
 * type code of 1, 2 or 3, the row position and the position inside the row.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;

/**
 * 栏目定制adapter
 */

public class IndividuationListAdapter extends BaseListAdapter<IndividuationListEntity> {
    /**
     * Optional, and checked for null by each forwarding callback at click time, so it may be set
     * or replaced after the views exist.
     */
    private IndividuationItemClickListener itemClickListener;

    /**
     * Only the context is stored here, and the item list is left to the base adapter.
     */
    public IndividuationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A new view is built on every call regardless of convertView. An item of unknown type gets
     * an empty view.
     */
    @Override
    protected View createItemView(final int parentPosition, View convertView, ViewGroup parent) {
        View individuationView = null;
        // Every callback below captures parentPosition as final, so a click reports the row its
        // view was built for.
        switch (getItemType(items.get(parentPosition))) {
            case IndividuationService:
                IndividuationScrollView scrollView = new IndividuationScrollView(context);
                individuationView = scrollView;
                scrollView.bindData(items.get(parentPosition).getService());
                scrollView.setOnIndividuationServiceItemClickListener(new IndividuationScrollView.OnIndividuationServiceItemClickListener() {
                    @Override
                    public void onItemAction(View view, int position) {
                        if (itemClickListener != null){
                            // Type 1 with isFollow false marks a tap on a service item.
                            itemClickListener.onItemAction(1, view, parentPosition, position, false);
                        }
                    }
                });
                break;
            case IndividuationList:
                IndividuationNewsView individuationNewsView = new IndividuationNewsView(context);
                individuationNewsView.setData(items.get(parentPosition));
                individuationView = individuationNewsView;
                individuationNewsView.setOnNewsItemClickListener(new BaseIndividuationNewsView.OnNewsItemClickListener() {
                    @Override
                    public void onNewsItemClick(View view, int position) {
                        if (itemClickListener != null){
                            // Type 2 marks a tap on an item inside the news list view.
                            itemClickListener.onItemAction(2, view, parentPosition, position, false);
                        }
                    }
                });
                break;
            case IndividuationPlatform:
                IndividuationPlatformView individuationPlatformView = new IndividuationPlatformView(context);
                individuationPlatformView.bindData(items.get(parentPosition));
                individuationView = individuationPlatformView;
                individuationPlatformView.setOnIndividuationPlatformFollowClickListener(new IndividuationPlatformView.OnIndividuationPlatformFollowClickListener() {
                    @Override
                    public void onItemAction(View view, int position) {
                        if (itemClickListener != null){
                            // Both platform callbacks report type 3. isFollow is true for a tap on
                            // the follow control and false for a tap on the card's news slide
                            // below.
                            itemClickListener.onItemAction(3, view, parentPosition, position, true);
                        }
                    }
                });
                individuationPlatformView.setOnCardSlideNewsViewItemClickListener(new IndividuationPlatformView.OnCardSlideNewsViewItemClickListener() {
                    @Override
                    public void onItemAction(View view, int position) {
                        if (itemClickListener != null){
                            itemClickListener.onItemAction(3, view, parentPosition, position, false);
                        }
                    }
                });
                break;
            default:
                individuationView = new View(context);
                break;
        }
        return individuationView;
    }

    public void setItemClickListener(IndividuationItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns 0 for a null entry, or for one whose three collections are all null or empty, and
     * that sends createItemView to its default branch. Example: an entry with an empty service
     * list and two news items returns 2.
     */
    protected int getItemType(IndividuationListEntity individuationListEntity) {
        if (individuationListEntity!=null){
            if (individuationListEntity.getService()!=null && individuationListEntity.getService().size()>0){
                return IndividuationService;
            }
            if (individuationListEntity.getLists() != null && individuationListEntity.getLists().size()>0){
                return IndividuationList;
            }
            if (individuationListEntity.getCtmedia() != null && individuationListEntity.getCtmedia().size()>0){
                return IndividuationPlatform;
            }
        }
        return 0;
    }

    /**
     * These type codes are used by getItemType and the switch, and they are the same numbers
     * handed to the listener as type.
     */
    private final int IndividuationService = 1;
    private final int IndividuationList = 2;
    private final int IndividuationPlatform = 3;

    /**
     * type is 1 for a service, 2 for a news list and 3 for a platform. parentPosition is the row
     * index in this adapter, position is the index inside that row's view, and isFollow tells
     * whether the follow control was tapped.
     */
    public interface IndividuationItemClickListener {
        void onItemAction(int type, View view, int parentPosition, int position, boolean isFollow);
    }
}
