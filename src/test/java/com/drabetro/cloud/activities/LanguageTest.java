package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.MeScreens;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The language setting, opened from the home's "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void pickingKoreanSavesItAndStartsTheAppAgainInIt() throws Exception {
        CmsStandIn.start();
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("language", 0);
        LanguageActivity activity = MeScreens.row(MeScreens.meTab(), R.string.me_language, LanguageActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.language_chinese).getVisibility());

        AppDriver.tap(activity, activity.getString(R.string.simple_chinese));
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppDriver.tap(activity, activity.getString(R.string.korean_language));
        assertEquals(1, XmlUtils.getInstance(activity).getKeyIntValue("language", 1000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.language_korean).getVisibility());
        assertEquals(Locale.KOREAN, activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
