package com.drabetro.cloud;

import static com.drabetro.cloud.CivicScreens.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.QuickLoginActivity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;

import org.robolectric.shadows.ShadowToast;

/**
 * The home's "Me" tab as a reader reaches it from the launcher, the screens its rows open (with
 * the Intent the app built), and a visitor logging in on the login screen that a row (or any
 * screen asking for a member) opens.
 */
public final class MeScreens {
    private MeScreens() {
    }

    /** The launcher, the home of the start data's template, then its "Me" tab. */
    public static Activity meTab() throws Exception {
        AppDriver.grantPermissions();
        Activity home = AppDriver.home();
        AppDriver.tap(home, app().getString(R.string.me));
        return home;
    }

    /** Taps the row of the Me page with that label and opens the screen it starts. */
    public static <T extends Activity> T row(Activity home, int label, Class<T> screen) throws Exception {
        AppDriver.tap(home, app().getString(label));
        return CivicScreens.next(screen);
    }

    /** A visitor taps what asks for a login (a row, the header), logs in on the login screen and is back on the Me page. */
    public static void logIn(Activity home, String tapped, String mobile, String password) throws Exception {
        CivicScreens.started(Activity.class);
        AppDriver.tap(home, tapped);
        logInAtLoginScreen(mobile, password);
    }

    /**
     * The login screen the app opened last (after the quick login that offers the device's
     * remembered account, where the reader picks another account): the member logs in there.
     */
    public static void logInAtLoginScreen(String mobile, String password) throws Exception {
        final Intent[] next = new Intent[1];
        CivicScreens.until(() -> (next[0] = login()) != null);
        if (next[0] == null) {
            throw new AssertionError("no login screen opened");
        }
        if (next[0].getComponent().getClassName().equals(QuickLoginActivity.class.getName())) {
            // The device's remembered account is offered first; the reader picks another account.
            CivicScreens.open(QuickLoginActivity.class, next[0]).findViewById(R.id.quicklogin_other).performClick();
            next[0] = CivicScreens.started(LoginCloudActivity.class);
        }
        logIn(CivicScreens.open(LoginCloudActivity.class, next[0]), mobile, password);
    }

    /** The member types the account and password on the open login screen and logs in; waits until it closes. */
    public static void logIn(LoginCloudActivity login, String mobile, String password) throws Exception {
        AppDriver.type(login, R.id.logincloud_account, mobile);
        AppDriver.type(login, R.id.logincloud_password, password);
        login.findViewById(R.id.logincloud_login).performClick();
        if (!CivicScreens.until(login::isFinishing)) {
            throw new AssertionError("login did not finish: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The login screen (or the quick login) the app started last, or null. */
    private static Intent login() {
        Intent found = null;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(LoginCloudActivity.class.getName()) || name.equals(QuickLoginActivity.class.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** A visitor taps a row that needs a member, logs in, taps the row again and gets its screen. */
    public static <T extends Activity> T rowAfterLogin(Activity home, int label, Class<T> screen, String mobile, String password)
            throws Exception {
        logIn(home, app().getString(label), mobile, password);
        return row(home, label, screen);
    }
}
