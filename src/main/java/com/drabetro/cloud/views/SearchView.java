/*
 * Shows a header bar with a search entry and a scan icon, each enabled according to the kit
 * configuration from TemplateManager. Menu id 1 styles and wires the search area, id 2 does the
 * same for the scan icon, and an empty configuration hides both. Clicks open the news search
 * screen or the code scanner, but only when the view's context is an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CardSearchNewsActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zbar.lib.CaptureActivity;

import java.util.List;

public class SearchView extends RelativeLayout implements View.OnClickListener {

    protected Context context;
    protected RelativeLayout searchLayout;
    protected TextView searchIcon;
    protected TextView searchText;
    protected TextView scanIcon;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before initView runs, because configureMenus reads it.
        this.context = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Subclasses can swap the layout through getLayoutId, but that layout must still contain
     * rl_search, tv_search_icon, tv_search and tv_scan_icon.
     */
    protected void initView() {
        inflate(getContext(), getLayoutId(), this);
        searchLayout = findViewById(R.id.rl_search);
        searchIcon = findViewById(R.id.tv_search_icon);
        searchText = findViewById(R.id.tv_search);
        scanIcon = findViewById(R.id.tv_scan_icon);
        configureMenus();
    }

    protected int getLayoutId() {
        return R.layout.search_view;
    }

    protected void configureMenus() {
        List<MenuEntity> menus = TemplateManager.getKitConfiguration(context);
        // With a non-empty list that lacks id 1 or id 2, the matching view is not hidden but gets
        // no icon, hint or click listener.
        if (menus.size() == 0) {
            searchLayout.setVisibility(GONE);
            scanIcon.setVisibility(GONE);
        } else {
            for (MenuEntity menuEntity : menus) {
                switch (menuEntity.getMenuid()) {
                    case 1:
                        BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_aaaaaa, true);
                        searchText.setHint(R.string.search_text);
                        searchLayout.setOnClickListener(this);
                        break;
                    case 2:
                        scanIcon.setOnClickListener(this);
                        BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_aaaaaa, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With a context that is not an Activity, such as an application context, clicks do
        // nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.rl_search:
                    Intent search = new Intent(activity, CardSearchNewsActivity.class);
                    activity.startActivity(search);
                    break;
                case R.id.tv_scan_icon:
                    Intent scan = new Intent(activity, CaptureActivity.class);
                    activity.startActivity(scan);
                    break;
            }
        }
    }
}
