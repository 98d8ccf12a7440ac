/*
 * Thumbnail tile on a consultation detail that stands for either a picture or a video. The
 * Activity constructor inflates the tile and wires a click: for a video it opens
 * LiveVideoPalyActivity with the play URL, and for a picture it opens PicPreviewActivity with the
 * image list and index. showThumb then loads the thumbnail when the item can play; otherwise it
 * shows a transcoding notice and disables clicks. setImageList and setVideoInfo supply what the
 * click reads, and they can be called at any point before the tap.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ConsultDetailVideoView extends LinearLayout {
    boolean isPic = false;

    boolean canPlay = false;

    private View rootView;

    private ImageView imageView;

    private ImageView playButton;

    private View transcodeText;

    private ArrayList<String> imageList;

    private int po;

    private String contentId;

    private String title;

    private String module;

    /**
     * isPic and canPlay are fixed for the view's lifetime; the click handler captures the activity
     * and isPic, while title, contentId, module, the image list and the index are read from fields
     * when the tap happens.
     */
    public ConsultDetailVideoView(Activity context, AttributeSet attrs, boolean isPic, int mwidth, int myheight, boolean canPlay, final String playUrl) {
        super(context, attrs);
        this.activity = context;
        this.isPic = isPic;
        this.canPlay = canPlay;
        final Activity myContext = context;
        final boolean isMypic = isPic;

        setOrientation(VERTICAL);

        // With a null root, inflate returns the layout's own root view, which is then added as
        // this view's only child.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_consult_video, null, true);

        imageView = (ImageView) rootView.findViewById(R.id.local_videoview);
        playButton = (ImageView) rootView.findViewById(R.id.local_videoview_btn);
        transcodeText = rootView.findViewById(R.id.videoview_text_transcode);

        if (isPic) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMypic) {
                    Intent intent = new Intent(myContext, LiveVideoPalyActivity.class);
                    intent.putExtra("url", playUrl);
                    intent.putExtra("title", "");
                    // This second put replaces the empty title above, so the player receives the
                    // field's value.
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("module", module);
                    myContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(myContext, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", getImageList());
                    // The preview starts at the index last stored by showThumb or setPo.
                    intent.putExtra("index", getPo());
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("appid", -4);

                    myContext.startActivity(intent);
                    AnimationUtil.setActivityAnimation(myContext, 0);
                }
            }
        });
        addView(rootView);
    }

    /**
     * Only calls super: no layout is inflated and no click is wired, so the tile's views come
     * solely from the Activity constructors.
     */
    public ConsultDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultDetailVideoView(Activity context, boolean isPic, int mwidth, int myheight, boolean canPlay, String playUrl) {
        this(context, null, isPic, mwidth, myheight, canPlay, playUrl);
    }

    /**
     * Stores po for the preview click. When canPlay is false, nothing is loaded and the tile
     * becomes unclickable with the transcoding text shown; otherwise the play button follows isPic
     * and Universal Image Loader fills the image.
     */
    public void showThumb(String imgUrl, int po) {
        this.po = po;
        if (canPlay) {
            transcodeText.setVisibility(View.GONE);
            playButton.setVisibility(isPic ? View.GONE : View.VISIBLE);
            rootView.setClickable(true);
            ImageLoader.getInstance().displayImage(imgUrl, imageView, ImageOptionsUtils.getListOptions(0), imageLoadingListener);
        } else {
            playButton.setVisibility(View.GONE);
            rootView.setClickable(false);
            transcodeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four callbacks are empty, so load results change nothing in the tile.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public int getPo() {
        return po;
    }

    public void setPo(int po) {
        this.po = po;
    }

    public Activity activity;

    /**
     * The click handler reads these at tap time, so this call can come after construction.
     */
    public void setVideoInfo(String contentId, String title, String module) {
        this.contentId = contentId;
        this.title = title;
        this.module = module;
    }


}
