/*
 * A title bar with a back icon on the left, an optional centred title and a right-hand text
 * action. Each time it is attached to a window, it sets the status bar to white in the mode
 * selected by the true flag. Tapping the back icon finishes the hosting Activity with exit
 * animation 1.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 标题
 */
public class OfficialAccountTitleView extends RelativeLayout implements View.OnClickListener  {

    protected Context context;
    private TextView leftView;
    private TextView centerView;
    private TextView rightView;

    public OfficialAccountTitleView(Context context) {
        this(context, null);
    }

    public OfficialAccountTitleView(Context mcontext, AttributeSet attrs) {
        this(mcontext, attrs, 0);
    }

    public OfficialAccountTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_title, this);
        leftView = (TextView) findViewById(R.id.tv_left);
        centerView = (TextView) findViewById(R.id.tv_center);
        rightView = (TextView) findViewById(R.id.tv_right);
        leftView.setOnClickListener(this);
        // Only the left view gets a listener here; the right view gets one through setRightText.
        BgTool.setTextColorAndIcon(context, leftView, R.string.text_icon_scroll_left, R.color.color_333333, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StatusBarUtils.setStatusBarColor(context, Color.WHITE, true);
    }

    public void setHeadTitle(String title) {
        // The centre view is made visible only when a title is set.
        centerView.setVisibility(VISIBLE);
        centerView.setText(title);
    }

    public void setRightText(String title, View.OnClickListener clickListener) {
        rightView.setOnClickListener(clickListener);
        rightView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // getContext() is cast to Activity, so the view must be inflated with an Activity context.
        if (v.getId() == R.id.tv_left) {
            ((Activity) getContext()).finish();
            AnimationUtil.setActivityAnimation(getContext(), 1);
        }
    }

}
