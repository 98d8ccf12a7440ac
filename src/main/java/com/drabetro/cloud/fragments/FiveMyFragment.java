/*
 * My page variant that restyles the profile header, shows a red dot for unread important news and
 * lets a logged-in user replace the avatar. Tapping the avatar offers camera or album; camera
 * results (600) and album results (601) both go to a crop step (602). The crop output is decoded,
 * saved under a fresh name on a worker thread and uploaded, then the stored account gets the new
 * thumb and a login event is posted. photoTime ties these steps together by naming the camera and
 * crop files, so it is kept in the instance state.
 */
package com.drabetro.cloud.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.activities.FiveImportNewsActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FiveMyFragment extends MyFragment {
    private TextView redDotView;
    private View importantNewsView;
    private long photoTime;
    /**
     * Rebuilt in every onActivityResult from photoTime, so it points at the crop file for the
     * current photoTime.
     */
    private Uri cropOutputUri;
    /**
     * Shown before the avatar save and upload, and dismissed on upload success, upload failure or
     * a save error.
     */
    private Dialog progressDialog2;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored so that, if the activity was recreated while the camera was open,
            // onActivityResult still builds the same photoTime-named paths.
            photoTime = savedInstanceState.getLong("photoTime");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("photoTime", photoTime);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        userLayout.setBackgroundColor(Color.WHITE);
        userIconView.setBackgroundColor(Color.WHITE);
        logoutButton.setTextColor(getResources().getColor(R.color.color_e84827));
        View myFollowLayout = findView(R.id.my_follow_layout);
        myFollowLayout.setOnClickListener(this);
        redDotView = (TextView) findView(R.id.my_important_news_indicator);
        // A 6 by 6 red circle drawable for the unread dot.
        redDotView
                .setBackground(ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT));
        importantNewsView = findView(R.id.my_important_news);
        importantNewsView.setOnClickListener(this);
        TextView my_important_news_right = (TextView) findView(R.id.my_important_news_right);
        BgTool.setTextColorAndIcon(currentActivity, my_important_news_right, R.string.text_icon_scroll_right);
        userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login, and logged-in users get the camera or album
                // choice.
                if (!AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    refreshAccountInfo();
                }
            }
        });

        progressDialog2 = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        // permissionCallback below is handed to the base fragment here.
        setPermissionCallback(permissionCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, so returning from the important news list keeps the dot in
        // step with the stored flag.
        refreshIntegral();
    }

    private void refreshIntegral() {
        // The dot is hidden once the push list has been marked read.
        boolean redDotHide = SharePreferenceHelper.getPushListReaded(currentActivity);
        redDotView.setVisibility(redDotHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_important_news:
                startActivity(new Intent(currentActivity, FiveImportNewsActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                // Opening the list marks it read and stores the start time in seconds, then hides
                // the dot without waiting for the next resume.
                SharePreferenceHelper.setPushListReaded(currentActivity, true);
                SharePreferenceHelper.setPushListStartDate(currentActivity, System.currentTimeMillis() / 1000);
                redDotView.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_my;
    }

    @Override
    protected boolean isIconEnabled() {
        return false;
    }

    @Override
    protected void hideIntegral() {
        integralView.setVisibility(View.GONE);
    }

    @Override
    protected void showLoginText() {
        userNameView.setText(R.string.click_to_login);
    }

    @Override
    protected void showDefaultHead() {
        userIconView.setImageResource(R.drawable.person);
    }

    @Override
    protected DisplayImageOptions getHeadOptions() {
        return ImageOptionsUtils.getOptions(R.drawable.person);
    }

    @Override
    protected void openCollects() {
        openActivity(FiveCollectsNewsActivity.class);
    }

    //拍照
    BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedList) {
            // An empty denied list starts the camera with the photoTime chosen in
            // refreshAccountInfo. When the first denied permission needs no rationale, a dialog is
            // shown whose two buttons only dismiss it; when a rationale is expected, nothing
            // happens.
            if (deniedList.size() == 0) {
                MediaUtils.startCamera(FiveMyFragment.this, 600, photoTime + ".jpg");
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, deniedList.get(0))) {
                ActivityUtils.showPermDialog(currentActivity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    private void refreshAccountInfo() {
        DialogUtils.getInstance(currentActivity).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int optionType) {
                switch (optionType) {
                    case 0:
                        // A new photoTime is picked before the camera starts, so the .jpg and crop
                        // .png names are fresh; if checkPerms returns false, no camera is started
                        // here.
                        photoTime = System.currentTimeMillis();
                        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
                            MediaUtils.startCamera(FiveMyFragment.this, 600, photoTime + ".jpg");
                        }
                        break;
                    case 1:
                        // The album path keeps the previous photoTime, so its crop output reuses
                        // the last name, or 0 if none was set.
                        MediaUtils.selectImageFromAlbum(FiveMyFragment.this, 601);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the result code is checked, so every result, cancelled ones included,
        // rebuilds the crop URI from photoTime.
        cropOutputUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + photoTime + ".png"));
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case 601:
                    // The album result must carry a data Intent with the picked image URI.
                    uri = data.getData();
                    MediaUtils.startUCrop(this, 602, uri, cropOutputUri, 1, 1, true);
                    break;
                case 600:
                    // The camera was started with the photoTime-named .jpg, so that file becomes
                    // the crop source.
                    uri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + photoTime + ".jpg"));
                    MediaUtils.startUCrop(this, 602, uri, cropOutputUri, 1, 1, true);
                    break;
                case 602:
                    // After cropping, the result is saved and uploaded and the local crop file is
                    // deleted.
                    clearCache();
                    break;
            }
        }
    }

    private void clearCache() {
        calculateCacheSize();
        // Deleting here is possible because calculateCacheSize decodes the crop file into a Bitmap
        // before it returns; only the save and upload go on in the worker thread.
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + photoTime + ".png");        //清除本地裁剪的图片
    }

    private void calculateCacheSize() {
        // The saved copy gets a millisecond timestamp name, separate from photoTime, and the
        // upload path below expects it under IMAGE_FLODER_PATH with a .png suffix.
        final String photoName = System.currentTimeMillis() + "";
        Bitmap b = null;
        if (cropOutputUri != null) {
            try {
                // A missing crop file leaves b null, which shows the failure toast instead of
                // starting the save.
                b = BitmapFactory.decodeStream(currentActivity.getContentResolver().openInputStream(cropOutputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (b != null) {
            progressDialog2.show();
            final Bitmap finalB = b;
            // Saving runs off the UI thread; starting the upload and reporting an error both go
            // back to the UI thread through runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(currentActivity, finalB, photoName);
                        // Recycled once written, since only the saved file is used after this.
                        finalB.recycle();
                        currentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                showLogoutDialog(AppConfig.IMAGE_FLODER_PATH + photoName + ".png");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        currentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog2.dismiss();
                                showToast(R.string.select_photo_fail);
                            }
                        });
                    }
                }
            }.start();
        } else {
            showToast(R.string.select_photo_fail);
        }
    }

    private void showLogoutDialog(String photoPath) {
        // Uploads the avatar file: an empty path shows a toast and stops, otherwise the file is
        // sent with the member id and the reply is parsed as ThumbEntity.
        if (StringUtils.isEmpty(photoPath)) {
            showToast(R.string.thumb_isnull);
            return;
        }
        CTMediaCloudRequest.getInstance().uploadAccountThumb(AccountUtils.getMemberId(currentActivity), photoPath, ThumbEntity.class, new UploadSubscriber() {
            @Override
            public void onSuccess(Object o) {
                applyThumb((ThumbEntity) o);
            }

            @Override
            public void onLoading(long current, long total) {
            }

            @Override
            public void onFailure(Throwable e) {
                // Failure closes the progress dialog opened in calculateCacheSize and shows a
                // request-failed toast.
                progressDialog2.dismiss();
                showToast(R.string.requestfail);
            }

            // On success the stored account gets the returned thumb, the avatar view loads it and
            // saveAccount persists the account.
            public void applyThumb(ThumbEntity entity) {
                progressDialog2.dismiss();
                AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
                account.setThumb(entity.getThumb());
                imageLoader.displayImage(entity.getThumb(), userIconView);
                saveAccount(account);
            }
        });
    }

    private void saveAccount(AccountEntity account) {
        AccountUtils.setAccountEntity(currentActivity, account);
        // A LOGIN event with true is posted so EventBus subscribers to LoginAccountEntity learn of
        // the account change.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }
}
