/*
 * Builds the view tree once in the constructor: a title row, made of a bar in the theme colour and
 * a name, over a horizontal RecyclerView of cards. bindData fills that tree later and can be
 * called again. The adapter's card and follow listeners are installed once and forward to two
 * fields that the setters may change at any time. A listener set after binding therefore still
 * gets taps, and a null field drops them. Taps carry the card's position in the list passed to the
 * adapter.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.IndividuationPlatformAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.maoming.R;

/**
 * Official-account block of the personalised page: the block title over a row of account cards
 * that slides one card at a time. A tap on a card and a tap on its follow button are reported to
 * two listeners, each with the card's index in the block's account list.
 */
public class IndividuationPlatformView extends LinearLayout {

    private TextView nameView;
    private RecyclerView recyclerView;
    private IndividuationPlatformAdapter adapter;
    /**
     * Read when the follow button is tapped, not when it is wired, so replacing it needs no
     * rebinding.
     */
    private OnIndividuationPlatformFollowClickListener followClickListener;
    private OnCardSlideNewsViewItemClickListener cardClickListener;

    public IndividuationPlatformView(Context context) {
        super(context);
        initView(context);
    }

    public IndividuationPlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(padding, padding, padding, padding);
        View lineView = new View(context);
        // The colour is read once from the theme here and is not updated if the theme changes
        // later.
        lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
        // The bar is 3dp wide and 15dp tall, with an 8dp gap before the title text.
        LayoutParams lineParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP),
                getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        lineParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_8DP);
        titleLayout.addView(lineView, lineParams);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTextColor(getResources().getColor(R.color.color_333333));
        titleLayout.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // After a drag or fling ends, the nearest card snaps into place, so the row settles one
        // card at a time.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // The row does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new IndividuationPlatformAdapter(context);
        // Set before any card exists, because each holder keeps the listener it was built with.
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick2(View view, int position) {
                if (cardClickListener != null) {
                    cardClickListener.onItemAction(view, position);
                }
            }
        });
        // Follow taps go through their own listener, so the caller can tell them from card taps
        // although both report the same view and position.
        adapter.setFollowClickListener(new OnIndividuationPlatformFollowClickListener() {
            @Override
            public void onItemAction(View view, int position) {
                if (followClickListener != null) {
                    followClickListener.onItemAction(view, position);
                }
            }
        });
        // The adapter is attached only after both listeners are in place.
        recyclerView.setAdapter(adapter);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The margin goes only under the card row; the title row has its own padding.
        listParams.bottomMargin = padding;
        addView(recyclerView, listParams);
    }

    /**
     * Shows the entity's title and its accounts (ctmedia). An entity without accounts hides the
     * block.
     */
    public void bindData(IndividuationListEntity entity) {
        // Any one of the three checks failing hides the block and returns before the title or
        // adapter is touched, so those keep what the last bind gave them.
        if (entity == null || entity.getCtmedia() == null || entity.getCtmedia().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Visibility is set again on each bind because an earlier empty entity left the view GONE.
        setVisibility(VISIBLE);
        nameView.setText(entity.getTitle());
        // The positions that the listeners report are indexes into this ctmedia list.
        adapter.setData(getContext(), entity.getCtmedia());
    }

    public void setOnIndividuationPlatformFollowClickListener(OnIndividuationPlatformFollowClickListener listener) {
        this.followClickListener = listener;
    }

    public void setOnCardSlideNewsViewItemClickListener(OnCardSlideNewsViewItemClickListener listener) {
        this.cardClickListener = listener;
    }

    public interface OnIndividuationPlatformFollowClickListener {
        void onItemAction(View view, int position);
    }

    public interface OnCardSlideNewsViewItemClickListener {
        void onItemAction(View view, int position);
    }
}
