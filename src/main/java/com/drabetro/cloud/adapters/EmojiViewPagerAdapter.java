/*
 * Splits a flat array of emoji resource ids into fixed-size pages and shows each page as an
 * eight-column grid inside a ViewPager. The constructor does the split once. instantiateItem then
 * builds a fresh GridView per page and sends its clicks to the listener from
 * setOnEmojiItemClickListener. That field is read at click time, so the listener may be set before
 * or after pages exist.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class EmojiViewPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Holds consecutive chunks of pageSize ids; for example, 45 ids with pageSize 20 give pages of
     * 20, 20 and 5.
     */
    private List<List<Integer>> pages;
    private final int pageSize;
    private EmojiItemClickListener itemClickListener;

    public EmojiViewPagerAdapter(Context context, int[] emojis, int pageSize) {
        this.context = context;
        this.pageSize = pageSize;
        pages = new ArrayList<>();
        List<Integer> emoji = null;
        for (int i = 0; i < emojis.length; i++) {
            // pageSize must be positive, or the modulo throws. An empty array leaves zero pages.
            if (i % pageSize == 0) {
                emoji = new ArrayList<>();
                pages.add(emoji);
            }
            emoji.add(emojis[i]);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int page) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(8);
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, pageSize);
        adapter.setEmojis(pages.get(page));
        gridView.setAdapter(adapter);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fires for cells holding an emoji and for cells at or past pageSize, which report
                // emoji number 0. The cell at exactly pageSize reports isDeleteKeyUp true. Cells
                // between a page's last emoji and pageSize are ignored, which can only happen on a
                // short last page.
                if ((position <= pages.get(page).size() - 1 || position >= pageSize) && itemClickListener != null) {
                    // The reported position is (page - 1) * pageSize + position - page. For page
                    // 1, pageSize 20 and position 3, that gives 0 + 3 - 1 = 2.
                    itemClickListener.onEmojiItemClick(parent, view, (page - 1) * pageSize + position - page, id,
                            position > pages.get(page).size() - 1 ? 0 : pages.get(page).get
                                    (position), position == pageSize);
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    public void setOnEmojiItemClickListener(EmojiItemClickListener onEmojiItemClick) {
        this.itemClickListener = onEmojiItemClick;
    }

    public interface EmojiItemClickListener {
        void onEmojiItemClick(AdapterView<?> parent, View view, int position, long id, int emojioNumber,
                              boolean isDeleteKeyUp);
    }
}
