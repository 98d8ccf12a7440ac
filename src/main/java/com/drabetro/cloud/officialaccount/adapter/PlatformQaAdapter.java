/*
 * Shows question-and-answer rows, each with the asker, the platform account that answered, both
 * texts and their dates. createItemView reuses or creates a PlatformQaHolder, and bind fills it
 * from the entity at that position and wires the click targets. Taps on the detail link, the
 * continue-ask text or the answer text open PlatformQaDetailActivity with the entry's faqid. A tap
 * on the top area opens PlatformQaHomeActivity with the account id. Each launch applies the
 * transition from AnimationUtil, which needs the adapter's context to be an Activity.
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
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlatformQaAdapter extends BaseListAdapter<PlatformQAEntity> {

    public PlatformQaAdapter(Context context, List<PlatformQAEntity> mList) {
        setItems(context, mList);
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        PlatformQaHolder holder = null;
        // The holder is kept under the layout id as the tag key, so only views inflated by this
        // adapter are reused.
        if (convertView != null && convertView.getTag(R.layout.platform_qa_item) != null) {
            holder = (PlatformQaHolder) convertView.getTag(R.layout.platform_qa_item);
        } else {
            convertView = View.inflate(context, R.layout.platform_qa_item, null);
            holder = new PlatformQaHolder(convertView);
            convertView.setTag(R.layout.platform_qa_item, holder);
        }

        // Each bind resets every text, visibility and click listener, so a recycled row shows only
        // the current entity.
        holder.bind(items.get(position));
        return convertView;
    }

    class PlatformQaHolder {
        ImageView avatarImg;
        ImageView platformImg;
        ImageView authenticateImg;
        TextView askName;
        TextView platformName;
        TextView questionText;
        TextView answerText;
        TextView askDate;
        TextView answerTime;
        TextView answerImgHint;
        TextView questionImgHint;
        TextView continueAskText;
        TextView detailText;
        LinearLayout topLayout;
        LinearLayout answerLayout;

        /**
         * Finds every child view once when a row is inflated; bind then only writes to these
         * references.
         */
        public PlatformQaHolder(View view) {
            avatarImg = (ImageView) view.findViewById(R.id.platform_ask_img);
            platformImg = (ImageView) view.findViewById(R.id.platform_img);
            authenticateImg = (ImageView) view.findViewById(R.id.authenticate_img);
            askName = (TextView) view.findViewById(R.id.platform_ask_name);
            platformName = (TextView) view.findViewById(R.id.platform_name);
            questionText = (TextView) view.findViewById(R.id.platform_question);
            answerText = (TextView) view.findViewById(R.id.ploatform_answer);
            askDate = (TextView) view.findViewById(R.id.platform_ask_date);
            answerTime = (TextView) view.findViewById(R.id.paltform_answer_time);
            answerImgHint = (TextView) view.findViewById(R.id.paltform_answer_img_hint);
            questionImgHint = (TextView) view.findViewById(R.id.paltform_question_img_hint);
            detailText = (TextView) view.findViewById(R.id.paltform_answer_detail);
            continueAskText = (TextView) view.findViewById(R.id.platform_continue_ask);
            topLayout = (LinearLayout) view.findViewById(R.id.platform_item_top);
            answerLayout = (LinearLayout) view.findViewById(R.id.platform_qa_item_answer_ll);
        }

        /**
         * The entity is final so the click listeners can read its faqid and account id when they
         * fire.
         */
        public void bind(final PlatformQAEntity entity) {
            ImageLoader.getInstance().displayImage(entity.getMemberAvatar(), avatarImg, ImageOptionsUtils.getListOptions(16));
            ImageLoader.getInstance().displayImage(entity.getAvatar(), platformImg, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            askName.setText(entity.getNickname());
            platformName.setText(entity.getAccount_name());
            questionText.setText(entity.getQuestion());
            answerText.setText(entity.getAnswer());
            askDate.setText(entity.getCreatedStr());
            answerTime.setText(entity.getAnswertimeStr());
            // A fresh listener is set on each bind, so the detail page always opens for the entity
            // now shown in this row.
            detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    // Casts the context to Activity, so an adapter built with a non-Activity
                    // context fails here on click.
                    AnimationUtil.setActivityAnimation((Activity) context, 0);
                }
            });
            // The answer block is hidden for a null answer and for an empty string, and shown for
            // any text of length 1 or more.
            if (entity.getAnswer() == null || entity.getAnswer().length() <= 0) {
                answerLayout.setVisibility(View.GONE);
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }
            // Only a type of exactly "0" gets the personal color and badge; any other value,
            // including null, takes the organization branch.
            if ("0".equals(entity.getType())) {// 个人
                platformName.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
                // The verified badge appears only when is_verify is the string "1"; otherwise it
                // is hidden, and both branches reset it for recycled rows.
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

            // The answer-image hint follows isHasAnswernThumbs and the question-image hint follows
            // isHasQuestionThumbs, and each is set in both directions.
            if (entity.isHasAnswernThumbs()) {
                answerImgHint.setVisibility(View.VISIBLE);
            } else {
                answerImgHint.setVisibility(View.GONE);
            }

            if (entity.isHasQuestionThumbs()) {
                questionImgHint.setVisibility(View.VISIBLE);
            } else {
                questionImgHint.setVisibility(View.GONE);
            }

            // The continue-ask link is shown only when isHasAnswer is true. Its visibility is
            // driven by that flag, while the answer block above is driven by the answer text.
            if (entity.isHasAnswer()) {
                continueAskText.setVisibility(View.VISIBLE);
            } else {
                continueAskText.setVisibility(View.GONE);
            }

            continueAskText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation((Activity) context, 0);

                }
            });

            // Tapping the header opens the account's Q&A home, keyed by accountid rather than by
            // faqid.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation((Activity) context, 0);
                }
            });

            // The answer text is also a click target for the same detail page as the detail link
            // and the continue-ask link.
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation((Activity) context, 0);

                }
            });
        }

    }

}
