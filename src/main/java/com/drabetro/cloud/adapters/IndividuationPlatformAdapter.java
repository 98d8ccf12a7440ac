/*
 * Binds media platform accounts to card rows in a RecyclerView: name, description, avatar, a 16:9
 * background image and a follow icon. onCreateViewHolder inflates the card and builds a
 * PlatformViewHolder with the item click listener held at that moment, and onBindViewHolder fills
 * the card through bindItemView. The follow icon is visible only for accounts whose issubscribed
 * is 0. A tap on it goes to a separate follow listener along with the bound position.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个性化新闻类型 - 平台 adapter
 */

public class IndividuationPlatformAdapter extends BaseRecyclerAdapter<PlatformDetailEntity> {
    /**
     * Handed to each holder when the holder is created, so a listener set after holders exist does
     * not reach them.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Read when the follow icon is tapped, not when the card is bound, so it can be set at any
     * time before the tap.
     */
    private IndividuationPlatformView.OnIndividuationPlatformFollowClickListener followClickListener;

    public void setFollowClickListener(IndividuationPlatformView.OnIndividuationPlatformFollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public PlatformViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.individuation_platform_item, parent, false);
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        return new PlatformViewHolder(view, itemClickListener);
    }

    public IndividuationPlatformAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever builds PlatformViewHolder, which
        // extends ItemViewHolder.
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public void bindItemView(ItemViewHolder holder, final int position) {
        ((PlatformViewHolder) holder).nameView.setText(items.get(position).getAccountName());
        ((PlatformViewHolder) holder).introView.setText(items.get(position).getDesc());
        ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), ((PlatformViewHolder) holder).avatarView, ImageOptionsUtils.getHeadOptions());
        // Sizes are recomputed on every bind: the card gets 10dp side margins, and the image width
        // is the screen width minus twice 58dp.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((PlatformViewHolder) holder).cardView.getLayoutParams();
        RelativeLayout.LayoutParams iv_layoutParams = (RelativeLayout.LayoutParams) ((PlatformViewHolder) holder).contentImage.getLayoutParams();
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0);
        iv_layoutParams.width = (int) (screenWidth - 2 * context.getResources().getDimension(R.dimen.DIMEN_58DP));
        // The integer division runs before the multiplication. For example, a width of 1000 gives
        // 1000 / 16 = 62, then 62 * 9 = 558.
        iv_layoutParams.height = iv_layoutParams.width / 16 * 9;
        ((PlatformViewHolder) holder).contentImage.setLayoutParams(iv_layoutParams);
        ((PlatformViewHolder) holder).cardView.setLayoutParams(layoutParams);

        // A custom background is used only when bgmode is non-zero and bgimg is non-empty.
        // Otherwise the default drawable is set explicitly, so a recycled card drops the previous
        // account's image.
        if (items.get(position).getBgmode() != 0 && !StringUtils.isEmpty(items.get(position).getBgimg())) {
            AppImageUtils.setNewsItemImage(context, items.get(position).getBgimg(), ((PlatformViewHolder) holder).contentImage, ImageOptionsUtils.getListOptions(1), R.drawable.platform_home_default_bg);
        } else {
            ((PlatformViewHolder) holder).contentImage.setImageResource(R.drawable.platform_home_default_bg);
        }
        // Visibility is set in both branches because holders are reused across accounts.
        if (items.get(position).getIssubscribed() == 0) {
            ((PlatformViewHolder) holder).followIcon.setVisibility(View.VISIBLE);
        } else {
            ((PlatformViewHolder) holder).followIcon.setVisibility(View.GONE);
        }
        ((PlatformViewHolder) holder).followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    // position is the index captured as final when this card was bound.
                    followClickListener.onItemAction(v, position);
                }
            }
        });
    }


    /**
     * Looks up the card's child views by id once, in the constructor, and passes the click
     * listener on to ItemViewHolder.
     */
    public static class PlatformViewHolder extends ItemViewHolder {
        public TextView nameView;
        public TextView introView;
        public ImageView contentImage;
        public ImageView followIcon;
        public ImageView avatarView;
        public CardView cardView;

        public PlatformViewHolder(View view, OnItemClickListener clickListener) {
            super(view, clickListener);
            nameView = (TextView) view.findViewById(R.id.individuation_platform_name_tv);
            introView = (TextView) view.findViewById(R.id.individuation_platform_introduction_tv);
            contentImage = (ImageView) view.findViewById(R.id.individuation_platform_iv);
            followIcon = (ImageView) view.findViewById(R.id.individuation_platform_follow_iv);
            avatarView = (ImageView) view.findViewById(R.id.individuation_platform_user_icon);
            cardView = (CardView) view.findViewById(R.id.individuation_platform_item);
        }
    }

}
