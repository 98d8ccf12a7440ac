/*
 * Builds a bottom popup with two single-row grids: share targets taken from the ShareSDK platform
 * list plus email, and article actions chosen by the detail type passed to the constructor. The
 * constructor fills both item lists, and initView then builds the views, sizes the grids and
 * attaches adapters that report taps back through onItemClick. prepareShareParams stores the
 * article and fills shareParams, and must run before any share tap, because the share paths read
 * newsDetail and the image set in shareParams. Share taps go to the chosen platform and then
 * record statistics; action taps go to the ShareActionListener, matched by their icon resource id;
 * every tap dismisses the popup.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapters.ShareUserAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.OnShareItemClickListener;
import com.drabetro.cloud.listener.ShareActionListener;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ViewConstructor")
public class ShareDialog extends PopupWindow implements OnShareItemClickListener {
    private GridView shareGrid, settingGrid;
    private Button cancelButton;
    protected Context context;
    /**
     * Share targets, sorted after building; Email is always present, so the list is never empty.
     */
    private ArrayList<User> shareItems;
    /**
     * Action entries; each is identified by the icon resource id held as its uid, which
     * handleSettingClick and findItemByDrawable match on.
     */
    private ArrayList<User> settingItems;
    private ShareUserAdapter shareAdapter, settingAdapter;
    protected Platform.ShareParams shareParams;
    protected NewsDetailEntity newsDetail;
    /**
     * Stays 0 until setShareId is called; a non-zero value triggers the points request after a
     * share and is sent with the statistics request.
     */
    protected int appId;
    private ShareActionListener actionListener;
    /**
     * The constructor's type, kept so it can be reported with the share log event.
     */
    private int detailType;

    public ShareDialog(Context context, int type) {
        this.context = context;
        initItems(type);
    }

    public void setShareId(int appId) {
        this.appId = appId;
    }

    @SuppressWarnings("unchecked")
    private void initItems(int type) {
        detailType = type;
        shareItems = new ArrayList<User>();
        Platform[] platforms = null;
        try {
            // Any exception from getPlatformList leaves platforms null, so the loop adds nothing
            // and only Email is offered.
            platforms = ShareSDK.getPlatformList();
        } catch (Exception e) {
        }
        // Only the five named platforms are kept, each with a label, a logo, its platform name and
        // a number from 1 to 5; any other platform in the list is skipped.
        for (int i = 0; platforms != null && i < platforms.length; i++) {
            if ("WechatMoments".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.wechatmoments),
                        R.drawable.wechatmoments_logo, platforms[i].getName(), 2));
            } else if ("SinaWeibo".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.sinaweibo),
                        R.drawable.sinaweibo_logo, platforms[i].getName(), 5));
            } else if ("Wechat".equals(platforms[i].getName())) {
                shareItems.add(
                        new User(context.getResources().getString(R.string.wechat), R.drawable.wechat_logo, platforms[i].getName(), 1));
            } else if ("QQ".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.qq_friend),
                        R.drawable.qq_logo, platforms[i].getName(), 3));
            } else if ("QZone".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.qzone),
                        R.drawable.qzone_logo, platforms[i].getName(), 4));
            }
        }
        // Email is added whatever the platform list holds, with the number 6.
        shareItems.add(new User(context.getString(R.string.email), R.drawable.email_share, "Email", 6));

        // Orders the targets ascending by getPlatorder using compareTo; the raw Comparator is why
        // the unchecked warning is suppressed.
        Collections.sort(shareItems, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {

                return compareUsers((User) o1, (User) o2);

            }

            public int compareUsers(User user1, User user2) {

                return user1.getPlatorder().compareTo(user2.getPlatorder());

            }

        });

        settingItems = new ArrayList<User>();
        // Collect is left out for types -4, 210, -6, 308, 700, 10016 and -11, and copy link only
        // for 10016.
        if (type != -4 && type != 210 && type != -6 && type != 308 && type != 700 && type != 10016 && type != 10016 && type !=-11) {
            settingItems.add(new User(R.drawable.oks_collections, context.getString(R.string.collect)));
        }
        if (type != 10016) {
            settingItems.add(new User(R.drawable.oks_share, context.getString(R.string.copy_link)));
        }
        // Every branch adds the light setting, so settingItems is never empty. Type 1 gives
        // collect, copy link, text size, light and refresh (5 entries); type 10016 gives light
        // only; type -4 gives copy link, light and refresh.
        switch (type) {
            case -11 :
            case 11 :
            case 308 :
            case 700 :
            case 10016 :
                settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
                break;
            case -8 :
                //必要操作
                settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
                settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
                settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
                settingItems.add(new User(R.drawable.oks_download, context.getString(R.string.change_download)));
                break;
            case -7 :
                //必要操作
                settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
                settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
                settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
                settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
                break;
            case -3 :
            case 2 :
            case 210 :
            case 10 :
            case 3 :
            case -4 :
            case -6 :
                settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
                settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
                break;
            case 5 :
            case 4 :
            case 1 :
                settingItems.add(new User(R.drawable.oks_txsize, context.getString(R.string.change_textsize)));
                settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
                settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
                break;
            default :
                settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
                settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        }
    }

    /**
     * 更新收藏状态后，重置设置部分
     */
    public void updateCollectionState(boolean isCollection) {
        // Matching either icon finds the entry whether it currently shows as collected or not;
        // swapping the uid changes the icon, and handleSettingClick maps both icons to onCollect.
        User collectionSettings = findItemByDrawable(R.drawable.oks_collections, R.drawable.oks_collectioned);
        if (collectionSettings != null) {
            collectionSettings.setUid(isCollection ? R.drawable.oks_collectioned : R.drawable.oks_collections);
            collectionSettings.setUsername(
                    isCollection ? context.getResources().getString(R.string.collected) : context.getResources().getString(R.string.collect));
        }
        // May run before initView; the adapter is then null, so only the entry changes, and
        // initView later shows it.
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    public void updateZanState(boolean isZan) {
        // Same toggle for the like entry, which exists only for types -8 and -7; for other types
        // the lookup returns null and only the adapter refresh runs.
        User zanSettings = findItemByDrawable(R.drawable.oks_zan, R.drawable.oks_zaned);
        if (zanSettings != null) {
            zanSettings.setUid(isZan ? R.drawable.oks_zaned : R.drawable.oks_zan);
            zanSettings.setUsername(isZan ? context.getString(R.string.had_zan) : context.getString(R.string.zan));
        }
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    public void setActionListener(ShareActionListener actionListener) {
        this.actionListener = actionListener;
    }

    //创建分享弹窗的视图
    public void initView() {
        // Must be called before the popup is shown, because it creates the content view and the
        // adapters.
        View currentView = LayoutInflater.from(context).inflate(R.layout.view_three_sharemode, null);
        shareGrid = (GridView) currentView.findViewById(R.id.gv_detail_share);
        int mColumnWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);//item宽
        int horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        // Width is the column count times 60dp plus 5dp gaps between columns; 6 targets give 6 ×
        // 60dp + 5 × 5dp = 385dp, with 15dp margins around the grid.
        int gridviewWidth = (shareItems.size() * (mColumnWidth)) + ((shareItems.size() - 1) * horizontalSpacing);
        // One column per entry keeps all targets on a single row.
        shareGrid.setNumColumns(shareItems.size());
        shareGrid.setStretchMode(GridView.NO_STRETCH);//禁止拉伸
        shareGrid.setColumnWidth(mColumnWidth);//宽度
        shareGrid.setHorizontalSpacing(horizontalSpacing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);
        shareGrid.setLayoutParams(params);

        settingGrid = (GridView) currentView.findViewById(R.id.gv_detail_setting);
        // Same sizing for the actions; a single entry, such as type 10016, gives exactly one 60dp
        // column.
        gridviewWidth = (settingItems.size() * (mColumnWidth)) + ((settingItems.size() - 1) * horizontalSpacing);
        settingGrid.setNumColumns(settingItems.size());
        settingGrid.setStretchMode(GridView.NO_STRETCH);//禁止拉伸
        settingGrid.setColumnWidth(mColumnWidth);//宽度
        settingGrid.setHorizontalSpacing(horizontalSpacing);
        params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);
        settingGrid.setLayoutParams(params);

        cancelButton = (Button) currentView.findViewById(R.id.gv_detail_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both adapters report to this object; setShareId tags each adapter with its grid id so
        // that onItemClick can tell the two grids apart.
        shareAdapter = new ShareUserAdapter(context, shareItems);
        shareGrid.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(this);
        shareAdapter.setShareId(R.id.gv_detail_share);
        settingAdapter = new ShareUserAdapter(context, settingItems);
        settingGrid.setAdapter(settingAdapter);
        settingAdapter.setOnItemClickListener(this);
        settingAdapter.setShareId(R.id.gv_detail_setting);

        //设置ShareDialog的SubView
        setContentView(currentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Makes the popup take input focus while shown; the background is a semi-transparent
        // colour drawable.
        this.setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.color_50000000));
        setBackgroundDrawable(dw);

    }

    /**
     * Without an actionListener, action taps do nothing beyond the dismiss in onItemClick; uids
     * not listed in the switch are ignored.
     */
    private void handleSettingClick(User user) {
        if (actionListener != null) {
            switch (user.getUid()) {
                case R.drawable.oks_collections : //收藏
                case R.drawable.oks_collectioned : //已收藏
                    actionListener.onCollect();
                    break;
                case R.drawable.oks_share : //复制链接
                    actionListener.onCopyLink();
                    break;
                case R.drawable.oks_txsize : //字体
                    actionListener.onTextSize();
                    break;
                case R.drawable.oks_light : //亮度
                    actionListener.onLightSettings();
                    break;
                case R.drawable.oks_refresh : //刷新
                    actionListener.onRefresh();
                    break;
                case R.drawable.oks_zan : //点赞
                    actionListener.onZan();
                    break;
                case R.drawable.oks_comments : //评论
                    actionListener.onComment();
                    break;
                case R.drawable.oks_download : //下载
                    actionListener.onDownload();
                    break;
            }
        }
    }

    public void prepareShareParams(NewsDetailEntity newsDetail, boolean isCollection, boolean isZan) {
        this.newsDetail = newsDetail;
        // Collection and like states are refreshed first, so the action grid matches the article
        // being shared.
        updateCollectionState(isCollection);
        updateZanState(isZan);
        // A fresh ShareParams on each call; QQ, QZone and Email share it as it is, while WeChat
        // and Weibo copy only its image fields.
        shareParams = new Platform.ShareParams();
        shareParams.setTitle(newsDetail.getTitle());
        shareParams.setTitleUrl(newsDetail.getShare_url());
        shareParams.setUrl(newsDetail.getShare_url());
        shareParams.setSite(context.getString(com.drabetro.maoming.R.string.app_name));
        shareParams.setSiteUrl(context.getString(com.drabetro.maoming.R.string.app_name));

        if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            if (TextUtils.isEmpty(newsDetail.getShare_image()) || !(newsDetail.getShare_image().contains("http://") || newsDetail.getShare_image().contains(
                    "https://"))) {
                shareParams.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context));
            } else {
                shareParams.setImageUrl(newsDetail.getShare_image());
            }
        } else {
            shareParams.setImageUrl(TemplateManager.getBackIcon(context));
        }

        shareParams.setComment(context.getString(R.string.share));
        shareParams.setVenueName("DRABETRO");
        shareParams.setVenueDescription("drabetro client is nice");
        // An empty summary becomes a single space as the share text.
        if (TextUtils.isEmpty(newsDetail.getSummary())) {
            shareParams.setText(" ");
        } else {
            shareParams.setText(newsDetail.getSummary());
        }

    }

    /**
     * Shorter overloads pass false for the like state and, in the one-argument form, also for the
     * collection state.
     */
    public void prepareShareParams(NewsDetailEntity newsDetail, boolean isCollection) {
        prepareShareParams(newsDetail, isCollection, false);
    }

    public void prepareShareParams(NewsDetailEntity newsDetail) {
        prepareShareParams(newsDetail, false);
    }

    /**
     * Returns the first action entry whose uid equals either icon id, or null when none matches or
     * the list is empty.
     */
    private User findItemByDrawable(int drawableId, int select_drawableId) {
        if (settingItems != null && settingItems.size() > 0) {
            for (int i = 0; i < settingItems.size(); i++) {
                if (settingItems.get(i).getUid() == drawableId || settingItems.get(i).getUid() == select_drawableId) {
                    return settingItems.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Dispatches on the platform name stored in the tapped entry; position indexes the sorted
     * shareItems.
     */
    public void onShareItemClick(int position) {
        if ("WechatMoments".equals(shareItems.get(position).getPlatName())) {
            shareToWechat(false, context, newsDetail);
        } else if ("Wechat".equals(shareItems.get(position).getPlatName())) {
            shareToWechat(true, context, newsDetail);
        } else if ("SinaWeibo".equals(shareItems.get(position).getPlatName())) {
            shareToSinaWeibo(newsDetail);
        } else if ("QQ".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(QQ.NAME);
            sharePlatform(platform);
        } else if ("QZone".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(QZone.NAME);
            sharePlatform(platform);
        } else if ("Email".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(Email.NAME);
            sharePlatform(platform);
        }
        // The points request runs only after setShareId has set a non-zero id.
        if (0 != appId) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }
        // 分享统计
        CTMediaCloudRequest.getInstance().requestTj(newsDetail.getContentid() + "", appId, AppConfig.TJs[1]);
        // The log records the article url, falling back to share_url when it is empty, together
        // with the share site id and detailType.
        LogReporter.getInstance()
                .logActionEvent(context, "share", newsDetail.getContentid() + "", newsDetail.getSharesiteId(),
                        TextUtils.isEmpty(newsDetail.getUrl()) ? newsDetail.getShare_url() : newsDetail.getUrl(), "",
                        detailType, null);
    }

    protected void shareToSinaWeibo(NewsDetailEntity newsDetail) {
        // The Weibo text is the title followed directly by the share URL, with no separator.
        String title = newsDetail.getTitle() + newsDetail.getShare_url();
        String shareTitle = newsDetail.getTitle();
        String url = newsDetail.getShare_url();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareTitle);
        sp.setText(title);
        sp.setTitleUrl(url);
        // Image URL and path come from shareParams, so prepareShareParams must already have run.
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setImagePath(shareParams.getImagePath());
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.share(sp);
    }

    protected void sharePlatform(Platform platform) {
        platform.share(shareParams);
    }

    @Override
    public void onItemClick(int gr_id, int position) {
        switch (gr_id) {
            case R.id.gv_detail_share : {
                onShareItemClick(position);
            }
            break;
            case R.id.gv_detail_setting : {
                handleSettingClick(settingAdapter.getItem(position));
            }
            break;
        }
        dismiss();
    }

    /**
     * 分享至微信
     *
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void shareToWechat(boolean isWeixin, Context context, NewsDetailEntity newsDetail) {
        // isWeixin true sends to Wechat chats and false to WechatMoments; both build the same
        // parameters.
        String shareTitle = newsDetail.getTitle();
        String shareDesc = "";
        // An empty summary becomes a single space, as in prepareShareParams.
        if (TextUtils.isEmpty(newsDetail.getSummary())) {
            shareDesc = " ";
        } else {
            shareDesc = newsDetail.getSummary();
        }

        newsDetail.getShare_image();
        String url = newsDetail.getShare_url();

        Platform.ShareParams sp;
        if (isWeixin) {
            sp = new Platform.ShareParams();
        } else {
            sp = new Platform.ShareParams();
        }
        sp.setTitle(shareTitle);
        sp.setText(shareDesc);
        sp.setTitleUrl(url);
        sp.setUrl(url);

        sp.setImageUrl(shareParams.getImageUrl());
        sp.setImagePath(shareParams.getImagePath());
        // The share is sent as a webpage, carrying the share URL as both url and title URL.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform plat ;
        if (isWeixin) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        plat.share(sp);
    }
}
