package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.adapters.PoliticianSlideAdapter;

/**
 * Card carousel of the politician page. Its cards come from PoliticianSlideAdapter, which adds a
 * location area to each card; a tap on that area goes to the PoliticianLocationClickListener with
 * the card's position, while a tap elsewhere on a card goes to the single-touch listener as in
 * CardSlideNewsView.
 */
public class PoliticianSlideNewsView extends CardSlideNewsView {

    private PoliticianLocationClickListener locationClickListener;

    public PoliticianSlideNewsView(Context context) {
        super(context);
    }

    public PoliticianSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoliticianSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initRecyclerView() {
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        loopPager.setLayoutManager(layout);
        PoliticianSlideAdapter politicianAdapter = new PoliticianSlideAdapter(context);
        // The listener field is read at click time, so a listener set later still takes effect.
        politicianAdapter.setOnLocationClickListener(new PoliticianSlideAdapter.OnLocationClickListener() {
            @Override
            public void onLocationClick(View view, int position) {
                if (locationClickListener != null) {
                    locationClickListener.onLocationClick(view, position);
                }
            }
        });
        adapter = politicianAdapter;
        loopPager.setAdapter(adapter);
        loopPager.setHasFixedSize(true);
        loopPager.setLongClickable(true);
    }

    public void setOnPoliticianLocationClickListener(PoliticianLocationClickListener listener) {
        this.locationClickListener = listener;
    }

    public interface PoliticianLocationClickListener {
        void onLocationClick(View view, int position);
    }
}
