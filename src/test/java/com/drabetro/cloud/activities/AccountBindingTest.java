/*
 * Drives the app's account screens under Robolectric and checks what each binding leaves on screen
 * and at the server. Each test starts a fresh CmsStandIn and walks the screens as a reader would.
 * A tap starts the next screen, and its intent becomes a live activity through CivicScreens.open
 * or next. When a screen finishes, returnResult hands its result to the screen that opened it,
 * innermost first, matching the order a real back stack delivers results. Server-side effects are
 * then read back with CTMediaCloudRequest calls wrapped in CivicScreens.fetch.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * What is bound to the member's account: a social login, a mobile number, an e-mail address, and
 * the real name with the ID card photos of the verification.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {
    /**
     * The CmsServer from CmsStandIn.start is kept so a test can read what it recorded, such as the
     * SMS code issued for a number.
     */
    private CmsServer cms;
    private Application app;

    @Before
    public void setUp() {
        cms = CmsStandIn.start();
        // Used for string resources, so taps match labels by their shown text, and for
        // AccountUtils lookups of the member stored on the device.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void qqLoginFromTheRememberedAccountIsBoundToItAndLogsIn() throws Exception {
        // Logging in and then out first gives the quick login screen an account to offer; the bind
        // screen later shows this member's name "Reader" beside the QQ nickname.
        AccountEntity member = CivicScreens.login();
        CivicScreens.logout();
        // The QQ platform will answer the login_qq tap with this id, nickname and token;
        // socialLogin at the end sends the same values again.
        ShareSDK.getPlatform(QQ.NAME).giveIdentity("qq-screens-a", "Reader on QQ", "", "token");
        AppDriver.grantPermissions();
        Activity home = AppDriver.home();
        AppDriver.tap(home, "Me");
        AppDriver.tap(home, app.getString(R.string.now_login));
        QuickLoginActivity quick = CivicScreens.next(QuickLoginActivity.class);
        AppDriver.tap(quick, app.getString(R.string.login_other_account));
        // Robolectric records started activities without launching them, so the intent is taken
        // from the shadow and built into a screen here.
        Intent toLogin = shadowOf(quick).getNextStartedActivityForResult().intent;
        LoginCloudActivity login = CivicScreens.open(LoginCloudActivity.class, toLogin);
        login.findViewById(R.id.login_qq).performClick();

        // The left name is the QQ identity given above and the right one the remembered account's
        // name.
        QuickBoundLoginActivity bind = CivicScreens.next(QuickBoundLoginActivity.class);
        assertEquals("Reader on QQ", ((TextView) bind.findViewById(R.id.quickbound_leftname)).getText().toString());
        assertEquals("Reader", ((TextView) bind.findViewById(R.id.quickbound_rightname)).getText().toString());
        AppDriver.tap(bind, app.getString(R.string.quick_bound_login));
        CmsStandIn.waitUntil(bind::isFinishing);
        // Results go back innermost first: the bind screen's to the login screen, then the login
        // screen's to the quick login screen, which must finish as a result.
        returnResult(login, bind);
        returnResult(quick, login);
        assertTrue(quick.isFinishing());
        // A matching member id shows the QQ login entered the existing account and did not create
        // another.
        assertEquals(member.getMemberid(), AccountUtils.getMemberId(app));
        CivicScreens.waitForText(home, "Reader");
        // The next QQ login of this person is the member's.
        SocialLoginEntity next = CivicScreens.fetch(subscriber -> CTMediaCloudRequest.getInstance().socialLogin("qq",
                "Reader on QQ", "qq-screens-a", "token", "", "", "", "", "", SocialLoginEntity.class, subscriber));
        assertEquals(member.getMemberid(), next.getInfo().getMemberid());
    }

    @Test
    public void mobileNumberBoundWithItsSmsCodeIsShownAndLogsIn() throws Exception {
        SessionFixture.newMember("13900000021", "secret21");
        EditAccountActivity profile = SessionFixture.openProfile("Reader0021");
        AppDriver.tap(profile, app.getString(R.string.profile_mobile));
        Intent toBind = shadowOf(profile).getNextStartedActivityForResult().intent;
        BoundMobileActivity bind = CivicScreens.open(BoundMobileActivity.class, toBind);
        // CivicScreens.MOBILE already belongs to another account, so asking for a code must end in
        // the toast awaited below.
        AppDriver.type(bind, R.id.boundmobile_phonenum, CivicScreens.MOBILE);
        AppDriver.tap(bind, app.getString(R.string.get_verification_code));
        CmsStandIn.waitUntil(() -> "This mobile number is already bound to another account".equals(ShadowToast.getTextOfLatestToast()));

        AppDriver.type(bind, R.id.boundmobile_phonenum, "13900000121");
        AppDriver.tap(bind, app.getString(R.string.get_verification_code));
        // The code is read from what the server recorded for the number, the way a reader would
        // read the SMS.
        CmsStandIn.waitUntil(() -> cms.smsCode("13900000121") != null);
        AppDriver.type(bind, R.id.boundmobile_verification_code, cms.smsCode("13900000121"));
        AppDriver.tap(bind, app.getString(R.string.bind_phone));
        CmsStandIn.waitUntil(bind::isFinishing);
        returnResult(profile, bind);

        // Only the last four digits are checked, so the label may shorten or mask the rest of the
        // number.
        assertTrue(((TextView) profile.findViewById(R.id.editaccount_boundmobile_name)).getText().toString().endsWith("0121"));
        // Logging in with the new number and this member's password must give the same member id,
        // so the number now belongs to this account.
        AccountEntity loggedIn = CivicScreens.fetch(subscriber -> CTMediaCloudRequest.getInstance()
                .memberLogin("13900000121", "secret21", AccountEntity.class, subscriber));
        assertEquals(AccountUtils.getMemberId(app), loggedIn.getMemberid());
    }

    @Test
    public void emailBoundIsConfirmedAndShownOnTheProfile() throws Exception {
        AccountEntity member = SessionFixture.newMember("13900000022", "secret22");
        EditAccountActivity profile = SessionFixture.openProfile("Reader0022");
        AppDriver.tap(profile, app.getString(R.string.profile_email));
        Intent toBind = shadowOf(profile).getNextStartedActivityForResult().intent;
        BoundEmailActivity bind = CivicScreens.open(BoundEmailActivity.class, toBind);
        // This address is already held by another account, so the first bind must stop at the
        // toast.
        AppDriver.type(bind, R.id.boundemail_email, "reader@newsapp.example");
        AppDriver.tap(bind, app.getString(R.string.bind_email));
        CmsStandIn.waitUntil(() -> "This e-mail address is already bound to another account".equals(ShadowToast.getTextOfLatestToast()));

        AppDriver.type(bind, R.id.boundemail_email, "reader22@newsapp.example");
        AppDriver.tap(bind, app.getString(R.string.bind_email));
        BoundEmailResultActivity sent = CivicScreens.next(BoundEmailResultActivity.class);
        // The result screen must repeat the address that was bound.
        assertTrue(AppDriver.visibleTexts(sent).toString().contains("reader22@newsapp.example"));
        AppDriver.tap(sent, app.getString(R.string.complete));
        // Tapping complete closes the result screen and then the bind screen, and both results are
        // passed up in that order so the profile can show the address.
        returnResult(bind, sent);
        returnResult(profile, bind);

        CivicScreens.waitForText(profile, "reader22@newsapp.example");
        // getMember reads the member record from the server, so the address is checked where it is
        // stored and not only where it is shown.
        SocialLoginEntity atSite = CivicScreens.fetch(subscriber -> CTMediaCloudRequest.getInstance()
                .getMember(member.getMemberid(), SocialLoginEntity.class, subscriber));
        assertEquals("reader22@newsapp.example", atSite.getInfo().getEmail());
    }

    @Test
    public void realNameAndIdCardPhotosAreSentAndTheProfileShowsTheCheckIsAwaited() throws Exception {
        SessionFixture.newMember("13900000023", "secret23");
        EditAccountActivity profile = SessionFixture.openProfile("Reader0023");
        // The profile starts uncertified, which makes the later change to the awaiting text
        // observable.
        CivicScreens.waitForText(profile, app.getString(R.string.not_certified));
        AppDriver.tap(profile, app.getString(R.string.profile_verified));
        EditVerifiedActivity verified = CivicScreens.next(EditVerifiedActivity.class);
        AppDriver.type(verified, R.id.input_real_name, "Li Reader");
        // With only the real name typed, the next step stays disabled; the ID number is needed as
        // well.
        assertFalse(verified.findViewById(R.id.next_step).isEnabled());
        AppDriver.type(verified, R.id.input_identity_number, "110101199005120019");
        AppDriver.tap(verified, app.getString(R.string.next_step));

        UploadIDCardPhotoActivity upload = CivicScreens.next(UploadIDCardPhotoActivity.class);
        // One pass per photo slot: the tap opens a dialog, open_gallery starts an ACTION_PICK, and
        // the result returns an image registered on the device with its own path and the number
        // 1000 + i.
        int[] slots = {R.id.idcard_positive, R.id.idcard_negative, R.id.idcard_holding};
        for (int i = 0; i < slots.length; i++) {
            upload.findViewById(slots[i]).performClick();
            CivicScreens.tapInDialog(app.getString(R.string.open_gallery));
            Intent album = shadowOf(upload).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, album.getAction());
            shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent().setData(
                    CivicScreens.savedOnDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/id" + i + ".jpg", 1000 + i)));
        }
        AppDriver.tap(upload, app.getString(R.string.idcard_submit));
        // Submitting finishes the upload screen; the verification screen below it is expected to
        // finish as well without a result being handed to it.
        CmsStandIn.waitUntil(upload::isFinishing);

        assertTrue(verified.isFinishing());
        // The account saved on the device must hold cert_state 2 after submission, together with
        // the awaiting text the profile shows next.
        assertEquals(2, AccountUtils.getAccountEntity(app).getCert_state());
        CivicScreens.waitForText(profile, app.getString(R.string.waiting_for_certification));
    }

    /** The screen that finished hands its result to the one that opened it. */
    private static void returnResult(Activity opener, Activity finished) {
        // The result code and intent read from the shadow are final only once the screen has
        // finished.
        assertTrue(finished.isFinishing());
        // The finished screen's own starting intent serves as the request, so the opener can match
        // the result to the start it made.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
