/*
 * Builds the bottom action bar of a news detail screen: it inflates its layout, wires taps for
 * writing a comment, opening the comment floor, collecting and sharing, and mirrors the collect
 * and praise state into an optional CmsWebView through javascript calls. The host first gives it a
 * NewItem, through setNewsItem, setBrokeItem or setNewsItemWithCallback, and then a
 * NewsDetailEntity. Most actions return early while the item is null, and sharing and the comment
 * floor also need the detail. The comment count takes two CommentLoader requests: the first
 * resolves topicId, and the second uses topicId to fetch cmt_sum for the badge. Collect state
 * comes from CollectApi and flips locally only after a server success, while praise state is read
 * from and saved to the local database.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.database.DbManager;
import com.drabetro.cloud.database.DbHelper;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.helper.CollectApi;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.statusbar.ExposureUtils;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.statusbar.StatusBarHelper;
import com.drabetro.cloud.statusbar.ZanUtils;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * 资讯详情底部栏 包括点赞，评论，收藏，分享
 */
public class FiveNewsDetailBottomView extends LinearLayout {

    private TextView commentCountView;
    private View commentCountLayout;
    private TextView collectView;
    private TextView voiceView;
    private TextView emojiView;
    private TextView likeIcon;
    private TextView shareView;
    private View writeCommentView;
    private TextView draftDescView;

    /**
     * Last unsent comment text. It is passed as the "draft" extra to both comment screens and
     * shown in the hint area by setDraft.
     */
    private CharSequence draft;
    private NewItem newsItem;
    private NewsDetailEntity newsDetail;
    private boolean isZan;
    private boolean isCollected;
    /**
     * Zero means the comment topic is not resolved yet. Only the first-stage callback in
     * loadComments sets it, and refreshCommentCount and openReplyComment start that load while it
     * is still zero.
     */
    private long topicId = 0;
    /**
     * Set to 100 only by applyDarkTheme. setNewsItem reads it to choose INVISIBLE rather than GONE
     * when hiding the bar.
     */
    private int viewMode;
    private CmsWebView webView;
    private BottomActionListener bottomActionListener;

    /**
     * Stops a second first-stage comment load from starting while one is running; both callbacks
     * clear it.
     */
    private boolean isLoadingComments = false;
    boolean isDoubleClickGuard;

    /**
     * Called by performCollect only after the server call succeeds, with the new state; it is not
     * called on failure.
     */
    public interface CollectActionListener {
        void onCollectChanged(boolean collected);
    }

    /**
     * Base class with no-op defaults. Returning true from isIntercepted makes openCommentFloor do
     * nothing, and onAction runs just before ReplyCommentActivity is started.
     */
    public static class BottomActionListener {

        protected void onAction() {
        }

        protected boolean isIntercepted() {
            return false;
        }
    }

    public FiveNewsDetailBottomView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates into this view itself, so every findViewById below resolves children of this bar;
     * all later setters dereference these fields and need this to have run.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.five_news_detail_bottom_view, this);
        likeIcon = (TextView) findViewById(R.id.comment_count_icon);
        BgTool.setTextColorAndIcon(getContext(), likeIcon, R.string.text_icon_five_comment);
        commentCountLayout = findViewById(R.id.comment_count_layout);
        commentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentFloor();
            }
        });
        commentCountView = (TextView) findViewById(R.id.comment_count_text);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int bgColor = getResources().getColor(R.color.color_e84827);
        commentCountView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, bgColor));
        collectView = (TextView) findViewById(R.id.collect);
        // Stores the layout's own text color so setIsCollected can restore it for the uncollected
        // icon. This must happen before setIsCollected(false) below, which casts the tag to
        // Integer.
        collectView.setTag(collectView.getCurrentTextColor());
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick();
            }
        });
        writeCommentView = findViewById(R.id.comment_write);
        writeCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyComment();
            }
        });
        voiceView = (TextView) findViewById(R.id.comment_voice);
        BgTool.setTextColorAndIcon(getContext(), voiceView, R.string.text_icon_five_voice);
        emojiView = (TextView) findViewById(R.id.comment_emoji);
        BgTool.setTextColorAndIcon(getContext(), emojiView, R.string.text_icon_five_emoji);
        draftDescView = (TextView) findViewById(R.id.comment_desc);
        setIsCollected(false);
        // Checked once at construction: with system comments off, the emoji button stays hidden
        // for the life of the view.
        if (!isSysCommentOpen())
            emojiView.setVisibility(GONE);
        shareView = (TextView) findViewById(com.drabetro.maoming.R.id.share);
        BgTool.setTextColorAndIcon(getContext(), shareView, R.string.text_icon_five_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both the item and the detail; the item's app id is copied into the
                // detail before handing it to ShareHelper.
                if (newsItem == null || newsDetail == null) {
                    return;
                }
                newsDetail.appId = newsItem.getAppid();
                ShareHelper.share(getContext(), newsDetail, FiveNewsDetailBottomView.this);
            }
        });
    }

    /**
     * Only redraws the icon and its color and leaves the isCollected field untouched. The
     * collected color is the second entry of the gradient theme color array, and the uncollected
     * color comes from the tag.
     */
    private void setIsCollected(boolean isCollected) {
        int collectIconStrId;
        if (isCollected) {
            collectIconStrId = R.string.text_icon_five_collected;
        } else {
            collectIconStrId = R.string.text_icon_five_uncollected;
        }
        BgTool.setTextColorAndIcon(getContext(), collectView, collectIconStrId);
        if (isCollected) {
            collectView.setTextColor(TemplateManager.getGradientThemeColor(getContext())[1]);
        } else {
            collectView.setTextColor((Integer) collectView.getTag());
        }
    }

    /**
     * Zero or a negative count hides the badge, for example 0 gives GONE. Any positive count is
     * formatted by FiveNewsItemBottomView.formatPv.
     */
    public void setCommentCount(int commentCount) {
        if (commentCount <= 0) {
            commentCountView.setVisibility(GONE);
        } else {
            commentCountView.setVisibility(VISIBLE);
            commentCountView.setText(FiveNewsItemBottomView.formatPv(getContext(), commentCount));
        }
    }

    /**
     * 设置未发表的草稿
     */
    public void setDraft(CharSequence draft) {
        // A null or empty draft shows the default write-comment hint. Otherwise the draft label is
        // built in red (#e84827), followed by the draft text in grey (#999999), and parsed as
        // HTML.
        this.draft = draft;
        CharSequence sequence;
        if (TextUtils.isEmpty(draft)) {
            sequence = getContext().getResources().getString(R.string.comment_write_desc);
        } else {
            sequence = Html.fromHtml("<font color='#e84827'>" + getContext().getResources().getString(R.string.comment_draft) + "</font><font color='#999999'>" + draft + "</font>");
        }
        draftDescView.setText(sequence);
    }

    public CharSequence getDraft() {
        return draft;
    }

    /**
     * 设置资讯基本信息，包括appId id等
     *
     * @param newItem
     */
    public void setNewsItem(NewItem newItem) {
        // Starts an asynchronous collect-state check and a synchronous database praise lookup, and
        // both dereference the item, so it must not be null. Because viewMode is read here,
        // applyDarkTheme has to run first for the bar to keep its space (INVISIBLE) when sharing
        // is disabled.
        this.newsItem = newItem;
        loadCollectState();
        loadZanState();
        if (ExposureUtils.isShareDisabled(newItem))
            setVisibility(viewMode == 100 ? INVISIBLE : GONE);
    }

    public void setWebView(CmsWebView webView) {
        this.webView = webView;
    }

    /**
     * Builds a synthetic item from the report, with app id 210, the report id as content id and
     * the title stored as thumb, and hides collecting. No collect or praise state is loaded for
     * it.
     */
    public void setBrokeItem(BrokeItem brokeItem) {
        newsItem = new NewItem();
        newsItem.setAppid(210);
        newsItem.setContentid(brokeItem.getReportid());
        newsItem.setThumb(brokeItem.getTitle());
        collectView.setVisibility(GONE);
    }

    /**
     * 设置资讯内容
     *
     * @param newsDetail
     */
    public void setNewsDetail(NewsDetailEntity newsDetail) {
        // The detail is stored before loadComments because canComment checks
        // newsDetail.isComment_on for app id 1 under system comments. The status bar refresh casts
        // the context to Activity and runs only while the bar is visible.
        this.newsDetail = newsDetail;
        loadComments();
        if (getVisibility() == VISIBLE) {
            StatusBarHelper.refresh((Activity) getContext());
        }
    }

    public void loadComments() {
        loadComments(false);
    }

    /**
     * First stage: a hot-comment request with topic id 0, page 1 and size 10. On success it stores
     * topic_id, optionally opens the reply screen now that topicId is known, and then calls
     * refreshCommentCount for the real count.
     */
    public void loadComments(final boolean isJumpReplyComment) {
        if (newsItem == null || !canComment() || isLoadingComments) {
            return;
        }
        isLoadingComments = true;
        CommentLoader.load(getContext(), true, 0L, newsItem.getContentid(), 1, 10, newsItem.getAppid(), new CommentLoader.CommentCallback() {
            @Override
            public void onLoaded(boolean isHot, TopicLoadResp entity) {
                // Cleared before anything else so that refreshCommentCount's fallback to
                // loadComments is not blocked by this flag.
                isLoadingComments = false;
                topicId = entity.topic_id;
                if (isJumpReplyComment) {
                    openReplyComment();
                }
                refreshCommentCount();
            }

            @Override
            public void onFailure(String errorDesc) {
                isLoadingComments = false;
            }
        });
    }

    /**
     * Second stage: with a known topicId it asks for page 1, size 15, and uses only cmt_sum from
     * the response; failures leave the badge unchanged. An empty content id shows a toast and
     * stops.
     */
    public void refreshCommentCount() {
        if (getContext() == null || newsItem == null) {
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        if (topicId == 0) {
            loadComments();
            return;
        }
        // If topicId is still zero, the code above delegates to loadComments, whose callback calls
        // back into this method once the id arrives.
        CommentLoader.load(getContext(), false, topicId, newsItem.getContentid(), 1, 15, newsItem.getAppid(), new CommentLoader.CommentCallback() {
            @Override
            public void onLoaded(boolean isHot, TopicLoadResp entity) {
                if (entity != null) {
                    setCommentCount(entity.cmt_sum);
                }
            }

            @Override
            public void onFailure(String errorDesc) {
            }
        });

    }

    /**
     * Commenting must be allowed globally. When system comments are on and the app id is 1, the
     * detail must also be present with comments enabled. For example, can=true, isSys=true,
     * appid=1 and a null newsDetail gives false, so loadComments before setNewsDetail does nothing
     * for such items.
     */
    private boolean canComment() {
        boolean can = ActivityUtils.isCanComment(getContext());
        boolean isSys = ActivityUtils.isOpenSysComment(getContext());

        //开启系统评论时，appid 为 1 的内容需详情开启评论才可评论
        return can && (!isSys || newsItem.getAppid() != 1 || (newsDetail != null && newsDetail.isComment_on()));
    }

    private boolean isSysCommentOpen() {
        return ActivityUtils.isOpenSysComment(getContext());
    }

    /**
     * 跳转到评论楼层
     */
    public void openCommentFloor() {
        // Needs both the item and the detail, and gives way silently when the action listener
        // reports an interception.
        if (newsItem == null || newsDetail == null || (bottomActionListener != null && bottomActionListener.isIntercepted()))
            return;
        final Context mContext = getContext();
        boolean canComment = canComment();
        if (!canComment) {
            ToastUtils.show(mContext, mContext.getString(R.string.notcomment));
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        isDoubleClickGuard = true;
        if (isDoubleClickGuard) {
            isDoubleClickGuard = false;
            String content_id = newsItem.getContentid() + "";
            // Request code 501 here and 500 for the reply screen let the two results be told
            // apart; the cast below requires an Activity context.
            Intent intent = ActivityUtils.getCommentFloorIntent(mContext);
            intent.putExtra("app_id", newsItem.getAppid());
            intent.putExtra("topicSourceId", content_id);
            intent.putExtra("share_site_id", newsItem.getSiteid());
            intent.putExtra("draft", draft);
            ((Activity) mContext).startActivityForResult(intent, 501);
            AnimationUtil.setActivityAnimation(mContext, 0);
            final Handler doubleHandler = new Handler();
            doubleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDoubleClickGuard = true;
                    doubleHandler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    /**
     * 跳转到回复评论
     */
    public void openReplyComment() {
        // When topicId is still zero, this starts a load but does not wait for it, so the intent
        // below carries topic_id 0 in that case.
        if (newsItem == null) {
            return;
        }
        Context mContext = getContext();
        boolean can = canComment();
        if (!can) {
            ToastUtils.show(mContext, mContext.getString(R.string.notcomment));
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        if (topicId == 0) {
            loadComments();
        }
        // The listener hears about the action only after all the checks have passed, right before
        // the launch.
        if (bottomActionListener != null) {
            bottomActionListener.onAction();
        }
        Intent intent = new Intent(mContext, ReplyCommentActivity.class);
        // Adds FLAG_ACTIVITY_NEW_TASK only when the host is DetailNewsAudioActivity.
        if (mContext instanceof DetailNewsAudioActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", newsItem.getContentid() + "");
        intent.putExtra("app_id", newsItem.getAppid());
        intent.putExtra("share_site_id", newsItem.getSiteid());
        intent.putExtra("draft", draft);
        ((Activity) mContext).startActivityForResult(intent, 500);
    }

    /**
     * Queries with the member id, site, app, content id and url. A null Collection leaves the
     * current state as it is, and failures are ignored.
     */
    private void loadCollectState() {
        CollectApi.checkCollected(AccountUtils.getMemberId(getContext()),
                newsItem.getSiteid(), newsItem.getAppid(),
                newsItem.getContentid(), newsItem.getUrl(),
                new CmsBackgroundSubscriber(getContext()) {
                    @Override
                    public void onSuccess(Object result) {
                        handleCollect((Collection) result);
                    }

                    public void handleCollect(Collection entity) {
                        if (entity != null) {
                            isCollected = entity.is_collected();
                            setIsCollected(isCollected);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                    }
                });
    }

    public boolean isCollectedState() {
        return isCollected;
    }

    public void onCollectClick() {
        performCollect(null);
    }

    /**
     * Branches on the current isCollected. Either path flips state only in onSuccess through
     * setCollectSuccess, then notifies the web page, shows a toast and calls the listener.
     * Repeated taps before a reply send the same request again, because the state has not flipped
     * yet.
     */
    public void performCollect(final CollectActionListener collectActionListener) {
        if (newsItem == null) {
            return;
        }
        final Context mContext = getContext();
        if (isCollected) {
            CollectApi.cancelCollect(AccountUtils.getMemberId(mContext),
                    newsItem.getSiteid(), newsItem.getAppid(),
                    newsItem.getContentid(), newsItem.getUrl(),
                    new CmsSubscriber(mContext) {
                        @Override
                        public void onSuccess(Object o) {
                            setCollectSuccess(mContext);
                            if (webView != null) {
                                webView.loadUrl("javascript:uncollect()");
                            }
                            ToastUtils.show(mContext, mContext.getString(R.string.uncollectsuccess));
                            if (collectActionListener != null) {
                                collectActionListener.onCollectChanged(false);
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            ToastUtils.show(mContext, errStr);
                        }
                    });
        } else {
            CollectApi.collect(mContext, newsItem, new CmsSubscriber(mContext) {
                @Override
                public void onSuccess(Object result) {
                    setCollectSuccess(mContext);
                    if (webView != null) {
                        webView.loadUrl("javascript:collected()");
                    }
                    // Collecting, unlike uncollecting, also calls getIntegarl with the
                    // "SYS_COLLECT" key.
                    ActivityUtils.getIntegarl(mContext, "SYS_COLLECT");
                    ToastUtils.show(mContext, mContext.getString(R.string.collectsuccess));
                    if (collectActionListener != null) {
                        collectActionListener.onCollectChanged(true);
                    }
                }


                @Override
                public void onFailure(String errStr) {
                    ToastUtils.show(mContext, errStr);
                }
            });
        }
    }

    /**
     * The log entry is written before the flip, so it carries the state before this change, and
     * only when a detail is present. The toggle and icon update happen either way.
     */
    private void setCollectSuccess(Context mContext) {
        if (newsItem != null && newsDetail != null) {
            LogReporter.getInstance().logActionEvent(mContext, "collect", newsItem.getContentid() + "",
                    newsItem.getSiteid(), newsDetail.getShare_url(), "",
                    newsItem.getAppid(), isCollected);
        }
        isCollected = !isCollected;
        setIsCollected(isCollected);
    }

    /**
     * Pushes the current collect state to the page without any server call; without a web view it
     * does nothing.
     */
    public void syncCollectToWeb() {
        if (webView != null) {
            if (isCollected) {
                webView.loadUrl("javascript:collected()");
            } else {
                webView.loadUrl("javascript:uncollect()");
            }
        }
    }

    public void syncPraiseToWeb() {
        if (webView != null) {
            if (isZan) {
                webView.loadUrl("javascript:praised()");
            } else {
                webView.loadUrl("javascript:unpraise()");
            }
        }
    }

    /**
     * Sends the client key, template and nav type, then rewrites every link whose target is _blank
     * to _self so those links stay in the same web view. Without a web view it does nothing.
     */
    public void injectWebScripts() {
        if (webView != null) {
            webView.loadUrl("javascript:setClientKey('510001')");
            webView.loadUrl("javascript:setTemplateKey(" + TemplateManager.getTemplates(getContext()) + ")");
            webView.loadUrl("javascript:setLayoutNavKey(" + TemplateManager.getNavType(getContext()) + ")");
            //处理a标签
            webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * With an empty content id, isZan keeps its value. A content id of "0" or one starting with
     * "#", together with a non-empty url, is looked up by url; otherwise the lookup uses content
     * id and site. For example, "#abc" with a url set takes the url path.
     */
    private void loadZanState() {
        Context mContext = getContext();
        DbHelper<ZanData> zanDataDbExecutor = new DbHelper<>(mContext);
        if (!TextUtils.isEmpty(newsItem.getContentid())) {
            //如果当前的contentId是无效的，则使用url来判断是否点赞过
            if (!TextUtils.isEmpty(newsItem.getUrl()) && ("0".equals(newsItem.getContentid()) || newsItem.getContentid().startsWith("#"))) {
                isZan = ZanUtils.isZanedByUrl(mContext, zanDataDbExecutor, newsItem.getUrl());
            } else {
                isZan = ZanUtils.isZaned(mContext, zanDataDbExecutor, newsItem.getContentid(), newsItem.getSiteid());
            }
        }
    }

    /**
     * One-way: it returns when already praised and never unpraises. The digg request is fired
     * without waiting for its result, the record is saved locally so loadZanState finds it later,
     * and isZan becomes true. The like icon is not redrawn here; setLiveIsZan does that.
     */
    public void praise() {
        if (newsItem == null || isZan) {
            return;
        }
        Context mContext = getContext();
        CTMediaCloudRequest.getInstance().requestDigg(newsItem.getContentid(), newsItem.getSiteid(), AccountUtils.getMemberId(mContext));
        if (webView != null) {
            webView.loadUrl("javascript:praised()");
        }
        ZanData zanData = new ZanData(newsItem.getContentid(), newsItem.getUrl(), newsItem.getSiteid());
        DbHelper<ZanData> zanDataDbExecutor = new DbHelper<>(mContext);
        DbManager.getInstance(mContext).save(zanDataDbExecutor, zanData);
        isZan = !isZan;
        ActivityUtils.getIntegarl(mContext, "SYS_LIKE");
        ToastUtils.show(mContext, getResources().getString(R.string.zan_success));
    }

    /**
     * Same as setNewsDetail but without reloading comments.
     */
    public void updateNewsDetail(NewsDetailEntity newsDetail) {
        this.newsDetail = newsDetail;
        if (getVisibility() == VISIBLE) {
            StatusBarHelper.refresh((Activity) getContext());
        }
    }

    /**
     * Skips the database praise lookup and resets the like icon to unchecked. It also replaces the
     * comment-count tap so it calls the callback only while not liked, instead of opening the
     * comment floor.
     */
    public void setNewsItemWithCallback(NewItem newsItem, final SelectionListener callback) {
        this.newsItem = newsItem;
        loadCollectState();
        setLiveIsZan(false);
        commentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && !isZan) {
                    callback.onSelectionCleared();
                }
            }
        });
    }

    /**
     * Updates both the field and the icon: theme color when liked, the grey color resource
     * otherwise.
     */
    public void setLiveIsZan(boolean isZan) {
        this.isZan = isZan;
        int zanIconStrId;
        if (isZan) {
            zanIconStrId = R.string.text_icon_like_checked;
        } else {
            zanIconStrId = R.string.text_icon_like_unchecked;
        }
        BgTool.setTextColorAndIcon(getContext(), likeIcon, zanIconStrId);
        likeIcon.setTextColor(isZan ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666));
    }

    /**
     * Shows the digg count in the same badge as the comment count, with the same hide-on-zero
     * rule.
     */
    public void setDiggCount(int digg) {
        setCommentCount(digg);
    }

    /**
     * 调整为夜间模式
     */
    public void applyDarkTheme() {
        // Marks dark mode for setNewsItem. The collect tag is reset to white so later uncollected
        // redraws stay white; the collect icon turns white even when collected until
        // setIsCollected runs again.
        viewMode = 100;
        setBackgroundColor(Color.TRANSPARENT);
        int bgColor = getResources().getColor(R.color.color_282828);
        findViewById(R.id.root_layout).setBackgroundColor(bgColor);
        voiceView.setTextColor(Color.WHITE);
        emojiView.setTextColor(Color.WHITE);
        collectView.setTextColor(Color.WHITE);
        collectView.setTag(collectView.getCurrentTextColor());
        likeIcon.setTextColor(Color.WHITE);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        commentCountView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, getResources().getColor(R.color.color_e84827)));
        draftDescView.setBackgroundColor(bgColor);
        // Expects the write-comment background to be a LayerDrawable with at least two layers:
        // layer 0 is tinted as the border color, and layer 1 is tinted to match the bar
        // background.
        LayerDrawable layerDrawable = (LayerDrawable) writeCommentView.getBackground();
        layerDrawable.getDrawable(0).setColorFilter(getResources().getColor(R.color.color_4D4D4D), PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        writeCommentView.setBackground(layerDrawable);
        shareView.setTextColor(Color.WHITE);
    }

    /**
     * Replaces any earlier listener; passing null turns interception and the onAction notice off.
     */
    public void setOnBottomActionListener(BottomActionListener onBottomActionListener) {
        this.bottomActionListener = onBottomActionListener;
    }

}
