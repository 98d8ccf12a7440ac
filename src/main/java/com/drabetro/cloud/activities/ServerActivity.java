/*
 * Hosts one fragment, chosen from the MenuEntity passed in the intent, inside the setting_frame
 * container. initData reads the entity, and initView then picks the fragment by the menu type:
 * "stream", "app", "lbs" or "link". For "app" menus the fragment is picked by appid, and some of
 * those branches also hide the title bar. The chosen fragment gets an arguments bundle that always
 * ends with a pageSource entry and is attached with replace. The right title button is shown only
 * for links, and clicking it asks the hosted fragment to refresh its share info.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.fragments.BrokeTabFragment;
import com.drabetro.cloud.consult.fragment.ConsultTwoTabFragment;
import com.drabetro.cloud.consult.fragment.FiveConsultTabFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.TvBroadcastFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAFragment;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;
import com.drabetro.cloud.wechatandweibo.fragment.TwoWeiFragment;
import com.drabetro.maoming.R;

public class ServerActivity extends BaseFragmentActivity {
    private TextView rightButton;
    private MenuEntity menuEntity;
    private String pageSource;
    /**
     * Stays null when the menu type or appid matches none of the branches below; then no fragment
     * is attached and the frame stays empty.
     */
    private BaseFragment currentFragment = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The click listener is attached only in the link branch of initView, where
                // currentFragment is a LinkFragment, which this cast relies on.
                if (currentFragment != null) {
                    ((LinkFragment) currentFragment).refreshShareInfo();
                }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView dereferences menuEntity without a check, so the intent must carry a MenuEntity
        // under the key "MenuEntity".
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(menuEntity.getName());
        titleView.showShareIcon();
        rightButton = (TextView) findView(R.id.title_right);
        // Default arguments. Branches that create a new Bundle drop the isSettingActi flag, so
        // only stream, link and the appid 10018, 308 and 700 fragments receive it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettingActi", true);
        if (menuEntity.getType().equals("stream")) {
            currentFragment = new TvBroadcastFragment();
        } else if (menuEntity.getType().equals("app")) {
            if (menuEntity.getAppid() == 210) {
                currentFragment = new BrokeTabFragment();
                bundle = new Bundle();
                bundle.putSerializable("menuEntity", menuEntity);
                titleView.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10002) {
                // Template 5 picks the Five variant and any other template value picks the two-tab
                // fragment; appid 10015 below makes the same choice with the same arguments.
                currentFragment = TemplateManager.getTemplates(this) == 5 ? new FiveConsultTabFragment() : new ConsultTwoTabFragment();
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                titleView.setVisibility(View.GONE);
            }
            else if (menuEntity.getAppid() == 10018) {
                currentFragment = TemplateManager.getTemplates(this) == 5 ? new FiveTwoWeiFragment() : new TwoWeiFragment();
                titleView.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10015) {
                currentFragment = TemplateManager.getTemplates(this) == 5 ? new FiveConsultTabFragment() : new ConsultTwoTabFragment();
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                titleView.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 308) {
                currentFragment = new PublicPlatformFragment();
                MenuChildEntity menuChildEntity = new MenuChildEntity();
                menuChildEntity.setAppid(308);
                menuChildEntity.setMenuid(menuEntity.getMenuid());
                menuChildEntity.setName(getString(R.string.platform_account));
            } else if (menuEntity.getAppid() == 700) {
                currentFragment = new POAFragment();
            }
        } else if (menuEntity.getType().equals("lbs")) {
            bundle = new Bundle();
            // The local fragment receives a MenuChildEntity built from the menu's id and name
            // under "entity", not the MenuEntity itself.
            MenuChildEntity localMenu = new MenuChildEntity();
            localMenu.setMenuid(menuEntity.getMenuid());
            localMenu.setName(menuEntity.getName());
            bundle.putSerializable("entity", localMenu);
            currentFragment = new LocalFragment();
        } else if (menuEntity.getType().equals("link")) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            bundle.putString("url", menuEntity.getUrl());
            currentFragment = new LinkFragment();
            int id = menuEntity.getAppid();
            String type = menuEntity.getType();
            LogUtils.log("id  ", id + "");
            LogUtils.log("type  ", type + "");
        }
        if (currentFragment != null) {
            // The page source is the pageSource field joined to the menu title with a slash; for
            // example "home" and "Weather" give "home/Weather".
            bundle.putString("pageSource", pageSource + "/" + menuEntity.getTitle());
            currentFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.setting_frame, currentFragment).commit();

        }

    }

    @Override
    protected void afterViewInit() {

    }
}
