package com.drabetro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The citizen services' screens as a reader reaches them: a module from the menu (ServerActivity),
 * the screen a tap opens (the Intent the caller built), the member logged in as LoginCloudActivity
 * keeps it. Every answer comes from the in-process CMS stand-in.
 */
public final class CivicScreens {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "reader123";

    private CivicScreens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A module of the app as a reader opens it: the home, its "Services" menu, then the module's channel. */
    public static Activity openModule(String channel) throws Exception {
        Activity home = AppDriver.home();
        AppDriver.tap(home, "Services");
        AppDriver.tap(home, channel);
        AppDriver.run(500);
        return home;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppDriver.run(500);
        return activity;
    }

    /** Opens the screen of that class the app started last (with the Intent its caller built); fails if none. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = started(expected);
        if (intent == null) {
            throw new AssertionError(expected.getSimpleName() + " was not opened");
        }
        return open(expected, intent);
    }

    /** The last Intent that started a screen of that class, or null; the record of started screens is emptied. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent found = null;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Runs the main looper, time passing, until the screen shows the text (as a whole text of a view); at most 10 s. */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        if (!until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        })) {
            throw new AssertionError("\"" + text + "\" not shown on " + activity.getClass().getSimpleName() + ": "
                    + AppDriver.visibleTexts(activity));
        }
    }

    /**
     * Runs the main looper, letting virtual time pass (lists refresh after a short delay), until the
     * condition holds; false when it does not within 10 s.
     */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Picks the entry of the drop-down list shown last (a spinner's popup). */
    public static void pickInPopup(String text) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no drop-down list is shown");
        }
        ListView list = findList(popup.getContentView());
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(list.getAdapter().getItem(i)));
            if (text.equals(entries.get(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("the list has no \"" + text + "\": " + entries);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a person sees the text: a shown view holds it, laid out with a size, on the pages the pagers show. */
    public static boolean sees(Activity activity, String text) {
        return sees(activity.getWindow().getDecorView(), text);
    }

    private static boolean sees(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view.getWidth() > 0 && view.getHeight() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (view instanceof ViewPager && child.getLeft() != ((ViewPager) view).getCurrentItem()
                        * (view.getWidth() + ((ViewPager) view).getPageMargin())) {
                    continue;
                }
                if (sees(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until a person sees the text on the screen; fails after 10 s. */
    public static void waitToSee(final Activity activity, final String text) throws Exception {
        if (!until(() -> sees(activity, text))) {
            throw new AssertionError("\"" + text + "\" not seen on " + activity.getClass().getSimpleName() + ": "
                    + AppDriver.visibleTexts(activity));
        }
    }

    public static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity).contains(text);
    }

    /** The first shown TextView holding exactly this text. */
    public static TextView textView(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows \"" + text + "\": " + AppDriver.visibleTexts(activity));
        }
        return found;
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        List<String> texts = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the button (or row) of the dialog shown last that holds the text. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("the dialog has no \"" + text + "\": " + dialogTexts());
        }
        button.performClick();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first shown view with the id (lists and pagers hold several), or null. */
    public static View shownView(Activity activity, int id) {
        return shownView(activity.getWindow().getDecorView(), id);
    }

    private static View shownView(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The page a pager shows: of the first shown ViewPager under the view (depth first), the page
     * laid out at its current item (where a swipe or a tab scrolls it to). The pages beside it
     * exist too, so look views up in here rather than in the whole window.
     */
    public static View currentPage(View root) {
        ViewPager pager = first(root, ViewPager.class);
        if (pager != null) {
            int left = pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == left && pager.getChildAt(i).isShown()) {
                    return pager.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no pager shows a page under " + root);
    }

    /** Scrolls the first shown list under the view to its last row, as a person swipes up. */
    public static void scrollToEnd(View root) throws Exception {
        AbsListView list = first(root, AbsListView.class);
        list.setSelection(list.getCount() - 1);
        AppDriver.run(300);
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a list row: the nearest clickable view around the text. */
    public static void tapRow(Activity activity, String text) {
        tap(textView(activity, text));
    }

    /** Taps the view, or the nearest view around it that takes taps. */
    public static void tap(View view) {
        View target = view;
        while (target != null && !target.hasOnClickListeners()) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            throw new AssertionError("nothing takes a tap around " + view);
        }
        target.performClick();
    }

    /** The stand-in's reader logs in; the account is kept as LoginCloudActivity keeps it. */
    public static AccountEntity login() throws Exception {
        return login(MOBILE, PASSWORD);
    }

    /** That member of the stand-in logs in (by mobile or e-mail); the account is kept as LoginCloudActivity keeps it. */
    public static AccountEntity login(final String account, final String password) throws Exception {
        AccountEntity member = fetch(new Request<AccountEntity>() {
            @Override
            public void send(CmsSubscriber<AccountEntity> subscriber) {
                CTMediaCloudRequest.getInstance().memberLogin(account, password, AccountEntity.class, subscriber);
            }
        });
        AccountUtils.setAccountEntity(app(), member);
        return member;
    }

    /** The login screen the app opened last: the stand-in's reader logs in there; waits until it closes. */
    public static void logInAtLoginScreen() throws Exception {
        final Intent[] intent = new Intent[1];
        until(() -> (intent[0] = started(LoginCloudActivity.class)) != null);
        if (intent[0] == null) {
            throw new AssertionError("LoginCloudActivity was not opened");
        }
        final Activity login = open(LoginCloudActivity.class, intent[0]);
        ((EditText) login.findViewById(R.id.logincloud_account)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.logincloud_password)).setText(PASSWORD);
        login.findViewById(R.id.logincloud_login).performClick();
        if (!until(login::isFinishing)) {
            throw new AssertionError("the login screen stays: " + AppDriver.visibleTexts(login));
        }
    }

    /** Hands what a screen started for a result answered back to the screen that started it. */
    public static void answer(Activity requester, Intent request, Activity answered) throws Exception {
        shadowOf(requester).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        AppDriver.run(500);
    }

    /** A picture saved on the device through the media store (folder and name, e.g. "DCIM/Camera/a.jpg"); its file path. */
    public static String pictureOnDevice(String relativePath) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath.substring(0, relativePath.lastIndexOf('/')));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, relativePath.substring(relativePath.lastIndexOf('/') + 1));
        Uri saved = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor cursor = app().getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file.getPath();
    }

    public static void logout() {
        AccountUtils.setAccountEntity(app(), null);
    }

    /** Fetches an answer of the CMS the way the screens do and waits for it; fails on a refusal. */
    public static <T> T fetch(Request<T> request) throws Exception {
        final Object[] answer = new Object[2];
        request.send(new CmsSubscriber<T>(app()) {
            @Override
            public void onSuccess(T t) {
                answer[0] = t;
                answer[1] = Boolean.TRUE;
            }

            @Override
            public void onFailure(String errStr) {
                answer[1] = errStr;
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[1] != null;
            }
        });
        if (answer[1] != Boolean.TRUE) {
            throw new AssertionError("CMS refused: " + answer[1]);
        }
        @SuppressWarnings("unchecked")
        T result = (T) answer[0];
        return result;
    }

    public interface Request<T> {
        void send(CmsSubscriber<T> subscriber);
    }
}
