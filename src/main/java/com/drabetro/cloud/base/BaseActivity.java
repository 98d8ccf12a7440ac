package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate sets the window up, shows getLayoutId() and, once checkPerm()
 * allows it, runs the template steps initData, initView and afterViewInit (startNormalWork).
 * Touches on views that get this activity as their touch listener feed a gesture detector: a
 * mostly horizontal fling closes the screen. Permission requests made through checkPerms (or
 * any other request of this activity) end in the PermissionCallback with the denied list, empty
 * when everything was granted.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener {

    /** Request code of the permission requests made by checkPerms. */
    protected static final int PERMISSION_REQUEST_CODE = 100;

    /** Activities created and not yet destroyed, oldest first. */
    private static final List<Activity> runningActivities = new ArrayList<Activity>();

    protected Activity activity;
    protected ImageLoader imageLoader;
    private GestureDetector gestureDetector;
    private PermissionCallback permissionCallback;
    private Bundle savedInstanceState;

    /**
     * Told the result of a permission request: the permissions still denied, an empty list when
     * all of them were granted.
     */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        activity = this;
        runningActivities.add(this);
        setWindowFlag();
        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        gestureDetector = new GestureDetector(this, this);
        if (checkPerm()) {
            startNormalWork();
        }
    }

    @Override
    protected void onDestroy() {
        runningActivities.remove(this);
        super.onDestroy();
    }

    /** Layout shown by this screen. */
    protected abstract int getLayoutId();

    /** Reads the intent and prepares the data; runs before initView. */
    protected abstract void initData(Bundle savedInstanceState);

    /** Finds and sets up the views. */
    protected abstract void initView();

    /** Starts the work of the screen once its views exist. */
    protected abstract void afterViewInit();

    /** Window set-up made before the layout is shown. */
    protected void setWindowFlag() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Whether the screen may start right away. A screen that needs permissions first returns
     * false and calls startNormalWork itself once they are settled.
     */
    protected boolean checkPerm() {
        return true;
    }

    /** Runs the template steps of the screen; they stop once initData has finished it. */
    protected void startNormalWork() {
        initData(savedInstanceState);
        if (isFinishing()) return;
        initView();
        afterViewInit();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch is only watched, never consumed, so the view under it still scrolls.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling closes the screen when it is faster across than up or down and its horizontal
        // distance beats the vertical one by more than 200 px.
        if (e1 == null || e2 == null) {
            return false;
        }
        int dx = (int) (e2.getX() - e1.getX());
        int dy = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(dx) - Math.abs(dy) > 200) {
            finishActi(this, 1);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A screen that already closed itself on this key is not closed a second time.
            if (!isFinishing()) {
                finishActi(this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the activity with the closing animation of the given type; -1 closes it without one.
     */
    protected void finishActi(Activity acti, int animation) {
        acti.finish();
        if (animation != -1) {
            AnimationUtil.setActivityAnimation(acti, animation);
        }
    }

    /** Closes every screen of the app. */
    protected void finishAllActi() {
        for (Activity running : new ArrayList<Activity>(runningActivities)) {
            if (!running.isFinishing()) {
                running.finish();
            }
        }
    }

    /** Whether an activity of the given class name is created and not yet destroyed. */
    static boolean isRunning(String className) {
        for (Activity running : runningActivities) {
            if (running.getClass().getName().equals(className) && !running.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    protected void startActi(Class<?> cls) {
        startActi(null, cls);
    }

    protected void startActi(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    public void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    public void showToast(String text) {
        ToastUtils.show(this, text);
    }

    /** Hides the soft keyboard of the focused view. */
    protected void closeKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /** Cancels a request made through CTMediaCloudRequest, if there is one. */
    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    protected void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * True when all the permissions are granted. Otherwise the denied ones are requested and the
     * answer goes to the PermissionCallback.
     */
    protected boolean checkPerms(String[] perms) {
        List<String> denied = new ArrayList<String>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * The permissions that are not granted and may still be asked for: on the first request all
     * of them, later only those the system still shows a request for.
     */
    protected List<String> getDeniedPerms(String[] perms, boolean firstRequest) {
        List<String> denied = new ArrayList<String>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    && (firstRequest || ActivityCompat.shouldShowRequestPermissionRationale(this, perm))) {
                denied.add(perm);
            }
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes with high bits set belong to requests of fragments, which get their own answer.
        if (permissionCallback != null && (requestCode & 0xffff0000) == 0) {
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            permissionCallback.noPermission(denied);
        }
    }
}
