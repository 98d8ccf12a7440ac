/*
 * Fetches the area list from the CMS and lets the user pick one. loadAreas runs once after the
 * views are built and again from the loading view's retry; it skips while a load is already in
 * progress. Its subscriber either fills the adapter or switches the loading view to no-data or
 * failure. A tap posts that row's adapter item on the default EventBus and finishes, and the
 * pending request is cancelled in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.PoliticianLocationAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The areas of the politician library (political "area"). Picking one posts it on the EventBus,
 * where the politician page takes it and loads that area's politicians, and closes this screen.
 */
public class PoliticianLocationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The areas as the CMS sends them.
     */
    public static class AreaListEntity {
        private List<PoliticianLocationListEntity> list;

        public List<PoliticianLocationListEntity> getList() {
            return list;
        }

        public void setList(List<PoliticianLocationListEntity> list) {
            this.list = list;
        }
    }

    private LoadingView loadingView;
    private PoliticianLocationAdapter adapter;
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private OpenCmsClient requestHandle;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_politician_location_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.politician_location_title);
        ListView listView = (ListView) findView(R.id.politician_location_list);
        // The adapter starts without items and is filled by setItems once the areas arrive.
        adapter = new PoliticianLocationAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadAreas();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadAreas();
    }

    private void loadAreas() {
        // Prevents a second request while one is still pending, for example when retry is tapped
        // again during a load.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        requestHandle = CTMediaCloudRequest.getInstance().requestPoliticianLocationList(AreaListEntity.class,
                new CmsSubscriber<AreaListEntity>(this) {
                    @Override
                    public void onSuccess(AreaListEntity entity) {
                        // A null answer, a null list and an empty list all end in the no-data
                        // state, and the adapter is left as it was.
                        if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        adapter.setItems(PoliticianLocationListActivity.this, entity.getList());
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item object itself is posted, so it reaches subscribers registered for its type.
        EventBus.getDefault().post(adapter.getItem(position));
        finishActi(this, 1);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the request does not outlive the screen.
        cancelApiRequest(requestHandle);
    }
}
