/*
 * Shows a ranked department list chosen by two drop-downs. initView builds an empty adapter and
 * fills both spinners, afterViewInit makes the first request, and each spinner pick stores its
 * code in mainCategory or timeCategory and calls loadRank again. loadRank replaces any running
 * request, shows the loading state and, on success, hands the rows to the adapter under the
 * category the request was made for. A failure shows the retry view, whose retry calls loadRank
 * again.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.RankConsultAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.ConsultRankSpinner;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The consult ranking: departments ordered by their reply rate. Two drop-downs choose the kind
 * of department (local ones, which also show their question and reply counts, or the upper
 * ones) and the period (last week, month, three months, half year or year).
 */
public class ConsultRankFragment extends BaseFragment {
    /** Scope of the ranking: the local area. */
    private static final int LOCAL_CATEGORY = 1;

    private ConsultStartDataEntity startData;
    private ConsultRankSpinner typeSpinner;
    private ConsultRankSpinner timeSpinner;
    private LoadingView loadingView;
    private RankConsultAdapter adapter;
    /**
     * Handle of the latest rank request, kept so the next loadRank or onDestroy can cancel it.
     */
    private OpenCmsClient rankRequest;
    /** 1 local departments, 2 upper departments. */
    private int mainCategory = 1;
    /** 1 week, 2 month, 3 three months, 4 half year, 5 year. */
    private int timeCategory = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_rank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
        }
    }

    @Override
    protected void initView(View view) {
        typeSpinner = findView(R.id.consult_rank_type_spinner);
        timeSpinner = findView(R.id.consult_rank_time_spinner);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadRank();
            }
        });
        ListView listView = findView(R.id.consult_rank_list);
        // The adapter starts with the initial category 1; each successful answer switches it to
        // the category that answer was asked for.
        adapter = new RankConsultAdapter(mainCategory);
        adapter.setItems(currentActivity, new ArrayList<NewBrokeItem>());
        listView.setAdapter(adapter);

        typeSpinner.setList(new ArrayList<String>(Arrays.asList(getString(R.string.consult_rank_local),
                getString(R.string.consult_rank_upper))));
        timeSpinner.setList(new ArrayList<String>(Arrays.asList(getString(R.string.consult_rank_week),
                getString(R.string.consult_rank_month), getString(R.string.consult_rank_three_months),
                getString(R.string.consult_rank_half_year), getString(R.string.consult_rank_year))));
        // Both spinners start on their first entry, matching the field defaults of 1 for local
        // departments and 1 for the last week.
        typeSpinner.setSelection(0);
        timeSpinner.setSelection(0);
        typeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Spinner positions count from 0 while the request codes count from 1: picking the
                // second entry (position 1) asks for category 2, the upper departments.
                mainCategory = position + 1;
                loadRank();
            }
        });
        timeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                timeCategory = position + 1;
                loadRank();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadRank();
    }

    private void loadRank() {
        // The previous request is cancelled first so a late answer to an older choice cannot fill
        // the list after a newer one was made.
        cancelApiRequest(rankRequest);
        loadingView.showLoading();
        // Captured as final so the answer is shown with the category it was requested for, even if
        // the user picks another type before it arrives.
        final int category = mainCategory;
        rankRequest = CTMediaCloudRequest.getInstance().requestConsultRankList(category, LOCAL_CATEGORY, timeCategory, 0, 0,
                NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity) {
                        // A null entity is handled like an empty list and leads to the no-data
                        // view.
                        List<NewBrokeItem> list = entity == null ? null : entity.getData();
                        adapter.setCategory(category);
                        // Cleared before either branch, so an empty answer leaves no rows from the
                        // previous choice on screen.
                        adapter.clear();
                        if (list == null || list.isEmpty()) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            adapter.addItems(list);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // The adapter keeps whatever rows it had; only the loading view switches
                        // to its retry state.
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Cancelled here so no answer reaches the adapter or loading view after the fragment is
        // destroyed.
        cancelApiRequest(rankRequest);
        super.onDestroy();
    }
}
