package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every fragment. initData runs in onCreate; the layout getLayoutId() is inflated once
 * and kept for the fragment's life (initView runs on it once), and afterViewInit runs once per
 * view. Hosts drive the tab hooks (onTabResumeFragment / onTabPauseFragment when the tab or page
 * changes, onFragmentResume / onFragmentPause with the host's own resume and pause) and
 * reloadData, reloadWebView, isNeedBack / goBack.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /** Request code of the permission requests made by checkPerms. */
    protected static final int PERMISSION_REQUEST_CODE = 100;

    protected Activity currentActivity;
    protected View currentView;
    protected ImageLoader imageLoader;
    /** Told when a link page inside this fragment changes, so the host updates its header. */
    protected LinkFragment.ReloadListener changeViewByLink;
    /** Set by the home screen: whether the second navigation sits right under the header. */
    public boolean secondNavIsTop;
    /** Height of the home header the second navigation sits under, -1 for none. */
    public int topTitleHeight = -1;
    protected OnPageChangedLister lister;
    private PermissionCallback permissionCallback;
    private View afterInitView;
    private boolean fragmentVisible;

    /**
     * Told the result of a permission request: the permissions still denied, an empty list when
     * all of them were granted.
     */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    /** Told when the page of a paged fragment changes. */
    public interface OnPageChangedLister {
        void onPageChanged(int position, int count);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        currentActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (currentView == null) {
            currentView = inflater.inflate(getLayoutId(), container, false);
            initView(currentView);
        } else if (currentView.getParent() instanceof ViewGroup) {
            // The kept view is still in the container it was shown in last time.
            ((ViewGroup) currentView.getParent()).removeView(currentView);
        }
        return currentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != afterInitView) {
            afterInitView = view;
            afterViewInit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    /**
     * Whether the user sees the fragment: resumed, its page selected (user-visible hint), not
     * hidden, and its parent fragment visible too.
     */
    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    /** The fragment became visible to the user, or stopped being visible. */
    protected void onVisibilityChanged(boolean visible) {
    }

    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden()
                && (!(parent instanceof BaseFragment) || ((BaseFragment) parent).isFragmentVisible());
        if (visible == fragmentVisible) {
            return;
        }
        fragmentVisible = visible;
        onVisibilityChanged(visible);
        if (isAdded()) {
            // The fragments inside follow this one.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).updateVisibility();
                }
            }
        }
    }

    /** Layout of this fragment. */
    protected abstract int getLayoutId();

    /** Reads the arguments and prepares the data; runs before the view is made. */
    protected abstract void initData(Bundle savedInstanceState);

    /** Finds and sets up the views of the inflated layout. */
    protected abstract void initView(View view);

    /** Starts the work of the fragment once its view exists. */
    protected abstract void afterViewInit();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) currentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** Gives the fragment the menu it shows. */
    public void bindData(MenuEntity menu) {
    }

    /** Asked by the host to bring the data up to date, e.g. when its tab is shown again. */
    public void reloadData() {
    }

    /** Asked by the host to reload the web page the fragment shows. */
    public void reloadWebView() {
    }

    /** The fragment's tab or page is shown. */
    public void onTabResumeFragment() {
    }

    /** The fragment's tab or page is left. */
    public void onTabPauseFragment() {
    }

    /** The host screen is resumed while this fragment is shown. */
    public void onFragmentResume() {
    }

    /** The host screen is paused while this fragment is shown. */
    public void onFragmentPause() {
    }

    /** Whether a back press should go back inside the fragment (e.g. web history). */
    public boolean isNeedBack() {
        return false;
    }

    /** Goes one step back inside the fragment. */
    public void goBack() {
    }

    public void setChangeViewByLink(LinkFragment.ReloadListener changeViewByLink) {
        this.changeViewByLink = changeViewByLink;
    }

    public void showToast(int resId) {
        ToastUtils.show(currentActivity, currentActivity.getString(resId));
    }

    public void showToast(String text) {
        ToastUtils.show(currentActivity, text);
    }

    /** Cancels a request made through CTMediaCloudRequest, if there is one. */
    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    protected void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * True when all the permissions are granted. Otherwise the denied ones are requested and the
     * answer goes to the PermissionCallback.
     */
    protected boolean checkPerms(String[] perms) {
        List<String> denied = new ArrayList<String>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(currentActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        requestPermissions(denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            permissionCallback.noPermission(denied);
        }
    }
}
