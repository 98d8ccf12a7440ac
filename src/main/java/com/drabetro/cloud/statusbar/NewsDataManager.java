/*
 * Singleton over CTMediaCloudRequest that turns the app's callbacks into CmsSubscribers: each
 * public method wraps the caller's callback in a subscriber that forwards onSuccess and onFailure,
 * then starts the matching request. List and personal requests hand their OpenCmsClient back to
 * the caller, who is left to cancel them. Detail and gallery clients are instead stored in
 * detailClients, and release() cancels and empties that list. init() has to run before any call
 * that passes a null context, because contextOf falls back to the stored application context.
 */
package com.drabetro.cloud.statusbar;

import android.content.Context;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads news from the CMS for the list and detail screens: a column's list pages, the local
 * (lbs) list, the personal page, and an item's detail or gallery. The detail requests are kept
 * until release(), which the detail screens call when they close.
 */
public class NewsDataManager {

    /**
     * Compared against NewItem.getAppid() in requestDetail to choose the endpoint.
     */
    private static final int APP_ID_VIDEO = 4;
    private static final int APP_ID_AUDIO = 5;
    /** The items of the politician library (PoliticianFragment marks them so). */
    private static final int APP_ID_POLITICIAN = -11;

    /**
     * Created lazily by getInstance() and kept for the life of the process.
     */
    private static NewsDataManager instance;

    /**
     * Null until init() runs; read only by contextOf.
     */
    private Context appContext;
    /**
     * Both keep() and release() lock this list itself, so adding a client and
     * cancelling-then-clearing cannot interleave.
     */
    private final List<OpenCmsClient> detailClients = new ArrayList<>();

    public interface NewsDetailCallback {
        void onSuccess(NewsDetailEntity entity);

        void onFailure(String errStr);
    }

    public interface GalleryCallback {
        void onSuccess(GalleryDeailEntity entity);

        void onFailure(String errStr);
    }

    /**
     * Generic form used by the list and personal requests; K is the parsed response class handed
     * to onSuccess.
     */
    public interface NewsDataListener<K> {
        void onSuccess(K entity);

        void onFailure(String errStr);
    }

    private NewsDataManager() {
    }

    /**
     * Synchronized so that two first calls made at the same time still create only one instance.
     */
    public static synchronized NewsDataManager getInstance() {
        if (instance == null) {
            instance = new NewsDataManager();
        }
        return instance;
    }

    /**
     * Keeps the application context, used by calls made without one.
     */
    public void init(Context context) {
        // Stores the application context rather than the given one, so the long-lived singleton
        // does not retain an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * The detail of an item, asked by its kind: video (app id 4), audio (5), a politician's page
     * (-11) or article (any other).
     */
    public void requestDetail(Context context, NewItem item, final NewsDetailCallback callback) {
        // callback is dereferenced on both outcomes, so it must not be null; the subscriber gets
        // the given context, or the stored one when that is null.
        CmsSubscriber<NewsDetailEntity> subscriber = new CmsSubscriber<NewsDetailEntity>(contextOf(context)) {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                callback.onSuccess(entity);
            }

            @Override
            public void onFailure(String errStr) {
                callback.onFailure(errStr);
            }
        };
        CTMediaCloudRequest request = CTMediaCloudRequest.getInstance();
        // The area string from LocationUtils goes to every detail request except the politician
        // one.
        String areas = LocationUtils.getInstance().getAreas();
        OpenCmsClient client;
        // For example, an item with appid 5 goes to requestAudioContentData, while appid 1 or 0
        // falls through to the article request.
        switch (item.getAppid()) {
            case APP_ID_VIDEO:
                client = request.requestVideoContentData(item.getContentid(), item.getSiteid(), areas, NewsDetailEntity.class, subscriber);
                break;
            case APP_ID_AUDIO:
                client = request.requestAudioContentData(item.getContentid(), item.getSiteid(), areas, NewsDetailEntity.class, subscriber);
                break;
            case APP_ID_POLITICIAN:
                client = request.requestPoliticianDetail(item.getContentid(), item.getSiteid(), NewsDetailEntity.class, subscriber);
                break;
            default:
                client = request.requestArticleContentData(item.getContentid(), item.getSiteid(), areas, NewsDetailEntity.class, subscriber);
                break;
        }
        // Stores the client so that release() can cancel it; keep() ignores a null client.
        keep(client);
    }

    public void fetchGallery(Context context, NewItem item, final GalleryCallback callback) {
        // The gallery client is kept like the detail ones, so release() cancels a running gallery
        // request too.
        keep(CTMediaCloudRequest.getInstance().requestGalleryData(item.getContentid(), item.getSiteid(), GalleryDeailEntity.class,
                new CmsSubscriber<GalleryDeailEntity>(contextOf(context)) {
                    @Override
                    public void onSuccess(GalleryDeailEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        callback.onFailure(errStr);
                    }
                }));
    }

    /**
     * Cancels the detail requests still running; their callbacks are not called.
     */
    public void release() {
        // A keep() call made while this runs waits for the lock and is then held for the next
        // release().
        synchronized (detailClients) {
            for (OpenCmsClient client : detailClients) {
                client.cancelRequests();
            }
            // Clearing drops the cancelled clients, so a later release() does not cancel them
            // again.
            detailClients.clear();
        }
    }

    /**
     * A page of a column's list.
     */
    public OpenCmsClient loadNewsData(Context context, MenuChildEntity menuChild, int page, int pageSize,
                                      NewsDataListener<MenuListEntity> listener) {
        // The member id is read through the same resolved context that the subscriber gets.
        Context ctx = contextOf(context);
        // menuChild must not be null; its numeric menu id is sent as text. The returned client is
        // not kept, so release() does not cancel it.
        return CTMediaCloudRequest.getInstance().requestNewsListData(String.valueOf(menuChild.getMenuid()), page, pageSize,
                null, null, null, AccountUtils.getMemberId(ctx), LocationUtils.getInstance().getAreas(),
                MenuListEntity.class, listSubscriber(ctx, listener));
    }

    /**
     * A page of the local (lbs) column, for the chosen city or else for the position.
     */
    public OpenCmsClient getLocalNewsList(Context context, MenuChildEntity menuChild, int page, int pageSize, String cityName,
                                          String longitude, String latitude, NewsDataListener<MenuListEntity> listener) {
        // Unlike loadNewsData, no member id and no area string are sent; the city name and
        // coordinates come straight from the caller.
        return CTMediaCloudRequest.getInstance().requestNewsLocalListData(String.valueOf(menuChild.getMenuid()), page, pageSize,
                null, null, null, longitude, latitude, cityName, MenuListEntity.class, listSubscriber(contextOf(context), listener));
    }

    /**
     * The personal ("me") column page.
     */
    public OpenCmsClient requestPersonalData(Context context, String menuId, NewsDataListener<PersonalEntity> listener) {
        return CTMediaCloudRequest.getInstance().requestPersonalData(menuId, LocationUtils.getInstance().getAreas(),
                PersonalEntity.class, listSubscriber(contextOf(context), listener));
    }

    /**
     * Shared by the three list requests; listener must not be null, since both outcomes call it.
     */
    private static <K> CmsSubscriber<K> listSubscriber(Context context, final NewsDataListener<K> listener) {
        return new CmsSubscriber<K>(context) {
            @Override
            public void onSuccess(K entity) {
                listener.onSuccess(entity);
            }

            @Override
            public void onFailure(String errStr) {
                listener.onFailure(errStr);
            }
        };
    }

    private void keep(OpenCmsClient client) {
        if (client != null) {
            synchronized (detailClients) {
                detailClients.add(client);
            }
        }
    }

    /**
     * Can still return null when init() never ran and the caller passes null.
     */
    private Context contextOf(Context context) {
        return context != null ? context : appContext;
    }
}
