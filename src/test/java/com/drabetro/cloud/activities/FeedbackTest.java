/*
 * Drives the feedback screen reached from the "Me" tab through Robolectric against CmsStandIn,
 * with each test starting logged out. openFeedback logs in one of two ways, keeps the account it
 * ends up with, and waits for the screen's type list to fill. A test then fills the form and taps
 * submit. The picture case reads the member's feedback back through the request library to check
 * what arrived; the empty case checks that a toast stops the send and the screen stays open.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MyFeedbackEntity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Feedback of a logged-in member, opened from the home's "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Gives each test a fresh folder for the picture file that the picker returns; the file is
     * empty, and only its path and .png ending matter later.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    /**
     * Read right after login in openFeedback, so the later feedback query asks for the same member
     * the screen sent as.
     */
    private AccountEntity member;
    private FeedBackHomeActivity feedback;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        // Logging out first makes openFeedback(true) pass through the login screen instead of
        // finding a session left by an earlier test.
        CivicScreens.logout();
    }

    /** Feedback from the "Me" tab; a visitor logs in on the login screen that the row opens. */
    private void openFeedback(boolean visitor) throws Exception {
        Activity me = MeScreens.meTab();
        if (visitor) {
            MeScreens.logIn(me, me.getString(R.string.feedback), CivicScreens.MOBILE, CivicScreens.PASSWORD);
        } else {
            CivicScreens.login();
        }
        // Read after either login path, so member holds the account that the feedback screen will
        // submit under.
        member = AccountUtils.getAccountEntity(me);
        feedback = MeScreens.row(me, R.string.feedback, FeedBackHomeActivity.class);
        final Spinner types = (Spinner) feedback.findViewById(R.id.feedback_type);
        // The type spinner fills from the server, so the form is not used until its adapter holds
        // at least one entry; selecting a type before then would have nothing to pick.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void feedbackWithAPictureReachesTheNewsroom() throws Exception {
        openFeedback(true);
        // The visitor logged in with CivicScreens.MOBILE, and the screen fills the mobile field
        // from that account.
        assertEquals(CivicScreens.MOBILE, ((EditText) feedback.findViewById(R.id.feedback_mobile)).getText().toString());
        ((Spinner) feedback.findViewById(R.id.feedback_type)).setSelection(2);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("The video stops after a minute.");

        // The add tile opens the picker; the picker answers with the picked picture.
        RecyclerView pictures = (RecyclerView) feedback.findViewById(R.id.feedback_images);
        // Lets the image list lay out first, so child 0 is the add tile that the next line taps.
        AppDriver.run(100);
        pictures.getChildAt(0).findViewById(R.id.image_item_feedback).performClick();
        ShadowActivity screen = shadowOf(feedback);
        // The tile starts the picker for a result; its intent is kept so the picked picture can be
        // handed back under it.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(PicGalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("max", 0));
        File picture = device.newFile("screen.png");
        screen.receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<String>(Arrays.asList(picture.getAbsolutePath()))));
        // Two items: the one picked picture and the add tile.
        assertEquals(2, pictures.getAdapter().getItemCount());

        feedback.findViewById(R.id.feedback_submit).performClick();
        // The screen finishes once the send is done, so the read-back below only runs after the
        // feedback has reached the server.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });

        MyFeedbackEntity mine = CivicScreens.fetch(new CivicScreens.Request<MyFeedbackEntity>() {
            @Override
            public void send(CmsSubscriber<MyFeedbackEntity> subscriber) {
                CTMediaCloudRequest.getInstance().requestMyFeedback(member.getMemberid(), 1, 15, MyFeedbackEntity.class, subscriber);
            }
        });
        // Entry 2 of the type spinner is the one the server names "Content"; for the image, only
        // the .png ending of the picked file is checked, not its path.
        MyFeedbackItemEntity sent = mine.getInfos().get(0);
        assertEquals("The video stops after a minute.", sent.getContent());
        assertEquals("Content", sent.getType_name());
        assertEquals(1, sent.getImages().size());
        assertTrue(sent.getImages().get(0).endsWith(".png"));
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        openFeedback(false);
        // With no content typed, submit must stop at the check: the toast shows and the screen
        // stays open.
        feedback.findViewById(R.id.feedback_submit).performClick();

        assertEquals(feedback.getString(R.string.feedback_content_isnotnull), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
