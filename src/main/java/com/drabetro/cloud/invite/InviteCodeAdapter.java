/*
 * Binds invite record rows into a recycler table, one InviteCodeItem per row, using the base
 * adapter's dataList and context. Each row shows the time, the invite count and the successful
 * count, and rows alternate their background colour. The last row hides the divider lines and uses
 * a layered bottom background instead.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.InviteCodeItem;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class InviteCodeAdapter extends com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter<InviteCodeItem> {

    public InviteCodeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params without being added to it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.invite_record_table_content, parent, false);
        return new InviteCodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ((InviteCodeViewHolder) holder).bind(position);
    }

    class InviteCodeViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView date;
        private TextView num;
        private TextView okNum;
        private View itemBg;
        private View leftLine;
        private View rightLine;
        private View bottomLine;

        public InviteCodeViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.invite_date);
            num = (TextView) itemView.findViewById(R.id.invite_num);
            okNum = (TextView) itemView.findViewById(R.id.invite_ok_num);
            itemBg = itemView.findViewById(R.id.invite_table_item_bg);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bind(int position) {
            InviteCodeItem codeItem = dataList.get(position);
            date.setText(codeItem.getTime());
            num.setText(codeItem.getInvitenum());
            okNum.setText(codeItem.getInvitenumok());
            // Even positions are white and odd positions use color_FCFCFC, so with three rows,
            // rows 0 and 2 are white and row 1 is tinted.
            int bgColor = (position % 2 == 0) ? Color.WHITE : context.getResources().getColor(R.color
                    .color_FCFCFC);
            // Line visibility and background are set on every bind in both branches, because a
            // recycled holder keeps whatever its previous row left.
            boolean isLastPosition = position == (dataList.size() - 1);
            leftLine.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
            rightLine.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
            bottomLine.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
            if (isLastPosition) {
                // mutate() gives this drawable its own state, so tinting its first layer does not
                // change other drawables loaded from the same resource. The first layer must be a
                // GradientDrawable for the cast to succeed.
                LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.shape_invite_record_bottom).mutate();
                GradientDrawable drawable = (GradientDrawable) layerDrawable.getDrawable(0);
                drawable.setColor(bgColor);
                itemBg.setBackground(layerDrawable);
            } else {
                // Setting a plain colour also replaces any layered background left over from when
                // this holder showed the last row.
                itemBg.setBackgroundColor(bgColor);
            }
        }
    }
}
