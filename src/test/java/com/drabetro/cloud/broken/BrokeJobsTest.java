/*
 * Runs the citizen-report module's screens in Robolectric against the CmsStandIn server, with each
 * test starting logged out. reports() opens the module and waits for the published report;
 * editor() goes on from there through the publish button, and send() submits and confirms. Screens
 * opened by a click are taken with next(...). When a result must come back, started(...) and
 * open(...) build the child screen and answer(...) hands its result back to the editor. Tests
 * needing a member call login() first, while the guest test logs in at the prompt instead.
 */
package com.drabetro.cloud.broken;

import static com.drabetro.cloud.CivicScreens.app;
import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.open;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.shows;
import static com.drabetro.cloud.CivicScreens.started;
import static com.drabetro.cloud.CivicScreens.textView;
import static com.drabetro.cloud.CivicScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.broken.activities.BrokeBannerDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeMapActivity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Citizen reports (app 210): the list by brand, a report, my reports, sending a report with a picture and its place. */
@RunWith(RobolectricTestRunner.class)
public class BrokeJobsTest {
    /**
     * PUBLISHED is in the public list and marks it as loaded; PENDING is in review, so it shows
     * only under my reports.
     */
    private static final String PUBLISHED = "Pothole on River Road outside number 40";
    private static final String PENDING = "Fallen sign at the school crossing";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // Each test starts as a guest; tests that need a member log in themselves.
        CivicScreens.logout();
    }

    private Activity reports() throws Exception {
        Activity module = openModule("Reports");
        // Waiting for PUBLISHED means the list has loaded before a test looks for any other row.
        waitForText(module, PUBLISHED);
        return module;
    }

    /** The report editor as a member opens it from the list's publish button. */
    private Activity editor() throws Exception {
        // Reaches the editor only for a member; for a guest the same click shows the login prompt,
        // as the last test checks.
        reports().findViewById(R.id.broke_publish_btn).performClick();
        return next(BrokeEditActivity.class);
    }

    private static void send(Activity edit) {
        View send = edit.findViewById(R.id.title_right);
        // A disabled send button fails here, before any dialog is looked for.
        assertTrue(send.isEnabled());
        send.performClick();
        // The send is confirmed with the platform's own OK label.
        CivicScreens.tapInDialog(app().getString(android.R.string.ok));
    }

    @Test
    public void reportListShowsPublishedReportsWithTheirStatusAndHidesThoseInReview() throws Exception {
        Activity module = reports();

        assertTrue(shows(module, "Roads"));
        assertTrue(shows(module, app().getString(R.string.broke_status_finished)));
        assertTrue(shows(module, app().getString(R.string.broke_status_handling)));
        // Neither the in-review report nor the pending status label may show in the public list.
        assertFalse(shows(module, PENDING));
        assertFalse(shows(module, app().getString(R.string.broke_status_pending)));
    }

    @Test
    public void openingAReportShowsItsTextAndTheOfficialReply() throws Exception {
        Activity module = reports();
        AppDriver.tap(module, PUBLISHED);

        Activity detail = next(BrokeDetailActivity.class);
        waitForText(detail, "The road team filled the pothole on Monday and checked the lane.");
        assertTrue(shows(detail, PUBLISHED));
        // The reply heading is the brand name followed by the live_reply text.
        assertTrue(shows(detail, "Roads" + app().getString(R.string.live_reply)));

        // The list is still alive behind the first detail screen, so this tap goes to it again.
        AppDriver.tap(module, "Street lights out on Mill Lane");
        Activity unreplied = next(BrokeDetailActivity.class);
        waitForText(unreplied, "Every light on Mill Lane has been dark for three nights.");
        // A report without a reply shows no reply heading for its brand.
        assertFalse(shows(unreplied, "Neighbourhood" + app().getString(R.string.live_reply)));
    }

    @Test
    public void myReportsShowTheMembersReportsInEveryStatus() throws Exception {
        CivicScreens.login();
        Activity module = reports();
        // The my-reports control is found by its label text.
        textView(module, app().getString(R.string.broke_mine)).performClick();

        Activity mine = next(BrokeMineActivity.class);
        waitForText(mine, PENDING);
        // The member's own list includes reports still pending review.
        assertTrue(shows(mine, app().getString(R.string.broke_status_pending)));
    }

    @Test
    public void brandBannerOpensTheBannerPage() throws Exception {
        Activity module = reports();
        textView(module, "Roads").performClick();
        // The banner appears only after the brand tab loads, so shownView is polled until it stops
        // returning null.
        assertTrue(CivicScreens.until(() -> CivicScreens.shownView(module, R.id.banner_view) != null));
        AppDriver.tap(CivicScreens.shownView(module, R.id.banner_view));

        Activity banner = next(BrokeBannerDetailActivity.class);
        assertTrue(shows(banner, "Roads"));
    }

    @Test
    public void sendingATextReportOpensTheSentReport() throws Exception {
        CivicScreens.login();
        Activity edit = editor();
        ((EditText) edit.findViewById(R.id.newsbrokeedit_title)).setText("Broken bench in the old park");
        ((EditText) edit.findViewById(R.id.newsbrokeedit_content)).setText("The bench by the pond has lost two boards.");
        // The spinner opens a popup of brands, from which Neighbourhood is picked by name.
        edit.findViewById(R.id.spinner).performClick();
        CivicScreens.pickInPopup("Neighbourhood");
        send(edit);

        // Sending finishes the editor and opens the sent report.
        assertTrue(CivicScreens.until(edit::isFinishing));
        Activity detail = next(BrokeDetailActivity.class);
        waitForText(detail, "Broken bench in the old park");
    }

    @Test
    public void aReportWithAPicturePickedInTheGalleryIsSentWithIt() throws Exception {
        // Puts one image, with size 1000, in the device's media store so the gallery has an album
        // to list.
        CivicScreens.savedOnDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/bench.jpg", 1000);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CivicScreens.login();
        Activity edit = editor();
        edit.findViewById(R.id.newsbrokeedit_image).performClick();
        CivicScreens.tapInDialog(app().getString(R.string.open_gallery));
        // The intent the editor started for the gallery is kept; answer needs it to route the
        // picked picture back.
        Intent pick = started(PicGalleryActivity.class);
        Activity gallery = open(PicGalleryActivity.class, pick);
        ListView albums = (ListView) gallery.findViewById(R.id.gallerygroup_list);
        assertTrue(CivicScreens.until(() -> albums.getChildCount() > 0));
        // Picks the first album, then its first picture; title_right confirms the pick.
        AppDriver.tap(albums.getChildAt(0));
        GridView pictures = (GridView) gallery.findViewById(R.id.galleryitem_grid);
        assertTrue(CivicScreens.until(() -> pictures.getChildCount() > 0));
        AppDriver.tap(pictures.getChildAt(0));
        gallery.findViewById(R.id.title_right).performClick();
        CivicScreens.answer(edit, pick, gallery);

        // The thumbnail shows once the picture is attached to the report.
        assertNotNull(CivicScreens.shownView(edit, R.id.iv_thumb));
        ((EditText) edit.findViewById(R.id.newsbrokeedit_title)).setText("Broken bench in the old park");
        edit.findViewById(R.id.spinner).performClick();
        CivicScreens.pickInPopup("Neighbourhood");
        send(edit);
        // With a picture attached, a second confirmation follows the OK in send.
        CivicScreens.tapInDialog(app().getString(R.string.lib_sureTitle));

        assertTrue(CivicScreens.until(edit::isFinishing));
        Activity detail = next(BrokeDetailActivity.class);
        waitForText(detail, "Broken bench in the old park");
        // The first child of the detail content is the picture's container, and an ImageView must
        // be its first child.
        View picture = ((ViewGroup) detail.findViewById(R.id.broke_detail_content)).getChildAt(0);
        assertTrue(picture.isShown() && ((ViewGroup) picture).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void thePlaceOfAReportIsPickedOnTheMapAndCanBeCorrected() throws Exception {
        // Only the last five comma-separated fields of this location fix appear in the address,
        // joined by spaces, as the expected text shows.
        System.setProperty("location.fix", "21.66,113.11,Guangdong,Riverside,Old Town,River Road,40");
        try {
            CivicScreens.login();
            Activity edit = editor();
            edit.findViewById(R.id.newsbrokeedit_location_layout).performClick();
            Intent pick = started(NewsBrokeMapActivity.class);
            Activity map = open(NewsBrokeMapActivity.class, pick);
            EditText address = (EditText) map.findViewById(R.id.news_broke_map_address);
            assertTrue(CivicScreens.until(() -> address.getText().length() > 0));
            assertEquals("Guangdong Riverside Old Town River Road 40", address.getText().toString());
            // The field stays editable, and the corrected text is what must come back to the
            // editor.
            String corrected = address.getText() + ", by the bus stop";
            address.setText(corrected);
            AppDriver.tap(map, app().getString(R.string.broke_map_done));
            CivicScreens.answer(edit, pick, map);

            assertTrue(shows(edit, corrected));
        } finally {
            System.clearProperty("location.fix");
        }
    }

    @Test
    public void aGuestLogsInAtThePublishButtonAndTheEditorOpens() throws Exception {
        Activity module = reports();
        module.findViewById(R.id.broke_publish_btn).performClick();
        // A guest's click starts no editor and raises the login prompt instead.
        assertNull(started(BrokeEditActivity.class));
        assertTrue(CivicScreens.dialogTexts().contains(app().getString(R.string.please_login)));
        CivicScreens.tapInDialog(app().getString(R.string.login));
        MeScreens.logInAtLoginScreen(CivicScreens.MOBILE, CivicScreens.PASSWORD);

        // After logging in, the editor opens with no second tap on the publish button.
        AppDriver.run(500);
        Activity edit = next(BrokeEditActivity.class);
        assertTrue(edit.findViewById(R.id.newsbrokeedit_title).isShown());
    }
}
