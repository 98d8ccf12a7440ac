/*
 * Spinner for consultation ranking that keeps CmsSpinner's behaviour and only supplies its layout,
 * popup window and colors.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.maoming.R;

public class ConsultRankSpinner extends CmsSpinner {
    public ConsultRankSpinner(Context context) {
        super(context);
    }

    public ConsultRankSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultRankSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consult_rank_spinner;
    }

    @Override
    protected SpinnerPopupWindow getCmsSpinnerPopWindow() {
        return new SpinnerPopWindow<>(context, dataList);
    }

    @Override
    protected int getTextColor() {
        // The text and its icon use the same color resource.
        return R.color.color_2589ff;
    }

    @Override
    protected int getTextIconColor() {
        return R.color.color_2589ff;
    }

}
