/*
 * Customises the base QR scanner screen with white back and album icons, and routes the outcome by
 * how the screen was opened. When the intent carries isFromJsSdk, each exit posts a qrcodeScan
 * result over EventBus: a scan posts state true with the text, while the back button or back key
 * posts state false. Otherwise a scan opens QrcodeWebActivity with the scanned string, and this
 * screen closes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkQrCodeEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.example.qrcode.ScannerActivity;

import de.greenrobot.event.EventBus;

public class FiveScannerActivity extends ScannerActivity {
    /**
     * Read once in onCreate. It decides whether outcomes go back over EventBus or to a web page.
     */
    private boolean fromJsSdk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromJsSdk = getIntent().getBooleanExtra("isFromJsSdk", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this, selectPicView, R.string.text_icon_five_select_pic, R.color.color_ffffff, true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromJsSdk) {
                    postScanResult(buildScanResult(false, ""));
                }
                finish();
                AnimationUtil.setActivityAnimation(FiveScannerActivity.this, 1);
            }
        });
        StatusBarUtils.setStatusBarColor(this, 0, false);
    }

    @Override
    protected void openAlbum() {
        MediaUtils.selectImageFromAlbum(this, 19);
    }

    private void postScanResult(JsSdkEntity<JsSdkQrCodeEntity> result) {
        EventBus.getDefault().post(new EBJssdkEntity(result));
    }

    /**
     * The result text is set only when state is true, so a cancel carries no text.
     */
    private JsSdkEntity<JsSdkQrCodeEntity> buildScanResult(boolean state, String result) {
        JsSdkEntity<JsSdkQrCodeEntity> entity = new JsSdkEntity<>();
        entity.setMethod("qrcodeScan");
        JsSdkQrCodeEntity data = new JsSdkQrCodeEntity();
        data.setState(state);
        if (state) {
            data.setResult(result);
        }
        entity.setData(data);
        return entity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back here and returns true so the base class never sees it, doing the same work
        // as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromJsSdk) {
                postScanResult(buildScanResult(false, ""));
            }
            finish();
            AnimationUtil.setActivityAnimation(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleScanResult(String stringExtra) {
        if (fromJsSdk) {
            postScanResult(buildScanResult(true, stringExtra));
            finish();
            AnimationUtil.setActivityAnimation(this, 1);
        } else {
            Intent intent = new Intent(this, QrcodeWebActivity.class);
            intent.putExtra("qrcodeStr", stringExtra);
            startActivity(intent);
            finish();
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }
}
