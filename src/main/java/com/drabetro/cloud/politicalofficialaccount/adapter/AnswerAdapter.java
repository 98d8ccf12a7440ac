/*
 * Binds answer entities to rows made entirely of POAAnswerView, with one view per row. A fresh row
 * gets a holder stored as its plain tag, and a recycled row reuses that holder and only gets new
 * data.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;

import java.util.List;

public class AnswerAdapter extends BaseListAdapter<POAAnswerEntity> {

    public AnswerAdapter(Context context, List<POAAnswerEntity> mList) {
        // The context and list are stored by the base class, and createItemView reads them back as
        // context and items.
        setItems(context, mList);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        AnswerHolder holder;
        if (convertView == null) {
            convertView = new POAAnswerView(context);
            holder = new AnswerHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row is assumed to carry an AnswerHolder tag, which holds because only
            // this adapter sets the tag on these rows.
            holder = (AnswerHolder) convertView.getTag();
        }
        holder.answerView.setAnswer(items.get(position));
        return convertView;
    }

    class AnswerHolder {
        POAAnswerView answerView;

        public AnswerHolder(View view) {
            // Views built in createItemView are always POAAnswerView, so answerView is set for
            // every holder made here.
            if (view instanceof POAAnswerView) {
                this.answerView = (POAAnswerView) view;
            }
        }
    }
}
