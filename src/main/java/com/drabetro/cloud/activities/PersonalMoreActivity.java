/*
 * Lists extra personal services fetched from the server, with a subscribe button in the title bar
 * that opens a subscription screen for the entity passed in. afterViewInit starts the first
 * request. Success fills the list with an adapter over the returned service types, and failure
 * switches the loading view to its retry state. The isLoading flag is set before each request and
 * cleared in both callbacks, so a retry tap is ignored while one is in flight.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PersonalMoreAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalMoreEntity;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;

public class PersonalMoreActivity extends BaseFragmentActivity {
    private ListViewForScrollView listView;
    private LoadingView loadingView;
    /**
     * Read from the launching intent and forwarded unchanged as the "entity" extra when the
     * subscribe button is tapped.
     */
    private PersonalEntity personalEntity;
    private boolean isLoading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                Intent intent = new Intent(this, SubscrberServiceActivity.class);
                intent.putExtra("entity", personalEntity);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        personalEntity = (PersonalEntity) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        TextView textView = (TextView) titleView.findViewById(R.id.title_right);
        textView.setText(R.string.subscribe);
        // The size is in dip, so it follows screen density but not the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);
        listView = (ListViewForScrollView) findView(R.id.personal_more_listview);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry starts a new request only when none is marked as running.
                if (!isLoading) {
                    loadMoreServices();
                    loadingView.showLoading();
                    isLoading = true;
                }

            }
        });

    }

    @Override
    protected void afterViewInit() {
        // isLoading is set before the first request so a retry tap cannot start a second one
        // meanwhile.
        isLoading = true;
        loadMoreServices();
    }

    public void loadMoreServices() {
        CTMediaCloudRequest.getInstance().requestIndividuationMoreService(
                PersonalMoreEntity.class, new CmsSubscriber<PersonalMoreEntity>(this) {
                    @Override
                    public void onSuccess(PersonalMoreEntity personalMoreEntity) {
                        isLoading = false;
                        loadingView.hideLoading();
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is built on each success, replacing whatever the list
                        // showed before.
                        PersonalMoreAdapter moreAdapter = new PersonalMoreAdapter(PersonalMoreActivity.this, personalMoreEntity.getService_type());
                        listView.setAdapter(moreAdapter);

                    }

                    @Override
                    public void onFailure(String errStr) {
                        isLoading = false;
                        // On failure the list is left as it was and the loading view shows its
                        // retry state.
                        loadingView.showLoadFail();
                    }
                });

    }
}
