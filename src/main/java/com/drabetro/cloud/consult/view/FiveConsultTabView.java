package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.maoming.R;

/**
 * Two-tab header of the five-template consult and QA screens. The selected tab's text takes the
 * theme colour and shows its underline. A tap on a tab selects it and tells the
 * OnChangeTabListener whether the left one was chosen.
 */
public class FiveConsultTabView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView leftText;
    private TextView rightText;
    private View leftLine;
    private View rightLine;
    private int selectColor;
    private int unSelectColor;
    private OnChangeTabListener onChangeTabListener;

    public FiveConsultTabView(Context context) {
        this(context, null);
    }

    public FiveConsultTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Shares the tab-strip layout of ConsultIndicatorView; its centre slot is not used here.
        inflate(context, R.layout.five_consult_indicator_view, this);
        selectColor = ActivityUtils.getThemeColor(context);
        unSelectColor = context.getResources().getColor(R.color.color_333333);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        findViewById(R.id.rl_center).setVisibility(GONE);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
        leftLine.setBackground(ShapeUtils.createRectangleGradientDrawable(
                getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP), selectColor));
        rightLine.setBackground(ShapeUtils.createRectangleGradientDrawable(
                getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP), selectColor));
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        selectTab(true);
    }

    /**
     * Consult screen tabs. tabIndex 0 puts the consult list (named title) on the left and the
     * department column on the right; 1 swaps them; 2 means there is no column, so only the
     * consult tab shows. The left tab is selected.
     */
    public void initTabs(String title, int tabIndex) {
        String department = getResources().getString(R.string.department);
        if (tabIndex == 1) {
            setTabTexts(department, title);
        } else if (tabIndex == 2) {
            setTabTexts(title, null);
        } else {
            setTabTexts(title, department);
        }
        selectTab(true);
    }

    /**
     * Tab names from string resources, and the tab selected at start: 0 for the left one, any
     * other value for the right one.
     */
    public void initTabs(int leftName, int rightName, int selectIndex) {
        setTabTexts(getResources().getString(leftName), getResources().getString(rightName));
        selectTab(selectIndex == 0);
    }

    /**
     * An empty name hides that tab.
     */
    private void setTabTexts(String leftName, String rightName) {
        leftText.setText(leftName);
        rightText.setText(rightName);
        leftLayout.setVisibility(TextUtils.isEmpty(leftName) ? GONE : VISIBLE);
        rightLayout.setVisibility(TextUtils.isEmpty(rightName) ? GONE : VISIBLE);
    }

    /**
     * Highlights one tab without telling the listener.
     */
    public void selectTab(boolean isLeft) {
        leftText.setTextColor(isLeft ? selectColor : unSelectColor);
        rightText.setTextColor(isLeft ? unSelectColor : selectColor);
        leftLine.setVisibility(isLeft ? VISIBLE : INVISIBLE);
        rightLine.setVisibility(isLeft ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        boolean isLeft;
        if (v.getId() == R.id.rl_left) {
            isLeft = true;
        } else if (v.getId() == R.id.rl_right) {
            isLeft = false;
        } else {
            return;
        }
        selectTab(isLeft);
        if (onChangeTabListener != null) {
            onChangeTabListener.onTabChanged(isLeft);
        }
    }

    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.onChangeTabListener = onChangeTabListener;
    }

    public interface OnChangeTabListener {
        void onTabChanged(boolean isLeft);
    }
}
