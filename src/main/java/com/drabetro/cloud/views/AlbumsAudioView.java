package com.drabetro.cloud.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

/**
 * Player page of an audio article (appid 5) on the classic templates. It builds, in code, a cover
 * area (the album picture behind a round disc that turns while the audio plays, and the title),
 * a control row (play / pause, and previous / next track of the album when the article has
 * neighbours) and the description in an ArticleWebView. getParentView is the root to add to the
 * screen.
 *
 * Playback runs in the audio service and is driven over EventBus: a first tap on play sends
 * SERVICE_PLAY_ENTRY with this article and its list (and keeps the article as the last played one,
 * under AppConfig.Audio_Data), later taps pause or resume. The service's state events come back
 * through updateUI.
 */
public class AlbumsAudioView implements View.OnClickListener {

    private final Context context;
    private final boolean hasNeighbors;

    private LinearLayout parentView;
    private FrameLayout coverLayout;
    private ImageView albumView;
    private RoundImageView discView;
    private TextView titleView;
    private TextView previousButton;
    private TextView playButton;
    private TextView nextButton;
    private ArticleWebView describeWebView;
    private ObjectAnimator discAnimator;

    private NewsDetailEntity detailEntity;
    private NewsItemEntity newsItemEntity;
    private DetailNewsAudioActivity.AudioChangeListener audioChangeListener;
    /** True once SERVICE_PLAY_ENTRY went out for this article and the item has not ended. */
    private boolean started;
    private boolean playing;

    /**
     * hasNeighbors shows the previous / next track buttons of the album.
     */
    public AlbumsAudioView(Context context, boolean hasNeighbors) {
        this.context = context;
        this.hasNeighbors = hasNeighbors;
        initView();
    }

    private void initView() {
        parentView = new LinearLayout(context);
        parentView.setOrientation(LinearLayout.VERTICAL);
        parentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        parentView.setBackgroundColor(Color.WHITE);

        // Cover: 16:9 of the screen width, the album picture filling it.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        coverLayout = new FrameLayout(context);
        albumView = new ImageView(context);
        albumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverLayout.addView(albumView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout coverContent = new LinearLayout(context);
        coverContent.setOrientation(LinearLayout.VERTICAL);
        coverContent.setGravity(Gravity.CENTER);
        int discSize = dimen(R.dimen.DIMEN_128DP);
        discView = new RoundImageView(context);
        discView.setRadius(discSize / 2);
        discView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverContent.addView(discView, new LinearLayout.LayoutParams(discSize, discSize));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dimen(R.dimen.DIMEN_10DP);
        titleParams.leftMargin = dimen(R.dimen.DIMEN_20DP);
        titleParams.rightMargin = dimen(R.dimen.DIMEN_20DP);
        coverContent.addView(titleView, titleParams);
        coverLayout.addView(coverContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        parentView.addView(coverLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 9 / 16));

        // Controls: previous, play / pause, next.
        LinearLayout controlLayout = new LinearLayout(context);
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlLayout.setGravity(Gravity.CENTER);
        int padding = dimen(R.dimen.DIMEN_10DP);
        controlLayout.setPadding(0, padding, 0, padding);
        previousButton = createControlButton(R.string.txicon_last_item, 28);
        playButton = createControlButton(R.string.text_icon_play, 40);
        nextButton = createControlButton(R.string.txicon_next_item, 28);
        int buttonSize = dimen(R.dimen.DIMEN_60DP);
        controlLayout.addView(previousButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        controlLayout.addView(playButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        controlLayout.addView(nextButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        previousButton.setVisibility(hasNeighbors ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(hasNeighbors ? View.VISIBLE : View.GONE);
        parentView.addView(controlLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        describeWebView = new ArticleWebView(context);
        parentView.addView(describeWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1f));

        discAnimator = ObjectAnimator.ofFloat(discView, "rotation", 0f, 360f);
        discAnimator.setDuration(10000);
        discAnimator.setRepeatCount(ValueAnimator.INFINITE);
        discAnimator.setInterpolator(new LinearInterpolator());
    }

    private TextView createControlButton(int iconRes, int textSizeDp) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        BgTool.setTextColorAndIcon(context, button, iconRes, R.color.color_333333, true);
        button.setOnClickListener(this);
        return button;
    }

    private int dimen(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public View getParentView() {
        return parentView;
    }

    /**
     * The web view that shows the article's description.
     */
    public ArticleWebView getAudioDesWeb() {
        return describeWebView;
    }

    public void setNewsWebViewClient(CmsWebViewClient webViewClient) {
        describeWebView.setWebViewClient(webViewClient);
    }

    /**
     * In navType 3 the screen's top bar lies over the content, so the cover's disc and title move
     * down by the bar's height.
     */
    public void setnavType(int navType) {
        coverLayout.setPadding(0, navType == 3 ? dimen(R.dimen.DIMEN_48DP) : 0, 0, 0);
    }

    public void setIChangAudioListener(DetailNewsAudioActivity.AudioChangeListener listener) {
        this.audioChangeListener = listener;
    }

    /**
     * Shows the article. When it is the article the service already holds (the last played one),
     * the controls take the service's state; otherwise autoPlay starts it at once.
     */
    public void bindData(NewsDetailEntity detail, NewsItemEntity newsItemEntity, boolean autoPlay) {
        this.detailEntity = detail;
        this.newsItemEntity = newsItemEntity;
        titleView.setText(detail.getTitle());
        String albumImage = TextUtils.isEmpty(detail.getAlbum_thumb()) ? detail.getThumb() : detail.getAlbum_thumb();
        ImageLoaderUtils.displayImage(albumImage, albumView, ImageOptionsUtils.getListOptions(5));
        ImageLoaderUtils.displayImage(detail.getThumb(), discView, ImageOptionsUtils.getListOptions(6));
        previousButton.setEnabled(!TextUtils.isEmpty(detail.getPrev()));
        nextButton.setEnabled(!TextUtils.isEmpty(detail.getNext()));
        previousButton.setAlpha(previousButton.isEnabled() ? 1f : 0.3f);
        nextButton.setAlpha(nextButton.isEnabled() ? 1f : 0.3f);

        if (!TextUtils.isEmpty(detail.getContent_url())) {
            describeWebView.loadUrl(detail.getContent_url());
        } else {
            describeWebView.loadContent(detail.getResource_url(), detail.getContent());
        }

        Object saved = AppUtil.loadDataFromLocate(context.getApplicationContext(), AppConfig.Audio_Data);
        if (saved instanceof NewsDetailEntity && detail.getContentid() != null
                && detail.getContentid().equals(((NewsDetailEntity) saved).getContentid())) {
            started = true;
            playing = AudioHelper.getInstance().isPlayStatus();
        }
        updatePlayState();
        if (autoPlay && !started) {
            startPlay();
        }
    }

    /**
     * Makes sure the service holds this article, so that a seek sent next applies to it.
     */
    public void preparePlay() {
        if (!started) {
            startPlay();
        }
    }

    private void startPlay() {
        if (detailEntity == null) {
            return;
        }
        AudioHelper.getInstance().setNewItemEntity(newsItemEntity);
        AppUtil.saveDataToLocate(context.getApplicationContext(), AppConfig.Audio_Data, detailEntity);
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY,
                new EBAudioItemEntity(detailEntity, newsItemEntity)));
        started = true;
        playing = true;
        updatePlayState();
    }

    /**
     * Stops the audio and releases the service's player.
     */
    public void stop() {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        started = false;
        playing = false;
        updatePlayState();
    }

    /**
     * Frees the view's own resources. The audio itself is left to the service.
     */
    public void release() {
        discAnimator.cancel();
        audioChangeListener = null;
        describeWebView.destroyDelegate();
    }

    /**
     * True when nothing is playing, so leaving the screen may clear the player; a playing article
     * goes on in the background.
     */
    public boolean shouldRelease() {
        return !playing;
    }

    /**
     * State events of the audio service.
     */
    public void updateUI(EBAudioUIEntity entity) {
        if (entity == null) {
            return;
        }
        switch (entity.cmdType) {
            case AudioPlayerType.SERVICE_PLAY_ENTRY:
            case AudioPlayerType.SERVICE_PREPARING:
            case AudioPlayerType.SERVICE_PREPARED:
            case AudioPlayerType.SERVICE_RESUME_PLAYING:
                started = true;
                playing = true;
                break;
            case AudioPlayerType.SERVICE_PAUSE:
                playing = false;
                break;
            case AudioPlayerType.SERVICE_AUDIO_OVER:
            case AudioPlayerType.SERVICE_RELEASE:
            case AudioPlayerType.SERVICE_CLEAR_PLAYER:
                started = false;
                playing = false;
                break;
            default:
                return;
        }
        updatePlayState();
    }

    private void updatePlayState() {
        BgTool.setTextColorAndIcon(context, playButton, playing ? R.string.text_icon_pause2 : R.string.text_icon_play,
                R.color.color_333333, true);
        if (playing) {
            if (!discAnimator.isStarted()) {
                discAnimator.start();
            } else if (discAnimator.isPaused()) {
                discAnimator.resume();
            }
        } else if (discAnimator.isRunning()) {
            discAnimator.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (!started) {
                startPlay();
            } else if (playing) {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                playing = false;
                updatePlayState();
            } else {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
                playing = true;
                updatePlayState();
            }
        } else if (v == previousButton) {
            changeAudio(detailEntity == null ? null : detailEntity.getPrev());
        } else if (v == nextButton) {
            changeAudio(detailEntity == null ? null : detailEntity.getNext());
        }
    }

    private void changeAudio(String contentId) {
        if (audioChangeListener != null && !TextUtils.isEmpty(contentId)) {
            audioChangeListener.onAudioChanged(contentId);
        }
    }
}
