/*
 * A DragGridView backed by a BrokeMenuAdapter that lets the user long-press a cell and drag it to
 * another slot. The long-press listener snapshots the cell into a floating bitmap and hides the
 * original; animateItemShift then slides every cell between the origin and the cell under the
 * finger by one slot. When the animation of the last moved cell ends, the adapter commits the move
 * and the origin becomes that slot. Position 0 can never be dragged or be a target, and the shift
 * arithmetic uses a fixed four columns for row wraps.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.broken.adapters.BrokeMenuAdapter;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.maoming.R;

public class BrokeDragGridView extends DragGridView {


    public BrokeDragGridView(Context context) {
        super(context);
        initView(context);
    }

    public BrokeDragGridView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        initView(context);
    }

    public BrokeDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    @Override
    protected void stopDragMode() {
        BrokeMenuAdapter adapter = (BrokeMenuAdapter) getAdapter();
        adapter.setEditMode(false);
    }

    @Override
    protected void resetDragState(int x, int y) {

        // Records the cell under the point as the target and turns the adapter's edit mode on,
        // refreshing it so the cells redraw.
        this.targetPosition = this.pointToPosition(x, y);

        final BrokeMenuAdapter mDragAdapter = (BrokeMenuAdapter) this.getAdapter();
        mDragAdapter.setEditMode(true);
        mDragAdapter.notifyDataSetChanged();
        this.firstDrag = true;
    }

    @Override
    public void animateItemShift(int x, final int y) {
        int dPosition = this.pointToPosition(x, y);
        // pointToPosition gives -1 off any cell; zero and below are rejected so the first cell
        // can't be a target, and hovering over the dragged slot does nothing.
        if (dPosition <= 0 || dPosition == -1 || dPosition == this.dragPosition) {
            return;
        }

        this.targetPosition = dPosition;
        // Shifts are always measured from the committed origin, not from an earlier hover.
        if (this.dragPosition != this.startPosition) {
            this.dragPosition = this.startPosition;
        }

        int movecount;
        if (this.dragPosition != this.startPosition && this.dragPosition == this.targetPosition) {
            movecount = 0;
        } else {
            // Signed slot count: positive when moving forward. With start 2 and target 5 this is
            // 3, so cells 3, 4 and 5 each move back one slot.
            movecount = this.targetPosition - this.dragPosition;
        }
        if (movecount == 0) {
            return;
        }
        int movecount_abs = Math.abs(movecount);

        if (dPosition == this.dragPosition) {
            return;
        }
        // Adapter positions are converted to child indices by subtracting the first visible
        // position.
        ViewGroup dragViewGroup = (ViewGroup) this.getChildAt(this.dragPosition - this.getFirstVisiblePosition());
        // 隐藏开始拖动的view
        dragViewGroup.setVisibility(View.INVISIBLE);

        // Offsets are in item sizes, so one slot step is one item plus the spacing; spacing 10 and
        // width 100 gives 1.1.
        float x_value = (float) this.horizontalSpacing / dragItemWidth + 1;
        float y_value = (float) this.verticalSpacing / dragItemHeight + 1;

        float to_x = 0;
        float to_y = 0;
        for (int i = 0; i < movecount_abs; i++) {
            int gap;

            if (movecount > 0) {
                animIndex = this.dragPosition + i + 1;

                // Non-zero when animIndex lies in a different row from the origin.
                gap = this.dragPosition / this.numColumns - animIndex / this.numColumns; // 判断是否需要移动换行

                if (gap == 0) {

                    to_x = -x_value;
                    to_y = (float) 0;

                } else {

                    // Moving forward, a cell that starts a row jumps up one row and three slots
                    // right to the previous row's end; others step one slot left. For 2 to 5 in
                    // four columns, 3 steps left, 4 wraps up to slot 3, 5 steps left.
                    if (animIndex % 4 == 0) {
                        to_x = 3 * x_value;
                        to_y = -y_value;
                    } else {
                        to_x = -x_value;
                        to_y = (float) 0;
                    }
                }
            } else {
                animIndex = this.dragPosition - i - 1;
                gap = this.dragPosition / this.numColumns - animIndex / this.numColumns; // 判断是否需要移动换行

                if (gap == 0) {
                    to_x = x_value;
                    to_y = (float) 0;
                } else {

                    // Moving backward, a cell in the last column drops one row and three slots
                    // left to the next row's start; others step one slot right.
                    if ((animIndex + 1) % 4 == 0) {
                        to_x = -3 * x_value;
                        to_y = y_value;
                    } else {
                        to_x = x_value;
                        to_y = (float) 0;
                    }
                }
            }
            final int index = animIndex;
            ViewGroup moveViewGroup = (ViewGroup) this.getChildAt(index - this.getFirstVisiblePosition());
            Animation moveAnimation = createMoveAnimation(to_x, to_y);
            moveViewGroup.startAnimation(moveAnimation);

            // 最后一个移动的view
            if (index == this.targetPosition) {
                // Only the target cell's animation is tagged, so the commit runs once, after the
                // last shifted cell finishes.
                this.animationTag = moveAnimation.toString();
            }
            moveAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Set on every start; only the tagged end clears it.
                    BrokeDragGridView.this.isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (animation.toString().equalsIgnoreCase(
                            BrokeDragGridView.this.animationTag)) {

                        BrokeMenuAdapter mDragAdapter = (BrokeMenuAdapter) BrokeDragGridView.this.getAdapter();

                        // Commits the move in the adapter, then makes the target the new origin so
                        // the next hover measures from there.
                        mDragAdapter.moveItem(BrokeDragGridView.this.startPosition, BrokeDragGridView.this.targetPosition);
                        //记录数据交换后的位置
                        startPosition = targetPosition;
                        dragPosition = targetPosition;
                        BrokeDragGridView.this.isAnimating = false;

                    }
                }
            });
        }
    }

    @Override
    public void setOnItemClickListener(final MotionEvent ev) {
        // Installs a long-press listener that reads ev's coordinates when the press fires, so ev
        // must be the touch that led to it.
        this.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // With long press disabled through setLongClickEnable, the press is consumed
                // without starting a drag.
                if (!touchHandled)
                    return true;
                // A position equal to the item count is refused.
                if (parent.getAdapter().getCount() == position)
                    return false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                startPosition = position;
                dragPosition = position;
                // The first cell is fixed and never drags.
                if (startPosition <= 0)
                    return false;


                ViewGroup dragViewGroup = (ViewGroup) BrokeDragGridView.this.getChildAt(dragPosition
                        - BrokeDragGridView.this.getFirstVisiblePosition());
                TextView dragTextView = (TextView) dragViewGroup
                        .findViewById(R.id.text_item);
                ImageView deleteImg = (ImageView) dragViewGroup
                        .findViewById(R.id.deleteindicator);
                // Styles the picked cell for dragging: delete badge hidden, text selected and
                // disabled, drag background applied.
                deleteImg.setVisibility(View.INVISIBLE);

                dragTextView.setSelected(true);
                dragTextView.setEnabled(false);
                dragTextView.setBackgroundDrawable(ActivityUtils.createDragShape2(getContext()));
                dragItemHeight = dragViewGroup.getHeight();
                dragItemWidth = dragViewGroup.getWidth();
                //记录总条数
                itemCount = getCount();
                //获取行数
                int row = itemCount / numColumns;
                //最后一行的条数
                columnRemainder = itemCount % numColumns;
                // Rounds the row count up for a partial last row: 10 items in 4 columns give 2
                // full rows, remainder 2, rowCount 3.
                if (columnRemainder != 0) {
                    rowCount = row + 1;
                } else {
                    rowCount = row;
                }

                if (dragPosition != AdapterView.INVALID_POSITION) {
                    // Touch offsets inside the cell and between raw and local coordinates, used to
                    // keep the floating image under the finger.
                    dragOffsetX = startX - dragViewGroup.getLeft();
                    dragOffsetY = startY - dragViewGroup.getTop();
                    rawOffsetX = (int) (ev.getRawX() - x);
                    rawOffsetY = (int) (ev.getRawY() - y);
                    dragItemView = dragViewGroup;
                    // ////////////////////create drag image/////////////

                    dragViewGroup.destroyDrawingCache();
                    // Rebuilding the drawing cache captures the cell's current look, and the copy
                    // stays valid after the cache is cleared.
                    dragViewGroup.setDrawingCacheEnabled(true);
                    Bitmap dragBitmap = Bitmap.createBitmap(
                            dragViewGroup.getDrawingCache());
                    vibrator.vibrate(50);

                    showDragView(dragBitmap, (int) ev.getRawX(), (int) ev.getRawY());
                    stopDragMode();

                    // The original cell is hidden so only the floating copy is visible during the
                    // drag.
                    dragViewGroup.setVisibility(View.INVISIBLE);

                    isAnimating = false;

                    // Keeps parent views from taking over the move events that follow.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }
        });

    }

    public void setLongClickEnable(boolean enable) {
        // false makes every later long press a consumed no-op.
        touchHandled = enable;
    }

}
