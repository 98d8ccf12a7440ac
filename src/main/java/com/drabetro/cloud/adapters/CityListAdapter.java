/*
 * Flat city list with alphabet section support. Each row shows a city name, and sections are
 * character codes taken from each city's sort letters, so an index can jump to the first matching
 * city.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityModel;
import com.drabetro.maoming.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {
    private List<CityModel> cities = null;
    private Context context;

    public CityListAdapter(Context context, List<CityModel> list) {
        this.context = context;
        cities = list;
    }

    public void setCities(List<CityModel> list) {
        this.cities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // cities must be non-null here; the constructor and setCities both store whatever list
        // they are given.
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item,
                    parent, false);
            // The id comes from com.drabetro.maoming.R, so city_item must contain a view with that id.
            holder.nameView = (TextView) convertView
                    .findViewById(com.drabetro.maoming.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        holder.nameView.setText(cities.get(position).getName());
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter as stored; for example, sort
        // letters "B" give 66.
        return cities.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly for the first city whose upper-cased first sort letter equals the section
        // code; for example, section 66 matches the first city whose sort letters start with 'b'
        // or 'B', and no match returns -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static final class CityViewHolder {
        TextView nameView;
    }
}
