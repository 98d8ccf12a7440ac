/*
 * Displays one question: the asker's avatar, nickname and date, the question text, and its images
 * sized so that three fit the screen width. setItem fills everything from the entity and rebuilds
 * the image row on each call. The two display flags are read only there, so setDisplayOptions or
 * the single setters must come first. Tapping an image opens a preview of the whole image list at
 * that image's index.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class POAQuestionView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private POAItemEntity itemEntity;

    private ImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView questionView;
    private LinearLayout questionImgLayout;
    private TextView imgHintView;

    private int imageSize;
    private boolean showImageLogo = false;
    /**
     * Images show by default, while the image-hint label does not.
     */
    private boolean showImages = true;

    public POAQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public POAQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.poa_question_view, this);
        // Screen width is the base for the per-image width computed in setItem.
        imageSize = ScreenUtils.getScreenWidth(this.context);

        avatarView = (ImageView) findViewById(R.id.ask_img);
        nameView = (TextView) findViewById(R.id.ask_name);
        dateView = (TextView) findViewById(R.id.ask_date);
        questionView = (TextView) findViewById(R.id.question);
        questionImgLayout = (LinearLayout) findViewById(R.id.question_img_ll);
        imgHintView = (TextView) findViewById(R.id.question_img_hint);
    }

    public void setItem(POAItemEntity poaItemEntity) {
        // The entity must be non-null, because it is dereferenced right away.
        this.itemEntity = poaItemEntity;
        ImageLoaderUtils.displayImage(poaItemEntity.getMemberAvatar(), avatarView,
                ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        nameView.setText(poaItemEntity.getNickname());
        dateView.setText(poaItemEntity.getCreatedStr());
        questionView.setText(poaItemEntity.getQuestion());
        // Sizes each image so that three fit the screen width after four 10dp gaps. On a
        // 1080-pixel screen where 10dp is 30 pixels, (1080 - 120) / 3 gives 320 pixels per square
        // image.
        int imageWidth = (imageSize - context.getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_10DP) * 4) / 3;
        final List<String> qImgList = poaItemEntity.getQuestion_thumbs();

        // Old images are removed before the flags are checked, so a hidden row never keeps images
        // from an earlier item.
        questionImgLayout.removeAllViews();
        // A null list or showImages set to false hides the row. An empty non-null list shows the
        // row with no images.
        if (qImgList != null && showImages) {
            questionImgLayout.setVisibility(VISIBLE);
            for (int i = 0; i < qImgList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutParams params = new LayoutParams(imageWidth, imageWidth);
                params.setMargins(context.getResources().getDimensionPixelSize(R.dimen
                                .DIMEN_5DP),
                        0, context.getResources().getDimensionPixelSize(R.dimen
                                .DIMEN_5DP), 0);
                imageView.setLayoutParams(params);
                ImageLoaderUtils.displayImage(qImgList.get(i), imageView,
                        ImageOptionsUtils.getListOptions(1));
                // pos pins the loop index so that each image opens the preview at itself.
                final int pos = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPreview(qImgList, pos);
                    }
                });
                questionImgLayout.addView(imageView);
            }
        } else {
            questionImgLayout.setVisibility(GONE);
        }
        // The hint follows the entity's has-thumbs flag, not the list, so it can show even when
        // showImages hides the images.
        if (poaItemEntity.isHasQuestionThumbs() && showImageLogo) {
            imgHintView.setVisibility(VISIBLE);
        } else {
            imgHintView.setVisibility(GONE);
        }
    }

    public void setShowImageLogo(boolean isShowImageLogo) {
        this.showImageLogo = isShowImageLogo;
    }

    public void setShowImages(boolean isShowImages) {
        this.showImages = isShowImages;
    }

    public void setDisplayOptions(boolean isShowImageLogo, boolean isShowImages) {
        setShowImageLogo(isShowImageLogo);
        setShowImages(isShowImages);
    }

    /**
     * photoList must be an ArrayList at runtime because of the cast. id is the tapped image's
     * index.
     */
    private void openPreview(List<String> photoList, int id) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", (ArrayList<String>) photoList);
        intent.putExtra("index", id);
        intent.putExtra("appid", 700);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    @Override
    public void onClick(View view) {
        // No id is handled here: every click falls to default and does nothing.
        switch (view.getId()) {
            default:
                break;
        }
    }
}
