/*
 * Builds an emoji picker. It inflates a pager layout, feeds the fixed code array into an
 * EmojiViewPagerAdapter at 23 codes per page, and ties the indicator dots to the pager. Adapter
 * clicks are passed to the outer listener only when they carry a nonzero code or come from the
 * delete button. The listener field is read at click time, so it may be set any time after
 * construction. The view starts hidden.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.adapters.EmojiViewPagerAdapter;
import com.drabetro.maoming.R;

public class EmojiViewPager extends RelativeLayout {

    protected ViewPager viewPager;

    protected EmojiIndicatorPointsView pointsView;

    protected Context context;

    private EmojiViewPagerAdapter pagerAdapter;

    /**
     * 58 codes in all, split into pages by the adapter.
     */
    private int[] emojiCodes = {
            0x1F601,0x1F602,0x1F603,0x1F604,0x1F605,0x1F606,0x1F609,0x1F60A,0x1F60B,0x1F60C,
            0x1F60D,0x1F60F,0x1F612,0x1F613,0x1F614,0x1F616,0x1F618,0x1F61A,0x1F61C,0x1F61D,
            0x1F61E,0x1F620,0x1F621,0x1F622,0x1F623,0x1F624,0x1F625,0x1F628,0x1F629,0x1F62A,
            0x1F62B,0x1F62D,0x1F630,0x1F631,0x1F632,0x1F633,0x1F635,0x1F637,0x1F638,0x1F639,
            0x1F63A,0x1F63B,0x1F63C,0x1F63D,0x1F63E,0x1F63F,0x1F640,0x1F645,0x1F646,0x1F647,
            0x1F648,0x1F649,0x1F64A,0x1F64B,0x1F64C,0x1F64D,0x1F64E,0x1F64F
    };

    private int pageSize = 23;

    private OnEmojiItemClickListener itemClickListener;

    public EmojiViewPager(Context context) {
        super(context);
        init(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.emoji_view, this);
        
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new EmojiViewPagerAdapter(this.context, emojiCodes, pageSize);
        pagerAdapter.setOnEmojiItemClickListener(new EmojiViewPagerAdapter.EmojiItemClickListener() {
            @Override
            public void onEmojiItemClick(AdapterView<?> adapterView, View view, int position, long id, int code,
                    boolean isDeleteButton) {
                // Clicks with code 0 that are not the delete button are dropped.
                if (code != 0 || isDeleteButton){
                    if (null != itemClickListener) {
                        itemClickListener.onEmojiItemClick(adapterView,view,position,id,code,isDeleteButton);
                    }
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);

        pointsView = (EmojiIndicatorPointsView) findViewById(R.id.points_view);
        // Rounds the page count up, e.g. 58 codes over 23 per page give 2 full pages plus 12 left
        // over, so 3 dots.
        pointsView.setCount(emojiCodes.length % pageSize == 0 ? emojiCodes.length/pageSize : emojiCodes.length/pageSize + 1);
        pointsView.setViewPager(viewPager);

        // Starts hidden, and a caller has to make it visible.
        setVisibility(View.GONE);
    }

    public void setOnEmojiItemClick(OnEmojiItemClickListener listener) {
        itemClickListener = listener;
    }

    public  interface OnEmojiItemClickListener {
        public void onEmojiItemClick(AdapterView<?> adapterView, View view, int position, long id, int code,
                                     boolean isDeleteButton);
    }
}
