package com.drabetro.cloud.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the app holds before a screen opens, fetched from the CMS stand-in as the app fetches it:
 * the start data the splash screen keeps, and the account the login screen keeps.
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
            View enter = splash.findViewById(R.id.btn_enterapp);
            if (enter != null && enter.isShown()) {
                enter.performClick();
            }
        }
        throw new AssertionError("the splash screen did not open the home screen");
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

    /** No one logged in (the settings outlive a test in the same JVM). */
    static void logout(Context context) {
        AccountUtils.setAccountEntity(context, null);
    }
}
