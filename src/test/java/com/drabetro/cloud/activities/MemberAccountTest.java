package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import cmsserver.CmsServer;

/**
 * Member accounts: log in and the remembered account, register with an SMS code, reset the password
 * by SMS or mail, edit the profile (nickname, password, avatar), log out.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountTest {
    private CmsServer cms;
    private Application app;

    @Before
    public void setUp() {
        // A new server is started before every test, so accounts and codes from one test are not
        // relied on by the next.
        cms = CmsStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Replaces whatever account info an earlier test saved under this key, so a login written
        // by one test is not read by the next.
        XmlUtils.getInstance(app).saveKey(AppConfig.ACCOUNT_INFO, "");
    }

    // ------------------------------------------------------------ log in

    @Test
    public void loginOnTheMePageShowsTheMemberAndIsOfferedAgainWithOneTapAfterLogout() throws Exception {
        // Permissions are granted before the home activity is built, so it starts with them
        // already held.
        AppDriver.grantPermissions();
        Activity home = AppDriver.home();
        AppDriver.tap(home, "Me");
        AppDriver.tap(home, app.getString(R.string.now_login));
        // Logs in with the shared mobile and password constants on the LoginCloudActivity that the
        // Me page started.
        MeScreens.logIn(CivicScreens.next(LoginCloudActivity.class), CivicScreens.MOBILE, CivicScreens.PASSWORD);
        assertTrue(AccountUtils.isLogin(app));
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        CivicScreens.waitForText(home, "Reader");

        // Logout only takes effect after the confirmation dialog is answered with OK.
        home.findViewById(R.id.my_logout).performClick();
        CivicScreens.tapInDialog(app.getString(android.R.string.ok));
        CivicScreens.waitForText(home, app.getString(R.string.now_login));
        assertFalse(AccountUtils.isLogin(app));
        // This device remembers the account that logged in on it: one tap on it logs it in again.
        AppDriver.tap(home, app.getString(R.string.now_login));
        // After logout the login entry opens the quick-login screen listing the remembered
        // account, not the full login form.
        QuickLoginActivity quick = CivicScreens.next(QuickLoginActivity.class);
        AppDriver.tap(quick, "Reader");
        assertTrue(quick.isFinishing());
        // The remembered account is expected to be member id "1".
        assertEquals("1", AccountUtils.getMemberId(app));
        CivicScreens.waitForText(home, "Reader");
    }

    @Test
    public void loginWithWrongPasswordShowsTheRefusalAndStaysLoggedOut() throws Exception {
        final LoginCloudActivity login = openLogin();
        AppDriver.type(login, R.id.logincloud_account, "13800000001");
        AppDriver.type(login, R.id.logincloud_password, "wrong-password");
        login.findViewById(R.id.logincloud_login).performClick();

        // The login request completes asynchronously, so the test waits for any toast before
        // comparing its text.
        CmsStandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtils.isLogin(app));
        // The login screen must stay open after a refusal so the user can try again.
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------ register

    @Test
    public void registerWithTheSmsCodeLogsTheNewMemberIn() throws Exception {
        RegistActivity regist = openRegist();
        requestCode(regist, "13900000011");
        // Waiting for the server to record a code proves the request reached it before the form is
        // filled.
        CmsStandIn.waitUntil(() -> cms.smsCode("13900000011") != null);
        fillRegist(regist, cms.smsCode("13900000011"), "secret11");

        CmsStandIn.waitUntil(() -> AccountUtils.isLogin(app));
        assertEquals("13900000011", AccountUtils.getAccountEntity(app).getMobile());
        // The login screen opened registration for a result, so RESULT_OK is what tells it the new
        // member is logged in.
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void registerWithARegisteredMobileIsRefusedAtTheCode() throws Exception {
        RegistActivity regist = openRegist();
        // This is the same mobile the wrong-password test logs in with, so it already belongs to
        // an account on the server.
        requestCode(regist, "13800000001");

        CmsStandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        // The code button must remain enabled after the refusal, so a corrected number can be sent
        // again.
        assertTrue(regist.findViewById(R.id.regist_get_verification_code).isEnabled());
    }

    @Test
    public void registerWithAWrongCodeIsRefused() throws Exception {
        RegistActivity regist = openRegist();
        requestCode(regist, "13900000012");
        CmsStandIn.waitUntil(() -> cms.smsCode("13900000012") != null);
        // Picks a code that can't match the one issued: if the server sent "000000" the test types
        // "111111", otherwise "000000".
        String wrong = cms.smsCode("13900000012").equals("000000") ? "111111" : "000000";
        fillRegist(regist, wrong, "secret12");

        // Waits for this exact text, because a check for any toast would also pass on one shown
        // earlier in the test.
        CmsStandIn.waitUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtils.isLogin(app));
        assertFalse(regist.isFinishing());
    }

    // ------------------------------------------------------------ find and reset the password

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // newMember leaves the new member logged in, so the test logs out first to reach the reset
        // flow as a logged-out user.
        SessionFixture.newMember("13900000013", "oldpass13");
        CivicScreens.logout();
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class,
                new Intent(app, FindPasswordActivity.class)).setup().get();
        AppDriver.type(find, R.id.findpassword_accountnum, "13900000013");
        find.findViewById(R.id.findpassword_nextstep).performClick();

        Activity byPhone = CivicScreens.next(FindByPhonenumActivity.class);
        AppDriver.type(byPhone, R.id.findbyphonenum_verification_code, cms.smsCode("13900000013"));
        byPhone.findViewById(R.id.findbyphonenum_nextstep).performClick();

        final Activity newPassword = CivicScreens.next(NewPasswordActivity.class);
        AppDriver.type(newPassword, R.id.newpassword_password, "newpass13");
        AppDriver.type(newPassword, R.id.newpassword_password_confirm, "newpass13");
        newPassword.findViewById(R.id.newpassword_complete).performClick();

        // Finishing is the sign that the reset request came back, so the toast and result code are
        // checked only after it.
        CmsStandIn.waitUntil(newPassword::isFinishing);
        assertEquals(app.getString(R.string.reset_password_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(newPassword).getResultCode());
        // Logging in with the new password on a fresh login screen proves the server stored it.
        MeScreens.logIn(openLogin(), "13900000013", "newpass13");
        assertTrue(AccountUtils.isLogin(app));
    }

    @Test
    public void forgottenPasswordOfAnEmailAccountIsResetByMail() throws Exception {
        AppDriver.tap(openLogin(), app.getString(R.string.forgot_password));
        Activity find = CivicScreens.next(FindPasswordActivity.class);
        AppDriver.type(find, R.id.findpassword_accountnum, "nobody@newsapp.example");
        AppDriver.tap(find, app.getString(R.string.next_step));
        // The unknown address is refused while the same screen stays open, so the field is retyped
        // in place.
        CmsStandIn.waitUntil(() -> "Account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.type(find, R.id.findpassword_accountnum, "reader@newsapp.example");
        AppDriver.tap(find, app.getString(R.string.next_step));

        Activity byMail = CivicScreens.next(FindByEmailActivity.class);
        TextView message = (TextView) byMail.findViewById(R.id.findbyemail_email);
        assertTrue(message.getText().toString(), message.getText().toString().contains("reader@newsapp.example"));
        TextView resend = (TextView) byMail.findViewById(R.id.resend_email);
        // The resend link starts as a countdown text formatted with 90 seconds and is disabled
        // until it runs out.
        String waiting = String.format(app.getString(R.string.after_seconds_resend_mail), 90);
        assertEquals(waiting, resend.getText().toString());
        assertFalse(resend.isEnabled());
        // Advances the main looper by 91 seconds, one past the countdown, so the resend link is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        AppDriver.tap(byMail, app.getString(R.string.send_again));
        // Sending again restarts the countdown, so the link shows the same 90-second text it began
        // with.
        CmsStandIn.waitUntil(() -> waiting.equals(resend.getText().toString()));
    }

    // ------------------------------------------------------------ edit the profile

    @Test
    public void nicknameEditedIsSavedAtTheSiteAndShown() throws Exception {
        final AccountEntity account = SessionFixture.newMember("13900000014", "secret14");
        EditAccountActivity edit = SessionFixture.openProfile("Reader0014");
        final TextView shown = (TextView) edit.findViewById(R.id.editaccount_nickname_name);

        edit.findViewById(R.id.editaccount_nickname).performClick();
        // The profile screen starts the nickname editor for a result; the test builds that editor
        // from the started intent.
        Intent toNick = shadowOf(edit).getNextStartedActivityForResult().intent;
        final Activity nick = Robolectric.buildActivity(EditNickNameActivity.class, toNick).setup().get();
        AppDriver.type(nick, R.id.editnickname_nickname, "River Walker");
        nick.findViewById(R.id.editnickname_edit).performClick();
        CmsStandIn.waitUntil(nick::isFinishing);
        // Passing the editor's result back by hand is what makes the profile screen update its
        // nickname view.
        shadowOf(edit).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        assertEquals("River Walker", shown.getText().toString());
        assertEquals("River Walker", AccountUtils.getNickName(app));
        // Fetches the member from the server through the app's own request client, to check the
        // nickname was saved there and not only on the device.
        SocialLoginEntity atSite = CivicScreens.fetch(subscriber -> CTMediaCloudRequest.getInstance()
                .getMember(account.getMemberid(), SocialLoginEntity.class, subscriber));
        assertEquals("River Walker", atSite.getInfo().getNickname());
    }

    @Test
    public void passwordChangedInTheProfileIsTheOneToLogInWith() throws Exception {
        SessionFixture.newMember("13900000016", "oldpass16");
        EditAccountActivity profile = SessionFixture.openProfile("Reader0016");
        AppDriver.tap(profile, app.getString(R.string.profile_password));
        Activity edit = CivicScreens.next(EditPasswordActivity.class);
        // A wrong old password is tried first; the screen must stay open after the refusal.
        AppDriver.type(edit, R.id.editpassword_old, "notmypass");
        AppDriver.type(edit, R.id.editpassword_new, "newpass16");
        AppDriver.tap(edit, app.getString(R.string.complete));
        CmsStandIn.waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        // Only the old-password field is retyped; the new-password field still holds "newpass16".
        AppDriver.type(edit, R.id.editpassword_old, "oldpass16");
        AppDriver.tap(edit, app.getString(R.string.complete));
        CmsStandIn.waitUntil(edit::isFinishing);
        CivicScreens.logout();
        MeScreens.logIn(openLogin(), "13900000016", "newpass16");
        assertTrue(AccountUtils.isLogin(app));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
        AccountEntity member = SessionFixture.newMember("13900000017", "secret17");
        EditAccountActivity profile = SessionFixture.openProfile("Reader0017");
        AppDriver.tap(profile, app.getString(R.string.profile_avatar));
        CivicScreens.tapInDialog(app.getString(R.string.open_gallery));
        // Choosing the gallery starts an ACTION_PICK intent for a result, answered here with a
        // picture saved on the device.
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(
                CivicScreens.savedOnDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/me.jpg", 1000)));
        // The system's crop screen writes the square cut out of the picture where the app asks.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The app names the file the crop screen must write to in EXTRA_OUTPUT; the test writes a
        // 64 by 64 PNG there as the crop screen would.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result has no data intent, because the cropped picture is already in the output
        // file.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        // The uploaded avatar URL is expected to start with the member id between dashes, e.g.
        // member id 17 gives "member-17-".
        String uploaded = "http://m.api.newsapp.example/img/member-" + member.getMemberid() + "-";
        // The upload runs asynchronously, so the test waits until the stored thumb carries the
        // expected prefix.
        CmsStandIn.waitUntil(() -> AccountUtils.getAccountEntity(app).getThumb().startsWith(uploaded));
        SocialLoginEntity atSite = CivicScreens.fetch(subscriber -> CTMediaCloudRequest.getInstance()
                .getMember(member.getMemberid(), SocialLoginEntity.class, subscriber));
        // The thumb saved on the device and the one on the server must be the same URL.
        assertEquals(AccountUtils.getAccountEntity(app).getThumb(), atSite.getInfo().getThumb());
    }

    // ------------------------------------------------------------ log out

    @Test
    public void logoutInTheSettingsClearsTheAccount() throws Exception {
        SessionFixture.newMember("13900000015", "secret15");
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        final TextView name = (TextView) settings.findViewById(R.id.my_user_name);
        View logout = settings.findViewById(R.id.my_logout);
        // newMember is expected to name the member "Reader" plus the mobile's last four digits,
        // e.g. 13900000015 gives Reader0015.
        assertEquals("Reader0015", name.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        CivicScreens.tapInDialog(app.getString(android.R.string.ok));

        // Logout completes asynchronously; the view checks below are made only once the account is
        // cleared.
        CmsStandIn.waitUntil(() -> !AccountUtils.isLogin(app));
        assertEquals(app.getString(R.string.now_login), name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
    }

    // ------------------------------------------------------------ steps

    /** The login screen as ActivityUtils opens it. */
    private LoginCloudActivity openLogin() {
        Intent intent = new Intent(app, LoginCloudActivity.class);
        // Without the LoginType extra the screen would not get the plain login mode that
        // ActivityUtils passes.
        intent.putExtra("LoginType", LoginType.LOGIN);
        return Robolectric.buildActivity(LoginCloudActivity.class, intent).setup().get();
    }

    /** The register screen as the login screen opens it. */
    private RegistActivity openRegist() {
        LoginCloudActivity login = openLogin();
        login.findViewById(R.id.logincloud_regist).performClick();
        // Robolectric records the started intent without running the activity, so the register
        // screen is built from that intent and keeps its extras.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    /**
     * Types the mobile and asks for a code; the caller waits on the server or a toast for the
     * outcome.
     */
    private void requestCode(RegistActivity regist, String mobile) {
        AppDriver.type(regist, R.id.regist_phonenum, mobile);
        regist.findViewById(R.id.regist_get_verification_code).performClick();
    }

    /**
     * Expects a code already requested for the typed mobile; the agreement checkbox is ticked
     * before submitting.
     */
    private void fillRegist(RegistActivity regist, String code, String password) {
        AppDriver.type(regist, R.id.regist_verification_code, code);
        AppDriver.type(regist, R.id.regist_password, password);
        ((CheckBox) regist.findViewById(R.id.cb_register)).setChecked(true);
        regist.findViewById(R.id.regist_bt).performClick();
    }
}
