/*
 * Shows a full-screen guide overlay on top of an activity through that activity's WindowManager,
 * using one shared static instance. show inflates the layout and wires its views through
 * initViews, then adds the view once, guarded by isShowing. A tap on the root layout switches the
 * guide to its second state, and the experience button calls dismiss, which removes the view while
 * the activity is still running.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.maoming.R;

/**
 * 新手引导浮层
 */
public class NoviceBootOverlay implements View.OnClickListener {

    //单例模式创建WindowOverlay
    private static NoviceBootOverlay instance;
    private Activity activity;
    private View overlayView;//导航页视图
    /**
     * Set by show and cleared only by a successful removal in dismiss; it gates both adding and
     * removing the view.
     */
    private boolean isShowing = false;//是否显示
    private WindowManager windowManager;//窗体浮窗管理器

    public int displayMode;
    public int displayOrder;

    private LinearLayout pullDownLayout;//下拉动画布局
    private LinearLayout pullUpLayout;//上拉动画布局
    private LinearLayout centerHintLayout;//中间文字布局
    private TextView experienceButton;//体验按钮

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share its fields and showing state.
     */
    public static NoviceBootOverlay getInstance() {
        if (instance == null) {
            instance = new NoviceBootOverlay();
        }
        return instance;
    }

    public void show(Activity mActivity) {
        // While the overlay is showing, repeated calls do nothing, so the same view is never added
        // to the window twice.
        if (!isShowing) {
            activity = mActivity;
            isShowing = true;
            // overlayView must be assigned before initViews runs, because initViews reads
            // dimension resources through it.
            overlayView = LayoutInflater.from(mActivity).inflate(R.layout.view_novice_boot_layout, null);
            initViews(overlayView);
            windowManager = mActivity.getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // An application-level window sized MATCH_PARENT in both directions with a translucent
            // format spans the activity's window and lets the content underneath show through.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            windowManager.addView(overlayView, params);
        }
    }

    private void initViews(View view) {
        RelativeLayout novice_boot_re_layout = (RelativeLayout) view.findViewById(R.id.novice_boot_re_layout);
        pullDownLayout = (LinearLayout) view.findViewById(R.id.pull_down_layout);
        pullUpLayout = (LinearLayout) view.findViewById(R.id.pull_up_layout);
		centerHintLayout = (LinearLayout) view.findViewById(R.id.center_hint_layout);
        experienceButton = (TextView) view.findViewById(R.id.immediately_experience);
        // The root layout and the button both report to this object's onClick, which tells them
        // apart by view id.
        novice_boot_re_layout.setOnClickListener(this);
        experienceButton.setOnClickListener(this);
        // The button background is built from the 4dp radius, the white and transparent colours
        // and the 1dp width resolved here.
        int radius = overlayView.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int DIMEN_1 = overlayView.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        experienceButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, Color.WHITE,Color.TRANSPARENT,DIMEN_1));
    }

    public void dismiss() {
        // Removes the view only when it exists, the overlay is showing and its activity is not
        // finishing.
        if (overlayView != null && activity != null && !activity.isFinishing() && isShowing) {
            windowManager.removeViewImmediate(overlayView);//使用removeViewImmediate才能立即删除视图
            isShowing = false;
        }
        // A finishing activity closes the overlay's window itself; this shared instance lets go of it
        // and its views.
        if (activity != null && activity.isFinishing()) {
            activity = null;
            overlayView = null;
            windowManager = null;
            pullDownLayout = null;
            pullUpLayout = null;
            centerHintLayout = null;
            experienceButton = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
			// Tapping the background reveals the pull-down hint, the centre text and the button
			// and hides the pull-up hint; further taps set the same state again.
			case R.id.novice_boot_re_layout:
				pullDownLayout.setVisibility(View.VISIBLE);
				centerHintLayout.setVisibility(View.VISIBLE);
				experienceButton.setVisibility(View.VISIBLE);
				pullUpLayout.setVisibility(View.GONE);
				break;
			case R.id.immediately_experience:
				dismiss();
				break;
		}
    }
}
