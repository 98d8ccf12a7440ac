package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.CmsStandIn;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/** Member accounts: log in, register with an SMS code, reset the password, edit the profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountTest {
    private CmsServer cms;
    private Application app;

    @Before
    public void setUp() {
        cms = CmsStandIn.start();
        app = RuntimeEnvironment.getApplication();
        XmlUtils.getInstance(app).saveKey(AppConfig.ACCOUNT_INFO, "");
    }

    // ------------------------------------------------------------ log in

    @Test
    public void loginFromMyPageWithMobileAndPasswordShowsTheMember() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        TextView name = (TextView) settings.findViewById(R.id.my_user_name);
        assertEquals(app.getString(R.string.now_login), name.getText().toString());
        name.performClick();
        Intent toLogin = waitForStarted(settings, LoginCloudActivity.class);
        final Activity login = Robolectric.buildActivity(LoginCloudActivity.class, toLogin).setup().get();
        type(login, R.id.logincloud_account, "13800000001");
        type(login, R.id.logincloud_password, "reader123");
        login.findViewById(R.id.logincloud_login).performClick();

        CmsStandIn.waitUntil(login::isFinishing);
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Reader", AccountUtils.getNickName(app));
        assertEquals("Reader", name.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_logout).getVisibility());
    }

    @Test
    public void loginWithWrongPasswordShowsTheRefusalAndStaysLoggedOut() throws Exception {
        final LoginCloudActivity login = openLogin();
        type(login, R.id.logincloud_account, "13800000001");
        type(login, R.id.logincloud_password, "wrong-password");
        login.findViewById(R.id.logincloud_login).performClick();

        CmsStandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtils.isLogin(app));
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------ register

    @Test
    public void registerWithTheSmsCodeLogsTheNewMemberIn() throws Exception {
        RegistActivity regist = openRegist();
        requestCode(regist, "13900000011");
        CmsStandIn.waitUntil(() -> cms.smsCode("13900000011") != null);
        fillRegist(regist, cms.smsCode("13900000011"), "secret11");

        CmsStandIn.waitUntil(() -> AccountUtils.isLogin(app));
        assertEquals("13900000011", AccountUtils.getAccountEntity(app).getMobile());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void registerWithARegisteredMobileIsRefusedAtTheCode() throws Exception {
        RegistActivity regist = openRegist();
        requestCode(regist, "13800000001");

        CmsStandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertTrue(regist.findViewById(R.id.regist_get_verification_code).isEnabled());
    }

    @Test
    public void registerWithAWrongCodeIsRefused() throws Exception {
        RegistActivity regist = openRegist();
        requestCode(regist, "13900000012");
        CmsStandIn.waitUntil(() -> cms.smsCode("13900000012") != null);
        String wrong = cms.smsCode("13900000012").equals("000000") ? "111111" : "000000";
        fillRegist(regist, wrong, "secret12");

        CmsStandIn.waitUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtils.isLogin(app));
        assertFalse(regist.isFinishing());
    }

    // ------------------------------------------------------------ find and reset the password

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        registerMember("13900000013", "oldpass13");
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class,
                new Intent(app, FindPasswordActivity.class)).setup().get();
        type(find, R.id.findpassword_accountnum, "13900000013");
        find.findViewById(R.id.findpassword_nextstep).performClick();

        Intent toCode = waitForStarted(find, FindByPhonenumActivity.class);
        Activity byPhone = Robolectric.buildActivity(FindByPhonenumActivity.class, toCode).setup().get();
        type(byPhone, R.id.findbyphonenum_verification_code, cms.smsCode("13900000013"));
        byPhone.findViewById(R.id.findbyphonenum_nextstep).performClick();

        Intent toNew = waitForStarted(byPhone, NewPasswordActivity.class);
        final Activity newPassword = Robolectric.buildActivity(NewPasswordActivity.class, toNew).setup().get();
        type(newPassword, R.id.newpassword_password, "newpass13");
        type(newPassword, R.id.newpassword_password_confirm, "newpass13");
        newPassword.findViewById(R.id.newpassword_complete).performClick();

        CmsStandIn.waitUntil(newPassword::isFinishing);
        assertEquals(app.getString(R.string.reset_password_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(newPassword).getResultCode());
        LoginCloudActivity login = openLogin();
        type(login, R.id.logincloud_account, "13900000013");
        type(login, R.id.logincloud_password, "newpass13");
        login.findViewById(R.id.logincloud_login).performClick();
        CmsStandIn.waitUntil(() -> AccountUtils.isLogin(app));
    }

    // ------------------------------------------------------------ edit the profile

    @Test
    public void nicknameEditedIsSavedAtTheSiteAndShown() throws Exception {
        final AccountEntity account = registerMember("13900000014", "secret14");
        AccountUtils.setAccountEntity(app, account);
        final Activity edit = Robolectric.buildActivity(EditAccountActivity.class,
                new Intent(app, EditAccountActivity.class)).setup().get();
        final TextView shown = (TextView) edit.findViewById(R.id.editaccount_nickname_name);
        CmsStandIn.waitUntil(() -> account.getNickname().equals(shown.getText().toString()));

        edit.findViewById(R.id.editaccount_nickname).performClick();
        Intent toNick = shadowOf(edit).getNextStartedActivityForResult().intent;
        final Activity nick = Robolectric.buildActivity(EditNickNameActivity.class, toNick).setup().get();
        type(nick, R.id.editnickname_nickname, "River Walker");
        nick.findViewById(R.id.editnickname_edit).performClick();
        CmsStandIn.waitUntil(nick::isFinishing);
        shadowOf(edit).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        assertEquals("River Walker", shown.getText().toString());
        assertEquals("River Walker", AccountUtils.getNickName(app));
        final SocialLoginEntity[] atSite = new SocialLoginEntity[1];
        CTMediaCloudRequest.getInstance().getMember(account.getMemberid(), SocialLoginEntity.class,
                new Recorder<SocialLoginEntity>() {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        atSite[0] = entity;
                    }
                });
        CmsStandIn.waitUntil(() -> atSite[0] != null);
        assertEquals("River Walker", atSite[0].getInfo().getNickname());
    }

    // ------------------------------------------------------------ log out

    @Test
    public void logoutInTheSettingsClearsTheAccount() throws Exception {
        AccountUtils.setAccountEntity(app, registerMember("13900000015", "secret15"));
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        final TextView name = (TextView) settings.findViewById(R.id.my_user_name);
        View logout = settings.findViewById(R.id.my_logout);
        assertEquals("Reader0015", name.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        clickText(ShadowDialog.getLatestDialog(), app.getString(android.R.string.ok));

        CmsStandIn.waitUntil(() -> !AccountUtils.isLogin(app));
        assertEquals(app.getString(R.string.now_login), name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
    }

    // ------------------------------------------------------------ steps

    /** The login screen as ActivityUtils opens it. */
    private LoginCloudActivity openLogin() {
        Intent intent = new Intent(app, LoginCloudActivity.class);
        intent.putExtra("LoginType", LoginType.LOGIN);
        return Robolectric.buildActivity(LoginCloudActivity.class, intent).setup().get();
    }

    /** The register screen as the login screen opens it. */
    private RegistActivity openRegist() {
        LoginCloudActivity login = openLogin();
        login.findViewById(R.id.logincloud_regist).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    private void requestCode(RegistActivity regist, String mobile) {
        type(regist, R.id.regist_phonenum, mobile);
        regist.findViewById(R.id.regist_get_verification_code).performClick();
    }

    private void fillRegist(RegistActivity regist, String code, String password) {
        type(regist, R.id.regist_verification_code, code);
        type(regist, R.id.regist_password, password);
        ((CheckBox) regist.findViewById(R.id.cb_register)).setChecked(true);
        regist.findViewById(R.id.regist_bt).performClick();
    }

    /** A member registered at the site through the client, as the register screen does. */
    private AccountEntity registerMember(final String mobile, final String password) throws Exception {
        final AccountEntity[] account = new AccountEntity[1];
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(mobile, null, VerificationCodeEntity.class, new Recorder<VerificationCodeEntity>() {
            @Override
            public void onSuccess(VerificationCodeEntity code) {
                CTMediaCloudRequest.getInstance().memberRegist(mobile, password, cms.smsCode(mobile), AccountEntity.class,
                        new Recorder<AccountEntity>() {
                            @Override
                            public void onSuccess(AccountEntity entity) {
                                account[0] = entity;
                            }
                        });
            }
        });
        CmsStandIn.waitUntil(() -> account[0] != null);
        return account[0];
    }

    private Intent waitForStarted(final Activity from, final Class<? extends Activity> cls) throws Exception {
        final Intent[] started = new Intent[1];
        CmsStandIn.waitUntil(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void clickText(Dialog dialog, String text) {
        assertNotNull(dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on the dialog", view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private abstract class Recorder<T> extends CmsSubscriber<T> {
        Recorder() {
            super(app);
        }

        @Override
        public void onFailure(String errStr) {
            throw new AssertionError(errStr);
        }
    }
}
