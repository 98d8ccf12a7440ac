/*
 * Turns a list of live-stream posts into timeline rows. Each row is a LiveItemView that shows the
 * author, publish time, text, an image grid, a video thumbnail, an audio clip and a nested
 * replied-to post. The host screen supplies like state and played-audio URLs through setters.
 * Audio-finished and counter events arrive through EventBus handlers registered in the
 * constructor, so unregisterEventBus must run when the host is done. Clicks post EventBus messages
 * to the audio service or share handler, send a like request, or open the preview, video and reply
 * activities, and many state changes end in notifyDataSetChanged so visible rows rebind.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.common.utils.StringUtils;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.statusbar.LiveApi;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Extends BaseListAdapter and overrides its createItemView hook; the items, context and
 * imageLoader fields used below are inherited from that base class rather than declared here.
 */
public class LiveListAdapter extends BaseListAdapter<LiveMetaDataEntity>
{

    /**
     * Host screen used to start activities, show toasts and dialogs; openReplyComment casts it to
     * DetailLiveActivity, so reply clicks need that activity as the host.
     */
    private Activity hostActivity;
    /**
     * Screen width minus the DIMEN_40DP resource, in pixels; the widest an image is drawn, and the
     * base for the single-image height cap.
     */
    private int contentWidth;
    /**
     * Gap in pixels between grid cells and between grid rows, also used as the right padding of
     * the content area in normal rows.
     */
    private int spacing;
    /**
     * Side of a square cell in a three-column grid: two gaps are removed and the rest is split in
     * three. Example: contentWidth 1000 and spacing 30 give (1000 - 60) / 3 = 313 with integer
     * division.
     */
    private int gridImageWidth;
    /**
     * Side of a square cell in a two-column grid: one gap is removed and the rest is halved.
     * Example: contentWidth 1000 and spacing 30 give (1000 - 30) / 2 = 485.
     */
    private int halfImageWidth;
    private String liveTitle;
    /**
     * Live-wide counters written by updateLiveCount; they are the same for every row, not per
     * post.
     */
    private int shareCount;
    private int likeCount;
    private int commentCount;
    /**
     * Identifiers sent with like requests and used as keys when likes and played audio are saved
     * through LiveApi.
     */
    private String shareSiteId;
    private String contentId;
    private int liveId;
    /**
     * Liked posts keyed by getId(true); a missing key counts as not liked. It stays null until
     * setLikesMap or the first markLiked.
     */
    private HashMap<Integer, Boolean> likesMap;
    /**
     * URL of the clip this adapter last started; bindAudio compares each row's clip against it to
     * decide which row shows the playing state. It is reset to null when the audio service reports
     * the end.
     */
    private String playingUrl = null;
    /**
     * Duration of the clip in playingUrl, shown on its row in place of that row's own duration.
     */
    private int playingDuration;
    /**
     * Play or pause flag for playingUrl. The audio click handler flips it locally and
     * updateAudioState clears it; it does not come back from the audio service.
     */
    private boolean audioPlaying = false;
    /**
     * Pinned posts keyed by getId(true); list rows whose id is a key are collapsed to zero height
     * in bindItemDetailed.
     */
    private ArrayMap<Integer, LiveMetaDataEntity> topDataIndexes;
    /**
     * Kept only so getTopDataList can return it; no rows are built from it here.
     */
    private List<LiveMetaDataEntity> topDataList = new ArrayList<>();
    /**
     * Avatar display options built in the constructor.
     */
    private DisplayImageOptions options;
    /**
     * URLs of clips already played; rows whose clip is listed hide the unplayed indicator.
     * recordPlayedAudio appends without a contains check, so a clip replayed after it ended is
     * stored again.
     */
    private ArrayList<String> playedAudioUrls;

    /**
     * initDimensions reads hostActivity, so hostActivity must be assigned before it runs. Event
     * registration comes last, after the fields the handlers touch are set.
     */
    public LiveListAdapter(Activity activity, int liveId, String liveTitle,
            String contentId, String shareSiteId)
    {
        // Uses the same drawable while loading, for an empty URI and on failure. Images are cached
        // in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_comment)
                .showImageForEmptyUri(R.drawable.icon_comment).showImageOnFail(R.drawable.icon_comment).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
        hostActivity = activity;
        setItems(activity, null);
        this.liveId = liveId;
        this.liveTitle = liveTitle;
        this.contentId = contentId;
        this.shareSiteId = shareSiteId;
        initDimensions();
        // From here on EventBus holds this adapter until unregisterEventBus is called.
        registerEventBus();
    }

    /**
     * Keeps the caller's map by reference, so later markLiked calls write into that same map; the
     * refresh redraws like icons from it.
     */
    public void setLikesMap(HashMap<Integer, Boolean> likesMap)
    {
        this.likesMap = likesMap;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference; recordPlayedAudio appends to it and saves it.
     */
    public void setPlayedAudioUrls(ArrayList<String> playedAudioUrls)
    {
        this.playedAudioUrls = playedAudioUrls;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, appends the URL, then saves the whole list through LiveApi
     * under the site and content ids, so the played marks can be restored later through
     * setPlayedAudioUrls.
     */
    private void recordPlayedAudio(String url)
    {
        if (playedAudioUrls == null)
        {
            playedAudioUrls = new ArrayList<>();
        }
        playedAudioUrls.add(url);
        LiveApi.saveAudioPlayed(context, shareSiteId, contentId, playedAudioUrls);
    }

    /**
     * Uses the EventBus overload that takes a handler method name and an event class, so these
     * strings must match updateAudioState and updateLiveCount exactly.
     */
    private void registerEventBus()
    {
        EventBus.getDefault().register(this, "updateAudioState", EBAudioUIEntity.class);
        EventBus.getDefault().register(this, "updateLiveCount", EBLiveCountEntity.class);
    }

    /**
     * Must be called when the host is torn down, since the default EventBus keeps a strong
     * reference to registered subscribers and, through hostActivity, to the activity.
     */
    public void unregisterEventBus()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Derives the pixel sizes used by the image layouts from the screen width and dimension
     * resources; it runs once, so the sizes do not change after the adapter is built.
     */
    private void initDimensions()
    {
        contentWidth = ScreenUtils.getScreenWidth(hostActivity) - hostActivity.getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_40DP);
        spacing = hostActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        gridImageWidth = (contentWidth - spacing * 2) / 3;
        halfImageWidth = (contentWidth - spacing) / 2;
    }

    /**
     * Reacts to SERVICE_AUDIO_OVER and ignores other commands. Clearing playingUrl makes every row
     * fall back to its own duration and idle icon on the rebind.
     */
    public void updateAudioState(final EBAudioUIEntity entity)
    {
        if (entity.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER)
        {
            this.playingUrl = null;
            audioPlaying = false;
            notifyDataSetChanged();
        }
    }

    public void updateLiveCount(final EBLiveCountEntity entity)
    {
        // A value of -1 means "unchanged". Example: with shareCount 5, an event with shareCount -1
        // keeps 5, while an event with 0 sets it to 0.
        this.shareCount = entity.shareCount == -1 ? shareCount : entity.shareCount;
        this.likeCount = entity.likeCount == -1 ? likeCount : entity.likeCount;
        this.commentCount = entity.commentCount == -1 ? commentCount : entity.commentCount;
        notifyDataSetChanged();
    }

    /**
     * Reuses convertView only when it is a LiveItemView and builds a new row otherwise. The row is
     * rebound in both cases, so bindItemDetailed must reset every view it touches.
     */
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        LiveItemView itemView;
        if (convertView instanceof LiveItemView)
        {
            itemView = (LiveItemView) convertView;
        }
        else
        {
            itemView = new LiveItemView(context);
        }
        itemView.bindPosition(position);
        return itemView;
    }

    /**
     * Treats the input as Unix seconds and passes milliseconds to TimerUtils. Example: "90"
     * becomes 90000 ms. Text that is not a number, including null, is returned as it is.
     */
    private String formatPublishTime(String publishInSeconds)
    {
        long timeInSeconds;
        try
        {
            timeInSeconds = Long.parseLong(publishInSeconds);
        }
        catch (Exception e)
        {
            return publishInSeconds;
        }
        return TimerUtils.friendly_time_live(context, timeInSeconds * 1000);
    }

    /**
     * Splits seconds into hours, minutes and seconds. Example: 3725 gives hour 1, mini 62 % 60 =
     * 2, second 5, so the result is "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String formatDuration(int duration)
    {
        int hour = (duration / 3600);
        int mini = (duration / 60);
        int second = duration % 60;
        mini %= 60;
        return String.format("%02d:%02d:%02d", hour, mini, second);
    }

    /**
     * No refresh is triggered here, so rows collapse or reappear only on the next rebind.
     */
    public void setTopDataIndexes(ArrayMap<Integer, LiveMetaDataEntity> topDataIndexes)
    {
        this.topDataIndexes = topDataIndexes;
    }

    /**
     * Stores the given list as topDataList and nothing more; the adapter's items are not filtered
     * here.
     */
    public void removeDuplicates(List<LiveMetaDataEntity> topDataList)
    {
        this.topDataList = topDataList;
    }

    public List<LiveMetaDataEntity> getTopDataList()
    {
        return topDataList;
    }

    public ArrayMap<Integer, LiveMetaDataEntity> getTopDataIndexes()
    {
        return topDataIndexes;
    }

    /**
     * Returns false when no pinned set has been given, so every row stays visible.
     */
    private boolean isTopItem(LiveMetaDataEntity entity)
    {
        if (topDataIndexes != null)
        {
            return topDataIndexes.containsKey(entity.getId(true));
        }
        return false;
    }

    /**
     * One timeline row inflated from live_studio_layout. bindReply also nests a second instance
     * inside a row, bound with isReplyItem true, to show the replied-to post.
     */
    public class LiveItemView extends LinearLayout
    {

        private ImageView avatarView;
        private TextView userNameView;
        private View countLayout;
        private TextView likeIcon;
        private TextView likeCountView;
        private TextView shareIcon;
        private TextView shareCountView;
        private TextView commentIcon;
        private TextView commentCountView;
        private TextView publishedView;
        private ImageView markView;
        private TextView contentView;
        private LinearLayout imageLayout;
        private ImageView videoThumbView;
        private RelativeLayout videoLayout;
        private RelativeLayout audioLayout;
        private TextView audioLengthView;
        private TextView audioPlayIcon;
        private FrameLayout replyLayout;
        private LinearLayout itemRoot;
        private TextView messageDayView;
        private TextView audioIndicator;
        private View timeLayout;
        private View timelineLine;
        private View timelineShortLine;
        private View contentCardLayout;
        private View contentLayout;

        /**
         * Looks up the child views once per instance. The share and comment glyphs never change,
         * so they are set here, while the like and audio glyphs are set on every bind.
         */
        public LiveItemView(Context context)
        {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.live_studio_layout, this);
            avatarView = (ImageView) findViewById(R.id.live_item_avatar);
            userNameView = (TextView) findViewById(R.id.live_item_user_name);
            countLayout = findViewById(R.id.live_item_count_layout);
            likeIcon = (TextView) findViewById(R.id.live_like_icon);
            likeCountView = (TextView) findViewById(R.id.live_like_count);
            shareIcon = (TextView) findViewById(R.id.live_share_icon);
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, shareIcon, R.string.text_icon_share2, R.color.color_666666, true);
            shareCountView = (TextView) findViewById(R.id.live_share_count);
            commentIcon = (TextView) findViewById(R.id.live_comment_icon);
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, commentIcon, R.string.text_icon_comment2, R.color.color_666666, true);
            commentCountView = (TextView) findViewById(R.id.live_comment_count);
            publishedView = (TextView) findViewById(R.id.live_item_published);
            markView = (ImageView) findViewById(R.id.live_item_mark);
            contentView = (TextView) findViewById(R.id.live_item_content);
            imageLayout = (LinearLayout) findViewById(R.id.live_item_image_layout);
            videoThumbView = (ImageView) findViewById(R.id.live_item_video_thumb);
            videoLayout = (RelativeLayout) findViewById(R.id.live_item_video_layout);
            audioLayout = (RelativeLayout) findViewById(R.id.live_item_audio_layout);
            audioLengthView = (TextView) findViewById(R.id.live_item_audio_length);
            audioPlayIcon = (TextView) findViewById(R.id.live_audio_play);
            replyLayout = (FrameLayout) findViewById(R.id.live_item_reply);
            itemRoot = (LinearLayout) findViewById(R.id.live_item_root);
            messageDayView = (TextView) findViewById(R.id.live_message_time_day);
            audioIndicator = (TextView) findViewById(R.id.live_audio_indicator);
            timeLayout = findViewById(R.id.live_time_layout);
            timelineLine = findViewById(R.id.live_timeline_line);
            timelineShortLine = findViewById(R.id.live_timeline_short_line);
            contentCardLayout = findViewById(R.id.live_content_card_layout);
            contentLayout = findViewById(R.id.live_content_layout);
        }

        /**
         * Regular list rows are bound as neither pinned nor reply items.
         */
        public void bindPosition(int position)
        {
            LiveMetaDataEntity entity = items.get(position);
            bindItem(entity, false);
        }

        public void bindItem(final LiveMetaDataEntity metaData, final boolean isFixedTop)
        {
            bindItemDetailed(metaData, isFixedTop, false);
        }

        /**
         * Because rows are recycled, each branch sets visibility and content both ways. Otherwise
         * a row could keep marks, media or listeners from the post it showed before. Callers
         * drawing the pinned area pass isFixedTop true so those posts are not collapsed.
         */
        public void bindItemDetailed(final LiveMetaDataEntity metaData, final boolean isFixedTop,
                boolean isReplyItem)
        {
            if (metaData == null) return;
            // Pinned items are shown in the top area, so their regular list row is collapsed
            if (isFixedTop || isReplyItem || !isTopItem(metaData))
            {
                // Collapsing to zero height instead of dropping the item keeps list positions
                // aligned with the items list.
                setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                itemRoot.setVisibility(View.VISIBLE);
            }
            else
            {
                setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                itemRoot.setVisibility(View.GONE);
            }

            // Reply rows sit inside a parent row, so the avatar, day label, time and timeline are
            // hidden and the card uses the reply shape with a white content area and no padding.
            if (isReplyItem)
            {
                avatarView.setVisibility(View.GONE);
                messageDayView.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                timelineLine.setVisibility(View.GONE);
                contentCardLayout.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.live_reply_shape));
                contentLayout.setBackgroundColor(Color.WHITE);
                contentLayout.setPadding(0, 0, 0, 0);
            }
            else
            {
                avatarView.setVisibility(View.VISIBLE);
                messageDayView.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                timelineLine.setVisibility(View.VISIBLE);
                contentCardLayout.setBackgroundColor(Color.WHITE);
                contentLayout.setBackgroundColor(context.getResources()
                        .getColor(R.color.color_f0f0f0));
                contentLayout.setPadding(0, 0, spacing, 0);
                // The avatar URL is kept as a tag keyed by the view id, so a recycled row already
                // showing this avatar skips a reload. A null avatar and a null tag still trigger a
                // load.
                String icon = (String) avatarView.getTag(R.id.live_item_avatar);
                if (icon == null || !icon.equals(metaData.getAvatar()))
                {
                    ImageLoader.getInstance().displayImage(metaData.getAvatar(), avatarView, options);
                    avatarView.setTag(R.id.live_item_avatar, metaData.getAvatar());
                }
            }

            // A post with a date string shows it in the day label and hides the short timeline
            // segment; without one, the short segment takes the label's place.
            if (TextUtils.isEmpty(metaData.date))
            {
                messageDayView.setVisibility(View.GONE);
                timelineShortLine.setVisibility(View.VISIBLE);
            }
            else
            {
                messageDayView.setText(metaData.date);
                timelineShortLine.setVisibility(View.GONE);
            }

            // Appends the type name in brackets when present. Example: name "Host" and type
            // "Editor" give "Host[Editor]"; an empty type gives just "Host".
            String type = TextUtils.isEmpty(metaData.getType_name()) ? ""
                    : metaData.getType_name();
            String userName = TextUtils.isEmpty(type) ? metaData.getName()
                    : metaData.getName() + "[" + type + "]";
            userNameView.setText(userName);

            if (shareCount > 0)
            {
                shareCountView.setVisibility(View.GONE);
                shareCountView.setText(shareCount + "");
            }
            else
            {
                shareCountView.setVisibility(View.GONE);
            }

            // Hands the post text to whichever subscriber handles EBLiveShareEntity; nothing is
            // shared from this class.
            shareIcon.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    EventBus.getDefault().post(new EBLiveShareEntity(metaData.getText()));
                }
            });

            if (likeCount > 0)
            {
                likeCountView.setVisibility(View.GONE);
                likeCountView.setText(likeCount + "");
            }
            else
            {
                likeCountView.setVisibility(View.GONE);
            }

            // A like click has three outcomes: already liked shows a toast, logged in sends the
            // request, and logged out resets the icon and asks the user to log in.
            likeIcon.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // Liked state is read from likesMap, so the icon is redrawn checked and no
                    // second request is sent.
                    if (isLiked(metaData))
                    {
                        setLikeIcon(likeIcon, true);
                        ToastUtils.show(hostActivity, getResources().getString(R.string.live_no_more_digg));
                    }
                    else if (ActivityUtils.isLogin(hostActivity))
                    {
                        digg(metaData);
                    }
                    else
                    {
                        // Without login the entity's liked flag is cleared and the icon drawn
                        // unchecked before the login prompt appears.
                        metaData.setLiked(false);
                        setLikeIcon(likeIcon, false);
                        showLoginDialog();
                    }
                }
            });

            // The icon's starting state comes from likesMap, not from the entity's liked flag.
            setLikeIcon(likeIcon, isLiked(metaData));

            commentCountView.setVisibility(View.GONE);
            // The comment icon and the whole row open the same reply screen for this post.
            commentIcon.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    openReplyComment(metaData);
                }
            });

            publishedView.setText(formatPublishTime(metaData.getPublished_ts()));

            // Reply rows get no mark and no nested reply, so nesting stops one level deep.
            if (isReplyItem)
            {
                markView.setVisibility(View.GONE);
                replyLayout.setVisibility(View.GONE);
            }
            else
            {
                // A post that has a replied-to post gets the ranking mark and the nested reply
                // view.
                if (metaData.getReplied() != null)
                {
                    markView.setVisibility(View.VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_ranking);
                    bindReply(replyLayout, metaData.getReplied());
                }
                else
                {
                    replyLayout.setVisibility(View.GONE);
                }

                // Set after the reply branch, so a pinned post that also has a reply shows the top
                // mark rather than the ranking mark.
                if (isFixedTop)
                {
                    markView.setVisibility(View.VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_top);
                }

                // Hides the mark when neither case applies, clearing a mark left over from a
                // recycled row.
                if (!isFixedTop && metaData.getReplied() == null)
                {
                    markView.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(metaData.getText()))
            {
                contentView.setVisibility(View.GONE);
            }
            else
            {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(metaData.getText());
            }

            // The mediatype string picks the block: "image", "video" or "audio". Each block also
            // needs its data to be present, and hides itself otherwise, so at most one of the
            // three is visible.
            if ("image".equals(metaData.getMediatype()) && metaData.getImages() != null
                    && metaData.getImages().size() != 0)
            {
                imageLayout.setVisibility(View.VISIBLE);
                bindImages(imageLayout, metaData.getImages(), isReplyItem);
            }
            else
            {
                imageLayout.setVisibility(View.GONE);
            }

            if ("video".equals(metaData.getMediatype()) && metaData.getMdaddr() != null
                    && !TextUtils.isEmpty(metaData.getMdaddr().getUrl()))
            {
                videoLayout.setVisibility(View.VISIBLE);
                // The thumbnail URL is cached as a tag on videoLayout so a recycled row showing
                // the same video skips a reload.
                String thumb = (String) videoLayout.getTag();
                if (thumb == null || !thumb.equals(metaData.getMdaddr().getThumb()))
                {
                    ImageLoader.getInstance().displayImage(metaData.getMdaddr().getThumb(), videoThumbView,
                            ImageOptionsUtils.getListOptions(2));
                    videoLayout.setTag(metaData.getMdaddr().getThumb());
                }
                // Opens the player with this post's video URL and the live title.
                videoLayout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent videoIntent = new Intent(context, LiveVideoPalyActivity.class);
                        videoIntent.putExtra("url", metaData.getMdaddr().getUrl());
                        videoIntent.putExtra("title", liveTitle);
                        context.startActivity(videoIntent);
                    }
                });
            }
            else
            {
                videoLayout.setVisibility(View.GONE);
            }

            if ("audio".equals(metaData.getMediatype()) && metaData.getMdaddr() != null
                    && !TextUtils.isEmpty(metaData.getMdaddr().getUrl()))
            {
                audioLayout.setVisibility(View.VISIBLE);
                bindAudio(metaData.getMdaddr());
            }
            else
            {
                audioLayout.setVisibility(View.GONE);
            }

            // Reply rows are white so they stand out on the grey background of the parent row.
            if (isReplyItem)
            {
                itemRoot.setBackgroundColor(Color.WHITE);
            }
            else
            {
                itemRoot.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            }

            // In a nested reply the listener belongs to the inner row, so a tap there opens the
            // reply screen for the replied-to post.
            itemRoot.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    openReplyComment(metaData);
                }
            });
        }

        /**
         * Passes the live id, the post id from getId(false), the author name and the host's
         * current draft. The screen is started for a result, so DetailLiveActivity receives the
         * outcome.
         */
        private void openReplyComment(LiveMetaDataEntity metaData)
        {
            Intent intent = new Intent(hostActivity, LiveReplyCommentActivity.class);
            intent.putExtra("liveid", liveId);
            intent.putExtra("rtype", "post");
            intent.putExtra("rid", metaData.getId(false));
            intent.putExtra("reply_nick", metaData.getName());
            intent.putExtra("draft", ((DetailLiveActivity)hostActivity).getDraft());
            hostActivity.startActivityForResult(intent, 500);
        }

        /**
         * Draws the clip row: the unplayed indicator is hidden for URLs in playedAudioUrls. The
         * row matching playingUrl shows playingDuration and an icon from audioPlaying, while other
         * rows show their own duration and the idle icon.
         */
        private void bindAudio(final LiveCommonEntity entity)
        {
            if (playedAudioUrls != null && playedAudioUrls.contains(entity.getUrl()))
            {
                audioIndicator.setVisibility(View.GONE);
            }
            else
            {
                audioIndicator.setVisibility(View.VISIBLE);
            }
            // getUrl() is non-empty here because bindItemDetailed calls this only after checking
            // it.
            if (entity.getUrl().equals(playingUrl))
            {
                audioLengthView.setText(formatDuration(playingDuration));
                setAudioIcon(audioPlaying);
            }
            else
            {
                audioLengthView.setText(formatDuration(entity.getDuration()));
                setAudioIcon(false);
            }
            audioLayout.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Tapping the current clip toggles pause and resume. Tapping another clip asks
                    // the audio service to play it, passing the duration as a string, and makes it
                    // the current clip.
                    if (entity.getUrl().equals(playingUrl))
                    {
                        if (audioPlaying)
                        {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                            setAudioIcon(true);
                        }
                        else
                        {
                            EventBus.getDefault().post(new EBAudioServiceEntity(
                                    AudioPlayerType.SERVICE_RESUME_PLAYING));
                            EventBus.getDefault().post(new EBLiveStateEntity(1));
                            setAudioIcon(false);
                        }
                        // Flipped after the command is posted. The refresh at the end rebinds this
                        // row, and bindAudio redraws the icon from the new value, replacing the
                        // icon set just above.
                        audioPlaying = audioPlaying ? false : true;
                    }
                    else
                    {
                        EventBus.getDefault().post(new EBAudioServiceEntity(
                                AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(entity.getUrl(), "" + entity.getDuration())));
                        EventBus.getDefault().post(new EBLiveStateEntity(1));
                        // Pointing playingUrl at this clip means the previously playing row shows
                        // its idle state on the refresh.
                        playingUrl = entity.getUrl();
                        playingDuration = entity.getDuration();
                        audioPlaying = true;
                        setAudioIcon(false);
                        audioIndicator.setVisibility(View.GONE);
                        // Also saves the played list, so the indicator stays hidden when the list
                        // is restored.
                        recordPlayedAudio(entity.getUrl());
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * true selects the text_icon_video_play glyph and false the text_icon_video_stop glyph,
         * both drawn in color_cf0505.
         */
        private void setAudioIcon(boolean isPlaying)
        {
            if (isPlaying)
            {
                BgTool.setTextColorAndIcon(context, audioPlayIcon, R.string.text_icon_video_play,
                        R.color.color_cf0505, true);
            }
            else
            {
                BgTool.setTextColorAndIcon(context, audioPlayIcon, R.string.text_icon_video_stop,
                        R.color.color_cf0505, true);
            }
        }

        /**
         * Does nothing when the view is null; otherwise draws the checked glyph in color_d92f44 or
         * the unchecked glyph in color_666666.
         */
        private void setLikeIcon(TextView liveLikeIcon, boolean isChecked)
        {
            if (liveLikeIcon != null)
            {
                if (isChecked)
                {
                    BgTool.setTextColorAndIcon(context, liveLikeIcon, R.string.text_icon_like_checked,
                            R.color.color_d92f44, true);
                }
                else
                {
                    BgTool.setTextColorAndIcon(context, liveLikeIcon, R.string.text_icon_like_unchecked,
                            R.color.color_666666, true);
                }
            }
        }

        /**
         * Returns false when the map is null or has no entry for the post id; a stored Boolean is
         * unboxed as it is.
         */
        private boolean isLiked(final LiveMetaDataEntity metaData)
        {
            return likesMap != null && likesMap.get(metaData.getId(true)) != null ? likesMap.get(metaData.getId(true))
                    : false;
        }

        /**
         * Records the like in memory only; digg's success path saves the map through LiveApi
         * afterwards.
         */
        private void markLiked(final LiveMetaDataEntity metaData)
        {
            if (likesMap == null)
            {
                likesMap = new HashMap<>();
            }
            likesMap.put(metaData.getId(true), true);
        }

        /**
         * The positive button closes the dialog and starts the login screen; the negative button
         * only closes it.
         */
        private void showLoginDialog()
        {
            DialogUtils.getInstance(hostActivity).createAlertDialog(null,
                    hostActivity.getString(R.string.please_login),
                    hostActivity.getString(R.string.login), null,
                    new DialogUtils.OnAlertDialogListener()
                    {

                        @Override
                        public void onPositiveClick(Dialog dialog, View v)
                        {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(hostActivity, LoginType.LOGIN);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v)
                        {
                            dialog.dismiss();
                        }
                    }).show();
        }

        /**
         * Sends the like for this post id, as a string, with the current member id. A reply counts
         * as success only when it carries a non-empty staturl; a reply without one changes
         * nothing.
         */
        private void digg(final LiveMetaDataEntity metaData)
        {
            int queryId = metaData.getId(true);
            CTMediaCloudRequest.getInstance()
                    .liveDigg(shareSiteId, contentId, liveId, AccountUtils.getMemberId(hostActivity), queryId + "",
                            true, LiveCommonEntity.class, new CmsSubscriber(hostActivity)
                            {
                                @Override
                                public void onSuccess(Object object)
                                {
                                    onDiggResult((LiveCommonEntity) object);
                                }

                                public void onDiggResult(final LiveCommonEntity financeStatu)
                                {
                                    // On success the like is marked and saved, the stat URL is
                                    // requested, and EBLiveStateEntity(3) is posted. No refresh
                                    // runs here; the icon shows checked on the next rebind.
                                    if(financeStatu != null && !StringUtils.isEmpty(financeStatu.getStaturl()))
                                    {
                                        metaData.setLiked(true);
                                        markLiked(metaData);
                                        LiveApi.saveLikes(LiveListAdapter.this.context, shareSiteId, AccountUtils.getMemberId(hostActivity), contentId,
                                                liveId, likesMap);
                                        CTMediaCloudRequest.getInstance().requestStartTJ(financeStatu.getStaturl());
                                        EventBus.getDefault().post(new EBLiveStateEntity(3));
                                    }
                                }

                                @Override
                                public void onFailure(String msg)
                                {
                                    // The server message "can not digg again" is treated as
                                    // already liked: the post is marked and rows refresh, but the
                                    // map is not saved. Any other message is shown as a toast.
                                    if("can not digg again".equals(msg))
                                    {
                                        metaData.setLiked(true);
                                        markLiked(metaData);
                                        notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        ToastUtils.show(hostActivity, msg);
                                    }
                                }
                            });
        }

        /**
         * Rebuilds the nested row on every bind: old children are removed and a new LiveItemView
         * is added, so nested reply views are not recycled.
         */
        private void bindReply(FrameLayout live_item_reply, LiveMetaDataEntity replied)
        {
            if (replied != null)
            {
                live_item_reply.setVisibility(View.VISIBLE);
                live_item_reply.removeAllViews();
                LiveItemView itemView = new LiveItemView(context);
                itemView.bindItemDetailed(replied, false, true);
                live_item_reply.addView(itemView);
            }
        }

        /**
         * Shows one image at its own aspect ratio instead of a square cell. The view starts as
         * wrap-content capped at contentWidth and is resized once the bitmap arrives; the
         * rounded-corner cover is resized to match.
         */
        private void bindSingleImage(LinearLayout layout, final LiveCommonEntity image)
        {
            final ArrayList<String> photos = new ArrayList<>();
            photos.add(image.getUrl());
            layout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout imageCoverLayout = new RelativeLayout(context);
            imageCoverLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams imageParamsInner = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final ImageView imageView = new ImageView(hostActivity);
            imageView.setLayoutParams(imageParamsInner);
            imageView.setMaxWidth(contentWidth);
            imageView.setAdjustViewBounds(true);
            imageCoverLayout.addView(imageView);
            final CircularCoverView coverView = createCoverView(imageParamsInner);
            imageCoverLayout.addView(coverView);
            layout.addView(imageCoverLayout);
            imageLoader.displayImage(image.getUrl(), imageView,
                    ImageOptionsUtils.getListOptions(2), new ImageLoadingListener()
                    {

                        @Override
                        public void onLoadingStarted(String s, View view)
                        {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason)
                        {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap)
                        {
                            int height = bitmap.getHeight();
                            int width = bitmap.getWidth();
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            // Images less than three times taller than wide fill the width: a
                            // 400x300 bitmap with contentWidth 1000 becomes 1000x750. Taller
                            // images are capped at 3 * contentWidth in height: a 100x1000 bitmap
                            // becomes 300x3000.
                            if (height < width * 3)
                            {
                                lp.width = contentWidth;
                                lp.height = (int) (lp.width * ((float) height / width));
                            }
                            else
                            {
                                lp.height = contentWidth * 3;
                                lp.width = (int) (lp.height * ((float) width / height));
                            }
                            imageView.setLayoutParams(lp);
                            ViewGroup.LayoutParams coverLp = coverView.getLayoutParams();
                            coverLp.width = lp.width;
                            coverLp.height = lp.height;
                            coverView.setLayoutParams(coverLp);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view)
                        {

                        }
                    });
            // The preview gets a one-element photo list starting at index 0.
            imageView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context,
                            PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", photos);
                    intent.putExtra("index", 0);
                    intent.putExtra("appid", 11);
                    AnimationUtil.setActivityAnimation(hostActivity, 0);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * One image goes to bindSingleImage. Two or four images use a two-column grid of
         * halfImageWidth cells, and any other count uses three columns of gridImageWidth cells;
         * five images, for example, give rows of 3 and 2.
         */
        private void bindImages(LinearLayout imageLayout, List<LiveCommonEntity> images,
                boolean isReplyItem)
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
            imageLayout.setLayoutParams(lp);
            if (images.size() == 1)
            {
                bindSingleImage(imageLayout, images.get(0));
                return;
            }
            LinearLayout layout;
            final ArrayList<String> photos = new ArrayList<String>();
            for (int i = 0; i < images.size(); i++)
                photos.add(images.get(i).getUrl());
            imageLayout.removeAllViews();
            layout = null;
            boolean isBigImage = ((images.size() == 2 || images.size() == 4));

            int width;
            if (isBigImage)
            {
                // Reply cards are narrower, so cells shrink: with halfImageWidth 485 and spacing
                // 30 a reply cell is 455. A three-column reply cell is 313 - (2 * 30) / 3 = 293,
                // since 2 * spacing is computed before the division.
                width = isReplyItem ? halfImageWidth - spacing : halfImageWidth;
            }
            else
            {
                width = isReplyItem ? gridImageWidth - 2 * spacing / 3 : gridImageWidth;
            }

            // Shared by the row break below: a new horizontal row starts whenever the index is a
            // multiple of the column count.
            int column = isBigImage ? 2 : 3;

            for (int i = 0; i < images.size(); i++)
            {
                // Every row is as tall as one cell, and rows after the first are pushed down by
                // spacing. Index 0 always opens a row, so layout is set before the first cell is
                // added.
                if (i % column == 0)
                {
                    layout = new LinearLayout(hostActivity);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, width);
                    if (i == 0)
                    {
                        layoutLP.setMargins(0, 0, 0, 0);
                    }
                    else
                    {
                        layoutLP.setMargins(0, spacing, 0, 0);
                    }
                    layout.setLayoutParams(layoutLP);
                    imageLayout.addView(layout);
                }

                RelativeLayout imageCoverLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, width);
                // In two columns the right cell, at an odd index, gets a left gap. In three
                // columns the middle cell, at i % 3 == 1, gets gaps on both sides. With 2 or 4
                // images the even indexes are 0 and 2, which never hit i % 3 == 1, so left cells
                // get no margin.
                if (isBigImage && (i % 2) == 1)
                {
                    imageParams.setMargins(spacing, 0, 0, 0);
                }
                else if ((i % 3) == 1)
                {
                    imageParams.setMargins(spacing, 0, spacing, 0);
                }
                else
                {
                    imageParams.setMargins(0, 0, 0, 0);
                }
                imageCoverLayout.setLayoutParams(imageParams);
                ImageView imageView = new ImageView(hostActivity);
                RelativeLayout.LayoutParams imageParamsInner = new RelativeLayout.LayoutParams(width,
                        width);
                imageView.setLayoutParams(imageParamsInner);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageCoverLayout.addView(imageView);
                CircularCoverView coverView = createCoverView(imageParamsInner);
                imageCoverLayout.addView(coverView);

                if (layout != null)
                {
                    layout.addView(imageCoverLayout);
                }
                // The ImageView was just created, so its tag is null and the thumbnail is loaded
                // on every bind.
                String thumb = images.get(i).getThumb();
                String dataThumb = (String) imageView.getTag();
                if (dataThumb == null || !dataThumb.equals(thumb))
                {
                    ImageLoader.getInstance().displayImage(thumb, imageView,
                            ImageOptionsUtils.getListOptions(2));
                    imageView.setTag(thumb);
                }
                // Captured so the preview opens at the tapped image within the full photo list.
                final int index = i;
                imageView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context,
                                PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", photos);
                        intent.putExtra("index", index);
                        intent.putExtra("appid", 11);
                        AnimationUtil.setActivityAnimation(hostActivity, 0);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Builds a white rounded-corner overlay with all four radii set to DIMEN_2DP, placed over an
     * image in the same RelativeLayout so the image corners appear rounded. It takes the caller's
     * layout params so it matches the image's size.
     */
    private CircularCoverView createCoverView(ViewGroup.LayoutParams lp)
    {
        int cornerInDp = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        CircularCoverView coverView = new CircularCoverView(context);
        coverView.setCoverColor(Color.WHITE);
        coverView.setRadius(cornerInDp, cornerInDp, cornerInDp, cornerInDp);
        coverView.setLayoutParams(lp);
        return coverView;
    }
}
