/*
 * Tests the album path of the scanner that opens from the home of template 5. The test selects
 * that home through the cms.template system property, clicks the scan icon, taps the
 * select-picture entry, and feeds two album results back to the scanner through Robolectric's
 * shadow. The picture helper writes each album file as a PNG that is either blank or carries a QR
 * code, so decoding runs on real pixels under native graphics mode. A blank picture must end in a
 * toast, and a coded one must start QrcodeWebActivity with the decoded text.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The five home's scanner, opened from its header: a picture picked from the album is decoded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

    @After
    public void tearDown() {
        // cms.template is a JVM-wide property, so it is cleared after each test; otherwise it
        // would switch the template for later tests in the same process.
        System.clearProperty("cms.template");
    }

    /** A picture in the album: the QR code of the text, or a blank one. */
    private static Uri picture(String text) throws Exception {
        // The bitmap and the QR matrix are both 240 by 240, so each matrix cell maps to exactly
        // one pixel; a different size on either side would clip or shift the code.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // The white background is painted first; with null text this white picture is the whole
        // result, and it holds no code to find.
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    // Only set cells are painted black; every other pixel keeps the white from
                    // eraseColor.
                    if (code.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the black and white pixels reach the decoder unchanged; the
            // quality value of 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aPictureFromTheAlbumIsDecodedAndItsAddressOpened() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        System.setProperty("cms.template", "5");
        Activity home = AppDriver.launchUntil(HomeAppFiveActivity.class, new ArrayList<Activity>());
        CivicScreens.shownView(home, R.id.tv_scan_icon).performClick();
        FiveScannerActivity scanner = CivicScreens.next(FiveScannerActivity.class);

        AppDriver.tap(scanner, scanner.getString(R.string.text_icon_five_select_pic));
        // The album request is read back from the activities the scanner started, so its intent
        // can be handed to receiveResult as the request being answered.
        Intent album = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture(null)));
        assertEquals("No QR code found", ShadowToast.getTextOfLatestToast());

        // The same album request is answered a second time on the same scanner that showed the
        // toast, this time with a coded picture.
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(picture("http://m.newsapp.example/svc/bus.html")));
        assertEquals("http://m.newsapp.example/svc/bus.html",
                CivicScreens.started(QrcodeWebActivity.class).getStringExtra("qrcodeStr"));
    }
}
