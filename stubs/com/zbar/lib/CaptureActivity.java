// Stand-in for the zbar scanner library, which is not served here (it needs a camera device): a plain
// screen that says no camera scanner is available; it decodes nothing.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText("No camera scanner on this device");
        setContentView(message);
    }
}
