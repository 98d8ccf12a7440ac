/*
 * Shows points-mall modules, each as a name, a theme-colored line and a grid of goods backed by a
 * new GoodsGridAdapter. Tapping a good opens the goods detail activity with its goods_id and the
 * statement text last given to setStatement. Module rows reuse their inflated view and tagged
 * holder, but the grid adapter and the click listener are replaced on every bind.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IntegarlGoodDetailActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LineGridView;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * 积分 - module适配器
 */
@SuppressLint("InflateParams")
public class IntegralModuleAdapter extends BaseListAdapter<ModuleLoopEntity> {
    /**
     * Read when a good is tapped, not when the row is bound, so the value current at tap time is
     * the one sent.
     */
    private String statement;

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        IntegralModuleViewHolder holder;
        if (convertView == null) {
            holder = new IntegralModuleViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.integarl_module, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.module_name);
            holder.gridView = (LineGridView) convertView
                    .findViewById(R.id.gv);
            holder.themeLine = convertView.findViewById(R.id.line_theme);
            convertView.setTag(holder);
        } else {
            holder = (IntegralModuleViewHolder) convertView.getTag();
        }
        // Taken from the context's theme color on every bind.
        holder.themeLine.setBackgroundColor(ActivityUtils.getThemeColor(context));
        ModuleLoopEntity moduleLoopEntity = items.get(position);
        // For a null module entry the row's grid, listener and name are left as they were.
        if (moduleLoopEntity != null) {
            final List<GoodsEntity> module_data = moduleLoopEntity.getModule_data();
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // Nothing opens when the module has no goods list or the tapped entry is null.
                    // The position here is the grid's own index and shadows the row position.
                    if (module_data != null && module_data.get(position) != null) {
                        String goods_id = module_data.get(position).getGoods_id();
                        openGoodDetail(goods_id);
                    }
                }

                private void openGoodDetail(String goods_id) {
                    Intent intent = new Intent(context, IntegarlGoodDetailActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    intent.putExtra("statement", statement);
                    context.startActivity(intent);

                }
            });
            // A new adapter on every bind, so one module's goods never show under another module
            // after a row is recycled.
            GoodsGridAdapter goodsAdapter = new GoodsGridAdapter();
            holder.gridView.setAdapter(goodsAdapter);
            goodsAdapter.setItems(context, module_data);
            holder.nameView.setText(moduleLoopEntity.getModule_name());
        }
        return convertView;
    }

    /**
     * Used by every detail screen opened after this call.
     */
    public void setStatement(String statement) {
        this.statement = statement;
    }

    private class IntegralModuleViewHolder {
        public TextView nameView;
        public LineGridView gridView;
        public View themeLine;
    }


}
