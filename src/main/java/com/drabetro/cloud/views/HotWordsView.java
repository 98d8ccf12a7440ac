/*
 * Builds a heading over a list of recommended search words sized to its full content, keeps the
 * block hidden, and asks the server for the words once while constructing. The success callback
 * fills the adapter and then reapplies whatever visibility the caller last asked for. Two fields
 * share that job: hasWords records that words have arrived, and wantedVisibility holds the
 * caller's last request. setVisibility is not overridden, so only setHotWordsViewVisible keeps
 * them in step. A tap looks up the adapter's word at that position and passes it to the listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.HotSearchAdapter;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;

/**
 * "Hot search" block of the search screen: a heading and the ranked list of recommended search
 * words, requested from the server when the view is created. A tap on a word hands it to the
 * SearchWordClickListener. The block stays hidden while the server has no words.
 */
public class HotWordsView extends LinearLayout {

    private HotSearchAdapter adapter;
    private ListViewForScrollView listView;
    private SearchWordClickListener clickListener;
    /**
     * Set only by a non-empty response and never cleared, so a later empty response leaves the
     * earlier words in place.
     */
    private boolean hasWords;
    /**
     * Starts as VISIBLE, so the first words show the block unless a caller hid it before they
     * came.
     */
    private int wantedVisibility = VISIBLE;

    public HotWordsView(Context context) {
        super(context);
        initView(context);
    }

    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.hot_search);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(getResources().getColor(R.color.color_333333));
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new ListViewForScrollView(context);
        adapter = new HotSearchAdapter();
        // The list gets its adapter before the request returns, and its items start as null until
        // onSuccess supplies the words.
        adapter.setItems(context, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = adapter.getItem(position);
                // Taps are dropped while no listener is set, and so is any position whose item is
                // null.
                if (clickListener != null && word != null) {
                    clickListener.onSearchWordClick(word);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Goes straight to LinearLayout, so wantedVisibility stays VISIBLE while the block itself
        // starts hidden.
        super.setVisibility(GONE);
        // Each new instance sends its own request from the constructor.
        loadHotWords();
    }

    private void loadHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class,
                new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
                    @Override
                    public void onSuccess(HotWordEntity entity) {
                        // A null entity, null data or an empty list changes nothing, so the block
                        // stays as it was.
                        if (entity != null && entity.data != null && entity.data.size() > 0) {
                            hasWords = true;
                            adapter.setItems(getContext(), entity.data);
                            // If a caller asked for GONE before the response, the block stays
                            // GONE; if nothing was asked, wantedVisibility is still VISIBLE and
                            // the block appears.
                            setHotWordsViewVisible(wantedVisibility);
                        }
                    }

                    // Errors are ignored and the block keeps its state.
                    @Override
                    public void onFailure(String errStr) {
                    }
                });
    }

    /**
     * Shows or hides the block. A request to show it before any word has arrived is kept and
     * applied when the words come.
     */
    public void setHotWordsViewVisible(int visibility) {
        wantedVisibility = visibility;
        // For example, VISIBLE before any words gives GONE but is still stored; INVISIBLE and GONE
        // pass through unchanged.
        super.setVisibility(visibility == VISIBLE && !hasWords ? GONE : visibility);
    }

    public void setOnSearchItemClickListener(SearchWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SearchWordClickListener {
        void onSearchWordClick(String searchWord);
    }
}
