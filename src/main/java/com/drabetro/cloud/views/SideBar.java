/*
 * Draws a column of letters that evenly divide the padded height, and maps a touch's vertical
 * position to one of those cells. Field choose holds the highlighted index; touch handling sets it
 * and onDraw reads it to paint that letter bold in the theme colour. A press or move that reaches
 * a new cell tells the listener and updates the optional text view once, not on every move event.
 * Lifting or cancelling clears the highlight, the tinted background and the text view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;

/**
 * Vertical index of letters beside a city list. Touching or sliding over it reports the letter
 * under the finger, highlights it, and shows it in the text view given to setShowChooseText while
 * the finger is down. It starts with A to Z and "#"; setLetters replaces them (null leaves it
 * empty).
 */
public class SideBar extends View {

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] letters = DEFAULT_LETTERS;
    /**
     * -1 means no letter is highlighted; setLetters and the end of a touch both reset it to -1.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView chooseTextView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setShowChooseText(TextView textView) {
        this.chooseTextView = textView;
    }

    public void setLetters(String[] letters) {
        // A null array becomes an empty one, so onDraw and the touch code can read its length;
        // choose resets because the old index may lie past the end of the new array.
        this.letters = letters == null ? new String[0] : letters;
        choose = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a padded height of 540 px with the 27 default letters gives cells of 20 px.
        float cellHeight = height / (float) letters.length;
        // 80% of the cell, capped at 13sp, so a short bar shrinks its letters instead of
        // overlapping them; 20 px cells give 16 px text unless 13sp is smaller.
        float textSize = Math.min(cellHeight * 0.8f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        paint.setTextSize(textSize);
        for (int i = 0; i < letters.length; i++) {
            if (i == choose) {
                paint.setColor(ActivityUtils.getThemeColor(getContext()));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(getResources().getColor(R.color.color_666666));
                paint.setTypeface(Typeface.DEFAULT);
            }
            // Centred horizontally using the measured width of this letter in the current
            // typeface.
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // The baseline sits in the middle of the cell, lowered by half the text height.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters the bar neither draws nor consumes touches; the event goes to the
        // default View handling.
        if (letters.length == 0) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        // Measured from the top padding so it lines up with onDraw's cells: y of 50 with a height
        // of 540 and 27 letters gives 2.5, truncated to 2, the letter C.
        float y = event.getY() - getPaddingTop();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The touched cell; positions above or below the letters are clamped to the first or last.
        int index = (int) (y / height * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (action) {
            // UP and CANCEL end the gesture; every other action, DOWN and MOVE included, takes the
            // default branch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (chooseTextView != null) {
                    chooseTextView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(getResources().getColor(R.color.color_19000000));
                // Only a change of cell notifies, so sliding within one letter calls the listener
                // once.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    if (chooseTextView != null) {
                        chooseTextView.setText(letters[index]);
                        chooseTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // True for every action while letters exist, so this view receives the whole gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
