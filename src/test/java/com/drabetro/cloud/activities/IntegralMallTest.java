/*
 * Drives the points mall that a member opens from the home's "Me" tab, covering its listing by
 * module, the daily sign-in and the link to the member's exchange records. Before each test, setUp
 * starts the server and logs out, so each test picks its own way in. Either the visitor logs in
 * through the Me page header with openMall(true), or CivicScreens.login() runs first and
 * openMall(false) follows. openMall leaves the open mall in the shared field, and credits() reads
 * the points figure from it, so it must run after openMall.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The integral mall of a logged-in member, opened from the home's "Me" tab, and the member's exchanges. */
@RunWith(RobolectricTestRunner.class)
public class IntegralMallTest {
    /**
     * Set only by the exchange test, so the anonymous request and the later assertions can read
     * its member id.
     */
    private AccountEntity member;
    private IntegarlMallActivity mall;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        // Each test starts logged out, so the visitor path in openMall finds the login entry on
        // the Me page.
        CivicScreens.logout();
    }

    /** The mall from the "Me" tab; a visitor first logs in on the login screen that the page's header opens. */
    private void openMall(boolean visitor) throws Exception {
        Activity me = MeScreens.meTab();
        if (visitor) {
            MeScreens.logIn(me, me.getString(R.string.now_login), CivicScreens.MOBILE, CivicScreens.PASSWORD);
        }
        mall = MeScreens.row(me, R.string.me_points_mall, IntegarlMallActivity.class);
        final ListView modules = (ListView) mall.findViewById(R.id.integarl_module_list);
        // The wait ends once the module list holds at least two rows, and the 200 ms run then lets
        // those rows lay out before their texts are read.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modules.getAdapter().getCount() > 1;
            }
        });
        AppDriver.run(200);
    }

    private int credits() {
        String text = ((TextView) mall.findViewById(R.id.integarl_credits)).getText().toString();
        // Takes the text after the last space, so "Points 120" gives 120. With no space,
        // lastIndexOf gives -1 and the whole text is parsed. A non-numeric tail throws
        // NumberFormatException.
        return Integer.parseInt(text.substring(text.lastIndexOf(' ') + 1));
    }

    @Test
    public void mallShowsThePointsAndTheGoodsByModule() throws Exception {
        openMall(true);
        // What the member sees scrolling down the mall.
        List<String> seen = new ArrayList<String>(AppDriver.visibleTexts(mall));
        ListView modules = (ListView) mall.findViewById(R.id.integarl_module_list);
        // Starts at 1 because the first screen is already in seen. Selecting each row scrolls it
        // into view so its goods render, and repeats among the texts do no harm because only
        // containsAll is checked.
        for (int i = 1; i < modules.getAdapter().getCount(); i++) {
            modules.setSelection(i);
            AppDriver.run(100);
            seen.addAll(AppDriver.visibleTexts(mall));
        }

        assertTrue(credits() > 0);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Newsroom umbrella", "Stationery", "Notebook", "Pen set",
                "Daily goods", "Canvas bag", "Mug")));
    }

    @Test
    public void dailySignInAddsItsPoints() throws Exception {
        CivicScreens.login();
        openMall(false);
        // Kept final so the wait below can compare against it; for example 120 must become exactly
        // 125.
        final int before = credits();
        final TextView sign = (TextView) mall.findViewById(R.id.integarl_sign);
        sign.performClick();
        // Waits for any change before checking the amount, so the assertion does not run against
        // the figure from before the reply.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return credits() != before;
            }
        });

        assertEquals(before + 5, credits());
        assertEquals(mall.getString(R.string.integarl_signed), sign.getText().toString());
        // Once signed, the button shows the signed label and is disabled for the day.
        assertFalse(sign.isEnabled());
    }

    @Test
    public void exchangeRecordsOpenFromTheMallWithTheMembersExchanges() throws Exception {
        member = CivicScreens.login();
        // The member has exchanged a notebook on the address screen.
        CivicScreens.fetch(new CivicScreens.Request<BaseResultEntity>() {
            @Override
            public void send(CmsSubscriber<BaseResultEntity> subscriber) {
                CTMediaCloudRequest.getInstance().requestGetIntegarlGood(member.getMemberid(), "2", "Reader", "13800000001",
                        "1 River Road", 0, BaseResultEntity.class, subscriber);
            }
        });
        openMall(false);
        // The title bar's right button opens the records, passing the member id under "bind_id".
        mall.findViewById(R.id.title_right).performClick();
        Intent records = shadowOf(mall).getNextStartedActivity();
        assertEquals(member.getMemberid(), records.getStringExtra("bind_id"));

        // The shadow only records the start, so the records screen is built here from that very
        // intent.
        final MyExchangeActivity exchanges = Robolectric.buildActivity(MyExchangeActivity.class, records).setup().get();
        final ListView list = (ListView) exchanges.findViewById(R.id.exchange_list);
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        AppDriver.run(200);

        List<String> texts = AppDriver.visibleTexts(exchanges);
        assertTrue(texts.toString(), texts.contains("Notebook"));
        // The last visible text must be the points-only notice, which places it below the listed
        // exchanges.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).startsWith("Goods are exchanged for points only"));
    }
}
