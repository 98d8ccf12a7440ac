/*
 * Fills a weather grid cell with the date, temperature range, state text, wind text and a weather
 * icon for each WeatherActivity.WeatherItem. No constructor is declared, so the inherited context
 * and items must already be set before any cell is built.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 天气GridView的适配器
 */
public class WeatherGridAdapter extends BaseListAdapter<WeatherActivity.WeatherItem> {


    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        WeatherGridHolder holder = null;
        if (convertView == null) {
            holder = new WeatherGridHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_weather_grid, null);
            holder.date = (TextView) convertView.findViewById(R.id.item_weather_date);
            holder.icon = (TextView) convertView.findViewById(R.id.item_weather_icon);
            holder.temperature = (TextView) convertView.findViewById(R.id.item_weather_temperature_difference);
            holder.state = (TextView) convertView.findViewById(R.id.item_weather_state);
            holder.wind = (TextView) convertView.findViewById(R.id.item_weather_wind);
            convertView.setTag(holder);
        } else {
            holder = (WeatherGridHolder) convertView.getTag();
        }

        WeatherActivity.WeatherItem entity = items.get(position);
        holder.date.setText(entity.getDate());
        holder.temperature.setText(entity.getTemperature());
        holder.state.setText(entity.getState());
        // The icon is a TextView; BgTool receives the white colour resource and the item's icon
        // code to draw it.
        BgTool.setWeatherIcon(context, holder.icon, R.color.color_ffffff, entity.getIconCode());
        holder.wind.setText(entity.getWind());

        return convertView;
    }


    /**
     * Per-view cache of the cell's text views, stored as the view tag.
     */
    private class WeatherGridHolder {

        private TextView date;//日期
        private TextView icon;//图标
        private TextView temperature;//气温差
        private TextView state;//状态
        private TextView wind;//风
    }
}
