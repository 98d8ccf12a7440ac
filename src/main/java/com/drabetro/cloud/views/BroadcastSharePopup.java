/*
 * Shows a share panel whose WeChat Moments, WeChat, QQ and Weibo entries start hidden and are
 * revealed only for platforms that ShareSDK lists. initView inflates a layout chosen by the
 * current orientation, wires the dismiss area, cancel text and platform entries, then calls
 * refreshPlatforms. show(parent) needs initView to have run, since it uses cancelText. In portrait
 * the panel rises from the bottom at full width; otherwise it slides in at the right edge at 7/12
 * of the screen width. A platform tap passes the inherited newsDetail to the share helpers and
 * then closes the panel.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class BroadcastSharePopup extends ShareDialog implements View.OnClickListener {

    private LinearLayout wechatMomentsLayout;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;
    private TextView cancelText;
    private View dismissView;

    /**
     * 获取分享弹窗
     *
     * @param context 活动上下文
     */
    public BroadcastSharePopup(Context context) {
        this(context, 0);
    }

    /**
     * 获取分享弹窗
     *
     * @param context 活动上下文
     * @param theme   主题资源ID
     */
    public BroadcastSharePopup(Context context, int theme) {
        super(context, theme);
        // Kept in the inherited context field, which initView, getLayoutId, onClick and show all
        // read.
        this.context = context;
    }

    @Override
    public void initView() {
        // The layout is picked from the orientation at inflation time, but show checks the
        // orientation again, so the two can disagree if it changed between the calls.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        wechatMomentsLayout = (LinearLayout) view.findViewById(R.id.rl_wechat_moments);
        wechatLayout = (LinearLayout) view.findViewById(R.id.rl_wechat);
        qqLayout = (LinearLayout) view.findViewById(R.id.rl_qq);
        weiboLayout = (LinearLayout) view.findViewById(R.id.rl_weibo);

        // All four entries start hidden so that refreshPlatforms, run at the end of initView, is
        // the only step that makes one visible.
        wechatMomentsLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        qqLayout.setVisibility(View.GONE);
        weiboLayout.setVisibility(View.GONE);

        dismissView = view.findViewById(R.id.dismiss);
        // The dismiss area is optional in the layout, while the cancel text below is used without
        // a null check and must exist.
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        cancelText = (TextView) view.findViewById(R.id.cancel);

        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wechatMomentsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        // Full-screen by default; show narrows the width for the non-portrait case.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setContentView(view);
        refreshPlatforms();
    }

    private int getLayoutId() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait returns the dialog_broadcast_share_orientation layout; landscape or an
        // undefined orientation returns dialog_broadcast_share_vertical.
        return orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.dialog_broadcast_share_orientation
                : R.layout.dialog_broadcast_share_vertical;
    }

    private void refreshPlatforms() {
        Platform[] pms = ShareSDK.getPlatformList();
        for (int i = 0; i < pms.length; i++) {
            // Names are compared exactly and case-sensitively; any other platform is ignored, and
            // a repeated name only sets VISIBLE again.
            if ("WechatMoments".equals(pms[i].getName())) {
                wechatMomentsLayout.setVisibility(View.VISIBLE);
            } else if ("SinaWeibo".equals(pms[i].getName())) {
                weiboLayout.setVisibility(View.VISIBLE);
            } else if ("Wechat".equals(pms[i].getName())) {
                wechatLayout.setVisibility(View.VISIBLE);
            } else if ("QQ".equals(pms[i].getName())) {
                qqLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Moments passes false and WeChat passes true to shareToWechat; each branch starts its
        // share before dismissing the panel.
        switch (v.getId()) {
            case R.id.rl_wechat_moments:// 发送朋友圈
                shareToWechat(false, context, newsDetail);
                dismiss();
                break;
            case R.id.rl_wechat:// 发送微信
                shareToWechat(true, context, newsDetail);
                dismiss();
                break;
            case R.id.rl_qq:
                sharePlatform(ShareSDK.getPlatform(QQ.NAME));
                dismiss();
                break;
            case R.id.rl_weibo:
                shareToSinaWeibo(newsDetail);
                dismiss();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public void show(View parent) {
        int orientation = context.getResources().getConfiguration().orientation;
        // In portrait the cancel view shows the plain cancel string; the other branch styles the
        // same view through BgTool with a close-icon string.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cancelText.setText(context.getResources().getString(com.drabetro.maoming.R.string.cancel));
            setAnimationStyle(R.style.AnimBottom);
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            BgTool.setTextColorAndIcon(context, cancelText, R.string.text_icon_close, com.drabetro.maoming.R.color.color_999999, true);
            // For a 1080-pixel-wide screen: 1080 * 7 = 7560, then / 12 = 630 pixels; multiplying
            // first keeps integer division from truncating early.
            setWidth(DeviceUtils.getScreenWidth(context) * 7 / 12);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setAnimationStyle(R.style.AnimRight);
            showAtLocation(parent, Gravity.RIGHT, 0, 0);
        }
    }
}
