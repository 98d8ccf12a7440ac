/*
 * Grid-style home screen with notification and settings buttons in the header, an auto-playing
 * news slide above, and a grid of menu entries below. initData builds the grid list from the
 * splash menus, then the template's kit entries, then a weather entry, and initView hands that
 * list to the adapter. onItemClick relies on this order to route the trailing entries by menu id.
 * afterViewInit loads the app logo and requests the slide news, and a loading view offers a retry
 * when the request fails. Tapping a slide opens its news detail, the slide pauses and resumes with
 * the activity, and a second back press within one second closes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.MenuGridAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.statusbar.AppState;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeAppGridActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IndexListener {
    private Context context;
    private RelativeLayout topHeader;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView logoView;
    private TextView titleView;
    private RelativeLayout slideContainer;
    private SlideNewsView slideView;
    private GridView gridView;
    private MenuGridAdapter gridAdapter;

    private List<MenuEntity> menuList;
    /**
     * Number of kit entries appended after the splash menus; onItemClick uses it to find where
     * they start from the end.
     */
    private int kitCount;
    /**
     * Time of the previous back press in milliseconds. 0 means none yet, so the first press always
     * just shows the toast.
     */
    private long lastBackPressTime = 0;
    private SlideNewsEntity slideNews;

    private LoadingView loadingView;
    /**
     * True while the slide request is pending, so the retry button cannot start a second request.
     */
    private boolean isLoading = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Presses at 10,000 ms and 10,600 ms are 600 ms apart, so the screen finishes. A
                // press at 11,200 ms after one at 10,000 ms shows the toast again and restarts the
                // timing.
                if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                    this.finish();
                } else {
                    ToastUtils.show(this,
                            getString(R.string.exit_app_press)
                                    + getString(R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homegrid;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Cleared again in onDestroy.
        AppState.isHomeRunning = true;
        context = this;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        ActivityUtils.createUpdateDialog(this);
        // Order matters for onItemClick: splash menus come first, kit entries next and the weather
        // entry last.
        menuList = new ArrayList<MenuEntity>();
        SplashMenuEntity splash = AppData.getInstance().getSplashMenuEntity(
                context);
        // A missing splash entity or menu list leaves only the kit and weather entries.
        if (splash != null && splash.getMenu() != null) {
            menuList.addAll(splash.getMenu());
        }
        List<MenuEntity> kitConfiguration = TemplateManager
                .getKitConfiguration(this);
        kitCount = kitConfiguration.size();
        menuList.addAll(kitConfiguration);
        // The weather tile uses menu id -100 and type "grid", and it falls within the trailing
        // entries that are routed by id.
        menuList.add(new MenuEntity(-100, getString(R.string.weather),
                "grid"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.isHomeRunning = false;
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        LogReporter.getInstance().flush(this, true);
    }

    @Override
    protected void initView() {
        topHeader = (RelativeLayout) findViewById(R.id.top_header);
        topHeader.setBackgroundColor(ActivityUtils.getThemeColor(this));
        leftButton = (TextView) findView(R.id.header_left);
        rightButton = (TextView) findView(R.id.header_right);
        titleView = (TextView) findView(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        findView(R.id.header_left_layout).setVisibility(View.GONE);
        // Both header buttons are handled in onClick below.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        BgTool.setTextBgIcon(context, leftButton, R.string.txicon_notification);
        BgTool.setTextBgIcon(context, rightButton, R.string.txicon_user_48);

        slideContainer = (RelativeLayout) findView(R.id.grid_slideview);
        slideView = new SlideNewsView(context);
        slideView.setParentView(slideContainer);
        // Slide taps come back through onIndexChanged, since this activity is the IndexListener.
        slideView.setSingleTouchListener(this);

        gridView = (GridView) findView(R.id.gridview_home);
        gridView.setOnItemClickListener(this);
        gridAdapter = new MenuGridAdapter(context, menuList);
        gridView.setAdapter(gridAdapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // A retry tap is ignored while a request is still pending.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!isLoading) {
                    loadNewsList();
                }

            }
        });
    }

    private void loadNewsList() {
        // The slide stays hidden while loading; only a response that contains slides makes it
        // visible again.
        slideView.setVisibile(View.INVISIBLE);
        loadingView.showLoading();
        isLoading = true;
        String currentURL = "1";
        int index = 0;
        int size = 0;
        String wxid = null;
        String openid = null;
        // The member id and the current area are sent with the list request.
        String memberId = AccountUtils.getMemberId(this);
        String cityid = LocationUtils.getInstance().getAreas();
        CTMediaCloudRequest.getInstance().requestNewsListData(currentURL, index, size, wxid, openid, null, memberId, cityid, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {

            @Override
            public void onSuccess(MenuListEntity data) {
                handleListData(data);
            }

            @Override
            public void onFailure(String error) {
                // Clearing the flag lets the retry button on the failure view start a new request.
                isLoading = false;
                loadingView.showLoadFail();
                slideView.setVisibile(View.INVISIBLE);
            }

            private void handleListData(MenuListEntity response) {
                isLoading = false;
                // A response with no slide, no list or an empty list hides the slide area and
                // returns early, so hideLoading is not called on that path.
                if (response.getSlide() != null
                        && response.getSlide().getLists() != null
                        && !response.getSlide().getLists().isEmpty()) {
                    slideNews = response.getSlide();
                } else {
                    slideContainer.setVisibility(View.GONE);
                    return;
                }

                if (slideNews == null) {
                    slideContainer.setVisibility(View.GONE);
                } else {
                    // This is the only place the loading view is hidden.
                    loadingView.hideLoading();
                    slideContainer.setVisibility(View.VISIBLE);
                    slideView.setVisibile(View.VISIBLE);
                    slideView.setSlideEntity(slideNews);
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        AppImageUtils.displayAppLogo(context, logoView, titleView, logoLoadingListener);
        loadNewsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                startActi(ImportantNewsActivity.class);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.header_right:
                startActi(SettingActivity.class);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Routes by distance from the end. With 5 splash menus, 3 kit entries and weather (9
        // items), positions 5 to 8 give 9 − position ≤ 4 and start by menu id, while positions 0
        // to 4 open the adapter item.
        if (kitCount + 1 != 0
                && menuList.size() - position <= kitCount + 1) {
            ActivityUtils.startActivityForMenu(this,
                    menuList.get(position).getMenuid());
        } else {
            // The adapter was built on the same menuList, so the position indexes the same entry.
            MenuEntity item = (MenuEntity) parent.getAdapter().getItem(
                    position);
            ActivityUtils.startActivity(this, item);
        }
    }

    /**
     * Only completion is handled; on start, failure or cancel the text title stays showing.
     */
    private ImageLoadingListener logoLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(final String imageUri, final View view,
                                      final Bitmap loadedImage) {
            // The loaded logo replaces the text title.
            logoView.setImageBitmap(loadedImage);
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            // File and preference writes run on a new thread rather than the UI thread.
            new Thread() {
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(HomeAppGridActivity.this, loadedImage, "logo");
                        // Stores the logo URI under "appicon_http_path" next to the bitmap saved
                        // as "logo".
                        XmlUtils.getInstance(HomeAppGridActivity.this).saveKey("appicon_http_path", imageUri);
                    } catch (IOException e) {
                        // A failed save is only printed, and the logo already on screen stays.
                        e.printStackTrace();
                    }
                };
            }.start();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    public void onIndexChanged(int position) {
        // Taps that arrive before any slide data has loaded are ignored.
        if (slideNews == null) {
            return;
        }

        // The whole slide list is copied and sent with the tapped position, so the detail screen
        // receives the full set.
        List<NewItem> newsList = new ArrayList<NewItem>();
        newsList.addAll(slideNews.getLists());

        NewsItemEntity temp = new NewsItemEntity();
        temp.setPosition(position);
        temp.setLists(newsList);

        // position must be a valid index into the slide list, or get throws.
        NewItem entity = newsList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", temp);

        // Tags the item as opened from this grid home screen.
        entity.setPageSource("HomeAppGrid");
        ActivityUtils.startNewsDetailActivity(context, new Intent(), bundle, entity, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (slideView != null) {
            // Autoplay stops while paused and restarts in onResume; the null checks cover a slide
            // view that has not been created yet.
            slideView.stopPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slideView != null) {
            slideView.startPlay();
        }
    }

}
