/*
 * Draws a round progress indicator: a filled background disk, a centred label, and an arc or wedge
 * whose angle is progress out of max of a full turn. Colours, sizes, max, the label switch and the
 * style are read once from layout attributes in the constructor, with resource and colour
 * defaults. setProgress, setText and setTextAndLabel call postInvalidate, so they can be called
 * off the UI thread. The colour and size setters only store values, which appear at the next
 * redraw.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.maoming.R;

/**
 * 自定义带数字的圆形进度条
 */

public class RoundProgressBar extends View {

    // 空心风格
    private static final int STROKE = 0;
    // 实心风格
    private static final int FILL = 1;

    // 画笔
    private Paint paint;
    // 圆环的颜色
    private int circleColor;
    // 圆环进度的颜色
    private int circleProgressColor;
    // 中间进度百分比的字符串的颜色
    private int textColor;
    // 中间进度百分比的字符串的字体
    private float textSize;
    // 圆环的宽度
    private float roundWidth;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    // 是否显示中间的进度
    private boolean showPercent;
    // 进度的风格，实心或者空心
    private int style;

    /**
     * Number drawn in the centre; it is used instead of displayText only when showPercent is set,
     * the number is nonzero and style is STROKE.
     */
    private int textNumber;
    /**
     * Label drawn in the centre whenever textNumber is not shown.
     */
    private String displayText;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progress = 100;
        displayText = "";
        paint = new Paint();
        // Attributes are read by position in the RoundProgressBar styleable array, so the indices
        // 0 to 7 below must follow the order of that declaration.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        circleColor = mTypedArray.getColor(0, context.getResources().getColor(com.drabetro.maoming.R.color.color_50000000));
        circleProgressColor = mTypedArray.getColor(1, Color.WHITE);
        textColor = mTypedArray.getColor(3, Color.WHITE);
        textSize = mTypedArray.getDimension(4, context.getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_12DP));
        roundWidth = mTypedArray.getDimension(2, context.getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_2DP));
        // Without the attribute, max becomes the truncated pixel size of DIMEN_50DP, which differs
        // between screen densities.
        max = mTypedArray.getInteger(5, (int) context.getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_50DP));
        showPercent = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(7, 0);
        mTypedArray.recycle();
    }

    /**
     * Paints in three passes with one shared Paint: background disk, centre text, then the
     * progress arc, so the arc lands on top of the text. Each pass sets the paint state it needs.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // 画最里面的圆
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Only the width is used, so the view is treated as square; e.g. width 100 and roundWidth
        // 4 give centre 50 and radius 48.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(circleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
        paint.setStrokeWidth(0);

        // 画中间的文字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        int percent = textNumber;
        float textWidth = paint.measureText(percent + "");

        if (showPercent && percent != 0 && style == STROKE) {
            // The baseline is radius plus half the text size: with radius 48 and textSize 24 it
            // sits at 60, so the glyphs straddle the centre at 50.
            canvas.drawText(percent + "", centre - textWidth / 2, radius + textSize / 2, paint);
        } else {
            textWidth = paint.measureText(displayText);
            canvas.drawText(displayText, centre - textWidth / 2, radius + textSize / 2, paint);
        }

        // 画圆弧 ，画圆环的进度
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(circleProgressColor); // 设置进度的颜色
        // The arc's bounds are the disk inset by DIMEN_2DP on every side, which keeps the progress
        // inside the background edge.
        RectF oval = new RectF(centre - radius + getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_2DP), centre - radius + getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_2DP), centre + radius - getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_2DP), centre + radius - getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_2DP));
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // Sweep uses integer maths and runs clockwise from 0 degrees (the 3 o'clock
                // position): progress 25 of max 100 gives 9000 / 100 = 90 degrees, and progress 1
                // of max 7 truncates to 51.
                canvas.drawArc(oval, 0, progress * 360 / max, false, paint); // 根据进度画圆弧
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true draws a pie wedge; zero progress skips drawing altogether.
                if (progress != 0) canvas.drawArc(oval, 0, progress * 360 / max, true, paint); // 根据进度画圆弧
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Refusing zero and below also keeps the division in onDraw from dividing by zero. The
        // current progress is neither clamped nor redrawn here.
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {

        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, e.g. max 100 and setProgress(150) store 100.
        if (progress > max) {
            progress = max;
        }

        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {

        return circleColor;
    }

    public void setCricleColor(int circleColor) {

        this.circleColor = circleColor;
    }

    public int getCricleProgressColor() {

        return circleProgressColor;
    }

    public void setCricleProgressColor(int circleProgressColor) {

        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor() {

        return textColor;
    }

    public void setTextColor(int textColor) {

        this.textColor = textColor;
    }

    public int getText() {
        return textNumber;
    }

    public void setText(int text) {
        textNumber = text;
        postInvalidate();
    }

    public void setTextAndLabel(int text, String label) {
        textNumber = text;
        displayText = label;
        postInvalidate();
    }

    public float getTextSize() {

        return textSize;
    }

    public void setTextSize(float textSize) {

        this.textSize = textSize;
    }

    public float getRoundWidth() {

        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {

        this.roundWidth = roundWidth;
    }

    /**
     * Passes the value straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setVisiable(int type) {
        this.setVisibility(type);
    }
}
