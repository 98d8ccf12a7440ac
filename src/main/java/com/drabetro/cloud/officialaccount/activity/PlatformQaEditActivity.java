/*
 * Lets the user write a question to an account and attach up to three local pictures, then sends
 * it. Send trims the text and refuses an empty question. It then uploads the pictures in order,
 * one upload starting in the previous one's success callback, collecting their URLs. Once all are
 * uploaded it posts the question with the URLs as comma-joined thumbs, and for a follow-up with
 * the parent id. A failed upload stops the chain. A successful post sets RESULT_OK and finishes
 * the screen.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an official account a question ("type" ASK, to "accountid"), or asks a follow-up in a
 * thread ("type" CONTINUE_ASK, with the root question's "parentid"). The question may carry up to
 * three pictures, the one row a question detail shows: they are uploaded first and sent as the
 * question's thumbs. A sent question ends the screen with RESULT_OK; the callers reload their
 * list on any result.
 */
public class PlatformQaEditActivity extends BaseActivity {
    /**
     * Request code for the gallery, checked in onActivityResult to pick out its result.
     */
    private static final int REQUEST_PICTURES = 104;
    /**
     * The cap is passed to the gallery as "max" and enforced again when its result comes back.
     */
    private static final int MAX_PICTURES = 3;

    private String accountId;
    private String type;
    private String parentId;
    private EditText questionEdit;
    private LinearLayout imagesLayout;
    private ImageView addImageView;
    /**
     * Local file paths of the chosen pictures. Their order is both the order shown and the order
     * uploaded.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Its size is the index of the next picture to upload, so it must only grow by one per
     * finished upload.
     */
    private final List<String> uploadedUrls = new ArrayList<String>();
    private Dialog progressDialog;
    /**
     * Both requests are kept so onDestroy can cancel them.
     */
    private OpenCmsClient postRequest;
    private OpenCmsClient uploadRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        type = getIntent().getStringExtra("type");
        parentId = getIntent().getStringExtra("parentid");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        // A follow-up (type CONTINUE_ASK) gets its own title. Any other type, null included, is
        // treated as a new question.
        titleView.setTitleResId(isContinueAsk() ? R.string.platfom_continue_question : R.string.qa_edit_ask_title);
        TextView sendView = (TextView) findView(R.id.title_right);
        sendView.setVisibility(View.VISIBLE);
        // Colour 0 is fully transparent, leaving only the text visible on the send button.
        sendView.setBackgroundColor(0);
        sendView.setText(R.string.qa_edit_send);
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        sendView.setOnClickListener(this);
        questionEdit = (EditText) findView(R.id.qa_edit_question);
        imagesLayout = (LinearLayout) findView(R.id.qa_edit_images);
        addImageView = (ImageView) findView(R.id.qa_edit_add_image);
        addImageView.setOnClickListener(this);
        // Three square cells in one row, as the question detail shows them.
        int cell = (ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 4) / 3;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addImageView.getLayoutParams();
        params.width = cell;
        params.height = cell;
        addImageView.setLayoutParams(params);
    }

    @Override
    protected void afterViewInit() {
        showImages();
    }

    private boolean isContinueAsk() {
        return "CONTINUE_ASK".equals(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                submit();
                break;
            case R.id.qa_edit_add_image:
                pickPictures();
                break;
            default:
                break;
        }
    }

    private void pickPictures() {
        Intent intent = new Intent(this, PicGalleryActivity.class);
        intent.putExtra("max", MAX_PICTURES);
        // The current pictures are passed in so the gallery opens with them already selected.
        intent.putStringArrayListExtra("selectPhotos", images);
        startActivityForResult(intent, REQUEST_PICTURES);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the chosen pictures as they were.
        if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra("selectPhotos");
            images.clear();
            if (picked != null) {
                // A longer result is cut to the first three: five picked keeps the first three.
                images.addAll(picked.subList(0, Math.min(MAX_PICTURES, picked.size())));
            }
            showImages();
        }
    }

    /**
     * One cell per picked picture, then the add cell while fewer than three are picked. Tapping a
     * picture takes it off the question.
     */
    private void showImages() {
        // The add cell is the layout's last child; the pictures go before it.
        while (imagesLayout.getChildCount() > 1) {
            // Removes every picture cell but keeps the last child, the add cell, so the rebuild
            // starts clean.
            imagesLayout.removeViewAt(0);
        }
        LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) addImageView.getLayoutParams();
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellParams.width, cellParams.height);
            // Only the horizontal margins are copied from the add cell, so every cell lines up
            // with it.
            params.setMargins(cellParams.leftMargin, 0, cellParams.rightMargin, 0);
            final String path = images.get(i);
            ImageLoaderUtils.displayImage("file://" + path, imageView, ImageOptionsUtils.getListOptions(1));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops the first entry equal to the path, so one tap takes off
                    // one copy.
                    images.remove(path);
                    showImages();
                }
            });
            // Inserting at index i keeps the pictures in list order and before the add cell.
            imagesLayout.addView(imageView, i, params);
        }
        // The add cell disappears at three pictures and comes back when one is removed.
        addImageView.setVisibility(images.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        String question = questionEdit.getText().toString().trim();
        // A question of only spaces trims to empty and is refused before anything is uploaded.
        if (TextUtils.isEmpty(question)) {
            showToast(R.string.qa_edit_question_empty);
            return;
        }
        closeKeyboard();
        progressDialog.show();
        // Cleared on each send, so after a failed upload the next send uploads every picture again
        // from the first.
        uploadedUrls.clear();
        uploadNext();
    }

    /** Uploads the pictures one after the other, then sends the question. */
    private void uploadNext() {
        // With no pictures this is true at once and the question is sent without uploads.
        // Otherwise it becomes true after the last upload.
        if (uploadedUrls.size() == images.size()) {
            postQuestion();
            return;
        }
        // The next picture is the one at the index equal to the number already uploaded.
        uploadRequest = CTMediaCloudRequest.getInstance().uploadFile("image", images.get(uploadedUrls.size()), 1, FileEntity.class,
                new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onSuccess(FileEntity file) {
                        // A null file still adds an entry (an empty string), so the count keeps
                        // pace with the pictures.
                        uploadedUrls.add(file == null ? "" : file.getUrl());
                        uploadNext();
                    }

                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The chain stops here. Nothing is sent, and the uploaded URLs stay until
                        // the next send clears them.
                        progressDialog.dismiss();
                        showToast(R.string.data_upload_fail);
                    }
                });
    }

    private void postQuestion() {
        // Two uploads give "url1,url2". With no pictures the thumbs are null, not an empty string.
        String thumbs = uploadedUrls.isEmpty() ? null : TextUtils.join(",", uploadedUrls);
        // The text is read from the field again, and the parent id is sent only for a follow-up.
        postRequest = CTMediaCloudRequest.getInstance().postOAFaq(AccountUtils.getMemberId(this), accountId,
                questionEdit.getText().toString().trim(), thumbs, isContinueAsk() ? parentId : null,
                String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        showToast(R.string.qa_edit_send_success);
                        // RESULT_OK is set before finishing, so the caller receives it.
                        setResult(RESULT_OK);
                        finishActi(PlatformQaEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever upload or post is still held, then dismisses a dialog that is still
        // showing.
        cancelApiRequest(uploadRequest);
        cancelApiRequest(postRequest);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
