package com.drabetro.cloud.broken;

import static com.drabetro.cloud.CivicScreens.app;
import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.open;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.shows;
import static com.drabetro.cloud.CivicScreens.started;
import static com.drabetro.cloud.CivicScreens.tapRow;
import static com.drabetro.cloud.CivicScreens.textView;
import static com.drabetro.cloud.CivicScreens.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.broken.activities.BrokeBannerDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Citizen reports (app 210): the list by brand, a report, my reports, sending a report. */
@RunWith(RobolectricTestRunner.class)
public class BrokeJobsTest {
    private static final String PUBLISHED = "Pothole on River Road outside number 40";
    private static final String PENDING = "Fallen sign at the school crossing";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        CivicScreens.logout();
    }

    private Activity reports() throws Exception {
        Activity module = openModule("Reports");
        waitForText(module, PUBLISHED);
        return module;
    }

    @Test
    public void reportListShowsPublishedReportsWithTheirStatusAndHidesThoseInReview() throws Exception {
        Activity module = reports();

        assertTrue(shows(module, "Roads"));
        assertTrue(shows(module, app().getString(R.string.broke_status_finished)));
        assertTrue(shows(module, app().getString(R.string.broke_status_handling)));
        assertFalse(shows(module, PENDING));
        assertFalse(shows(module, app().getString(R.string.broke_status_pending)));
    }

    @Test
    public void openingAReportShowsItsTextAndTheOfficialReply() throws Exception {
        Activity module = reports();
        tapRow(module, PUBLISHED);

        Activity detail = next(BrokeDetailActivity.class);
        waitForText(detail, "The road team filled the pothole on Monday and checked the lane.");
        assertTrue(shows(detail, PUBLISHED));
    }

    @Test
    public void myReportsShowTheMembersReportsInEveryStatus() throws Exception {
        CivicScreens.login();
        Activity module = reports();
        textView(module, app().getString(R.string.broke_mine)).performClick();

        Activity mine = next(BrokeMineActivity.class);
        waitForText(mine, PENDING);
        assertTrue(shows(mine, app().getString(R.string.broke_status_pending)));
    }

    @Test
    public void brandBannerOpensTheBannerPage() throws Exception {
        Activity module = reports();
        textView(module, "Roads").performClick();
        assertTrue(CivicScreens.until(() -> CivicScreens.shownView(module, R.id.banner_view) != null));
        CivicScreens.tap(CivicScreens.shownView(module, R.id.banner_view));

        Activity banner = next(BrokeBannerDetailActivity.class);
        assertTrue(shows(banner, "Roads"));
    }

    @Test
    public void sendingATextReportOpensTheSentReport() throws Exception {
        CivicScreens.login();
        Activity module = reports();
        module.findViewById(R.id.broke_publish_btn).performClick();
        Activity edit = next(BrokeEditActivity.class);
        ((EditText) edit.findViewById(R.id.newsbrokeedit_title)).setText("Broken bench in the old park");
        ((EditText) edit.findViewById(R.id.newsbrokeedit_content)).setText("The bench by the pond has lost two boards.");
        edit.findViewById(R.id.spinner).performClick();
        CivicScreens.pickInPopup("Neighbourhood");
        View send = edit.findViewById(R.id.title_right);
        assertTrue(send.isEnabled());
        send.performClick();
        CivicScreens.tapInDialog(app().getString(android.R.string.ok));

        assertTrue(CivicScreens.until(edit::isFinishing));
        Activity detail = next(BrokeDetailActivity.class);
        waitForText(detail, "Broken bench in the old park");
    }

    @Test
    public void sendingAReportAsksAGuestToLogInFirst() throws Exception {
        Activity module = reports();
        module.findViewById(R.id.broke_publish_btn).performClick();

        assertNull(started(BrokeEditActivity.class));
        assertTrue(CivicScreens.dialogTexts().contains(app().getString(R.string.please_login)));
    }
}
