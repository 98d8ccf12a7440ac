/*
 * Drives the Me tab rows, the screens they open, and the headers of the template 1 and template 2
 * homes. setUp starts the server, keeps the application and logs out before each test. The
 * "cms.template" system property picks which home is built, and tearDown clears it so the choice
 * does not carry into later tests. opened and clickItem turn a tap into the class name of the
 * activity started next. The update tests edit the site data for the length of one block, through
 * CmsStandIn.onEditedData.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The home's "Me" tab (MyFragment; FiveMyFragment on the five home) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MePageJobsTest {
    /**
     * The running application. Strings are read from it and the activities it starts are taken
     * from its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        app = RuntimeEnvironment.getApplication();
        CivicScreens.logout();
    }

    @After
    public void tearDown() {
        // The property is process-wide; left set, it would pick the home for every test that
        // follows.
        System.clearProperty("cms.template");
    }

    /** Taps the row with that label; the screen it started, or null. */
    private String opened(Activity home, int label) throws InterruptedException {
        CivicScreens.started(Activity.class);
        AppDriver.tap(home, app.getString(label));
        // Reading the next started activity consumes it, so each call sees only the start from
        // this tap; a tap that starts nothing gives null.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meTabRowsTheSiteSwitchesOnOpenTheirScreens() throws Exception {
        Activity home = MeScreens.meTab();

        assertEquals(InviteActivity.class.getName(), opened(home, R.string.me_invite_friends));
        assertEquals(IntegarlMallActivity.class.getName(), opened(home, R.string.me_points_mall));
        AppDriver.tap(home, app.getString(R.string.me_prize_draw));
        // The prize draw opens as a link page whose URL carries the site id.
        assertEquals("http://m.newsapp.example/app/lottery/index?siteid=10001", CivicScreens.started(LinkActivity.class).getStringExtra("url"));
        assertEquals(CollectsNewsActivity.class.getName(), opened(home, R.string.me_favourites));
        assertEquals(LanguageActivity.class.getName(), opened(home, R.string.me_language));
        assertEquals(AboutActivity.class.getName(), opened(home, R.string.about));
    }

    @Test
    public void fiveHomeMeTabRowsOpenTheirScreens() throws Exception {
        // Template 5 builds the five home, whose Me tab has its own rows.
        System.setProperty("cms.template", "5");
        Activity home = MeScreens.meTab();

        assertEquals(FiveImportNewsActivity.class.getName(), opened(home, R.string.me_important_news));
        assertEquals(FiveCollectsNewsActivity.class.getName(), opened(home, R.string.me_favourites));
        assertEquals(TextSizeActivity.class.getName(), opened(home, R.string.me_text_size));
    }

    @Test
    public void chosenTextSizeIsSavedForTheDetailPages() throws Exception {
        TextSizeActivity textSize = MeScreens.row(MeScreens.meTab(), R.string.me_text_size, TextSizeActivity.class);
        AppDriver.tap(textSize, app.getString(R.string.me_text_bigger));

        assertEquals(View.VISIBLE, textSize.findViewById(R.id.textsize_biger).getVisibility());
        assertEquals(View.GONE, textSize.findViewById(R.id.textsize_middle).getVisibility());
        // The bigger size is stored as 3, the value the detail pages read; the matching mark shows
        // and the middle one hides.
        assertEquals(3, SharePreferenceHelper.getNewsDetailFontSize(app));
    }

    @Test
    public void wifiOnlyImagesSwitchIsKeptForTheImageLoader() throws Exception {
        // Saving false first means the click must turn the switch on, whatever the previous test
        // left.
        XmlUtils.getInstance(app).saveKey("isloadimage", false);
        CivicScreens.shownView(MeScreens.meTab(), R.id.my_wifi_slideswitch).performClick();

        assertTrue(CmsCloudApplication.isOnlyWifiLoadImage);
        assertTrue(XmlUtils.getInstance(app).getKeyBooleanValue("isloadimage", false));
        // A freshly opened Me tab must show the switch checked, read back from the saved value.
        assertTrue(((Switch) CivicScreens.shownView(MeScreens.meTab(), R.id.my_wifi_slideswitch)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsZero() throws Exception {
        // Marking storage as mounted lets the cache directory be written and counted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(app.getExternalCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 3 MiB file of zeros, so the shown size must be at least 3.0 once "MB" is stripped
            // and the rest parsed.
            out.write(new byte[3 * 1024 * 1024]);
        }
        Activity home = MeScreens.meTab();
        final TextView size = (TextView) CivicScreens.shownView(home, R.id.my_cleancache_size);
        String shown = size.getText().toString();
        assertTrue(shown, shown.endsWith("MB") && Float.parseFloat(shown.replace("MB", "")) >= 3.0f);

        AppDriver.tap(home, app.getString(R.string.me_clear_cache));
        // Waits until the label reads "0.00MB", then checks that the file itself is gone.
        CmsStandIn.waitUntil(() -> "0.00MB".equals(size.getText().toString()));
        assertTrue(!cached.exists());
    }

    @Test
    public void aboutShowsTheSitesIntroductionTheVersionAndThatNoUpdateIsNeeded() throws Exception {
        AboutActivity about = MeScreens.row(MeScreens.meTab(), R.string.about, AboutActivity.class);
        // The custom view wraps a WebView, whose shadow records the HTML it was given.
        WebView introduction = (WebView) ((CmsWebView) about.findViewById(R.id.about_webview)).getWebView();

        assertTrue(shadowOf(introduction).getLastLoadDataWithBaseURL().data.startsWith("<h3>Riverside News</h3><p>"));
        // The label is the app name followed directly by the version name, 1.0.2.
        assertEquals(app.getString(R.string.app_name) + "1.0.2", ((TextView) about.findViewById(R.id.about_app)).getText().toString());
        AppDriver.tap(about, app.getString(R.string.me_check_update));
        assertEquals(app.getString(R.string.noneedupdate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOffersTheNewerVersionThatTheStartDataNamesAlsoOncePutAside() throws Exception {
        // the phone runs a version older than the site's app version (1.0.2) in its start data
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
        Activity home = MeScreens.meTab();
        CivicScreens.tapInDialog(app.getString(R.string.cancel)); // the home's offer at start, put aside
        AboutActivity about = MeScreens.row(home, R.string.about, AboutActivity.class);

        AppDriver.tap(about, app.getString(R.string.me_check_update));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(CivicScreens.dialogTexts().contains("1.0.2"));
    }

    @Test
    public void aboutOffersANewerVersionThatHasFewerParts() throws Exception {
        // The site version becomes 1.1, which has two parts against the installed version's three;
        // 1.1 must still count as newer than 1.0.2.
        CmsStandIn.onEditedData("site.json", site -> site.replace("\"appversion\": \"1.0.2\"", "\"appversion\": \"1.1\""), () -> {
            Activity home = MeScreens.meTab();
            CivicScreens.tapInDialog(app.getString(R.string.cancel)); // the home's offer at start, put aside
            AboutActivity about = MeScreens.row(home, R.string.about, AboutActivity.class);
            AppDriver.tap(about, app.getString(R.string.me_check_update));
            assertTrue(CivicScreens.dialogTexts().contains("1.1"));
        });
    }

    @Test
    public void aSiteThatForcesItsUpdateOffersNoneToTheVersionItNames() throws Exception {
        // With force set to 1, neither the home nor the About check offers an update.
        CmsStandIn.onEditedData("site.json", site -> site.replace("\"force\": 0", "\"force\": 1"), () -> {
            AboutActivity about = MeScreens.row(MeScreens.meTab(), R.string.about, AboutActivity.class);
            assertNull(ShadowDialog.getLatestDialog());
            AppDriver.tap(about, app.getString(R.string.me_check_update));
            assertEquals(app.getString(R.string.noneedupdate), ShadowToast.getTextOfLatestToast());
        });
    }

    // ------------------------------------------------------------ home header: weather popup and kit menu

    private static Activity home(String template, Class<? extends Activity> home) throws Exception {
        // Permissions are granted and the template set before launching, since the home reads both
        // as it starts; the 500 ms run lets its content load.
        AppDriver.grantPermissions();
        System.setProperty("cms.template", template);
        Activity activity = AppDriver.launchUntil(home, new ArrayList<Activity>());
        AppDriver.run(500);
        return activity;
    }

    /**
     * Finds the entry by name, clicks it and returns the class of the next started activity, or
     * null when the click started none or started one for a result. A name missing from the menu
     * fails the test.
     */
    private static String clickItem(Activity from, AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MenuEntity) grid.getAdapter().getItem(i)).getName())) {
                // No item view is passed; position and id are both the index.
                grid.performItemClick(null, i, i);
                Intent next = shadowOf(from).getNextStartedActivity();
                return next == null ? null : next.getComponent().getClassName();
            }
        }
        throw new AssertionError("no " + name + " in the menu");
    }

    @Test
    public void headerWeatherPopupShowsTheWeatherAndOpensTheWeatherScreenAndTheKit() throws Exception {
        // A saved city code gives the weather popup a city to load.
        XmlUtils.getInstance(app).saveKey("citycode", "CHGD010000");
        Activity home = home("2", HomeAppTabActivity.class);
        home.findViewById(R.id.header_right).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final View card = popup.getContentView();
        final TextView state = (TextView) card.findViewById(R.id.pop_weather_state);
        CmsStandIn.waitUntil(() -> "Showers".equals(state.getText().toString()));

        card.findViewById(R.id.pop_view_weather).performClick();
        // The weather screen is started for a result, so it shows up only among the for-result
        // starts.
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(SearchNewsActivity.class.getName(), clickItem(home, (AdapterView<?>) card.findViewById(R.id.pop_weather_gridview), "Search"));
    }

    // ------------------------------------------------------------ sliding home: left and right menus

    @Test
    public void slidingHomeLeftMenuSwitchesTheContentUnderAThemedHeader() throws Exception {
        HomeAppSlidingActivity home = (HomeAppSlidingActivity) home("1", HomeAppSlidingActivity.class);
        // The cast fails unless the header's background is a plain colour, and that colour must be
        // the theme colour.
        assertEquals(ActivityUtils.getThemeColor(home),
                ((ColorDrawable) home.findViewById(R.id.hometab_header).getBackground()).getColor());
        home.findViewById(R.id.header_left).performClick();
        AdapterView<?> menus = (AdapterView<?>) home.findViewById(R.id.frameleft_listview);
        // The second entry is read before the click, since the header is expected to show its name
        // afterwards.
        MenuEntity second = (MenuEntity) menus.getAdapter().getItem(1);
        menus.performItemClick(null, 1, 1);
        AppDriver.run(500);

        assertEquals(second.getName(), ((TextView) home.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void slidingHomeRightMenuOpensTheKitAndTheWeather() throws Exception {
        Activity home = home("1", HomeAppSlidingActivity.class);
        home.findViewById(R.id.header_right).performClick();
        AdapterView<?> kit = (AdapterView<?>) home.findViewById(R.id.right_menu_gridview);

        assertEquals(SearchNewsActivity.class.getName(), clickItem(home, kit, "Search"));
        // The weather entry starts its screen for a result, so clickItem returns null here and the
        // start is read on the next line.
        clickItem(home, kit, app.getString(R.string.weather));
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
