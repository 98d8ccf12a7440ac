/*
 * Header for one official account. It shows the avatar, name, fan count, description and
 * verification badge, plus a follow button that switches the subscription. bindData fills the
 * views, stores accountId and sets subscribed from the entity. A tap on the button calls
 * unsubscribe or subscribe according to subscribed, and the requesting flag lets only one request
 * run at a time. A response whose data is 1 flips the button and notifies the
 * AttentionClickListener; any other outcome only shows a toast. bindData must run before the first
 * tap so that accountId is set.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 头部属性
 */
public class OfficialAccountView extends LinearLayout implements View.OnClickListener {
    private ImageView topImage;
    private ImageView authenticateImage;
    private TextView nameView;
    private TextView fansView;
    private TextView signatureView;
    private View lineView;
    private TextView attentionView;

    //是否已经订阅
    private boolean subscribed;

    //是否正在请求
    private boolean requesting;

    /**
     * Kept so that cancelRequests can stop an unfinished subscribe or unsubscribe call.
     */
    private OpenCmsClient subscribeClient;
    private OpenCmsClient unsubscribeClient;

    private AttentionClickListener attentionListener;
    /**
     * Set by bindData and sent with both subscription requests.
     */
    private String accountId;

    public OfficialAccountView(Context context) {
        this(context, null);
    }

    public OfficialAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialAccountView(Context content, AttributeSet attrs, int defStyleAttr) {
        super(content, attrs, defStyleAttr);
        initView(content);
    }

    private void initView(Context context) {
        inflate(context, R.layout.official_account_view, this);
        topImage = (ImageView) findViewById(R.id.top_img);
        authenticateImage = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        fansView = (TextView) findViewById(R.id.tv_fans_sum);
        lineView = findViewById(R.id.line);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        attentionView.setOnClickListener(this);
    }

    /**
     * 绑定数据
     */
    public void bindData(PlatformDetailEntity platformDetailEntity, boolean isFAQ, String accountid) {
        accountId = accountid;
        nameView.setText(platformDetailEntity.getAccountName());

        // The fan count is hidden when either count is 0. For example, subscribeNum 120 with
        // issubscribeNum 0 still hides it.
        if (platformDetailEntity.getSubscribeNum() == 0 || platformDetailEntity.getIssubscribeNum() == 0) {
            fansView.setVisibility(View.GONE);
        } else {
            String cms_fans_sum_text = getResources().getString(R.string.platform_fans);
            // The count is turned into text and put into the platform_fans format string.
            String formatStatus = String.format(cms_fans_sum_text, platformDetailEntity.getSubscribeNum() + "");
            fansView.setText(formatStatus);
            fansView.setVisibility(View.VISIBLE);
        }

        String desc;
        // The no-description text is used only when both fields are empty. Otherwise isFAQ picks a
        // field, which is shown even if that one field is empty.
        if (TextUtils.isEmpty(platformDetailEntity.getDesc()) && TextUtils.isEmpty(platformDetailEntity.getFaqDes())) {
            desc = getResources().getString(R.string.no_desc);
        } else if (isFAQ) {
            desc = platformDetailEntity.getFaqDes();
        } else {
            desc = platformDetailEntity.getDesc();
        }
        signatureView.setText(desc);

        // Type 0 gets the personal badge and type 1 the organisation badge, both only when
        // is_verify is 1. Any other case hides the badge.
        if (platformDetailEntity.getType() == 0 && platformDetailEntity.getIs_verify() == 1) {
            authenticateImage.setBackgroundResource(R.drawable.personal_authenticate);
        } else if (platformDetailEntity.getType() == 1 && platformDetailEntity.getIs_verify() == 1) {
            authenticateImage.setBackgroundResource(R.drawable.organization_authenticate);
        } else {
            authenticateImage.setVisibility(View.GONE);
        }

        // Only issubscribed == 1 counts as already following.
        updateAttentionState(platformDetailEntity.getIssubscribed() == 1);

        ImageLoaderUtils.displayImage(platformDetailEntity.getAvatar(), topImage,
                ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_attention) {
            if (subscribed) {
                unsubscribe();
            } else {
                subscribe();
            }
        }
    }

    //刷新订阅状态
    private void updateAttentionState(boolean subcribestatus) {
        // Following shows a flat grey rounded button; not following uses the theme gradient from
        // left to right. Both use the DIMEN_24DP corner radius.
        if (subcribestatus) {
            subscribed = true;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            subscribed = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getResources().getString(R.string.attention_label));
        }
    }

    /**
     * 订阅
     */
    public void subscribe() {
        // Both callbacks clear requesting, so a later tap can send a new request.
        if (!requesting) {
            requesting = true;
            subscribeClient = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(getContext()),
                    accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
                @Override
                public void onSuccess(PlatformCommon platformCommon) {
                    // A data value of 1 means the follow took effect. Any other value leaves the
                    // state as it is and shows the already-following label.
                    if (platformCommon.getData() == 1) {
                        updateAttentionState(true);
                        showToast(R.string.attention_success);
                        if (attentionListener != null) {
                            attentionListener.onAttentionChanged(true);
                        }
                    } else {
                        showToast(R.string.attentioned_label);
                    }
                    requesting = false;
                }

                @Override
                public void onFailure(String msg) {
                    showToast(R.string.attention_fail);
                    requesting = false;
                }
            });
        }
    }

    /**
     * 退订
     */
    public void unsubscribe() {
        if (!requesting) {
            requesting = true;
            unsubscribeClient = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(getContext()),
                    accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
                @Override
                public void onSuccess(PlatformCommon platformCommon) {
                    // A null response changes nothing but still clears requesting.
                    if (platformCommon != null) {
                        if (platformCommon.getData() == 1) {
                            updateAttentionState(false);
                            showToast(R.string.attention_cancel_success);
                            if (attentionListener != null) {
                                attentionListener.onAttentionChanged(false);
                            }
                        } else {
                            showToast(R.string.attention_cancel_fail);
                        }
                    }
                    requesting = false;
                }

                @Override
                public void onFailure(String msg) {
                    showToast(R.string.attention_cancel_fail);
                    requesting = false;
                }
            });
        }
    }

    protected void showToast(int resId) {
        ToastUtils.show(getContext(), getContext().getString(resId));
    }

    public void setOnAttentionClickListener(AttentionClickListener listener) {
        attentionListener = listener;
    }

    /**
     * Meant to be called by the host, for example when it is destroyed.
     */
    public void cancelRequests() {
        cancelClient(subscribeClient);
        cancelClient(unsubscribeClient);
    }

    protected void cancelClient(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    public interface AttentionClickListener {
        void onAttentionChanged(boolean attented);
    }
}
