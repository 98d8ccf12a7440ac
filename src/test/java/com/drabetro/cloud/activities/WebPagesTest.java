/*
 * Checks the screens that show a web page by building LinkActivity, QrcodeWebActivity and
 * PrivacyActivity straight from intents shaped like the ones other screens send. Each test then
 * reads the title bar and what the embedded WebView was told to load through the WebView's
 * Robolectric shadow. The WebView sits inside a CmsWebView, so page() unwraps it before shadowOf
 * can read the last loaded URL or the HTML data. The link and QR tests call AppDriver.run(200)
 * before checking; the privacy test checks straight after setup.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that show a web page: a link, a scanned code, the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        SessionFixture.startData();
    }

    private static String title(Activity activity) {
        // Reads the middle of the shared title bar; the cast fails if the id is not a TextView.
        return ((TextView) activity.findViewById(R.id.title_middle)).getText().toString();
    }

    private static WebView page(Activity activity, int id) {
        // The id must name a CmsWebView; its getWebView result is cast to WebView so the
        // Robolectric shadow can be taken.
        return (WebView) ((CmsWebView) activity.findViewById(id)).getWebView();
    }

    @Test
    public void prizeDrawOpensTheLotteryPageUnderItsTitleWithoutShare() throws Exception {
        // As the "me" page's prize draw row builds it.
        String url = "http://m.newsapp.example/app/lottery/index?siteid=10001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.prize_draw_title));
        // The extras copy what the me page sends; only the title, the hidden share control and the
        // loaded URL are checked.
        intent.putExtra("appid", -3);
        intent.putExtra("isShareVisi", false);
        intent.putExtra("isCountIntegarl", false);
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        AppDriver.run(200);

        assertEquals(activity.getString(R.string.prize_draw_title), title(activity));
        // title_right is hidden here, matching the isShareVisi extra set to false.
        assertEquals(View.GONE, activity.findViewById(R.id.title_right).getVisibility());
        // The URL is loaded exactly as passed, query string included.
        assertEquals(url, shadowOf(page(activity, R.id.link_webview)).getLastLoadedUrl());
    }

    @Test
    public void verificationHelpShowsTheAccountsHtml() throws Exception {
        // As the real-name verification screen builds it: no address, the help text as HTML.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class);
        // No url extra is given, so the page comes from the html extra.
        intent.putExtra("isShareVisi", false);
        intent.putExtra("html", "<p>Bring your ID card.</p>");
        intent.putExtra("title", "Help");
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        AppDriver.run(200);

        assertEquals("Help", title(activity));
        // HTML arrives through loadDataWithBaseURL, so its data field is checked instead of the
        // last loaded URL.
        assertEquals("<p>Bring your ID card.</p>", shadowOf(page(activity, R.id.link_webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void scannedWebAddressOpensAsAPage() throws Exception {
        // The scanned text is an address with no scheme.
        QrcodeWebActivity activity = Robolectric.buildActivity(QrcodeWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QrcodeWebActivity.class).putExtra("qrcodeStr", "www.newsapp.example/a/1"))
                .setup().get();
        AppDriver.run(200);

        assertEquals(View.GONE, activity.findViewById(R.id.qrcode_text).getVisibility());
        assertEquals("http://www.newsapp.example/a/1", shadowOf(page(activity, R.id.link_webview)).getLastLoadedUrl());
    }

    @Test
    public void scannedPlainTextIsShownAsItIs() throws Exception {
        QrcodeWebActivity activity = Robolectric.buildActivity(QrcodeWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QrcodeWebActivity.class).putExtra("qrcodeStr", "Ticket 42, row 7"))
                .setup().get();
        AppDriver.run(200);

        // Text that is not an address goes into qrcode_text as scanned.
        TextView text = (TextView) activity.findViewById(R.id.qrcode_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Ticket 42, row 7", text.getText().toString());
        // No web view exists on this path, so the lookup returns null.
        assertNull(activity.findViewById(R.id.link_webview));
    }

    @Test
    public void userAgreementFromRegistrationShowsTheSitesPrivacyPage() throws Exception {
        // As the registration screen builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class);
        // USER_REGISTER true is the flag the registration screen passes.
        intent.putExtra("USER_REGISTER", true);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.user_agreement_title), title(activity));
        // The privacy page is the site's fixed privacy.html address, with no query string.
        assertEquals("http://m.newsapp.example/privacy.html", shadowOf(page(activity, R.id.privacy_webview)).getLastLoadedUrl());
    }
}
