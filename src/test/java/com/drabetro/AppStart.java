package com.drabetro;

import android.app.Activity;

import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric (see README): the CMS stand-in in process, SplashActivity
 * from the launcher, on to the home screen of the template that the stand-in's start data names
 * (-Dcms.template=N overrides it); prints the texts on the home screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        List<Activity> screens = new ArrayList<>();
        Activity home = AppDriver.launchUntil(screens, HomeBaseActivity.class, HomeAppGridActivity.class);
        AppDriver.run(3000);
        System.out.println("Screens: " + screens);
        System.out.println("Home: " + home.getClass().getSimpleName());
        for (String text : AppDriver.visibleTexts(home)) {
            System.out.println("  " + text);
        }
        File png = AppDriver.screenshot(home, new File("target/home.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
