/*
 * Button that reads an article aloud. The first tap pulls the article text out of the bound web
 * view through a JavaScript bridge, cleans it and hands it with the NewItem to VoiceReadService.
 * Later taps post a control event on EventBus instead. While the view is attached, state events
 * from the bus switch the button between an animated and a static image. bind must run before any
 * tap or syncPlayState, since both use the item and web view it stores.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.maoming.R;

import de.greenrobot.event.EventBus;

public class VoiceReadPlayView extends RelativeLayout implements View.OnClickListener {

    private AppCompatImageView playButton;

    /**
     * Becomes true once this view starts the service for its item or finds the service on it;
     * nothing here sets it back to false, so further taps only post the control event.
     */
    private boolean playing = false;

    private NewItem newItem;

    private CmsWebView webView;

    public VoiceReadPlayView(Context context) {
        super(context);
        initView();
    }

    public VoiceReadPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceReadPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes by method name, so renaming onVoiceReadStateChanged stops delivery;
        // unregistering on detach keeps events from reaching a removed view.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadEvent.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        inflate(getContext(), R.layout.voice_read_play_view, this);
        playButton = (AppCompatImageView) findViewById(R.id.voice_read_play_btn);
        playButton.setImageResource(R.drawable.voice_read_play_anim4);
        playButton.setOnClickListener(this);
        playing = false;
    }

    public void bind(NewItem newItem, CmsWebView webView) {
        this.newItem = newItem;
        this.webView = webView;
        // Exposes this view to page scripts as VoiceReadClient, the name requestContent's script
        // calls.
        this.webView.addJavascriptInterface(this, "VoiceReadClient");
    }

    public void syncPlayState() {
        // Matches the service's shared current item against this article and, if the service is
        // playing, replays a state-1 event so the animation starts without waiting for the bus.
        if (newItem.equals(VoiceReadService.currentItem)) {
            playing = true;
            if (VoiceReadService.playing) {
                onVoiceReadStateChanged(new VoiceReadEvent(1, 102));
            }
        }
    }

    private void requestContent() {
        if (webView != null) {
            // The page must contain an element with id content_size; its innerHTML comes back
            // asynchronously through getContent.
            webView.loadUrl("javascript:VoiceReadClient.getContent(document.getElementById(\"content_size\").innerHTML)");
        }
    }

    /**
     * Invoked from page script on the web view's bridge thread, not the UI thread. The text passes
     * through ActivityUtils.filterHtml with patterns for tags, for entities such as &nbsp; and for
     * whitespace, in that order, before the service starts.
     */
    @JavascriptInterface
    public void getContent(String content) {
        content = ActivityUtils.filterHtml(content, "<[^>]*>");
        content = ActivityUtils.filterHtml(content, "&[a-z]*;");
        content = ActivityUtils.filterHtml(content, "\\s");
        startVoiceService(content);
    }

    private void startVoiceService(String content) {
        Intent intent = new Intent(getContext(), VoiceReadService.class);
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        getContext().startService(intent);
        playing = true;
    }

    /**
     * State 1 swaps in the animation drawable and starts it; states 2 and 3 show the static frame,
     * and any other state leaves the image as it is.
     */
    public void onVoiceReadStateChanged(VoiceReadEvent entity) {
        switch (entity.state) {
            case 1:
                playButton.setImageResource(R.drawable.voice_read_play_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) playButton.getDrawable();
                animationDrawable.start();
                break;
            case 2:
            case 3:
                playButton.setImageResource(R.drawable.voice_read_play_anim4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_read_play_btn:
                if (playing) {
                    // Posts control action 2 with 102 for the service side to handle; this view
                    // keeps its image until a state event arrives.
                    EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
                } else {
                    requestContent();
                }
                break;
            default:
                break;
        }
    }
}
