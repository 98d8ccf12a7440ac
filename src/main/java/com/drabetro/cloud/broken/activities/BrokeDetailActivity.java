/*
 * Shows the detail page for one broke report and its comment bar. initData reads the report,
 * settings and flags from the launching Intent, initView builds the title bar, loading view,
 * recommend list and one of two bottom bars, and afterViewInit starts the detail request. On
 * success the response is stored in brokeDetail, turned into a NewsDetailEntity for sharing and
 * comments, and bound into the info, media, reply and recommend sections. isLoadingDetail keeps
 * retries and the old bottom bar's panel-open callback from starting overlapping requests. Only
 * the bottom view field that matches isFiveNavType is ever assigned, so every call that picks a
 * bottom view repeats that check.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.NewItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.BrokeStatusHelper;
import com.drabetro.cloud.broken.entities.BrokeDetailItem;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks.OnRecyclerRefreshListener;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both title buttons and as the item-click listener of the
 * recommend adapter; initView registers it for both.
 */
public class BrokeDetailActivity extends BaseActivity implements OnRecyclerRefreshListener {

    private LinearLayout contentLayout;
    private BrokeItem brokeItem;
    private BrokeDetailItem brokeDetail;
    private TextView locationView;
    private TextView authorView;
    private LoadingView loadingView;
    /**
     * Image URLs in the order bindMediaList meets them; the index each MediaClickListener holds
     * points into this list, which is handed whole to PicPreviewActivity.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private OldNewsDetailBottomView oldBottomView;
    private FiveNewsDetailBottomView fiveBottomView;
    /**
     * Null until fillNewsDetail runs after the first successful detail load; the share click and
     * both bottom views read it.
     */
    private NewsDetailEntity newsDetail;
    /**
     * Only forwarded to BrokeStatusHelper when the status label is drawn.
     */
    private boolean isMyBroke = false;
    private NewsBrokeSettingItem settingItem;
    private LinearLayout recommendLayout;
    private NewItemAdapter recommendAdapter;
    private RecyclerViewWithHeaderFooter recommendList;
    private int smallSpacing;
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private OpenCmsClient detailRequest;
    /**
     * Pixel side of the square play icon, read from DIMEN_32DP in initData.
     */
    private int playIconSize;
    /**
     * When true, a back press also opens BrokeMineActivity (see onKeyDown).
     */
    private boolean isFromEdit = false;
    private String pageSource;
    /**
     * True from the moment requestDetail sends a request until success, failure or loadDetailData
     * finds no report id.
     */
    private boolean isLoadingDetail;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Sends a synthetic back key through onKeyDown so the isFromEdit redirect applies
                // to the title back button too.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.title_right:
                // Sets the same appId 210 used for the comment item and the preview intents, then
                // shares through whichever bottom view exists.
                newsDetail.appId = 210;
                if (isFiveNavType()) {
                    ShareHelper.share(this, newsDetail, fiveBottomView);
                } else {
                    ShareHelper.share(this, newsDetail, oldBottomView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Extras: "entity" is the report, "settingsEntity" the module settings, plus two flags and
        // the page source passed on to later screens.
        if (getIntent() != null) {
            brokeItem = (BrokeItem) getIntent().getSerializableExtra("entity");
            settingItem = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
            isMyBroke = getIntent().getBooleanExtra("isMyBroke", false);
            isFromEdit = getIntent().getBooleanExtra("isFromEdit", false);
            pageSource = getIntent().getStringExtra("pageSource");
        }
        // getDimenPx(32) looks up DIMEN_32DP; a missing resource gives 0.
        playIconSize = getDimenPx(32);
        smallSpacing = getDimenPx(5);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.broke_newsdetail);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        TextView titleRight = (TextView) titleView.findViewById(R.id.title_right);
        BgTool.setTextColorAndIcon(this, titleRight, R.string.text_icon_five_share);
        titleRight.setOnClickListener(this);
        // The share button is styled and given its listener but starts hidden.
        titleRight.setVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry runs only when no request is in flight; it calls requestDetail directly, skipping
        // loadDetailData's read marking and empty-id check.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!isLoadingDetail) {
                    loadingView.showLoading();
                    requestDetail();
                }
            }
        });
        contentLayout = (LinearLayout) findView(R.id.broke_detail_content);
        recommendLayout = (LinearLayout) findView(R.id.recommend_broke_ll);
        recommendList = (RecyclerViewWithHeaderFooter) findView(R.id.recyclerView_recommend_broke);
        // Nested scrolling is off and the layout manager auto-measures, so the list measures its
        // full height inside the page layout.
        recommendList.setNestedScrollingEnabled(false);
        recommendList.addOnScrollListener(new RecyclerViewVideoOnScrollListener(recommendList,
                ImageLoader.getInstance(), true, true));
        LinearLayoutManager recommendListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recommendListLayoutManager.setAutoMeasureEnabled(true);
        recommendList.setLayoutManager(recommendListLayoutManager);
        recommendAdapter = new NewItemAdapter(this, recommendList);
        recommendList.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);
        locationView = (TextView) findView(R.id.broke_detail_location);
        authorView = (TextView) findView(R.id.broke_detail_author);
        ImageView brokeUserImage = (ImageView) findView(R.id.broke_user_image);
        // brokeItem is dereferenced without a null check here and in initOldBottomView, so the
        // Intent must carry "entity".
        ImageLoader.getInstance().displayImage(brokeItem.getAvatar(), brokeUserImage, ImageOptionsUtils.getCommentIconOptions());
        initBottomView();
    }
    @Override
    protected void afterViewInit() {
        loadDetailData();
    }
    /**
     * Nav type 5 or higher selects the five-style bottom view; for example type 4 uses the old
     * one.
     */
    private boolean isFiveNavType() {
        return TemplateManager.getNavType(this) >= 5;
    }

    private void initBottomView() {
        if (isFiveNavType()) {
            initFiveBottomView();
        } else {
            initOldBottomView();
        }
        // Runs after the view is found, so getBottomView returns the field just set.
        updateCommentVisibility(getBottomView());
    }

    private View getBottomView() {
        return isFiveNavType() ? fiveBottomView : oldBottomView;
    }

    private void updateCommentVisibility(View bottomView) {
        // The bottom bar shows only when settings exist with enable_comment 1, the report status
        // is 2, 3 or 4, and ActivityUtils.isCanComment allows it; a null settingItem, or status 1,
        // hides it.
        if (settingItem != null && settingItem.getEnable_comment() == 1 && brokeItem != null && (brokeItem.getStatus() == 2 || brokeItem.getStatus() == 3 || brokeItem.getStatus() == 4) && ActivityUtils.isCanComment(this)) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    private void initFiveBottomView() {
        fiveBottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        fiveBottomView.setBrokeItem(brokeItem);
    }

    private void initOldBottomView() {
        oldBottomView = (OldNewsDetailBottomView) findView(R.id.view_newsdetail_bottom);
        // The old bottom view needs a NewItem, so one is built from the report: appid 210, content
        // id = report id, and the report title placed in the thumb field.
        NewItem newItem = new NewItem();
        newItem.setAppid(210);
        newItem.setContentid(brokeItem.getReportid());
        newItem.setThumb(brokeItem.getTitle());
        oldBottomView.setNavTypeAndItem(4, newItem);
        oldBottomView.setCommentTextIcon(R.string.text_icon_five_comment);
        setBottomViewListener();
    }

    private void setBottomViewListener() {
        // Opening the comment panel reloads the whole detail; a finished comment load refreshes
        // the count.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = oldBottomView.new NewsDetailBottomViewListener() {
            @Override
            public void onPanelOpen() {
                loadDetailData();
            }

            @Override
            public void onCommentsLoaded() {
                refreshCommentCount();
            }
        };
        oldBottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    final void loadDetailData() {
        // Loading shows first; markRead then runs whenever brokeItem exists, even with an empty
        // report id.
        loadingView.showLoading();
        if (brokeItem != null) {
            ReadStateUtils.markRead(this, brokeItem.getReportid());
        }
        // Without a report id no request is sent: the flag is cleared and the no-data state is
        // shown.
        if (brokeItem == null || StringUtils.isEmpty(brokeItem.getReportid())) {
            isLoadingDetail = false;
            loadingView.showNoData();
        } else {
            requestDetail();
        }
    }

    private void requestDetail() {
        // Checking and setting the flag before sending makes a second call ignored while a request
        // is pending.
        if (!isLoadingDetail) {
            isLoadingDetail = true;
            if (brokeItem != null) {
                detailRequest = CTMediaCloudRequest.getInstance().requestBrokeItemDetail(brokeItem.getReportid(), BrokeDetailItem.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        onDetailLoaded((BrokeDetailItem) o);
                    }

                    // Order matters: brokeDetail is stored and newsDetail built before bindDetail,
                    // so the old bottom view already has its NewsDetailEntity when bindDetail asks
                    // it to load comments.
                    public void onDetailLoaded(BrokeDetailItem entity) {
                        brokeDetail = entity;
                        fillNewsDetail();
                        loadingView.hideLoading();
                        isLoadingDetail = false;
                        // The statistics URL is requested only when the response carries a
                        // non-empty one.
                        if (!TextUtils.isEmpty(entity.getStat_url())) {
                            CTMediaCloudRequest.getInstance().requestStartTJ(entity.getStat_url());
                        }
                        bindDetail(entity);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Clearing the flag lets the retry button on the failed loading view send
                        // a new request.
                        isLoadingDetail = false;
                        loadingView.showLoadFail();
                    }
                });
            }
        }
    }

    private void bindDetail(final BrokeDetailItem entity) {
        if (entity != null) {
            // Posts an EBAudioServiceEntity of type SERVICE_RELEASE on the default EventBus before
            // any media views are built.
            de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            bindInfo(entity);
            bindMediaList(entity);
            bindDealInfo(entity);
            // The recommend section shows only for a non-empty joininfo list, which also replaces
            // the adapter's items.
            if (entity.getJoininfo() != null && entity.getJoininfo().size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                recommendAdapter.setItems(entity.getJoininfo());
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
            // Only the old bottom view is told here to load comments; the five-style view gets no
            // call at this point.
            if (!isFiveNavType()) {
                oldBottomView.loadCommentsThenReply(false);
            }
        } else {
            // A null response shows the no-data state instead of binding.
            loadingView.showNoData();
        }
    }

    private void bindInfo(BrokeDetailItem entity) {
        // Location becomes visible only when present; nothing here hides it again on a later bind.
        if (!TextUtils.isEmpty(entity.getLocation())) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(entity.getLocation());
        }
        // enable_anonymity 0 shows the broke_no_name string; any other value shows the author.
        authorView.setText(entity.getEnable_anonymity() == 0 ? getString(R.string.broke_no_name) : entity.getAuthor());
        TextView brokeDetailTitle = (TextView) findViewById(R.id.broke_detail_title);
        brokeDetailTitle.setText(entity.getTitle());
        TextView brokeDetailBrand = (TextView) findViewById(R.id.broke_detail_brand);
        brokeDetailBrand.setText(entity.getBrand());
        TextView brokeDetailReadCounts = (TextView) findViewById(R.id.broke_detail_readcounts);
        // Read count appears only when settings exist with is_show_pv 1 and pv is non-null, as the
        // "read" string followed by pv; otherwise the view is hidden.
        if (settingItem != null && settingItem.getIs_show_pv() == 1 && entity.getPv() != null) {
            brokeDetailReadCounts.setText(getString(R.string.read) + entity.getPv());
        } else {
            brokeDetailReadCounts.setVisibility(View.GONE);
        }
        TextView brokeDetailCreated = (TextView) findViewById(R.id.broke_detail_created);
        brokeDetailCreated.setText(entity.getPublished());
        TextView brokeDetailStatus = (TextView) findViewById(R.id.broke_detail_status);
        BrokeStatusHelper.setStatusView(this, entity.getStatus(), brokeDetailStatus, isMyBroke);
    }

    /**
     * Each bind clears contentLayout and adds one view per media item: type 1 text, 2 image, 3
     * audio, 4 video; other types add nothing.
     */
    private void bindMediaList(BrokeDetailItem entity) {
        contentLayout.removeAllViews();
        List<BrokeMedia> mediaList = entity.getDatainfo();
        if (mediaList != null) {
            // Counts images only, so for items [text, image, text, image] the two images get
            // indices 0 and 1, matching their places in photoUrls when that list starts empty.
            int imageCount = 0;
            for (int i = 0; i < mediaList.size(); i++) {
                int type = mediaList.get(i).getType();
                switch (type) {
                    case 1:
                        TextView text = (TextView) createMediaView(1);
                        text.setText(mediaList.get(i).getText());
                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the raw pixel value
                        // of DIMEN_18DP.
                        text.setTextSize(0, getDimenPx(18));
                        // Adds DIMEN_1D5P as extra line spacing with a multiplier of 1.
                        text.setLineSpacing(getResources().getDimension(R.dimen.DIMEN_1D5P), 1);
                        contentLayout.addView(text);
                        break;
                    case 2:
                        // Each image sits in its own white LinearLayout wrapper, which is what
                        // contentLayout receives.
                        LinearLayout imageLayout = new LinearLayout(this);
                        imageLayout.setBackgroundColor(Color.WHITE);
                        String url = mediaList.get(i).getUrl();
                        final ImageView image = (ImageView) createMediaView(2);
                        ImageLoader.getInstance().displayImage(url, image);
                        imageLayout.addView(image);
                        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        imageLayout.setLayoutParams(lp);
                        contentLayout.addView(imageLayout);
                        // The listener captures the current imageCount before it is incremented.
                        image.setOnClickListener(new MediaClickListener(2, imageCount));
                        photoUrls.add(url);
                        imageCount++;
                        break;
                    case 3:
                        BrokeItemMediaData audioData = mediaList.get(i).getData();
                        // A null data object ends the whole method, so items after it are not
                        // added.
                        if (audioData == null) {
                            return;
                        }
                        // Transcode 0 shows a 48dp placeholder image; otherwise a BrokeAudioView
                        // gets the audio URL and play time in seconds.
                        if (audioData.getTranscode() == 0) {
                            ImageView imageView = new ImageView(this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimenPx(48));
                            imageView.setImageResource(R.drawable.broke_audio_transcoding_big);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            layoutParams.setMargins(0, 0, 0, getDimenPx(10));
                            contentLayout.addView(imageView, layoutParams);
                        } else {
                            final BrokeAudioView audioLayout = new BrokeAudioView(this);
                            int second = audioData.getPlaytime();
                            audioLayout.setAudio(audioData.getAudio(), second, true);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, getDimenPx(10));
                            contentLayout.addView(audioLayout, layoutParams);
                        }
                        break;
                    case 4:
                        // A missing data or thumb object ends the whole method, as in the audio
                        // case.
                        if (mediaList.get(i).getData() == null || mediaList.get(i).getData().getThumb() == null) {
                            return;
                        }
                        RelativeLayout video = (RelativeLayout) createMediaView(4);
                        // Children are read by index in the order createMediaView adds them:
                        // player, thumbnail, play icon.
                        final DetailIjkVideoView ijkVideoView = (DetailIjkVideoView) video.getChildAt(0);
                        final ImageView videoImage = (ImageView) video.getChildAt(1);
                        final TextView playIcon = (TextView) video.getChildAt(2);
                        // Reuses the url variable declared in the image case for the thumbnail
                        // URL.
                        url = mediaList.get(i).getData().getThumb().getUrl();
                        int transcode = mediaList.get(i).getData().getTranscode();
                        String videoUrl = mediaList.get(i).getData().getVideo();
                        // Transcode 0 shows a placeholder with no video path and no click; a
                        // transcoded video with an empty thumb URL gets neither image nor path.
                        if (transcode == 0) {
                            videoImage.setImageResource(R.drawable.broke_video_transcoding);
                        } else if (!TextUtils.isEmpty(url)) {
                            ImageLoader.getInstance().displayImage(url, videoImage, ImageOptionsUtils.getListOptions(1));
                            ijkVideoView.setVideoPath(videoUrl);
                            // A tap hides the thumbnail and play icon, then starts the player that
                            // already holds the video path.
                            videoImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoImage.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.GONE);
                                    ijkVideoView.handleStartBtnClick();
                                }
                            });
                        }
                        contentLayout.addView(video);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private View createMediaView(int type) {
        // Created as LinearLayout.LayoutParams, so the later casts succeed; each branch gives a
        // 10dp bottom margin.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view;
        LinearLayout.LayoutParams linearParams;
        switch (type) {
            case 1:
                view = new TextView(this);
                linearParams =
                        (LinearLayout.LayoutParams) layoutParams;
                linearParams.setMargins(0, 0, 0, getDimenPx(10));
                view.setLayoutParams(linearParams);
                return view;
            case 2:
                view = new RoundImageView(this);
                // Width matches the parent and height wraps; with adjustViewBounds the height
                // follows the image's aspect ratio.
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                linearParams =
                        (LinearLayout.LayoutParams) layoutParams;
                linearParams.setMargins(0, 0, 0, getDimenPx(10));
                ((RoundImageView) view).setRadius(getDimenPx(2));
                ((RoundImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                ((RoundImageView) view).setAdjustViewBounds(true);
                view.setLayoutParams(linearParams);
                return view;
            case 4:
                // children: 0 = video player, 1 = thumbnail, 2 = play icon
                RelativeLayout videoLayout = new RelativeLayout(this);
                view = videoLayout;
                linearParams =
                        (LinearLayout.LayoutParams) layoutParams;
                linearParams.setMargins(0, 0, 0, getDimenPx(10));
                view.setLayoutParams(layoutParams);
                // The player and thumbnail share these 225dp-high centred params, so the thumbnail
                // covers the player exactly.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, getDimenPx(225));
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                DetailIjkVideoView ijkVideoView = new DetailIjkVideoView(this);
                ijkVideoView.setLayoutParams(relativeParams);
                videoLayout.addView(ijkVideoView);
                ImageView videoImage = new RoundImageView(this);
                ((RoundImageView) videoImage).setRadius(getDimenPx(2));
                videoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                videoImage.setLayoutParams(relativeParams);
                videoLayout.addView(videoImage);
                // The play icon is a centred square of playIconSize, added last so it is drawn
                // above the thumbnail.
                RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(playIconSize, playIconSize);
                relativeParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                TextView playIcon = new TextView(this);
                playIcon.setGravity(Gravity.CENTER);
                playIcon.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP));
                playIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP), 0, 0, 0);
                setIconText(playIcon, R.string.text_icon_five_video);
                playIcon.setLayoutParams(relativeParams2);
                videoLayout.addView(playIcon);
                return view;
            default:
                // Any other type, including 3, gets a plain View; bindMediaList builds audio views
                // itself.
                return view = new View(this);
        }
    }

    private void setIconText(TextView textView, int textId) {
        // Draws the icon glyph in white over a 50dp circle; both gradient stops use
        // color_66000000, so the fill is flat.
        BgTool.setTextColorAndIcon(this, textView, textId, R.color.color_ffffff, true);
        int shapeSize = getDimenPx(50);
        int color = getResources().getColor(R.color.color_66000000);
        Drawable drawable = ShapeUtils.createCircleGradientDrawable(shapeSize, shapeSize, new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT);
        textView.setBackground(drawable);
    }

    private void bindDealInfo(BrokeDetailItem entity) {
        // Fills the reply section from entity.getReply(); no reply or an empty reply status hides
        // the whole section.
        LinearLayout dealView = (LinearLayout) findView(R.id.broke_detail_deal);
        TextView dealTime = (TextView) findView(R.id.broke_deal_time);
        TextView dealMessage = (TextView) findView(R.id.broke_deal_message);
        findView(R.id.broke_deal_divider).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView brokeReplyView = (TextView) findView(R.id.broke_reply);
        // The header uses the brand from the list item passed in, not from the detail response.
        brokeReplyView.setText(brokeItem.getBrand() + getString(R.string.live_reply));
        if (entity.getReply() == null || TextUtils.isEmpty(entity.getReply().getStatus())) {
            dealView.setVisibility(View.GONE);
        } else {
            String type = entity.getReply().getStatus();
            // Reply status "2" or "5" hides the section, yet the time and message views below are
            // still filled.
            if ("2".equals(type) || "5".equals(type)) {
                dealView.setVisibility(View.GONE);
            } else {
                dealView.setVisibility(View.VISIBLE);
            }
            String time = entity.getReply().getReplied();
            if (TextUtils.isEmpty(time)) {
                dealTime.setVisibility(View.GONE);
            } else {
                dealTime.setVisibility(View.VISIBLE);
                // A non-empty reply time is shown after formatting by
                // TimerUtils.friendly_time_broke.
                dealTime.setText(TimerUtils.friendly_time_broke(time));
            }
            if (TextUtils.isEmpty(entity.getReply().getMessage())) {
                dealMessage.setVisibility(View.GONE);
            } else {
                dealMessage.setVisibility(View.VISIBLE);
                dealMessage.setText(entity.getReply().getMessage());
            }
        }

    }

    @Override
    public void onItemClick(int position, View view) {
        // Opens the tapped recommended item, passing the adapter's full list with the position.
        openNewsDetail(recommendAdapter.getItems(), position);
    }

    // Resolves the "DIMEN_<n>DP" dimension resource by name; 0 if it cannot be read.
    private int getDimenPx(int dimens) {
        int pixels = 0;
        Resources resources = getResources();
        // For example getDimenPx(10) asks for DIMEN_10DP; an unknown name gives resource id 0,
        // whose lookup throws and is caught, leaving 0.
        int resId = resources.getIdentifier("DIMEN_" + dimens + "DP", "dimen", getPackageName());
        try {
            pixels = resources.getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pixels;
    }

    /**
     * Holds the media type and the image's index into photoUrls; bindMediaList registers it only
     * on images, with type 2.
     */
    private class MediaClickListener implements View.OnClickListener {
        private int type;
        private int position;
        private String url;

        public MediaClickListener(int type, int position) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 2:
                    openPicPreview(position);
                    break;
                case 4:
                    openVideoPlay(url);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * brokeDetail is set before any image view exists, so it is non-null when a preview opens.
     */
    private void openPicPreview(int index) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        // The preview gets every collected URL plus the tapped index, the detail title, report id
        // and appid 210.
        intent.putStringArrayListExtra("photoList", photoUrls);
        intent.putExtra("index", index);
        intent.putExtra("title", brokeDetail.getTitle());
        intent.putExtra("contentId", brokeItem.getReportid());
        intent.putExtra("appid", 210);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void openVideoPlay(String url) {
        // Starts the video screen with the given URL, the detail title, report id and module
        // "broke".
        Intent intent = new Intent(this, LiveVideoPalyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        intent.putExtra("title", brokeDetail.getTitle());
        intent.putExtra("contentId", brokeItem.getReportid());
        intent.putExtra("module", "broke");
        startActivity(intent);
    }

    private void openNewsDetail(List<NewItem> newItems, int position) {
        // Without a network only a toast is shown and nothing opens.
        if (AppUtil.isNetworkAvailable(this)) {
            // The whole list and position are wrapped in a NewsItemEntity under "entity"; the
            // tapped item also receives this page's pageSource.
            NewsItemEntity newItemEntity = new NewsItemEntity();
            newItemEntity.setPosition(position);
            newItemEntity.setLists(newItems);
            NewItem item = newItems.get(position);
            item.setPageSource(pageSource);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newItemEntity);
            ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, item, true);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: 500 applies a draft then refreshes the count, 501 only
        // refreshes, any other code returns without refreshing.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 500:
                    applyDraft(data);
                    break;
                case 501:
                    break;
                default:
                    return;
            }
            refreshCommentCount();
        }
    }

    private void applyDraft(Intent data) {
        // Copies the "draft" string extra into whichever bottom view exists; a null Intent changes
        // nothing.
        if (data != null) {
            CharSequence draft = data.getStringExtra("draft");
            if (isFiveNavType()) {
                fiveBottomView.setDraft(draft);
            } else {
                oldBottomView.setDraft(draft);
            }
        }
    }

    private void fillNewsDetail() {
        if (brokeDetail != null) {
            // A null title becomes an empty string and is used for both title and summary, so a
            // title "Flood" gives summary "Flood".
            String title = brokeDetail.getTitle() == null ? "" : brokeDetail.getTitle();
            newsDetail = new NewsDetailEntity();
            newsDetail.setTitle(title);
            newsDetail.setShare_url(brokeDetail.getUrl());
            newsDetail.setSummary(title);
            newsDetail.setShare_image(brokeDetail.getThumb());
            newsDetail.setContentid(brokeDetail.getReportid());
            if (isFiveNavType()) {
                fiveBottomView.setNewsDetail(newsDetail);
            } else {
                // The old bottom view also receives the root view alongside the entity.
                oldBottomView.setNewsDetail(null, newsDetail, findViewById(R.id.root_view));
            }
        }
    }

    public void refreshCommentCount() {
        // Before the detail has loaded there is no report id to count against, so only a toast is
        // shown.
        if (brokeDetail == null) {
            ToastUtils.show(activity, getResources().getString(R.string.baoliao_parameter_wrong));
            return;
        }
        if (isFiveNavType()) {
            fiveBottomView.refreshCommentCount();
        } else {
            // Appending an empty string makes the report id a String for the comment loader.
            String content_id = brokeDetail.getReportid() + "";
            CommentLoader.load(activity, false,
                    oldBottomView.getTopicId(), content_id, 1, 15,
                    210, new CommentLoader.CommentCallback() {

                        @Override
                        public void onLoaded( boolean isFirst,
                                       TopicLoadResp data) {
                            // The old view's count is set from data.cmt_sum only when commenting
                            // is allowed and data is non-null; failures leave the count unchanged.
                            if (ActivityUtils.isCanComment(activity)) {
                                if (data != null) {
                                    oldBottomView.setCommentNums(data.cmt_sum);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From the edit flow, a back press first starts BrokeMineActivity, then the key still goes
        // to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isFromEdit) {
            openMine();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openMine() {
        Intent intent = new Intent(this, BrokeMineActivity.class);
        // The menu item carries the report's brand id and this page's pageSource as the "menuItem"
        // extra.
        BrokeMenuEntity brokeMenuEntity = new BrokeMenuEntity();
        BrokeMenuEntity.BrokeMenuItem brokeMenuItem = brokeMenuEntity.new BrokeMenuItem();
        brokeMenuItem.setId(brokeItem.getBrand_id());
        brokeMenuItem.setPageSource(pageSource);
        intent.putExtra("menuItem", brokeMenuItem);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 5);
    }

    @Override
    protected void onDestroy() {
        // The pending detail request is cancelled before super.onDestroy runs.
        cancelApiRequest(detailRequest);
        super.onDestroy();
    }
}
