/*
 * Voice-input panel for comments: a round themed background sits behind an animated microphone
 * button, and each tap toggles it between recording and idle. onClick flips the recording flag,
 * starts or stops the frame animation and the status texts, and reports the change through
 * VoiceCallback. stopVoiceAnimation is public, so outside code can end recording and keep the flag
 * in step.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.maoming.R;

public class CommentVoiceView extends RelativeLayout implements View.OnClickListener {
    private ImageView voiceButton;
    private TextView inputStatusText;
    private TextView actionStatusText;
    private boolean recording = false; // 语音是否正在录制
    private AnimationDrawable animation;
    private CommentVoiceView.VoiceCallback callback;

    public CommentVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The one- and two-argument constructors chain into the three-argument one, so init runs
     * exactly once per instance.
     */
    public CommentVoiceView(Context context) {
        this(context, null);
    }

    public CommentVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context) {
        inflate(context, R.layout.comment_voice_layout, this);

        //背景颜色需要动态设置
        View backgroundLayout = findViewById(R.id.comment_voice_layout);
        backgroundLayout.setBackground(createBackground(context));

        voiceButton = (ImageView) findViewById(R.id.comment_voice);
        voiceButton.setOnClickListener(this);
        voiceButton.setBackgroundResource(R.drawable.comment_voice_anim);
        // Read here so that stopVoiceAnimation has an animation to stop even if recording never
        // started.
        animation = (AnimationDrawable) voiceButton.getBackground();

        inputStatusText = (TextView) findViewById(R.id.comment_voice_input_status);
        actionStatusText = (TextView) findViewById(R.id.comment_voice_action_status);
    }

    /**
     * 创建背景，背景需要动态设置
     * @param context
     */
    private Drawable createBackground(Context context) {
        // The outer circle is 110dp and the inner 100dp with a 5dp inset on each side, so the
        // inner circle sits centred: 110 - 2 × 5 = 100.
        int extraSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
        int size = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        int inset = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);

        int[] colors = TemplateManager.getGradientThemeColor(context);

        GradientDrawable extraDrawable = ShapeUtils.createCircleGradientDrawable(extraSize, extraSize, colors, GradientDrawable.Orientation.LEFT_RIGHT);
        // An alpha of 51 out of 255 makes the outer circle a 20% translucent halo around the
        // opaque inner one.
        extraDrawable.setAlpha(51);
        GradientDrawable drawable = ShapeUtils.createCircleGradientDrawable(size, size, colors, GradientDrawable.Orientation.LEFT_RIGHT);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{extraDrawable, drawable});
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        return layerDrawable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comment_voice:
                // Each tap flips the state, so the callback gets alternating start and stop calls;
                // with no callback set, the notification is simply skipped.
                recording = !recording;
                if (recording){
                    startVoiceAnimation();
                    if (callback != null){
                        callback.onVoiceStart();
                    }
                }else {
                    stopVoiceAnimation();
                    if (callback != null){
                        callback.onVoiceStop();
                    }
                }
            break;
        }
    }

    private void startVoiceAnimation() {
        // The resource is set again because stopVoiceAnimation swaps in a static drawable, so the
        // AnimationDrawable must be re-read before it can start.
        voiceButton.setBackgroundResource(R.drawable.comment_voice_anim);
        animation = (AnimationDrawable) voiceButton.getBackground();
        animation.start();

        inputStatusText.setVisibility(VISIBLE);
        actionStatusText.setText(R.string.click_to_pause_voice_input);
    }

    public void stopVoiceAnimation() {
        // Resets the flag so the next tap starts recording again even when this is called from
        // outside onClick; the animation stops before the background is swapped for the static
        // image.
        recording = false;
        inputStatusText.setVisibility(GONE);
        actionStatusText.setText(R.string.click_to_start_voice_input);
        animation.stop();
        voiceButton.setBackgroundResource(R.drawable.comment_voice);
    }

    public void setCommentViewCallback(VoiceCallback commentViewCallback){
        this.callback = commentViewCallback;
    }

    public interface VoiceCallback{
        public void onVoiceStart();
        public void onVoiceStop();
    }
}
