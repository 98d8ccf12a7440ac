/*
 * Renders unanswered questions as inflated rows showing the asker's avatar, nickname, question
 * text, date and an image hint. createItemView reuses a row only when it carries a NoAnswerHolder
 * under the layout-id tag key, and otherwise inflates a fresh one. NoAnswerHolder finds the child
 * views once, and bind fills them on every call.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;

import java.util.List;

public class NoAnswerAdapter extends BaseListAdapter<POAItemEntity> {

    public NoAnswerAdapter(Context context, List<POAItemEntity> mList) {
        setItems(context, mList);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        NoAnswerHolder holder;
        // Using the layout id as the tag key keeps this holder apart from any other tag on the
        // view, and a convert view without that key is replaced rather than reused.
        if (convertView != null && convertView.getTag(R.layout.poa_no_answer_item) != null) {
            holder = (NoAnswerHolder) convertView.getTag(R.layout.poa_no_answer_item);
        } else {
            convertView = View.inflate(context, R.layout.poa_no_answer_item, null);
            holder = new NoAnswerHolder(convertView);
            convertView.setTag(R.layout.poa_no_answer_item, holder);
        }
        holder.bind(items.get(position));
        return convertView;
    }

    class NoAnswerHolder {
        ImageView avatarView;
        TextView nameView;
        TextView questionView;
        TextView dateView;
        TextView questionImageHint;

        public NoAnswerHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.platform_ask_img);
            nameView = (TextView) view.findViewById(R.id.platform_ask_name);
            questionView = (TextView) view.findViewById(R.id.platform_question);
            dateView = (TextView) view.findViewById(R.id.platform_ask_date);
            questionImageHint = (TextView) view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(POAItemEntity entity) {
            ImageLoaderUtils.displayImage(entity.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
            nameView.setText(entity.getNickname());
            questionView.setText(entity.getQuestion());
            dateView.setText(entity.getCreatedStr());
            // Both branches set visibility so that a recycled row never keeps the hint state of
            // the question it showed before.
            if (entity.isHasQuestionThumbs()) {
                questionImageHint.setVisibility(View.VISIBLE);
            } else {
                questionImageHint.setVisibility(View.GONE);
            }
        }
    }
}
