/*
 * Shows a title bar whose layout, colors and status bar handling depend on whether the new style
 * is in effect. The new style applies when the styleable's index 2 attribute is true or the
 * template is 5 or higher. The choice is made once in the constructor and then decides which
 * layout is inflated, which icons are drawn, and what happens to the status bar when the view is
 * attached. The left button closes the hosting Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.maoming.R;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    private TextView leftView;
    private TextView titleText;
    private View titleLayout;

    private boolean statusBarUseThemeColor;
    private boolean statusBarUseCustomColor;
    /**
     * Fixed at construction; later methods such as showShareIcon and onAttachedToWindow branch on
     * it.
     */
    private boolean useNewStyle;
    private int statusBarColor;
    private int backgroundColor;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context mContext, AttributeSet attrs) {
        // Attributes are read by position within the TitleView styleable, so changing the order of
        // that declaration changes which value each read gets.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, com.drabetro.maoming.R.styleable.TitleView);
        boolean forceUseNewStyle = typedArray.getBoolean(2, false);
        useNewStyle = forceUseNewStyle || TemplateManager.getTemplates(mContext) >= 5;
        // Without an explicit color, the new style uses white and the old style uses the app theme
        // color.
        backgroundColor = typedArray.getColor(3, useNewStyle ? 0xffffffff : ActivityUtils.getThemeColor(mContext));
        statusBarColor = typedArray.getColor(0, 0xffffffff);
        // Defaults to true, so a new-style bar colors the status bar unless the layout turns this
        // off.
        statusBarUseCustomColor = typedArray.getBoolean(1, true);
        typedArray.recycle();
        // Both layouts must provide the ids looked up below.
        inflate(mContext, useNewStyle ? R.layout.five_title_layout : R.layout.title_layout, this);
        titleLayout = findViewById(R.id.title_layout);
        leftView = (TextView) findViewById(R.id.title_left);
        leftView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_middle);
        TextView titleRight = (TextView) findViewById(R.id.title_right);
        // The new style draws its own share icon on the right; the old style leaves the right view
        // for showShareIcon.
        if (useNewStyle) {
            BgTool.setTextColorAndIcon(mContext, leftView, R.string.text_icon_back, R.color.color_333333, true);
            BgTool.setTextColorAndIcon(mContext, titleRight, R.string.text_icon_five_share, R.color.color_333333, true);
        } else {
            BgTool.setTextBgIcon(mContext, leftView, R.string.txicon_top_back_48, R.color.color_ffffff);
        }

        titleLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This field is only read here and keeps its default false.
        if (statusBarUseThemeColor) {
            StatusBarUtils.setStatusBarColor(getContext(), ActivityUtils.getThemeColor(getContext()), true);
            return;
        }

        // Old-style bars leave the status bar as it is.
        if (useNewStyle) {
            if (statusBarUseCustomColor) {
                StatusBarUtils.setStatusBarColor(getContext(), statusBarColor, true);
                return;
            }

            applyStatusBarPadding();
        }
    }

    /**
     * Makes the status bar transparent and pushes the bar's content below it. The layout grows by
     * the same amount it is padded, so its content keeps its height. Example: a 144 px bar with a
     * 72 px status bar becomes 216 px with 72 px of top padding. Each call adds the height again,
     * so it must run only once per view.
     */
    public void applyStatusBarPadding() {
        ActivityUtils.setStatusBarTransparent(getContext());
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
        // The cast needs title_layout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) titleLayout.getLayoutParams();
        layoutParams.height += statusBarHeight;
        titleLayout.setLayoutParams(layoutParams);
    }

    public void setTitleResId(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void showShareIcon() {
        // Only the old style needs this; the new style already set a share icon in initAttrs.
        if (!useNewStyle) {
            TextView titleRight = (TextView) findViewById(R.id.title_right);
            titleRight.setBackgroundColor(0);
            ViewGroup.LayoutParams layoutParams = titleRight.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
            titleRight.setLayoutParams(layoutParams);
            titleRight.setBackgroundResource(R.drawable.ic_share);
        }
    }

    public void setRightTextViewVisibility(int visibility) {
        findViewById(R.id.title_right).setVisibility(visibility);
    }

    public void adjustMiddleLayout() {
        // Places the title area between close_text and title_right, so both must exist in the
        // inflated layout.
        View titleMiddleLayout = findViewById(R.id.title_middle_layout);
        LayoutParams layoutParams = (LayoutParams) titleMiddleLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.close_text);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.title_right);
        titleMiddleLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                ((Activity) getContext()).finish();
                AnimationUtil.setActivityAnimation(getContext(), 1);
                break;
        }
    }
}
