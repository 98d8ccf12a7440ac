/*
 * Drives the language screen reached from the Me tab: a tap saves the choice under the "language"
 * key and restarts at the splash screen with a cleared task. The tests then check that the Me
 * page, and the home's lists, read in the chosen locale. languageRow resolves the expected label
 * in a given locale and fails when that locale has no translation. KoreanChosenBefore saves Korean
 * before the app's own start, which covers reading the saved choice when a process starts.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The language setting, opened from the home's "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** The label of the Me page's language row in that language; fails where it is not translated. */
    private static String languageRow(Locale locale) {
        // Copies the app's configuration so setting the locale here leaves the running app's
        // resources untouched.
        Configuration configuration = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        configuration.setLocale(locale);
        String label = RuntimeEnvironment.getApplication().createConfigurationContext(configuration).getString(R.string.me_language);
        assertNotEquals("Language", label);
        return label;
    }

    @Test
    public void theChosenLanguageIsTheOneTheMePageReadsIn() throws Exception {
        CmsStandIn.start();
        LanguageActivity activity = MeScreens.row(MeScreens.meTab(), R.string.me_language, LanguageActivity.class);
        AppDriver.tap(activity, activity.getString(R.string.simple_chinese));
        // A default of 1000 keeps a missing key from passing as 0 or 1.
        assertEquals(0, XmlUtils.getInstance(activity).getKeyIntValue("language", 1000));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with both flags checks that both are set while ignoring any other flags on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Reopening the Me tab after the restart shows the page as it reads under the new locale.
        Activity home = MeScreens.meTab();
        assertTrue(CivicScreens.sees(home, languageRow(Locale.SIMPLIFIED_CHINESE)));

        // Switches again, from the Chinese state to Korean, so a change between two saved values
        // is covered too.
        activity = MeScreens.row(home, R.string.me_language, LanguageActivity.class);
        AppDriver.tap(activity, activity.getString(R.string.korean_language));
        assertEquals(1, XmlUtils.getInstance(activity).getKeyIntValue("language", 1000));
        assertTrue(CivicScreens.sees(MeScreens.meTab(), languageRow(Locale.KOREAN)));
    }

    @Test
    public void withNothingSavedTappingKoreanAppliesItAndRestarts() throws Exception {
        CmsStandIn.start();
        LanguageActivity activity = MeScreens.row(MeScreens.meTab(), R.string.me_language, LanguageActivity.class);
        AppDriver.tap(activity, activity.getString(R.string.korean_language));
        // With no earlier choice saved, Korean is still stored as 1.
        assertEquals(1, XmlUtils.getInstance(activity).getKeyIntValue("language", 1000));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CivicScreens.sees(MeScreens.meTab(), languageRow(Locale.KOREAN)));
    }

    /** The app as it starts in a new process on a phone where Korean was chosen before. */
    public static class KoreanChosenBefore extends CmsCloudApplication {
        @Override
        public void onCreate() {
            // Saved before super.onCreate so the application's own start finds the key already
            // there; saving it afterwards would miss that start.
            XmlUtils.getInstance(this).saveKey("language", LanguageActivity.LANGUAGE_KOREAN);
            super.onCreate();
        }
    }

    @Test
    @Config(application = KoreanChosenBefore.class)
    public void theSavedLanguageIsAppliedWhenTheAppStarts() throws Exception {
        CmsStandIn.start();
        assertTrue(CivicScreens.sees(MeScreens.meTab(), languageRow(Locale.KOREAN)));
    }

    @Test
    @Config(application = KoreanChosenBefore.class)
    public void listsPullTextsAndRefreshDatesReadInTheSavedLanguage() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        Activity home = AppDriver.home();
        // Waits for a known headline so the list has loaded before its labels are read.
        CivicScreens.waitToSee(home, "Riverside bridge reopens after repairs");
        List<String> texts = AppDriver.visibleTexts(home);
        // The list's pull label, its end-of-list label and the last-update line with today's time
        // must all come in Korean, not in the default language.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("당겨서 새로고침", "더 이상 항목이 없습니다")));
        assertTrue(texts.toString(), texts.toString().contains("마지막 업데이트: 오늘 "));
    }
}
