/*
 * Shows a row or column of selectable line tiles for a live item and reports which playback URL is
 * chosen. setItems picks the entry list and the URL field from the item's status: status 3 or 6
 * uses the stream list and its m3u8 URLs, and any other status uses the video list and its video
 * URLs. It then keeps or resets the current selection and inflates one tile per entry. The tiles
 * are stored in the itemViews map, keyed by entry id. A click goes through onItemClick, which
 * updates currentId and currentUrl, restyles each stored tile through setItemSelected and then
 * notifies the listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

import java.util.List;
import java.util.Map;

public class LiveShotView extends LinearLayout {
    private OnShotSelectedListener callback;
    /**
     * Tile views keyed by entry id and rebuilt on each setItems call. When two entries share an
     * id, the later tile replaces the earlier one here, so only that later tile is restyled on
     * clicks.
     */
    private ArrayMap<String, ViewGroup> itemViews = new ArrayMap<>();
    /**
     * These survive repeated setItems calls, which is how a refresh keeps the earlier selection.
     */
    private String currentUrl, currentId;
    private int itemMargin, lineTitleColor, streamTitleColor, themeColor, lineTitleSize, streamTitleSize;
    private Drawable selectedBackground, normalBackground;
    /**
     * setItemSelected reads this each time it styles a tile, so a change only affects tiles styled
     * afterwards.
     */
    private boolean adjustThemeColor = true;

    public LiveShotView(Context context) {
        this(context, null);
    }

    public LiveShotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The indices below are positions in the LiveShotView styleable array. Both colors fall
        // back to black and both text sizes to the 9dp dimension.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiveShotView);
        itemMargin = a.getDimensionPixelSize(0, 0);
        lineTitleColor = a.getColor(1, Color.BLACK);
        streamTitleColor = a.getColor(2, Color.BLACK);
        selectedBackground = a.getDrawable(3);
        normalBackground = a.getDrawable(4);
        lineTitleSize = a.getDimensionPixelSize(5, getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_9DP));
        streamTitleSize = a.getDimensionPixelSize(6, getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_9DP));
        a.recycle();
        themeColor = ActivityUtils.getThemeColor(context);
    }

    /**
     * This can be non-null while the view is hidden, because setItems chooses a URL even for a
     * single-entry list before deciding to hide.
     */
    public String getCurrentShotUrl() {
        return currentUrl;
    }

    public void setIsAdjustThemeColor(boolean b) {
        this.adjustThemeColor = b;
    }

    public void setItems(final LiveDetailItem liveDetailItem) {
        if (liveDetailItem == null) {
            this.setVisibility(GONE);
            return;
        }
        List<LiveCommonEntity> list;
        if (liveDetailItem.getStatus() == 3 || liveDetailItem.getStatus() == 6) {
            list = liveDetailItem.getStream();
        } else {
            list = liveDetailItem.getVideo();
        }
        if (list == null) {
            this.setVisibility(GONE);
            return;
        }
        // Picks the first entry while nothing from this list is chosen yet. A later refresh keeps the
        // user's choice and its highlight.
        if (list.size() > 0 && (currentUrl == null || !hasUrl(list, currentUrl, liveDetailItem.getStatus() == 3 || liveDetailItem.getStatus() == 6))) {
            currentUrl = (liveDetailItem.getStatus() != 3 && liveDetailItem.getStatus() != 6) ? list.get(0).getVideo() : list.get(0).getM3u8();
            currentId = list.get(0).getId();
        }
        // This check runs after the selection step, so a lone entry still sets currentUrl for
        // getCurrentShotUrl but gets no tile. An empty list leaves the previous selection
        // untouched.
        if (list.size() < 2) {
            //只有1条预览就隐藏
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Clearing the map and the children together before rebuilding keeps itemViews matching
        // the visible tiles.
        itemViews.clear();
        this.removeAllViews();
        int itemWidth = LayoutParams.WRAP_CONTENT;
        int itemHeight = LayoutParams.WRAP_CONTENT;
        switch (this.getOrientation()) {
            case HORIZONTAL:
                itemHeight = this.getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_62DP);
                // Horizontal tiles take a third of the screen width minus twice the 10dp
                // dimension. For example, a 1080 px screen with that dimension at 30 px gives
                // (1080 - 60) / 3 = 340 px per tile.
                itemWidth = (ScreenUtils.getScreenWidth(this.getContext()) - 2 * getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_10DP)) / 3;

                this.setOrientation(LinearLayout.HORIZONTAL);
                break;
            case VERTICAL:
                itemHeight = this.getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_46DP);
                itemWidth = this.getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_82DP);
                this.setOrientation(LinearLayout.VERTICAL);
                break;
        }
        for (int i = 0; i < list.size(); i++) {
            final String liveId = list.get(i).getId();
            ViewGroup relativeLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.drabetro.maoming.R.layout.live_shot_item_layout, null);
            LinearLayout.LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            if (this.getOrientation() == HORIZONTAL) {
                // The margin goes on the side facing the next tile, so spacing follows the layout
                // direction.
                params.rightMargin = itemMargin;
            } else {
                params.bottomMargin = itemMargin;
            }
            relativeLayout.setLayoutParams(params);
            TextView live_line_title = (TextView) relativeLayout.findViewById(com.drabetro.maoming.R.id.live_line_title);
            // Lines are numbered from 1 by list position, through the live_line format string.
            live_line_title.setText(String.format(getResources().getString(com.drabetro.maoming.R.string.live_line), i + 1));
            live_line_title.setTextColor(lineTitleColor);
            live_line_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTitleSize);
            TextView live_stream_title = (TextView) relativeLayout.findViewById(com.drabetro.maoming.R.id.live_stream_title);
            live_stream_title.setText(list.get(i).getTitle());
            live_stream_title.setTextColor(streamTitleColor);
            live_stream_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, streamTitleSize);
            // Selection is matched by id rather than by URL, and an entry with a null id is never
            // highlighted here.
            setItemSelected(relativeLayout, liveId != null && liveId.equals(currentId));
            // The tag carries the entry, so onItemClick can read its URLs without holding the
            // list.
            relativeLayout.setTag(list.get(i));
            itemViews.put(liveId, relativeLayout);
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, liveId, liveDetailItem);
                }
            });
            this.addView(relativeLayout);
        }
    }

    /**
     * The status is re-read from the item captured when the tiles were built, so the URL field
     * matches the list those tiles came from.
     */
    private void onItemClick(View v, String liveId, LiveDetailItem liveDetailItem) {
        final LiveCommonEntity liveEntity = (LiveCommonEntity) v.getTag();
        this.currentId = liveId;
        this.currentUrl = (liveDetailItem.getStatus() != 3 && liveDetailItem.getStatus() != 6) ? liveEntity.getVideo() : liveEntity.getM3u8();
        for (Map.Entry<String, ViewGroup> entry : itemViews.entrySet()) {
            // This is a null-safe id comparison: a null key matches only a null liveId. The tile
            // stored under the clicked id is selected and the others are cleared.
            if (entry.getKey() == null ? liveId != null : !entry.getKey().equals(liveId)) {
                setItemSelected(entry.getValue(), false);
            } else {
                setItemSelected(entry.getValue(), true);
            }
        }
        // The listener gets the URL after the highlight has moved. Without a listener, the choice
        // is still kept for getCurrentShotUrl.
        if (callback != null) {
            callback.onShotSelected(currentUrl);
        }
    }

    /**
     * With theme tinting on, the play marker's background must be a LayerDrawable and
     * selectedBackground must be a GradientDrawable, or the casts throw. mutate() keeps the tint
     * and stroke from changing other users of the same drawable state.
     */
    private void setItemSelected(View v, boolean selected) {
        View v2 = v.findViewById(com.drabetro.maoming.R.id.live_stream_play);
        if (adjustThemeColor) {
            LayerDrawable layerDrawable = (LayerDrawable) v2.getBackground().mutate();
            layerDrawable.getDrawable(0).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            v2.setBackground(layerDrawable);
        }
        if (selected) {
            // Only the selected tile shows the play marker. The others set it INVISIBLE rather
            // than GONE, so the tile layout does not shift.
            v2.setVisibility(VISIBLE);
            if (adjustThemeColor) {
                GradientDrawable gradientDrawable = (GradientDrawable) selectedBackground.mutate();
                gradientDrawable.setStroke(this.getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_D5P), themeColor);
                v.setBackground(gradientDrawable);
            } else {
                v.setBackgroundDrawable(selectedBackground);
            }
        } else {
            v2.setVisibility(INVISIBLE);
            v.setBackgroundDrawable(normalBackground);
        }
    }

    /**
     * When live is true this compares against m3u8 URLs, otherwise against video URLs, matching
     * the field setItems stores. url must be non-null, which the caller's null check ensures.
     */
    private static boolean hasUrl(List<LiveCommonEntity> list, String url, boolean live) {
        for (LiveCommonEntity e : list) {
            if (url.equals(live ? e.getM3u8() : e.getVideo())) {
                return true;
            }
        }
        return false;
    }

    public void setCallback(OnShotSelectedListener callback) {
        this.callback = callback;
    }

    public interface OnShotSelectedListener {
        void onShotSelected(String url);
    }
}
