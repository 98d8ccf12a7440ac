/*
 * Hosts one content fragment chosen from the MenuEntity passed in the intent. Type "link" gets a
 * LinkFragment with url and pageSource arguments, and other types get a container picked by the
 * template value. For the menu whose name matches the service string, location and phone-state
 * permissions are checked first. If they are not granted, afterViewInit returns without attaching
 * the fragment, and permissionCallback later either attaches it or finishes the activity. The back
 * key tries the fragment's own back, then the web view history, then closes the screen. onReload
 * shows a close button while web history exists.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.CardNewsContainers;
import com.drabetro.cloud.fragments.FiveNewsContainers;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class FindNewsContainersActivity extends BaseFragmentActivity implements LinkFragment.ReloadListener {

    /**
     * The single content fragment. It is built once in afterViewInit and reused by the permission
     * callback, the back handling, the share button and the lifecycle forwarding.
     */
    private BaseFragment fragment;

    private TitleView titleView;
    private TextView rightTitleView;
    private MenuEntity menuEntity;
    private TextView closeTextView;

    /**
     * When false, the back key restores portrait and shows the title instead of leaving.
     * afterViewInit sets it to true whenever a MenuEntity is present.
     */
    private boolean fullScreen = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_find_newscontainers;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null, in which case afterViewInit only clears the title and attaches nothing.
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);

        findView(R.id.title_left).setOnClickListener(this);
        closeTextView = (TextView) findView(R.id.close_text);
        closeTextView.setVisibility(View.GONE);
        closeTextView.setOnClickListener(this);
        titleView.showShareIcon();
        rightTitleView = (TextView) findView(R.id.title_right);
        rightTitleView.setOnClickListener(this);
        // Registered here so it is in place before afterViewInit can run the permission check.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        if (menuEntity != null) {
            titleView.setTitle(menuEntity.getName());
            // The null check keeps a repeated afterViewInit from building a second fragment.
            if (fragment == null) {
                if ("link".equals(menuEntity.getType())) {
                    rightTitleView.setVisibility(View.VISIBLE);
                    fullScreen = true;
                    fragment = new LinkFragment();
                    fragment.setChangeViewByLink(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuEntity.getUrl());
                    // Joins the source and the menu name with a slash, for example "home" and
                    // "News" give "home/News".
                    bundle.putString("pageSource", menuEntity.getPageSource() + "/" + menuEntity.getName());
                    fragment.setArguments(bundle);
                    // Only the menu whose name equals the service string needs permissions. If
                    // checkPerms fails, the method returns before the commit, leaving the built
                    // fragment unattached.
                    if (getResources().getString(R.string.service).equals(menuEntity.getName())) {
                        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
                        if (!checkPerms(perms)) {
                            return;
                        }
                    }
                } else {
                    rightTitleView.setVisibility(View.INVISIBLE);
                    fullScreen = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("pageSource", menuEntity.getPageSource());
                    fragment = createContentFragment();
                    // Search is switched off for the card container when it is hosted on this
                    // screen.
                    if (fragment instanceof CardNewsContainers) {
                        ((CardNewsContainers) fragment).searchEnabled = false;
                    }
                    fragment.bindData(menuEntity);
                    fragment.setArguments(bundle);
                }
                fragment.setChangeViewByLink(this);
            }
            // For the listed app ids or a "stream" type, the title bar is hidden and the fragment
            // fills the screen.
            if (isSpecialAppId()) {
                titleView.setVisibility(View.GONE);
                fullScreen = true;
            }
            // replace swaps out any fragment already in the container instead of stacking a new
            // one on top.
            getSupportFragmentManager().beginTransaction().replace(R.id.find_newscontainers_layout, fragment).commit();
        } else {
            titleView.setTitle("");
        }
    }

    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        // Counts positive taps across all the dialogs this callback shows, and is never reset.
        int clickCount = 0;

        @Override
        public void noPermission(final List<String> noMoreRequestPerms) {
            // An empty list attaches the prepared fragment, just as afterViewInit would have done.
            if (noMoreRequestPerms.size() == 0) {
                fragment.setChangeViewByLink(FindNewsContainersActivity.this);
                getSupportFragmentManager().beginTransaction().replace(R.id.find_newscontainers_layout, fragment).commit();
            } else {
                final List<String> noMore = new ArrayList<>();
                // Keeps only the permissions for which the system says no rationale should be
                // shown.
                for (String p : noMoreRequestPerms) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(FindNewsContainersActivity.this, p)) {
                        noMore.add(p);
                    }
                }
                // If no permission is left after filtering, the screen closes at once without any
                // dialog.
                if (noMore.size() == 0) {
                    FindNewsContainersActivity.this.finish();
                } else {
                    // Shows one dialog per remaining permission: READ_PHONE_STATE gets the device
                    // message, and any other permission gets the location message.
                    for (int i = 0; i < noMore.size(); i++) {

                        int msg;
                        if (noMore.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                            msg = R.string.device_perm_dialog_msg;
                        } else {
                            msg = R.string.location_perm_dialog_msg;
                        }
                        ActivityUtils.showPermDialog(FindNewsContainersActivity.this, msg, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                clickCount++;
                                // The screen finishes once the positive taps reach the number of
                                // dialogs. With two permissions, the second tap closes it.
                                // Negative taps do nothing.
                                if (clickCount == (noMore.size())) {
                                    FindNewsContainersActivity.this.finish();
                                }
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {

                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * True for a fixed set of appid values or for type "stream". Callers use it to hide the title
     * bar.
     */
    private boolean isSpecialAppId() {
        int appId = menuEntity.getAppid();
        String appType = menuEntity.getType();
        return appId == 10015 || appId == 10002 || appId == 10018 || appId == 10099 || appId == 210 || appId == 209 || appId == 213 || "stream".equals(appType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded only once the fragment exists, since it is null until afterViewInit builds it.
        if (fragment != null) {
            fragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null) {
            fragment.onFragmentResume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                handleBackPress();
                break;
            case R.id.close_text:
                finishActi(FindNewsContainersActivity.this, 1);
                break;
            case R.id.title_right:
                // The share button is visible only for the "link" type, where the fragment is a
                // LinkFragment.
                if (fragment != null)
                    ((LinkFragment) fragment).refreshShareInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. Any other key goes to super.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Order of checks: the fragment's own back stack first, then web history and
            // finishing, and otherwise a return from landscape to portrait with the title shown.
            if (fragment != null && fragment.isNeedBack()) {
                fragment.goBack();
            } else if (fullScreen) {
                handleBackPress();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                titleView.setVisibility(View.VISIBLE);
                fullScreen = true;
            }
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    private void handleBackPress() {
        // getLinkFragment reads menuEntity's type, so both must exist first. A web view with
        // history steps back a page instead of closing the screen.
        if (menuEntity != null && fragment != null) {
            LinkFragment linkFragment = getLinkFragment();
            if (linkFragment != null && linkFragment.getWebView().canGoBack()) {
                linkFragment.getWebView().goBack();
                return;
            }
        }
        finishActi(FindNewsContainersActivity.this, 1);
    }

    @Override
    public void onReload() {
        // The close text is shown only while the web view has history. It lets the user leave in
        // one tap instead of stepping back page by page.
        LinkFragment linkFragment = getLinkFragment();
        if (linkFragment != null && linkFragment.getWebView().canGoBack()) {
            closeTextView.setVisibility(View.VISIBLE);
        } else {
            closeTextView.setVisibility(View.GONE);
        }
    }

    private LinkFragment getLinkFragment() {
        LinkFragment linkFragment;
        // For "link" the hosted fragment is the LinkFragment. Otherwise, template 4 asks
        // CardNewsContainers for its current link page, and any other template value asks
        // NewsContainers. The result can be null.
        if ("link".equals(menuEntity.getType())) {
            linkFragment = (LinkFragment) fragment;
        } else {
            int templates = TemplateManager.getTemplates(this);
            if (templates == 4) {
                linkFragment = ((CardNewsContainers) fragment).getCurrentLinkFragment();
            } else {
                linkFragment = ((NewsContainers) fragment).getCurrentLinkFragment();
            }
        }
        return linkFragment;
    }

    private BaseFragment createContentFragment() {
        // Template 4 gives the card container, 5 gives the five-style container, and any other
        // value gives the default NewsContainers.
        int templates = TemplateManager.getTemplates(this);
        if (templates == 4) {
            return new CardNewsContainers();
        } else if (templates == 5) {
            return new FiveNewsContainers();
        } else {
            return new NewsContainers();
        }
    }
}
