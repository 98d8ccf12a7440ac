/*
 * Collects three local image paths, one per slot, and sends them in one upload, then reads the
 * account again. A tap on a photo view records its slot in pendingSlot and offers camera or
 * gallery. onActivityResult turns the answer into a file path, stores it in photoPaths at that
 * slot and previews it. pendingSlot, cameraFileName and photoPaths go into the saved-state bundle,
 * so a picker answer that arrives after recreation still lands in the right slot. Submit is
 * enabled only when all three paths are set. The upload request and then getMember run in sequence
 * under one progress dialog.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;

import de.greenrobot.event.EventBus;

/**
 * Second step of the real-name verification: the front and the back of the ID card and a photo
 * holding it, each taken with the camera or picked from the gallery, are uploaded (member
 * "certappend"). Afterwards the member's account is read again, stored and posted on the EventBus,
 * which closes the verification screens.
 */
public class UploadIDCardPhotoActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell a camera shot from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    /**
     * Slot numbers are indexes into photoPaths and photoViews; initView fills photoViews in this
     * same order.
     */
    private static final int SLOT_POSITIVE = 0;
    private static final int SLOT_NEGATIVE = 1;
    private static final int SLOT_HOLDING = 2;

    /**
     * One local file path per slot; a null or empty entry means no photo has been chosen for that
     * slot yet.
     */
    private final String[] photoPaths = new String[3];
    private ImageView[] photoViews;
    private Button submitButton;
    private Dialog progressDialog;
    /**
     * Slot the current camera or gallery request is for, set before the picker opens and read when
     * its answer comes back.
     */
    private int pendingSlot;
    /**
     * Name of the file the camera writes into; onActivityResult joins it to
     * AppConfig.IMAGE_FLODER_PATH to find the shot.
     */
    private String cameraFileName;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_upload_idcard_photo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Slot, camera file name and paths are restored here so a picker answer delivered after
        // recreation still finds them.
        if (savedInstanceState != null) {
            pendingSlot = savedInstanceState.getInt("pendingSlot");
            cameraFileName = savedInstanceState.getString("cameraFileName");
            String[] saved = savedInstanceState.getStringArray("photoPaths");
            if (saved != null) {
                // Copies at most three entries, so a longer saved array cannot overflow
                // photoPaths.
                System.arraycopy(saved, 0, photoPaths, 0, Math.min(saved.length, photoPaths.length));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingSlot", pendingSlot);
        outState.putString("cameraFileName", cameraFileName);
        outState.putStringArray("photoPaths", photoPaths);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.Verified);
        photoViews = new ImageView[]{(ImageView) findView(R.id.idcard_positive), (ImageView) findView(R.id.idcard_negative),
                (ImageView) findView(R.id.idcard_holding)};
        for (ImageView photoView : photoViews) {
            photoView.setOnClickListener(this);
        }
        submitButton = (Button) findView(R.id.idcard_submit);
        submitButton.setOnClickListener(this);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        submitButton.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
    }

    @Override
    protected void afterViewInit() {
        // Redraws photos restored from saved state; the negative slot uses option set 12, the
        // others 11, as in onActivityResult.
        for (int i = 0; i < photoPaths.length; i++) {
            if (!TextUtils.isEmpty(photoPaths[i])) {
                imageLoader.displayImage("file://" + photoPaths[i], photoViews[i],
                        ImageOptionsUtils.getListOptions(i == SLOT_NEGATIVE ? 12 : 11));
            }
        }
        updateSubmitButton();
    }

    /**
     * Submit is enabled only with all three paths non-empty; otherwise it stays disabled and drawn
     * at 60% opacity.
     */
    private void updateSubmitButton() {
        boolean complete = !TextUtils.isEmpty(photoPaths[SLOT_POSITIVE]) && !TextUtils.isEmpty(photoPaths[SLOT_NEGATIVE])
                && !TextUtils.isEmpty(photoPaths[SLOT_HOLDING]);
        submitButton.setEnabled(complete);
        submitButton.setAlpha(complete ? 1f : 0.6f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idcard_positive:
                choosePhoto(SLOT_POSITIVE);
                break;
            case R.id.idcard_negative:
                choosePhoto(SLOT_NEGATIVE);
                break;
            case R.id.idcard_holding:
                choosePhoto(SLOT_HOLDING);
                break;
            case R.id.idcard_submit:
                upload();
                break;
            default:
                break;
        }
    }

    private void choosePhoto(int slot) {
        // Remembered before the dialog opens, since the picker's answer carries no slot of its
        // own.
        pendingSlot = slot;
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int option) {
                        // Option 0 is the first label, the camera; any other option opens the
                        // gallery.
                        if (option == 0) {
                            // When checkPerms returns false no camera is started from this tap.
                            if (checkPerms(new String[]{"android.permission.CAMERA"})) {
                                // A millisecond timestamp gives each shot its own file name.
                                cameraFileName = System.currentTimeMillis() + ".jpg";
                                MediaUtils.startCamera(UploadIDCardPhotoActivity.this, REQUEST_CAMERA, cameraFileName);
                            }
                        } else {
                            MediaUtils.selectImageFromAlbum(UploadIDCardPhotoActivity.this, REQUEST_ALBUM);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every slot as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            // The camera answer carries no path; it is rebuilt from the image folder and the name
            // chosen before launch.
            path = AppConfig.IMAGE_FLODER_PATH + cameraFileName;
            MediaUtils.afterCamera(this, path);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            path = pathOf(data.getData());
        }
        // A gallery answer without a Uri, or one pathOf cannot resolve, leaves path null and ends
        // here with a toast.
        if (TextUtils.isEmpty(path)) {
            showToast(R.string.select_photo_fail);
            return;
        }
        // pendingSlot is still the slot set in choosePhoto, so the new photo replaces that slot's
        // earlier one, if any.
        photoPaths[pendingSlot] = path;
        imageLoader.displayImage("file://" + path, photoViews[pendingSlot],
                ImageOptionsUtils.getListOptions(pendingSlot == SLOT_NEGATIVE ? 12 : 11));
        updateSubmitButton();
    }

    /** The file behind a picture picked from the gallery. */
    private String pathOf(Uri uri) {
        // A file Uri already holds the path; other Uris are resolved through the media store's
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor, or an empty one below, yields null, which onActivityResult reports as a
        // failed pick.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed on every path out, including when reading the column throws.
            cursor.close();
        }
    }

    /**
     * Reached only with submit enabled, so all three paths are set. The dialog stays up until a
     * callback here or in refreshAccount ends the chain.
     */
    private void upload() {
        progressDialog.show();
        final String memberId = AccountUtils.getMemberId(this);
        CTMediaCloudRequest.getInstance().uploadIDCardPhoto(memberId, photoPaths[SLOT_POSITIVE], photoPaths[SLOT_NEGATIVE],
                photoPaths[SLOT_HOLDING], new UploadSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The dialog is left showing; refreshAccount dismisses it when the account
                        // read ends.
                        refreshAccount(memberId);
                    }

                    // Upload progress is not shown; the progress dialog alone signals work.
                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the screen stays open with the chosen photos, so submit can
                        // be tapped again.
                        progressDialog.dismiss();
                        showToast(R.string.data_upload_fail);
                    }
                });
    }

    /** Reads the account again, now with its verification state, and hands it on. */
    private void refreshAccount(String memberId) {
        CTMediaCloudRequest.getInstance().getMember(memberId, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                progressDialog.dismiss();
                // A reply without info still closes the screen, but nothing is stored or posted.
                if (entity != null && entity.getInfo() != null) {
                    // Stored before posting, so the saved account already holds the new info when
                    // subscribers receive the event.
                    AccountUtils.setAccountEntity(UploadIDCardPhotoActivity.this, entity.getInfo());
                    EventBus.getDefault().post(entity.getInfo());
                }
                finishActi(UploadIDCardPhotoActivity.this, 1);
            }

            @Override
            public void onFailure(String errStr) {
                // If the upload succeeded but this read fails, the screen stays open and shows the
                // error text.
                progressDialog.dismiss();
                showToast(errStr);
            }
        });
    }
}
