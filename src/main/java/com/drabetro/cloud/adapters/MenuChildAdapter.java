/*
 * Lists menu channels on a subscription screen. Each row has an icon, a name, an optional
 * description, a badge for channels created in the last week and a state button. In normal mode,
 * tapping the button toggles isuse between -1 and 0, redraws the button and posts an
 * EBCategoryEntity on EventBus. In delete mode, the row collapses over 300 ms, then the item is
 * removed, the ChannelChangeListener is told and a removal event is posted. A collapsed row is
 * marked needsRebind, so the next getView inflates a new view instead of reusing the hidden,
 * shrunken one.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.ChannelChangeListener;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import de.greenrobot.event.EventBus;

public class MenuChildAdapter extends BaseListAdapter<MenuChildEntity> {

    /**
     * Fixed at construction, and the two-argument constructor leaves it false.
     */
    private boolean deleteMode = false;
    /**
     * Called with null once a delete-mode collapse ends, so it has to be set before any tap in
     * delete mode.
     */
    private ChannelChangeListener listener;
    private int themeColor;

    public MenuChildAdapter(Context mContext, List<MenuChildEntity> list) {
        this.themeColor = ActivityUtils.getThemeColor(mContext);
        setItems(mContext, list);
    }

    public MenuChildAdapter(Context mContext, List<MenuChildEntity> list, boolean deleteMode) {
        this.themeColor = ActivityUtils.getThemeColor(mContext);
        this.deleteMode = deleteMode;
        setItems(mContext, list);
    }

    public void setListener(ChannelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all items with the given list: the base adapter clears them, then adds the new
     * ones.
     */
    public void removeDuplicates(List<MenuChildEntity> menuList) {
        clear();
        addItems(menuList);
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        MenuChildEntity entity = items.get(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect, parent, false);
            createViewHolder(view);
        } else if (((MenuChildViewHolder) convertView.getTag()).needsRebind) {
            view = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect, parent, false);
            createViewHolder(view);
        } else {
            view = convertView;
        }
        final MenuChildViewHolder holder = (MenuChildViewHolder) view.getTag();
        //一周内创建的栏目显示新标记
        if (System.currentTimeMillis() - items.get(position).getCreated() * 1000L < 604800000L) {
            holder.newBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.newBadgeView.setVisibility(View.GONE);
        }
        updateState(holder.stateView, entity);
        holder.nameView.setText(items.get(position).getName());
        if (!StringUtils.isEmpty(items.get(position).getDesc())) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(items.get(position).getDesc());
        } else {
            holder.descView.setVisibility(View.GONE);
        }
        final View finalView = view;
        // The listener is set again on every bind and captures this bind's position and holder.
        holder.stateClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuChildEntity e = items.get(position);
                if (deleteMode) {
                    removeItemWithAnimation(finalView, position);

                } else {
                    // -1 means not subscribed. Tapping it sets 0 and posts an event whose first
                    // code is 0, while the reverse toggle sets -1 and posts 1.
                    if (items.get(position).getIsuse() == -1) {
                        e.setIsuse(0);
                        updateState(holder.stateView, e);
                        EventBus.getDefault().post(new EBCategoryEntity(0, 0, null, e));
                    } else {
                        e.setIsuse(-1);
                        updateState(holder.stateView, e);
                        EventBus.getDefault().post(new EBCategoryEntity(1, 0, null, e));
                    }
                    // e is the same object taken from items, so this stores it back at the same
                    // index.
                    items.set(position, e);


                }
            }
        });
        // With a null icon no image is loaded.
        if (items.get(position).getIcon() != null) {
            ImageLoader.getInstance().displayImage(items.get(position).getIcon(), holder.iconView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_SQUARE));
        }

        holder.containerView.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));

        return view;
    }

    /**
     * -1 gives the theme color with the subscribe text, and any other value gives grey with the
     * booked text. The outline drawable is built from a 25dp radius, that color, white and a 1dp
     * stroke.
     */
    private void updateState(TextView stateView, MenuChildEntity entity) {
        int color;
        if (entity.getIsuse() == -1) {
            color = themeColor;
        } else {
            color = context.getResources().getColor(R.color.color_9c9c9c);
        }
        String stateText = entity.getIsuse() == -1 ? context.getString(R.string.subscribe) : context.getString(R.string.booked);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        stateView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, color, Color.WHITE, strokeWidth));
        stateView.setText(stateText);
        stateView.setTextColor(color);
    }


    /**
     * The entity is captured before the animation, so items.remove(entity) drops that exact object
     * after the collapse. Its isuse is then reset to 0 and an event with codes 0 and -1 is posted.
     */
    private void removeItemWithAnimation(final View v, int i) {
        final MenuChildEntity entity = items.get(i);
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                listener.onChannelChanged(null);
                MenuChildViewHolder holder = (MenuChildViewHolder) v.getTag();
                holder.needsRebind = true;
                items.remove(entity);
                notifyDataSetChanged();
                entity.setIsuse(0);
                EventBus.getDefault().post(new EBCategoryEntity(0, -1, null, entity));
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        };

        collapse(v, al);
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // The measured height is read once at the start. Example: for a 120px row at
        // interpolatedTime 0.25, the height is 120 - 30 = 90. At exactly 1 the view is hidden
        // instead of resized.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation changes the view's layout
                // bounds.
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * Appends to the end and redraws the list at once.
     */
    public void addItem(MenuChildEntity menuChildEntity) {
        this.items.add(menuChildEntity);
        notifyDataSetChanged();
    }

    /**
     * Matches entries by menuid, not by object identity, then redraws the list once.
     */
    public void removeItem(MenuChildEntity menuChildEntity) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMenuid() == menuChildEntity.getMenuid()) {
                items.remove(items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new holder with needsRebind false, so a freshly inflated row can be reused again.
     */
    private void createViewHolder(View convertView) {
        MenuChildViewHolder holder = new MenuChildViewHolder();
        holder.nameView = convertView.findViewById(R.id.tv_indicortitle);
        holder.iconView = convertView.findViewById(R.id.iv_indicoricon);
        holder.descView = convertView.findViewById(R.id.tv_indicormsg);
        holder.stateView = convertView.findViewById(R.id.tv_indicorstate);
        holder.containerView = convertView.findViewById(R.id.rl_test_indicator);
        holder.stateClickArea = convertView.findViewById(R.id.rl_indicator_state);
        holder.newBadgeView = convertView.findViewById(R.id.tv_indicator_new);
        holder.needsRebind = false;
        convertView.setTag(holder);
    }

    private class MenuChildViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView descView;
        private TextView stateView;
        private RelativeLayout containerView;
        private RelativeLayout stateClickArea;
        /**
         * Set only after a delete collapse, and it makes createItemView inflate a replacement
         * view.
         */
        private boolean needsRebind;
        private TextView newBadgeView;
    }

}
