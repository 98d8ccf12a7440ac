package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cover laid over an image: it paints the cover colour only outside a rounded rectangle the size
 * of the view, so the image beneath shows with rounded corners.
 */
public class CircularCoverView extends View {

    private int coverColor = Color.WHITE;
    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CircularCoverView(Context context) {
        super(context);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
        invalidate();
    }

    /**
     * Corner radii in pixels, in the order left-top, right-top, left-bottom, right-bottom.
     */
    public void setRadius(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        this.leftTopRadius = leftTop;
        this.rightTopRadius = rightTop;
        this.leftBottomRadius = leftBottom;
        this.rightBottomRadius = rightBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        rect.set(0, 0, width, height);
        float[] radii = {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
        // The whole rect and the rounded rect together, filled even-odd, leave only the corners.
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        paint.setColor(coverColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }
}
