/*
 * Draws a horizontal font-size slider: a line with evenly spaced ticks, a label above each tick,
 * and a round thumb the user drags that snaps to the nearest tick. onSizeChanged builds the
 * TickBar and Thumb from the current size and onDraw paints both. Detaching releases them, and
 * reattaching at a known width rebuilds them. A touch goes through press (only within the thumb's
 * touch square), move (only between the bar ends) and release. Release picks the nearest tick,
 * updates currentIndex, notifies the listener if the index changed, and slides the thumb to the
 * tick over 80 ms.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drabetro.maoming.R;

/**
 * Font slider bar.
 */
public class FontSliderBar extends View {

	public FontSliderBar(Context context) {
		super(context);
		initResources(context);
	}

	public FontSliderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public FontSliderBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	/*
	 * Appearance parameters.
	 */

	private int tickCount = 3;
	/**
	 * Full height of each tick mark, centered on the bar line.
	 */
	private float tickHeight = 24;
	private float barWidth = 3;
	private int barColor = 0xFFCCCCCC;
	/**
	 * Thumb outer radius. It also sets the bar's side insets and the line's distance from the
	 * bottom edge.
	 */
	private float thumbRadius = 20;
	private int thumbColorNormal = 0xFF33B5E5;
	private int thumbColorPressed = 0xFF33B5E5;
	private float innerRadius = 10;
	private int innerColor = 0xFFFFFFFF;
	private String[] labels;
	/**
	 * Raw pixels passed to Paint.setTextSize; also used to compute the minimum height.
	 */
	private int textSize = 16;
	private int textColor = 0xFFCCCCCC;
	private int selectTextColor = 0xFFCCCCCC;
	/**
	 * Gap between the tick tops and the label baselines; also part of getMinHeight.
	 */
	private int textPadding = 20;
	
	/**
	 * Static, so every instance uses the value read by the most recently initialized one. It moves
	 * the first and last ticks inward.
	 */
	private static int edgePadding;

	/**
	 * Used only when the parent gives an UNSPECIFIED width spec.
	 */
	private int defaultWidth = 500;

	private void initResources(Context context) {
		// Four labels. drawTicks draws a label only for an existing tick, so with tickCount 3 only
		// the first three appear.
		labels = new String[]{context.getString(R.string.little), context.getString(R.string.middle), context.getString(R.string.big), context.getString(R.string.huge)};
		edgePadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		// AT_MOST and EXACTLY both take the full offered width.
		if (measureWidthMode == MeasureSpec.AT_MOST) {
			width = measureWidth;
		} else if (measureWidthMode == MeasureSpec.EXACTLY) {
			width = measureWidth;
		} else {
			width = defaultWidth;
		}

		// Under AT_MOST the content height is capped by the limit; under UNSPECIFIED the content
		// height is used as is.
		if (measureHeightMode == MeasureSpec.AT_MOST) {
			height = Math.min(getMinHeight(), measureHeight);
		} else if (measureHeightMode == MeasureSpec.EXACTLY) {
			height = measureHeight;
		} else {
			height = getMinHeight();
		}

		setMeasuredDimension(width, height);
	}

	private int getMinHeight() {
		float fontHeight = getFontHeight();
		// Leaves room for the label line, the padding below it and the thumb's full diameter; with
		// the defaults that is 20 + font height + 40.
		return (int) (textPadding + fontHeight + 2 * thumbRadius);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Both are rebuilt from the new size. The thumb is placed from currentIndex, so a resize
		// keeps the selection.
		initTickBar();
		initThumb();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		tickBar.draw(canvas);
		thumb.draw(canvas);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Cancelling leaves the thumb wherever the animation had reached.
		if (visibility != VISIBLE) {
			cancelAnimation();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rebuild what detach released when the view comes back at a size it already had.
		if (tickBar == null && getWidth() > 0) {
			initTickBar();
			initThumb();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Release resources when the view is detached.
		releaseResources();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches are ignored while the view is disabled or a snap animation is running.
		if (!isEnabled() || isAnimating()) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returns true even when the touch misses the thumb, so the view keeps receiving the
			// rest of the gesture.
			return onThumbPress(e.getX(), e.getY());
		case MotionEvent.ACTION_MOVE:
			// Stops a scrolling parent from taking over the drag; this is cleared again on up or
			// cancel.
			getParent().requestDisallowInterceptTouchEvent(true);
			return onThumbMove(e.getX());
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			return onThumbRelease(e.getX(), e.getY());
		}
		return true;
	}
	
	/*
	 * Public methods.
	 */

	/**
	 * Returns the index of the currently selected tick.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Index change listener.
	 */
	public interface OnIndexChangeListener {
		void onIndexChanged(FontSliderBar bar, int index);
	}

	private OnIndexChangeListener indexChangeListener;

	/*
	 * Private properties.
	 */

	private TickBar tickBar;
	private Thumb thumb;
	/**
	 * Index of the selected tick, from 0 to tickCount - 1; starts at the first tick.
	 */
	private int currentIndex = 0;
	/**
	 * When false, release moves the thumb straight to its tick without animating.
	 */
	private boolean animated = true;
	private ValueAnimator animator;

	private void initTickBar() {
		tickBar = new TickBar(getXCoordinate(), getYCoordinate(), getBarLength(), tickCount, tickHeight, barWidth,
				barColor, textColor, selectTextColor,textSize,textPadding,labels);
		// Keeps the highlighted label in step with currentIndex after a rebuild.
		tickBar.setSelectedIndex(currentIndex);
	}

	private void initThumb() {
		// Uses the same spacing as the tick bar, then the same edge shift as the drawn ticks, so
		// the thumb sits on a visible tick. Example: width 500 and radius 20 give a length of 460
		// and spacing of 230, so index 1 sits at 250.
		float thumbX = getBarLength() / (tickCount - 1) * currentIndex + getXCoordinate();
		thumbX = adjustForEdge(thumbX, currentIndex, tickCount);
		thumb = new Thumb(thumbX, getYCoordinate(), thumbColorNormal, thumbColorPressed, thumbRadius, innerRadius,
				innerColor);
	}

	private float getXCoordinate() {
		return thumbRadius;
	}

	private float getYCoordinate() {
		// The bar line sits one thumb radius above the bottom so the thumb circle fits; the labels
		// go above it.
		return getHeight() - thumbRadius;
	}

	private float getFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.measureText(getContext().getString(R.string.big));
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height comes from the font metrics at textSize.
		return fm.descent - fm.ascent;
	}

	private float getBarLength() {
		// The bar spans the width minus one thumb radius on each side.
		return getWidth() - 2 * getXCoordinate();
	}

	private boolean onThumbPress(float touchX, float touchY) {
		// A second press is ignored while the thumb is already pressed.
		final boolean pressThumb = !thumb.isPressed() && thumb.contains(touchX, touchY);
		if (pressThumb) {
			pressThumb(thumb);
		}

		return true;
	}

	private boolean onThumbMove(float touchX) {
		boolean thumbPressed = thumb.isPressed();
		if (thumbPressed) {
			moveThumb(thumb, touchX);
		}
		return true;
	}

	private boolean onThumbRelease(float touchX, float touchY) {
		boolean thumbPressed = thumb.isPressed();
		if (thumbPressed) {
			releaseThumb(thumb);
		}
		return true;
	}

	private void pressThumb(Thumb thumb) {
		thumb.press();
		invalidate();
	}

	private void releaseThumb(Thumb thumb) {
		// The index comes from the raw thumb x, and the listener fires only when it changes.
		// Example: with spacing 230 starting at 20, a release at x=140 gives (140 - 20 + 115) /
		// 230 = 1.
		int tempIndex = tickBar.getNearestIndex(thumb);
		if (tempIndex != currentIndex) {
			currentIndex = tempIndex;
			tickBar.setSelectedIndex(currentIndex);
			if (indexChangeListener != null) {
				indexChangeListener.onIndexChanged(this, currentIndex);
			}
		}
		float start = thumb.getX();
		// The target is the snapped, edge-adjusted tick x.
		float end = tickBar.getThumbTickValue(thumb);

		if (animated) {
			animateThumb(thumb, start, end);
		} else {
			thumb.setX(end);
			invalidate();
		}
		// Pressed is cleared last, so the next draw uses the normal color, including during the
		// animation.
		thumb.release();
	}

	private void animateThumb(final Thumb thumb, float start, float end) {
		// Any earlier snap is stopped first so two animators never move the thumb at once.
		cancelAnimation();
		animator = ValueAnimator.ofFloat(start, end);
		animator.setDuration(80);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float number = (Float) animation.getAnimatedValue();
				thumb.setX(number);
				invalidate();
			}
		});
		animator.start();
	}

	private boolean isAnimating() {
		return animator != null && animator.isRunning();
	}

	private void releaseResources() {
		cancelAnimation();
		if (tickBar != null) {
			tickBar.release();
			tickBar = null;
		}
		if (thumb != null) {
			thumb.releasePaints();
			thumb = null;
		}
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	private void moveThumb(Thumb thumb, float x) {
		// Outside the bar the thumb is not clamped; it stays at the last x it had inside the bar.
		if ((x < tickBar.getStartX()) || (x > tickBar.getEndX())) {
			// No need to update.
		} else {
			thumb.setX(x);
			invalidate();
		}
	}

	/**
	 * Moves only the first and last positions inward by edgePadding. Example: ticks at 20, 250 and
	 * 480 with a padding of 30 become 50, 250 and 450.
	 */
	private static float adjustForEdge(float x, int stickIndex, int stickCount) {
		if (stickIndex == 0) {
			x += edgePadding;
		} else if (stickIndex == stickCount - 1) {
			x -= edgePadding;
		}
		return x;
	}

	/*
	 * Tick bar.
	 */
	private static class TickBar {
		public TickBar(float x, float y, float length, int tickCount, float tickHeight, float barWidth, int barColor,
				int textColor, int selectTextColor,int textSize, int textPadding, String[] labels) {
			startX = x;
			endX = x + length;
			lineY = y;
			this.textOffset = textPadding;
			segmentCount = tickCount - 1;
			// Even spacing; tickCount must be at least 2 for the spacing to be finite.
			segmentWidth = length / segmentCount;
			this.tickHeight = tickHeight;
			// Each tick extends half its height above and below the line.
			tickTop = lineY - this.tickHeight / 2;
			tickBottom = lineY + this.tickHeight / 2;
			linePaint = new Paint();
			linePaint.setColor(barColor);
			linePaint.setStrokeWidth(barWidth);
			linePaint.setAntiAlias(true);
			
			this.textColor = textColor;
			this.selectTextColor = selectTextColor;
			textPaint = new Paint();
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);
			
			this.labels = labels;
		}

		private final float startX;
		private final float endX;
		private final float lineY;
		private final float textOffset;
		private final float tickHeight;
		private final float tickTop;
		private final float tickBottom;
		private final int segmentCount;
		private final float segmentWidth;
		private Paint linePaint;
		private Paint textPaint;
		private final String[] labels;
		private final int textColor;
		private final int selectTextColor;
		

		private int selectedIndex;

		public void draw(Canvas canvas) {
			drawLine(canvas);
			drawTicks(canvas);
		}

		public float getStartX() {
			return startX;
		}

		public float getEndX() {
			return endX;
		}

		public void setSelectedIndex(int stickIndex) {
			selectedIndex = stickIndex;
		}

		public float getThumbTickValue(Thumb thumb) {
			int index = getNearestIndex(thumb);
			float value = startX + index * segmentWidth;
			// Applies the same edge shift as drawTicks so the thumb lands on the drawn tick.
			value = adjustForEdge(value, index, segmentCount + 1);
			return value;
		}

		public int getNearestIndex(Thumb thumb) {
			float thumbX = thumb.getX();
			return getIndexForX(thumbX);
		}

		public int getIndexForX(float thumbX) {
			// Adding half a segment before truncating rounds x to the nearest tick; x equal to
			// endX gives the last index.
			return (int) ((thumbX - startX + segmentWidth / 2) / segmentWidth);
		}

		private void drawLine(Canvas canvas) {
			canvas.drawLine(startX, lineY, endX, lineY, linePaint);
		}

		private void drawTicks(Canvas canvas) {
			for (int i = 0; i <= segmentCount; i++) {
				float x = i * segmentWidth + startX;
				x = adjustForEdge(x, i, segmentCount + 1);
				canvas.drawLine(x, tickTop, x, tickBottom, linePaint);
				String text = "";
				if(i<labels.length){
					text = labels[i];
				}
				
				// The selected tick's label uses selectTextColor and every other label uses
				// textColor.
				textPaint.setColor(selectedIndex==i?selectTextColor:textColor);
				if(!TextUtils.isEmpty(text)){
					// Each label is centered on its tick, with its baseline textOffset above the
					// tick top.
					canvas.drawText(text, x-measureText(text)/2.0f, tickTop-textOffset, textPaint);
				}
			}
		}
		
		float measureText(String text){
			return textPaint.measureText(text);
		}

		/**
		 * Drops both paint references; the owning view discards this bar right after calling this.
		 */
		public void release() {
			if (linePaint != null) {
				linePaint = null;
			}
			if(textPaint!=null){
				textPaint=null;
			}
		}
	}

	/*
	 * Slider thumb.
	 */

	private static class Thumb {
		public Thumb(float x, float y, int colorNormal, int colorPressed, float radius, float innerRadius, int innerColor) {
			this.radius = radius;
			this.colorNormal = colorNormal;
			this.colorPressed = colorPressed;
			this.innerRadius=innerRadius;
			this.innerColor=innerColor;
			this.innerPaint = new Paint();
			innerPaint.setColor(innerColor);
			innerPaint.setAntiAlias(true);
			this.normalPaint = new Paint();
			normalPaint.setColor(colorNormal);
			normalPaint.setAntiAlias(true);
			this.pressedPaint = new Paint();
			pressedPaint.setColor(colorPressed);
			pressedPaint.setAntiAlias(true);
			// The touch area is a square with a half-width of at least 50 px; a radius of 20 gives
			// 50.
			this.touchRange = (int) Math.max(50, radius);
		
			this.centerX = x;
			this.centerY = y;
		}

		private float centerX;
		private final float centerY;
		private final float touchRange;
		private float radius;
		private int colorNormal;
		private int colorPressed;
		private float innerRadius;
		private float innerColor;
		private boolean pressed;
		private Paint normalPaint;
		private Paint pressedPaint;
		private Paint innerPaint;

		public void setX(float x) {
			centerX = x;
		}

		public float getX() {
			return centerX;
		}

		public boolean isPressed() {
			return pressed;
		}

		public void press() {
			pressed = true;
		}

		public void release() {
			pressed = false;
		}

		public boolean contains(float x, float y) {
			// Square hit test rather than a circle.
			return Math.abs(x - centerX) <= touchRange && Math.abs(y - centerY) <= touchRange;
		}

		public void draw(Canvas canvas) {
			// The outer circle's color follows the pressed state; the inner dot is drawn on top
			// every time.
			if (pressed) {
				canvas.drawCircle(centerX, centerY, radius, pressedPaint);
			} else {
				canvas.drawCircle(centerX, centerY, radius, normalPaint);
			}
			canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
		}

		public void releasePaints() {
			if (normalPaint != null) {
				normalPaint = null;
			}
			if (pressedPaint != null) {
				pressedPaint = null;
			}
			if(innerPaint!=null){
				innerPaint=null;
			}
		}
	}
}
