/*
 * Drives media playback in the detail pages, including video, audio, live rooms, TV and radio
 * channels, programme reminders and the TV float window. setUp starts the server, grants
 * permissions and loads site start configuration "3" before each test. Helpers shared with other
 * tests search view trees, register media durations and open a TV channel and its days.
 * Robolectric does not run started services or deliver activity results by itself. The tests
 * therefore build the audio and float-window services from their recorded intents, and feed the
 * reply screen's result back to the live room. programmeDays and programmesOf share collectLists'
 * order to match a day with its programme list.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.service.TvBroadcastFloatVideoService;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;
import com.zt.player.BaseIjkVideoView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Playing media: video and audio items, the live room, TV and radio live, the programme reminder, the TV float window. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        NewsDetailTest.useSiteStartConfiguration("3");
    }

    static void mediaOf(String url, int durationMs) {
        // Registers a length for the URL, so a player given that address can prepare and later
        // complete once that much simulated time has passed; ShadowMediaPlayer does not accept an
        // unregistered data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Depth-first: the view itself is checked first, then each child in order. The first match is
     * returned, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Over mobile data the player asks first; the reader allows it. */
    static void allowMobileDataIfAsked() {
        // Can be called on every poll: with no dialog showing, it does nothing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void uploadedVideoPlaysPausesAndCompletes() throws Exception {
        mediaOf("http://m.newsapp.example/v/302.mp4", 20000);
        Activity detail = NewsDetailTest.open(DetailPages.item(302));
        assertEquals(DetailNewsVideoActivity.class, detail.getClass());

        // A one-element array lets the polling lambda store the player it finds.
        final BaseIjkVideoView[] player = new BaseIjkVideoView[1];
        assertTrue(CivicScreens.until(() -> {
            allowMobileDataIfAsked();
            player[0] = find(detail.getWindow().getDecorView(), BaseIjkVideoView.class);
            return player[0] != null && player[0].isPlaying();
        }));
        // The first tap pauses and the second resumes; the wait then lasts until the player's
        // state reaches 5.
        player[0].findView(com.drabetro.maoming.R.id.play_btn).performClick();
        assertTrue(!player[0].isPlaying());
        player[0].findView(com.drabetro.maoming.R.id.play_btn).performClick();
        assertTrue(CivicScreens.until(() -> player[0].getCurrentState() == 5));
    }

    @Test
    public void audioPlaysPausesAndCompletes() throws Exception {
        mediaOf("http://m.newsapp.example/au/107.mp3", 20000);
        Activity detail = NewsDetailTest.open(DetailPages.item(107));
        assertEquals(DetailNewsAudioActivity.class, detail.getClass());
        // Robolectric does not run started services by itself: run the one the screen started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), started.getComponent().getClassName());
        // Runs the service with start flags 0 and start id 1, as the system would after the
        // screen's request.
        Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1);
        CivicScreens.waitForText(detail, "Morning briefing podcast");

        String playIcon = detail.getString(R.string.text_icon_play);
        CivicScreens.textView(detail, playIcon).performClick();
        // one task at a time: idling the looper would let the player run on to its end
        while (AudioHelper.getInstance().getAudioStatus() == AudioHelper.AudioStatus.PREPARING) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(AudioHelper.AudioStatus.PLAYING, AudioHelper.getInstance().getAudioStatus());
        CivicScreens.textView(detail, detail.getString(R.string.text_icon_pause2)).performClick();
        assertEquals(AudioHelper.AudioStatus.PAUSE, AudioHelper.getInstance().getAudioStatus());
        CivicScreens.textView(detail, playIcon).performClick();
        assertTrue(CivicScreens.until(() -> AudioHelper.getInstance().getAudioStatus() == AudioHelper.AudioStatus.END));
    }

    @Test
    public void liveRoomShowsItsFeedAndAPostedChatMessageComesBack() throws Exception {
        CivicScreens.login();
        Activity room = NewsDetailTest.open(DetailPages.item(106));
        assertEquals(DetailLiveActivity.class, room.getClass());
        // the studio's pinned post, and the chat
        CivicScreens.waitForText(room, "Welcome to the marathon finish line at the harbour.");
        CivicScreens.waitForText(room, "Harbour fan: What a finish!");

        // the room's own write bar (the related special has a bottom bar of its own)
        ViewGroup screen = (ViewGroup) room.findViewById(R.id.live_video_other).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.newsdetail_bottom_layout) {
                screen.getChildAt(i).findViewById(R.id.newsdetail_bottom_operation_write_layout).performClick();
            }
        }
        Intent write = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(LiveReplyCommentActivity.class.getName(), write.getComponent().getClassName());
        Activity reply = Robolectric.buildActivity(LiveReplyCommentActivity.class, write).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("Congratulations to the winner!");
        reply.findViewById(R.id.reply_comment_send).performClick();
        assertTrue(CivicScreens.until(reply::isFinishing));
        ShadowActivity shadowReply = shadowOf(reply);
        // The reply screen flags a successful post with isState.
        assertTrue(shadowReply.getResultIntent().getBooleanExtra("isState", false));
        // The result is handed to the room by hand, since the shadow only records it.
        shadowOf(room).receiveResult(write, shadowReply.getResultCode(), shadowReply.getResultIntent());

        CivicScreens.waitForText(room, "Reader: Congratulations to the winner!");
    }

    @Test
    public void fiveLiveRoomCountsALikeAtOnceAndTakesTheBarsCommentIntoItsChat() throws Exception {
        Activity home = NewsDetailTest.home("5");
        CivicScreens.login();
        Activity room = DetailPages.open(home, "Live: the river marathon finish line", DetailLiveActivity.class);
        CivicScreens.waitForText(room, "Harbour fan: What a finish!");
        View bar = room.findViewById(R.id.five_detail_news_bottom_view);
        AppDriver.tap(bar.findViewById(R.id.comment_count_layout));
        // The like is confirmed by a toast, and the bar's count then reads 96.
        assertTrue(CivicScreens.until(() -> room.getString(R.string.zan_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppDriver.visibleTexts(bar).contains("96"));

        AppDriver.tap(bar.findViewById(R.id.comment_write));
        // Sends the comment through the bar, after which it must appear in the room's chat.
        FiveGalleryPageTest.send(room, "Five bar cheer");
        CivicScreens.waitForText(room, "Reader: Five bar cheer");
    }

    /** The TV and radio list as the reader opens it from the "Services" menu, then a TV channel's page. */
    static TvBroadcastDetailActivity openTvChannel() throws Exception {
        // Shows Radio first and waits for a station there before going back to TV, so both tabs
        // are shown loading. The channel page is then taken from the next started activity.
        Activity home = CivicScreens.openModule("TV & Radio");
        AppDriver.tap(home, "Radio");
        CivicScreens.waitForText(home, "Radio Riverside");
        AppDriver.tap(home, "TV");
        AppDriver.tap(home, "City TV 1");
        return CivicScreens.next(TvBroadcastDetailActivity.class);
    }

    @Test
    public void tvChannelShowsItsProgrammesPerDateWithTheOneOnAirPlaying() throws Exception {
        Activity tv = openTvChannel();
        CivicScreens.waitForText(tv, tv.getString(R.string.today_day));
        CivicScreens.waitForText(tv, "Night music");
        CivicScreens.waitForText(tv, "06:00-09:00");
        // today's programme on air is playing, not one to reserve: the reader scrolls today's list down to it
        final ViewPager pager = (ViewPager) tv.findViewById(R.id.program_viewpager);
        ListView programmes = programmesOf(pager, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // At most 10 drags from near the bottom to the middle. The loop stops once the on-air
        // label is visible or the list can scroll no further.
        for (int i = 0; i < 10 && !AppDriver.visibleTexts(programmes).contains(tv.getString(R.string.live_in)) && programmes.canScrollList(1); i++) {
            AppDriver.drag(programmes, programmes.getHeight() - 10, programmes.getHeight() / 2);
        }
        assertTrue(AppDriver.visibleTexts(programmes).contains(tv.getString(R.string.live_in)));
        // the date strip goes back a day: that page lists the schedule of yesterday
        tv.findViewById(R.id.scroll_left).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        final int day = yesterday.get(Calendar.DAY_OF_YEAR);
        assertTrue(CivicScreens.until(() -> programmeDays(pager).contains(day)));
        Calendar today = Calendar.getInstance();
        // Today's page stays loaded next to yesterday's.
        assertTrue(programmeDays(pager).contains(today.get(Calendar.DAY_OF_YEAR)));
    }

    /** The channel's page moved on to tomorrow, and that day's programme list. */
    static ListView tomorrowsProgrammes(Activity tv) throws Exception {
        // Moves the strip on a day, waits until tomorrow's programmes have loaded, and lets the
        // list settle before returning it.
        tv.findViewById(R.id.scroll_right).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        final int day = tomorrow.get(Calendar.DAY_OF_YEAR);
        final ViewPager pager = (ViewPager) tv.findViewById(R.id.program_viewpager);
        assertTrue(CivicScreens.until(() -> programmeDays(pager).contains(day)));
        AppDriver.run(500);
        return programmesOf(pager, day);
    }

    /** The programme list of that day of the year on the channel's page. */
    static ListView programmesOf(ViewPager pager, int day) {
        List<ListView> lists = new ArrayList<ListView>();
        collectLists(pager, lists);
        // programmeDays skips lists that hold no programmes, so these indexes line up only while
        // every collected list holds one. A day that is not loaded gives -1, and get then throws.
        return lists.get(programmeDays(pager).indexOf(day));
    }

    @Test
    public void aReminderTakenBackStaysTakenBackWhenTheChannelIsOpenedAgain() throws Exception {
        Activity tv = openTvChannel();
        ListView programmes = tomorrowsProgrammes(tv);
        // set the reminder (the settings outlive a test: it may be set already), then take it back
        if (!AppDriver.visibleTexts(programmes.getChildAt(programmes.getHeaderViewsCount())).contains(tv.getString(R.string.reserved))) {
            programmes.getChildAt(programmes.getHeaderViewsCount()).performClick();
            AppDriver.run(100);
        }
        programmes.getChildAt(programmes.getHeaderViewsCount()).performClick();
        AppDriver.run(100);
        // With the reminder taken back, no alarm may be left scheduled.
        assertEquals(null, shadowOf((AlarmManager) tv.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        // the reader leaves the channel's page and comes back
        tv.finish();
        // Finishing and then destroying the page makes the next opening build a fresh page that
        // reads the saved reminders.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(tv);
        tv = openTvChannel();
        programmes = tomorrowsProgrammes(tv);
        assertTrue(AppDriver.visibleTexts(programmes.getChildAt(programmes.getHeaderViewsCount()))
                .contains(tv.getString(R.string.reserve)));
    }

    @Test
    public void aReservedProgrammeRemindsTheReaderWhenItsAlarmGoesOff() throws Exception {
        Activity tv = openTvChannel();
        // tomorrow's first programme: a tap reserves it
        ListView tomorrowList = tomorrowsProgrammes(tv);
        // Read before the tap so its start time can be compared with the alarm's.
        TvLivesDetailEntity.ContentItem first = (TvLivesDetailEntity.ContentItem) tomorrowList.getItemAtPosition(tomorrowList.getHeaderViewsCount());
        tomorrowList.getChildAt(tomorrowList.getHeaderViewsCount()).performClick();

        AlarmManager alarms = (AlarmManager) tv.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The start time is in seconds and the alarm in milliseconds; a start of 1,700,000,000
        // triggers at 1,700,000,000,000.
        assertEquals(first.getStarttime() * 1000L, alarm.triggerAtTime);
        // when it goes off, the app's receiver tells the reader which channel
        shadowOf(alarms).fireAlarm(alarm);
        AppDriver.run(100);
        NotificationManager notifications = (NotificationManager) tv.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under notification id 1.
        Notification shown = shadowOf(notifications).getNotification(1);
        // a phone drops a notification without a channel unless the app targets below 26
        assertTrue(shown.getChannelId() != null || tv.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        assertEquals("A programme on City TV 1 starts soon", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void tvPlayerMovesToTheFloatWindowAndFromThereFullScreen() throws Exception {
        // the reader lets the app show its window over others
        ShadowSettings.setCanDrawOverlays(true);
        TvBroadcastDetailActivity tv = openTvChannel();
        // Started before any tap, so the player can hand itself to the window; the finally block
        // destroys it even when an assertion fails.
        ServiceController<TvBroadcastFloatVideoService> window = floatWindowService();
        try {
            TvPlayerView player = (TvPlayerView) tv.findViewById(R.id.video_view);
            player.getTinyWindowBtn().performClick();
            assertTrue(player.isTinyWindow());
            // The window holds the very same player instance, moved rather than copied.
            assertSame(player, window.get().videoView);

            player.findViewWithTag("tinyFullScreen").performClick();
            Activity full = CivicScreens.next(TvTinyFullScreenActivity.class);
            // the same player, on the same channel, now fills the full-screen page
            assertEquals("City TV 1", ((TvBroadcastItemEntity) full.getIntent().getSerializableExtra("itemEntity")).getName());
            assertSame(player, find(full.getWindow().getDecorView(), TvPlayerView.class));
            assertTrue(player.isFullScreen());
        } finally {
            window.destroy();
        }
    }

    /** Robolectric does not run started services by itself: runs the float window the player started. */
    private static ServiceController<TvBroadcastFloatVideoService> floatWindowService() {
        // Skips other services the screen started until it finds the float window. If none is
        // left, getNextStartedService gives null and the loop throws.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TvBroadcastFloatVideoService.class.getName().equals(started.getComponent().getClassName()));
        return Robolectric.buildService(TvBroadcastFloatVideoService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void floatButtonWithoutTheRightToDrawOverAppsOpensThatSetting() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        TvBroadcastDetailActivity tv = openTvChannel();
        ServiceController<TvBroadcastFloatVideoService> window = floatWindowService();
        try {
            ((TvPlayerView) tv.findViewById(R.id.video_view)).getTinyWindowBtn().performClick();
            Intent setting = shadowOf(tv).getNextStartedActivity();
            // Without overlay rights, the float button opens that setting for this app's package
            // instead of the window.
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
            assertEquals("package:" + tv.getPackageName(), setting.getDataString());
        } finally {
            window.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone screen: the studio shows its posts below the pinned one
    public void tappingAStudioPostOpensTheReplyToIt() throws Exception {
        CivicScreens.login();
        Activity room = NewsDetailTest.open(DetailPages.item(106));
        CivicScreens.waitForText(room, "A new course record: 2:09:41 at the finish.");
        AppDriver.tap(room, "A new course record: 2:09:41 at the finish.");
        Intent write = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(LiveReplyCommentActivity.class.getName(), write.getComponent().getClassName());
        // Tapping a studio post opens a reply aimed at that post, carrying its type, id 3 and the
        // author's name.
        assertEquals("post", write.getStringExtra("rtype"));
        assertEquals(3, write.getIntExtra("rid", -1));
        assertEquals("Sports desk", write.getStringExtra("reply_nick"));
    }

    /** For each loaded programme list of the pager, the day of year its programmes start on (all on one day). */
    static List<Integer> programmeDays(ViewPager pager) {
        List<Integer> days = new ArrayList<Integer>();
        List<ListView> lists = new ArrayList<ListView>();
        collectLists(pager, lists);
        for (ListView list : lists) {
            // Each list's programmes must all start on one day; a list with no programme adds no
            // entry.
            Integer day = null;
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof TvLivesDetailEntity.ContentItem) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(((TvLivesDetailEntity.ContentItem) item).getStarttime() * 1000);
                    if (day != null) {
                        assertEquals(day.intValue(), c.get(Calendar.DAY_OF_YEAR));
                    }
                    day = c.get(Calendar.DAY_OF_YEAR);
                }
            }
            if (day != null) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * Collects in pre-order, including lists nested inside other lists, in the same order
     * programmesOf relies on.
     */
    static void collectLists(View v, List<ListView> lists) {
        if (v instanceof ListView) {
            lists.add((ListView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), lists);
            }
        }
    }
}
