/*
 * Shows one account's header (name, fan count, description and avatar) and a follow button that
 * toggles the subscription with the server. bindData fills the views and records the accountId
 * that later requests use, so it must run before the button is tapped. A tap calls subscribe or
 * unsubscribe depending on the attentioned flag, and the requesting flag lets only one request run
 * at a time. Only a server reply of data == 1 flips the button through updateAttentionState and
 * notifies the attention listener, while cancelRequests stops whichever clients have been started.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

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
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class POAView extends LinearLayout implements View.OnClickListener {
    private ImageView topImageView;
    private TextView nameView;
    private TextView attentionView;
    private TextView fansView;
    private TextView signatureView;
    private ImageView authenticateImageView;
    private View divider;

    /**
     * Mirrors what the button currently shows; only updateAttentionState changes it, and onClick
     * reads it to pick the request.
     */
    private boolean attentioned;
    /**
     * Set when a request is sent and cleared in both the success and failure callbacks; while
     * true, further taps send nothing.
     */
    private boolean requesting;

    private int accountId;

    private OnAttentionClickListener attentionListener;

    /**
     * Kept so cancelRequests can stop the most recent request of each kind; each new call
     * overwrites the stored client.
     */
    private OpenCmsClient subscribeClient;
    private OpenCmsClient unsubscribeClient;

    public POAView(Context context) {
        // Chained through the three-argument constructor so initView runs exactly once.
        this(context, null);
    }

    public POAView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.official_account_view, this);
        topImageView = (ImageView) findViewById(R.id.top_img);
        authenticateImageView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        fansView = (TextView) findViewById(R.id.tv_fans_sum);
        divider = findViewById(R.id.line);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        // Only the follow label is wired to onClick, so the id check there matches only this view.
        attentionView.setOnClickListener(this);
    }

    public void bindData(POADetailEntity poaDetailEntity, boolean isQA, int accountId){
        this.accountId = accountId;
        nameView.setText(poaDetailEntity.getAccountName());
        // The fan line is hidden when either counter is zero; otherwise the subscriber count, such
        // as 1200, is turned into the string "1200" and formatted into the platform_fans text.
        if (poaDetailEntity.getSubscribeNum() == 0 || poaDetailEntity.getIssubscribeNum() == 0) {
            fansView.setVisibility(View.GONE);
        } else {
            String label = getResources().getString(R.string.platform_fans);
            String formatLabel = String.format(label, "" + poaDetailEntity.getSubscribeNum());
            fansView.setText(formatLabel);
            fansView.setVisibility(View.VISIBLE);
        }
        String desc;
        // The no_desc text is used only when both descriptions are empty; otherwise isQA alone
        // chooses which description to show.
        if (TextUtils.isEmpty(poaDetailEntity.getDesc()) && TextUtils.isEmpty(poaDetailEntity.getFaqDes())) {
            desc = getResources().getString(R.string.no_desc);
        } else {
            if (isQA) {
                desc = poaDetailEntity.getFaqDes();
            } else {
                desc = poaDetailEntity.getDesc();
            }
        }
        signatureView.setText(desc);
        // The authentication badge is given its image but kept hidden.
        authenticateImageView.setImageResource(R.drawable.organization_authenticate);
        authenticateImageView.setVisibility(View.GONE);
        // The server marks a followed account with issubscribed == 1; any other value shows the
        // follow state.
        updateAttentionState(poaDetailEntity.getIssubscribed() == 1);
        ImageLoaderUtils.displayImage(poaDetailEntity.getAvatar(), topImageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_attention) {
            if (attentioned) {
                unsubscribe();
            } else {
                subscribe();
            }
        }
    }

    private void updateAttentionState(boolean subscribed) {
        // Each branch sets the flag together with the background and label so they stay in step;
        // the followed look is a flat color_dedede fill, the unfollowed look a left-to-right theme
        // gradient, both built with the 24dp dimension.
        if (subscribed) {
            attentioned = true;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            attentioned = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getResources().getString(R.string.attention_label));
        }
    }

    public void subscribe() {
        // A tap during a pending request is dropped without feedback.
        if (!requesting) {
            requesting = true;
            subscribeClient = CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(getContext()),
                    accountId,
                    PlatformCommon.class, new CmsSubscriber(getContext()) {
                        @Override
                        public void onSuccess(Object data) {
                            PlatformCommon common = (PlatformCommon) data;
                            onSubscribeResult(common);
                        }

                        public void onSubscribeResult(PlatformCommon platformCommon) {
                            // A reply other than 1 leaves the button unchanged and only shows the
                            // attentioned_label text as a toast.
                            if (platformCommon.getData() == 1) {
                                updateAttentionState(true);
                                showToast(R.string.attention_success);
                                // The listener hears only about changes the server confirmed,
                                // never about the tap itself.
                                if (attentionListener != null) {
                                    attentionListener.onAttentionChanged(true);
                                }
                            } else {
                                showToast(R.string.attentioned_label);
                            }
                            requesting = false;
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast(R.string.attention_fail);
                            requesting = false;
                        }
                    });
        }
    }

    public void unsubscribe() {
        if (!requesting) {
            requesting = true;
            unsubscribeClient = CTMediaCloudRequest.getInstance().unsubscribePOA(
                    AccountUtils.getMemberId(getContext()),
                    accountId,
                    PlatformCommon.class, new CmsSubscriber(getContext()) {
                        @Override
                        public void onSuccess(Object data) {
                            PlatformCommon common = (PlatformCommon) data;
                            onUnsubscribeResult(common);
                        }

                        public void onUnsubscribeResult(PlatformCommon platformCommon) {
                            // A null reply skips the toast and the state change but still clears
                            // requesting below.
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
                        public void onFailure(String error) {
                            showToast(R.string.attention_cancel_fail);
                            requesting = false;
                        }
                    });
        }
    }

    /**
     * Resolves the string resource through the view's context and shows it as a toast; every
     * result path in both requests reports through here.
     */
    protected void showToast(int resId) {
        ToastUtils.show(getContext(), getContext().getString(resId));
    }

    public void setOnAttentionClickListener(OnAttentionClickListener onAttentionClickListener) {
        this.attentionListener = onAttentionClickListener;
    }

    /**
     * Cancels both stored clients; a client never started is still null and is skipped by
     * cancelRequest.
     */
    public void cancelRequests() {
        cancelRequest(subscribeClient);
        cancelRequest(unsubscribeClient);
    }

    protected void cancelRequest(OpenCmsClient requestClient) {
        if (requestClient != null) {
            requestClient.cancelRequests();
        }
    }

    public interface OnAttentionClickListener {
        public void onAttentionChanged(boolean attentioned);
    }
}
