/*
 * Lists the member's integral-mall exchange records from a single request. initData resolves the
 * member id and the statement from the intent, and afterViewInit starts loadRecords. A successful
 * reply fills the adapter or shows the empty message. A failure shows the load-failed view, whose
 * retry calls loadRecords again. The loading view also serves as a guard against a second request
 * while one is showing.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ExchangeRecordAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * The member's exchanges in the integral mall (app/mall "record") for the member "bind_id" (the
 * logged-in member without one), newest first, with the mall's "statement" below them.
 */
public class MyExchangeActivity extends BaseActivity {

    /**
     * The exchange records as the CMS sends them.
     */
    public static class ExchangeRecordEntity {
        private List<ExchangeRecordGood> list;

        public List<ExchangeRecordGood> getList() {
            return list;
        }

        public void setList(List<ExchangeRecordGood> list) {
            this.list = list;
        }
    }

    /**
     * Member whose records are requested.
     */
    private String bindId;
    private String statement;
    private LoadingView loadingView;
    private ExchangeRecordAdapter adapter;
    private OpenCmsClient requestHandle;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_exchange;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        // An absent or empty "bind_id" falls back to the logged-in member's id.
        if (TextUtils.isEmpty(bindId)) {
            bindId = AccountUtils.getMemberId(this);
        }
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.my_exchange_title);
        TextView statementView = (TextView) findView(R.id.exchange_statement);
        // Without a statement, its view is removed from the layout.
        if (TextUtils.isEmpty(statement)) {
            statementView.setVisibility(View.GONE);
        } else {
            statementView.setText(statement);
        }
        ListView listView = (ListView) findView(R.id.exchange_list);
        adapter = new ExchangeRecordAdapter();
        listView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadRecords();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadRecords();
    }

    private void loadRecords() {
        // Returns while the loading view reports loading, so retry taps during a request start no
        // second one.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        requestHandle = CTMediaCloudRequest.getInstance().requestIntegarlExchangeRecord(bindId, ExchangeRecordEntity.class,
                new CmsSubscriber<ExchangeRecordEntity>(this) {
                    @Override
                    public void onSuccess(ExchangeRecordEntity entity) {
                        // A null reply, a null list and an empty list all show the empty message
                        // instead of rows.
                        if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
                            loadingView.setNoDataLayout(R.string.my_exchange_empty);
                            return;
                        }
                        loadingView.hideLoading();
                        // Replaces the adapter's rows with the whole list; the records come in one
                        // reply with no paging.
                        adapter.setItems(MyExchangeActivity.this, entity.getList());
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // The error text is not shown; the failure view offers the retry set up in
                        // initView.
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request when the screen is destroyed.
        cancelApiRequest(requestHandle);
    }
}
