/*
 * Home screen variant that places a card-style news container under a themed header drawn behind a
 * transparent status bar. initView lets the base class build its header first; initTabs then
 * shifts the card header down by the status-bar height, grows the header by the same amount and
 * sizes an optional background image to match. The image appears only when the template supplies a
 * URL and only on the first tab. setTabIndex decides which header buttons show and offers a share
 * button for link menus.
 */
package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.CardNewsContainers;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeAppCardActivity extends HomeBaseActivity {
    private ImageView headerBgView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homecard;
    }

    @Override
    protected void initView() {
        super.initView();
        initTabs();
    }

    private void initTabs() {
        rightView.setVisibility(View.GONE);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        // With a 24 px status bar, for example, the card header gets a 24 px top margin and a 48
        // px header grows to 72 px, so content starts below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        //rl_header提高抵消标题栏增加的高度
        RelativeLayout rl_header_card = (RelativeLayout) findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_header_card.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        rl_header_card.setLayoutParams(layoutParams);

        ActivityUtils.setStatusBarTransparent(this);

        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        // The header's params object is changed in place, and the new height is read again just
        // below to size the image.
        params.height += statusBarHeight;

        headerBgView = (ImageView) findView(R.id.iv_header_bg);
        ViewGroup.LayoutParams iv_params = headerBgView.getLayoutParams();
        iv_params.height = params.height;
        // The image spans the full header height but only half the screen width, e.g. 540 px on a
        // 1080 px screen.
        iv_params.width = ScreenUtils.getScreenWidth(this) / 2;
        headerBgView.setLayoutParams(iv_params);
        // Hidden until loadHeaderBg finds a URL, so an empty template setting shows no image.
        headerBgView.setVisibility(View.GONE);
        loadHeaderBg();
    }

    private void loadHeaderBg() {
        String bgUrl = TemplateManager.getHeaderBgUrl(this);
        if (!StringUtils.isEmpty(bgUrl)) {
            headerBgView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bgUrl,
                    headerBgView,
                    ImageOptionsUtils.getListOptions(8));
        }
    }

    @Override
    public void onItemChanged(LinearLayout layout, int newPosition,
                              MenuEntity menu) {
        super.onItemChanged(layout, newPosition, menu);
        // The header image belongs to the first tab only and is hidden on every other tab.
        if (newPosition == 0) {
            headerBgView.setVisibility(View.VISIBLE);
        } else {
            headerBgView.setVisibility(View.GONE);
        }
    }

    @Override
    protected NewsContainers createContentFragment() {
        return new CardNewsContainers();
    }

    @Override
    protected NewsContainers getNewsContainer() {
        // Assumes currentFragment is the CardNewsContainers built by createContentFragment; any
        // other type would make this cast throw.
        return (CardNewsContainers) currentFragment;
    }

    @Override
    protected Class getMenuActivityClass() {
        return CardImportantNewsActivity.class;
    }

    @Override
    protected BaseFragment createMeFragment() {
        return new MyFragment();
    }

    @Override
    protected void setTabIndex(int index) {
        // The left header button is shown only on the first tab.
        if (index == 0) {
            leftView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.GONE);
        }
        rightView.setVisibility(View.GONE);
        // The tag is cleared first so a tag from an earlier link menu does not remain once a
        // different menu is selected.
        rightView.setTag("");
        // selectedMenu must be non-null here; a null type is treated as not a link.
        if (selectedMenu.getType() != null && selectedMenu.getType().equals("link")) {
            // Link menus carry the LinkFragment class name in the tag and show a share icon on the
            // right button.
            rightView.setTag(LinkFragment.class.getName());
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_share_44);
            rightView.setVisibility(View.VISIBLE);
        }
    }
}
