/*
 * Shows the entries of a Q&A detail thread, one row per question-and-answer entity, with thumbnail
 * strips for question and answer images. The constructor takes the screen width so that bind can
 * size three square thumbnails per row. createItemView reuses or creates a DetailHolder and passes
 * both the entity and its position to bind, which needs the position to hide the divider under the
 * last row. Thumbnail taps go to openPhotoPreview. Comment taps go to openComment, which starts
 * the comment screen for a result delivered to the hosting Activity. The header opens the
 * account's Q&A home.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaDetailAdapter extends BaseListAdapter<PlatformQAEntity> {

    /**
     * Width in pixels as given by the caller; every thumbnail size is derived from it on each
     * bind.
     */
    private int screenWidth;

    public PlatformQaDetailAdapter(Context context, List<PlatformQAEntity> mList, int screenWidth) {
        setItems(context, mList);
        this.screenWidth = screenWidth;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        DetailHolder holder = null;
        // Only views that carry a DetailHolder under this layout's id key are reused.
        if (convertView != null && convertView.getTag(R.layout.platform_qa_detail_item) != null) {
            holder = (DetailHolder) convertView.getTag(R.layout.platform_qa_detail_item);
        } else {
            convertView = View.inflate(context, R.layout.platform_qa_detail_item, null);
            holder = new DetailHolder(convertView);
            convertView.setTag(R.layout.platform_qa_detail_item, holder);
        }
        // The position is passed along so bind can tell whether this is the last row.
        holder.bind(items.get(position), position);
        return convertView;
    }

    class DetailHolder {
        ImageView askImg;
        ImageView authenticateImg;
        ImageView platformImg;
        TextView askName;
        TextView platformName;
        TextView questionText;
        TextView answerText;
        TextView askDate;
        TextView answerTime;
        View detailLine;
        LinearLayout qaLayout, answerImgLayout, questionImgLayout;
        LinearLayout answerLayout;
        RelativeLayout commentLayout;
        TextView commentText;

        public DetailHolder(View view) {
            askImg = (ImageView) view.findViewById(R.id.platform_ask_img);
            authenticateImg = (ImageView) view.findViewById(R.id.authenticate_img);
            platformImg = (ImageView) view.findViewById(R.id.platform_img);
            askName = (TextView) view.findViewById(R.id.platform_ask_name);
            platformName = (TextView) view.findViewById(R.id.platform_name);
            questionText = (TextView) view.findViewById(R.id.platform_question);
            answerText = (TextView) view.findViewById(R.id.ploatform_answer);
            askDate = (TextView) view.findViewById(R.id.platform_ask_date);
            answerTime = (TextView) view.findViewById(R.id.paltform_answer_time);
            detailLine = view.findViewById(R.id.platform_qa_detail_line);
            qaLayout = (LinearLayout) view.findViewById(R.id.platform_qa_ll);
            answerImgLayout = (LinearLayout) view.findViewById(R.id.platform_answer_img_ll);
            questionImgLayout = (LinearLayout) view.findViewById(R.id.platform_question_img_ll);
            answerLayout = (LinearLayout) view.findViewById(R.id.platform_qa_answer_ll);
            commentLayout = (RelativeLayout) view.findViewById(R.id.comment_rl);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
        }

        public void bind(final PlatformQAEntity entity, int position) {
            // The divider is hidden only under the last row; with three items, only position 2
            // hides it.
            if (position == items.size() - 1) {
                detailLine.setVisibility(View.GONE);
            } else {
                detailLine.setVisibility(View.VISIBLE);
            }

            // A negative count is clamped to zero, so -1 shows as "(0)".
            int commentSum = entity.getSyscomments();
            if (commentSum < 0) {
                commentSum = 0;
            }
            // The comment bar is shown or hidden based on ActivityUtils.isOpenSysComment, but its
            // text and listener are set either way.
            if (ActivityUtils.isOpenSysComment(context)) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
            // Builds the label as the localized comment string followed by the count in
            // parentheses, for example "(12)".
            commentText.setText(context.getString(R.string.comment) + "(" + commentSum + ")");
            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComment(entity.getFaqid());
                }
            });

            // Only a type of exactly "0" uses the personal color and badge; every other value
            // takes the organization branch, and is_verify must be exactly "1" to show a badge.
            if ("0".equals(entity.getType())) {// 个人
                platformName.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
                if ("1".equals(entity.getIs_verify())) {// 认证
                    authenticateImg.setImageResource(R.drawable.personal_authenticate);
                    authenticateImg.setVisibility(View.VISIBLE);
                } else {
                    authenticateImg.setVisibility(View.GONE);
                }
            } else {// 机构
                platformName.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
                if ("1".equals(entity.getIs_verify())) {// 认证
                    authenticateImg.setImageResource(R.drawable.organization_authenticate);
                    authenticateImg.setVisibility(View.VISIBLE);
                } else {
                    authenticateImg.setVisibility(View.GONE);
                }
            }
            ImageLoaderUtils.displayImage(entity.getMemberAvatar(), askImg, ImageOptionsUtils.getListOptions(16));
            ImageLoaderUtils.displayImage(entity.getAvatar(), platformImg, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            askName.setText(entity.getNickname());
            platformName.setText(entity.getAccount_name());
            questionText.setText(entity.getQuestion());
            answerText.setText(entity.getAnswer());
            askDate.setText(entity.getCreatedStr());
            answerTime.setText(entity.getAnswertimeStr());
            // The answer block is shown only for a non-null answer that is not the empty string.
            if (entity.getAnswer() != null && !"".equals(entity.getAnswer())) {
                answerLayout.setVisibility(View.VISIBLE);
            } else {
                answerLayout.setVisibility(View.GONE);
            }

            // The whole Q&A header opens the account's home, keyed by accountid.
            qaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });

            // A null list hides its strip. A non-null list, even an empty one, leaves the strip
            // visible with no images.
            final ArrayList<String> qImgList = entity.getQuestion_thumbs();
            final ArrayList<String> aImgList = entity.getAnswer_thumbs();
            // Leaves room for four 10dp gaps and splits the rest into three squares. For example,
            // with a width of 1080 px and 10dp resolving to 30 px, the result is (1080 - 120) / 3
            // = 320 px per side.
            int imageWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 4) / 3;
            if (qImgList != null) {
                // Old thumbnails are cleared first, because a recycled row would otherwise keep
                // the previous entity's images and append new ones after them.
                questionImgLayout.removeAllViews();
                questionImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < qImgList.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    // Each thumbnail gets 5dp margins on the left and right, which together add up
                    // to the gaps subtracted when computing imageWidth.
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                    imageView.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, qImgList.get(i), imageView,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    // The loop index is copied to a final local so each click listener opens the
                    // preview at its own image.
                    final int pos = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPhotoPreview(qImgList, pos);
                        }
                    });
                    questionImgLayout.addView(imageView);
                }
            } else {
                questionImgLayout.setVisibility(View.GONE);
            }

            // The answer strip follows the same rules as the question strip: cleared, refilled
            // with one square thumbnail per URL, or hidden when the list is null.
            if (aImgList != null) {
                answerImgLayout.removeAllViews();
                answerImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < aImgList.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                    imageView.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, aImgList.get(i), imageView,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    final int pos = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPhotoPreview(aImgList, pos);
                        }
                    });
                    answerImgLayout.addView(imageView);
                }
            } else {
                answerImgLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the whole list and the tapped index to PicPreviewActivity, so the preview can start on
     * that image and page through the rest.
     */
    private void openPhotoPreview(ArrayList<String> photoList, int id) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", id);
        intent.putExtra("appid", 308);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * 打开评论页面
     *
     * @param topicSourceId
     */
    private void openComment(String topicSourceId) {
        // Starts the comment screen with startActivityForResult, so the context must be an
        // Activity. The hosting Activity receives the result in onActivityResult under request
        // code 501.
        Intent intent = ActivityUtils.getCommentFloorIntent(context);
        intent.putExtra("app_id", 309);
        intent.putExtra("topicSourceId", topicSourceId);
        ((Activity) context).startActivityForResult(intent, 501);
        AnimationUtil.setActivityAnimation(context, 0);
    }
}
