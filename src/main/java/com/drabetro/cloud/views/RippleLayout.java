package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Layout that draws rings spreading out from its centre behind its children, like ripples on
 * water, to draw the eye to the button it holds. startRipple starts the endless animation; it
 * stops when the layout leaves the window.
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleLayout(Context context) {
        super(context);
        init();
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Calling it again while it runs changes nothing.
     */
    public void startRipple() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        paint.setColor(ActivityUtils.getThemeColor(getContext()));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // The rings are spaced evenly over one cycle. Each grows from a third of the radius to
        // the full radius and fades out as it grows.
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            float fraction = (progress + i / (float) RIPPLE_COUNT) % 1f;
            float radius = maxRadius / 3f + maxRadius * 2f / 3f * fraction;
            paint.setAlpha((int) (0x66 * (1f - fraction)));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
