package com.drabetro.cloud.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import cmsserver.CmsServer;

/**
 * What the app holds before a screen opens, fetched from the CMS stand-in as the app fetches it:
 * the start data the splash screen keeps, and the account the login or register screen keeps; the
 * screens the app opens, and the member's profile as the member reaches it.
 */
final class SessionFixture {
    static final String MOBILE = "13800000001";
    static final String PASSWORD = "reader123";

    private SessionFixture() {
    }

    /** Fetches an answer of the CMS the way the screens do and waits for it. */
    static <T> T fetch(Request<T> request) throws Exception {
        final Object[] answer = new Object[2];
        request.send(new CmsSubscriber<T>(RuntimeEnvironment.getApplication()) {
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
        CmsStandIn.waitUntil(new Callable<Boolean>() {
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

    interface Request<T> {
        void send(CmsSubscriber<T> subscriber);
    }

    /**
     * The start data, kept as SplashActivity keeps it. The saved cache times are dropped first, as
     * the splash does when it holds no start data, so the CMS sends the whole of it.
     */
    static void startData() throws Exception {
        CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
        StartEntity start = fetch(new Request<StartEntity>() {
            @Override
            public void send(CmsSubscriber<StartEntity> subscriber) {
                CTMediaCloudRequest.getInstance().appStartData("", StartEntity.class, subscriber);
            }
        });
        AppData.getInstance().setStartEntity(start, RuntimeEnvironment.getApplication());
    }

    /**
     * The app started from the launcher: SplashActivity runs (start data, channel groups, first-run
     * guide) until it opens the home screen, which is not built.
     */
    static void splash() throws Exception {
        AppDriver.grantPermissions();
        CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            AppDriver.run(200);
            if (shadowOf(splash).getNextStartedActivity() != null) {
                return;
            }
            View guide = splash.findViewById(R.id.vp_startslide);
            if (guide.isShown() && ((ViewPager) guide).getAdapter() != null) {
                ((ViewPager) guide).setCurrentItem(((ViewPager) guide).getAdapter().getCount() - 1);
                AppDriver.run(300);
                splash.findViewById(R.id.btn_enterapp).performClick();
            }
        }
        throw new AssertionError("the splash screen did not open the home screen: " + AppDriver.visibleTexts(splash));
    }

    /** The stand-in's reader logs in, and the account is kept as LoginCloudActivity keeps it. */
    static AccountEntity login() throws Exception {
        AccountEntity account = fetch(new Request<AccountEntity>() {
            @Override
            public void send(CmsSubscriber<AccountEntity> subscriber) {
                CTMediaCloudRequest.getInstance().memberLogin(MOBILE, PASSWORD, AccountEntity.class, subscriber);
            }
        });
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        return account;
    }

    /**
     * A new member, registered with the code the site sends by SMS as the register screen does it,
     * and kept as RegistActivity keeps it: logged in.
     */
    static AccountEntity newMember(final String mobile, final String password) throws Exception {
        final CmsServer cms = CmsStandIn.start();
        fetch(new Request<VerificationCodeEntity>() {
            @Override
            public void send(CmsSubscriber<VerificationCodeEntity> subscriber) {
                CTMediaCloudRequest.getInstance().requestMemberCaptcha(mobile, null, VerificationCodeEntity.class, subscriber);
            }
        });
        AccountEntity account = fetch(new Request<AccountEntity>() {
            @Override
            public void send(CmsSubscriber<AccountEntity> subscriber) {
                CTMediaCloudRequest.getInstance().memberRegist(mobile, password, cms.smsCode(mobile), AccountEntity.class, subscriber);
            }
        });
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        return account;
    }

    /** The screen of that class once the app has started it (after an answer, maybe), opened with the app's Intent. */
    static <T extends Activity> T opened(final Class<T> cls) throws Exception {
        final Intent[] intent = new Intent[1];
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = CivicScreens.started(cls);
                return intent[0] != null;
            }
        });
        return CivicScreens.open(cls, intent[0]);
    }

    /** The profile of the member logged in, as the member opens it: the home's "Me" tab, then the nickname. */
    static EditAccountActivity openProfile(String nickname) throws Exception {
        AppDriver.grantPermissions();
        Activity home = AppDriver.home();
        AppDriver.tap(home, "Me");
        AppDriver.tap(home, nickname);
        EditAccountActivity profile = opened(EditAccountActivity.class);
        CivicScreens.waitForText(profile, nickname);
        return profile;
    }

    /**
     * A file saved on the device through the media store, as an app saves it (relativePath is its
     * folder and name, e.g. "DCIM/Camera/a.jpg"); its media store address. The file's path is the
     * store's "_data" of that address.
     */
    static Uri savedOnDevice(Uri store, String relativePath, long modified) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath.substring(0, relativePath.lastIndexOf('/')));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, relativePath.substring(relativePath.lastIndexOf('/') + 1));
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        Uri saved = resolver.insert(store, row);
        File file = new File(pathOf(saved));
        file.getParentFile().mkdirs();
        file.createNewFile();
        return saved;
    }

    static String pathOf(Uri saved) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(saved,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    /** No one logged in (the settings outlive a test in the same JVM). */
    static void logout(Context context) {
        AccountUtils.setAccountEntity(context, null);
    }
}
