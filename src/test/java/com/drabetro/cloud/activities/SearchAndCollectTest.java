/*
 * Runs three search and collection flows on activities built with Robolectric against the CMS from
 * CmsStandIn, and waits with CmsStandIn.waitUntil wherever a result comes from a request. Card
 * search is driven from its hot words list. The five search screen is driven by typing into its
 * field and sending the IME search action. Collection is driven through an article's more panel
 * and the reader's collection list. The helpers read back what a screen shows: myCollection walks
 * from the Me tab to the collection list, waitForToast polls the latest toast, and texts lays out
 * the window before listing its texts.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.HotWordsView;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Searching news by keyword (hot words, typed words, history) and collecting articles. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCollectTest {

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    @Test
    public void tappingAHotWordSearchesTheNewsForIt() throws Exception {
        // The activity is built straight from an intent, and setup() takes it through create,
        // start and resume so that its views exist.
        CardSearchNewsActivity activity = Robolectric.buildActivity(CardSearchNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardSearchNewsActivity.class)).setup().get();
        final HotWordsView hotWords = (HotWordsView) activity.findViewById(R.id.hot_words_view);
        // The hot words come from a request, so the view is awaited before its texts are read.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hotWords.isShown();
            }
        });
        assertTrue(AppDriver.visibleTexts(activity).contains("library"));

        // PullToRefreshListView wraps the real ListView, and the results adapter sits on the
        // refreshable view, not on the wrapper.
        final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.searchnews_listview)).getRefreshableView();
        ListView words = CivicScreens.first(hotWords, ListView.class);
        // Position 1 is the word the checks below expect in the field, "library". performItemClick
        // only fires the list's item click listener, so no row view is passed.
        words.performItemClick(null, 1, 1);
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals("library", ((EditText) activity.findViewById(R.id.searchnews_input)).getText().toString());
        // Exactly one article matches the word, and its title is read through the adapter's
        // NewItem.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New library opens in the old town", ((NewItem) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void typedKeywordIsSearchedAndKeptInRecentSearches() throws Exception {
        FiveSearchNewsActivity activity = Robolectric.buildActivity(FiveSearchNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FiveSearchNewsActivity.class)).setup().get();
        // the empty field offers no clear button
        assertEquals(View.GONE, activity.findViewById(R.id.search_clean).getVisibility());
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        input.setText("harbour");
        // onEditorAction with IME_ACTION_SEARCH behaves as if the keyboard's search key were
        // pressed on the field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView results = (RecyclerView) ((com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView)
                activity.findViewById(R.id.pull_to_recyclerview)).getRefreshableView();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A recycler adapter counts rows with getItemCount. Its rows are only bound once
                // laid out, which is why the check below reads the screen through texts.
                return results.getAdapter().getItemCount() > 0;
            }
        });
        // The screen's texts are passed as the failure message, so a failed check shows what was
        // on screen.
        assertTrue(texts(activity).toString(), texts(activity).contains("Night market returns to Harbour Street"));
        // with the results shown, the field takes a second word
        assertTrue(input.isEnabled());
        input.setText("library");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CivicScreens.waitForText(activity, "New library opens in the old town");

        // The next visit to the search screen offers the keyword under the recent searches.
        AppDriver.run(500);
        // A second activity is built after both searches, so it reads the recent searches as they
        // stand once the first keyword is stored.
        FiveSearchNewsActivity again = Robolectric.buildActivity(FiveSearchNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FiveSearchNewsActivity.class)).setup().get();
        AppDriver.run(500);
        // Only the first keyword is checked here; the check says nothing about whether "library"
        // is listed as well.
        assertTrue(texts(again).toString(), texts(again).contains("harbour"));
    }

    @Test
    public void articleCollectedFromItsMorePanelIsListedInMyCollectionUntilUncollected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home is kept because myCollection opens the collection from its Me tab after each
        // change.
        Activity home = NewsDetailTest.home("4");
        Activity detail = DetailPages.open(home, "Riverside bridge reopens after repairs", DetailNewsItemFourActivity.class);
        DetailPages.waitForPage(detail, "The old stone bridge");
        AppDriver.run(500);

        AppDriver.tap(detail, app.getString(R.string.txicon_more));
        DetailPages.tapInPanel(app.getString(R.string.collect));
        waitForToast(app.getString(R.string.collectsuccess));
        // After one collect, the collection must hold this article and nothing else.
        assertEquals(Collections.singletonList("Riverside bridge reopens after repairs"), myCollection(home));

        // the panel's entry still reads "Collect" when its grid is not laid out anew
        AppDriver.tap(detail, app.getString(R.string.txicon_more));
        DetailPages.tapInPanel(app.getString(R.string.collected), app.getString(R.string.collect));
        waitForToast(app.getString(R.string.uncollectsuccess));
        // An empty list shows that the second tap on the panel undid the collect.
        assertEquals(Collections.emptyList(), myCollection(home));
    }

    /** The titles in the reader's collection, opened from the "Me" tab. */
    private static List<String> myCollection(Activity home) throws Exception {
        // Each call taps Me and opens a fresh collection screen, so the list reflects the latest
        // collect or uncollect.
        AppDriver.tap(home, "Me");
        CivicScreens.shownView(home, R.id.my_collect_layout).performClick();
        CollectsNewsActivity activity = CivicScreens.next(CollectsNewsActivity.class);
        final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.newslistview)).getRefreshableView();
        final LoadingView loading = (LoadingView) activity.findViewById(R.id.loading_view);
        // The titles are read only after the loading view stops; reading earlier could return an
        // empty list even when articles are collected.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isLoading();
            }
        });
        List<String> titles = new ArrayList<String>();
        // Titles are taken in adapter order, so the returned list keeps the order shown on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((NewItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static void waitForToast(final String text) throws Exception {
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals is called on the expected text, so a null latest toast (none shown yet)
                // returns false and polling goes on.
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts on the screen once it is laid out (a recycler view binds its rows in layout). */
    static List<String> texts(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        // The window is measured at exactly 1080 by 1920 px and laid out in that box, so the
        // laid-out area does not depend on the test's screen config.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return AppDriver.visibleTexts(activity);
    }
}
