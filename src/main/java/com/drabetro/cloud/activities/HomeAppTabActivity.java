package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * Tab-style home screen (template 2): bottom tabs with the plain news containers, MyFragment as
 * "me" and the important news list behind the header's left button. Like the card home it draws
 * under a transparent status bar, so the header grows by the status bar height (MyFragment pads
 * its own header the same way for this template). The header's right button opens the weather
 * and kit popup, or shares the page on a link tab.
 */
public class HomeAppTabActivity extends HomeBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_hometab;
    }

    @Override
    protected void initView() {
        super.initView();
        initHeader();
    }

    private void initHeader() {
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The header's content sits below the status bar, the header's colour runs under it.
        RelativeLayout headerContent = (RelativeLayout) findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) headerContent.getLayoutParams();
        contentParams.setMargins(0, statusBarHeight, 0, 0);
        headerContent.setLayoutParams(contentParams);
        ActivityUtils.setStatusBarTransparent(this);
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        params.height += statusBarHeight;
        headerLayout.setLayoutParams(params);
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
        // The important news button belongs to the first tab only.
        leftView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        rightView.setVisibility(View.VISIBLE);
        // A link tab turns the right button into its share button; any other tab has the weather
        // and kit popup there. The tag is reset on every switch so a link tab's tag does not stay.
        if (selectedMenu.getType() != null && selectedMenu.getType().equals("link")) {
            rightView.setTag(LinkFragment.class.getName());
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_share_44);
        } else {
            rightView.setTag("");
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        }
    }
}
