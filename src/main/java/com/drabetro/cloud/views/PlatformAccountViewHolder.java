/*
 * Binds a list row for an account: avatar, name, summary, verify badge, and a follow button styled
 * from is_subscribed. The button sends a subscribe or unsubscribe request, depending on the flag
 * at click time. On success the item's flag is changed and the button restyled. A background
 * thread then writes the new state into the matching entry of the item's saved file, so cached
 * lists match. Tapping the row opens the detail screen with the content id.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlatformAccountViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

    private Context context;
    private View itemView;

    private ImageView avatarImage;
    private TextView nameText;
    private ImageView verifyIcon;
    private TextView descText;
    private TextView attentionButton;

    /**
     * Blocks a second request while one is pending. subscribe and unsubscribe share it, and every
     * success and failure callback clears it.
     */
    private boolean subscribing = false;

    public PlatformAccountViewHolder(Context ct, View rootView) {
        super(rootView);
        this.itemView = rootView;
        this.context = ct;
        bindViews();
    }

    private void bindViews() {
        avatarImage = (ImageView) itemView.findViewById(R.id.platform_account_img);
        verifyIcon = (ImageView) itemView.findViewById(R.id.paltform_account_power);
        nameText = (TextView) itemView.findViewById(R.id.platform_account_name);
        descText = (TextView) itemView.findViewById(R.id.platform_desc);
        attentionButton = (TextView) itemView.findViewById(R.id.platform_attention_state);
    }

    /**
     * With a null item the views keep whatever they showed before. Each bind replaces both click
     * listeners, so they act on the latest item.
     */
    public void bind(final NewItem newItem) {
        if (newItem != null) {
            //头像
            ImageLoader.getInstance().displayImage(newItem.getThumb(), avatarImage, ImageOptionsUtils.getHeadOptions());
            nameText.setText(newItem.getTitle());
            descText.setText(newItem.getSummary());
            // A value of 0 hides the badge and any other value shows it; account_type 0 uses the
            // personal drawable, any other the organization one.
            if (newItem.is_verify() == 0) {
                verifyIcon.setVisibility(View.GONE);
            } else {
                verifyIcon.setVisibility(View.VISIBLE);
                if (newItem.getAccount_type() == 0) {
                    verifyIcon.setImageResource(R.drawable.personal_authenticate);
                } else {
                    verifyIcon.setImageResource(R.drawable.organization_authenticate);
                }
            }
            updateAttentionState(newItem, attentionButton);
            attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newItem.is_subscribed() == 0) {
                        subscribe(context, newItem);
                    } else {
                        unsubscribe(context, newItem);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountDetail(context, newItem.getContentid());
                }
            });
        }
    }

    /**
     * Skipped when savedFileName is null or empty. Only MenuListEntity and PersonalEntity contents
     * are searched. The loaded object is saved back even when no entry matched. A new thread keeps
     * the file reads and writes off the UI thread.
     */
    private void syncSubscriptionFromCache(final NewItem newItem) {
        if (!TextUtils.isEmpty(newItem.savedFileName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Object object = AppUtil.loadDataFromLocate(context, newItem.savedFileName);
                    if (object != null) {
                        if (object instanceof MenuListEntity) {
                            MenuListEntity menuEntity = (MenuListEntity) object;
                            List<NewItem> list = menuEntity.getList().getLists();
                            updateList(newItem, list);
                        } else if (object instanceof PersonalEntity) {
                            PersonalEntity personalEntity = (PersonalEntity) object;
                            List<PersonalNewItem> list = personalEntity.getMenu().getPersonalNewItems();
                            updatePersonalList(newItem, list);
                        }
                        AppUtil.saveDataToLocate(context, newItem.savedFileName, object);
                    }
                }
            }).start();
        }
    }

    /**
     * Copies the flag into the first entry whose wrapped item equals newItem, then stops.
     */
    private void updatePersonalList(NewItem newItem, List<PersonalNewItem> list) {
        if (list != null) {
            for (PersonalNewItem item : list) {
                if (newItem.equals(item.newItem)) {
                    item.newItem.setIs_subscribed(newItem.is_subscribed());
                    break;
                }
            }
        }
    }

    /**
     * Same first-match copy as updatePersonalList, for plain lists.
     */
    private void updateList(NewItem newItem, List<? extends NewItem> list) {
        if (list != null) {
            for (NewItem temp : list) {
                if (newItem.equals(temp)) {
                    temp.setIs_subscribed(newItem.is_subscribed());
                    break;
                }
            }
        }
    }

    /**
     * Passes the id as the "accountid" extra, then applies AnimationUtil's transition 0.
     */
    private void openAccountDetail(Context context, String id) {
        Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", id);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    //关注
    private void subscribe(final Context mContext, final NewItem newItem) {
        //先判断是否在订阅中
        if (!subscribing) {
            subscribing = true;
            // Sends the logged-in member id and the item's content id.
            CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(mContext), newItem.getContentid(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(mContext) {
                @Override
                public void onSuccess(PlatformCommon common) {
                    handleSuccess(common);
                }

                // Marks the item followed on any success callback; unsubscribe, by contrast,
                // checks getData().
                public void handleSuccess(PlatformCommon common) {
                    subscribing = false;
                    ToastUtils.show(mContext, mContext.getString(R.string.attention_success));
                    newItem.setIs_subscribed(1);
                    updateAttentionState(newItem, attentionButton);
                    syncSubscriptionFromCache(newItem);
                }

                @Override
                public void onFailure(String errStr) {
                    subscribing = false;
                    ToastUtils.show(mContext, mContext.getString(R.string.attention_fail));
                }
            });
        }
    }

    //取消关注
    //先判断是否取关中
    private void unsubscribe(final Context mContext, final NewItem newItem) {
        if (!subscribing) {
            subscribing = true;
            CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(mContext), newItem.getContentid(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(mContext) {
                @Override
                public void onSuccess(PlatformCommon common) {
                    handleSuccess(common);
                }

                public void handleSuccess(PlatformCommon common) {
                    subscribing = false;
                    // Only data 1 counts as unfollowed. Any other value leaves the flag unchanged
                    // and shows the failure toast.
                    if (common.getData() == 1) {//修改关注状态
                        ToastUtils.show(mContext, mContext.getString(R.string.attention_cancel_success));
                        newItem.setIs_subscribed(0);
                        updateAttentionState(newItem, attentionButton);
                        syncSubscriptionFromCache(newItem);
                    } else {
                        ToastUtils.show(mContext, mContext.getString(R.string.attention_cancel_fail));
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    subscribing = false;
                    ToastUtils.show(mContext, mContext.getString(R.string.attention_cancel_fail));
                }
            });
        }
    }

    /**
     * Flag 1 gives a gray R.color.color_dedede fill, white text and the followed label. Any other
     * value gives a white fill with a 1dp theme border and theme-color text. Both use 24dp
     * corners.
     */
    private void updateAttentionState(NewItem newItem, TextView attentionState) {
        int themeColor = ActivityUtils.getThemeColor(context);
        int stroke = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int corner = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_24DP);
        if (newItem.is_subscribed() == 1) {
            attentionState.setBackground(ShapeUtils.createRectangleGradientDrawable(corner, context.getResources().getColor(R.color.color_dedede)));
            attentionState.setText(R.string.attentioned_label);
            attentionState.setTextColor(Color.WHITE);
        } else {
            attentionState.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(corner, themeColor, Color.WHITE, stroke));
            attentionState.setText(R.string.attention_label);
            attentionState.setTextColor(themeColor);
        }
    }

}
