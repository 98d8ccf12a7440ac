/*
 * Backs an editable list of personal services in which entries can be deleted and reordered.
 * getView inflates a fresh row per call showing icon, name and a delete indicator; tapping the
 * indicator calls removeItem, which hands the entry to the PersonalServiceListener before removing
 * it. moveItem and removeItem set the public changed flag for callers to read. setEditMode stores
 * the mode, and dispatchEditMode tells the listener when edit mode is being entered.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务管理的适配器
 */
public class ServiceManagerAdapter extends BaseAdapter {
    /**
     * 列表显示的项目
     */
    private List<PersonalServiceItemEntity> items;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 删除及编辑模式的监听
     */
    private PersonalServiceListener itemListener;

    /**
     * 是否发生改变
     */
    public boolean changed = false;
    boolean enabled = true;
    /**
     * Index being removed. It is set at the start of removeItem and reset to -1 only after a
     * successful removal, so it stays set if the list is empty or the removal throws.
     */
    public int deletingPosition = -1;

    /**
     * 是否是编辑模式
     */
    boolean editMode = false;

    public ServiceManagerAdapter(Context context, List<PersonalServiceItemEntity> lists) {
        this.context = context;
        this.items = lists;
    }

    public void setItems(List<PersonalServiceItemEntity> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, hence the ViewHolder
        // lint suppression.
        View view = LayoutInflater.from(context).inflate(
                R.layout.service_manger, null);
        ImageView image = (ImageView) view.findViewById(R.id.im_gridimage);
        ImageView deleteIndicators = (ImageView) view.findViewById(R.id.deleteindicators);
        TextView tv = (TextView) view.findViewById(R.id.tv_text);
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), image, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));
        tv.setText(items.get(position).getName());
        // Recommended entries (recommend 1) show no delete indicator, and neither does the only
        // remaining entry.
        if (items.get(position).getRecommend() == 1) {
            deleteIndicators.setVisibility(View.GONE);//推荐
        } else {
            if (items.size() == 1) {
                deleteIndicators.setVisibility(View.GONE);
            } else {
                deleteIndicators.setVisibility(View.VISIBLE);
            }
        }
        deleteIndicators.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is captured at bind time. removeItem calls notifyDataSetChanged, so
                // rows are rebound with current positions.
                removeItem(position);
            }
        });
        return view;
    }

    /**
     * //更换item的位置
     */
    public void moveItem(int dragPosition, int dropPosition) {
        // Inserts the item again before removing the old slot, offsetting indices so it ends at
        // dropPosition. E.g. [A,B,C,D] moving 1 to 3: add at 4 gives [A,B,C,D,B], remove 1 gives
        // [A,C,D,B]. Moving 3 to 1: add at 1 gives [A,D,B,C,D], remove 4 gives [A,D,B,C].
        PersonalServiceItemEntity dragItem = (PersonalServiceItemEntity) getItem(dragPosition);
        if (dragPosition < dropPosition) {
            // A moved entry gets recommend 2, so getView shows its delete indicator unless it is
            // the only entry.
            dragItem.setRecommend(2);//不推荐
            items.add(dropPosition + 1, dragItem);
            items.remove(dragPosition);
        } else {
            dragItem.setRecommend(2);//不推荐
            items.add(dropPosition, dragItem);
            items.remove(dragPosition + 1);
        }
        notifyDataSetChanged();
        changed = true;
    }

    public void setEditMode(boolean value) {
        editMode = value;
        notifyDataSetChanged();
    }

    /**
     * 通知监听方进入编辑模式
     *
     * @param value 是否为编辑模式
     */
    public void dispatchEditMode(boolean value) {
        // Fires only when value is true while editMode is false. editMode itself is not changed
        // here; setEditMode does that.
        if (value != editMode && !editMode && itemListener != null) {
            itemListener.onStateChanged(value);
        }
    }

    /**
     * 设置服务列表的item的事件监听
     *
     * @param listener 具体事件监听器
     */
    public void setItemListener(PersonalServiceListener listener) {
        this.itemListener = listener;
    }

    /**
     * 删除指定索引的，并且 进行通知
     *
     * @param position 位置
     */
    public void removeItem(int position) {
        this.deletingPosition = position;
        if (items == null || items.size() == 0) return;
        try {
            if (itemListener != null) {
                // The listener receives the entry before it is removed, while it is still at this
                // index.
                itemListener.onPersonalServiceSelected(items.get(position));
            }
            items.remove(position);
            this.deletingPosition = -1;
            changed = true;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
