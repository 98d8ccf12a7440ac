/*
 * Shows the image area of a news list item and the overlays drawn on it: a centre tag with an
 * icon, a video play time, and a live status with a start time. init reads a viewType attribute
 * that picks one of two layouts and limits which overlays bindNewsItem may show. Each bind first
 * hides all overlays. It then loads the thumbnail and picks what a click on the centre tag does
 * from the item's appid. Only for viewType 1 does it resize the view to 16:9 and add the appid 5
 * or appid 11 overlays. Depending on appid, a click plays a video inline in the given ListView,
 * calls the registered OnCenterClickListener, or forwards a list item click.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetro.maoming.R;
import com.zt.player.IjkVideoPlayerManager;

public class NewsItemCenterView extends RelativeLayout {

    private ImageView thumbView;
    private RelativeLayout centerTagLayout;
    private TextView centerPicView;
    private TextView playTimeView;
    private TextView liveStatusView;
    private LinearLayout liveStartTimeLayout;
    private TextView liveStartTimeIconView;
    private TextView liveStartTimeView;

    // 1: big picture, 2: no center tags, otherwise left picture
    private int viewType;

    // 点击标签
    private OnCenterClickListener centerClickListener;

    /**
     * Invoked only when the centre tag of an appid 5 item is clicked.
     */
    public interface OnCenterClickListener {
        void onNewsItemCenterViewCenterClickListener();
    }


    public NewsItemCenterView(Context context) {
        this(context, null);
    }

    public NewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NewsItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemCenterView);
        // Index 0 of the styleable, default 0; only 1 picks the big-picture layout, and every
        // other value, including 2, uses the left-picture layout.
        viewType = a.getInt(0, 0);
        if (viewType == 1) {
            inflate(getContext(), com.drabetro.maoming.R.layout.view_news_item_style_big_pic_center, this);
        } else {
            inflate(getContext(), com.drabetro.maoming.R.layout.view_news_item_style_left_pic_center, this);
        }
        a.recycle();

        thumbView = (ImageView) findViewById(com.drabetro.maoming.R.id.news_item_thumb);
        centerTagLayout = (RelativeLayout) findViewById(com.drabetro.maoming.R.id.news_item_center_tag);
        centerPicView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_center_pic);
        playTimeView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_video_play_time);
        liveStatusView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_live_status_tag);
        liveStartTimeLayout = (LinearLayout) findViewById(com.drabetro.maoming.R.id.news_item_ll_live_start_time);
        liveStartTimeIconView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_live_start_time_icon);
        liveStartTimeView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_live_start_time);
        // Overlays start hidden so nothing shows before the first bind.
        hideTags();

        // The clock icon does not depend on the item, so it is set once here rather than on each
        // bind.
        BgTool.setTextColorAndIcon(getContext(), liveStartTimeIconView, com.drabetro.maoming.R.string.text_icon_clock, com.drabetro.maoming.R.color.color_ffffff, true);
    }

    /**
     * Resets overlay visibility only; texts and click listeners from an earlier bind stay until a
     * later bind overwrites them.
     */
    private void hideTags() {
        centerTagLayout.setVisibility(GONE);
        playTimeView.setVisibility(GONE);
        liveStatusView.setVisibility(GONE);
        liveStartTimeLayout.setVisibility(GONE);
    }

    public void bindNewsItem(final NewItem newItem, final int position, final ListView listView) {
        hideTags();
        // The whole view is hidden when there is no thumbnail, except for appid 5 and 4, which
        // stay visible. For example, appid 1 with an empty thumb becomes GONE, while appid 4 with
        // an empty thumb is shown.
        if (StringUtils.isEmpty(newItem.getThumb()) && newItem.getAppid() != 5 && newItem.getAppid() != 4) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            ImageLoaderUtils.displayImage(getContext(), newItem.getThumb(), thumbView, com.drabetro.maoming.R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
            // viewType 2 skips every overlay and click handler, leaving only the thumbnail.
            if (viewType != 2) {
                switch (newItem.getAppid()) {
                    case 4:
                        centerTagLayout.setVisibility(VISIBLE);
                        playTimeView.setVisibility(VISIBLE);
                        BgTool.setTextColorAndIcon(getContext(), centerPicView, com.drabetro.maoming.R.string.text_icon_play, com.drabetro.maoming.R.color.color_ffffff, true);
                        // An empty play time is hidden entirely; the "--:--" text is set but not
                        // shown.
                        if (StringUtils.isEmpty(newItem.getPalytime())) {
                            playTimeView.setText("--:--");
                            playTimeView.setVisibility(GONE);
                        } else {
                            playTimeView.setText(newItem.getPalytime());
                        }
                        centerTagLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!StringUtils.isEmpty(newItem.getVideo())) {
                                    // The click acts only when a video URL exists: it sends
                                    // requestTj with AppConfig.TJs[3], then plays the video in
                                    // this row's video_container within the ListView.
                                    CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                                    IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, com.drabetro.maoming.R.id.video_container, position,
                                            newItem.getVideo(), "", newItem.getThumb(), ImageLoader.getInstance(), false);
                                }
                            }
                        });
                        thumbView.setVisibility(VISIBLE);
                        // Overrides the VISIBLE set above: the play tag ends up shown only in the
                        // big-picture layout and only when a video URL exists.
                        if (StringUtils.isEmpty(newItem.getVideo()) || viewType != 1) {
                            centerTagLayout.setVisibility(GONE);
                        } else {
                            centerTagLayout.setVisibility(VISIBLE);
                        }
                        break;
                    // Only the listener is set here; the tag's visibility and listen icon come
                    // from the viewType switch below.
                    case 5:
                        centerTagLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (centerClickListener != null) {
                                    centerClickListener.onNewsItemCenterViewCenterClickListener();
                                }
                            }
                        });
                        break;
                    case 11:
                        centerTagLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plays only when live_is_start is nonzero and a video URL exists;
                                // the last argument is true only when live_stat is 4.
                                if (newItem.getLive_is_start() != 0 && !StringUtils.isEmpty(newItem.getVideo())) {
                                    CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                                    IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, com.drabetro.maoming.R.id.video_container, position,
                                            newItem.getVideo(), "", newItem.getThumb(), ImageLoader.getInstance(), newItem.getLive_stat()==4);
                                }
                            }
                        });
                        thumbView.setVisibility(VISIBLE);
                        if (StringUtils.isEmpty(newItem.getVideo()) || viewType != 1) {
                            centerTagLayout.setVisibility(GONE);
                        } else {
                            centerTagLayout.setVisibility(VISIBLE);
                        }
                        break;
                    default:
                        // Forwards the click as a list item click. Adding the header count turns
                        // the adapter position into a ListView position, so position 2 with one
                        // header becomes 3. The thumbnail's parent is passed as the clicked view.
                        centerTagLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listView.performItemClick((View) thumbView.getParent(), position + listView.getHeaderViewsCount(), position + listView.getHeaderViewsCount());
                            }
                        });
                        break;
                }
                switch (viewType) {
                    case 1:
                        // Only the big-picture layout is resized, and only here are the appid 5
                        // and 11 overlays added.
                        adjustAspectRatio();

                        if (newItem.getAppid() == 5) {
                            centerTagLayout.setVisibility(VISIBLE);
                            BgTool.setTextColorAndIcon(getContext(), centerPicView, com.drabetro.maoming.R.string.text_icon_listen, com.drabetro.maoming.R.color.color_ffffff, true);
                        } else if (newItem.getAppid() == 11) {
                            liveStatusView.setVisibility(VISIBLE);
                            liveStartTimeLayout.setVisibility(VISIBLE);
                            BgTool.setTextColorAndIcon(getContext(), centerPicView, com.drabetro.maoming.R.string.text_icon_live, com.drabetro.maoming.R.color.color_ffffff, true);
                            updateLiveStatus(newItem.getLive_is_start(), newItem.getLive_starttime());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Width is the screen width minus two 10dp margins, and height is 9/16 of that width. For
     * example, a 1080px screen with a 30px DIMEN_10DP gives space 63.75, width 1020 and height
     * 573. The cast needs the current params to be RelativeLayout.LayoutParams, so the view's
     * parent must be a RelativeLayout.
     */
    private void adjustAspectRatio() {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        float space = (screenWidth - 2 * getContext().getResources().getDimension(com.drabetro.maoming.R.dimen.DIMEN_10DP)) / 16f;
        LayoutParams iv_thumbLayoutParams = (LayoutParams) getLayoutParams();
        iv_thumbLayoutParams.width = (int) (space * 16);
        iv_thumbLayoutParams.height = (int) (9 * space);
        setLayoutParams(iv_thumbLayoutParams);
    }

    //直播的几种状态
    private void updateLiveStatus(int isStart, String starttime) {
        // mutate() keeps the colour change on this view's drawable instead of every view sharing
        // the same background state; the cast needs the background to be a GradientDrawable.
        GradientDrawable bgDrawable = (GradientDrawable) liveStatusView.getBackground().mutate();
        switch (isStart) {
            case 1: //直播中
                liveStartTimeLayout.setVisibility(GONE);
                TagViewUtils.setFillColor(bgDrawable, getResources().getColor(com.drabetro.maoming.R.color.color_e84827));
                liveStatusView.setText(com.drabetro.maoming.R.string.live_status_starting);
                break;
            case 2://直播回顾
                liveStartTimeLayout.setVisibility(GONE);
                TagViewUtils.setFillColor(bgDrawable, getResources().getColor(com.drabetro.maoming.R.color.color_797979));
                liveStatusView.setText(com.drabetro.maoming.R.string.live_status_started);
                break;
            case 0://直播未开始
                TagViewUtils.setFillColor(bgDrawable, getResources().getColor(com.drabetro.maoming.R.color.color_e84827));
                // For a not-started live, the start-time row appears only when starttime is
                // non-empty, and the time is formatted into the live_status_start_time string.
                if (StringUtils.isEmpty(starttime)) {
                    liveStartTimeLayout.setVisibility(GONE);
                } else {
                    liveStartTimeLayout.setVisibility(VISIBLE);
                    liveStatusView.setText(com.drabetro.maoming.R.string.live_status_not_start);
                    liveStartTimeView.setText(String.format(getResources().getString(com.drabetro.maoming.R.string.live_status_start_time), starttime));
                }
                break;
            default:
                // Any isStart value other than 0, 1 or 2 hides both the status tag and the start
                // time.
                liveStartTimeLayout.setVisibility(GONE);
                liveStatusView.setVisibility(GONE);
                break;
        }
    }

    /**
     * A null listener is allowed, since the click handler checks for it before calling.
     */
    public void setOnNewsItemCenterViewCenterClickListener(OnCenterClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
    }
}
