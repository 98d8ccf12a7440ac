/*
 * Shows a titled block listing question texts, one row per item, with a link to the full list.
 * setQaList hides the whole block when the list is null or empty, and otherwise rebuilds the rows
 * through renderQaList. Tapping a row opens POAAskBarActivity with that item's faq id, while the
 * more link opens it with no id.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.List;

public class POAAskBarView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout qaListLayout;
    private TextView titleView;

    public POAAskBarView(Context context) {
        super(context);
        initView(context);
    }

    public POAAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAskBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_ask_bar, this);
        qaListLayout = (LinearLayout) findViewById(R.id.qa_list_ll);
        titleView = (TextView) findViewById(R.id.title_name);
        // The more link is the only view wired to this class's onClick.
        findViewById(R.id.more_qa).setOnClickListener(this);
    }

    public void setQaList(List<POAItemEntity> qaList) {
        if (qaList != null && qaList.size() > 0) {
            setVisibility(VISIBLE);
            renderQaList(qaList);
        } else {
            setVisibility(GONE);
        }
    }

    protected void renderQaList(final List<POAItemEntity> qaList) {
        // Old rows are removed first, so each call shows exactly the given list.
        qaListLayout.removeAllViews();
        for (int i = 0; i < qaList.size(); i++) {
            // With a null parent, the row root's layout attributes from XML are not applied.
            // addView then gives the row the container's default params.
            View view = LayoutInflater.from(context).inflate(R.layout.platform_top_qa_item, null);
            TextView tv = (TextView) view.findViewById(R.id.platform_qa_item);
            View line = view.findViewById(R.id.line);
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_6c6c6c));
            tv.setText(qaList.get(i).getQuestion());
            tv.setBackgroundResource(R.drawable.platform_selector);
            final int pos = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, POAAskBarActivity.class);
                    // The item is read from qaList when the row is clicked, not when it is built,
                    // so the list passed in must still hold that position.
                    intent.putExtra("faqid", qaList.get(pos).getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });
            // The divider is hidden only on the last row. With three items, rows 0 and 1 show it
            // and row 2 does not.
            line.setVisibility(i == qaList.size() - 1 ? GONE : VISIBLE);
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            qaListLayout.addView(view);
        }
    }

    public void setTitleName(int stringId) {
        titleView.setText(stringId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_qa:
                Intent intent = new Intent(context, POAAskBarActivity.class);
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            default:
                break;
        }
    }
}
