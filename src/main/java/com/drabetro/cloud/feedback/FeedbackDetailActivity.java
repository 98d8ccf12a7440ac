/*
 * Shows one submitted feedback entry read-only: its text, date, type, contact fields, attached
 * images and any reply. The entry arrives as a Serializable intent extra, which MyFeedbackActivity
 * fills when a row is tapped. initData stores it, initView looks up the views, and afterViewInit
 * fills them, so afterViewInit depends on both earlier steps having run.
 */
package com.drabetro.cloud.feedback;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class FeedbackDetailActivity extends BaseActivity {

    private MyFeedbackItemEntity feedbackItem;
    private TextView contentText;
    private TextView createdDateText;
    private RecyclerView imagesRecycler;
    private TextView typeText;
    private TextView emailText;
    private TextView phoneText;
    private View replyLine;
    private RelativeLayout replyLayout;
    private TextView replyText;
    private TextView replyDateText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The key must match the one MyFeedbackActivity passes to putExtra.
            feedbackItem = (MyFeedbackItemEntity) getIntent().getSerializableExtra("MyFeedbackItemEntity");
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.feedback_detail);
        contentText = (TextView) findView(R.id.content_tv_feedback_detail);
        createdDateText = (TextView) findView(R.id.content_tv_data_feedback_detail);
        imagesRecycler = (RecyclerView) findView(R.id.images_rv_feedback_detail);
        typeText = (TextView) findView(R.id.type_feedback_detail);
        emailText = (TextView) findView(R.id.email_feedback_detail);
        phoneText = (TextView) findView(R.id.phone_feedback_detail);
        replyLine = findView(R.id.reply_line);
        replyLayout = (RelativeLayout) findView(R.id.reply_rl);
        replyText = (TextView) findView(R.id.reply_content_tv_feedback_detail);
        replyDateText = (TextView) findView(R.id.reply_tv_data_feedback_detail);
    }

    @Override
    protected void afterViewInit() {
        contentText.setText(feedbackItem.getContent());
        createdDateText.setText(feedbackItem.getCreatedDate());
        // Four-column grid. Passing false makes the adapter read-only, so it shows only the
        // images, with no add tile and no delete buttons, and its previews offer download.
        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imagesRecycler.setAdapter(new FeedbackImageAdapter(this, feedbackItem.getImages(), false));
        imagesRecycler.addItemDecoration(new FeedBackHomeActivity.SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));
        typeText.setText(String.format(getString(R.string.type_colon), feedbackItem.getType_name()));
        // Email and phone rows are hidden only when their value is empty; their text is set either
        // way, so this visibility check alone decides whether a row appears.
        if (StringUtils.isEmpty(feedbackItem.getEmail())) {
            emailText.setVisibility(View.GONE);
        }
        emailText.setText(String.format(getString(R.string.email_colon), feedbackItem.getEmail()));
        if (StringUtils.isEmpty(feedbackItem.getMobile())) {
            phoneText.setVisibility(View.GONE);
        }
        phoneText.setText(String.format(getString(R.string.phone_colon), feedbackItem.getMobile()));
        // The reply block is hidden only when the reply is null. An empty-string reply keeps the
        // block visible, whereas the list row in MyFeedbackAdapter treats an empty reply as no
        // reply.
        if (feedbackItem.getReply() == null) {
            replyLine.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            replyText.setVisibility(View.GONE);
        }
        replyText.setText(feedbackItem.getReply());
        replyDateText.setText(feedbackItem.getReplyDate());
        // Draws the reply divider on a software layer instead of the hardware-accelerated path.
        replyLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onClick(View v) {

    }
}
