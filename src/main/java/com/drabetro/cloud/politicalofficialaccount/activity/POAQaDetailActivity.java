/*
 * Shows one FAQ item and its answers. The ID from the "faqid" extra is fetched, the question goes
 * into a header view and the answers fill a list. The answer list is a single instance shared with
 * the adapter, so a load replaces its contents and notifies the adapter rather than building a new
 * list. The load runs again on retry and after any returned activity result.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.adapter.AnswerAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAQADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class POAQaDetailActivity extends BaseActivity {
    private TitleView titleView;
    private LoadingView loadingView;
    private POAQuestionView questionView;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private AnswerAdapter answerAdapter;
    /**
     * The same list object is passed to AnswerAdapter; showDetail changes it in place so the
     * adapter sees the new answers.
     */
    private List<POAAnswerEntity> answers;

    private int faqId;
    private OpenCmsClient detailRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing, and 0 is then sent as the ID.
        faqId = getIntent().getIntExtra("faqid", 0);
        answers = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.platfom_qa_detail);
        titleView.setRightTextViewVisibility(View.INVISIBLE);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });

        questionView = (POAQuestionView) findView(R.id.poa_question_view);

        pullRefreshList = (PullToRefreshListView) findView(R.id.lv_platform_qa_detail);
        // All pull and scroll loading is switched off, so the widget serves only as a container
        // for its inner ListView.
        pullRefreshList.setPullRefreshEnabled(false);
        pullRefreshList.setScrollLoadEnabled(false);
        pullRefreshList.setPullLoadEnabled(false);
        listView = pullRefreshList.getRefreshableView();
        answerAdapter = new AnswerAdapter(this, answers);
        listView.setAdapter(answerAdapter);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every result, whatever the request or result code; the isLoading guard in
        // loadDetail drops it if a load is already pending.
        loadDetail();
    }

    private void loadDetail() {
        // A load that is already pending blocks a new one, so retries and results cannot overlap.
        // The loading view is hidden only when the response holds data; a null response or null
        // data shows the no-data view, and a failure shows the retry view.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            detailRequest = CTMediaCloudRequest.getInstance().requestPOAFaqDetail(faqId, POAQADetailEntity.class,
                    new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            handleDetailResult((POAQADetailEntity) o);
                        }

                        public void handleDetailResult(POAQADetailEntity result) {
                            if (result != null && result.getData() != null) {
                                loadingView.hideLoading();
                                showDetail(result.getData());
                            } else {
                                loadingView.showNoData();
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            loadingView.showLoadFail();
                        }
                    });
        }
    }

    private void showDetail(POAItemEntity detailEntity) {
        if (detailEntity != null) {
            questionView.setItem(detailEntity);
            // Clearing first makes a reload replace the answers instead of appending them.
            answers.clear();
            answers.addAll(detailEntity.getAnswers());
            answerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request when the page closes.
        cancelApiRequest(detailRequest);
    }
}
