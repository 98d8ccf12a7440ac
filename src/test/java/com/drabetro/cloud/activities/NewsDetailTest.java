package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each kind of item opened from a list the way the router opens it, showing its content from the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // the grid home template: its detail screens are the classic ones (the card template has its own article screen)
        useSiteStartConfiguration("3");
    }

    /** The site's start data with the given home template, kept as the splash keeps it. */
    static void useSiteStartConfiguration(String template) throws Exception {
        // The earlier value is kept so it can be put back; null means the property was unset,
        // which is why the finally either clears it or restores it.
        String before = System.getProperty("cms.template");
        System.setProperty("cms.template", template);
        try {
            // startData reads cms.template while it is set; the finally puts the earlier state
            // back whether or not this throws.
            SessionFixture.startData();
        } finally {
            if (before == null) {
                System.clearProperty("cms.template");
            } else {
                System.setProperty("cms.template", before);
            }
        }
    }

    /** Opens the item through the router from a list screen and builds the screen it starts. */
    static Activity open(NewItem item) throws Exception {
        // A plain Activity stands as the list screen, so the router's startActivity call is
        // recorded by its shadow and not carried out.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startNewsDetailActivity(list, new Intent(), new Bundle(), item, true);
        // Robolectric returns null here if the router started nothing; getComponent below would
        // then throw.
        Intent started = shadowOf(list).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** The screen keeps back for itself and leaves the volume keys to the system. */
    private static void leavesTheVolumeKeysToTheSystem(Activity detail) {
        // onKeyDown returning false for volume-up means the screen does not consume it, leaving it
        // to the system.
        assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void articleShowsItsText() throws Exception {
        Activity detail = open(DetailPages.item(101));

        assertEquals(DetailNewsItemActivity.class, detail.getClass());
        // The expected text includes HTML tags because waitForPage matches the page source the
        // screen loads, not the rendered text.
        DetailPages.waitForPage(detail, "<p>The old stone bridge over the river reopened on Monday morning");
        leavesTheVolumeKeysToTheSystem(detail);
    }

    @Test
    public void articleInTheCardTemplateShowsItsText() throws Exception {
        // setUp already stored template "3"; this replaces it with "4", and the assert confirms
        // TemplateManager now reads 4 before the item is opened.
        useSiteStartConfiguration("4");
        assertEquals(4, TemplateManager.getTemplates(RuntimeEnvironment.getApplication()));

        Activity detail = open(DetailPages.item(201));

        assertEquals(DetailNewsItemFourActivity.class, detail.getClass());
        DetailPages.waitForPage(detail, "<p>The new library in the former post office opened its doors on Saturday.</p>");
        leavesTheVolumeKeysToTheSystem(detail);
    }

    @Test
    public void galleryShowsItsPicturesWithTheirNotes() throws Exception {
        Activity detail = open(DetailPages.item(103));

        assertEquals(DetailPicItemActivity.class, detail.getClass());
        CivicScreens.waitForText(detail, "Spring flower show in pictures");
        CivicScreens.waitForText(detail, "Tulip beds by the lake.");
        // "/4" is the total-count label the gallery screen shows next to the current picture
        // number.
        CivicScreens.waitForText(detail, "/4");
    }

    @Test
    public void videoShowsItsPlayerAndDescription() throws Exception {
        Activity detail = open(DetailPages.item(301));

        assertEquals(DetailNewsVideoActivity.class, detail.getClass());
        DetailPages.waitForPage(detail, "http://m.newsapp.example/v/301.mp4");
        DetailPages.waitForPage(detail, "The river delta seen from a drone at sunrise.");
        leavesTheVolumeKeysToTheSystem(detail);
    }

    @Test
    public void linkShowsItsTitleAndPage() throws Exception {
        Activity detail = open(DetailPages.item(104));

        assertEquals(DetailLinkItemActivity.class, detail.getClass());
        CivicScreens.waitForText(detail, "Weather service: the week ahead");
        DetailPages.waitForPage(detail, "http://weather.newsapp.example/week.html");
    }

    @Test
    public void specialShowsItsHeaderAndTopics() throws Exception {
        Activity detail = open(DetailPages.item(105));

        assertEquals(SpecialItemActivity.class, detail.getClass());
        CivicScreens.waitForText(detail, "Special: council elections");
        CivicScreens.waitForText(detail, "Candidates, debates and results of the council elections.");
        CivicScreens.waitForText(detail, "Council");
    }

    @Test
    public void specialWhoseTopSlidesComeWithARefreshShowsThem() throws Exception {
        // image is the top area as contents.json has it; slides is the same area as slides, with
        // %s filled by the slide list.
        String image = "\"toparea\": {\"toptype\": 1, \"thumb\": \"http://m.api.newsapp.example/img/105-top.jpg\"}";
        String slides = "\"toparea\": {\"toptype\": 2, \"thumbstotal\": 1, \"thumbs\": [%s]}";
        // The first edit swaps the top image for slides with an empty list, so the first load
        // shows no slide. The inner edit then adds one slide, which only a pull refresh can bring
        // onto the screen.
        CmsStandIn.onEditedData("contents.json", data -> data.replace(image, String.format(slides, "")), () -> {
            Activity detail = open(DetailPages.item(105));
            CivicScreens.waitForText(detail, "Council");
            CmsStandIn.onEditedData("contents.json", data -> data.replace(image, String.format(slides,
                    "{\"contentid\": 102, \"title\": \"The candidates meet the voters\"}")), () -> {
                View list = CivicScreens.shownView(detail, R.id.speciallistview);
                // The drag goes from 10 to height minus 10, a pull down while the list is at its
                // top.
                AppDriver.drag(list, 10, list.getHeight() - 10); // at the top: a pull refresh
                CivicScreens.waitForText(detail, "The candidates meet the voters");
            });
        });
    }

    // ------------------------------------------------------------ from the home's list

    /** The home of the given template, reached from the launcher. */
    static Activity home(String template) throws Exception {
        // Unlike useSiteStartConfiguration, this always clears the property afterwards rather than
        // restoring an earlier value.
        System.setProperty("cms.template", template);
        try {
            return AppDriver.home();
        } finally {
            System.clearProperty("cms.template");
        }
    }

    /** The likes the article's page shows ("N likes" under its title). */
    private static int likes(Activity detail) {
        for (String page : DetailPages.pages(detail)) {
            // The first page with "N likes</p>" wins: a page holding "<p>12 likes</p>" gives 12.
            Matcher likes = Pattern.compile("(\\d+) likes</p>").matcher(page);
            if (likes.find()) {
                return Integer.parseInt(likes.group(1));
            }
        }
        // Reached only when no loaded page has the likes label; the pages are listed in the error.
        throw new AssertionError("no likes on " + DetailPages.pages(detail));
    }

    /** The row of the comment list showing that comment's text. */
    static View commentRow(Activity list, String text) {
        View row = AppDriver.find(list.getWindow().getDecorView(), text);
        // Walks up the parents from the view showing the text until it reaches the row container;
        // the result is null if the text is not found.
        while (row != null && row.getId() != R.id.comment_floor_item_content_layout) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void likingAnArticleAndOneOfItsCommentsCountsOnTheSite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = home("4");
        String title = "Riverside bridge reopens after repairs";
        Activity detail = DetailPages.open(home, title, DetailNewsItemFourActivity.class);
        // Waits for any likes label to appear before its number is read.
        DetailPages.waitForPage(detail, " likes</p>");
        int likes = likes(detail);

        AppDriver.tap(detail, app.getString(R.string.txicon_more));
        DetailPages.tapInPanel(app.getString(R.string.zan));
        // The toast confirms that the like was accepted.
        assertEquals(app.getString(R.string.zan_success), ShadowToast.getTextOfLatestToast());
        // The article is closed and opened again so the count comes from a fresh load: 12 before
        // the like means 13 is expected.
        detail.finish();
        Activity again = DetailPages.open(home, title, DetailNewsItemFourActivity.class);
        DetailPages.waitForPage(again, (likes + 1) + " likes</p>");

        String comment = "Same here, the buses were always late.";
        AppDriver.tap(again, app.getString(R.string.txicon_more));
        DetailPages.tapInPanel(app.getString(R.string.comment));
        Activity comments = CivicScreens.next(CommentFloorListFourActivity.class);
        CivicScreens.waitForText(comments, comment);
        // The comment's like count is read before the click so the reopened list can be compared
        // with it.
        int supports = Integer.parseInt(((TextView) commentRow(comments, comment).findViewById(R.id.comment_floor_item_like)).getText().toString());
        commentRow(comments, comment).findViewById(R.id.ll_comment_floor_item_like).performClick();
        // The comment like's toast may come after the click returns, so the test polls for it.
        CivicScreens.until(() -> app.getString(R.string.zan_success).equals(ShadowToast.getTextOfLatestToast()));

        // The comment list is closed and opened again so the count shown comes from a new load,
        // not from the row that was clicked.
        comments.finish();
        AppDriver.tap(again, app.getString(R.string.txicon_more));
        DetailPages.tapInPanel(app.getString(R.string.comment));
        Activity reopened = CivicScreens.next(CommentFloorListFourActivity.class);
        CivicScreens.waitForText(reopened, comment);
        // A count of 5 before the click must read 6 after the reload.
        assertEquals(String.valueOf(supports + 1),
                ((TextView) commentRow(reopened, comment).findViewById(R.id.comment_floor_item_like)).getText().toString());
    }

    /**
     * A fixed 360x640dp screen and native graphics make getLineCount measure real text layout at a
     * phone width.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardArticlesTextSizeBarShowsEachSizeOnOneLineSavesTheOneChosenAndItsCloseButtonShows() throws Exception {
        // a site on nav 4: the card article's share panel offers the text size
        CmsStandIn.onEditedData("site.json", site -> site.replace("\"nav\": {\"key\": 2}", "\"nav\": {\"key\": 4}"), () -> {
            Activity detail = DetailPages.open(home("4"), "Riverside bridge reopens after repairs", DetailNewsItemFourActivity.class);
            DetailPages.waitForPage(detail, " likes</p>");
            AppDriver.tap(detail, detail.getString(R.string.text_icon_share));
            DetailPages.tapInPanel(detail.getString(R.string.change_textsize));
            RadioGroup sizes = (RadioGroup) detail.findViewById(R.id.newsdetail_bottom_textsize_radio);
            for (int i = 0; i < sizes.getChildCount(); i++) {
                // Each size label must fit on one line at this width.
                assertEquals(1, ((RadioButton) sizes.getChildAt(i)).getLineCount());
            }
            // Index 3 is the fourth size; the stored FIVE_TEXT_SIZE must then read 3, and the 1
            // passed is the default returned if nothing is stored.
            AppDriver.tap(sizes.getChildAt(3));
            assertEquals(3, XmlUtils.getInstance(detail).getKeyIntValue("FIVE_TEXT_SIZE", 1));
            ImageView close = (ImageView) detail.findViewById(R.id.newsdetail_bottom_textsize_back);
            // A non-null drawable means the close button has an image to show.
            assertNotNull(close.getDrawable());
            AppDriver.tap(close);
            // Tapping close must hide the size bar.
            assertFalse(sizes.isShown());
        });
    }

    @Test
    public void classicArticleShowsItsVideoAndTheSiteAdvertOnceItsPageHasLoaded() throws Exception {
        Activity home = home("2");
        Activity detail = DetailPages.open(home, "City council approves three new bus routes", DetailNewsItemActivity.class);
        DetailPages.waitForPage(detail, "The council voted for three new bus routes");

        // The video and the advert are checked only after finishLoading, once the page has loaded.
        DetailPages.finishLoading(detail);
        CivicScreens.waitForText(detail, "Council vote");
        CivicScreens.waitForText(detail, "Water works on Elm Road this weekend");
    }

    @Test
    public void youLiaoArticleShowsItsFeedPage() throws Exception {
        Activity home = home("4");
        Activity detail = DetailPages.open(home, "Ten picnic spots along the river", DetailNNFNewsItemActivity.class);
        DetailPages.waitForPage(detail, "http://youliao.newsapp.example/news/yl-7781.html");

        DetailPages.finishLoading(detail);
        // The loading view must be hidden once the feed page has finished.
        assertFalse(detail.findViewById(R.id.nnf_loading_view).isShown());
        // The back icon is found by its icon-font string; tapping it must finish the screen.
        AppDriver.tap(detail, detail.getString(R.string.txicon_bottom_back));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void audioOnTheCardHomeOpensAPageThatPlaysIt() throws Exception {
        Activity home = home("4");
        Activity detail = DetailPages.open(home, "Morning briefing podcast", DetailNewsAudioFourActivity.class);

        DetailPages.waitForPage(detail, "<audio");
        // The first loaded page is the generated article source that holds the title and the audio
        // tag.
        String page = DetailPages.pages(detail).get(0);
        assertTrue(page, page.contains("<h1>Morning briefing podcast</h1>"));
        assertTrue(page, page.contains("src=\"http://m.newsapp.example/au/107.mp3\""));
        DetailPages.finishLoading(detail);
        // The loading view must be hidden once the page has finished loading.
        assertFalse(detail.findViewById(R.id.loading_view).isShown());
    }
}
