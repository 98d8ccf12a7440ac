/*
 * Builds the top search bar whose parts are switched on by the kit configuration from
 * TemplateManager. The constructors inflate the layout and then read the menu list: entry id 1
 * draws the search box, entry id 2 draws the scan icon, and an empty list hides the search box.
 * When only the scan entry is present, a standalone scan button replaces the bar. While the search
 * box shows, a random hot word from the server is placed in it. A tap on the box opens news
 * search, and a tap on either scan button opens the scanner with fixed frame sizes.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

public class TopSearchViewFive extends RelativeLayout implements View.OnClickListener {

    private View searchLayout;
    private TextView searchIcon;
    private TextView searchText;
    private TextView scanIcon;

    public TopSearchViewFive(Context context) {
        super(context);
        this.init();
    }

    public TopSearchViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public TopSearchViewFive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Runs from every constructor, so overrides of getLayoutId or setupMenus run before a
     * subclass's own fields are set. Any layout used must contain all the ids looked up here.
     */
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchText = (TextView) findViewById(R.id.tv_search);
        scanIcon = (TextView) findViewById(R.id.tv_scan_icon);
        scanIcon.setOnClickListener(this);
        searchLayout = findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        setupMenus();
    }

    /**
     * Subclasses can supply another layout with the same ids.
     */
    protected int getLayoutId() {
        return R.layout.search_view_five;
    }

    protected void setupMenus() {
        List<MenuEntity> menus = TemplateManager.getKitConfiguration(getContext());
        if (menus.size() == 0) {
            searchLayout.setVisibility(GONE);
        } else {
            for (MenuEntity menuEntity : menus) {
                switch (menuEntity.getMenuid()) {
                    case 1:
                        BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_888888, true);
                        searchText.setHint(R.string.search_text);
                        break;
                    case 2:
                        BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_979797, true);
                        break;
                }
            }
            // Applies only when the one configured entry is the scan entry; other single-entry
            // lists keep the normal bar.
            if (menus.size() == 1 && menus.get(0).getMenuid() == 2) {
                searchLayout.setVisibility(GONE);
                TextView singleScan = (TextView) findViewById(R.id.single_scan);
                BgTool.setTextColorAndIcon(getContext(), singleScan, R.string.text_icon_scan, R.color.color_222222, true);
                singleScan.setVisibility(VISIBLE);
                singleScan.setOnClickListener(this);
            }
            // Skips the network request when there is no visible box to fill.
            if (searchLayout.getVisibility() == VISIBLE) {
                requestHotWords();
            }
        }
    }

    private void requestHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity hotWordEntity) {
                showHotWord(hotWordEntity);
            }

            @Override
            public void onFailure(String error) {
            }

            public void showHotWord(HotWordEntity hotWordEntity) {
                if (hotWordEntity != null && hotWordEntity.data != null && hotWordEntity.data.size() != 0) {
                    // Math.random() is in [0, 1), so the cast gives 0 to size-1; for three words
                    // the index is 0, 1 or 2.
                    searchText.setText(hotWordEntity.data.get((int) (Math.random() * hotWordEntity.data.size())));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The cast requires an Activity context, even on the scan path, which does not use it.
        Activity activity = (Activity) getContext();
        switch (view.getId()) {
            case R.id.tv_scan_icon:
            case R.id.single_scan:
                openScanner();
                break;
            case R.id.search_layout:
                activity.startActivity(new Intent(activity, FiveSearchNewsActivity.class));
                break;
        }
    }

    private void openScanner() {
        Intent intent = new Intent(getContext(), FiveScannerActivity.class);
        // The frame sizes are passed as pixel values from dimension resources.
        intent.putExtra("is_enable_scan_from_pic", true);
        intent.putExtra("scan_frame_top_padding", getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
        intent.putExtra("scan_frame_width", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        intent.putExtra("scan_frame_height", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        getContext().startActivity(intent);
    }
}
