/*
 * Shows one reply to a consultation question, built from an inflated item layout. bindReply shows
 * the reply with an optional attachment row and a three-part rating row, which shows either
 * earlier ratings or prompts to rate. bindReplyWithScore shows a single satisfaction badge and
 * hides both of those rows. Clicks from the bottom row, the expansion area and the download label
 * all arrive in one onClick switched on view id. The download label's text doubles as state: it
 * either starts an HTTP download to a fixed public folder or opens the saved file as a PDF.
 * downloadUrl, localFilePath, detailEntity and contentId are set by the bind methods and read
 * later by the download callbacks.
 */
package com.drabetro.cloud.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.xutils.common.Callback;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;

public class MyQuestionAnswerView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView titleView, timeView, contentView;
    private TextView expansionIconView, expansionTextView, scoreStatusView;

    private TextView commentTimeView;
    private TextView leftView, centerView, rightView;
    private LinearLayout statusLayout, attentionLayout;
    private OnAssessmentClickListener assessmentListener;
    private ConsultDetailEntity.ConsultReply consultReply;
    private RelativeLayout expansionLayout, bottomLayout;
    private RelativeLayout downloadLayout;
    private TextView downloadTextView;
    private CharSequence downloadLabel;
    private ProgressBar downloadProgress;
    private String downloadUrl;
    private String localFilePath;
    /**
     * Folder under public external storage where attachments are saved and looked up by file name.
     */
    private String downloadDirName = "ConsultFiles";

    private ConsultDetailEntity detailEntity;
    private String contentId;
    private String memberId;

    /**
     * Receives reply taps. The argument is a reply id for the bottom row and a fixed string for
     * the expansion area.
     */
    public interface OnAssessmentClickListener {
        void onReplyClick(String replyId);
    }

    public MyQuestionAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public MyQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyQuestionAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent, so its layout params are set explicitly before it is added to
        // this view.
        LinearLayout answer_ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_question_child_item, null);
        answer_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout likeLayout = (LinearLayout) answer_ll.findViewById(R.id.ll_browse_digg);
        // INVISIBLE rather than GONE keeps the space the row occupies, so the layout does not
        // shift.
        likeLayout.setVisibility(View.INVISIBLE);

        TextView tv_ask = (TextView) answer_ll.findViewById(R.id.tv_ask);
        expansionLayout = (RelativeLayout) answer_ll.findViewById(R.id.expansion_rl);
        statusLayout = (LinearLayout) answer_ll.findViewById(R.id.ll_status);
        titleView = (TextView) answer_ll.findViewById(R.id.consultdetail_title);
        timeView = (TextView) answer_ll.findViewById(R.id.consultdetail_time);
        contentView = (TextView) answer_ll.findViewById(R.id.consultdetail_content);
        expansionIconView = (TextView) answer_ll.findViewById(R.id.expansion_icon_tv);
        expansionTextView = (TextView) answer_ll.findViewById(R.id.expansion_tv);
        scoreStatusView = (TextView) answer_ll.findViewById(R.id.scoreStatus);
        TextView tv_suggestState = (TextView) answer_ll.findViewById(R.id.consultdetail_suggest_state);
        commentTimeView = (TextView) answer_ll.findViewById(R.id.comment_time_consult);
        tv_suggestState.setVisibility(GONE);

        tv_ask.setText(context.getString(R.string.answer));
        tv_ask.setTextColor(getResources().getColor(R.color.color_2589ff));

        expansionTextView.setText(context.getString(R.string.pack_up));
        downloadTextView = (TextView) answer_ll.findViewById(R.id.down_file_tv);
        // The layout's original label text is captured once, so bindReply can restore it when a
        // reused view is bound to a new attachment.
        downloadLabel = downloadTextView.getText();
        downloadLayout = (RelativeLayout) answer_ll.findViewById(R.id.down_file);
        downloadProgress = (ProgressBar) answer_ll.findViewById(R.id.down_file_pb);
        // Routes download taps into this class's onClick, where the current label text decides
        // between download and open.
        downloadTextView.setOnClickListener(this);

        bottomLayout = (RelativeLayout) answer_ll.findViewById(R.id.bottom_rl);
        attentionLayout = (LinearLayout) answer_ll.findViewById(R.id.ll_attention);
        leftView = (TextView) answer_ll.findViewById(R.id.tv_left);
        centerView = (TextView) answer_ll.findViewById(R.id.tv_center);
        rightView = (TextView) answer_ll.findViewById(R.id.tv_right);
        addView(answer_ll);
    }

    /**
     * isOpenAsset equal to 1 shows the rating row; any other value hides it. A comment_time of 0
     * leaves the comment-time text as it was.
     */
    public void bindReply(final ConsultDetailEntity detailEntity, final ConsultDetailEntity.ConsultReply reply, int isOpenAsset, int comment_time) {
        this.detailEntity = detailEntity;
        consultReply = reply;
        titleView.setText(reply.getGroup().getName());
        timeView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());
        statusLayout.setVisibility(GONE);
        if (isOpenAsset == 1) {
            bottomLayout.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(GONE);
        }
        expansionLayout.setOnClickListener(this);
        // With an empty URL the download row is hidden and the download field keeps whatever it
        // held before.
        if (StringUtils.isEmpty(reply.getUrl())) {
            downloadLayout.setVisibility(GONE);
        } else {
            downloadLayout.setVisibility(VISIBLE);
            downloadProgress.setProgress(0);
            downloadTextView.setText(downloadLabel);
            downloadUrl = reply.getUrl();
        }
        if (!StringUtils.isEmpty(downloadUrl)) {
            // The saved file is named after the last path segment of the URL. For example, a URL
            // ending in /files/report.pdf maps to ConsultFiles/report.pdf in public external
            // storage.
            String[] split = downloadUrl.split("/");
            File apkFile = Environment.getExternalStoragePublicDirectory(downloadDirName + "/" + split[split.length - 1]);
            // A file already on disk is treated as downloaded: the progress bar is shown full and
            // the label switches to the open text that onClick checks.
            if (apkFile.exists()) {
                downloadProgress.setProgress(100);
                downloadTextView.setText(mContext.getString(R.string.open));
            }
            // Set whether or not the file exists, because downloadFile uses this path as the save
            // target.
            localFilePath = apkFile.getAbsolutePath();
        }
        if (comment_time != 0) {
            // comment_time is formatted into the localized expiry message.
            commentTimeView.setText(String.format(mContext.getString(R.string.evaluation_expired_alert), comment_time));
        }

        bindRates(reply.getRate1(), reply.getRate2(), reply.getRate3());

    }

    /**
     * contentId is kept for the download event that handleDownloadSuccess logs.
     */
    public void bindReplyWithScore(final ConsultDetailEntity detailEntity, final ConsultDetailEntity.ConsultReply reply, float score, String contentId, String memberid) {
        this.detailEntity = detailEntity;
        this.contentId = contentId;
        this.memberId = memberid;
        consultReply = reply;
        titleView.setText(reply.getGroup().getName());
        timeView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());
        // Both the rating row and the attachment row are hidden in this mode, so neither
        // bottom-row taps nor downloads occur.
        bottomLayout.setVisibility(GONE);
        downloadLayout.setVisibility(View.GONE);

        setScore(score);
    }

    /**
     * Treats the reply as rated only when all three rates are nonzero. Rates are shown in reverse
     * order: rate3 on the left, rate2 in the center, rate1 on the right.
     */
    private void bindRates(int rate1, int rate2, int rate3) {
        if (rate1 != 0 && rate2 != 0 && rate3 != 0) {//评估过了
            attentionLayout.setVisibility(GONE);
            leftView.setBackgroundResource(R.drawable.consult_assetment_1);
            centerView.setBackgroundResource(R.drawable.consult_assetment_2);
            rightView.setBackgroundResource(R.drawable.consult_assetment_3);
            setRateText(leftView, rate3, 1);
            setRateText(centerView, rate2, 2);
            setRateText(rightView, rate1, 3);
        } else {//没评估过
            // The bottom row only becomes clickable in the unrated case, so taps there can start a
            // rating.
            bottomLayout.setOnClickListener(this);
            leftView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            leftView.setText(mContext.getString(R.string.worker_attitude));
            centerView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            centerView.setText(mContext.getString(R.string.issure_solve_or_not));
            rightView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            rightView.setText(mContext.getString(R.string.satisfy_degree_of_result));
        }
    }

    /**
     * Position 2 uses the solved / partly solved / not solved wording; every other position uses
     * the satisfaction wording. A rate outside 1 to 3 keeps the first wording of its group.
     */
    private void setRateText(TextView tv, int rate, int position) {
        String scoreStatus;
        if (position == 2) {
            scoreStatus = mContext.getString(R.string.solve);
            switch (rate) {
                case 1:
                    scoreStatus = mContext.getString(R.string.solve);
                    break;
                case 2:
                    scoreStatus = mContext.getString(R.string.part_solve);
                    break;
                case 3:
                    scoreStatus = mContext.getString(R.string.solve_not);
                    break;
            }
        } else {
            scoreStatus = mContext.getString(R.string.satisfied);
            switch (rate) {
                case 1:
                    scoreStatus = mContext.getString(R.string.satisfied);
                    break;
                case 2:
                    scoreStatus = mContext.getString(R.string.basic_satisfied);
                    break;
                case 3:
                    scoreStatus = mContext.getString(R.string.satisfied_not);
                    break;
            }
        }
        tv.setText(scoreStatus);
    }

    /**
     * The float is truncated before matching, so 2.7 counts as 2 (basically satisfied). Any value
     * outside 1 to 3, such as 0, hides the status row but still sets the default text.
     */
    private void setScore(float score) {
        statusLayout.setVisibility(VISIBLE);
        String scoreStatus = mContext.getString(R.string.satisfied);
        switch ((int) score) {
            case 1:
                scoreStatus = mContext.getString(R.string.satisfied);
                break;
            case 2:
                scoreStatus = mContext.getString(R.string.basic_satisfied);
                break;
            case 3:
                scoreStatus = mContext.getString(R.string.satisfied_not);
                break;
            default:
                statusLayout.setVisibility(GONE);
                break;
        }
        BgTool.setTextBgIcon(mContext, scoreStatusView, scoreStatus, R.color.color_2589ff);
    }

    public void setOnAssetmentViewClickListener(OnAssessmentClickListener assessmentListener) {
        this.assessmentListener = assessmentListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so one listener instance serves every view registered with
        // setOnClickListener(this).
        switch (v.getId()) {
            case R.id.bottom_rl:
                if (assessmentListener != null) {
                    // Uses the reply stored by the latest bind call.
                    assessmentListener.onReplyClick(consultReply.getReplyid());
                }
                break;
            case R.id.expansion_rl:
                if (assessmentListener != null) {
                    assessmentListener.onReplyClick("2131558675");
                }
                break;
            case R.id.down_file_tv://下载文件
                // The displayed label is the only record of whether the file exists, so this
                // string comparison decides between opening and downloading.
                if (downloadTextView.getText().equals(mContext.getString(R.string.open))) {
                    openFile();
                } else {
                    if (!StringUtils.isEmpty(downloadUrl)) {
                        downloadFile();
                    }
                }
                break;
            // Any other view id hides this whole reply view.
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 打开文件
     */
    private void openFile() {

        // Uses the path computed in bindReply. The file is opened as a PDF through a file URI.
        File file = new File(localFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");

        Intent intent2 = new Intent();
        intent2.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent2.setDataAndType(uri, "application/pdf");

        // With no app able to view PDFs, a toast is shown instead of letting the exception
        // propagate.
        try {
            mContext.startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(mContext, mContext.getString(R.string.open_failed));
        }


    }

    /**
     * 下载文件
     */
    public void downloadFile() {
        // Returns silently when offline or when bindReply never computed a local path, for example
        // after bindReplyWithScore.
        if (!AppUtil.isNetworkAvailable(mContext)) {
            return;
        }
        if (StringUtils.isEmpty(localFilePath)) {
            return;
        }

        RequestParams entity = new RequestParams(downloadUrl);
        // The download is written straight to the path that bindReply checks for existence, so a
        // finished download is found on later binds.
        entity.setSaveFilePath(localFilePath);
        x.http().get(entity, new Callback.ProgressCallback() {

            @Override
            public void onSuccess(Object file) {
                // The result is cast to File because the callback is untyped and the request has a
                // save path.
                handleDownloadSuccess((File) file);
            }

            public void handleDownloadSuccess(File result) {
                ToastUtils.show(mContext, mContext.getString(R.string.download_success));
                // Switching the label to the open text makes the next tap open the file instead of
                // downloading it again.
                downloadTextView.setText(mContext.getString(R.string.open));

                // detailEntity is the question that bindReply or bindReplyWithScore was given.
                LogReporter.getInstance().logDownloadEvent(mContext, contentId, downloadUrl, "consult", detailEntity.getTitle());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations show the same failure toast. The label is left
                // unchanged, so a later tap retries the download.
                ToastUtils.show(mContext, mContext.getString(R.string.download_fail));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtils.show(mContext, mContext.getString(R.string.download_fail));
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The byte counts are cast to int and the maximum is reset on each callback, so
                // the bar tracks the server-reported total.
                downloadProgress.setMax((int) total);
                downloadProgress.setProgress((int) current);
            }

        });
    }
}
