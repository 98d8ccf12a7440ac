/*
 * Renders Q&A rows that pair a POAQuestionView with a POAAnswerView, both taken from an inflated
 * layout. Holders are reused under the layout-id tag key. Each bind sets the question, then shows
 * only the first answer when the entity has any.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;
import com.drabetro.maoming.R;

import java.util.List;

public class QaAdapter extends BaseListAdapter<POAItemEntity> {

    public QaAdapter(Context context, List<POAItemEntity> mList) {
        setItems(context, mList);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        QaHolder holder;
        if (convertView != null && convertView.getTag(R.layout.poa_qa_item) != null) {
            holder = (QaHolder) convertView.getTag(R.layout.poa_qa_item);
        } else {
            convertView = View.inflate(context, R.layout.poa_qa_item, null);
            holder = new QaHolder(convertView);
            convertView.setTag(R.layout.poa_qa_item, holder);
        }
        POAItemEntity poaItemEntity = items.get(position);
        holder.questionView.setItem(poaItemEntity);
        // This guards against a null entity and against a null or empty answers list, and in any
        // of those cases the answer view is hidden.
        if (poaItemEntity != null && poaItemEntity.getAnswers() != null && poaItemEntity.getAnswers().size() > 0) {
            // Only the first answer (index 0) is shown, even when the entity has several.
            holder.answerView.setAnswer(items.get(position).getAnswers().get(0));
        } else {
            holder.answerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class QaHolder {
        POAQuestionView questionView;
        POAAnswerView answerView;

        public QaHolder(View view) {
            this.questionView = (POAQuestionView) view.findViewById(R.id.poa_question_view);
            this.answerView = (POAAnswerView) view.findViewById(R.id.poa_answer_view);
            // The display options are set once when the holder is created, so binding only changes
            // data and leaves these settings alone.
            questionView.setDisplayOptions(true, false);
            answerView.setDisplayOptions(true, true);
        }
    }
}
