package com.drabetro.cloud.activities;

import android.app.Activity;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.testing.AppDriver;

import org.robolectric.RuntimeEnvironment;

/**
 * What the app holds before a screen opens, fetched from the CMS stand-in as the app fetches it:
 * the start data the splash screen keeps, and the account the register screen keeps; and the
 * member's profile as the member reaches it.
 */
final class SessionFixture {
    private SessionFixture() {
    }

    /**
     * The start data, kept as SplashActivity keeps it. The saved cache times are dropped first, as
     * the splash does when it holds no start data, so the CMS sends the whole of it.
     */
    static void startData() throws Exception {
        CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
        StartEntity start = CivicScreens.fetch(new CivicScreens.Request<StartEntity>() {
            @Override
            public void send(CmsSubscriber<StartEntity> subscriber) {
                CTMediaCloudRequest.getInstance().appStartData("", StartEntity.class, subscriber);
            }
        });
        AppData.getInstance().setStartEntity(start, RuntimeEnvironment.getApplication());
    }

    /**
     * A new member, registered with the code the site sends by SMS as the register screen does it,
     * and kept as RegistActivity keeps it: logged in.
     */
    static AccountEntity newMember(final String mobile, final String password) throws Exception {
        AccountEntity account = CivicScreens.registeredMember(mobile, password);
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        return account;
    }

    /** The profile of the member logged in, as the member opens it: the home's "Me" tab, then the nickname. */
    static EditAccountActivity openProfile(String nickname) throws Exception {
        AppDriver.grantPermissions();
        Activity home = AppDriver.home();
        AppDriver.tap(home, "Me");
        AppDriver.tap(home, nickname);
        EditAccountActivity profile = CivicScreens.next(EditAccountActivity.class);
        CivicScreens.waitForText(profile, nickname);
        return profile;
    }
}
