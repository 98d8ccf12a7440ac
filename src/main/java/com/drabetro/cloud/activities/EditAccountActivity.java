/*
 * Shows the signed-in member's profile and lets the user edit each field, keeping one
 * AccountEntity as the shared copy for the screen. initData reads the locally stored account, and
 * afterViewInit fetches fresh member data to fill the rows. Row clicks either open an editing
 * activity under a request code or open a dialog or picker that sends a single field to the server
 * through editAccount. onActivityResult applies what the editing activities return. The avatar
 * passes through camera or album, then crop, then a background save, then an upload, with file
 * names tied together by captureTime. Most changes end in saveAccountAndNotify, which stores the
 * entity and posts a login event on EventBus.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.AreaPickerDialog;
import com.drabetro.cloud.views.DatePickerDialog;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * The RadioGroup listener callback is empty, so implementing the interface does nothing here. Row
 * clicks come through onClick instead.
 */
public class EditAccountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView emailText, mobileText, nicknameText, birthdayText, sexText, areaText, addressText, verifiedStatusText;
    private TextView emailIcon, mobileIcon, nicknameIcon, thumbIcon, birthdayIcon, sexIcon, passwordIcon, areaIcon, addressIcon, verifiedIcon;
    private ScrollView scrollView;
    private LoadingView loadingView;
    private ImageView thumbImage, verifiedOval;
    private RelativeLayout passwordLayout;

    /**
     * Set once in initData, so "today" means the moment the screen was created. It supplies the
     * picker's default date and the latest birthday allowed.
     */
    private Calendar calendar;
    /**
     * The working copy of the account. It is replaced by server data in loadMemberInfo and by
     * afterVerified, edited in place after successful saves, and passed to every editing activity
     * as the "accountEntity" extra.
     */
    private AccountEntity accountEntity;
    private AreaPickerDialog areaPickerDialog;
    private DatePickerDialog datePickerDialog;

    /**
     * One progress dialog shared by the area, birthday, gender and avatar requests. Each success
     * or failure path dismisses it.
     */
    private Dialog progressDialog;
    /**
     * True while a getMember request is in flight. The retry listener reads it so that it cannot
     * start a second request.
     */
    private boolean loading;

    /**
     * Kept in a field so the background thread in saveCroppedAvatar can write it to disk and
     * recycle it.
     */
    private Bitmap bitmap;
    /**
     * Crop destination, rebuilt from captureTime at the start of every onActivityResult.
     */
    private Uri photoUri;
    /**
     * Shared name stem for the camera output (captureTime + ".jpg") and the crop output
     * (captureTime + ".png"). It is saved in the instance state so the names still match if the
     * activity is recreated while the camera is open.
     */
    private long captureTime;
    private boolean firstVerified;

    /**
     * The request code chosen here is the one onActivityResult switches on. The current entity
     * goes along so the target screen can show and edit it.
     */
    private void openActivityForResult(Class<?> cls, int reqCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("accountEntity", accountEntity);
        startActivityForResult(intent, reqCode);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        // Request codes used: 603 email, 604 mobile, 605 nickname, 607 address. The password row
        // starts its activity without a result because nothing on this screen changes when it
        // finishes.
        switch (v.getId()) {
            case R.id.editaccount_thumb:
                showAvatarOptions();
                break;
            case R.id.editaccount_nickname:
                openActivityForResult(EditNickNameActivity.class, 605);
                break;
            case R.id.editaccount_sex:
                showSexDialog();
                break;
            case R.id.editaccount_birthday:
                showBirthdayPicker();
                break;
            case R.id.editaccount_boundmobile:
                openActivityForResult(BoundMobileActivity.class, 604);
                break;
            case R.id.editaccount_boundemail:
                openActivityForResult(BoundEmailActivity.class, 603);
                break;
            case R.id.editaccount_verified:
                // The flag is cleared before the verification screen opens, so onResume reads
                // false on return and hides verifiedOval.
                XmlUtils.getInstance(this).saveKey("isFirstVerified", false);
                ActivityUtils.startVerifiedActivity(activity);
                break;
            case R.id.editaccount_area:
                showAreaPicker();
                break;
            case R.id.editaccount_address:
                openActivityForResult(EditAddressActivity.class, 607);
                break;
            case R.id.editaccount_password:
                Intent intent = new Intent(this, EditPasswordActivity.class);
                intent.putExtra("accountEntity", accountEntity);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    private void showAreaPicker() {
        areaPickerDialog = new AreaPickerDialog(this);
        areaPickerDialog.setOnAddressSelectListener(new AreaPickerDialog.OnAddressSelectListener() {
            @Override
            public void onAddressNameSelected(Dialog dialog, String province, String city, String area) {
                // The province, city and area names are joined with dashes, and the area part is
                // dropped when it is empty, e.g. "P", "C", "" gives "P-C".
                String address = province + "-" + city + (TextUtils.isEmpty(area) ? "" : "-" + area);
                updateArea(address);
            }

            @Override
            public void onAddressSelected(Dialog dialog, int proviceIndex, int cityIndex, int areaIndex) {
                // The picker positions are stored in preferences under these three keys. This
                // class never reads them back.
                XmlUtils.getInstance(activity).saveKey("proviceIndex", proviceIndex);
                XmlUtils.getInstance(activity).saveKey("cityIndex", cityIndex);
                XmlUtils.getInstance(activity).saveKey("countyIndex", areaIndex);
            }
        });
        // The picker opens on the account's current province, city and area. The window width is
        // then stretched to the full screen width.
        areaPickerDialog.showWithSelection(accountEntity.getProvince(), accountEntity.getCity(), accountEntity.getArea());
        WindowManager.LayoutParams params = areaPickerDialog.getWindowParams();
        params.width = ScreenUtils.getScreenWidth(this);
        areaPickerDialog.setWindowParams(params);
    }

    private void updateArea(final String area) {
        // An empty string sends no request.
        if (TextUtils.isEmpty(area)) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "area", area, BaseMemberEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object data) {
                onAreaSaved((BaseMemberEntity) data);
            }

            public void onAreaSaved(BaseMemberEntity data) {
                progressDialog.dismiss();
                // The picker is closed only after a successful save, so it stays open after a
                // failure and the user can try again.
                areaPickerDialog.dismiss();
                accountEntity.setArea(area);
                areaText.setText(area);
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaccount;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The stored account provides the member id that loadMemberInfo and every edit request
        // need, so it has to be read before afterViewInit runs.
        accountEntity = AccountUtils.getAccountEntity(this);
        calendar = Calendar.getInstance();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Defaults to true, so the marker dot stays visible until the verified row has been tapped
        // once.
        firstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        // Registers the afterVerified method to receive AccountEntity events, which are posted
        // when verification finishes elsewhere.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
        // Restores the file-name stem that the camera and crop steps use, as saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            captureTime = savedInstanceState.getLong("captureTime");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("captureTime", captureTime);
    }

    /**
     * A null event is ignored. Otherwise the whole entity is replaced, stored and broadcast, but
     * only the certification badge is redrawn, not the other rows.
     */
    public void afterVerified(AccountEntity accountEntity) {
        if (accountEntity != null) {
            this.accountEntity = accountEntity;
            saveAccountAndNotify();
            updateCertificationStatus();
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.edit_account);
        scrollView = (ScrollView) findView(R.id.editaccount_scrollview);
        mobileIcon = (TextView) findView(R.id.editaccount_boundmobile_righticon);
        emailIcon = (TextView) findView(R.id.editaccount_boundemail_righticon);
        nicknameIcon = (TextView) findView(R.id.editaccount_nickname_lefticon);
        birthdayIcon = (TextView) findView(R.id.editaccount_birthday_lefticon);
        sexIcon = (TextView) findView(R.id.editaccount_sex_righticon);
        thumbIcon = (TextView) findView(R.id.editaccount_thumb_righticon);
        passwordIcon = (TextView) findView(R.id.editaccount_password_lefticon);
        areaIcon = (TextView) findView(R.id.editaccount_area_lefticon);
        addressIcon = (TextView) findView(R.id.editaccount_address_lefticon);
        verifiedIcon = (TextView) findView(R.id.editaccount_verified_lefticon);
        BgTool.setTextBgIcon(this, mobileIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, emailIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, nicknameIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, birthdayIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, sexIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, thumbIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, passwordIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, areaIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, addressIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        BgTool.setTextBgIcon(this, verifiedIcon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);

        mobileText = (TextView) findView(R.id.editaccount_boundmobile_name);
        emailText = (TextView) findView(R.id.editaccount_boundemail_name);
        nicknameText = (TextView) findView(R.id.editaccount_nickname_name);
        birthdayText = (TextView) findView(R.id.editaccount_birthday_name);
        sexText = (TextView) findView(R.id.editaccount_sex_name);
        areaText = (TextView) findView(R.id.editaccount_area_name);
        addressText = (TextView) findView(R.id.editaccount_address_name);
        thumbImage = (ImageView) findView(R.id.editaccount_thumb_image);
        verifiedStatusText = (TextView) findView(R.id.editaccount_verified_status);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry is ignored while a request is still running, which prevents overlapping getMember
        // calls.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!loading) {
                    loadMemberInfo();
                }
            }
        });

        findView(R.id.editaccount_boundmobile).setOnClickListener(this);
        findView(R.id.editaccount_boundemail).setOnClickListener(this);
        findView(R.id.editaccount_nickname).setOnClickListener(this);
        findView(R.id.editaccount_thumb).setOnClickListener(this);
        findView(R.id.editaccount_sex).setOnClickListener(this);
        findView(R.id.editaccount_birthday).setOnClickListener(this);
        findView(R.id.editaccount_area).setOnClickListener(this);
        findView(R.id.editaccount_address).setOnClickListener(this);
        findView(R.id.editaccount_verified).setOnClickListener(this);
        (passwordLayout = (RelativeLayout) findView(R.id.editaccount_password)).setOnClickListener(this);

        verifiedOval = (ImageView) findView(R.id.editaccount_verified_oval);
        verifiedOval.setVisibility(firstVerified ? View.VISIBLE : View.INVISIBLE);

        // Runs the callback after checkPerms asks for the camera permission.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        loadMemberInfo();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
    }

    /**
     * When set, loadMemberInfo refreshes in the background without swapping the content for the
     * loading view. The email result path sets it.
     */
    private boolean forceReload = false;

    private void loadMemberInfo() {
        // Marks the request as in flight before it starts, so the retry listener stays blocked
        // until one of the callbacks clears the flag.
        loading = true;
        if (!forceReload) {
            loadingView.showLoading();
            scrollView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().getMember(accountEntity.getMemberid(), SocialLoginEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object data) {
                handleMemberInfo((SocialLoginEntity) data);
            }

            public void handleMemberInfo(SocialLoginEntity data) {
                loading = false;
                forceReload = false;
                // If the response or its info is missing, the no-data view is shown and the
                // previous entity stays unchanged.
                if (data == null || data.getInfo() == null) {
                    if (!forceReload) {
                        loadingView.showNoData();
                    }
                    return;
                }

                accountEntity = data.getInfo();
                loadingView.hideLoading();
                scrollView.setVisibility(View.VISIBLE);

                // The password row is shown only when the response reports isBind. INVISIBLE keeps
                // its space in the layout.
                if (data.isBind()) {
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordLayout.setVisibility(View.INVISIBLE);
                }
                // The rows are filled from the fresh data first. The data is then stored and
                // announced so other listeners see the same values.
                bindAccountData();
                saveAccountAndNotify();
            }

            @Override
            public void onFailure(String msg) {
                loading = false;
                forceReload = false;
                if (!forceReload) {
                    loadingView.showLoadFail();
                    showToast(msg);
                }
            }
        });
    }

    private void showAvatarOptions() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
                getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                // captureTime is set before the permission check so that both this
                                // launch and the one in permissionCallback use the same file name.
                                // onActivityResult looks for the photo under
                                // AppConfig.IMAGE_FLODER_PATH with that name.
                                captureTime = System.currentTimeMillis();
                                if (checkPerms(new String[]{"android.permission.CAMERA"})) {
                                    MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
                                }
                                break;
                            case 1:
                                // Album selection asks for no permission. Its result comes back
                                // under 601.
                                MediaUtils.selectImageFromAlbum(activity, 601);
                                break;
                        }
                    }
                });
    }

    private void bindAccountData() {
        // An empty mobile or email shows the R.string.bound text in place of a value. A mobile
        // number is masked before it is shown.
        mobileText.setText(TextUtils.isEmpty(accountEntity.getMobile()) ? getString(R.string.bound) : maskMobile(accountEntity.getMobile()));
        emailText.setText(TextUtils.isEmpty(accountEntity.getEmail()) ? getString(R.string.bound) : accountEntity.getEmail());
        nicknameText.setText(TextUtils.isEmpty(accountEntity.getNickname()) ? "" : accountEntity.getNickname());
        sexText.setText(TextUtils.isEmpty(accountEntity.getGender()) ? "" : accountEntity.getGender());
        // Missing date parts show as placeholders, e.g. no month gives "1990-MM-07".
        birthdayText.setText(formatBirthday(accountEntity.getYear(), accountEntity.getMonth(), accountEntity.getDay()));
        // If the province is empty the whole row is empty. Otherwise the non-empty city and area
        // are appended with dashes, e.g. province "P", city "", area "A" gives "P-A".
        areaText.setText(TextUtils.isEmpty(accountEntity.getProvince()) ? "" : accountEntity.getProvince()
                + (TextUtils.isEmpty(accountEntity.getCity()) ? "" : "-" + accountEntity.getCity())
                + (TextUtils.isEmpty(accountEntity.getArea()) ? "" : "-" + accountEntity.getArea()));
        addressText.setText(TextUtils.isEmpty(accountEntity.getAddress()) ? "" : accountEntity.getAddress());
        // Loads the avatar URL into the thumbnail through the inherited imageLoader.
        imageLoader.displayImage(accountEntity.getThumb(), thumbImage);
        updateCertificationStatus();
    }

    private void updateCertificationStatus() {
        // Builds a rounded outline badge whose stroke color matches its text color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.DIMEN_4DP));
        // Cert state -1 means failed (red), 1 means verified (green), 2 means waiting (blue). Any
        // other value is shown as not certified (grey).
        switch (accountEntity.getCert_state()) {
            case -1:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_d0021b));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_d0021b));
                verifiedStatusText.setText(getResources().getString(R.string.certification_failed));
                break;
            case 1:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_63B332));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_63B332));
                verifiedStatusText.setText(getResources().getString(R.string.verified));
                break;
            case 2:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_80AEF3));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_80AEF3));
                verifiedStatusText.setText(getResources().getString(R.string.waiting_for_certification));
                break;
            default:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_bdbdbd));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                verifiedStatusText.setText(getResources().getString(R.string.not_certified));
                break;

        }
        verifiedStatusText.setBackground(drawable);
    }

    /**
     * Numbers of 11 or more characters have positions 3–6 hidden, e.g. "13812345678" takes "1234"
     * and gives "138****5678". String.replace swaps every occurrence of that four-character run,
     * not just the first. Shorter numbers come back unchanged.
     */
    private String maskMobile(String mobileNum) {
        if (mobileNum.length() >= 11) {
            return mobileNum.replace(mobileNum.substring(3, 7), "****");
        } else {
            return mobileNum;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Computed before the switch so the crop launch (601 or 600) and the crop result (602) use
        // the same captureTime + ".png" path. For an album pick, captureTime keeps its last value,
        // which is 0 if the camera was never chosen.
        photoUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png"));
        // Cancelled or failed results are ignored entirely, so the entity and the rows stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 605:
                    String nickName = data.getStringExtra("nickName");
                    accountEntity.setNickname(nickName);
                    nicknameText.setText(nickName);
                    saveAccountAndNotify();
                    break;
                case 606:
                    String sex = data.getStringExtra("sex");
                    // The server is called only when the gender actually changed. The entity is
                    // stored again either way.
                    if (!sex.equals(accountEntity.getGender())) {
                        updateSex(sex);
                    }
                    saveAccountAndNotify();
                    break;
                case 604:
                    String mobile = data.getStringExtra("mobile");
                    accountEntity.setMobile(mobile);
                    mobileText.setText(maskMobile(mobile));
                    saveAccountAndNotify();
                    break;
                case 603:
                    // Starts a background reload from the server and also writes the returned
                    // email locally, so the row updates at once.
                    forceReload = true;
                    loadMemberInfo();
                    String email = data.getStringExtra("email");
                    accountEntity.setEmail(email);
                    emailText.setText(email);
                    saveAccountAndNotify();
                    break;
                case 601:
                    // The picked image is sent to the crop step, which writes into photoUri and
                    // reports back under 602.
                    MediaUtils.startUCrop(this, 602, data.getData(), photoUri, 1, 1, true);
                    break;
                case 600:
                    // Rebuilds the camera file path from captureTime, matching the name passed to
                    // startCamera.
                    Uri imageUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".jpg"));
                    MediaUtils.startUCrop(this, 602, imageUri, photoUri, 1, 1, true);
                    break;
                case 602:
                    handleCropResult();
                    break;
                case 607:
                    String address = data.getStringExtra("address");
                    accountEntity.setAddress(address);
                    addressText.setText(address);
                    saveAccountAndNotify();
                    break;
            }
        }
    }

    /**
     * saveCroppedAvatar decodes the crop file synchronously before it returns, so deleting the
     * .png afterwards is safe. The upload uses a separately saved copy.
     */
    private void handleCropResult() {
        saveCroppedAvatar();
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png");
    }

    /**
     * The bitmap is decoded on the main thread, written to disk on a worker thread, and uploaded
     * from the main thread again. The progress dialog opened here is closed by uploadThumb's
     * callbacks or by the IOException branch.
     */
    private void saveCroppedAvatar() {
        // A timestamp name keeps the saved copy apart from the captureTime-named crop file, which
        // handleCropResult deletes.
        final String photoName = System.currentTimeMillis() + "";
        bitmap = null;
        if (photoUri != null) {
            try {
                bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(photoUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // decodeStream gives null for data it cannot decode, and the FileNotFoundException path
        // also leaves bitmap null. Both cases end in the failure toast without showing the dialog.
        if (bitmap != null) {
            progressDialog.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(EditAccountActivity.this, bitmap, photoName);
                        // The bitmap is recycled once it is on disk. After that only the file path
                        // is used.
                        bitmap.recycle();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The path is rebuilt from the same folder and name, with ".png"
                                // added, so it points to the file just saved.
                                uploadThumb(AppConfig.IMAGE_FLODER_PATH + photoName + ".png");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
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


    /**
     * Stores the current entity locally, then posts a LOGIN LoginAccountEntity so other EventBus
     * subscribers can refresh their account display.
     */
    private void saveAccountAndNotify() {
        AccountUtils.setAccountEntity(EditAccountActivity.this, accountEntity);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }

    private void showBirthdayPicker() {
        int year, month, day;
        // If any of year, month or day is empty, the picker opens on today. Otherwise it opens on
        // the stored date, with the month 1-based.
        if (TextUtils.isEmpty(accountEntity.getYear()) || TextUtils.isEmpty(accountEntity.getMonth()) || TextUtils.isEmpty(accountEntity.getDay())) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = Integer.parseInt(accountEntity.getYear());
            month = Integer.parseInt(accountEntity.getMonth());
            day = Integer.parseInt(accountEntity.getDay());
        }
        // The dialog and its listener are built once and reused. Later calls only reset the date.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this);
            datePickerDialog.setListener(new DatePickerDialog.OnDatePickerSelectListener() {
                @Override
                public void onDateSelected(Dialog dialog, DatePicker datePicker) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    // Accepts dates up to and including the day in calendar. For example, with
                    // calendar at year Y, month M, day D, the picks Y-M-D and (Y-1)-12-31 are
                    // accepted but Y-M-(D+1) is rejected with a toast.
                    if (year < calendar.get(Calendar.YEAR)
                            || (year == calendar.get(Calendar.YEAR)
                            && month < calendar.get(Calendar.MONTH) + 1)
                            || (year == calendar.get(Calendar.YEAR)
                            && month == calendar.get(Calendar.MONTH) + 1
                            && day <= calendar.get(Calendar.DAY_OF_MONTH))) {
                        // hide rather than dismiss, so the same dialog instance can be shown
                        // again.
                        datePickerDialog.hide();
                        updateBirthday(datePicker.getYear() + "", month + "", datePicker.getDayOfMonth() + "");
                    } else {
                        showToast(R.string.birthday_lt_nowdate);
                    }
                }
            });
        }
        datePickerDialog.setDate(year, month, day);
    }

    /**
     * Pads month and day to two digits and uses placeholders for missing parts, e.g. ("1990", "3",
     * "7") gives "1990-03-07" and ("", "12", "") gives "YYYY-12-DD". Non-numeric month or day
     * strings make parseInt throw.
     */
    private String formatBirthday(String year, String month, String day) {
        String birthday;
        if (TextUtils.isEmpty(year)) {
            birthday = "YYYY-";
        } else {
            birthday = year + "-";
        }
        if (TextUtils.isEmpty(month)) {
            birthday = birthday + "MM-";
        } else {
            if (Integer.parseInt(month) < 10) {
                birthday = birthday + "0" + Integer.parseInt(month) + "-";
            } else {
                birthday = birthday + month + "-";
            }
        }

        if (TextUtils.isEmpty(day)) {
            birthday = birthday + "DD";
        } else {
            if (Integer.parseInt(day) < 10) {
                birthday = birthday + "0" + Integer.parseInt(day);
            } else {
                birthday = birthday + day;
            }
        }
        return birthday;
    }

    private void updateBirthday(final String year, final String month, final String day) {
        final String birthday = formatBirthday(year, month, day);
        // Nothing is sent if the formatted date equals what the row already shows.
        if (birthday.equals(birthdayText.getText().toString())) {
            return;
        }
        progressDialog.show();
        // The server receives the padded "YYYY-MM-DD" string. On success the entity keeps the
        // unpadded parts.
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "birthday", birthday, BaseMemberEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object data) {
                onBirthdaySaved((BaseMemberEntity) data);
            }

            public void onBirthdaySaved(BaseMemberEntity data) {
                progressDialog.dismiss();
                accountEntity.setYear(year);
                accountEntity.setMonth(month);
                accountEntity.setDay(day);
                birthdayText.setText(birthday);
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }

        });
    }

    private void updateSex(final String sex) {
        progressDialog.show();
        // The gender is sent as the string the caller passes in, which showSexDialog takes from
        // R.string.man or R.string.woman.
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "gender", sex, BaseMemberEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object data) {
                onSexSaved((BaseMemberEntity) data);
            }

            public void onSexSaved(BaseMemberEntity data) {
                progressDialog.dismiss();
                accountEntity.setGender(sex);
                sexText.setText(sex);
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }

        });
    }

    private void uploadThumb(String thumbPath) {
        // An empty path only shows a toast and sends no request.
        if (TextUtils.isEmpty(thumbPath)) {
            showToast(R.string.thumb_isnull);
        } else {
            CTMediaCloudRequest.getInstance().uploadAccountThumb(accountEntity.getMemberid(), thumbPath, ThumbEntity.class, new UploadSubscriber() {
                @Override
                public void onLoading(long current, long total) {
                }

                @Override
                public void onSuccess(Object data) {
                    onThumbUploaded((ThumbEntity) data);
                }

                @Override
                public void onFailure(Throwable e) {
                    progressDialog.dismiss();
                    showToast(R.string.requestfail);
                }

                public void onThumbUploaded(ThumbEntity data) {
                    progressDialog.dismiss();
                    // The server's thumb URL replaces the entity's value and is shown, stored and
                    // broadcast.
                    accountEntity.setThumb(data.getThumb());
                    imageLoader.displayImage(data.getThumb(), thumbImage);
                    saveAccountAndNotify();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read again because tapping the verified row clears it before leaving the
        // screen.
        firstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        verifiedOval.setVisibility(firstVerified ? View.VISIBLE : View.INVISIBLE);
        // Member info is reloaded on every resume unless cert state is already 1, so a pending or
        // failed verification shows its latest status on return.
        if (accountEntity != null && accountEntity.getCert_state() != 1) {
            loadMemberInfo();
        }
    }

    private void showSexDialog() {
        // A full-width dialog anchored to the bottom of the screen with male, female and cancel
        // options.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.sex_choose_dialog_layout, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(this);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel leaves sex null, so no request is sent, but saveAccountAndNotify still
                // runs for every button.
                String sex = null;
                switch (v.getId()) {
                    case R.id.male_text:
                        sex = getString(R.string.man);
                        break;
                    case R.id.female_text:
                        sex = getString(R.string.woman);
                        break;
                }
                if (sex != null && !sex.equals(accountEntity.getGender())) {
                    updateSex(sex);
                }
                saveAccountAndNotify();
            }
        };
        view.findViewById(R.id.male_text).setOnClickListener(onClickListener);
        view.findViewById(R.id.female_text).setOnClickListener(onClickListener);
        view.findViewById(R.id.cancel_text).setOnClickListener(onClickListener);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * An empty failList means permission was granted, and the camera starts with the same
     * captureTime name that showAvatarOptions set. If it was denied and the first denied
     * permission needs no rationale, a dialog explains the camera need, and both of its buttons
     * just close it. If a rationale should be shown, nothing happens.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> failList) {
            boolean allPermissionsOpened = failList.size() == 0;
            if (allPermissionsOpened) {
                MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(EditAccountActivity.this, failList.get(0))) {
                ActivityUtils.showPermDialog(EditAccountActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };
}
