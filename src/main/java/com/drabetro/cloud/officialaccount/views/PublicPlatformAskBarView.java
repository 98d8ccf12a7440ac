/*
 * Shows a platform's questions as a vertical stack of text rows, plus a "more" control. Each row
 * opens PlatformAskBarActivity with that question's faqid; the "more" control opens the same
 * activity with no extra. setQaList drives the view: a non-empty list makes it visible and
 * rebuilds the rows, while a null or empty list hides the whole view. The heading is set
 * separately through setTitleName with a string resource id.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.officialaccount.activity.PlatformAskBarActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.List;

/**
 * @ClassName: PublicPlatformAskBarView
 * @Description: 公共平台详情页-问吧
 */
public class PublicPlatformAskBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from construction and used both to inflate rows and to start the activity from click
     * handlers.
     */
    private Context context;
    private LinearLayout qaListLayout;
    private TextView titleName;

    public PublicPlatformAskBarView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformAskBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the layout is inflated and the more_qa click is wired
     * however the view is created. The findViewById lookups rely on the inflate running first.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_ask_bar, this);
        qaListLayout = (LinearLayout) findViewById(R.id.qa_list_ll);
        titleName = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.more_qa).setOnClickListener(this);
    }

    public void setQaList(List<PlatformQAEntity> qaList) {
        if (qaList != null && qaList.size() > 0) {
            setVisibility(VISIBLE);
            addQaItems(qaList);
        } else {
            setVisibility(GONE);
        }
    }

    private void addQaItems(final List<PlatformQAEntity> qaList) {
        // Clearing first makes repeated setQaList calls replace the rows rather than append to
        // them.
        qaListLayout.removeAllViews();
        for (int i = 0; i < qaList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.platform_top_qa_item, null);
            TextView itemText = (TextView) view.findViewById(R.id.platform_qa_item);
            View line = view.findViewById(R.id.line);
            itemText.setTextColor(ContextCompat.getColor(context, R.color.color_6c6c6c));
            itemText.setText(qaList.get(i).getQuestion());
            // Each row's listener gets its own index copy. The list itself is read at click time,
            // so the faqid sent is whatever sits at that index when the row is tapped.
            final int pos = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformAskBarActivity.class);
                    intent.putExtra("faqid",qaList.get(pos).getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });

            // Only the last row hides its divider: with three questions, rows 0 and 1 show a line
            // and row 2 does not.
            line.setVisibility(i == qaList.size() - 1 ? GONE : VISIBLE);

            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            qaListLayout.addView(view);
        }
    }

    public void setTitleName(int stringId){
        titleName.setText(stringId);
    }

    @Override
    public void onClick(View view) {
        // init registers this listener only on more_qa, so any other id falls through to the empty
        // default.
        switch (view.getId()) {
            case R.id.more_qa:
                // Unlike a row tap, no faqid extra is added here.
                Intent intent = new Intent(context, PlatformAskBarActivity.class);
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            default:
                break;
        }
    }
}
