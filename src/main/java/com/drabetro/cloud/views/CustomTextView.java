package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Channel name cell. The name stays on one centred line: when it is wider than the cell, the text
 * size is reduced until it fits (never below half of the size set on the view).
 */
public class CustomTextView extends TextView {

    private float baseTextSize;

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        baseTextSize = getTextSize();
        setSingleLine(true);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(getText(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(text, getWidth());
    }

    private void fitText(CharSequence text, int viewWidth) {
        // Called from the TextView constructor before init has run.
        if (baseTextSize == 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = baseTextSize;
        float minSize = baseTextSize / 2;
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(text.toString()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
