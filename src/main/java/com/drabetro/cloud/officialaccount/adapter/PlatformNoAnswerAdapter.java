/*
 * Shows unanswered questions as list rows, each with the asker's avatar, nickname, question text,
 * date and an image hint. createItemView reuses or creates a NoAnswerHolder and calls bind with
 * the entity at that position, and bind fills every view from that entity.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;

import java.util.List;

public class PlatformNoAnswerAdapter extends BaseListAdapter<PlatformQAEntity> {

    public PlatformNoAnswerAdapter(Context context, List<PlatformQAEntity> mList) {
        setItems(context, mList);
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        NoAnswerHolder holder = null;
        // A view is reused only when it carries a holder under the layout-id tag key; any other
        // convertView is replaced by a freshly inflated row.
        if (convertView != null && convertView.getTag(R.layout.platform_no_answer_item) != null) {
            holder = (NoAnswerHolder) convertView.getTag(R.layout.platform_no_answer_item);
        } else {
            convertView = View.inflate(context, R.layout.platform_no_answer_item, null);
            holder = new NoAnswerHolder(convertView);
            convertView.setTag(R.layout.platform_no_answer_item, holder);
        }
        // Every view is rebound on each call, so nothing from a previous row survives recycling.
        holder.bind(items.get(position));
        return convertView;
    }

    class NoAnswerHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView questionView;
        TextView dateView;
        TextView questionImgHintView;

        /**
         * Looks up the child views once per inflated row, so bind does not search the view tree
         * again.
         */
        public NoAnswerHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.platform_ask_img);
            nicknameView = (TextView) view.findViewById(R.id.platform_ask_name);
            questionView = (TextView) view.findViewById(R.id.platform_question);
            dateView = (TextView) view.findViewById(R.id.platform_ask_date);
            questionImgHintView = (TextView) view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(PlatformQAEntity entity) {
            ImageLoaderUtils.displayImage(entity.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
            nicknameView.setText(entity.getNickname());
            questionView.setText(entity.getQuestion());
            dateView.setText(entity.getCreatedStr());

            // Both branches set the visibility explicitly, because a recycled row may still have
            // the hint shown from an earlier question that had images.
            if (entity.isHasQuestionThumbs()) {
                questionImgHintView.setVisibility(View.VISIBLE);
            } else {
                questionImgHintView.setVisibility(View.GONE);
            }
        }
    }
}
