/*
 * Vertical title container that picks a title colour and paints the status bar with it. The colour
 * is white for template 5 and above and the theme colour otherwise, unless the view's styled
 * attribute gives one. When attached, templates 2 and 4 inside the home activity show and fill an
 * in-layout status bar view, and templates of 5 and above colour the system status bar.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.maoming.R;

public class FillingTitleView extends LinearLayout {
    private int titleColor;

    public FillingTitleView(Context context) {
        this(context, null);
    }

    public FillingTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillingTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        titleColor = TemplateManager.getTemplates(context) >= 5 ? Color.WHITE : ActivityUtils.getThemeColor(getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FillingTitleView);
        // Index 0 is the first attribute of the FillingTitleView styleable, and the template-based
        // colour is the fallback.
        titleColor = typedArray.getColor(0, titleColor);
        // The TypedArray has to be recycled once its values are read.
        typedArray.recycle();
        inflate(context, com.drabetro.maoming.R.layout.tab_title_view, this);
        setOrientation(VERTICAL);
    }

    protected void applyStatusBarStyle() {
        int template = TemplateManager.getTemplates(getContext());
        // Any other case, such as templates 2 or 4 outside the home activity or templates below 5,
        // leaves the status bar untouched.
        if ((template == 4 || template == 2) && ActivityUtils.isHomeActivity(getContext())) {
            View statusBarView = findViewById(com.drabetro.maoming.R.id.status_bar_view);
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.setBackgroundColor(titleColor);
            return;
        } else if (template >= 5) {
            StatusBarUtils.setStatusBarColor(getContext(), titleColor, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, so the status bar is restyled whenever the view returns to a
        // window.
        applyStatusBarStyle();
    }
}
