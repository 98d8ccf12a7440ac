package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.text.ReadStateUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The ids of the articles read, kept in memory for the lists. The start screen loads them from
 * the store; if a list asks first, they are loaded then.
 */
public class ReadedItemUtils {

    private static ReadedItemUtils instance;

    private final Set<String> readIds = Collections.synchronizedSet(new LinkedHashSet<String>());
    private volatile boolean loaded;

    private ReadedItemUtils() {
    }

    public static synchronized ReadedItemUtils getInstance() {
        if (instance == null) {
            instance = new ReadedItemUtils();
        }
        return instance;
    }

    /** Adds the ids read from the store. */
    public void setAllReadStrings(List<String> ids) {
        if (ids != null) {
            readIds.addAll(ids);
        }
        loaded = true;
    }

    /** The ids of the articles read; the set is live, ids added to it count as read. */
    public Set<String> getAllReadStrings(Context context) {
        if (!loaded && context != null) {
            List<NewReadedItem> items = ReadStateUtils.getReadedItems(context);
            for (NewReadedItem item : items) {
                readIds.add(item.getContentid());
            }
            loaded = true;
        }
        return readIds;
    }
}
