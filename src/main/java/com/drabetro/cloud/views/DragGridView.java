/*
 * Lets the user long-press an item of this grid and drag it to a new slot. Each ACTION_DOWN
 * records the touch point and installs a long-click listener. The long click hides the pressed
 * item and shows a bitmap copy of it in a floating window added through WindowManager. While the
 * finger moves, onTouchEvent keeps that copy under the finger and animateItemShift slides the
 * items between the old and new slot by one cell each. When the animation of the item at the
 * target slot ends, the adapter's moveChannel reorders the data. On up or cancel the floating copy
 * is removed and the adapter is reset. dragPosition, startPosition, targetPosition, isAnimating
 * and animationTag carry the drag from one event to the next.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ChannelDragAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DataTools;

public class DragGridView extends GridView {

	
	protected Vibrator vibrator;

	protected View dragImageView = null;

	protected ViewGroup dragItemView = null;

	protected WindowManager windowManager = null;

	protected WindowManager.LayoutParams dragLayoutParams = null;
	
	
	public int dragPosition;
	
	protected int targetPosition;
	
	protected int startPosition;
	
	protected int dragItemHeight;
	
	protected int dragItemWidth;

	protected int rawOffsetX;
	protected int rawOffsetY;

	protected int dragOffsetX;
	
	protected int dragOffsetY;
	
	protected int itemCount;
	
	protected int columnRemainder;
	
	protected int rowCount;

	protected int animIndex;
	
	public int downX,downY,startX,startY;

	protected boolean touchHandled;
	
	/**
	 * Used for the row arithmetic in the long-click handler and animateItemShift, though the wrap
	 * tests in animateItemShift use a literal 4.
	 */
	protected int numColumns = 4 ;
	
	protected String animationTag;

	protected boolean isAnimating = false;
	
	/**
	 * The floating copy is drawn this much larger than the snapshot, e.g. a 100x50 bitmap becomes
	 * a 120x60 window.
	 */
	protected double scaleFactor = 1.2;
	
	protected int horizontalSpacing = 15 ;
	
	protected int verticalSpacing = 15 ;
	
	protected boolean firstDrag = true ;

	public DragGridView(Context context) {
		super(context);
		initView(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void initView(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Converts horizontalSpacing from dp to pixels, while verticalSpacing keeps its raw value
		// of 15.
		horizontalSpacing = DataTools.dip2px(context, horizontalSpacing);
	}
 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			this.downX=(int) ev.getX();
			this.downY=(int) ev.getY();
			this.startX = (int)ev.getX();
			this.startY = (int)ev.getY();
			// The listener is rebuilt on every down so that its closure reads this gesture's event
			// for the grab coordinates.
			setOnItemClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling runs only after a long click has created the floating copy, and otherwise
		// the grid behaves normally.
		if(dragImageView != null && dragPosition != INVALID_POSITION){
			int x = (int)ev.getX();
			int y = (int)ev.getY();
			switch(ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.downX=(int) ev.getX();
					this.startX = (int)ev.getX();
					this.downY=(int) ev.getY();
					this.startY = (int)ev.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					removeDragView();
					resetDragState(x, y);
					// Lifts the intercept block set when the drag started, so the parent can
					// scroll again.
					requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					updateDragView(x, y, (int)ev.getRawX(), (int)ev.getRawY());
					// Skips shifting while an earlier shift is still animating, so two shifts
					// never overlap.
					if(!isAnimating)animateItemShift(x, y);
					int targetPosition = pointToPosition(x, y);
					if(targetPosition != INVALID_POSITION){
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	protected void updateDragView(int x, int y, int rawx, int rawy) {
		if(dragImageView != null){
			dragLayoutParams.alpha = 0.6f;
			// Subtracting the grab offset keeps the point of the item that was touched under the
			// finger, in screen coordinates.
			dragLayoutParams.x = rawx - dragOffsetX;
			dragLayoutParams.y = rawy - dragOffsetY;
			windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		}
	}

	/**
	 * Ends a drag by putting the adapter back into show-only edit display and clearing its edit
	 * state. firstDrag is set so that the next long press calls notifyEditState(true) again.
	 */
	protected void resetDragState(int x , int y) {
		this.targetPosition = pointToPosition(x, y);
		ChannelDragAdapter mDragAdapter = ((ChannelDragAdapter)getAdapter());
        	mDragAdapter.setShowOnly(true);
        	mDragAdapter.setEditMode(true);
            mDragAdapter.notifyDataSetChanged();
            ((ChannelDragAdapter) getAdapter()).notifyEditState(false);
            firstDrag = true ;
	}
	
	
	public void setOnItemClickListener(MotionEvent ev) {
		setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// A long press on the last item of the adapter is ignored.
				if((parent.getAdapter().getCount() - 1) != position){
					if(firstDrag){
						((ChannelDragAdapter)getAdapter())
						.notifyEditState(true);
						firstDrag = false ;
					}
	                ((ChannelDragAdapter)getAdapter())
	                        .setEditMode(true);
					int x = (int)ev.getX();
					int y = (int)ev.getY();
					startPosition = position ;
					dragPosition = position ;
					// Position 0 turns on edit mode but can't be dragged, and animateItemShift
					// likewise never shifts into slot 0.
					if(startPosition<=0)return false;
					ViewGroup dragViewGroup = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
					TextView dragTextView = (TextView) dragViewGroup.findViewById(R.id.text_item);
					ImageView dragDeleteIndicator = (ImageView)dragViewGroup.findViewById(R.id.deleteindicator);
					dragDeleteIndicator.setVisibility(View.INVISIBLE);
					dragTextView.setSelected(true);
					dragTextView.setEnabled(false);
					dragTextView.setBackgroundDrawable(ActivityUtils.createDragShape2(getContext()));
					dragItemHeight = dragViewGroup.getHeight();
					dragItemWidth  = dragViewGroup.getWidth();
					itemCount = getCount();
					// Rows are rounded up, e.g. 10 items over 4 columns give row 2 and remainder
					// 2, so rowCount becomes 3.
					int row = itemCount / numColumns ;
					columnRemainder = itemCount%numColumns;
					if(columnRemainder != 0){
						rowCount = row+1 ;
					}else{
						rowCount = row ;
					}
					if(dragPosition != AdapterView.INVALID_POSITION){
						// Offset of the touch inside the item, taken from the down point recorded
						// before the long click fired.
						dragOffsetX = startX - dragViewGroup.getLeft();
						dragOffsetY = startY - dragViewGroup.getTop();
						// Gap between the screen and view coordinates of the touch.
						rawOffsetX = (int) (ev.getRawX() - x);
						rawOffsetY = (int) (ev.getRawY() - y);
						dragItemView = dragViewGroup;
						// Rebuilds the drawing cache so the snapshot shows the selected, disabled,
						// drag-background look set just above.
						dragViewGroup.destroyDrawingCache();
						dragViewGroup.setDrawingCacheEnabled(true);
						Bitmap dragBitmap = Bitmap.createBitmap(dragViewGroup.getDrawingCache());
						
						vibrator.vibrate(50);
						showDragView(dragBitmap, (int)ev.getRawX(), (int)ev.getRawY());
						
						stopDragMode();
						// Hides the original item so that only the floating copy is seen during
						// the drag.
						dragViewGroup.setVisibility(View.INVISIBLE);
						isAnimating = false;
						// Stops the parent from stealing the move events that drive the drag.
						requestDisallowInterceptTouchEvent(true);
						return  true;
					}
				}
				return false;
			}
		});
	}

	public void showDragView(Bitmap bmp, int x, int y) {
		// Only one floating copy can exist, so any earlier copy is removed first.
		removeDragView();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = x - dragOffsetX;
		dragLayoutParams.y = y - dragOffsetY;
		dragLayoutParams.width = (int)(scaleFactor*bmp.getWidth());
		dragLayoutParams.height = (int)(scaleFactor*bmp.getHeight());

		// The window takes no focus or touches, so move and up events still reach this grid
		// underneath it.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;

		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bmp);
		// Looks up the window service by its literal name, which equals Context.WINDOW_SERVICE.
		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(imageView, dragLayoutParams);
		dragImageView = imageView;
	}


	protected void removeDragView() {
		if(dragImageView != null){
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit this large makes the grid measure the height of all its rows, so a
		// scrolling parent can hold it at full size.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	protected void stopDragMode() {
		((ChannelDragAdapter)getAdapter()).setShowOnly(false);
	}

	/**
	 * The targets are fractions of the view's own size, so 1.0 moves it by one item width or
	 * height. fillAfter keeps the item at its shifted place after the 300 ms run.
	 */
	public Animation createMoveAnimation(float toXValue, float toYValue) {
		
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toXValue,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toYValue);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(300);
		return mTranslateAnimation;
	}
	
	public void animateItemShift(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		if(tempPosition <= 0 || tempPosition == INVALID_POSITION)return;
		if(tempPosition != dragPosition)
		{
			targetPosition = tempPosition ;
			// Counts the shift from the slot where the dragged item now sits in the adapter.
			if(dragPosition != startPosition )dragPosition = startPosition ;
			int movecount , movecount_abs ;
			if(dragPosition != startPosition && dragPosition == targetPosition)
				movecount = 0 ;
			else
				movecount = targetPosition - dragPosition;
			if(movecount != 0)
			{
				movecount_abs = Math.abs(movecount);
				if (tempPosition != dragPosition) {
					ViewGroup moveView = (ViewGroup) getChildAt(dragPosition);
					moveView.setVisibility(View.INVISIBLE);
					float x_value,y_value;
					float to_x,to_y;
					// One cell step as a fraction of item size, e.g. width 150 with spacing 15
					// gives 1.1.
					x_value = ((float)horizontalSpacing/dragItemWidth) + 1;
					y_value = ((float)verticalSpacing/dragItemHeight) + 1;
					for (int i = 0; i < movecount_abs; i++) {
						// Forward drag, e.g. from 2 to 5: item 3 in the same row moves left, item
						// 4 (a first column) moves right three cells and up one row, and item 5
						// moves left.
						if(movecount > 0) {
							animIndex = dragPosition + i + 1;
							if( (dragPosition/numColumns) == (animIndex/numColumns) )
							{
								to_x = -x_value ;
								to_y = 0 ;
							}else if (animIndex%4 == 0) 
							{
								to_x = 3*x_value ;
								to_y = -y_value ; 
							}else
							{
								to_x = -x_value ;
								to_y = 0 ;
							}
						}else{
							// Backward drag, e.g. from 6 to 3: items 5 and 4 in the same row move
							// right, and item 3 (a last column) moves left three cells and down
							// one row.
							animIndex = dragPosition - i - 1 ;
							if( (dragPosition/numColumns) == (animIndex/numColumns) )
							{
								to_x = x_value;
								to_y = 0 ;
							}else if ((animIndex+1)%4 == 0) {
								to_x = -3*x_value ;
								to_y = y_value ;
							}else
							{
								to_x = x_value ;
								to_y = 0 ;
							}
						}
						ViewGroup moveViewGroup = (ViewGroup) getChildAt(animIndex);
						Animation moveAnimation = createMoveAnimation(to_x, to_y);
						moveViewGroup.startAnimation(moveAnimation);
						// Only the animation of the item at the target slot is tagged, so only its
						// end commits the move.
						if (animIndex == targetPosition) {
							animationTag = moveAnimation.toString() ;
						}
						moveAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								isAnimating = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Compares the default toString of the animation objects to pick
								// out the tagged animation. Its end moves the channel in the
								// adapter and makes the target slot the new start.
								if (animation.toString().equalsIgnoreCase(animationTag)) {
									ChannelDragAdapter mDragAdapter = ((ChannelDragAdapter) getAdapter());
									mDragAdapter.moveChannel(startPosition, targetPosition);								
									startPosition = targetPosition;
									dragPosition = targetPosition;
									isAnimating = false;
								}
							}
						});
					}
				}
			}
		}
	}
}
