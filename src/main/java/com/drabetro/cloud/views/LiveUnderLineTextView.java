/*
 * Shows a text label together with a vertical and a horizontal line, all configured from XML
 * attributes in one pass in initView. The inflated layout supplies the three views. The styleable
 * array then sets the text, colors, margins, the vertical line's height and whether that line
 * shows. After construction, only the text and the vertical line's visibility can be changed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;

public class LiveUnderLineTextView extends RelativeLayout {
    private TextView textView;
    private View verticalLine, horizontalLine;
    private int textColor, lineColor, textSize;

    public LiveUnderLineTextView(Context context) {
        this(context, null);
    }

    public LiveUnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.live_underline_textview_layout, this);
        textView = (TextView) findViewById(com.drabetro.maoming.R.id.text);
        verticalLine = findViewById(R.id.vertical_line);
        horizontalLine = findViewById(R.id.horiziontal_line);
        // Indices are positions in the LiveUnderLineTextView styleable array: 0 text, 1 text
        // color, 2 line color, 3 text size, 4 horizontal line color, 5 vertical line color, 6 to 8
        // margins and height, and 9 vertical-line visibility.
        TypedArray a = context.obtainStyledAttributes(attrs, com.drabetro.maoming.R.styleable.LiveUnderLineTextView);
        String textStr = a.getString(0);
        textView.setText(textStr);
        textColor = a.getColor(1,
                getContext().getResources().getColor(R.color.color_666666));
        textView.setTextColor(textColor);

        textSize = a.getDimensionPixelSize(3,
                getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int defaultColor = getContext().getResources().getColor(com.drabetro.maoming.R.color.color_999999);
        int verticalColor = a.getColor(5, defaultColor);
        verticalLine.setBackgroundColor(verticalColor);
        // The horizontal line defaults to the theme color, while the vertical line defaults to the
        // color_999999 resource.
        defaultColor = ActivityUtils.getThemeColor(getContext());
        int horizontalLineColor = a.getColor(4, defaultColor);
        horizontalLine.setBackgroundColor(horizontalLineColor);
        lineColor = a.getColor(2, ActivityUtils.getThemeColor(getContext()));

        int horizontalDefaultMargin = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int horizontalMargin = a.getDimensionPixelSize(7, horizontalDefaultMargin);
        // LayoutParams here is RelativeLayout.LayoutParams, so the casts require both lines to be
        // laid out by a RelativeLayout.
        LayoutParams params = (LayoutParams) horizontalLine.getLayoutParams();
        // Only the top margin is set, defaulting to 4dp. Any other margins from the layout are
        // reset to zero.
        params.setMargins(0, horizontalMargin, 0, 0);
        horizontalLine.setLayoutParams(params);
        int verticalDefaultMargin = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        int verticalMargin = a.getDimensionPixelSize(6, verticalDefaultMargin);
        params = (LayoutParams) verticalLine.getLayoutParams();
        // The left margin defaults to 15dp, and the line's other margins are zeroed.
        params.setMargins(verticalMargin, 0, 0, 0);
        verticalLine.setLayoutParams(params);
        int verticalHeightDefault = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP);
        int verticalHeight = a.getDimensionPixelSize(8, verticalHeightDefault);
        // The height defaults to 17dp and is written into the same params object that holds the
        // margin.
        params = (LayoutParams) verticalLine.getLayoutParams();
        params.height = verticalHeight;
        verticalLine.setLayoutParams(params);
        // The value 0, which is also the default when the attribute is unset, shows the line. Any
        // other value removes it with GONE.
        int verticalLineVisiable = a.getInt(9, 0);
        if (verticalLineVisiable == 0) {
            verticalLine.setVisibility(VISIBLE);
        } else {
            verticalLine.setVisibility(GONE);
        }
        a.recycle();
    }

    public void setText(String str) {
        textView.setText(str);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and overrides the XML setting.
     */
    public void setVerticalLineVisiable(int visibility) {
        verticalLine.setVisibility(visibility);
    }
}
