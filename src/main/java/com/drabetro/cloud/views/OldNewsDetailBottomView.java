/*
 * Implements the bottom bar of an article detail screen. It inflates one layout and, by navType,
 * shows one of several bar styles: operation icons (1), previous/next/more buttons (2), a
 * comment-entry bar (3, also used for any other value), or a back/share/collect/comment bar (4).
 * One of setNavTypeAndItem, setItem or setAppId must run first, because they call refreshLayout,
 * which finds the views that setNewsDetail then greys out, seeds with like and collect state, and
 * uses to build the share dialog. Clicks go through onClick to share, collect, like, reply or
 * comment-floor actions. The collected, zaned, topicId and draft state is mirrored to the web page
 * through JavaScript calls and to the share dialog, and an optional listener can intercept or
 * observe these actions.
 */
package com.drabetro.cloud.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.helper.CollectApi;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.statusbar.ZanUtils;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.listener.ShareActionListener;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.database.DbHelper;
import com.drabetro.cloud.database.DbManager;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * The view is its own click, radio, seek bar and share-action listener, so every callback,
 * including those fired from the share dialog, reads and changes the same fields of this one
 * instance.
 */
public class OldNewsDetailBottomView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ShareActionListener {
    //新闻详情底部
    private Context context;

    //装载底部所有控件
    private LinearLayout rootLayout;

    //底部导航模式
    private int navType = 3;

    //底部最外层布局
    private LinearLayout bottomLayout;

    //屏幕亮度，字体大小选着,更多,底部icon
    private LinearLayout lightLayout, textSizeLayout, moreLayout, operationWriteLayout;
    private RelativeLayout operationLayout;

    //屏幕亮度
    private SeekBar lightSeekBar;//滑动，设置亮度控件
    private ImageView lightBack;//亮度页面关闭
    private RadioGroup textSizeRadio;//字体大小选着单选框
    private ImageView textSizeBack;//字体大小选着页面关闭

    //更多button
    private TextView moreBack, moreLast, moreNext, moreButton;

    //分享及更多操作弹窗
    private ShareDialog morePopup;

    //底部icon
    private ImageView collectIcon;
    private TextView shareView, zanView;

    private NewItem newItem;
    private NewsDetailEntity newsDetail;
    /**
     * Taken from the item or from setAppId. It is put into the reply and comment-floor intents and
     * the collect log event, and commentEnabled compares it against 1.
     */
    private int appId; //用于更多的对话框做显示时
    private CmsWebView webView;
    private View anchorView;
    /**
     * Last known collect state. loadCollectState fills it asynchronously and recordCollect flips
     * it after each successful collect or uncollect request. toggleCollect reads it to choose
     * which request to send.
     */
    private boolean collected;
    /**
     * Set from the local like database in initCommentState, or by praise or setLiveIsZan. praise
     * does nothing while it is true.
     */
    private boolean zaned;
    private CharSequence draft;//草稿评论

    private LinearLayout threeModeContainer;
    private LinearLayout threeModeLayout;
    private TextView threeModeIcon, threeModeComments, threeModeWrite, threeModeEmoji, threeModeCommentsClick;

    /**
     * Comment topic id, where 0 means not yet known. In that case a write click with ChangYan
     * comments on first loads comments to obtain the id before opening the reply screen.
     */
    private long topicId;
    /**
     * Blocks a second comment request while one is in flight. Both the success and failure
     * callbacks clear it.
     */
    private boolean loadingComment;

    private LinearLayout fourModeContainer;
    private LinearLayout fourModeLayout;
    private TextView fourModeBack;
    private TextView fourWriteDesc;
    private TextView fourModeShare, fourModeCollect, fourModeCommentsClick, fourModeComments, fourModeWrite, fourModeEmoji;
    private RelativeLayout fourModeWriteLayout;
    private TextView detailModeWrite, detailModeInit, detailModeEmoji;
    /**
     * Computed only in initCommentState and false until then. Until setNewsDetail has run with an
     * item, comment and write actions show the not-allowed toast.
     */
    private boolean commentEnabled;
    /**
     * refreshLayout sets it true and hideBars sets it false. setShowView(0) re-shows the mode 3 or
     * 4 container only while it is true.
     */
    private boolean barsShown;
    private DbHelper<ZanData> zanRequest;
    private boolean commentClickGuard;

    /**
     * 监听导航栏的状态
     */
    private NewsDetailBottomViewListener listener;

    public OldNewsDetailBottomView(Context context) {
        this(context, null);
    }

    public OldNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public OldNewsDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // inflate with this view as parent attaches the layout and returns the parent itself.
        // rootLayout is therefore this LinearLayout, and every findView call searches the whole
        // inflated tree.
        rootLayout = (LinearLayout) inflate(context, R.layout.view_newsdetail_bottom, this);
    }

    /**
     * Unlike setItem, this needs a non-null item, since getAppid is called without a check. Each
     * call reruns refreshLayout, which looks up the views again and rebinds their listeners.
     */
    public void setNavTypeAndItem(int navType, NewItem newItem) {
        this.navType = navType;
        this.newItem = newItem;
        appId = this.newItem.getAppid();
        refreshLayout();
    }

    /**
     * A null item is accepted and leaves appId unchanged. The bars are hidden right after the
     * refresh, so the mode 3 or 4 container stays gone until refreshLayout runs again and sets
     * barsShown.
     */
    public void setItem(NewItem newItem) {
        this.newItem = newItem;
        if (newItem != null) {
            appId = newItem.getAppid();
        }
        refreshLayout();
        hideBars();
    }

    public void setAppId(int id) {
        appId = id;
        refreshLayout();
        hideBars();
    }

    /**
     * Order inside matters. The enable state is applied first, then the like state and
     * commentEnabled are derived, and only then is the share dialog built, so it starts with the
     * current zaned and collected values. The collect check started here is still running, and its
     * result reaches the dialog later through loadCollectState.
     */
    public void setNewsDetail(CmsWebView webview, NewsDetailEntity newsDetail, View anchorView) {
        this.webView = webview;
        this.newsDetail = newsDetail;
        this.anchorView = anchorView;

        applyEnableState();
        initCommentState();

        initMorePopup(appId);
    }

    /**
     * Resets barsShown and looks up the shared views. For navType 4, or 3 and any other value
     * except 1 and 2, it then finds that mode's container, colours its icons, wires its clicks and
     * hides the light, text-size, more and operation layouts so only the container shows.
     * Listeners for the shared views are bound last.
     */
    private void refreshLayout() {
        barsShown = true;
        findViews();
        if (navType == 1 || navType == 2) {

            // Goes through the default branch of setShowView: type 1 shows operationLayout and
            // type 2 shows moreLayout, after every shared layout is hidden.
            setShowView(0);
        } else if (navType == 4) {
            fourModeContainer = (LinearLayout) findView(R.id.newsdetail_bottom_four);
            fourModeLayout = (LinearLayout) findView(R.id.bottom_four_linearLayout);
            fourModeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f0f0));
            fourModeBack = (TextView) findView(R.id.bottom_fourmode_back);
            fourWriteDesc = (TextView) findViewById(R.id.four_write_desc);
            fourModeShare = (TextView) findView(R.id.four_mode_share);
            fourModeCollect = (TextView) findView(R.id.four_mode_operation_collect);
            fourModeCommentsClick = (TextView) findView(R.id.fourmode_comments_click);
            fourModeComments = (TextView) findView(R.id.fourmode_comments);
            // The count badge stays hidden, keeping its space, until setCommentNums receives a
            // nonzero value.
            fourModeComments.setVisibility(View.INVISIBLE);
            fourModeWriteLayout = (RelativeLayout) findView(R.id.fourmode_write);
            fourModeWrite = (TextView) findView(R.id.four_mode_writes);
            fourModeEmoji = (TextView) findView(R.id.four_mode_emoji);

            fourModeWriteLayout.setBackgroundResource(R.drawable.article_comment_bg_gray);
            BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, R.string.text_icon_comment, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeWrite, R.string.text_icon_comment_microphone, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeEmoji, R.string.text_icon_comment_emoji, R.color.color_666666, true);

            fourModeBack.setOnClickListener(this);
            fourModeShare.setOnClickListener(this);
            fourModeCollect.setOnClickListener(this);
            fourModeCommentsClick.setOnClickListener(this);
            fourModeWriteLayout.setOnClickListener(this);
            fourModeContainer.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);

            // For an app id of 210 the collect button is removed from the mode 4 bar. setCollected
            // may still change its icon, but it stays GONE.
            if (appId == 210) {
                fourModeCollect.setVisibility(View.GONE);
            }

            // The emoji icon shows only when the system comment switch is on. INVISIBLE rather
            // than GONE keeps its space inside the write box.
            if (ActivityUtils.isOpenSysComment(context)) {
                fourModeEmoji.setVisibility(View.VISIBLE);
            } else {
                fourModeEmoji.setVisibility(View.INVISIBLE);
            }
        } else {
            threeModeContainer = (LinearLayout) findView(R.id.newsdetail_bottom_three);
            threeModeLayout = (LinearLayout) findView(R.id.threemode_ll);
            threeModeComments = (TextView) findView(R.id.threemode_comments);
            threeModeComments.setVisibility(View.INVISIBLE);
            threeModeCommentsClick = (TextView) findView(R.id.threemode_comments_click);
            threeModeCommentsClick.setOnClickListener(this);
            threeModeIcon = (TextView) findView(R.id.three_mode_iv);
            threeModeEmoji = (TextView) findView(R.id.three_mode_emoji);
            BgTool.setTextBgIcon(context, threeModeIcon, R.string.txicon_three_msg, com.drabetro.maoming.R.color.color_999999);
            threeModeWrite = (TextView) findView(R.id.three_mode_writes);
            BgTool.setTextColorAndIcon(context, threeModeWrite, R.string.text_icon_comment_microphone, com.drabetro.maoming.R.color.color_999999, true);
            BgTool.setTextColorAndIcon(context, threeModeEmoji, R.string.text_icon_comment_emoji, com.drabetro.maoming.R.color.color_999999, true);
            threeModeLayout.setOnClickListener(this);
            threeModeIcon.setOnClickListener(this);
            threeModeContainer.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);

            if (ActivityUtils.isOpenSysComment(context)) {
                threeModeEmoji.setVisibility(View.VISIBLE);
            } else {
                threeModeEmoji.setVisibility(View.INVISIBLE);
            }
        }

        bindListeners();
    }

    /**
     * Affects only the mode 4 comment button. Before refreshLayout has built mode 4 the field is
     * null and the call does nothing.
     */
    public void setCommentTextIcon(int resId) {
        if (fourModeCommentsClick != null) {
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, resId);
        }
    }

    /**
     * An item counts as enabled when it is null or has no NnfNewsInfo, so any item carrying that
     * info disables actions. For example, navType 3 hides the whole bar, navType 2 hides next,
     * more and previous but keeps back, and navType 4 hides collect, write, comment and share. The
     * shared operation controls are also disabled and dimmed to 40% opacity.
     */
    private void applyEnableState() {
        boolean isEnable = newItem == null || newItem.getNnfNewsInfo() == null;

        if (navType == 1 && !isEnable) {
            setVisibility(View.GONE);
        }

        if (navType == 2 && !isEnable) {
            moreNext.setVisibility(INVISIBLE);
            moreButton.setVisibility(INVISIBLE);
            moreLast.setVisibility(INVISIBLE);
        }

        if (navType == 3 && !isEnable) {
            setVisibility(View.GONE);
        }

        if (navType == 4 && !isEnable) {
            fourModeCollect.setVisibility(View.GONE);
            fourModeWriteLayout.setVisibility(View.GONE);
            fourModeCommentsClick.setVisibility(View.GONE);
            fourModeShare.setVisibility(View.GONE);
        }

        if (!isEnable) {
            operationWriteLayout.setEnabled(false);
            shareView.setEnabled(false);
            zanView.setEnabled(false);
            collectIcon.setEnabled(false);
            shareView.setAlpha(0.4f);
            operationWriteLayout.setAlpha(0.4f);
            collectIcon.setAlpha(0.4f);
        }

        if (navType == 4 && !isEnable && fourModeCollect != null) {
            fourModeCollect.setEnabled(false);
            fourModeCollect.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
            fourModeWriteLayout.setEnabled(false);
            fourModeWriteLayout.setAlpha(0.4f);
            fourModeCommentsClick.setEnabled(false);
            fourModeCommentsClick.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
            fourModeShare.setEnabled(false);
            fourModeShare.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
        }

        if (navType == 3 && !isEnable && collectIcon != null) {
            threeModeLayout.setEnabled(false);
            threeModeIcon.setEnabled(false);
            threeModeCommentsClick.setEnabled(false);
            threeModeLayout.setAlpha(0.4f);
            threeModeIcon.setAlpha(0.4f);
            threeModeCommentsClick.setAlpha(0.4f);
        }
    }

    /**
     * Does nothing for a null item. It starts the async collect check, then reads the like state
     * through a new DbHelper that praise later passes to DbManager when saving. Items whose
     * content id is "0" or starts with "#" and that have a URL are looked up by URL; other items
     * are looked up by content id and site id. An empty content id leaves zaned unchanged.
     */
    private void initCommentState() {
        //检测是否收藏，点赞
        if (newItem != null) {
            loadCollectState();

            zanRequest = new DbHelper<>(context);
            if (!StringUtils.isEmpty(newItem.getContentid())) {
                if (!StringUtils.isEmpty(newItem.getUrl()) && ("0".equals(newItem.getContentid()) || newItem.getContentid().startsWith("#"))) {
                    zaned = ZanUtils.isZanedByUrl(context, zanRequest, newItem.getUrl());
                } else {
                    zaned = ZanUtils.isZaned(context, zanRequest, newItem.getContentid(), newItem.getSiteid());
                }
            }

            // Commenting needs the global comment permission. When system comments are on and
            // appId is 1, it also needs the detail's comment_on flag. With the permission granted,
            // system comments on, appId 1 and comment_on false, the result is false; the same case
            // with appId 2 gives true.
            commentEnabled = ActivityUtils.isCanComment(context) && (!ActivityUtils.isOpenSysComment(context) || appId != 1 || (newsDetail != null && newsDetail.isComment_on()));
        }
    }

    /**
     * No dialog is built without a detail, and share only shows the dialog when it exists. The
     * type given to the dialog is appId, except in navType 2, where appId 2 gives -8 and any other
     * appId gives -7. The share id is always the raw appId.
     */
    private void initMorePopup(int appId) {
        if (newsDetail != null) {
            morePopup = new ShareDialog(context, navType == 2 ? (appId == 2 ? -8 : -7) : appId);
            morePopup.setShareId(appId);
            morePopup.prepareShareParams(newsDetail, collected);
            morePopup.setActionListener(this);
            morePopup.initView();
            morePopup.updateZanState(zaned);
            morePopup.updateCollectionState(collected);
        }
    }

    /**
     * Ignored for a null detail. Otherwise it replaces the dialog with one built for the given id,
     * but leaves the appId field unchanged, so intents and logs keep using the earlier value.
     */
    public void setEntityAndAppId(NewsDetailEntity newsDetail, int appId) {
        if (newsDetail != null) {
            this.newsDetail = newsDetail;
            this.morePopup = null;
            initMorePopup(appId);
        }
    }

    /**
     * Runs after the mode branch on every refresh, so the shared views are wired whichever mode is
     * built, including views that stay hidden in modes 3 and 4.
     */
    private void bindListeners() {
        lightBack.setOnClickListener(this);
        textSizeBack.setOnClickListener(this);
        moreBack.setOnClickListener(this);
        moreLast.setOnClickListener(this);
        moreNext.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        operationWriteLayout.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        shareView.setOnClickListener(this);
        zanView.setOnClickListener(this);

        textSizeRadio.setOnCheckedChangeListener(this);
        lightSeekBar.setOnSeekBarChangeListener(this);
    }

    private void findViews() {
        bottomLayout = (LinearLayout) findView(R.id.newsdetail_bottom_layout);

        lightLayout = (LinearLayout) findView(R.id.newsdetail_bottom_light_layout);
        lightSeekBar = (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);
        lightBack = (ImageView) findView(R.id.newsdetail_bottom_light_back);
        // The seek bar starts at the current system brightness. If that setting is missing, the
        // stack trace is printed and the bar keeps its layout default.
        try {
            int nowLight = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(nowLight);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        textSizeLayout = (LinearLayout) findView(R.id.newsdetail_bottom_textsize_layout);
        textSizeRadio = (RadioGroup) findView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = (ImageView) findView(R.id.newsdetail_bottom_textsize_back);
        // The saved index picks a radio child. The values are the 0 to 3 that onCheckedChanged
        // stores, with 1 used when nothing is saved. On the first refresh the change listener is
        // not attached yet, so restoring the choice sends no size call to the web view.
        RadioButton radioButton = (RadioButton) textSizeRadio.getChildAt(
                XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1));
        radioButton.setChecked(true);

        moreLayout = (LinearLayout) findView(R.id.newsdetail_bottom_more_layout);

        moreBack = (TextView) findView(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context, moreBack, R.string.txicon_bottom_back, R.color.color_666666);
        moreLast = (TextView) findView(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context, moreLast, R.string.txicon_last_item, R.color.color_666666);
        moreNext = (TextView) findView(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context, moreNext, R.string.txicon_next_item, R.color.color_666666);
        moreButton = (TextView) findView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_666666);

        operationLayout = (RelativeLayout) findView(R.id.newsdetail_bottom_operation_layout);
        operationWriteLayout = (LinearLayout) findView(R.id.newsdetail_bottom_operation_write_layout);
        detailModeWrite = (TextView) findView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(context, detailModeWrite, R.string.text_icon_comment_microphone, com.drabetro.maoming.R.color.color_999999, true);
        detailModeInit = (TextView) findView(R.id.detail_mode_init);
        // Each refresh resets the prompt to the plain write text, replacing any draft shown by
        // setDraft until setDraft runs again.
        detailModeInit.setText(R.string.write_comment);
        detailModeEmoji = (TextView) findView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(context, detailModeEmoji, R.string.text_icon_comment_emoji, com.drabetro.maoming.R.color.color_999999, true);
        collectIcon = (ImageView) findView(R.id.newsdetail_bottom_operation_collect);
        shareView = (TextView) findView(R.id.newsdetail_bottom_operation_share);
        zanView = (TextView) findView(R.id.newsdetail_bottom_operation_zan);

        if (ActivityUtils.isOpenSysComment(context)) {
            detailModeEmoji.setVisibility(View.VISIBLE);
        } else {
            detailModeEmoji.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Type 1 opens the brightness panel, type 2 the text-size panel, and any other value returns
     * to the mode's normal bar. All four shared layouts are hidden first, so at most one panel or
     * bar ends up visible. The mode 3 or 4 container is hidden for the panels and comes back on
     * return only while barsShown is true.
     */
    private void setShowView(int type) {
        lightLayout.setVisibility(View.GONE);
        textSizeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                if (navType == 3)
                    threeModeContainer.setVisibility(View.GONE);
                if (navType == 4)
                    fourModeContainer.setVisibility(View.GONE);
                lightLayout.setVisibility(View.VISIBLE);
                canWriteSettings();
                break;
            case 2:
                if (navType == 3)
                    threeModeContainer.setVisibility(View.GONE);
                if (navType == 4)
                    fourModeContainer.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                if (navType == 1)
                    operationLayout.setVisibility(View.VISIBLE);
                else if (navType == 2)
                    moreLayout.setVisibility(View.VISIBLE);
                else if (navType == 3) {
                    operationLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    if (barsShown) {
                        threeModeContainer.setVisibility(View.VISIBLE);
                    }
                } else if (navType == 4) {
                    operationLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    if (barsShown) {
                        fourModeContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Lookup order matters. rootLayout is searched first whenever it is set, including findViews
     * on a repeated refreshLayout. The container branches are reached only while rootLayout is
     * null. Returns null when nothing has been inflated.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        if (rootLayout != null) {
            return (T) rootLayout.findViewById(resId);
        }

        if (threeModeContainer != null) {
            return (T) threeModeContainer.findViewById(resId);
        }

        if (fourModeContainer != null) {
            return (T) fourModeContainer.findViewById(resId);
        }

        return null;
    }

    /**
     * Several ids share one case, so the same action is reached from whichever bar is showing. For
     * example, the more button, the mode 4 share and the operation share all call share(). The
     * back ids cast the context to Activity and finish it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_bottom_more_back:
            case R.id.bottom_fourmode_back:
                ((Activity) context).finish();
                break;

            case R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNext();
                }
                break;
            case R.id.newsdetail_bottom_more_last:
                if (listener != null) {
                    listener.onPrevious();
                }
                break;
            case R.id.newsdetail_bottom_more:
            case R.id.four_mode_share:
            case R.id.newsdetail_bottom_operation_share:
                share();
                break;
            // 关闭屏幕亮度、字体大小页面
            case R.id.newsdetail_bottom_light_back:
            case R.id.newsdetail_bottom_textsize_back:
                setShowView(0);
                break;

            case R.id.four_mode_operation_collect:
            case R.id.newsdetail_bottom_operation_collect:
                toggleCollect();
                break;
            case R.id.threemode_comments_click:
            case R.id.threemode_comments:
            case R.id.fourmode_comments_click:
            case R.id.three_mode_iv:
                // The listener can take over the click by returning true from onCommentIntercept.
                // With no listener, the comment floor opens.
                if (listener == null || !listener.onCommentIntercept()) {
                    openCommentFloor();
                }
                break;
            case R.id.threemode_ll:
            case R.id.fourmode_write:
            case R.id.newsdetail_bottom_operation_write_layout: {
                // With ChangYan comments on, an unknown topicId of 0 first loads comments, and the
                // reply screen opens from that callback. With system comments on, the reply screen
                // opens only when commentEnabled is true. Otherwise a not-allowed toast shows. In
                // the system branch onWriteIntercept is called a second time and its result is
                // ignored.
                if (listener == null || !listener.onWriteIntercept()) {
                    if (ActivityUtils.isOpenChangYan(context)) {
                        if (topicId == 0) {
                            loadCommentsThenReply(true);
                        } else {
                            openReplyActivity();
                        }
                    } else if (ActivityUtils.isOpenSysComment(context)) {
                        if (listener != null) {
                            listener.onWriteIntercept();
                        }
                        if (commentEnabled) {
                            openReplyActivity();
                        } else {
                            ToastUtils.show(context, context.getString(R.string.notcomment));
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.notcomment));
                    }
                }
            }
            break;
            case R.id.newsdetail_bottom_operation_zan:
                praise();
                break;
        }
    }

    /**
     * Does nothing unless commenting is enabled and an item is set, and a call made while loading
     * only shows a toast. It passes the current topicId, the content id as text, 1 and 10 to the
     * loader. On success it stores the returned topic id, so later write clicks go straight to
     * openReplyActivity, tells the listener, and opens the reply screen when isComment is true. A
     * failure only clears the flag, with no toast.
     */
    public void loadCommentsThenReply(final boolean isComment) {
        if (commentEnabled) {
            if (loadingComment) {
                ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            } else if (newItem != null) {
                loadingComment = true;
                String content_id = "" + newItem.getContentid();
                CommentLoader.load(context, true, topicId, content_id, 1, 10, appId, new CommentLoader.CommentCallback() {
                    @Override
                    public void onLoaded(boolean cache, TopicLoadResp data) {
                        loadingComment = false;
                        topicId = data.topic_id;
                        if (listener != null) {
                            listener.onCommentsLoaded();
                        }
                        if (isComment) {
                            openReplyActivity();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingComment = false;
                    }
                });
            }
        }
    }

    /**
     * Does nothing without a detail. It starts the reply screen for a result with request code
     * 500, adding FLAG_ACTIVITY_NEW_TASK when the host is the audio detail activity. The content
     * id comes from the detail and the site id from newItem, so both must be set.
     */
    public void openReplyActivity() {
        if (newsDetail != null) {
            Intent replyintent = new Intent(context, ReplyCommentActivity.class);
            if (context instanceof DetailNewsAudioActivity) {
                //如果音频新闻点击评论进入评论列表
                replyintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            replyintent.putExtra("topic_id", topicId);
            replyintent.putExtra("content_id", "" + newsDetail.getContentid());
            replyintent.putExtra("app_id", appId);
            replyintent.putExtra("share_site_id", newItem.getSiteid());
            replyintent.putExtra("draft", draft);
            ((Activity) context).startActivityForResult(replyintent, 500);
        }
    }

    /**
     * 点赞赞
     */
    public void praise() {
        // The listener is told before any check, so onZanBefore fires even when the item is
        // missing or already liked. A first like sends the digg request, runs praised() in the
        // page, saves the like locally so initCommentState finds it next time, updates the dialog
        // and awards the like points. Nothing here removes a like.
        if (listener != null) {
            listener.onZanBefore();
        }
        if (newItem != null && !zaned) {
            CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(context));
            if (webView != null) {
                webView.loadUrl("javascript:praised()");
            }
            ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
            DbManager.getInstance(context).save(zanRequest, zanData);

            // Only reached while zaned is false, so this always sets it to true.
            zaned = !zaned;
            if (morePopup != null) {
                morePopup.updateZanState(zaned);
            }
            ActivityUtils.getIntegarl(context, "SYS_LIKE");
            ToastUtils.show(context, getResources().getString(R.string.zan_success));
        }
    }

    /**
     * 点击,打开楼层
     */
    public void openCommentFloor() {
        // Checks commentEnabled first, then a non-empty content id through checkParams, which
        // shows its own toast on failure. The floor opens for a result with request code 501,
        // receiving the app id, the content id as topicSourceId, the site id and the draft. The
        // listener is told just before the start.
        if (!commentEnabled) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
        } else if (checkParams()) {
            commentClickGuard = true;
            if (commentClickGuard) {
                // 防止评论时多次点击
                commentClickGuard = false;

                String content_id = "" + newItem.getContentid();
                Intent intent = ActivityUtils.getCommentFloorIntent(context);
                intent.putExtra("app_id", appId);
                intent.putExtra("topicSourceId", content_id);
                intent.putExtra("share_site_id", newItem.getSiteid());
                intent.putExtra("draft", draft);
                if (listener != null) {
                    listener.onCommentOpened();
                }

                ((Activity) context).startActivityForResult(intent, 501);
                AnimationUtil.setActivityAnimation(context, 0);
                // The no-argument Handler posts to the calling thread's looper, and the runnable
                // sets the guard back after 500 ms.
                final Handler doubleHandler = new Handler();
                doubleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentClickGuard = true;
                        doubleHandler.removeCallbacks(this);
                    }
                }, 500);
            }
        }
    }

    /**
     * Zero hides a badge but keeps its space, so the bar does not shift. Any other value is shown
     * as plain text. Badges of modes never built are null and skipped.
     */
    public void setCommentNums(int nums) {
        if (threeModeComments != null) {
            threeModeComments.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            threeModeComments.setText("" + nums);
        }

        if (fourModeComments != null) {
            fourModeComments.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            fourModeComments.setText("" + nums);
        }
    }

    /**
     * An empty or null draft restores the plain write prompt. Otherwise the prompt becomes the
     * draft label in red followed by the draft text in grey, built from HTML. The stored draft is
     * also passed to the reply and comment-floor screens.
     */
    public void setDraft(CharSequence draft) {
        this.draft = draft;
        CharSequence sourceStr;
        if (TextUtils.isEmpty(draft)) {
            sourceStr = getContext().getResources().getString(R.string.write_comment);
        } else {
            sourceStr = Html.fromHtml("<font color='#e84827'>" +
                    getContext().getResources().getString(R.string.comment_draft) +
                    "</font><font color='#999999'>" +
                    draft +
                    "</font>");
        }
        if (detailModeEmoji != null) {
            detailModeInit.setText(sourceStr);
        }
        if (fourWriteDesc != null) {
            fourWriteDesc.setText(sourceStr);
        }
    }

    public CharSequence getDraft() {
        return draft;
    }

    /**
     * 收藏
     */
    public void toggleCollect() {
        // A listener that returns a non-null item replaces newItem first, so collect acts on the
        // listener's current article. The current collected value picks uncollect or collect. The
        // flag flips only in recordCollect after the server call succeeds, so a failure leaves it
        // as it was and shows the error text.
        if (listener != null && listener.getNewItem() != null) {
            newItem = listener.getNewItem();
        }
        if (newItem != null) {
            if (collected) {
                // 取消收藏
                CollectApi.cancelCollect(AccountUtils.getMemberId(context), newItem.getSiteid(), newItem.getAppid(), newItem.getContentid(), newItem.getUrl(), new CmsSubscriber(context) {
                    @Override
                    public void onSuccess(Object entity) {
                        recordCollect();

                        if (webView != null) {
                            webView.loadUrl("javascript:uncollect()");
                        }
                        ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(context, errStr);
                    }
                });
            } else {
                // 收藏
                CollectApi.collect(context, newItem, new CmsSubscriber(context) {
                    @Override
                    public void onSuccess(Object entity) {
                        recordCollect();

                        if (webView != null) {
                            webView.loadUrl("javascript:collected()");
                        }
                        ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                        ToastUtils.show(context, context.getString(R.string.collectsuccess));
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(context, errStr);
                    }
                });
            }
        }
    }

    /**
     * Logs the state from before the toggle, then flips collected and pushes it to the bar icon
     * and the share dialog. It needs newsDetail for the share URL and morePopup, and both exist
     * only after setNewsDetail or setEntityAndAppId with a non-null detail.
     */
    private void recordCollect() {
        LogReporter.getInstance().logActionEvent(context, "collect", newItem.getContentid() + "",
                newItem.getSiteid(), newsDetail.getShare_url(), "", appId,
                collected);

        collected = !collected;

        setCollected(collected);
        morePopup.updateCollectionState(collected);
    }

    // 验证参数是否合法
    public boolean checkParams() {
        if (newItem != null) {
            String content_id = "" + newItem.getContentid();
            if (!content_id.trim().equals("")) {
                return true;
            } else {
                ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            }
        } else {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
        }

        return false;
    }

    /**
     * True when either the detail or the item has a non-empty info type. setCollected leaves the
     * icons untouched in that case.
     */
    private boolean hasInfoType() {
        return (newsDetail != null && !StringUtils.isEmpty(newsDetail.getInfoType())) ||
                (newItem != null && !StringUtils.isEmpty(newItem.getInfotype()));
    }

    /**
     * Mode 4 swaps the collect glyph and its colour, mode 3 is skipped, and every other type swaps
     * the collect image.
     */
    public void setCollected(boolean collected) {
        if (!hasInfoType()) {
            if (navType == 4) {
                if (collected) {
                    BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
                } else {
                    BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
                }
            } else if (navType != 3) {
                if (collected) {
                    collectIcon.setImageResource(R.drawable.had_collection);
                } else {
                    collectIcon.setImageResource(R.drawable.collection);
                }
            }
        }
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isZaned() {
        return zaned;
    }

    /**
     * Opens the system screen where the user lets this package change system settings.
     * ACTION_MANAGE_WRITE_SETTINGS exists from API 23, matching the annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void openWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                Settings.System.canWrite(context);
    }

    /**
     * 分享
     */
    public void share() {
        // When TemplateManager reports nav type 5, appId is stamped onto the detail and
        // ShareHelper is used, with this view as the action listener. Otherwise the dialog is
        // shown at the bottom centre of anchorView, but only when both exist and the detail has a
        // share URL. Both branches read newsDetail.
        if (TemplateManager.getNavType(context) == 5) {
            newsDetail.appId = appId;
            ShareHelper.share(context, newsDetail, this);
        } else if (morePopup != null && anchorView != null && !StringUtils.isEmpty(newsDetail.getShare_url())) {
                morePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Has a side effect: if the brightness or text-size panel is open, it closes it through
     * setShowView(0) and returns false; otherwise it returns true. The more and operation layouts
     * are not checked.
     */
    public boolean isBarsHidden() {
        if (lightLayout.getVisibility() == VISIBLE || textSizeLayout.getVisibility() == VISIBLE) {
            setShowView(0);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadUrl("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 0);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadUrl("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadUrl("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadUrl("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 3);
                }
                break;
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (canWriteSettings()) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A touch without the write grant sends the user to the settings screen. The slider still
        // moves, but onProgressChanged writes nothing until the grant exists.
        if (!canWriteSettings()) {
            openWriteSettings(context);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCollect() {
        toggleCollect();
    }

    @Override
    public void onCopyLink() {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            // The web view's own URL is copied only when webView.canGoBack() is true and the URL is an
            // http or https address. Otherwise the article's share URL is copied. The toast shows
            // even when nothing was copied.
            if (webView.canGoBack() && !StringUtils.isEmpty(webView.getUrl()) && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
                cmb.setText(webView.getUrl());
            } else {
                cmb.setText(newsDetail.getShare_url());
            }
        } else if (newsDetail != null) {
            cmb.setText(newsDetail.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    @Override
    public void onTextSize() {
        // The dialog's text-size and brightness actions open their panels in place of the bar
        // through setShowView.
        setShowView(2);
    }

    @Override
    public void onPanelOpen() {
        if (listener != null) {
            listener.onPanelOpen();
        }
    }

    @Override
    public void onLightSettings() {
        setShowView(1);
    }

    @Override
    public void onZan() {
        praise();
    }

    @Override
    public void onComment() {
        openCommentFloor();
    }

    @Override
    public void onCommentBefore() {
        if (listener != null) {
            listener.onCommentBefore();
        }
    }

    public void setNewsDetailBottomViewListener(NewsDetailBottomViewListener newsDetailBottomViewListener) {
        this.listener = newsDetailBottomViewListener;
    }

    public void setTopicId(long topic_id) {
        topicId = topic_id;
    }

    public long getTopicId() {
        return topicId;
    }

    /**
     * Clears barsShown so a later setShowView(0) will not bring the mode container back; only
     * refreshLayout sets it again. The text-size panel and the operation and more layouts of modes
     * 1 and 2 are left as they are.
     */
    public void hideBars() {
        barsShown = false;
        if (threeModeContainer != null) {
            threeModeContainer.setVisibility(View.GONE);
        }
        if (fourModeContainer != null) {
            fourModeContainer.setVisibility(View.GONE);
        }
        if (lightLayout != null) {
            lightLayout.setVisibility(GONE);
        }
    }

    /**
     * Asks for the collect state with a background subscriber. A non-null result updates the flag,
     * the icon and the dialog, and calls collected() in the page only when the item is collected.
     * Failures are ignored and keep the previous state. When started from setNewsDetail, the
     * dialog may not exist yet, so the dialog update is skipped and initMorePopup seeds it with
     * whatever collected holds at that time.
     */
    public void loadCollectState() {
        if (newItem != null) {
            CollectApi.checkCollected(AccountUtils.getMemberId(context),
                    newItem.getSiteid(), newItem.getAppid(),
                    newItem.getContentid(), newItem.getUrl(),
                    new CmsBackgroundSubscriber(context) {

                        @Override
                        public void onSuccess(Object result) {
                            onCollectionLoaded((Collection) result);
                        }

                        public void onCollectionLoaded(Collection entity) {
                            if (entity != null) {
                                collected = entity.is_collected();
                                setCollected(collected);
                                //更新是否已收藏
                                if (morePopup != null) {
                                    morePopup.updateCollectionState(collected);
                                }

                                if (collected && webView != null) {
                                    webView.loadUrl("javascript:collected()");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {

                        }
                    }

            );
        }
    }

    /**
     * 设置直播样式
     */
    public void setLiveStyle(final SelectionListener callback) {
        // Turns the mode 4 comment button into a like button. It resets the like look, then
        // replaces the click listener so a tap calls onSelectionCleared only while not liked. Mode
        // 4 must be built first, because fourModeCommentsClick is used without a check.
        setLiveIsZan(false);
        fourModeCommentsClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && !zaned) {
                    callback.onSelectionCleared();
                }
            }
        });
    }

    /**
     * 设置直播是否点赞
     */
    public void setLiveIsZan(boolean isZan) {
        // Liked shows the checked glyph in the theme colour, and not liked shows the unchecked
        // glyph in grey. It also overwrites zaned, which praise and the live click listener read.
        zaned = isZan;
        BgTool.setTextColorAndIcon(getContext(), fourModeCommentsClick, isZan ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked);
        fourModeCommentsClick.setTextColor(isZan ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666));
    }

    /**
     * 设置直播点赞数
     */
    public void setDiggCount(int diggCount) {
        // Shares the comment badge, so a live like count replaces any comment count, and zero
        // hides the badge.
        setCommentNums(diggCount);
    }

    /**
     * A concrete class with empty methods, so callers override only what they need. Both intercept
     * methods return false, letting the bar handle clicks, and getNewItem returns null, which
     * keeps the bar's own item in toggleCollect. It is a non-static inner class, so each instance
     * needs an enclosing view.
     */
    public class NewsDetailBottomViewListener {
        public void onNext() {

        }

        public void onCommentOpened() {

        }

        public void onPrevious() {

        }

        public boolean onWriteIntercept() {
            return false;
        }

        public boolean onCommentIntercept() {
            return false;
        }

        public NewItem getNewItem() {
            return null;
        }

        public void onCommentsLoaded() {

        }

        public void onZanBefore() {

        }

        public void onCommentBefore() {

        }

        public void onPanelOpen() {

        }
    }

}
