/*
 * Edits the title and text of one contribution and saves it through sendContribution with either a
 * draft status or a review status. afterViewInit shows an empty form when there is no
 * contributeid; otherwise loadDetail fetches the stored contribution into detail. save reuses the
 * cover picture fields from detail. confirmExit compares the fields against detail to decide
 * whether leaving needs a confirmation. The saving flag and a progress dialog cover the time a
 * save is in flight, and onDestroy cancels the last request and closes the dialog.
 */
package com.drabetro.cloud.contribute;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

/**
 * Writes a contribution, or edits a draft or returned one ("contributeid"): a title and the
 * text. It is kept as a draft or sent for review; either way the screen closes with RESULT_OK,
 * giving back the tab of My contributions it was opened from ("contributionID", -1 for none).
 */
public class ContributeEditActivity extends BaseActivity {
    /** Status a contribution is saved with: 1 draft, 2 sent for review. */
    private static final String STATUS_DRAFT = "1";
    /**
     * Each value is sent as the status argument of sendContribution, and save compares against
     * them to choose the text check and the toast.
     */
    private static final String STATUS_REVIEW = "2";

    /**
     * Tab of My contributions that opened the editor; it is given back unchanged in the result and
     * is -1 when the editor is opened from the contribution corner.
     */
    private int contributionId;
    /**
     * Id of the contribution being edited; null or empty means a new contribution.
     */
    private String contributeId;
    /**
     * Contribution as returned by loadDetail; it is null for a new contribution and until a load
     * succeeds.
     */
    private ContributeDetail detail;
    private EditText titleEdit;
    private EditText contentEdit;
    private LoadingView loadingView;
    private Dialog progressDialog;
    /**
     * The most recent request, either the detail load or a save, cancelled in onDestroy.
     */
    private OpenCmsClient request;
    /**
     * True while a save is in flight, so a second tap on submit or on the draft button sends
     * nothing.
     */
    private boolean saving;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribute_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to -1 when the extra is absent.
        contributionId = getIntent().getIntExtra("contributionID", -1);
        contributeId = getIntent().getStringExtra("contributeid");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        // A new contribution and an edited one get different screen titles.
        titleView.setTitleResId(TextUtils.isEmpty(contributeId) ? R.string.contribution_label : R.string.contribute_edit_title);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        TextView submitView = findView(R.id.title_right);
        submitView.setTypeface(null);
        submitView.setText(R.string.contribute_submit);
        submitView.setOnClickListener(this);
        findView(R.id.contribute_edit_save_draft).setOnClickListener(this);
        titleEdit = findView(R.id.contribute_edit_title);
        contentEdit = findView(R.id.contribute_edit_content);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // A new contribution has nothing to load, so the loading view is hidden at once.
        if (TextUtils.isEmpty(contributeId)) {
            loadingView.hideLoading();
        } else {
            loadDetail();
        }
    }

    private void loadDetail() {
        loadingView.showLoading();
        // Only reached when contributeId is non-empty: afterViewInit calls it then, and a retry
        // can only follow a failed call.
        request = CTMediaCloudRequest.getInstance().requestContributionDeatail(contributeId, AccountUtils.getMemberId(this),
                ContributeDetail.class, new CmsSubscriber<ContributeDetail>(this) {
                    @Override
                    public void onSuccess(ContributeDetail result) {
                        // A null result leaves detail null, so the form stays empty and a later
                        // save sends no cover picture.
                        if (result == null) {
                            loadingView.showNoData();
                            return;
                        }
                        // Stored before the fields are filled, because confirmExit measures
                        // changes against it.
                        detail = result;
                        loadingView.hideLoading();
                        titleEdit.setText(result.getTitle());
                        contentEdit.setText(result.getContent());
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                confirmExit();
                break;
            case R.id.title_right:
                save(STATUS_REVIEW);
                break;
            case R.id.contribute_edit_save_draft:
                save(STATUS_DRAFT);
                break;
        }
    }

    /**
     * A title is required for both statuses, but text only for review, so a draft may have an
     * empty body. For example, title "Flood" with blank text saves as a draft, while submitting it
     * shows contribute_content_empty. Both checks use trimmed text.
     */
    private void save(final String status) {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(R.string.contribute_title_empty);
            return;
        }
        if (STATUS_REVIEW.equals(status) && TextUtils.isEmpty(content)) {
            showToast(R.string.contribute_content_empty);
            return;
        }
        // Checked after the field checks, so an invalid tap still shows its toast while another
        // save is running.
        if (saving) {
            return;
        }
        saving = true;
        closeKeyboard();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(getString(R.string.contribute_saving));
        progressDialog.show();
        // An edited contribution keeps the cover picture it had.
        String thumb = detail == null || detail.getThumb() == null ? "" : detail.getThumb();
        String thumbRatio = detail == null || detail.getThumb_ratio() == null ? "" : detail.getThumb_ratio();
        // A new contribution sends an empty id; an edited one sends its own id.
        request = CTMediaCloudRequest.getInstance().sendContribution(contributeId == null ? "" : contributeId, status, title, content,
                thumbRatio, thumb, AccountUtils.getMemberId(this), String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        saving = false;
                        progressDialog.dismiss();
                        showToast(STATUS_DRAFT.equals(status) ? R.string.contribute_draft_saved : R.string.contribute_submitted);
                        Intent data = new Intent();
                        // The result gives back the tab id the editor was opened with, -1 when
                        // there was none.
                        data.putExtra("contributionID", contributionId);
                        setResult(RESULT_OK, data);
                        finishActi(ContributeEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // Clearing the flag lets the member try again, and the typed text stays in
                        // the form.
                        saving = false;
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key goes through the same change check as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Leaving with changed text asks first. */
    private void confirmExit() {
        // The comparison uses the untrimmed text, and a new contribution compares against empty
        // strings. So any typed character, even a space, asks before leaving. For example, a
        // loaded title "News" edited to "News " counts as a change and shows the dialog.
        String title = detail == null || detail.getTitle() == null ? "" : detail.getTitle();
        String content = detail == null || detail.getContent() == null ? "" : detail.getContent();
        if (title.equals(titleEdit.getText().toString()) && content.equals(contentEdit.getText().toString())) {
            finishActi(this, 1);
            return;
        }
        // Confirming leaves without saving; cancelling keeps the editor open with its text.
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.sure_exit_edit), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishActi(ContributeEditActivity.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever request was sent last and dismisses the progress dialog if a save is
        // still showing it.
        cancelApiRequest(request);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /** A contribution as the editor loads it. */
    public static class ContributeDetail {
        private String contributeid;
        private String title;
        private String content;
        private String thumb;
        private String thumb_ratio;
        private String status;

        public String getContributeid() {
            return contributeid;
        }

        public void setContributeid(String contributeid) {
            this.contributeid = contributeid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getThumb_ratio() {
            return thumb_ratio;
        }

        public void setThumb_ratio(String thumb_ratio) {
            this.thumb_ratio = thumb_ratio;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
