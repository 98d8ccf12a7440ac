/*
 * Draws a ranked list in which each row shows a name, a progress bar with a percentage label and,
 * for category 1 only, question and reply counts. The first three rows show a rank drawable
 * instead of a number, and later rows show their one-based rank.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.maoming.R;

public class RankConsultAdapter extends BaseListAdapter<NewBrokeItem> {


    /**
     * Only category 1 shows the count row; setCategory does not redraw, so a change shows on the
     * next bind.
     */
    private int category;

    public RankConsultAdapter(int category) {
        this.category = category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    protected View createItemView(int position, View view, ViewGroup parent) {
        RankConsultHolder holder;
        if (view == null) {
            holder = new RankConsultHolder();
            view = LayoutInflater.from(context).inflate(R.layout.rank_item_consult_lv, null);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_rank_consult);
            holder.rankNameView = (TextView) view.findViewById(R.id.rank_name);
            holder.rankNumView = (TextView) view.findViewById(R.id.rank_num_consult);
            holder.progressTextView = (TextView) view.findViewById(R.id.progress_rank_consult);
            holder.questionNumView = (TextView) view.findViewById(R.id.question_num);
            holder.answerNumView = (TextView) view.findViewById(R.id.answer_num);
            holder.numLayout = (LinearLayout) view.findViewById(R.id.ll_num);
            view.setTag(holder);
        } else {
            holder = (RankConsultHolder) view.getTag();
        }
        NewBrokeItem item = items.get(position);
        // Rows 0 to 2 clear the text and show a rank drawable. Other rows show position + 1 (row 3
        // shows 4) and clear the background with resource id 0, so a recycled top-three row does
        // not keep its image.
        if (position == 0 && items.get(0) != null) {
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_first);
        } else if (position == 1 && items.get(1) != null) {
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_second);
        } else if (position == 2 && items.get(2) != null) {
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_third);
        } else {
            holder.rankNumView.setText((position + 1) + "");
            holder.rankNumView.setBackgroundResource(0);
        }
        if (category == 1) {
            holder.numLayout.setVisibility(View.VISIBLE);
            // The total and the reply number fill the placeholders in these two format strings.
            holder.questionNumView.setText(String.format(context.getResources().getString(R.string.problem_num), item.getTotal()));
            holder.answerNumView.setText(String.format(context.getResources().getString(R.string.reply_num), item.getReplynumber()));
        } else {
            holder.numLayout.setVisibility(View.GONE);
        }
        holder.rankNameView.setText(item.getName() + "");
        // The same rate drives both the bar and its label; for example, 42 sets progress 42 and
        // the text "42%".
        holder.progressBar.setProgress(item.getRate());
        holder.progressTextView.setText(item.getRate() + "%");

        if (category == 1) {
            holder.numLayout.setVisibility(View.VISIBLE);
            holder.questionNumView.setText(String.format(context.getResources().getString(R.string.problem_num), item.getTotal()));
            holder.answerNumView.setText(String.format(context.getResources().getString(R.string.reply_num), item.getReplynumber()));
        } else {
            holder.numLayout.setVisibility(View.GONE);
        }
        return view;
    }

    private class RankConsultHolder {
        public TextView rankNumView;
        public TextView rankNameView;
        public TextView progressTextView;
        public TextView questionNumView;
        public TextView answerNumView;
        public ProgressBar progressBar;
        public LinearLayout numLayout;
    }
}
