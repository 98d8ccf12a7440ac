/*
 * Specializes SpinnerPopupWindow by supplying its layout, background and list adapter, and by
 * making the popup height wrap its content after the base setup. The adapter shows each item's
 * toString() in a 13 dip dark-gray label and reuses recycled rows through a ViewHolder tag.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.maoming.R;

import java.util.List;

public class SpinnerPopWindow<T> extends SpinnerPopupWindow
{
    public SpinnerPopWindow(Context context, List list)
    {
        super(context, list);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.cms_spinner_popwindow;
    }

    @Override
    protected BaseListAdapter createAdapter()
    {
        return new SpinnerItemAdapter();
    }

    @Override
    protected int getBackgroundResId()
    {
        return R.drawable.shape_rectangle_dddddd_corners;
    }

    @Override
    protected void initView()
    {
        // The height is set after super.initView(), so WRAP_CONTENT overrides whatever the base
        // setup chose.
        super.initView();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    class SpinnerItemAdapter extends BaseListAdapter
    {
        @Override
        protected View createItemView(int position, View view, ViewGroup parent)
        {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if(view == null)
            {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.consult_rank_spinner_item, null);
                holder.textView = (TextView) view.findViewById(R.id.text1);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            // Size and color are set on every bind, so reused rows never keep stale styling.
            holder.textView.setText(getItem(position).toString());
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_333333));
            return view;
        }
    }

    private class ViewHolder
    {
        private TextView textView;
    }
}
