/*
 * Displays one answer: the answering account's avatar and name, the answer text and images, its
 * time, and two optional extras. setAnswer fills every part from the entity, or hides the whole
 * view when given null. The two display flags are read only there, so they must be set before it.
 * Tapping an image opens a preview at that image's index, while tapping the header row or the
 * detail link starts another screen using ids from the last entity passed to setAnswer.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class POAAnswerView extends LinearLayout implements View.OnClickListener {
    private Context context;

    private LinearLayout qaLayout;
    private ImageView avatarView;
    private ImageView authenticateView;
    private TextView nameView;
    private TextView answerView;
    private LinearLayout answerImgLayout;
    private TextView timeView;
    private TextView imgHintView;
    private TextView detailView;
    private POAAnswerEntity answerEntity;

    /**
     * Side length in pixels of each answer image, set to the full screen width in initView.
     */
    private int imageSize;
    /**
     * Both flags default to false and take effect only on the next setAnswer call.
     */
    private boolean showImageLogo = false;
    private boolean showDetailEntrance = false;

    public POAAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public POAAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.poa_answer_view, this);
        imageSize = ScreenUtils.getScreenWidth(this.context);
        qaLayout = (LinearLayout) findViewById(R.id.qa_ll);
        // The header row and the detail link both route to this class's onClick, which tells them
        // apart by id.
        qaLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.img);
        authenticateView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.name);

        answerView = (TextView) findViewById(R.id.answer);
        answerImgLayout = (LinearLayout) findViewById(R.id.answer_img_ll);
        timeView = (TextView) findViewById(R.id.answer_time);
        imgHintView = (TextView) findViewById(R.id.answer_img_hint);
        detailView = (TextView) findViewById(R.id.answer_detail);
        detailView.setOnClickListener(this);
    }

    public void setAnswer(POAAnswerEntity poaAnswerEntity) {
        answerEntity = poaAnswerEntity;
        // Null hides the view but still stores null in answerEntity.
        if (poaAnswerEntity == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The avatar uses the POA avatar image options. The answer images below use list
            // options of type 1.
            ImageLoaderUtils.displayImage(poaAnswerEntity.getAvatar(), avatarView,
                    ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            // The badge image is set and then hidden, so this method never shows it.
            authenticateView.setImageResource(R.drawable.organization_authenticate);
            authenticateView.setVisibility(GONE);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
            nameView.setText(poaAnswerEntity.getAccountName());
            answerView.setText(poaAnswerEntity.getAnswer());
            // A non-null list shows the image row even if the list is empty. Each call replaces the
            // images in answerImgLayout with one ImageView per URL.
            final List<String> aImgList = poaAnswerEntity.getAnswer_thumbs();
            answerImgLayout.removeAllViews();
            if (aImgList != null) {
                answerImgLayout.setVisibility(VISIBLE);
                for (int i = 0; i < aImgList.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image is a square of imageSize pixels with 5dp on its left and right.
                    // On a 1080-pixel-wide screen that is 1080 by 1080.
                    LayoutParams params = new LayoutParams(imageSize, imageSize);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen
                                    .DIMEN_5DP),
                            0, context.getResources().getDimensionPixelSize(R.dimen
                                    .DIMEN_5DP), 0);
                    imageView.setLayoutParams(params);
                    ImageLoaderUtils.displayImage(aImgList.get(i), imageView,
                            ImageOptionsUtils.getListOptions(1));
                    // pos copies the loop index so that each click listener opens the preview at
                    // its own image.
                    final int pos = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPreview(aImgList, pos);
                        }
                    });
                    answerImgLayout.addView(imageView);
                }
            } else {
                answerImgLayout.setVisibility(GONE);
            }

            timeView.setText(poaAnswerEntity.getCreatedStr());
            // The hint needs both the entity's has-thumbs flag and showImageLogo. It does not
            // depend on whether the thumbs list is null.
            if (poaAnswerEntity.isHasAnswernThumbs() && showImageLogo) {
                imgHintView.setVisibility(VISIBLE);
            } else {
                imgHintView.setVisibility(GONE);
            }
            // The detail link is shown or hidden again on every call, following
            // showDetailEntrance.
            detailView.setVisibility(showDetailEntrance ? VISIBLE : GONE);
        }
    }

    public void setShowImageLogo(boolean isShowImageLogo) {
        this.showImageLogo = isShowImageLogo;
    }

    public void setShowDetailEntrance(boolean isShowDetailEntrance) {
        this.showDetailEntrance = isShowDetailEntrance;
    }

    public void setDisplayOptions(boolean isShowImageLogo, boolean isShowDetailEntrance) {
        setShowImageLogo(isShowImageLogo);
        setShowDetailEntrance(isShowDetailEntrance);
    }

    /**
     * photoList must be an ArrayList at runtime, because it is cast for the extra. id is the
     * position of the tapped image in that list.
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
        switch (view.getId()) {
            case R.id.qa_ll:
                Intent intent = new Intent(context, ConsultTwoDepartmentActivity.class);
                // The account id is sent as a string under the groupid key, so 42 becomes "42".
                intent.putExtra("groupid", answerEntity.getAnswer_account_id() + "");
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            case R.id.answer_detail:
                Intent detailIntent = new Intent(context, POAQaDetailActivity.class);
                // Opens the detail screen for the answered question, using its faq id.
                detailIntent.putExtra("faqid", answerEntity.getFaq_id());
                context.startActivity(detailIntent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            default:
                break;
        }
    }
}
