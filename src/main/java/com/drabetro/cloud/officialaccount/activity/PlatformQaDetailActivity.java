/*
 * Shows a question-and-answer thread fetched by faqid. It lists the root question first and then
 * its children. qaList is shared with the adapter, and bindQaEntity refills that same list and
 * then notifies the adapter. The "continue asking" title button opens the edit screen with the
 * accountId and parentId stored by the last bind. Any return from another screen reloads the
 * thread.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaDetailAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformQADetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaDetailActivity extends BaseActivity {
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private String memberId;
    private String faqId;
    private ListView listView;
    private PlatformQaDetailAdapter adapter;
    private TitleView titleView;
    /**
     * The adapter receives the full screen width as the item width.
     */
    private int itemWidth;
    private TextView continueButton;
    private String accountId;
    private String parentId;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * replaced.
     */
    private List<PlatformQAEntity> qaList;
    private OpenCmsClient detailRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getStringExtra("faqid");
        qaList = new ArrayList<>();
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null) {
            // memberId stays null without a logged-in account, so the ownership check in
            // bindQaEntity fails and the continue button stays hidden.
            memberId = accountEntity.getMemberid();
        }
        itemWidth = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.platfom_qa_detail);
        // Stays hidden until bindQaEntity has checked who asked the question and whether it has an
        // answer.
        titleView.setRightTextViewVisibility(View.INVISIBLE);
        continueButton = (TextView)findView(R.id.title_right);
        continueButton.setText(R.string.platfom_continue_question);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        continueButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadQaDetail();
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_qa_detail);
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        adapter = new PlatformQaDetailAdapter(this, qaList, itemWidth);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadQaDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right://继续提问
                Intent intent = new Intent(PlatformQaDetailActivity.this, PlatformQaEditActivity.class);
                intent.putExtra("accountid", accountId);
                intent.putExtra("parentid", parentId);
                intent.putExtra("type", "CONTINUE_ASK");
                startActivityForResult(intent,0);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every result, including cancel, so any follow-up posted from the edit screen
        // shows up.
        loadQaDetail();
    }

    private void loadQaDetail() {
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestOAFaqDetail(faqId,
                PlatformQADetailEntity.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object data) {
                        PlatformQADetailEntity entity = (PlatformQADetailEntity) data;
                        // A null entity shows no-data. A non-null entity whose data is null hides
                        // the loading view, but bindQaEntity then changes nothing.
                        if (entity == null) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            bindQaEntity(entity.getData());
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void bindQaEntity(PlatformQAEntity entity) {
        if (entity != null) {
            // Clears the list first so a reload replaces the thread instead of appending to it.
            qaList.clear();
            accountId = entity.getAccountId();
            // The root faqid becomes the parent of any follow-up question.
            parentId = entity.getFaqid();
            qaList.add(entity);
            if (entity.getChildren() != null) {
                qaList.addAll(entity.getChildren());
            }
            adapter.notifyDataSetChanged();
            // The button shows only when the asker is the current member and the question has an
            // answer.
            if(entity.getMemberId() != null && entity.getMemberId().equals(memberId) && entity.isHasAnswer()){
                titleView.setRightTextViewVisibility(View.VISIBLE);
            }else{
                titleView.setRightTextViewVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending detail request when the screen is destroyed.
        cancelApiRequest(detailRequest);
    }
}
