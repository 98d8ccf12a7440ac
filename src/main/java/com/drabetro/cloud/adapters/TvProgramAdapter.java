/*
 * Lists one channel's programs, showing each program's time span, name and a status label, and
 * runs a small click state machine for each program. On the first bind, a program whose status is
 * NULL gets one derived from its replay, playing and end-time flags and from a reservation cache
 * keyed by start time. After that, taps toggle between look-back and back-live, move a live
 * program to live-in, or flip between reserve and reserved; reservation taps also save the cache
 * through TvReserveHelper under the current channel id. Only one look-back or live selection is
 * tracked at a time, and choosing another row resets the previous one through refreshStatus. Every
 * status change redraws the whole list and notifies the program click listener.
 */
package com.drabetro.cloud.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.helper.TvReserveHelper;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.CalendarUtils;

import java.util.HashMap;

public class TvProgramAdapter extends BaseListAdapter<TvLivesDetailEntity.ContentItem> {

    /**
     * 1 gives the light look; any other value gives the dark look.
     */
    private int style = 1;
    /**
     * Maps a program's start time to its reserved flag. A missing key counts as not reserved.
     */
    private HashMap<Long, Boolean> reservedCache;
    /**
     * Row index of the current live or look-back selection; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * The key under which the reservation cache is saved.
     */
    private int channelId;
    private OnProgramClickListener programClickListener;

    public void setStyle(int style) {
        this.style = style;
    }

    public void setChannelId(int id) {
        this.channelId = id;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        final TvLivesDetailEntity.ContentItem contentItem = items.get(position);
        ProgramViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tvb_program_item, parent, false);
            viewHolder = new ProgramViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }

        // The background is reset on each bind before the status is styled, because
        // setProgramStatusView may tint it afterwards.
        convertView.setBackgroundColor(style == 1 ? Color.WHITE : Color.BLACK);

        viewHolder.timeView.setText(CalendarUtils.getStartEndTimeStr(contentItem.getStarttime(),
                contentItem.getEndtime()));
        viewHolder.nameView.setText(contentItem.getName());
        // initStatus fills in only NULL statuses, so a status set by a click survives later
        // rebinds.
        initStatus(contentItem, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (contentItem.getProgramStatus()) {
                    // Tapping a replayable program selects it for playback, and tapping it again
                    // returns it to plain look-back.
                    case ENABLE_LOOK_BACK:
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE, position);
                        break;
                    case BACK_LIVE:
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK, position);
                        break;
                    case LIVE:
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN, position);
                        break;
                    // Reservation taps pass -1, so they neither move selectedPosition nor reset
                    // the current selection.
                    case RESERVE: {
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.RESERVED, -1);
                        markReserved(contentItem);
                        TvReserveHelper.saveReservedCache(context, channelId, reservedCache);
                    }
                    break;
                    case RESERVED: {
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.RESERVE, -1);
                        // Unreserving stores false instead of removing the key, and isReserved
                        // treats false the same as an absent key.
                        reservedCache.put(contentItem.getStarttime(), false);
                        TvReserveHelper.saveReservedCache(context, channelId, reservedCache);
                    }
                    break;
                }
            }
        });
        applyTextColors(contentItem, style, viewHolder);
        //设置status
        if (contentItem.getProgramStatus() != TvLivesDetailEntity.TvLivesProgramStatus.NULL) {
            setProgramStatusView(convertView, viewHolder.statusView, contentItem);
            applyTextColors(contentItem, style, viewHolder);
        }
        return convertView;
    }

    /**
     * Tint for the selected live or look-back row: translucent black in the light style and
     * translucent white in the dark style.
     */
    private void setItemBackground(View convertView) {
        if (style == 1) {
            convertView.setBackgroundResource(R.color.color_0d000000);
        } else {
            convertView.setBackgroundResource(R.color.color_26ffffff);
        }
    }

    /**
     * Only LIVE_IN and BACK_LIVE rows get the strong text colors. In style 1, a LIVE_IN row uses
     * color_333333 for both lines, while a RESERVE row uses color_999999 for the time and
     * color_666666 for the name.
     */
    private void applyTextColors(TvLivesDetailEntity.ContentItem contentItem, int style, ProgramViewHolder viewHolder) {
        // 直播中/回看
        if (contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN ||
                contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE) {
            if (style == 1) {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.color_333333));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                viewHolder.timeView.setTextColor(Color.WHITE);
                viewHolder.nameView.setTextColor(Color.WHITE);
            }
        } else {
            if (style == 1) {
                viewHolder.timeView.setTextColor(context.getResources().getColor(com.drabetro.maoming.R.color.color_999999));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
            } else {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.color_ababab));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_ababab));
            }
        }
    }

    /**
     * A non-negative position makes this row the single selection. If a different row was selected
     * before, refreshStatus recomputes it first. For example, with row 2 LIVE_IN, tapping row 5 in
     * ENABLE_LOOK_BACK turns row 2 into LIVE, row 5 into BACK_LIVE, and sets selectedPosition to
     * 5.
     */
    private void updateStatus(TvLivesDetailEntity.ContentItem contentItem,
                              TvLivesDetailEntity.TvLivesProgramStatus status, int position) {
        if (position >= 0) {
            if (selectedPosition >= 0) {
                if (position != selectedPosition) {
                    // 点击其他时需要刷新前面一个选择的状态值
                    refreshStatus(items.get(selectedPosition));
                }
            }
            selectedPosition = position;
        }

        contentItem.setProgramStatus(status);
        // The whole list is redrawn so both the newly selected row and the previously selected row
        // update.
        TvProgramAdapter.this.notifyDataSetChanged();
        if (programClickListener != null) {
            programClickListener.onProgramClick(contentItem);
        }

    }

    /**
     * The order of checks matters: replay wins over playing, and only a program that is not
     * playing checks its end time, which is converted from seconds to milliseconds. A playing
     * program claims selectedPosition when it is bound, so the live row starts out as the
     * selection.
     */
    private void initStatus(TvLivesDetailEntity.ContentItem contentItem, int position) {
        if (contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.NULL) {
            if (contentItem.isReplay()) {
                // 可回看
                contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK);
            } else {
                if (contentItem.isPlaying()) {
                    // 正在播放
                    selectedPosition = position;
                    contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
                } else {
                    //判断是否过时
                    if (contentItem.getEndtime() * 1000L > System.currentTimeMillis()) {
                        // 可预约
                        if (isReserved(contentItem)) {
                            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.RESERVED);
                        } else {
                            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.RESERVE);
                        }
                    } else {
                        // 不可回看
                        contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
                    }
                }
            }
        }
    }

    /**
     * Returns a deselected row to its unselected status. A playing program goes back to LIVE
     * rather than LIVE_IN, and a replayable one goes back to ENABLE_LOOK_BACK.
     */
    private void refreshStatus(TvLivesDetailEntity.ContentItem contentItem) {
        if (contentItem.isReplay()) {
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK);
            return;
        }

        if (contentItem.isPlaying()) {
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE);
            return;
        }

        if (contentItem.getEndtime() * 1000L > System.currentTimeMillis()) {
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.RESERVE);
        } else {
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
        }
    }

    /**
     * Starts from a visible, enabled, transparent label in the theme color with the look-back
     * text, and then each status adjusts it. Both look-back states hide the label completely.
     */
    private void setProgramStatusView(View convertView, TextView programStatus,
                                      TvLivesDetailEntity.ContentItem contentItem) {
        String status = context.getString(R.string.look_back);
        programStatus.setEnabled(true);
        programStatus.setVisibility(View.VISIBLE);
        programStatus.setBackgroundColor(Color.TRANSPARENT);
        programStatus.setTextColor(ActivityUtils.getThemeColor(context));
        switch (contentItem.getProgramStatus()) {
            case ENABLE_LOOK_BACK:
                status = context.getString(R.string.look_back);
                programStatus.setVisibility(View.GONE);
                break;
            case DISABLE_LOOK_BACK:
                programStatus.setVisibility(View.GONE);
                break;
            case LIVE:
                status = context.getString(R.string.live);
                break;
            // The active live row gets a disabled label and a tinted row background.
            case LIVE_IN:
                programStatus.setEnabled(false);
                status = context.getString(R.string.live_in);
                setItemBackground(convertView);
                break;
            case BACK_LIVE:
                status = context.getString(R.string.back_live);
                setItemBackground(convertView);
                break;
            case RESERVE:
                styleReserveButton(programStatus, false);
                status = context.getString(R.string.reserve);
                break;
            case RESERVED:
                styleReserveButton(programStatus, true);
                status = context.getString(R.string.reserved);
                break;
        }
        programStatus.setText(status);
    }

    /**
     * Draws an outlined rounded label on white. An open reservation uses the theme color; once
     * reserved, the border and text turn color_999999. The stroke is 1dp and the corners are 2dp.
     */
    private void styleReserveButton(TextView programStatus, boolean reserved) {
        int themeColor = ActivityUtils.getThemeColor(context);
        @SuppressWarnings("deprecation")
        int strokeColor = reserved ? context.getResources().getColor
                (com.drabetro.maoming.R.color.color_999999) : themeColor;
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        @SuppressWarnings("deprecation")
        int txColor = reserved ? context.getResources().getColor
                (com.drabetro.maoming.R.color.color_999999) : themeColor;
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        programStatus.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder
                (cornerRadius, strokeColor, Color.WHITE, strokeWidth));
        programStatus.setTextColor(txColor);
    }

    /**
     * Replaces the cache and redraws the list. Only rows whose status is still NULL read the
     * cache, because initStatus skips rows that already have a status.
     */
    public void setReversedCache(HashMap<Long, Boolean> reversedCache) {
        this.reservedCache = reversedCache;
        notifyDataSetChanged();
    }

    /**
     * Looks the program up by start time. A null cache and a missing key both give false.
     */
    private boolean isReserved(TvLivesDetailEntity.ContentItem contentItem) {

        if (reservedCache != null) {
            if (reservedCache.get(contentItem.getStarttime()) != null) {
                return reservedCache.get(contentItem.getStarttime());
            }
        }
        return false;
    }

    /**
     * Creates the cache on the first reservation so that the save which follows has a map to
     * write.
     */
    private void markReserved(TvLivesDetailEntity.ContentItem contentItem) {
        if (reservedCache == null) {
            reservedCache = new HashMap<>();
        }
        reservedCache.put(contentItem.getStarttime(), true);
    }

    public void setOnProgramClickListener(OnProgramClickListener onProgramClickListener) {
        this.programClickListener = onProgramClickListener;
    }

    class ProgramViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView statusView;

        public ProgramViewHolder(View convertView) {
            this.timeView = (TextView) convertView.findViewById(R.id.program_start_end_time);
            this.nameView = (TextView) convertView.findViewById(R.id.program_name);
            this.statusView = (TextView) convertView.findViewById(R.id.program_status);
        }
    }

    /**
     * Called after each status change, with the program that changed.
     */
    public interface OnProgramClickListener {
        void onProgramClick(TvLivesDetailEntity.ContentItem item);
    }
}
