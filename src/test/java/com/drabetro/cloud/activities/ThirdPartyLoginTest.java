/*
 * Starts the app from the launcher intent before each test, waits until TemplateManager holds the
 * sign-in app keys, and keeps that splash activity as the context the login screen is opened from.
 * A test gives the ShareSDK platform an identity with giveIdentity, or gives none, then taps the
 * platform button and follows the screens it starts with tapAndAwait. Results between screens are
 * passed back by hand with receiveResult, since Robolectric does not deliver them between
 * activities it built. The last test binds a QQ identity to an existing account, logs out, and
 * checks that the same identity then signs in without any binding screen.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Sign-in with a QQ or WeChat identity on the login screen, opened the way the app's screens open
 * it, and the binding of that identity to a member, against the CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * Set anew before each test and used as the context that startLoginActivity is called from.
     */
    private Activity splash;

    /** The app started from the launcher until its start data (with the sign-in app keys) is in. */
    @Before
    public void startApp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the keys are non-null, so every test opens the login only
                // after the start data has arrived.
                return TemplateManager.getAppKeys(splash) != null;
            }
        });
    }

    @Test
    public void qqIdentityNotBoundYetOpensTheBindingScreen() throws Exception {
        ShareSDK.getPlatform(QQ.NAME).giveIdentity("qq-2001", "Lake Reader", "http://m.api.newsapp.example/img/qq-2001.png", "token-2001");
        LoginCloudActivity login = openLogin();

        // An identity not yet bound to a member leads to the binding screen, which carries the
        // platform name in its intent and shows the identity's nickname.
        Activity boundScreen = tapAndAwait(login, R.id.login_qq, BoundRegistActivity.class);

        assertEquals(QQ.NAME, boundScreen.getIntent().getStringExtra("platName"));
        assertEquals("Lake Reader", ((TextView) boundScreen.findViewById(R.id.boundregist_leftname)).getText().toString());
    }

    @Test
    public void wechatWithoutIdentityAnswersCancelledAndStaysOnLogin() throws Exception {
        LoginCloudActivity login = openLogin();
        View wechat = login.findViewById(R.id.login_wechat);
        assertTrue(wechat.isShown());

        // No identity was given to WeChat, so the sign-in answers as cancelled: a toast appears,
        // no screen starts, and the login screen stays open.
        wechat.performClick();
        AppDriver.run(500);

        assertEquals(login.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindingToAnExistingAccountLogsInAndTheNextQqLoginGoesStraightIn() throws Exception {
        ShareSDK.getPlatform(QQ.NAME).giveIdentity("qq-3001", "Hill Reader", "http://m.api.newsapp.example/img/qq-3001.png", "token-3001");
        LoginCloudActivity login = openLogin();
        Activity boundRegist = tapAndAwait(login, R.id.login_qq, BoundRegistActivity.class);

        final Activity boundLogin = tapAndAwait(boundRegist, R.id.boundregist_boundlogin, BoundLoginActivity.class);
        ((EditText) boundLogin.findViewById(R.id.boundlogin_account)).setText("13800000001");
        ((EditText) boundLogin.findViewById(R.id.boundlogin_password)).setText("reader123");
        // On a successful login the bound-login screen finishes itself, and that finish is the
        // wait condition.
        boundLogin.findViewById(R.id.boundlogin_login).performClick();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return boundLogin.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(boundLogin).getResultCode());
        // The account typed above is member 1 in the CMS data, and after the binding that member
        // is the one logged in.
        assertEquals("1", AccountUtils.getMemberId(boundLogin));
        // Each OK result is handed by hand to the screen below it, from bound login to the binding
        // screen to the login screen, and each of those screens then finishes.
        shadowOf(boundRegist).receiveResult(boundLogin.getIntent(), Activity.RESULT_OK, null);
        assertTrue(boundRegist.isFinishing());
        shadowOf(login).receiveResult(boundRegist.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // Logged out, the login offers the account this device logged in with; the person picks QQ.
        CivicScreens.logout();
        // Opened again from the splash after logout, the login now starts QuickLoginActivity
        // rather than LoginCloudActivity.
        ActivityUtils.startLoginActivity(splash, LoginType.LOGIN);
        Activity quick = CivicScreens.next(QuickLoginActivity.class);
        quick.findViewById(R.id.quicklogin_other).performClick();
        // The login screen is built from the intent the quick screen started, so it carries the
        // quick screen's extras.
        final LoginCloudActivity again = Robolectric.buildActivity(LoginCloudActivity.class,
                shadowOf(quick).getNextStartedActivityForResult().intent).setup().get();
        // The started list is cleared, so the null check below sees only what the QQ tap starts.
        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.login_qq).performClick();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        // The bound identity logs straight in: no screen is started, and the login finishes with
        // the success toast.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    /** The login screen as the app's callers open it: ActivityUtils.startLoginActivity. */
    private LoginCloudActivity openLogin() throws Exception {
        ActivityUtils.startLoginActivity(splash, LoginType.LOGIN);
        return CivicScreens.next(LoginCloudActivity.class);
    }

    /** Taps the view and opens the screen it starts (other screens started meanwhile are passed over). */
    private <T extends Activity> T tapAndAwait(Activity activity, int viewId, Class<T> screen) throws Exception {
        // Screens started earlier are cleared, so they are not taken for the one this tap starts.
        shadowOf(activity).clearNextStartedActivities();
        View view = activity.findViewById(viewId);
        // The view must be shown on screen, so a hidden button fails here instead of being clicked
        // anyway.
        assertTrue(view.isShown());
        view.performClick();
        return CivicScreens.next(screen);
    }
}
