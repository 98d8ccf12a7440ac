// Stand-in for the QR-code scanner library, which is not served here (it needs a camera device): a
// plain screen with a back button and a pick-from-album button. The camera decodes nothing; a
// picture picked from the album is decoded with ZXing and its text reaches handleScanResult.
package com.example.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.maoming.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

public abstract class ScannerActivity extends Activity {
    protected TextView backView;
    protected TextView selectPicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Dark as the camera's picture would be, so the screen's white buttons show.
        root.setBackgroundColor(Color.BLACK);
        backView = new TextView(this);
        selectPicView = new TextView(this);
        root.addView(backView);
        root.addView(selectPicView);
        setContentView(root);
        initViews();
    }

    protected void initViews() {
        selectPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
    }

    protected abstract void openAlbum();

    /** A picture picked in the album that openAlbum opened: the QR code in it is decoded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decode(data.getData());
        if (text != null) {
            handleScanResult(text);
        } else {
            Toast.makeText(this, R.string.no_qr_code, Toast.LENGTH_SHORT).show();
        }
    }

    private String decode(Uri picture) {
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (IOException | ReaderException e) {
            return null;
        }
    }

    protected abstract void handleScanResult(String result);
}
