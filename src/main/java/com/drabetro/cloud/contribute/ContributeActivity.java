/*
 * Shows how many contributions the member has in each status and leads either to the editor or to
 * the list for one status. initView inflates one item per tab id into the status row and keeps
 * each item's count view in countViews at the same index. loadStatistics later fills those views
 * from a single statistics request. TAB_IDS, TAB_ICONS, TAB_TITLES and the values array built in
 * onSuccess must therefore keep the same order and length. Each resume starts a fresh load, and a
 * request still running is cancelled before a new one is sent or when the screen is destroyed.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ContributeStatisticsEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * The member's contribution corner: a button to write a new contribution and the number of
 * contributions in each status (all, sent, returned, in review, drafts); a status opens My
 * contributions on that tab. The numbers are read again whenever the screen comes back.
 */
public class ContributeActivity extends BaseActivity {
    /** Tab ids of My contributions, in the order they are shown. */
    private static final int[] TAB_IDS = {0, 1, 2, 3, 4};
    /**
     * Icon glyph and title of each tab, indexed like TAB_IDS.
     */
    private static final int[] TAB_ICONS = {R.string.text_icon_contribution_all, R.string.text_icon_contribution_sended,
            R.string.text_icon_contribution_return, R.string.text_icon_contribution_audit, R.string.text_icon_contribution_draft};
    private static final int[] TAB_TITLES = {R.string.all_contribution, R.string.contribution_sended,
            R.string.contribution_return, R.string.contribution_audit, R.string.contribution_draft};

    private LoadingView loadingView;
    /**
     * Count text view of each tab, set by initView and written by loadStatistics at the same index
     * as TAB_IDS.
     */
    private final TextView[] countViews = new TextView[TAB_IDS.length];
    /**
     * The statistics request in flight, kept so that it can be cancelled later.
     */
    private OpenCmsClient statisticsRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribute;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.my_contribution);
        findView(R.id.contribute_write).setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        // A retry after a failed load sends the same statistics request again.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadStatistics();
            }
        });
        LinearLayout statusLayout = findView(R.id.contribute_status_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            View item = inflater.inflate(R.layout.view_contribute_tab_item, statusLayout, false);
            BgTool.setTextColorAndIcon(this, (TextView) item.findViewById(R.id.contribute_tab_icon), TAB_ICONS[i],
                    getResources().getColor(R.color.color_666666));
            ((TextView) item.findViewById(R.id.contribute_tab_title)).setText(TAB_TITLES[i]);
            countViews[i] = (TextView) item.findViewById(R.id.contribute_tab_count);
            // The loop index can't be captured by the anonymous listener, so each item keeps its
            // own final copy of its tab id.
            final int tabId = TAB_IDS[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMyContribution(tabId);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            statusLayout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so counts changed in the editor or in My contributions are
        // shown when the member comes back.
        loadStatistics();
    }

    private void loadStatistics() {
        // Only one statistics request is tracked, so the previous one is cancelled before its
        // reference is replaced.
        cancelApiRequest(statisticsRequest);
        loadingView.showLoading();
        statisticsRequest = CTMediaCloudRequest.getInstance().requestContributionStatistics(AccountUtils.getMemberId(this),
                ContributeStatisticsEntity.class, new CmsSubscriber<ContributeStatisticsEntity>(this) {
                    @Override
                    public void onSuccess(ContributeStatisticsEntity result) {
                        // A response without data shows the empty view, not the retry view.
                        if (result == null || result.getData() == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        // The server's counts are not in tab order: the sent tab takes item_2,
                        // returned takes item_3, in review takes item_1 and drafts take item_0.
                        // These are the same numbers a list item's status uses for those states.
                        ContributeStatisticsEntity.ContributeCountEntity counts = result.getData();
                        // Same order as the tabs: all, sent, returned, in review, drafts.
                        int[] values = {counts.getTotal(), counts.getItem_2(), counts.getItem_3(), counts.getItem_1(), counts.getItem_0()};
                        // countViews and values both have five entries. A tab added to TAB_IDS
                        // needs a value here too, or this loop reads past the end of values.
                        for (int i = 0; i < countViews.length; i++) {
                            countViews[i].setText(String.valueOf(values[i]));
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contribute_write) {
            Intent intent = new Intent(this, ContributeEditActivity.class);
            // -1 tells the editor that no My contributions tab opened it, and without a
            // contributeid extra it starts a new contribution.
            intent.putExtra("contributionID", -1);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    private void openMyContribution(int tabId) {
        Intent intent = new Intent(this, MyContributionActivity.class);
        intent.putExtra("contributionID", tabId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending statistics load when the screen closes.
        cancelApiRequest(statisticsRequest);
        super.onDestroy();
    }
}
