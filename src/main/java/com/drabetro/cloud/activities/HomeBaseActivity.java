/*
 * Runs the home screen: a header bar, a bottom tab row built from the splash menu, and a content
 * area that keeps one fragment per tab and shows or hides them. initData reads the splash menu,
 * initView builds the header and tabs, and afterViewInit selects the first menu. Later tab taps
 * arrive in onItemChanged, which goes through setSelectedMenu to switchFragment. currentMenu,
 * currentPosition and currentFragment are shared state: the back key, the header clicks and
 * updateHeaderButtons read them to decide whether a web page can step back. Subclasses supply the
 * content, "me" and menu screens and the tab-index display through the abstract methods.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.AppState;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.fragments.FindFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.invite.FloatInviteWindow;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.views.WeatherPopup;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

public abstract class HomeBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LinkFragment.ReloadListener, TabItemGroup.OnItemChangeListener, ImageLoadingListener {
    /**
     * Menu entity of the selected tab. updateHeaderButtons and getLinkFragment dereference it, so
     * it must be set first; afterViewInit does that.
     */
    protected MenuEntity currentMenu;
    protected FragmentManager fragmentManager;
    protected TextView titleView;
    protected ImageView logoView;
    protected RelativeLayout headerLayout;
    protected TextView leftView,rightView;
    /**
     * Slash-joined trail of tab names. It is seeded with the first menu's name and extended on
     * every tab change. It is passed to new content fragments as pageChangeSource and to the log
     * reporter.
     */
    protected String navPath;
    /**
     * Fragment now shown in the content area. switchFragment hides it when another tab is picked.
     */
    protected BaseFragment currentFragment;
    protected TabItemGroup tabGroup;
    protected SplashMenuEntity splashMenu;
    protected MenuEntity selectedMenu;

    private LinearLayout leftLayout;
    private TextView leftBackView,leftHomeView;
    private WeatherPopup cityPopup;
    /**
     * Whether the header logo image is available. On the first tab it decides between showing the
     * logo and showing the title.
     */
    private boolean logoLoaded;
    /**
     * Index of the selected tab as reported by TabItemGroup; 0 is the first tab.
     */
    private int currentPosition;
    /**
     * Time of the last back press that showed the exit toast, used for the double-press exit.
     */
    private long lastBackTime=0;
    protected boolean updateDialogShown = false;//升级提示窗口是否已显示

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Set here and cleared in onDestroy, so it stays true only while this activity exists.
        AppState.isHomeRunning = true;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        updateDialogShown = ActivityUtils.createUpdateDialog(this);
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        fragmentManager = getSupportFragmentManager();
        // navPath gets the first menu's name only when the menu list is non-empty. For menus
        // "News" and "Video" it becomes "News". Otherwise it stays null and onItemChanged starts
        // it from the first tab name it receives.
        if (splashMenu != null && splashMenu.getMenu() != null && splashMenu.getMenu().size() > 0) {
            navPath = splashMenu.getMenu().get(0).getName();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: the video player first, then a fragment with its own back
        // handling, then the web view of the current link page, and only then the double-press
        // exit.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the player consumes the key, nothing else runs and true is returned.
            if (!IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                if (currentFragment != null && currentFragment.isNeedBack()) {
                    currentFragment.goBack();
                } else {
                    if (currentMenu != null && currentFragment != null) {
                        // getLinkFragment calls equals on the menu type, so it is reached only
                        // when the type is non-null.
                        if (currentMenu.getType() != null) {
                            LinkFragment fragment = getLinkFragment();
                            if (fragment != null && fragment.getWebView() != null && fragment.getWebView().canGoBack()) {
                                fragment.getWebView().goBack();
                                // The header is refreshed after stepping back because the
                                // back/home pair may have to disappear.
                                updateHeaderButtons();
                                return flag;
                            }
                        }
                    }
                    // Two back presses within one second exit the app
                    if (System.currentTimeMillis() - lastBackTime < 1000) {
                        this.finish();
                    } else {
                        ToastUtils.show(this, this.getString(R.string.exit_app_press) + getString(com.drabetro.maoming.R.string.app_name));
                        lastBackTime = System.currentTimeMillis();
                    }
                }
            }
        } else {
            // Keys other than back get the default handling, and its result is returned.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // header_left opens the subclass's menu activity. The back button steps the link page back
        // one page. The home button rewinds its history.
        switch (v.getId()) {
            case R.id.header_left:
                startActivity(new Intent(this, getMenuActivityClass()));
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.header_left_back: {
                LinkFragment fragment = getLinkFragment();
                if (fragment != null && fragment.getWebView() != null && fragment.getWebView().canGoBack()) {
                    fragment.getWebView().goBack();
                    updateHeaderButtons();
                }
                break;
            }
            case R.id.header_left_home: {
                LinkFragment fragment = getLinkFragment();
                if (fragment != null && fragment.getWebView() != null) {
                    // goBack is called for as long as the web view reports it can go back, which
                    // walks the history to its start.
                    while (fragment.getWebView().canGoBack()) {
                        fragment.getWebView().goBack();
                    }
                    updateHeaderButtons();
                }
                break;
            }
            case R.id.header_right:
                // A tag equal to the LinkFragment class name marks the right button as a share
                // button. The current fragment is then cast to LinkFragment and its share info
                // refreshed. Any other tag makes the button open the weather popup.
                if (LinkFragment.class.getName().equals(v.getTag())) {
                    LinkFragment linkFragment = (LinkFragment) currentFragment;
                    linkFragment.refreshShareInfo();
                    break;
                }else{
                    // The popup is created once and reused. Its dismiss listener brings the
                    // floating invite window back when that window allows it.
                    if (cityPopup == null) {
                        cityPopup = new WeatherPopup(this);
                        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (FloatInviteWindow.getInstance().canShow()){
                                    FloatInviteWindow.getInstance().show();
                                }
                            }
                        });
                    }
                    // While the popup is open the invite window is hidden. The dismiss listener
                    // above restores it.
                    if (!cityPopup.isShowing()) {
                        cityPopup.show(rightView);
                        FloatInviteWindow.getInstance().hide();
                    }
                }
                break;
        }
    }

    @Override
    protected void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.hometab_header);
        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftView = (TextView) findViewById(R.id.header_left);
        // Header icons are drawn as font glyphs through BgTool rather than as image resources.
        BgTool.setTextBgIcon(this, leftView, R.string.txicon_three_24);
        leftView.setOnClickListener(this);
        rightView = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        rightView.setOnClickListener(this);
        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        leftBackView = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, leftBackView, R.string.txicon_top_back_48);
        leftBackView.setOnClickListener(this);
        leftHomeView = (TextView) findViewById(R.id.header_left_home);
        leftHomeView.setOnClickListener(this);
        initTabs();
        // This activity is passed as the ImageLoadingListener, so onLoadingComplete runs when the
        // logo arrives. The return value is the initial logoLoaded state.
        logoLoaded = AppImageUtils.displayAppLogo(this, logoView, titleView, this);
    }

    @Override
    protected void afterViewInit() {
        FloatInviteWindow.getInstance().attach(this);
        // With no menus, initTabs adds only the "me" tab at position 0. The fallback entity uses
        // the same id -2, so switchFragment opens createMeFragment.
        if (splashMenu == null || splashMenu.getMenu() == null || splashMenu.getMenu().isEmpty()) {
            currentMenu = new MenuEntity(-2, getString(R.string.setting), "");
            currentPosition = 0;
            setSelectedMenu(currentMenu);
        } else {
            currentMenu = splashMenu.getMenu().get(0);
            currentPosition = 0;
            setSelectedMenu(currentMenu);
        }
    }

    private void initTabs() {
        tabGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);
        tabGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabGroup.setOnItemChangeListener(this);
        if (splashMenu != null) {
            List<MenuEntity> menuList = splashMenu.getMenu();
            if (menuList != null) {
                // More than four menus give the first three plus a synthetic "find" tab (id -1).
                // Otherwise every menu gets a tab. Either way a "me" tab (id -2) follows. Six
                // menus give tabs 0, 1, 2, find and me; four menus give four tabs plus me.
                if (menuList.size() > 4) {
                    for (int i = 0; i < menuList.size(); i++) {
                        if (i == 3) {
                            break;
                        }
                        // The second argument is the menu's index, with -1 and -2 for the
                        // synthetic tabs.
                        tabGroup.addTab(menuList.get(i), i);
                    }
                    tabGroup.addTab(new MenuEntity(-1, getString(R.string.find), ""), -1);
                } else {
                    for (int i = 0; i < menuList.size(); i++) {
                        tabGroup.addTab(menuList.get(i), i);
                    }
                }
            }
        }
        tabGroup.addTab(new MenuEntity(-2, getString(R.string.me), ""), -2);
        tabGroup.selectTab(0);
    }

    private void setSelectedMenu(MenuEntity entity) {
        selectedMenu = entity;
        switchFragment(entity);
    }

    /**
     * Pauses the old fragment, sets the header, then finds or creates the fragment for the menu.
     * One transaction hides the old fragment and shows the new one. The new fragment then becomes
     * currentFragment and is reloaded.
     */
    private void switchFragment(MenuEntity entity) {
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
        BaseFragment openFragment = null;
        int tag = entity.getMenuid();
        // The first tab takes its title from TemplateManager; other tabs use the menu name.
        if (currentPosition == 0) {
            titleView.setText(TemplateManager.getTitle(this));
        } else {
            titleView.setText(entity.getName());
        }
        // The "me" tab hides both logo and title. The first tab shows the logo once it has loaded.
        // Every other case shows the title.
        if (tag == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if (logoLoaded && currentPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        setTabIndex(currentPosition);
        // Fragments are cached by the menu id as a string, for example menu 12 gives tag "12".
        // Returning to a tab reuses its fragment and state instead of building a new one.
        openFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag + "");
        if (openFragment == null) {
            if (tag == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("pageSource", entity.getName());
                openFragment = new FindFragment();
            } else if (tag == -2) {
                openFragment = createMeFragment();
            } else {
                // Menus of type "link" get a LinkFragment with url and pageSource. Every other
                // type gets the subclass's content fragment, bound to the entity, with the tab
                // position and current navPath.
                if (entity.getType() != null && entity.getType().equals("link")) {
                    openFragment = new LinkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", entity.getUrl());
                    bundle.putString("pageSource", entity.getName());
                    openFragment.setArguments(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", currentPosition);
                    bundle.putString("pageChangeSource", navPath);
                    openFragment = createContentFragment();
                    openFragment.setArguments(bundle);
                    openFragment.bindData(entity);
                    // A non-first tab with children puts its second-level navigation at the top
                    // and receives the header height. The header is then hidden further down in
                    // this method.
                    if (currentPosition != 0 && entity.isHaschild()) {
                        openFragment.secondNavIsTop = true;
                        openFragment.topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        openFragment.secondNavIsTop = false;
                        openFragment.topTitleHeight = -1;
                    }
                }
                openFragment.setChangeViewByLink(this);
            }
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A cached fragment is already in the manager and is only shown; a new one is added under
        // its tag first.
        if (!openFragment.isAdded()) {
            fragmentTransaction.add(R.id.hometab_content, openFragment, tag + "");
        }
        if (currentFragment == null) {
            fragmentTransaction.show(openFragment);
        } else {
            fragmentTransaction.hide(currentFragment).show(openFragment);
        }
        openFragment.onTabResumeFragment();
        // commitAllowingStateLoss lets the switch commit even after the activity state was saved,
        // at the cost of that change not being restored.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = openFragment;
        currentFragment.reloadData();
        // This runs after currentFragment is assigned because getLinkFragment reads it.
        updateHeaderButtons();
        if (currentFragment.secondNavIsTop) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        // For the listed app ids and for the "me" tab, the header is hidden whatever the previous
        // step chose.
        if (entity.getAppid() == 10015 || entity.getAppid() == 10002 || entity.getAppid() == 10018 || entity.getAppid() == 210 || entity.getMenuid() == -2) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChanged(LinearLayout layout, int position, MenuEntity entity) {
        currentMenu = entity;
        currentPosition = position;
        // The invite window is told whether the first tab is active, then shown or hidden by its
        // own canShow rule.
        if (position == 0){
            FloatInviteWindow.getInstance().setFirstTab(true);
        }else{
            FloatInviteWindow.getInstance().setFirstTab(false);
        }
        if (FloatInviteWindow.getInstance().canShow()){
            FloatInviteWindow.getInstance().show();
        }else{
            FloatInviteWindow.getInstance().hide();
        }
        setSelectedMenu(entity);
        // Extended after setSelectedMenu, so a fragment created in this call receives the previous
        // path. Tapping "Video" after "News" makes it "News/Video", which is logged with the tab
        // name.
        navPath = StringUtils.isEmpty(navPath) ? entity.getName() : navPath + "/" + entity.getName();
        LogReporter.getInstance().logListEvent(this, navPath, entity.getName());
    }

    @Override
    public void onReload() {
        // Called back by LinkFragment after a reload, when the web history may have changed.
        updateHeaderButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            // Resume and pause are forwarded only to the visible fragment; hidden tab fragments
            // are not notified.
            currentFragment.onFragmentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        logoLoaded = true;
        logoView.setImageBitmap(loadedImage);
        // Same logo/title rule as switchFragment, now that the logo is known to be loaded.
        if (currentMenu.getMenuid() == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if (currentPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        // Saving the bitmap and its source URI is done on a separate thread, off the UI thread. An
        // IOException is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The saved file name depends on the template number: 5 or higher uses
                    // "color_full_logo", anything lower uses "logo".
                    String fileName = TemplateManager.getTemplates(HomeBaseActivity.this)>=5? "color_full_logo" : "logo";
                    ImageLoaderUtil.saveBitmapToFile(HomeBaseActivity.this, loadedImage, fileName);
                    XmlUtils.getInstance(HomeBaseActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    protected void updateHeaderButtons() {
        // The back/home pair is hidden on the find tab, the "me" tab and the first tab. Elsewhere
        // it appears only while the link page can go back, and leftView is hidden in both cases.
        if (currentMenu.getMenuid() == -1 || currentMenu.getMenuid() == -2 || currentPosition == 0) {
            leftLayout.setVisibility(View.GONE);
        } else {
            LinkFragment fragment = currentMenu.getType() != null ? getLinkFragment() : null;
            if (fragment != null && fragment.getWebView() != null && fragment.getWebView().canGoBack()) {
                leftView.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
                if (currentPosition == 0) {
                    leftView.setVisibility(View.VISIBLE);
                }
                leftLayout.setVisibility(View.GONE);
            }
        }
    }

    protected LinkFragment getLinkFragment() {
        LinkFragment fragment = null;
        // A "link" menu means the current fragment is itself the link page. Otherwise the
        // subclass's news container supplies its current inner link fragment. A null type would
        // throw here, so callers check it first.
        if (currentMenu.getType().equals("link")) {
            fragment = (LinkFragment) currentFragment;
        } else {
            NewsContainers container = getNewsContainer();
            fragment = container.getCurrentLinkFragment();
        }
        return fragment;
    }

    /**
     * Called with currentPosition on every fragment switch.
     */
    protected abstract void setTabIndex(int index);

    /**
     * Builds the fragment for menus whose type is not "link".
     */
    protected abstract NewsContainers createContentFragment();

    /**
     * Used by getLinkFragment to reach a link page nested in a content tab.
     */
    protected abstract NewsContainers getNewsContainer();

    /**
     * Activity opened by the header's left button.
     */
    protected abstract Class getMenuActivityClass();

    /**
     * Builds the fragment for the "me" tab (id -2).
     */
    protected abstract BaseFragment createMeFragment();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; requests 502 and 600 hand a chosen city and weather
        // data to the popup (600 only when there is one: the sliding home opens the weather from its menu).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 502:
                    CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                    if (city != null && cityPopup != null) {
                        cityPopup.onCitySelected(city);
                    }
                    break;
                case 600:
                    WeatherEntity weatherEntity = (WeatherEntity) data.getSerializableExtra("WeatherEntity");
                    String cityName = data.getStringExtra("cityName");
                    if (weatherEntity != null && cityPopup != null) {
                        cityPopup.updateWeather(weatherEntity, cityName);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in initData.
        AppState.isHomeRunning = false;
        if (currentFragment != null) {
            // The visible fragment's web view is reloaded, then the invite window is removed, the
            // video player released and two audio actions posted.
            currentFragment.reloadWebView();
        }
        FloatInviteWindow.getInstance().removeView();
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
        // Pending log events are flushed before the activity goes away.
        LogReporter.getInstance().flush(this, true);
    }
}
