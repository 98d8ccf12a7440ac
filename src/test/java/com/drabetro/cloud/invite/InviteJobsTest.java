package com.drabetro.cloud.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Invite codes from the home's "Me" tab (and the home's floating invite button): enter an
 * inviter's code, my invite code, invite records.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
    /**
     * The application, used to turn string resources into the texts that tests tap and compare.
     */
    private Application app;

    @Before
    public void setUp() {
        CmsStandIn.start();
        app = RuntimeEnvironment.getApplication();
        CivicScreens.logout();
    }

    /** The invite screen that the Me tab's row opens, on the tab with that label. */
    private Activity openInvite(Activity me, int tab) throws Exception {
        Activity invite = MeScreens.row(me, R.string.me_invite_friends, InviteActivity.class);
        AppDriver.tap(invite, app.getString(tab));
        // A fixed second lets the chosen tab load, since the tab has no known text to wait for.
        AppDriver.run(1000);
        return invite;
    }

    @Test
    public void theHomesFloatingInviteButtonOpensTheInviteScreen() throws Exception {
        AppDriver.grantPermissions();
        Activity home = AppDriver.home();
        View button = null;
        // The floating button is a window of its own, so it is looked for among the views the
        // shadow window manager holds. The last window showing the float label wins; if none does,
        // button stays null and the assertion below fails.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews()) {
            if (AppDriver.visibleTexts(window).contains(app.getString(R.string.me_invite_float))) {
                button = window;
            }
        }
        assertNotNull("no floating invite button on the home", button);

        // The tap is sent as a down and an up, 80 ms apart at (20, 20), through
        // dispatchTouchEvent. It therefore goes through the button's own touch handling as a
        // finger would.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 20, 20, 0));
        CivicScreens.next(InviteActivity.class);
    }

    @Test
    public void myInviteCodeIsShownToAMemberWithAMobile() throws Exception {
        AccountEntity member = registerMember("13900000031");
        Activity me = MeScreens.meTab();
        // The password "secret31" follows registerMember's rule for the mobile ending in 31.
        MeScreens.logIn(me, app.getString(R.string.now_login), "13900000031", "secret31");
        Activity invite = openInvite(me, R.string.me_invite_mine);

        assertEquals(codeOf(member), ((TextView) invite.findViewById(R.id.invite_code)).getText().toString());
    }

    @Test
    public void enteringTheInvitersCodeShowsWhoInvitedMeAndOwnCodeIsRefused() throws Exception {
        AccountEntity inviter = registerMember("13900000032");
        AccountEntity me = registerMember("13900000033");
        // Setting the account entity directly signs the member in without any login screen.
        AccountUtils.setAccountEntity(app, me);
        Activity invite = openInvite(MeScreens.meTab(), R.string.me_invite_enter);
        EditText code = (EditText) invite.findViewById(R.id.et_invite);

        // The member's own code must be refused with a dialog; the inviter's code is then tried on
        // the same field.
        code.setText(codeOf(me));
        AppDriver.tap(invite, app.getString(R.string.me_invite_submit));
        assertTrue(CivicScreens.dialogTexts().contains(app.getString(R.string.cannot_input_yourself_invite_code)));

        code.setText(codeOf(inviter));
        AppDriver.tap(invite, app.getString(R.string.me_invite_submit));
        final View invited = invite.findViewById(R.id.invited_layout);
        // The invited layout turns visible only once the server's answer arrives, and its message
        // must name the inviter's nickname.
        CmsStandIn.waitUntil(() -> invited.getVisibility() == View.VISIBLE);
        String message = ((TextView) invite.findViewById(R.id.invited_message)).getText().toString();
        assertTrue(message, message.contains(inviter.getNickname()));
    }

    @Test
    public void inviteRecordsCountTheMembersWhoEnteredMyCode() throws Exception {
        AccountEntity inviter = registerMember("13900000034");
        // Two new members accept the inviter's code before the inviter opens the records.
        accept(codeOf(inviter), registerMember("13900000035"));
        accept(codeOf(inviter), registerMember("13900000036"));
        AccountUtils.setAccountEntity(app, inviter);
        Activity invite = openInvite(MeScreens.meTab(), R.string.me_invite_records);

        // With those two acceptances, the test expects invite_text_sum to read 1 and both count
        // fields to read 2.
        assertEquals("1", ((TextView) invite.findViewById(R.id.invite_text_sum)).getText().toString());
        assertEquals("2", ((TextView) invite.findViewById(R.id.invite_num)).getText().toString());
        assertEquals("2", ((TextView) invite.findViewById(R.id.invite_ok_num)).getText().toString());
    }

    // ------------------------------------------------------------ steps, through the app's client

    private String codeOf(final AccountEntity member) throws Exception {
        return CivicScreens.<MyInviteEntity>fetch(answer -> CTMediaCloudRequest.getInstance()
                .myInvitedCode(member.getMemberid(), MyInviteEntity.class, answer)).getCode();
    }

    private void accept(String code, AccountEntity member) throws Exception {
        CivicScreens.<InputInviteEntity>fetch(answer -> CTMediaCloudRequest.getInstance()
                .invitedInCode(code, member.getMemberid(), member.getNickname(), InputInviteEntity.class, answer));
    }

    /** A new member (not logged in); the password is "secret" and the mobile's last two digits. */
    private AccountEntity registerMember(final String mobile) throws Exception {
        // substring(9) of an 11-digit mobile is its last two digits, so "13900000031" gets
        // "secret31". The logins in the tests must use the same rule.
        return CivicScreens.registeredMember(mobile, "secret" + mobile.substring(9));
    }
}
