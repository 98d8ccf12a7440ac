/*
 * A HorizontalScrollView holds one horizontal LinearLayout, and bindData clears that layout and
 * adds one rounded single-line button per service. Each button's click handler keeps its own
 * index, so a tap reports the button and where its service sits in the list. The listener field is
 * read at click time, so it can be set before or after binding. The scroll bar is turned off so
 * that only the buttons show.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * Row of the personalised page that lists its services as a horizontally scrolling strip of name
 * buttons. A tap reports the button and the service's index in the bound list.
 */
public class IndividuationScrollView extends HorizontalScrollView {

    /**
     * The only direct child, since a HorizontalScrollView takes a single child, and the container
     * that bindData refills.
     */
    private LinearLayout itemsLayout;
    private OnIndividuationServiceItemClickListener itemClickListener;

    public IndividuationScrollView(Context context) {
        super(context);
        initView(context);
    }

    public IndividuationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemsLayout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Right padding is 0 because every button carries a 10dp right margin, which already
        // spaces the last button from the end.
        itemsLayout.setPadding(padding, padding, 0, padding);
        addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rebuilds the strip; a null list leaves it empty.
     */
    public void bindData(List<IndividuationService> services) {
        // Old buttons are removed first, so binding again replaces the strip instead of adding to
        // it.
        itemsLayout.removeAllViews();
        if (services == null) {
            return;
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int paddingH = getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);
        int paddingV = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        // The corner radius is read as a float, so 15dp keeps any fraction after conversion to
        // pixels.
        float radius = getResources().getDimension(R.dimen.DIMEN_15DP);
        for (int i = 0; i < services.size(); i++) {
            IndividuationService service = services.get(i);
            TextView nameView = new TextView(getContext());
            // A null entry still gets an empty button, which keeps indexes aligned: in [A, null,
            // B], tapping B reports 2.
            nameView.setText(service == null ? "" : service.getName());
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            nameView.setTextColor(getResources().getColor(R.color.color_333333));
            nameView.setSingleLine(true);
            nameView.setGravity(Gravity.CENTER);
            nameView.setPadding(paddingH, paddingV, paddingH, paddingV);
            nameView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius,
                    getResources().getColor(R.color.color_f4f4f4)));
            // A final copy of i, so each handler reports its own index and not the loop's last
            // value.
            final int position = i;
            nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemAction(v, position);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 10dp margin spaces the buttons and matches the strip's left padding.
            params.rightMargin = margin;
            itemsLayout.addView(nameView, params);
        }
    }

    public void setOnIndividuationServiceItemClickListener(OnIndividuationServiceItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnIndividuationServiceItemClickListener {
        void onItemAction(View view, int position);
    }
}
