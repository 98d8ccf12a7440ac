/*
 * Shows a one-line banner at the top of a list, either a formatted count message or free text, and
 * hides it after a delay. Each message makes the banner visible with a scale animation and
 * schedules its own hide on the handler; hide() cancels every pending hide and removes the banner
 * at once. The context must be an Activity, because init reads the screen width from its window
 * manager.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.maoming.R;

public class ListTopRecommendView extends LinearLayout {

    /**
     * Delay in milliseconds before a shown message is hidden; only the (Context, long) constructor
     * sets it, so with the XML constructors it stays 0 and the hide runs on the next handler pass.
     */
    private long hideDelay;
    private Handler handler;
    private Context context;

    public ListTopRecommendView(Context context, long hideDelay) {
        super(context);
        this.init(context);
        this.hideDelay = hideDelay;
    }

    public ListTopRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ListTopRecommendView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private TextView textView;

    /**
     * Builds a single full-screen-width TextView, 30dp high, starting GONE; the cast to Activity
     * throws ClassCastException for any other Context.
     */
    private void init(Context context) {
        handler = new Handler();
        this.context = context;
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        textView = new TextView(context);
        textView.setBackgroundResource(R.color.color_cce9ff);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context,R.color.color_4a90e2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP));
        textView.setLayoutParams(params);
        textView.setVisibility(GONE);
        addView(textView);
    }

    /**
     * Formats count as a string into the news_recommend resource placeholder, and restores the
     * light-blue background and blue text that setRefreshText(String) replaces with grey and
     * white.
     */
    public void setRefreshText(int count) {


        String newsRecommend = context.getString(R.string.news_recommend);
        String data = String.format(newsRecommend, count + "");
        textView.setBackgroundResource(R.color.color_cce9ff);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2));
        setText(data);
    }

    public void setRefreshText(String str) {
        textView.setBackgroundResource(R.color.color_aaaaaa);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        setText(str);
    }


    /**
     * Each call posts a new hide runnable without removing earlier ones, so every message is
     * hidden hideDelay ms after its own call.
     */
    private void setText(final String str) {
        textView.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_scale_anim);
        textView.startAnimation(animation);
        textView.setText(str);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(GONE);
            }
        }, hideDelay);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending hide posted by setText before the
     * banner is hidden.
     */
    public void hide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (textView != null) {
            textView.setVisibility(GONE);
        }

    }

}
