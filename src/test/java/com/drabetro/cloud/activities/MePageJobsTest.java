package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The "me" page (MyFragment, as the settings screen holds it) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MePageJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        app = RuntimeEnvironment.getApplication();
        SessionFixture.startData();
    }

    @After
    public void tearDown() {
        System.clearProperty("cms.template");
    }

    private Activity openMePage() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        AppDriver.run(200);
        return settings;
    }

    private static String startedBy(Activity from, int row) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void myPageRowsOpenTheirScreens() throws Exception {
        SessionFixture.login();
        Activity me = openMePage();
        assertEquals("Reader", ((TextView) me.findViewById(R.id.my_user_name)).getText().toString());
        assertEquals(CollectsNewsActivity.class.getName(), startedBy(me, R.id.my_collect_layout));
        assertEquals(MyCommentListActivity.class.getName(), startedBy(me, R.id.my_comment_layout));
        assertEquals(InviteActivity.class.getName(), startedBy(me, R.id.my_invite_layout));
        assertEquals(TextSizeActivity.class.getName(), startedBy(me, R.id.my_textsize_layout));
        assertEquals(LanguageActivity.class.getName(), startedBy(me, R.id.my_language_layout));
        assertEquals(AboutActivity.class.getName(), startedBy(me, R.id.my_about_layout));
    }

    @Test
    public void fiveHomeMeTabRowsOpenTheirScreens() throws Exception {
        Activity home = home("5", HomeAppFiveActivity.class);
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.hometab_itemgroup);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        AppDriver.run(500);

        assertEquals(TextSizeActivity.class.getName(), startedBy(home, R.id.my_textsize_layout));
        assertEquals(LanguageActivity.class.getName(), startedBy(home, R.id.my_language_layout));
        assertEquals(AboutActivity.class.getName(), startedBy(home, R.id.my_about_layout));
    }

    @Test
    public void chosenTextSizeIsSavedForTheDetailPages() throws Exception {
        Activity me = openMePage();
        me.findViewById(R.id.my_textsize_layout).performClick();
        Intent toTextSize = shadowOf(me).getNextStartedActivity();
        TextSizeActivity textSize = Robolectric.buildActivity(TextSizeActivity.class, toTextSize).setup().get();
        textSize.findViewById(R.id.textsize_biger_layout).performClick();

        assertEquals(View.VISIBLE, textSize.findViewById(R.id.textsize_biger).getVisibility());
        assertEquals(View.GONE, textSize.findViewById(R.id.textsize_middle).getVisibility());
        assertEquals(3, SharePreferenceHelper.getNewsDetailFontSize(app));
    }

    @Test
    public void wifiOnlyImagesSwitchIsKeptForTheImageLoader() throws Exception {
        XmlUtils.getInstance(app).saveKey("isloadimage", false);
        Switch wifiOnly = (Switch) openMePage().findViewById(R.id.my_wifi_slideswitch);
        wifiOnly.setChecked(true);

        assertTrue(CmsCloudApplication.isOnlyWifiLoadImage);
        assertTrue(XmlUtils.getInstance(app).getKeyBooleanValue("isloadimage", false));
        assertTrue(((Switch) openMePage().findViewById(R.id.my_wifi_slideswitch)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsZero() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(app.getExternalCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        Activity me = openMePage();
        final TextView size = (TextView) me.findViewById(R.id.my_cleancache_size);
        String shown = size.getText().toString();
        assertTrue(shown, shown.endsWith("MB") && Float.parseFloat(shown.replace("MB", "")) >= 3.0f);

        me.findViewById(R.id.my_cleancache_layout).performClick();
        CmsStandIn.waitUntil(() -> "0.00MB".equals(size.getText().toString()));
        assertTrue(!cached.exists());
    }

    @Test
    public void aboutShowsTheVersionAndThatNoUpdateIsNeeded() throws Exception {
        Activity me = openMePage();
        me.findViewById(R.id.my_about_layout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.app_name) + "1.0.2", ((TextView) about.findViewById(R.id.about_app)).getText().toString());

        about.findViewById(R.id.check_update).performClick();
        assertEquals(app.getString(R.string.noneedupdate), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------ home header: weather popup and kit menu

    private static Activity home(String template, Class<? extends Activity> home) throws Exception {
        AppDriver.grantPermissions();
        System.setProperty("cms.template", template);
        Activity activity = AppDriver.launchUntil(home, new ArrayList<Activity>());
        AppDriver.run(500);
        return activity;
    }

    private static String clickItem(Activity from, AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MenuEntity) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
                Intent next = shadowOf(from).getNextStartedActivity();
                return next == null ? null : next.getComponent().getClassName();
            }
        }
        throw new AssertionError("no " + name + " in the menu");
    }

    @Test
    public void headerWeatherPopupShowsTheWeatherAndOpensTheWeatherScreenAndTheKit() throws Exception {
        XmlUtils.getInstance(app).saveKey("citycode", "CHGD010000");
        Activity home = home("2", HomeAppTabActivity.class);
        home.findViewById(R.id.header_right).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final View card = popup.getContentView();
        final TextView state = (TextView) card.findViewById(R.id.pop_weather_state);
        CmsStandIn.waitUntil(() -> "Showers".equals(state.getText().toString()));

        card.findViewById(R.id.pop_view_weather).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(SearchNewsActivity.class.getName(), clickItem(home, (AdapterView<?>) card.findViewById(R.id.pop_weather_gridview), "Search"));
    }

    // ------------------------------------------------------------ sliding home: left and right menus

    @Test
    public void slidingHomeLeftMenuSwitchesTheContentUnderAThemedHeader() throws Exception {
        HomeAppSlidingActivity home = (HomeAppSlidingActivity) home("1", HomeAppSlidingActivity.class);
        assertEquals(ActivityUtils.getThemeColor(home),
                ((ColorDrawable) home.findViewById(R.id.hometab_header).getBackground()).getColor());
        home.findViewById(R.id.header_left).performClick();
        AdapterView<?> menus = (AdapterView<?>) home.findViewById(R.id.frameleft_listview);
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
        clickItem(home, kit, app().getString(R.string.weather));
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
