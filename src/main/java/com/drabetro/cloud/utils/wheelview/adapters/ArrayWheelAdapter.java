/*
 * Supplies WheelView with an item count and per-index text from one array; onDraw and the fling
 * bounds both use the count.
 */
package com.drabetro.cloud.utils.wheelview.adapters;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // A null array, an index out of range or a null entry yields empty text instead of an
        // exception.
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return "";
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }
}
