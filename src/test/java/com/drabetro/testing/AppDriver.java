package com.drabetro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app as a person does: the launcher's SplashActivity, then each screen it opens. */
public final class AppDriver {
    private AppDriver() {
    }

    /** A user who allows what the app asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Lets the main looper run, with time passing, for the given virtual milliseconds. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** A finger moving on the view from y0 to y1 (view coordinates) in small steps, then lifting. */
    public static void drag(View view, float y0, float y1) throws InterruptedException {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        int steps = 20;
        long time = down;
        for (int i = 1; i <= steps; i++) {
            time += 16;
            view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, time + 16, MotionEvent.ACTION_UP, x, y1, 0));
        run(200);
    }

    /** Swipes the list up until its last row shows. */
    public static void scrollToEnd(ListView list) throws InterruptedException {
        for (int i = 0; i < 10 && list.canScrollList(1); i++) {
            drag(list, list.getHeight() - 10, 10);
            run(500);
        }
    }

    /** Swipes the list down until its first row shows. */
    public static void scrollToTop(ListView list) throws InterruptedException {
        for (int i = 0; i < 10 && list.canScrollList(-1); i++) {
            drag(list, 10, list.getHeight() - 10);
            run(500);
        }
    }

    /**
     * Launches SplashActivity and follows the screens it starts until one of the given class is up.
     * When the first-run guide shows, it is paged to its end and its enter button pressed, as a person does.
     */
    public static Activity launchUntil(Class<? extends Activity> target, List<Activity> seen) throws Exception {
        return launchUntil(seen, target);
    }

    public static Activity launchUntil(List<Activity> seen, Class<?>... targets) throws Exception {
        // Each test is a new install, but the request library's singletons outlive it with the
        // last test's preferences: drop the cache times they hold, as a new install has none.
        CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
        // Nor is a new install signed into the comment service as the last test's member.
        CyanSdk.getInstance(RuntimeEnvironment.getApplication()).logOut();
        // Nor has a new process the location fix of the last test's location setting.
        Field location = LocationUtils.class.getDeclaredField("instance");
        location.setAccessible(true);
        location.set(null, null);
        return openFromLauncher(seen, targets);
    }

    /** Taps the launcher icon in the install as it is and follows the screens until one of the given class is up. */
    public static Activity openFromLauncher(List<Activity> seen, Class<?>... targets) throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        seen.add(current);
        return follow(current, seen, targets);
    }

    /** Follows the screens that the current one starts (paging through the first-run guide) until one of the targets is up. */
    public static Activity follow(Activity current, List<Activity> seen, Class<?>... targets) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            run(200);
            for (Class<?> target : targets) {
                if (target.isInstance(current)) {
                    return current;
                }
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(cls, next).setup().get();
                seen.add(current);
                continue;
            }
            View guide = current.findViewById(R.id.vp_startslide);
            if (guide instanceof ViewPager && guide.isShown() && ((ViewPager) guide).getAdapter() != null) {
                ViewPager pager = (ViewPager) guide;
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                run(300);
                current.findViewById(R.id.btn_enterapp).performClick();
            }
        }
        throw new AssertionError("did not reach " + Arrays.toString(targets) + "; screens: " + seen);
    }

    /** Launches the app from the launcher and goes on to the home of the start data's template. */
    public static Activity home() throws Exception {
        return launchUntil(new ArrayList<Activity>(), HomeBaseActivity.class, HomeAppGridActivity.class);
    }

    /**
     * Taps the shown view with that text as a person does (a list's row, a tab, a button) and lets
     * the app react; the screen it starts, if any, is the application's next started activity.
     */
    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown: " + visibleTexts(root));
        }
        tap(view);
    }

    /** Taps the view as a finger does: the nearest view around it that takes taps (a list's row, a clickable view), then lets the app react. */
    public static void tap(View view) throws InterruptedException {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.isClickable()) {
                v.performClick();
                break;
            }
        }
        run(500);
    }

    /** Types the text into the screen's field with that id, as the keyboard does. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first shown TextView under the view holding exactly that text, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Lets the given virtual milliseconds pass while drawing the window at each step, as the screen
     * does: views that move by scrolling as they are drawn (a drawer opening) reach their place.
     */
    public static void frames(Activity activity, long millis) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 50) {
            root.draw(canvas);
            run(50);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
