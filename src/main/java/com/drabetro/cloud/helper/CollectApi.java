package com.drabetro.cloud.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;

import java.util.Collections;

import rx.Subscriber;

/**
 * The user's collection ("my library") on the CMS: add, remove, ask whether an article is in it,
 * list it. Without a login the CMS keeps the collection by device.
 */
public class CollectApi {

    private static Context appContext;

    /**
     * Keeps the application context, used when a call comes without one.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Adds the item to the collection. The CMS stores the item as sent (a JSON list with this one
     * item) and gives it back in the collection list.
     */
    @SuppressWarnings("rawtypes")
    public static OpenCmsClient collect(Context context, NewItem item, Subscriber subscriber) {
        Context ctx = context != null ? context : appContext;
        String collections = JSON.toJSONString(Collections.singletonList(item));
        return CTMediaCloudRequest.getInstance().addCollectData(collections, AccountUtils.getMemberId(ctx), subscriber);
    }

    @SuppressWarnings("rawtypes")
    public static OpenCmsClient cancelCollect(String memberId, String siteId, int appId, String contentId, String url,
                                              Subscriber subscriber) {
        return CTMediaCloudRequest.getInstance().cancelCollected(memberId, siteId, appId, contentId, url, subscriber);
    }

    /**
     * Whether the article is collected: the answer is a Collection (is_collected).
     */
    public static OpenCmsClient checkCollected(String memberId, String siteId, int appId, String contentId, String url,
                                               Subscriber<Collection> subscriber) {
        return CTMediaCloudRequest.getInstance().isCollected(memberId, siteId, appId, contentId, url, Collection.class, subscriber);
    }

    /**
     * One page of the collection.
     */
    public static OpenCmsClient requestCollectList(String memberId, int page, int pageSize, Subscriber<NewsItemEntity> subscriber) {
        return CTMediaCloudRequest.getInstance().myCollections(memberId, page, pageSize, NewsItemEntity.class, subscriber);
    }
}
