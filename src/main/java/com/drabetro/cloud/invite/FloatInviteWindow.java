/*
 * A shared instance from getInstance keeps one floating invite button in the current activity's
 * window and moves it in response to events. setFloatEnabled(true) must come before attach, which
 * binds a main-looper Handler, posts the inflation and registers onUpdateUI on the default
 * EventBus. show, hide and the position updates all act on the floatView that attach created.
 * Sizes are read once per attach in initSizes and reused for every later position. A touch whose
 * finger moves no more than clickSlop between down and up opens InviteActivity. canShow only
 * reports whether both the tab and page flags are set.
 */
package com.drabetro.cloud.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.RippleLayout;
import com.drabetro.maoming.R;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

public class FloatInviteWindow implements OnClickListener, OnTouchListener {
    private static FloatInviteWindow instance;
    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FrameLayout floatView;
    private RippleLayout rippleLayout;
    private Handler handler;

    private int index = 0;
    /**
     * Gates attach, show and hide; while false they do nothing, so it must be set to true before
     * attach.
     */
    private boolean floatEnabled = false;

    private int viewWidth, viewHeight;
    private int savedHeight, savedWidth;
    private int screenWidth, halfScreenWidth;
    private int screenHeight, usableHeight, centerY;
    private int dimen44;
    private final float minScale = 0.5f;
    /**
     * Largest movement in raw pixels on each axis, between down and up, that still counts as a
     * tap.
     */
    private final float clickSlop = 6f;

    private float touchDownX, touchDownY;
    private float rawX, rawY;
    private float downRawX, downRawY;
    /**
     * Offset from the right and bottom screen edges; initSizes replaces the default of 20 with the
     * 10dp dimension.
     */
    private int margin = 20;

    /**
     * Both start true, and canShow returns true only while neither setFirstTab nor setFirstPage
     * has cleared them.
     */
    private boolean firstTab = true;
    private boolean firstPage = true;

    public boolean canShow() {
        return firstTab && firstPage;
    }

    public void setFloatEnabled(boolean isFloat) {
        this.floatEnabled = isFloat;
    }

    public static FloatInviteWindow getInstance() {
        if (instance == null) {
            instance = new FloatInviteWindow();
        }
        return instance;
    }

    private void initSizes() {
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);

        int height = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_48DP);
        margin = activity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP);
        // Height left after the 48dp bar, the navigation bar and the status bar. For example, a
        // 1920px screen with a 60px status bar, no navigation bar and 48dp = 144px gives 1920 -
        // 144 - 0 - 60 = 1716.
        usableHeight = screenHeight - height - getNavigationBarHeight() - getStatusBarHeight();
        dimen44 = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP);
        halfScreenWidth = screenWidth / 2;
        // Midpoint of the space left once both system bars and the 48dp and 44dp heights are
        // removed, shifted down by 44dp. With 44dp = 132px and the figures above, this gives (1920
        // - 60 - 0 - 144 - 132) / 2 + 132 = 924.
        centerY = (screenHeight - getStatusBarHeight() - getNavigationBarHeight()
                - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_48DP)
                - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP))
                / 2 + activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP);
    }

    public void attach(Activity mActivity) {
        if (floatEnabled) {
            this.activity = mActivity;
            // The handler runs on the activity's main looper, so addFloatView and the later
            // visibility changes run on the UI thread whichever thread calls in.
            this.handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addFloatView();
                }
            });
            //EventBus
            if (!EventBus.getDefault().isRegistered(this)) {
                // Registers onUpdateUI by name for EBAudioVoiceVisiEntity events; the isRegistered
                // check stops repeated attach calls from registering the instance twice.
                EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
            }
        }
    }

    /**
     * Status 1 puts the button back at its resting height, 2 raises it by 72dp, and any other
     * status is ignored; nothing happens while the view is absent or gone.
     */
    public void onUpdateUI(EBAudioVoiceVisiEntity data) {
        if (floatView == null || floatView.getVisibility() == View.GONE)
            return;
        switch (data.status) {
            case 1:
                updatePosition(false);
                break;
            case 2:
                updatePosition(true);
                break;
            default:
                break;
        }
    }

    public void show() {
        // Before attach the handler is null, so show and hide do nothing until then; the work is
        // posted so it runs on the main looper.
        if (floatEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setViewVisible();
                }
            });
        }
    }

    public void hide() {
        if (floatEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setViewGone();
                }
            });
        }
    }

    private void addFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = activity.getWindowManager();
        initSizes();
        layoutParams.type = 2;
        layoutParams.format = -3;
        layoutParams.flags = 8;
        // With bottom-right gravity, the x and y set below are distances from the right and bottom
        // edges, not from the top-left.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.float_invite_layout, null);
        windowManager.addView(floatView, layoutParams);
        // Measured with unspecified specs right after addView so that its natural size is known at
        // once, because the starting y depends on the view's height.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        floatView.setOnTouchListener(this);
        rippleLayout = (RippleLayout)floatView.findViewById(R.id.invite_ripple_layout);

        viewHeight = floatView.getMeasuredHeight();
        viewWidth = floatView.getMeasuredWidth();
        savedHeight = viewHeight;
        savedWidth = viewWidth;

        // screenHeight - usableHeight is the 48dp bar plus both system bars. For example, 204px
        // with a 180px view and a 30px margin gives 204 - 90 + 30 = 144px above the bottom edge.
        layoutParams.y = screenHeight - usableHeight - viewHeight / 2 + margin;
        layoutParams.x = margin;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * 更新FloatView位置
     * isMoveUp: true:上移 false:默认位置
     */
    private void updatePosition(boolean isMoveUp) {
        // The raised position is the resting y plus 72dp; both use the viewHeight measured in
        // addFloatView.
        if (isMoveUp) {
            layoutParams.y = screenHeight - usableHeight - viewHeight / 2 + margin +
                    activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_72DP);
        } else {
            layoutParams.y = screenHeight - usableHeight - viewHeight / 2 + margin;
        }
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void removeView() {
        if (floatView != null) {
            // Removes the view synchronously and clears floatView, so later show, hide and
            // onUpdateUI calls do nothing until the next attach.
            windowManager.removeViewImmediate(floatView);
            floatView = null;
        }
    }

    private void setViewGone() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    private void setViewVisible() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    private void startInviteActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        startInviteActivity(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The status bar height is subtracted from both the down y and the current y, so it
        // cancels out in the tap test.
        rawX = event.getRawX();
        rawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_UP:
                // Tap test on raw screen coordinates: a down at (500, 800) and an up at (504, 803)
                // opens InviteActivity, while an up at (510, 800) exceeds the 6px slop and does
                // not.
                if (Math.abs(downRawX - rawX) <= clickSlop && Math.abs(downRawY - rawY) <= clickSlop) {
                    startInviteActivity(activity);
                }
                break;
        }
        // Returning false leaves the event unconsumed by this listener, so the view's own handling
        // still applies.
        return false;
    }

    /**
     * Zero means not yet read; a failed lookup leaves it at zero, so the next call tries again.
     */
    private int statusBarHeight = 0;

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection and
                // converts it to pixels with the activity's resources; any exception is only
                // logged.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * no hardware key
     */
    @SuppressLint("NewApi")
    public static boolean hasNoHardwareKeys(Context activity) {
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // True only when the device reports neither a permanent menu key nor a back key.
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * get NavigationBar height
     */
    public int getNavigationBarHeight() {
        // A device with a hardware menu or back key is treated as having no navigation bar and
        // gets 0; otherwise the framework's navigation_bar_height dimension is read.
        if (!hasNoHardwareKeys(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public void setFirstTab(boolean isFirstTab) {
        firstTab = isFirstTab;
    }

    public void setFirstPage(boolean isFirstPage) {
        firstPage = isFirstPage;
    }
}
