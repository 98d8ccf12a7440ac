package com.drabetro.cloud.activities;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.MenuLeftFragment;
import com.drabetro.cloud.fragments.MenuRightFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.listener.OnMenuClickListener;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * Sliding-menu home screen (the default template). The splash menus are listed in a left drawer
 * (MenuLeftFragment) instead of a bottom tab bar, and picking one shows its news container; the
 * right drawer (MenuRightFragment) holds the kit entries and the weather. The header's left button
 * opens the left drawer and its right button the right drawer, or shares the page on a link menu.
 */
public class HomeAppSlidingActivity extends HomeBaseActivity implements OnMenuClickListener {
    private DrawerLayout drawerLayout;
    private View headerLeftLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homesliding;
    }

    @Override
    protected void initView() {
        super.initView();
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        drawerLayout = (DrawerLayout) findView(R.id.home_drawer_layout);
        headerLeftLayout = findView(R.id.header_left_layout);
        // The menus are picked in the left drawer, so the tab bar stays hidden.
        tabGroup.setVisibility(View.GONE);
        MenuLeftFragment leftFragment = new MenuLeftFragment();
        leftFragment.setOnClickLeftListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_left_menu, leftFragment)
                .replace(R.id.home_right_menu, new MenuRightFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.header_right:
                if (LinkFragment.class.getName().equals(v.getTag())) {
                    super.onClick(v);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onMenuClick(MenuEntity menu, int position) {
        drawerLayout.closeDrawers();
        // Picking the menu already shown only closes the drawer.
        if (currentMenu == null || currentMenu.getMenuid() != menu.getMenuid()) {
            onItemChanged(null, position, menu);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer before anything else.
        if (keyCode == KeyEvent.KEYCODE_BACK && (drawerLayout.isDrawerOpen(GravityCompat.START)
                || drawerLayout.isDrawerOpen(GravityCompat.END))) {
            drawerLayout.closeDrawers();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void updateHeaderButtons() {
        super.updateHeaderButtons();
        // The menu button shows on every menu, unless the web back/home pair takes its place.
        if (headerLeftLayout.getVisibility() != View.VISIBLE) {
            leftView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected NewsContainers createContentFragment() {
        return new NewsContainers();
    }

    @Override
    protected NewsContainers getNewsContainer() {
        return (NewsContainers) currentFragment;
    }

    @Override
    protected Class getMenuActivityClass() {
        return ImportantNewsActivity.class;
    }

    @Override
    protected BaseFragment createMeFragment() {
        return new MyFragment();
    }

    @Override
    protected void setTabIndex(int index) {
        leftView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        if (selectedMenu.getType() != null && selectedMenu.getType().equals("link")) {
            rightView.setTag(LinkFragment.class.getName());
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_share_44);
        } else {
            rightView.setTag("");
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        }
    }
}
