/*
 * Exercises the app's background services and push handling under Robolectric, with CmsStandIn
 * serving content. The system does not run the services: each test takes the intent the app asked
 * to start from the shadow application, checks its class, builds the service from it with
 * Robolectric.buildService and destroys it at the end. Read-aloud output is checked through the
 * shadow TextToSpeech's spoken-text list, and audio state through the services' static flags and
 * the VoiceReadEvent posts that onState collects into states. Events reach states only while this
 * object is registered on EventBus, which the audio test does and tearDown undoes.
 */
package com.drabetro.cloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.DetailPages;
import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/** Background jobs: reading an article aloud, opening a push, the push alias, the list audio player. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * app is the Robolectric application, set in setUp. states collects VoiceReadEvent states in
     * the order they arrive.
     */
    private Application app;
    private final List<Integer> states = new ArrayList<Integer>();

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        app = RuntimeEnvironment.getApplication();
        // Overwriting ACCOUNT_INFO before each test keeps a login stored by an earlier test from
        // carrying over.
        XmlUtils.getInstance(app).saveKey(AppConfig.ACCOUNT_INFO, "");
    }

    @After
    public void tearDown() {
        // Undoes the EventBus registration made in the audio test; otherwise the default bus would
        // keep holding this test object.
        EventBus.getDefault().unregister(this);
    }

    /** Records the play states the services announce, as the control bar hears them. */
    public void onState(VoiceReadEvent event) {
        // The audio test registers this method by the name "onState", so renaming it would stop
        // events arriving.
        states.add(event.state);
    }

    @Test
    public void readAloudSpeaksTheArticleBodyAndTheHomeBarPausesIt() throws Exception {
        Activity home = AppDriver.home();
        Activity detail = DetailPages.open(home, "Riverside bridge reopens after repairs", DetailNewsItemFourActivity.class);
        DetailPages.waitForPage(detail, "The old stone bridge");
        DetailPages.finishLoading(detail);

        detail.findViewById(R.id.voice_read_play_btn).performClick();
        DetailPages.runBridgeScript(detail);
        // getNextStartedService takes the intent the click asked for. The service is then built
        // from that same intent, so onStartCommand receives what the detail page put in it.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("reading aloud started nothing", started);
        assertEquals(VoiceReadService.class.getName(), started.getComponent().getClassName());
        ServiceController<VoiceReadService> service = Robolectric.buildService(VoiceReadService.class, started).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The service creates a TextToSpeech, and calling its init listener with SUCCESS is what
        // lets speaking begin.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the device's engine is bound
        // step the main thread only until the engine's first sentence is spoken (answers from other threads may come first)
        for (int i = 0; i < 50 && shadowOf(tts).getSpokenTextList().isEmpty(); i++) {
            // At most 50 tasks are run, so a reading that never starts ends in the assertion below
            // instead of looping forever.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The expected text is the page's first sentence with its spaces removed, exactly as the
        // engine receives it. Only this one sentence has been spoken at this point.
        String first = "TheoldstonebridgeovertheriverreopenedonMondaymorningaftereightmonthsofrepairs.";
        assertEquals(Collections.singletonList(first), shadowOf(tts).getSpokenTextList());

        // back on the home, its bar shows what is read, animated while it plays
        View bar = CivicScreens.shownView(home, R.id.voice_read_control);
        assertNotNull("the home shows no read-aloud bar", bar);
        assertTrue(AppDriver.visibleTexts(bar).contains("Riverside bridge reopens after repairs"));
        // The icon counts as playing only if its drawable is an AnimationDrawable that is running.
        Drawable playing = ((ImageView) bar.findViewById(R.id.audio_voice_anim)).getDrawable();
        assertTrue("the bar's icon does not animate", playing instanceof AnimationDrawable && ((AnimationDrawable) playing).isRunning());
        TextView barPlay = (TextView) bar.findViewById(R.id.audio_voice_play);
        // While reading, the bar's button shows text_icon_play2; after a pause it shows
        // text_icon_pause2.
        assertEquals(app.getString(R.string.text_icon_play2), barPlay.getText().toString());

        barPlay.performClick();
        // run(100) lets the pause take effect before VoiceReadService.playing is read.
        AppDriver.run(100);
        assertFalse(VoiceReadService.playing);
        assertEquals(app.getString(R.string.text_icon_pause2), barPlay.getText().toString());

        barPlay.performClick();
        AppDriver.run(100);
        // After resuming, the list holds the first sentence twice and then the second. So resuming
        // speaks the current sentence again from its start and then goes on from there.
        assertEquals(Arrays.asList(first, first, "Busesreturntothebridgefromnextweek."), shadowOf(tts).getSpokenTextList());
        assertEquals(app.getString(R.string.text_icon_play2), barPlay.getText().toString());
        service.destroy();
    }

    @Test
    public void pushBroadcastOpensTheDetailOfItsContent() throws Exception {
        AppDriver.home();
        // the app is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Setting both base and top to SplashActivity makes this one task the whole list the
        // ActivityManager reports.
        task.baseActivity = new ComponentName(app, SplashActivity.class);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        PushNotificationEntity push = new PushNotificationEntity();
        // Content id 101 with model id 1 is expected to open DetailNewsItemFourActivity on the
        // bridge article's page.
        push.setContentid("101");
        push.setModelid(1);
        push.setTitle("The old stone bridge reopens");
        push.setContent("The bridge is open again.");

        // The broadcast's action is the package name and the entity travels in the
        // "pushnotification" extra; no receiver is called directly.
        app.sendBroadcast(new Intent(app.getPackageName()).putExtra("pushnotification", push));

        Activity detail = CivicScreens.next(DetailNewsItemFourActivity.class);
        DetailPages.waitForPage(detail, "<p>The old stone bridge over the river reopened on Monday morning");
    }

    @Test
    public void pushAliasIsTheMemberAfterLoginAndIsClearedOnLogout() throws Exception {
        // The settings screen is built directly. Tapping the user name while logged out leads to
        // the login screen.
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.my_user_name).performClick();
        MeScreens.logInAtLoginScreen(CivicScreens.MOBILE, CivicScreens.PASSWORD);

        String memberId = AccountUtils.getMemberId(app);
        // Checking that the member id is non-empty stops the equality below from passing with both
        // values empty.
        assertFalse(memberId.isEmpty());
        assertEquals(memberId, pushAlias());

        settings.findViewById(R.id.my_logout).performClick();
        // Logout asks for confirmation. waitUntil lets the logout finish before the alias is read,
        // and a null alias shows it was cleared.
        CivicScreens.tapInDialog(app.getString(android.R.string.ok));
        CmsStandIn.waitUntil(() -> !AccountUtils.isLogin(app));
        assertNull(pushAlias());
    }

    @Test
    public void audioItemInTheListPlaysAndPausesFromItsPlayTag() throws Exception {
        NewItem audio = DetailPages.item(107);
        // The item's audio URL is registered with ShadowMediaPlayer as 300000 ms long with no
        // preparation delay, so the shadow player has media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAudio_url()), new ShadowMediaPlayer.MediaInfo(300000, 0));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FiveNewsItemCenterView row = new FiveNewsItemCenterView(list);
        // bindItem gets null for its first and third arguments, and the play tag must still be
        // visible for this item.
        row.bindItem(null, audio, null);
        View playTag = row.findViewById(R.id.news_item_status_center);
        assertEquals(View.VISIBLE, playTag.getVisibility());
        // Registering only now means states holds only the events that follow the two clicks.
        EventBus.getDefault().register(this, "onState", VoiceReadEvent.class);

        playTag.performClick();
        // As with read-aloud, the tag's click only asks for FiveAudioPlayService; the test builds
        // and starts it from that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FiveAudioPlayService.class.getName(), started.getComponent().getClassName());
        ServiceController<FiveAudioPlayService> service = Robolectric.buildService(FiveAudioPlayService.class, started).create().startCommand(0, 1);
        // After 500 ms of looper time, playing must be true and playingItem must equal the bound
        // item.
        AppDriver.run(500);
        assertTrue(FiveAudioPlayService.playing);
        assertEquals(audio, FiveAudioPlayService.playingItem);

        playTag.performClick();
        // The second click pauses at once, without running the looper.
        assertFalse(FiveAudioPlayService.playing);
        // Exactly two VoiceReadEvents reached onState, with states 1 then 2.
        assertEquals(Arrays.asList(1, 2), states);
        service.destroy();
    }

    // ------------------------------------------------------------ steps

    /** The alias the push SDK holds (its stand-in keeps it in a field). */
    private static String pushAlias() throws Exception {
        // getDeclaredField throws NoSuchFieldException if JPushInterface has no field named alias.
        // The field is static, so get takes null.
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        return (String) alias.get(null);
    }
}
