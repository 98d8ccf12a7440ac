package com.drabetro.cloud.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.database.DbHelper;
import com.drabetro.cloud.database.DbManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.maoming.R;

import java.util.Collection;
import java.util.List;

/**
 * Read state of list items. A read item is recorded under a key (its content id, or a prefixed
 * id such as "PLATFORM42" for other lists) in the in-memory set of ReadedItemUtils and in the
 * local database, which SplashActivity reads back into that set at start. A read title is drawn
 * grey, an unread one dark.
 */
public class ReadStateUtils {

    /**
     * Marks the item read and greys the title in its list row.
     */
    public static void markRead(Context context, View itemView, NewItem item) {
        if (item == null) {
            return;
        }
        item.setIsReaded(1);
        markRead(context, itemView, item.getContentid());
    }

    /**
     * Records key as read and greys the title in the list row.
     */
    public static void markRead(Context context, View itemView, String key) {
        markRead(context, key);
        if (itemView != null) {
            TextView title = itemView.findViewById(R.id.news_item_title);
            if (title == null) {
                title = itemView.findViewById(R.id.news_item_category_title);
            }
            if (title != null) {
                applyReadState(context, 1, title);
            }
        }
    }

    /**
     * Records key as read. An empty key is ignored.
     */
    public static void markRead(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        saveReadedItem(context, new NewReadedItem(key, 1));
    }

    /**
     * Title colour for the read state: 1 is read (grey), anything else unread.
     */
    public static void applyReadState(Context context, int isReaded, TextView titleView) {
        if (titleView == null) {
            return;
        }
        int color = isReaded == 1 ? R.color.color_999999 : R.color.color_333333;
        titleView.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Draws every occurrence of word in the title (ignoring case) in the theme colour. An empty
     * word leaves the text as it is.
     */
    public static void setHighlight(TextView titleView, String word) {
        if (titleView == null || TextUtils.isEmpty(word) || TextUtils.isEmpty(titleView.getText())) {
            return;
        }
        String text = titleView.getText().toString();
        String lowerText = text.toLowerCase();
        String lowerWord = word.toLowerCase();
        SpannableString spannable = new SpannableString(text);
        int color = ActivityUtils.getThemeColor(titleView.getContext());
        int start = lowerText.indexOf(lowerWord);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerWord, start + word.length());
        }
        titleView.setText(spannable);
    }

    /**
     * Adds the item to the read set and stores it, once per key.
     */
    public static void saveReadedItem(Context context, NewReadedItem item) {
        if (item == null || TextUtils.isEmpty(item.getContentid())) {
            return;
        }
        Collection<String> readIds = ReadedItemUtils.getInstance().getAllReadStrings(context);
        if (readIds != null) {
            if (readIds.contains(item.getContentid())) {
                return;
            }
            readIds.add(item.getContentid());
        }
        DbHelper<NewReadedItem> helper = new DbHelper<>(context);
        DbManager manager = DbManager.getInstance(context);
        List<NewReadedItem> stored = manager.query(helper, NewReadedItem.class, DbManager.getTableName(NewReadedItem.class),
                " where contentid = ?", new String[]{item.getContentid()});
        if (stored == null) {
            manager.save(helper, item);
        }
    }

    /**
     * All stored read items (an empty list when there are none).
     */
    public static List<NewReadedItem> getReadedItems(Context context) {
        List<NewReadedItem> items = DbManager.getInstance(context).query(new DbHelper<NewReadedItem>(context),
                NewReadedItem.class, DbManager.getTableName(NewReadedItem.class), "", null);
        return items == null ? new java.util.ArrayList<NewReadedItem>() : items;
    }
}
