/*
 * Lays out a list of strings as a vertical stack of horizontal rows of rounded, single-line text
 * chips. A new row starts when the running row width reaches the screen width minus a fixed
 * margin. Spacing, text size, color and padding are read from XML attributes once at construction
 * and applied to every chip. setItems rebuilds all children, and a tap on a chip passes that
 * chip's text to the registered listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;

import java.util.List;

public class MultipleTextView extends LinearLayout {

    /**
     * Used twice: as each chip's right margin and as extra width added to each chip's measured
     * width when deciding where rows wrap.
     */
    private int itemSpacing;
    private int rowSpacing;
    private int textSize;
    private int textColor;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * May be null; clicks are then ignored. It is read at click time, so setting it after setItems
     * still takes effect.
     */
    private OnItemClickListener itemClickListener;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        int DIMEN_10DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int DIMEN_14DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP);
        int DIMEN_15DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        // Attributes are read by their index in the styleable array, so reordering the declared
        // attributes changes which value lands in which field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.drabetro.maoming.R.styleable.MultipleTextView);
        itemSpacing = typedArray.getDimensionPixelSize(0, DIMEN_10DP);
        rowSpacing = typedArray.getDimensionPixelSize(1, DIMEN_10DP);
        textSize = typedArray.getDimensionPixelSize(3, DIMEN_14DP);
        textColor = typedArray.getColor(4, getResources().getColor(R.color.color_222222));
        paddingLeft = typedArray.getDimensionPixelSize(5, DIMEN_15DP);
        paddingRight = typedArray.getDimensionPixelSize(6, DIMEN_15DP);
        paddingTop = typedArray.getDimensionPixelSize(7, 0);
        paddingBottom = typedArray.getDimensionPixelSize(8, 0);

        // All values have already been copied into fields, so the array can be released here.
        typedArray.recycle();

        // Vertical orientation makes each row created by setItems stack under the one before it.
        setOrientation(VERTICAL);
    }

    public void setItems(List<String> items) {
        // A null or empty list returns before removeAllViews, so the chips already shown stay in
        // place.
        if (items == null || items.size() == 0) {
            return;
        }
        removeAllViews();
        // Running width of the current row, counting each chip's measured width plus itemSpacing.
        int addedLength = 0;
        LinearLayout layout = null;
        for (int i = 0; i < items.size(); i++) {
            TextView textView = createItemView(items.get(i));
            int itemViewWidth = measureItemWidth(textView);
            addedLength += itemViewWidth;
            // start a new row for the first item or when the current row would overflow
            boolean isNeedAddLayout = exceedsWidth(addedLength) || i == 0;
            if (isNeedAddLayout) {
                // The new row starts with only this chip's width. Example with a 975 px limit and
                // chips 300 px wide: the totals run 300, 600, 900, then 1200, which reaches the
                // limit, so the fourth chip opens row two and the total resets to 300.
                addedLength = itemViewWidth;
                layout = new LinearLayout(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The top margin is applied to every row, including the first, so rowSpacing also
                // appears above the first row.
                lp.setMargins(0, rowSpacing, 0, 0);
                layout.setLayoutParams(lp);
                layout.setOrientation(HORIZONTAL);
                addView(layout);
            }
            // Safe from a null layout because the first item always creates a row. A chip wider
            // than the limit still gets a row of its own.
            layout.addView(textView);
        }
    }

    private boolean exceedsWidth(int addedLength) {
        // Compares against the device screen width, not this view's own width. The view is assumed
        // to span the screen less the 35dp margin.
        return addedLength >= DeviceUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.DIMEN_35DP);
    }

    private int measureItemWidth(TextView textView) {
        // UNSPECIFIED lets the chip report its full natural text width. Single-line ellipsizing
        // only happens later, if the row is narrower than the text.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        return textView.getMeasuredWidth() + itemSpacing;
    }

    private TextView createItemView(final String text) {
        TextView textView = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_32DP));
        lp.setMargins(0, 0, itemSpacing, 0);
        textView.setLayoutParams(lp);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        // The corner radius equals the 32dp chip height, which gives the chip fully rounded ends.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_32DP);
        int color = getResources().getColor(R.color.color_f4f4f4);
        textView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // The final text parameter is captured, so the listener receives this chip's string, not
        // the view.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(text);
                }
            }
        });
        return textView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
