// Stand-in for the QR-code scanner library, which is not served here (it needs a camera device): a
// plain screen with a back button and a pick-from-album button. It decodes nothing by itself; a
// result that a test gives through deliverScanResult reaches the subclass's handleScanResult.
package com.example.qrcode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    protected abstract void handleScanResult(String result);

    /** Called by tests only: the text a scan would have decoded. */
    public void deliverScanResult(String result) {
        handleScanResult(result);
    }
}
