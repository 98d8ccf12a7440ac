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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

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

    /**
     * Opens the screen of that class the app started last (after an answer, maybe: waits up to 10 s),
     * with the Intent its caller built; fails if none.
     */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        final Intent[] intent = {started(expected)};
        if (intent[0] == null && !until(() -> (intent[0] = started(expected)) != null)) {
            throw new AssertionError(expected.getSimpleName() + " was not opened");
        }
        return open(expected, intent[0]);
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
        waitForText(activity.getWindow().getDecorView(), text);
    }

    /** The same inside a part of the screen (a page of a pager, a list). */
    public static void waitForText(final View root, final String text) throws Exception {
        if (!until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(root).contains(text);
            }
        })) {
            throw new AssertionError("\"" + text + "\" not shown: " + AppDriver.visibleTexts(root));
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
        ListView list = first(popup.getContentView(), ListView.class);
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

    /** The first shown TextView holding exactly this text; fails if none. */
    public static TextView textView(Activity activity, String text) {
        TextView found = AppDriver.find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows \"" + text + "\": " + AppDriver.visibleTexts(activity));
        }
        return found;
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        return AppDriver.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Taps the button (or row) of the dialog shown last that holds the text. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = AppDriver.find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("the dialog has no \"" + text + "\": " + dialogTexts());
        }
        button.performClick();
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

    /** The first shown view of that type under the view (depth first), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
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

    /** A new member, registered with the code the site sends by SMS as the register screen does it (not logged in). */
    public static AccountEntity registeredMember(final String mobile, final String password) throws Exception {
        CivicScreens.<VerificationCodeEntity>fetch(answer -> CTMediaCloudRequest.getInstance()
                .requestMemberCaptcha(mobile, null, VerificationCodeEntity.class, answer));
        return CivicScreens.<AccountEntity>fetch(answer -> CTMediaCloudRequest.getInstance()
                .memberRegist(mobile, password, CmsStandIn.start().smsCode(mobile), AccountEntity.class, answer));
    }

    /** Hands what a screen started for a result answered back to the screen that started it. */
    public static void answer(Activity requester, Intent request, Activity answered) throws Exception {
        shadowOf(requester).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        AppDriver.run(500);
    }

    /**
     * A file saved on the device through the media store, as an app saves it (relativePath is its
     * folder and name, e.g. "DCIM/Camera/a.jpg"); its media store address. The file's path is the
     * store's "_data" of that address.
     */
    public static Uri savedOnDevice(Uri store, String relativePath, long modified) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath.substring(0, relativePath.lastIndexOf('/')));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, relativePath.substring(relativePath.lastIndexOf('/') + 1));
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        Uri saved = app().getContentResolver().insert(store, row);
        File file = new File(pathOf(saved));
        file.getParentFile().mkdirs();
        file.createNewFile();
        return saved;
    }

    public static String pathOf(Uri saved) {
        Cursor cursor = app().getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    /** No one logged in (the settings outlive a test in the same JVM). */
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
