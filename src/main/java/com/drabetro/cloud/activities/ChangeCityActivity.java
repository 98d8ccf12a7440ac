/*
 * Lets the user pick a city from a grouped, expandable list fetched from the server and returns
 * the chosen city to the caller as an activity result. afterViewInit installs an empty adapter,
 * hides the list and side bar, and starts loadCities. On success the subscriber fills the adapter
 * and expands every group; otherwise it switches the loading view to no-data or failure. The
 * loading flag is shared between the first request and the retry listener, so only one request
 * runs at a time. Touching a letter on the side bar scrolls to the group whose name equals that
 * letter.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CityExpandableAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SideBar;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeCityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, SideBar.OnTouchingLetterChangedListener {

    private IphoneTreeView cityListView;
    private SideBar sideBar;
    private TextView pinyinText;
    /**
     * Groups from the last response, replaced wholesale on success; the letter and child-click
     * handlers index into it, so its positions must match the adapter's groups.
     */
    private List<CityEntity.CityGroup> cityGroups;

    private CityExpandableAdapter adapter;
    private LoadingView loadingView;

    /**
     * Holds only the client of the most recent request; a retry overwrites it, and onDestroy
     * passes it to cancelApiRequest.
     */
    private OpenCmsClient openCmsClient;
    /**
     * Set when a request starts and cleared in its success or failure callback; retry does nothing
     * while it is set.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_change_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.city_change);
        findView(R.id.title_left).setOnClickListener(this);
        cityListView = (IphoneTreeView) findView(R.id.changecity_listview);
        cityListView.setOnChildClickListener(this);


        sideBar = (SideBar) findView(R.id.changecity_sideBar);
        pinyinText = (TextView) findView(R.id.changecity_pingyin);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setShowChooseText(pinyinText);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!loading) {
                    loadingView.showLoading();
                    loading = true;
                    loadCities();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {

        cityGroups = new ArrayList<>();
        adapter = new CityExpandableAdapter(this, cityGroups, cityListView);
        cityListView.setAdapter(adapter);
        // List and side bar stay hidden until a non-empty result arrives, leaving only the loading
        // view on screen.
        cityListView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        loadingView.showLoading();
        loading = true;

        loadCities();
    }

    private void loadCities() {
        openCmsClient = CTMediaCloudRequest.getInstance().requestCityList(CityEntity.class, new CmsSubscriber<CityEntity>(activity) {

            @Override
            public void onSuccess(CityEntity data) {
                showCities(data);
            }

            public void showCities(CityEntity entity) {
                loading = false;
                if (entity != null) {
                    if (entity.getList() != null) {
                        cityGroups = entity.getList();
                        adapter.setCityGroups(cityGroups);
                        //添加顶部letter view
                        TextView textView = adapter.createGroupTextView(ChangeCityActivity.this);
                        cityListView.setHeaderView(textView, new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, textView.getLayoutParams().height));
                        cityListView.setGroupIndicator(null);
                        // Every group is given status 1 in the adapter and expanded, so all cities
                        // show at once instead of collapsed under their headers.
                        for (int i = 0; i < cityGroups.size(); i++) {
                            adapter.setGroupStatus(i, 1);
                            cityListView.expandGroup(i);
                        }
                        // A successful but empty list counts as no data, and list and side bar
                        // remain hidden.
                        if (cityGroups.isEmpty()) {
                            loadingView.showNoData();
                        } else {
                            // 成功显示列表时再显示sidebar
                            cityListView.setVisibility(View.VISIBLE);
                            sideBar.setVisibility(View.VISIBLE);
                            loadingView.hideLoading();
                        }


                    }
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String errorSr) {
                showToast(R.string.dataisfail);
                loading = false;
                // Both are hidden again so the failure view with its retry action is the only
                // thing visible.
                cityListView.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
                loadingView.showLoadFail();
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Each group's name is compared with the touched letter and null groups are skipped; if
        // several groups match, the last match decides the selection.
        for (int i = 0; i < cityGroups.size(); i++) {
            if (cityGroups.get(i) != null) {
                if (s.equals(cityGroups.get(i).getName())) {
                    cityListView.setSelectedGroup(i);
                }
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        Intent intent = new Intent();
        // The city object itself is returned under the key City, cast to Serializable so the
        // Intent can carry it.
        intent.putExtra("City", (Serializable) cityGroups.get(groupPosition).getCitys().get(childPosition));
        setResult(RESULT_OK, intent);
        finishActi(this, 1);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(openCmsClient);
    }
}
