/*
 * Shows up to three tabs (left, center, right) as a horizontal indicator and tracks which one is
 * highlighted. initView inflates the layout, reads both colors and starts with the left tab
 * selected, and setTabNames or setTabTexts then hides any tab given no name. A tap on a tab goes
 * through onClick, which restyles the tabs with selectTab and then reports position 0, 1 or 2 to
 * the registered OnChangeTabListener. selectColor and unSelectColor are read each time selectTab
 * restyles the tabs.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.maoming.R;

public class ConsultIndicatorView extends LinearLayout implements View.OnClickListener {
    protected RelativeLayout leftLayout;
    protected RelativeLayout centerLayout;
    protected RelativeLayout rightLayout;
    protected TextView leftText;
    protected TextView centerText;
    protected TextView rightText;
    protected View leftLine;
    protected View centerLine;
    protected View rightLine;
    /**
     * Text color of the selected tab, and the fill of every underline, which is taken once in
     * initView when the line drawables are built.
     */
    protected int selectColor;
    /**
     * Text color of unselected tabs. It defaults to color_333333 but is applied only by selectTab.
     */
    protected int unSelectColor;
    protected OnChangeTabListener onChangeTabListener;

    public ConsultIndicatorView(Context context) {
        this(context, null);
    }

    public ConsultIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.five_consult_indicator_view, this);
        selectColor = ActivityUtils.getThemeColor(context);
        unSelectColor = context.getResources().getColor(R.color.color_333333);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        centerText = (TextView) findViewById(R.id.tv_center);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
        centerLine = findViewById(R.id.line_center);
        // Only the left tab is styled as selected here. The center and right texts keep the color
        // from the layout until selectTab runs.
        leftText.setTextColor(selectColor);
        leftLine.setBackground(getLineDrawable());
        rightLine.setBackground(getLineDrawable());
        centerLine.setBackground(getLineDrawable());
        leftLine.setVisibility(VISIBLE);
        leftLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * Builds a rectangle gradient drawable from the DIMEN_100DP size and from selectColor as it is
     * at the moment of the call.
     */
    protected Drawable getLineDrawable() {
        return ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP)
                , selectColor);
    }

    /**
     * A resource id of 0 means no tab: it becomes a null name, which setTabTexts treats as empty.
     * For example, setTabNames(a, 0, b) shows the left and right tabs and hides the center one.
     */
    public void setTabNames(int leftName, int centerName, int rightName) {
        setTabTexts(leftName == 0 ? null : getContext().getResources().getString(leftName),
                centerName == 0 ? null : getContext().getResources().getString(centerName),
                rightName == 0 ? null : getContext().getResources().getString(rightName));
    }

    public void setTabTexts(String leftName, String centerName, String rightName) {
        // A null or empty name sets its tab GONE. A non-empty name leaves visibility as it is, so
        // a tab hidden by an earlier call stays hidden.
        if (TextUtils.isEmpty(leftName)) {
            leftLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(centerName)) {
            centerLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(rightName)) {
            rightLayout.setVisibility(GONE);
        }
        leftText.setText(leftName);
        centerText.setText(centerName);
        rightText.setText(rightName);
    }

    /**
     * Only stores the color. Texts already drawn and the existing underline drawables are not
     * restyled by this call.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    @Override
    public void onClick(View v) {
        // The tab is restyled before the listener is called, so the listener sees the new
        // selection already on screen. Clicks from any other id do nothing.
        if (v.getId() == R.id.rl_left) {
            selectTab(0);
            if (onChangeTabListener != null) {
                onChangeTabListener.onTabChanged(0);
            }
        } else if (v.getId() == R.id.rl_center) {
            selectTab(1);
            if (onChangeTabListener != null) {
                onChangeTabListener.onTabChanged(1);
            }
        } else if (v.getId() == R.id.rl_right) {
            selectTab(2);
            if (onChangeTabListener != null) {
                onChangeTabListener.onTabChanged(2);
            }
        }
    }

    /**
     * Position 0, 1 or 2 highlights the left, center or right tab: its text gets selectColor and
     * its line becomes VISIBLE, while the other two get unSelectColor and INVISIBLE lines that
     * keep their space. Any other value changes nothing, and no listener is notified from here.
     */
    public void selectTab(int position) {
        if (position == 0) {
            leftText.setTextColor(selectColor);
            centerText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);
            leftLine.setVisibility(VISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        } else if (position == 1) {
            centerText.setTextColor(selectColor);
            leftText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);
            centerLine.setVisibility(VISIBLE);
            leftLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        } else if (position == 2) {
            rightText.setTextColor(selectColor);
            centerText.setTextColor(unSelectColor);
            leftText.setTextColor(unSelectColor);
            leftLine.setVisibility(INVISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(VISIBLE);
        }
    }

    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.onChangeTabListener = onChangeTabListener;
    }

    public interface OnChangeTabListener {
        void onTabChanged(int position);
    }
}
