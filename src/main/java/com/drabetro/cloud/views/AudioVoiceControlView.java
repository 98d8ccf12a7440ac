/*
 * Renders a floating playback bar for the audio player and the voice reader, made of a title, play
 * and clear buttons, and a round animated icon. Its play state follows the VoiceReadEvent posts it
 * receives on the default EventBus while it is attached. Play and clear post
 * EBAudioVoiceActionEntity events tagged with the current type, and tapping the bar body opens the
 * current item of the service that type selects. Collapsing moves the root's left margin until
 * only the circle shows; the collapsed flag and type are shared by both toggles and the margin
 * setter. The clear path runs collapse, then a shrink of the circle, then posts action 4 and
 * restores the expanded layout.
 */
package com.drabetro.cloud.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.utils.ColorUtils;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioVoiceControlView extends RelativeLayout implements View.OnClickListener {

    private int themeColor;
    private AppCompatTextView titleView;
    private AppCompatTextView playButton;
    private AppCompatTextView clearButton;
    private AppCompatImageView animImage;
    /**
     * True while the bar is reduced to the circle; flipped at the start of each toggle, read on
     * every animation frame, and forced back to false by resetLayout.
     */
    private boolean collapsed = false;
    /**
     * Source tag copied into posted actions: 101 is checked against FiveAudioPlayService and 102
     * against VoiceReadService; every received VoiceReadEvent overwrites it.
     */
    private int type;
    /**
     * Gates only the bar-body click that opens the detail screen; play, clear and circle taps
     * ignore it.
     */
    private boolean enableClick = true;
    /**
     * Left margin that leaves only the circle and a 4dp gap visible; it keeps the measured sizes
     * from the last updateWithEntity call, which are zero before the first measure pass.
     */
    int baseMarginLeft;
    private View rootLayout;


    public AudioVoiceControlView(Context context) {
        super(context);
        initView(context);
    }

    public AudioVoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioVoiceControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes onUpdateUI by name for VoiceReadEvent; the matching unregister on detach
        // stops events reaching a detached view.
        EventBus.getDefault().register(this, "onUpdateUI", VoiceReadEvent.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * State 1 swaps in the animated drawable and starts it, states 2 and 3 show the other icon
     * with a still drawable, and any other state only updates the stored type.
     */
    public void onUpdateUI(VoiceReadEvent entity) {
        type = entity.type;
        switch (entity.state) {
            case 1:
                BgTool.setTextColorAndIcon(getContext(), playButton, R.string.text_icon_play2);
                animImage.setImageResource(R.drawable.voice_read_play_anim);
                // The cast relies on voice_read_play_anim being an animation list, and start is
                // needed because a newly set AnimationDrawable does not run by itself.
                AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();
                animationDrawable.start();
                break;
            case 2:
            case 3:
                BgTool.setTextColorAndIcon(getContext(), playButton, R.string.text_icon_pause2);
                animImage.setImageResource(R.drawable.voice_read_play_anim4);

                break;
        }
    }

    private void initView(Context context) {
        themeColor = ActivityUtils.getThemeColor(context);
        inflate(context, R.layout.audio_voice_control_view, this);
        rootLayout = findViewById(R.id.voice_root_layout);
        playButton = (AppCompatTextView) findViewById(R.id.audio_voice_play);
        playButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), playButton, R.string.text_icon_play2);
        playButton.setTextColor(themeColor);

        clearButton = (AppCompatTextView) findViewById(R.id.audio_voice_clear);
        clearButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), clearButton, R.string.text_icon_close);
        animImage = (AppCompatImageView) findViewById(R.id.audio_voice_anim);
        // The circle behind the icon is a 38dp left-to-right gradient in the template's theme
        // colors; setAudioPlayTextColor can later replace it.
        animImage.setBackground(ShapeUtils.createCircleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP), getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP), TemplateManager.getGradientThemeColor(context), GradientDrawable.Orientation.LEFT_RIGHT));
        animImage.setImageResource(R.drawable.voice_read_play_anim4);
        animImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the circle only toggles collapse, with no close step afterwards.
                toggleWithAnimation(false);
            }
        });
        titleView = (AppCompatTextView) findViewById(R.id.audio_voice_title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps whatever item the selected service currently holds as a one-element list
                // at position 0 under the key entity; while collapsed the view is non-clickable,
                // so this runs only when expanded.
                if (enableClick) {
                    NewItem item;
                    // 102: voice reading, otherwise audio playback
                    if (type == 102) {
                        item = VoiceReadService.currentItem;
                    } else {
                        item = FiveAudioPlayService.currentItem;

                    }
                    NewsItemEntity entity = new NewsItemEntity();
                    List<NewItem> datas = new ArrayList<NewItem>();
                    datas.add(item);
                    entity.setLists(datas);
                    entity.setPosition(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    ActivityUtils.startNewsDetailActivity(context, new Intent(), bundle, item, true);
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Shows the title as marquee text, then pushes the current service state through onUpdateUI so
     * the icon is right without waiting for an event.
     */
    public void updateWithEntity(EBAudioVoiceVisiEntity entity) {
        titleView.setText(entity.newItem.getTitle());
        ViewUtil.setMarqueeText(titleView);
        // Only 101 and 102 can read as playing; for example, type 101 with
        // FiveAudioPlayService.playing true gives action 1 (animated), while any other type gives
        // action 2.
        boolean isPlaying = type == 101 && FiveAudioPlayService.playing ||
                type == 102 && VoiceReadService.playing;
        int action = isPlaying ? 1 : 2;
        onUpdateUI(new VoiceReadEvent(action, type));
        // Example: width 600px, circle 100px and 4dp = 10px give 490, the same collapsed offset
        // the toggles compute.
        baseMarginLeft = getMeasuredWidth() - animImage.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_voice_clear:
                toggleWithAnimation(true);
                break;
            case R.id.audio_voice_play:
                // Play does not change the icon itself; the icon changes only when a
                // VoiceReadEvent comes back.
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, type));
                break;
        }
    }

    /**
     * Puts the root at the stored offset plus a shift, e.g. 490 + 20 gives a left margin of 510;
     * the collapsed flag is not touched.
     */
    public void setVoiceReadRootMarginLeft(int addMarginLeft) {
        int startValue = baseMarginLeft + addMarginLeft;
        LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(startValue, 0, 0, 0);
        requestLayout();
    }

    /**
     * Instant counterpart of toggleWithAnimation: it jumps straight to margin 0 or the collapsed
     * offset and switches controls and background in the same step.
     */
    public void toggleCollapse() {
        int margin = 0;
        int DIMEN_4DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);

        collapsed = !collapsed;
        if (collapsed) {
            margin = getMeasuredWidth() - animImage.getMeasuredWidth() - DIMEN_4DP;
        }

        playButton.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        clearButton.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        titleView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        if (collapsed) {
            rootLayout.setBackgroundColor(0);
        } else {
            rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        }
        LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(margin, 0, 0, 0);
        requestLayout();
    }

    /**
     * Animates the root's left margin over 500ms between 0 and the collapsed offset, in the
     * direction of the already flipped flag; the widths are captured once at the start.
     */
    public void toggleWithAnimation(final boolean isPlayCloseAnima) {
        final int widthFrom = getMeasuredWidth();
        final int widthTo = animImage.getMeasuredWidth();
        final int DIMEN_4DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        collapsed = !collapsed;
        ValueAnimator animator;
        if (collapsed) {
            animator = ValueAnimator.ofInt(0, widthFrom - widthTo - DIMEN_4DP);
        } else {
            animator = ValueAnimator.ofInt(widthFrom - widthTo - DIMEN_4DP, 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                if (collapsed) {
                    // Controls switch only in the last 4dp of travel: with offset 490 and 4dp = 10
                    // they hide once the margin passes 480, and when expanding they reappear as
                    // soon as it drops below 480.
                    if (margin > widthFrom - widthTo - DIMEN_4DP * 2) {
                        playButton.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                        rootLayout.setBackgroundColor(0);
                        // Turning clickability off while collapsed blocks the detail-screen click
                        // until the bar expands.
                        setClickable(false);
                    }
                } else {
                    if (margin < widthFrom - widthTo - DIMEN_4DP * 2) {
                        playButton.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
                        setClickable(true);
                    }
                }
                LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                layoutParams.setMargins(margin, 0, 0, 0);
                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Called after every toggle, but it acts only when the toggle came from the clear
                // button.
                playCloseAnimation(isPlayCloseAnima);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Shrinks the circle from 38dp to nothing over 500ms, then posts action 4 with the current
     * type and restores the expanded layout.
     */
    private void playCloseAnimation(boolean isPlayCloseAnima) {
        if (isPlayCloseAnima) {
            final int DIMEN_38DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DIMEN_38DP);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (Integer) animation.getAnimatedValue();
                    LayoutParams layoutParams = (LayoutParams) animImage.getLayoutParams();
                    // The left margin grows by half of the size lost, so the circle shrinks toward
                    // its horizontal center; for example, value 20 gives margin 10 and size 38dp
                    // minus 20.
                    layoutParams.setMargins(margin / 2, 0, 0, 0);
                    layoutParams.height = DIMEN_38DP - margin;
                    layoutParams.width = DIMEN_38DP - margin;
                    animImage.setLayoutParams(layoutParams);
                    animImage.requestLayout();
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, type));
                    resetLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
    }

    /**
     * Undoes both animations so the next time the bar is shown it starts expanded with a full-size
     * circle at margin 0.
     */
    private void resetLayout() {
        collapsed = false;
        LayoutParams layoutParams = (LayoutParams) animImage.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        layoutParams.height = layoutParams.width;
        animImage.setLayoutParams(layoutParams);

        playButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        setClickable(true);
        LayoutParams layoutParams1 = (LayoutParams) rootLayout.getLayoutParams();
        layoutParams1.setMargins(0, 0, 0, 0);
        rootLayout.setLayoutParams(layoutParams1);
        requestLayout();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setAudioPlayTextColor(boolean isHide) {
        int DIMEN_38DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        // When isHide is true, both gradient stops are the theme color passed through
        // ColorUtils.withAlpha with 127, giving a flat circle; otherwise the template gradient
        // returns.
        int colorBg = ColorUtils.withAlpha(127, themeColor);
        animImage.setBackground(ShapeUtils.createCircleGradientDrawable(DIMEN_38DP, DIMEN_38DP,
                isHide ? new int[]{colorBg, colorBg} : TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }
}
