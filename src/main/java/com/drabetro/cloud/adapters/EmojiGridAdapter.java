/*
 * Fills one page of an emoji grid with pageSize emoji cells followed by one delete cell, giving
 * pageSize + 1 cells. setEmojis must run before the grid binds, because getItem and getView read
 * the list directly. Positions between the end of the list and pageSize become blank placeholder
 * cells.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：表情面板适配器
 */
public class EmojiGridAdapter extends BaseAdapter {
    private final Context context;
    private final int pageSize;
    /**
     * Values getItem returns for the delete cell and for blank cells.
     */
    private final int deleteKey = -1;
    private final int placeholderKey = -2;
    private List<Integer> emojis;

    public EmojiGridAdapter(Context context, int pageSize) {
        this.context = context;
        this.pageSize = pageSize;
    }

    public void setEmojis(List<Integer> ems) {
        emojis = ems == null ? new ArrayList<Integer>() : ems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageSize + 1;
    }

    @Override
    public Object getItem(int position) {
        // With pageSize 20 and 15 emojis, positions 0 to 14 return emoji code points, 15 to 19
        // return -2 and 20 returns -1.
        return position < emojis.size() ?
                emojis.get(position) :
                position == pageSize ? deleteKey : placeholderKey;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EmojiHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.emoji_gridview_item, null);
            holder = new EmojiHolder();
            holder.emojiView = (AppCompatTextView) view.findViewById(R.id.emoji);
            view.setTag(holder);
        } else {
            holder = (EmojiHolder) view.getTag();
        }

        // Reset to 22sp on every bind, because the delete cell enlarges its view to 26sp and views
        // are recycled.
        holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        if (position < emojis.size()) {
            holder.emojiView.setText(EmojiUtils.getEmojiStringByUnicode(emojis.get(position)));
        } else if (position == pageSize) {
            holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            BgTool.setTextColorAndIcon(context, holder.emojiView, R.string.text_icon_comment_delete_emoji, R.color.color_666666, true);
        } else {
            // Clears any emoji left from a recycled cell.
            holder.emojiView.setText("");
        }
        return view;
    }

    private class EmojiHolder {
        private AppCompatTextView emojiView;
    }

}
