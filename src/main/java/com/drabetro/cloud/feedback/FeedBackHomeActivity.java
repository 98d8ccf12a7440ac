/*
 * Collects one feedback report from the member and sends it in two stages. initView builds the
 * form and prefills contact fields from the account, and afterViewInit fills the type spinner from
 * the CMS. onActivityResult puts the gallery's picks into the shared images list, which the grid
 * adapter also holds. A submit that passes the checks uploads the pictures one at a time through
 * uploadNext, which counts progress in uploadedUrls. When every picture has an address,
 * sendFeedback posts the form together with those addresses.
 */
package com.drabetro.cloud.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.adapters.SpinnerTextAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback of a logged-in member: the kind of problem (feedback "type"), the text, up to nine
 * pictures (picked in PicGalleryActivity) and a phone number and e-mail address, filled in from
 * the account. The pictures are uploaded first, then the feedback is sent with their addresses
 * (feedback "common", version 2). The title's right button opens the member's earlier feedback.
 */
public class FeedBackHomeActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches, so results from other screens are ignored.
     */
    private static final int REQUEST_PICTURES = 104;
    private static final int MAX_PICTURES = 9;

    /**
     * Spacing of a grid of RecyclerView cells: horizontalSpacing between the columns (none at the
     * outer edges, so cells sized as (width - (span - 1) * spacing) / span fill the row) and
     * verticalSpacing between the rows.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int horizontalSpacing;
        private final int verticalSpacing;

        public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Any layout manager other than a grid counts as one column, so column is always 0,
            // left is 0 and right is spacing - spacing = 0; only the top gap is applied.
            int spanCount = 1;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            int column = position % spanCount;
            // Each cell gives up part of one spacing, split so that neighbours add up to exactly
            // one spacing. With spacing 7 and span 4, integer division gives left/right of 0/6,
            // 1/4, 3/2 and 5/0, so the gaps are 6+1, 4+3 and 2+5 = 7.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // The first row (positions below spanCount) gets no top gap, so the spacing sits only
            // between rows.
            outRect.top = position >= spanCount ? verticalSpacing : 0;
        }
    }

    /**
     * A kind of problem the feedback can be about.
     */
    public static class ProblemType {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Never returns null; a type without a name gives an empty string.
            return name == null ? "" : name;
        }
    }

    /**
     * The kinds of problem as the CMS sends them.
     */
    public static class ProblemTypesEntity {
        private List<ProblemType> list;

        public List<ProblemType> getList() {
            return list;
        }

        public void setList(List<ProblemType> list) {
            this.list = list;
        }
    }

    private Spinner typeSpinner;
    private SpinnerTextAdapter typeAdapter;
    private EditText contentEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    /**
     * This list object is given to imageAdapter and to the gallery as the current selection.
     * uploadNext also indexes into it, so its contents are changed in place rather than the field
     * being reassigned.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private FeedbackImageAdapter imageAdapter;
    private Dialog progressDialog;
    /**
     * Its size is the index of the next picture to upload, and each URL sits at the same index as
     * its picture.
     */
    private final List<String> uploadedUrls = new ArrayList<String>();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created once here; submit shows it, and an upload failure or either feedback answer
        // dismisses it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.feedback);
        TextView myFeedbackView = (TextView) findView(R.id.title_right);
        myFeedbackView.setVisibility(View.VISIBLE);
        myFeedbackView.setText(R.string.my_feedback);
        myFeedbackView.setOnClickListener(this);
        typeSpinner = (Spinner) findView(R.id.feedback_type);
        typeAdapter = new SpinnerTextAdapter();
        // Starts empty until afterViewInit's request answers, so the spinner may have no selection
        // when sendFeedback reads it.
        typeAdapter.setItems(this, new ArrayList<ProblemType>());
        typeSpinner.setAdapter(typeAdapter);
        contentEdit = (EditText) findView(R.id.feedback_content);
        mobileEdit = (EditText) findView(R.id.feedback_mobile);
        emailEdit = (EditText) findView(R.id.feedback_email);
        // Without an account the contact fields stay blank, and both are optional in submit.
        AccountEntity account = AccountUtils.getAccountEntity(this);
        if (account != null) {
            mobileEdit.setText(account.getMobile());
            emailEdit.setText(account.getEmail());
        }
        RecyclerView imagesRecycler = (RecyclerView) findView(R.id.feedback_images);
        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new FeedbackImageAdapter(this, images, true);
        imageAdapter.setAddListener(new FeedbackImageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(FeedBackHomeActivity.this, PicGalleryActivity.class);
                intent.putExtra("max", MAX_PICTURES);
                // Passes the current pictures so the gallery opens with them already selected.
                intent.putStringArrayListExtra("selectPhotos", images);
                startActivityForResult(intent, REQUEST_PICTURES);
                AnimationUtil.setActivityAnimation(FeedBackHomeActivity.this, 0);
            }
        });
        imagesRecycler.setAdapter(imageAdapter);
        imagesRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));
        findView(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        CTMediaCloudRequest.getInstance().requestFeedbackProblemType(ProblemTypesEntity.class, new CmsSubscriber<ProblemTypesEntity>(this) {
            @Override
            public void onSuccess(ProblemTypesEntity entity) {
                // A null entity or list keeps the current items, so the spinner may stay empty.
                if (entity != null && entity.getList() != null) {
                    typeAdapter.setItems(FeedBackHomeActivity.this, entity.getList());
                }
            }

            @Override
            public void onFailure(String errStr) {
                showToast(errStr);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra("selectPhotos");
            // A canceled or empty result never reaches here and keeps the old pictures. Otherwise
            // the list is refilled and cut to nine; for example, 12 picked keeps indices 0 to 8.
            images.clear();
            if (picked != null) {
                images.addAll(picked.subList(0, Math.min(MAX_PICTURES, picked.size())));
            }
            imageAdapter.setImages(images);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                startActivity(new Intent(this, MyFeedbackActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.feedback_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Content is trimmed only to test for emptiness and is sent as typed. Email and mobile are
        // trimmed, and each may be left empty, but a value that is filled in must pass its format
        // check.
        String content = contentEdit.getText().toString();
        String email = emailEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        if (content.trim().isEmpty()) {
            showToast(R.string.feedback_content_isnotnull);
        } else if (!TextUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
            showToast(R.string.feedback_email_wrong);
        } else if (!TextUtils.isEmpty(mobile) && !StringUtils.isMobileNO(mobile)) {
            showToast(R.string.feedback_mobile_wrong);
        } else {
            closeKeyboard();
            progressDialog.show();
            // Emptying the list restarts the uploads at the first picture, including after an
            // earlier attempt failed part way.
            uploadedUrls.clear();
            uploadNext();
        }
    }

    /** Uploads the pictures one after the other, then sends the feedback. */
    private void uploadNext() {
        // This also ends the chain: with 3 pictures it uploads indices 0, 1 and 2, then sends at
        // size 3. With no pictures the feedback is sent at once.
        if (uploadedUrls.size() == images.size()) {
            sendFeedback();
            return;
        }
        CTMediaCloudRequest.getInstance().uploadFile("image", images.get(uploadedUrls.size()), 1, FileEntity.class,
                new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onSuccess(FileEntity file) {
                        // A null answer still adds an entry (an empty string), so the count
                        // advances and the next index stays aligned.
                        uploadedUrls.add(file == null ? "" : file.getUrl());
                        uploadNext();
                    }

                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The chain stops here with no retry; a new submit clears uploadedUrls and
                        // uploads everything again.
                        progressDialog.dismiss();
                        showToast(R.string.data_upload_fail);
                    }
                });
    }

    private void sendFeedback() {
        // With no selected type, id 0 is sent.
        ProblemType type = (ProblemType) typeSpinner.getSelectedItem();
        // The fields are read again at send time, so edits made during the uploads are what gets
        // sent.
        CTMediaCloudRequest.getInstance().requestFeedback(emailEdit.getText().toString().trim(), contentEdit.getText().toString(),
                mobileEdit.getText().toString().trim(), type == null ? 0 : type.getId(), AccountUtils.getMemberId(this),
                TextUtils.join(",", uploadedUrls), new CmsSubscriber<Object>(this) {
                    @Override
                    public void onSuccess(Object result) {
                        progressDialog.dismiss();
                        showToast(R.string.feedback_send_success);
                        finishActi(FeedBackHomeActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }
}
