package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.drabetro.cloud.adapters.ServiceManagerAdapter;

/**
 * Grid of the services the user has added. It shows all its rows inside the scrolling page. A long
 * press on a service picks it up and puts the adapter in edit mode; dropping it on another cell
 * moves it there. The first recommendSize cells hold the recommended services, which stay in
 * place: they can neither be picked up nor be dropped on.
 */
public class PersonalServiceView extends GridView {

    private int recommendSize;
    private int dragPosition = INVALID_POSITION;
    private View dragView;

    public PersonalServiceView(Context context) {
        super(context);
        init();
    }

    public PersonalServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setRecommendSize(int recommendSize) {
        this.recommendSize = recommendSize;
    }

    private ServiceManagerAdapter getServiceAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof ServiceManagerAdapter ? (ServiceManagerAdapter) adapter : null;
    }

    private boolean startDrag(View view, int position) {
        ServiceManagerAdapter adapter = getServiceAdapter();
        if (adapter == null || position < recommendSize) {
            return false;
        }
        adapter.dispatchEditMode(true);
        dragPosition = position;
        dragView = view;
        dragView.setAlpha(0.5f);
        // The grid keeps the gesture while a service is carried.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                ServiceManagerAdapter adapter = getServiceAdapter();
                if (adapter != null && target != INVALID_POSITION && target >= recommendSize
                        && target != dragPosition) {
                    adapter.moveItem(dragPosition, target);
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragPosition = INVALID_POSITION;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
