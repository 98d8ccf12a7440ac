/*
 * Runs the app's launch screen: it asks for runtime permissions, loads startup configuration and
 * the channel menu from the CMS, shows a timed poster ad, then opens either the first-launch guide
 * slides or the home screen. After the views are set up, an Rx chain fetches the start data
 * through StartSubscriber. It then fetches the share menu through IndicatorSubscriber, whose
 * result reaches handleIndicator and then showSplashAd. Both request wrappers retry after
 * retryDelay and share one retryCount. When the poster image loads, a 10 ms Timer counts down and
 * navigates when it ends. The fields startEntity, firstInApp and ad are read by nearly every path,
 * and an empty firstInApp selects the guide slides instead of home.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.adapters.StartSlideAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.helper.AppDataCache;
import com.drabetro.cloud.statusbar.AppState;
import com.drabetro.cloud.helper.CollectApi;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.invite.FloatInviteWindow;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

// 启动界面
public class SplashActivity extends BaseActivity implements
        StartSlideAdapter.ImageClickListener, LocationUtils.LocationChangedListener {
    /**
     * Target of the poster image; it only becomes clickable in startCountdown, and only when the
     * chosen poster has a non-zero poster id.
     */
    private ImageView splashImage;
    private ImageView adIcon;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private StartSlideAdapter slideAdapter;
    /**
     * Value of the "first_in_app" preference, read in initData; empty means the guide slides have
     * not been shown yet, and showStartSlides stores "Enter" so later launches go straight home.
     */
    private String firstInApp;
    private Button enterButton;
    /**
     * Starts as the copy AppData hands back in initData and is replaced by each fresh server
     * response in handleStart; showSplashAd and enterHome dereference getStart() without checks,
     * so they need it non-null with a start section.
     */
    private StartEntity startEntity;
    private RoundProgressBar roundProgressBar;
    /**
     * Whole seconds left on the ad; decremented by countdownTask each time progressMax crosses a
     * multiple of 100.
     */
    private int adCountdownSeconds;
    /**
     * Remaining countdown ticks at 100 per second, e.g. a 3 second poster gives 300; countdownTask
     * lowers it by one every 10 ms.
     */
    private int progressMax;
    /**
     * Poster picked at random in showSplashAd; the click handler and the countdown read its skip
     * flag, url, content id and poster id.
     */
    private SplashStartEntity.Launch.Ad ad;
    private Timer countdownTimer;
    /**
     * Handle of the install-report request from locationChanged, kept so onDestroy can cancel it.
     */
    private OpenCmsClient cmsClient;

    /**
     * Milliseconds to wait before each retry of the start data or share menu request.
     */
    private int retryDelay = 1500;
    private Handler handler = new Handler();
    /**
     * Failed-request counter shared by StartSubscriber and IndicatorSubscriber; once it reaches 20
     * the next failure shows the network error dialog instead of retrying.
     */
    private int retryCount = 0;
    /**
     * Preference value passed to getDeniedPerms; it is true until the user has denied a permission
     * once.
     */
    private boolean firstRequestPerm;

    /**
     * Registered in checkPerm and given the permissions the user refused; only a refused storage
     * permission blocks startup, other refusals continue with startNormalWork.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPerms) {
            // Marks that the first request has happened, so later launches pass false to
            // getDeniedPerms.
            if (firstRequestPerm) {
                XmlUtils.getInstance(SplashActivity.this).saveKey(
                        "first_request_perm", false);
            }
            if (deniedPerms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = String.format(getResources().getString(R.string.storage_dialog_msg), getResources().getString(R.string.app_name));
                // Android returns false here after the user chose not to be asked again, so the
                // system prompt can no longer appear and the user must be sent to app settings
                // instead.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!shouldShowRequestPermissionRationale) {
                    // Adds the extra settings hint and passes the settings button label, which
                    // showPermissionDialog recognises to open the application manager.
                    msg += String.format(getResources().getString(R.string.storage_dialog_msg_more), getResources().getString(R.string.app_name));
                    showPermissionDialog(msg, getResources().getString(R.string.storage_dialog_positive));
                } else {
                    // A null positive label makes showPermissionDialog ask for storage again
                    // rather than open settings.
                    showPermissionDialog(msg, null);
                }
            } else {
                startNormalWork();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Manual skip control: first-launch users go to the guide slides, everyone else goes home.
        if (v.getId() == R.id.iv_jump) {
            progressBar.setVisibility(View.GONE);
            if (StringUtils.isEmpty(firstInApp)) {
                showStartSlides();
            } else {
                enterHome();
            }
        } else if (v.getId() == R.id.btn_enterapp) {
            enterHome();
        } else if (v.getId() == R.id.roundProgressBar) {
            // Taps on the countdown ring do nothing unless the poster allows skipping (is_skip ==
            // 1).
            if (ad != null && ad.getIs_skip() == 1) {
                if (countdownTimer != null) {
                    // Stops the timer so it cannot also navigate when the countdown would have
                    // ended.
                    countdownTimer.cancel();
                }
                if (StringUtils.isEmpty(firstInApp)) {
                    showStartSlides();
                } else {
                    enterHome();
                }
            }
        } else if (v.getId() == R.id.splashimage) {
            // This listener is only set by startCountdown for a poster with a non-zero poster id,
            // so ad is set here.
            if (AppUtil.isNetworkAvailable(this)) {
                // The ad opens a detail page only when it has a url or a non-zero content id;
                // otherwise the tap is ignored and the countdown keeps running.
                if (!StringUtils.isEmpty(ad.getUrl())
                        || ad.getContentid() != 0) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }

                    // Wraps the ad as a one-item news list at position 0, the form the news detail
                    // screen takes, with a fixed site id and the splash-ad page source.
                    NewsItemEntity newsItemEntity = new NewsItemEntity();
                    NewItem entity = new NewItem();
                    entity.setAppid(ad.getAppid());
                    entity.setContentid("" + ad.getContentid());
                    entity.setSiteid("10001");
                    entity.setPoster_id(ad.getPoster_id());
                    entity.setUrl(ad.getUrl());
                    entity.setTitle(ad.getTitle());
                    List<NewItem> list = new ArrayList<>();
                    list.add(entity);
                    newsItemEntity.setPosition(0);
                    newsItemEntity.setLists(list);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", newsItemEntity);
                    entity.setPageSource(getResources().getString(R.string.splash_ad));
                    ActivityUtils.startNewsDetailActivity(this, new Intent(),
                            bundle, entity, true);
                }
            } else {
                ToastUtils.show(this, getResources().getString(R.string.nonet));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_splash;
    }

    /**
     * Below Android M this returns true with no checks. On M and above it asks for phone state,
     * storage and fine location. When any is missing, it shows a custom explanation dialog and
     * returns false; the system result then reaches permissionCallback.
     */
    @Override
    protected boolean checkPerm() {
        boolean hasPerm = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPermissionCallback(permissionCallback);
            // Defaults to true when the key has never been saved, i.e. on the first run.
            firstRequestPerm = XmlUtils.getInstance(this).
                    getKeyBooleanValue("first_request_perm", true);
            String[] perms = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            final List<String> deniedPerms = getDeniedPerms(perms, firstRequestPerm);
            // A null or empty list means every requested permission is already granted.
            if (deniedPerms != null && deniedPerms.size() > 0) {
                //进入系统权限窗口
                final Dialog dialog = new Dialog(this, R.style.custom_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                View view = LayoutInflater.from(this).inflate(R.layout.view_perm_dialog, null);
                TextView title = (TextView) view.findViewById(R.id.perm_title);
                title.setText(String.format(getResources().getString(R.string.main_page_perm_title), getResources().getString(R.string.app_name)));
                TextView msg = (TextView) view.findViewById(R.id.perm_message);
                msg.setText(String.format(getResources().getString(R.string.main_page_perm_msg), getResources().getString(R.string.app_name)));
                // Each explanation section is shown only when its permission is in the denied
                // list.
                if (deniedPerms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    view.findViewById(R.id.storge_layout).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.storge_layout).setVisibility(View.GONE);
                }
                if (deniedPerms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    view.findViewById(R.id.device_layout).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.device_layout).setVisibility(View.GONE);
                }
                if (deniedPerms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    view.findViewById(R.id.location_layout).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.location_layout).setVisibility(View.GONE);
                }
                view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Requests only the permissions still missing, not all three.
                        String[] perms = deniedPerms.toArray(new String[deniedPerms.size()]);
                        ActivityCompat.requestPermissions(SplashActivity.this, perms, PERMISSION_REQUEST_CODE);
                    }
                });
                dialog.setContentView(view);
                // The dialog cannot be dismissed, so the user must press next and reach the system
                // request.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                hasPerm = false;
            } else {
                // With everything granted, the base class's own check decides the result.
                hasPerm = super.checkPerm();
            }
        }
        return hasPerm;
    }

    /**
     * Behaviour depends on the positive label. The settings label opens the application manager
     * and closes every activity; a null label re-requests storage, because equals(null) is false.
     * The negative button closes the splash screen.
     */
    private void showPermissionDialog(String msg, final String positive) {
        final Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getResources().getString(R.string.storage_dialog_title),
                msg, positive, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        if (getResources().getString(R.string.storage_dialog_positive).equals(positive)) {
                            ActivityUtils.startApplicationMannager(SplashActivity.this);
                            finishAllActi();
                        } else {
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 初始化所有的外部文件夹
     */
    private void initFiles() {
        FileUtlis.initFile(getBaseContext());
    }

    /**
     * Starts the location lookup, collection, start logging and the data cache before anything
     * else. It then clears in-memory app data and takes the stored start entity, which handleStart
     * and StartSubscriber treat as possibly null or incomplete.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        retryCount = 0;
        // 后台自动获取定位
        LocationUtils.getInstance().location(activity);
        CollectApi.init(this);
        LogReporter.getInstance().logAppStart(this);
        AppDataCache.getInstance().init(this);
        // TJ_FIRST stays true until an install report succeeds in locationChanged; only while it
        // is true does this activity listen for location changes.
        boolean tj_first = XmlUtils.getInstance(this).getKeyBooleanValue(
                AppConfig.TJ_FIRST, true);
        if (tj_first) {
            LocationUtils.getInstance().setOnLocationChangedListener(this);
        }
        //每次进入首页清除内存数据
        AppData.getInstance().cleanAllData();
        startEntity = AppData.getInstance().getStartEntity(this);
        initFiles();
        // Defaults to an empty string, which every branch reads as a first launch.
        firstInApp = XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "");
    }

    @Override
    protected void initView() {
        findView(R.id.iv_jump).setOnClickListener(this);
        splashImage = (ImageView) findView(R.id.splashimage);
        adIcon = (ImageView) findView(R.id.icon_splsh_ad);
        progressBar = (ProgressBar) findView(R.id.splash_progress);
        viewPager = (ViewPager) findView(R.id.vp_startslide);
        roundProgressBar = (RoundProgressBar) findView(R.id.roundProgressBar);
        // Kept hidden until the poster image has loaded and startCountdown shows it.
        roundProgressBar.setVisiable(View.GONE);
        roundProgressBar.setOnClickListener(this);
    }

    /**
     * Sends the one-time install report. It then chains two requests: the start data, and the
     * share menu, which is requested only when the start entity's isShare() is false. Either
     * branch ends in showSplashAd. The final subscribe() passes no handlers, so navigation happens
     * inside the wrappers' callbacks. Read-state loading starts alongside and does not wait for
     * the network.
     */
    @Override
    protected void afterViewInit() {
        reportFirstInstall();
        Observable.create(new Observable.OnSubscribe<StartEntity>() {
            @Override
            public void call(final Subscriber<? super StartEntity> subscriber) {
                subscribeStartData(subscriber);
            }

            private void subscribeStartData(final Subscriber<? super StartEntity> subscriber) {
                CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class
                        , new StartSubscriber(subscriber));
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
                .flatMap(new Func1<StartEntity, Observable<IndicatorEntity>>() {
                    @Override
                    public Observable<IndicatorEntity> call(StartEntity entity) {
                        return loadShareMenu(entity);
                    }

                    private Observable<IndicatorEntity> loadShareMenu(final StartEntity startEntity) {
                        return Observable.create(new Observable.OnSubscribe<IndicatorEntity>() {
                            @Override
                            public void call(final Subscriber<? super IndicatorEntity> subscriber) {
                                subscribeShareMenu(subscriber);
                            }

                            private void subscribeShareMenu(final Subscriber<? super IndicatorEntity> subscriber) {
                                // When isShare() is true the share menu request is skipped and the
                                // ad is shown directly.
                                if (!startEntity.isShare()) {
                                    // Resets the shared counter so the share menu gets its own 20
                                    // retries after any start-data retries.
                                    retryCount = 0;
                                    CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class,
                                            new IndicatorSubscriber(subscriber));
                                } else {
                                    showSplashAd();
                                }

                            }

                        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
                    }
                }).subscribe();
        //读取所有已读状态到全局变量中
        readReadedItems();
    }

    /**
     * Accepts a menu only if it came from the network and is not the object already stored. A new
     * one gets its menu ids offset and is stored. Otherwise the stored menu is used, so the offset
     * is never applied twice to the same object. Either way the menu is cached and the ad is
     * shown.
     */
    private void handleIndicator(IndicatorEntity indicatorEntity) {
        if (indicatorEntity != null && !indicatorEntity.isLocaldata()
                && indicatorEntity != AppData.getInstance().getSubEntity(this)) {
            adjustMenuIds(indicatorEntity);
            AppData.getInstance().setSubEntity(indicatorEntity, this);
            // 缓存栏目
        } else {
            indicatorEntity = AppData.getInstance().getSubEntity(this);
        }
        // 添加栏目数据到全局缓存
        AppDataCache.getInstance().cacheIndicator(indicatorEntity);
        showSplashAd();
    }

    /**
     * Works on the entities in place. For example, a recommended menu with menuid 5 becomes 10006
     * and is flagged as recommended; child menus of each list entry get the same offset and isuse
     * -1.
     */
    private void adjustMenuIds(IndicatorEntity indicatorEntity) {
        // 推荐栏目和子栏目的menuid都加上10001
        for (int i = 0; indicatorEntity != null && indicatorEntity.getRecommend() != null && i < indicatorEntity.getRecommend().size(); i++) {
            MenuChildEntity entity = indicatorEntity.getRecommend().get(i);
            // The offset is added in place, once, to a menu fresh from the CMS; the kept one has it.
            entity.setMenuid(Integer.valueOf("10001") + entity.getMenuid());
            entity.setIsuse(-1);
            entity.setRecommend(true);
        }

        for (int i = 0; indicatorEntity != null && indicatorEntity.getList() != null && i < indicatorEntity.getList().size(); i++) {
            for (int j = 0; j < indicatorEntity.getList().get(i).getChildren().size(); j++) {
                MenuChildEntity entity = indicatorEntity.getList().get(i).getChildren().get(j);
                entity.setMenuid(Integer.valueOf("10001") + entity.getMenuid());
                entity.setIsuse(-1);
            }
        }
    }

    // handle startEntity
    private boolean handleStart(StartEntity response) {
        boolean isSuccess = true;
        if (response != null && !response.isLocaldata()) {
            startEntity = response;
            AppData.getInstance().setStartEntity(startEntity, this);
            // 缓存splash下方菜单
            AppDataCache.getInstance().cacheSplashMenu(new SplashMenuEntity(response.getMenu()));
        }
        if (response != null && response.isLocaldata()) {
            if (startEntity == null || startEntity.getStart() == null
                    || startEntity.getMenu() == null) {
                CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * A loaded image starts the countdown. A failed load skips the ad, to the slides on a first
     * launch or home otherwise. Cancel and start need no action.
     */
    private class SplashImageListener implements ImageLoadingListener {
        // 图片加载完成
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            startCountdown();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        // 图片加载失败
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (!StringUtils.isEmpty(firstInApp)) {
                enterHome();
            } else {
                showStartSlides();
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
    }

    /**
     * Saves "Enter" before showing the slides, so this is the only launch that shows them unless
     * the preference is cleared. When showEnterButton is false, the enter button is not used and
     * tapping the last image enters home through onImageViewClick.
     */
    private void showStartSlides() {

        XmlUtils.getInstance(this).saveKey("first_in_app", "Enter");
        // 导航图片
        slideAdapter = new StartSlideAdapter(this);
        if (!AppConfig.showEnterButton) {
            slideAdapter.setOnImageClickListener(this);
        }
        viewPager.setAdapter(slideAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setVisibility(View.VISIBLE);

        enterButton = (Button) findView(R.id.btn_enterapp);
        enterButton.setOnClickListener(this);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (AppConfig.showEnterButton) {
                // The enter button only appears on the last page, e.g. position 3 of 4 slides.
                if (position == slideAdapter.getCount() - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Stops the three asynchronous sources started here: the poster image load, the countdown
     * timer and the install report request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashImage != null) {
            imageLoader.cancelDisplayTask(splashImage);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        cancelApiRequest(cmsClient);
    }

    /**
     * 读取阅读过的文章记录，存到一个容器中，用于文章是否读过的标记
     */
    private void readReadedItems() {
        // 子线程读取去读过的文章记录，放入到全局变量中
        final HandlerThread handlerThread = new HandlerThread("getNewsData");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<NewReadedItem> mList = ReadStateUtils.getReadedItems(SplashActivity.this);
                List<String> mStringList = new ArrayList<>();
                // A null or empty history still sets an empty list, so the global set is always
                // replaced.
                if (mList != null && mList.size() > 0) {
                    int length = mList.size();
                    for (int i = 0; i < length; i++) {
                        mStringList.add(mList.get(i).getContentid());
                    }
                }

                ReadedItemUtils.getInstance()
                        .setAllReadStrings(mStringList);
                // 读取完成后退出子线程
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(1);// 发送消息触发handleMessage()
    }

    /**
     * 显示网络异常dialog
     */
    private void showNetworkError() {
        if (!isFinishing()) {
            Dialog dialog = DialogUtils.getInstance(this)
                    .createAlertDialogSingleButton(null,
                            getString(R.string.network_error), null,
                            new DialogUtils.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClick(Dialog dialog,
                                                            View v) {
                                    dialog.dismiss();
                                    if (startEntity != null
                                            && startEntity.getMenu() != null
                                            && startEntity.getStart() != null) {
                                        showSplashAd();
                                    } else {
                                        finishActi(SplashActivity.this, -1);
                                    }

                                }

                                @Override
                                public void onNegativeClick(Dialog dialog,
                                                            View v) {
                                    dialog.dismiss();
                                }
                            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * Requires startEntity with start, config and cdn sections. It sets the detail CDN gateway
     * from the config, or a fixed default when that is empty, and passes it to the request
     * singleton. The stored template number then picks the home activity: 2 tab, 3 grid, 4 card, 5
     * five, anything else sliding.
     */
    private void enterHome() {
        ActivityUtils.initUmeng(activity);
        // 进入主页
        final int templates = TemplateManager.getTemplates(this);
        if (!TextUtils.isEmpty(startEntity.getStart().getConfig().getCdn()
                .getGateway())) {
            GlobalConfig.URL_CDN_DETAIL = startEntity.getStart().getConfig()
                    .getCdn().getGateway();
        } else {
            GlobalConfig.URL_CDN_DETAIL = "http://m.api.cdn.example/v2/";
        }
        CTMediaCloudRequest.getInstance().setCdn(
                GlobalConfig.URL_CDN_DETAIL);
        // Stops the countdown so it cannot call enterHome a second time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Built from this activity's launch intent, so whatever it carries reaches the home
        // activity; AppState.handleIntent then acts on the same intent after the home screen
        // starts.
        final Intent intent = AppState.buildIntent(getIntent());
        switch (templates) {
            case 2:
                intent.setClass(SplashActivity.this, HomeAppTabActivity.class);
                break;
            case 3:
                intent.setClass(SplashActivity.this, HomeAppGridActivity.class);
                break;
            case 4:
                intent.setClass(SplashActivity.this, HomeAppCardActivity.class);
                break;
            case 5:
                intent.setClass(SplashActivity.this, HomeAppFiveActivity.class);
                break;
            default:
                intent.setClass(SplashActivity.this,
                        HomeAppSlidingActivity.class);
                break;
        }
        startActivity(intent);
        AppState.handleIntent(this, getIntent());
        finishActi(this, -1);
    }

    private void initShareSdk() {
        ActivityUtils.initShareSDKData(this);
    }

    // 此次安装，用户的首次安装
    private void reportFirstInstall() {
        boolean firstpg = XmlUtils.getInstance(this).getKeyBooleanValue(
                "first_install_tj", true);
        if (firstpg) {
            CTMediaCloudRequest.getInstance().requestAppStartTj("installation",
                    String.class, new CmsBackgroundSubscriber(this) {
                        @Override
                        public void onSuccess(Object t) {
                            handleInstallTj((String) t);
                        }

                        private void handleInstallTj(String t) {
                            XmlUtils.getInstance(SplashActivity.this).saveKey(
                                    "first_install_tj", false);

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                        }
                    });
        }
    }

    /**
     * Sets up the invite window, news data and share SDK before the ad decision. Without posters,
     * the first launch goes to the slides and others go home. Otherwise one poster is drawn at
     * random. It is displayed only if it is enabled, has an image path and a positive time; a
     * poster failing any of these skips the ad.
     */
    private void showSplashAd() {
        initInviteSetting();
        NewsDataManager.getInstance().init(this);
        initShareSdk();

        if (startEntity.getStart().getLaunch() == null
                || startEntity.getStart().getLaunch().getPoster() == null
                || startEntity.getStart().getLaunch().getPoster().isEmpty()) {
            if (StringUtils.isEmpty(firstInApp)) {
                showStartSlides();
            } else {
                enterHome();
            }
            return;
        }
        List<SplashStartEntity.Launch.Ad> ads = startEntity.getStart().getLaunch().getPoster();
        // Math.random() is in [0, 1) and the cast rounds down, giving 0 to size - 1; e.g. 3
        // posters and 0.7 give index 2.
        int index = (int) (Math.random() * ads.size());// 随机取一个数
        ad = ads.get(index);

        if (ad.isState()) {
            String path = ad.getImage();
            adCountdownSeconds = ad.getTime();
            if (!android.text.TextUtils.isEmpty(path)
                    && adCountdownSeconds > 0) {
                // Fills the ring completely; e.g. a 5 second poster gives a max and progress of
                // 500.
                progressMax = adCountdownSeconds * 100;
                roundProgressBar.setMax(progressMax);
                roundProgressBar.setProgress(progressMax);
                imageLoader.displayImage(path, splashImage,
                        new SplashImageListener());
            } else {
                if (StringUtils.isEmpty(firstInApp)) {
                    showStartSlides();
                } else {
                    enterHome();
                }
            }
        } else {
            if (StringUtils.isEmpty(firstInApp)) {
                showStartSlides();
            } else {
                enterHome();
            }
        }
    }

    /**
     * Runs once the poster image has loaded. It makes the image clickable for posters with an id,
     * shows the ring and the ad marker, and labels the ring for skipping when allowed. It then
     * starts the 10 ms timer, so 100 ticks make one second. Finally it passes the poster id to
     * ActivityUtils.getPoster.
     */
    private void startCountdown() {
        if (ad != null && ad.getPoster_id() != 0) {
            splashImage.setOnClickListener(this);
        }

        // The countdown length is read again from the poster picked in showSplashAd. It overwrites
        // both fields set there.
        adCountdownSeconds = ad.getTime();
        progressMax = adCountdownSeconds * 100;
        roundProgressBar.setMax(progressMax);
        roundProgressBar.setProgress(progressMax);
        roundProgressBar.setVisiable(View.VISIBLE);
        adIcon.setVisibility(ad.isHas_ident() ? View.VISIBLE : View.INVISIBLE);
        if (ad != null && ad.getIs_skip() == 1) {
            // Skippable posters show the skip label instead of a number; countdownTask only writes
            // the seconds when is_skip is 0.
            roundProgressBar.setTextAndLabel(0, getString(R.string.jump_over));
            roundProgressBar.setTextSize(getResources().getDimension(
                    R.dimen.DIMEN_12DP));
        }
        // 开启倒计时
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask, 0, 10);
        if (ad != null && ad.getPoster_id() != 0) {
            ActivityUtils.getPoster(activity, ad.getPoster_id(), true);
        }
    }

    /**
     * Traced for a 3 second poster: it starts at progressMax 300 and 3 seconds. Each tick posts
     * the current values to the UI and lowers progressMax. At 200 and 100 the seconds drop to 2
     * and 1. At 0 they drop to 0, which posts the navigation to the slides or home and cancels the
     * timer after 300 ticks, about 3 seconds.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            if (progressMax >= 0) {
                // Copies are taken because the fields change on this timer thread before the
                // posted UI runnable runs.
                final int adTime = adCountdownSeconds;
                final int totalProgress = progressMax;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ad != null && ad.getIs_skip() == 0) {
                            roundProgressBar.setText(adTime);
                        }
                        roundProgressBar.setProgress(totalProgress);
                    }
                });
                progressMax--;
                if (progressMax % 100 == 0) {
                    adCountdownSeconds--;
                }
                if (adCountdownSeconds == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            roundProgressBar.setVisiable(View.GONE);
                            if (StringUtils.isEmpty(firstInApp)) {
                                showStartSlides();
                            } else {
                                enterHome();
                            }
                        }
                    });
                    // Cancelling stops further runs, so the navigation above is posted once per
                    // countdown.
                    countdownTimer.cancel();
                }
            }
        }
    };

    /**
     * Wraps one share menu request for the Rx chain. On failure it falls back to the stored menu.
     * With no stored menu, it retries after retryDelay with a new wrapper around the same outer
     * subscriber. The shared counter stops the retries: at 1500 ms and 20 retries that adds about
     * 30 seconds of waiting before the error dialog.
     */
    class IndicatorSubscriber extends Subscriber {
        private Subscriber<? super IndicatorEntity> subscriber;

        public IndicatorSubscriber(Subscriber<? super IndicatorEntity> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }

        @Override
        public void onError(Throwable throwable) {
            IndicatorEntity indicatorEntity = AppData.getInstance().getSubEntity(SplashActivity.this);
            if (indicatorEntity != null) {
                handleIndicatorEntity(indicatorEntity);
            } else {
                if (retryCount >= 20)
                    showNetworkError();
                else {
                    retryCount++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class,
                                    new IndicatorSubscriber(subscriber));
                        }
                    }, retryDelay);
                }
            }
        }

        @Override
        public void onNext(Object t) {
            handleIndicatorEntity((IndicatorEntity) t);
        }

        /**
         * Passes the menu down the chain first, then handleIndicator caches it and moves on to the
         * ad.
         */
        private void handleIndicatorEntity(IndicatorEntity indicatorEntity) {
            subscriber.onNext(indicatorEntity);
            handleIndicator(indicatorEntity);
        }

    }

    /**
     * Wraps one start data request. A response that handleStart rejects triggers a new request
     * whose answer reaches the same outer subscriber. A failure with a usable stored entity
     * continues with that entity. Without one, it retries after retryDelay up to the shared limit.
     */
    class StartSubscriber extends Subscriber {

        private Subscriber<? super StartEntity> subscriber;
        /** Set when the start data is requested again; that request's answer goes to the same subscriber. */
        private boolean requestedAgain;

        public StartSubscriber(Subscriber<? super StartEntity> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onCompleted() {
            // A completed subscriber takes no more answers, so it stays open for the one requested again.
            if (!requestedAgain) {
                subscriber.onCompleted();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (startEntity == null || startEntity.getMenu() == null
                    || startEntity.getStart() == null) {
                if (retryCount >= 20)
                    showNetworkError();
                else {
                    retryCount++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CTMediaCloudRequest.getInstance().appStartData(LocationUtils.
                                            getInstance().getAreas(), StartEntity.class
                                    , new StartSubscriber(subscriber));
                        }
                    }, retryDelay);
                }
            } else {
                // A complete stored start entity lets the app start without the network.
                subscriber.onNext(startEntity);
            }

        }

        @Override
        public void onNext(Object t) {
            handleStartEntity((StartEntity) t);
        }

        private void handleStartEntity(StartEntity startEntity) {
            // 启动数据不完整时重新请求
            if (!handleStart(startEntity)) {
                requestedAgain = true;
                CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(),
                        StartEntity.class, new StartSubscriber(subscriber));
            } else {
                subscriber.onNext(startEntity);
            }
        }
    }

    /**
     * Only registered when showEnterButton is false; taps on slides other than the last one do
     * nothing.
     */
    @Override
    public void onImageViewClick(View view) {
        if (viewPager.getCurrentItem() == slideAdapter.getCount() - 1) {
            enterHome();
        }
    }

    /**
     * Reads the preference again rather than the field: "Enter" means the slides were already
     * shown, so it goes home; anything else shows the slides.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String firstInApp = XmlUtils.getInstance(this).getKeyStringValue(
                "first_in_app", "");
        if (firstInApp.equals("Enter")) {
            enterHome();
        } else {
            showStartSlides();
        }
    }

    /**
     * The floating invite window is enabled only when the invite background switch is on and a
     * stored invite setting has isfloat == 1; a missing setting disables it.
     */
    private void initInviteSetting() {
        InviteSettingEntity inviteSettingEntity = AppData.getInstance().getInviteSettingEntity(this);
        boolean isOpen = ActivityUtils.addBackgroundSwitch(this, AppConfig.APPID_INVITED) && inviteSettingEntity != null
                && inviteSettingEntity.getIsfloat() == 1;
        FloatInviteWindow.getInstance().setFloatEnabled(isOpen);
    }

    /**
     * Only registered while TJ_FIRST is set. It sends the province, city, district and
     * coordinates, the coordinates as strings, as the install report. A success clears TJ_FIRST,
     * and both success and failure stop location updates.
     */
    @Override
    public void locationChanged(TencentLocation tencentLocation) {
        if (tencentLocation != null) {
            cmsClient = CTMediaCloudRequest.getInstance().appInstallation(tencentLocation.getProvince(),
                    tencentLocation.getCity(), tencentLocation.getDistrict(),
                    tencentLocation.getLongitude() + "", tencentLocation.getLatitude() + "",
                    String.class,
                    new CmsBackgroundSubscriber(this) {
                        @Override
                        public void onSuccess(Object t) {
                            handleInstallation((String) t);
                        }

                        private void handleInstallation(String t) {
                            XmlUtils.getInstance(SplashActivity.this.activity).saveKey(
                                    AppConfig.TJ_FIRST, false);
                            LocationUtils.getInstance().removeUpdates();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            LocationUtils.getInstance().removeUpdates();
                        }
                    });
        }
    }

    /**
     * Forwards the resume and pause lifecycle to the push SDK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Back calls finishActi with 1 and still passes the key on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
