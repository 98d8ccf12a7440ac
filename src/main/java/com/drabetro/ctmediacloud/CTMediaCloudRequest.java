/*
 * Turns each API call into a signed HTTP request to a content-management backend and delivers the
 * parsed reply through RxJava 1 subscribers. A single instance, obtained from getInstance(), must
 * get init(config) before any request, because every method reads ctMediaCloudConfig and
 * mApiService, which only init sets up. Each public method fills a Params map, including a
 * "modules" value shaped "name:version", and hands it to getData, getCdnData or postData. Those
 * helpers add the shared parameters and signature through createParams or getRequestParams, run
 * the call on the io scheduler and deliver on the Android main thread. The reply is parsed by the
 * module name, and the Subscription comes back wrapped in an OpenCmsClient so the caller can
 * cancel it.
 */
package com.drabetro.ctmediacloud;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.listener.ProgressRequestBody;
import com.drabetro.ctmediacloud.parsefunc.ParseEntityFunc;
import com.drabetro.ctmediacloud.parsefunc.ParseListEntityFunc;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.ctmediacloud.util.LogUtil;
import com.drabetro.ctmediacloud.util.MD5;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.drabetro.ctmediacloud.util.SignUtil;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * request data
 */
public class CTMediaCloudRequest {

    /**
     * Set by instance() during init and null before it; kept as the Retrofit object that produced
     * mApiService.
     */
    private Retrofit mRetrofit;
    /**
     * Retrofit-generated proxy that every request goes through; null until init runs, so a request
     * made before init fails when it dereferences this field.
     */
    private ApiService mApiService;
    /**
     * Lazily created singleton; getInstance() only constructs it, and init() must then supply the
     * configuration.
     */
    private static CTMediaCloudRequest instance;
    /**
     * Shared settings read on every request (base URL, CDN host, site id, signing secret, context,
     * log flag, statistics URL); setCdn and setLogEnable change it in place, so later requests see
     * the new values.
     */
    private CTMediaCloudConfig ctMediaCloudConfig;

    private static final String LOG_INIT_CONFIG = "Initialize CTMediaCloudRequest with configuration";

    /**
     * Message of the IllegalArgumentException thrown when init receives null, so a missing
     * configuration fails at setup rather than as a NullPointerException inside the first request.
     */
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CTMediaCloudRequest configuration can not be initialized with null";

    /**
     * Stores the configuration and builds the HTTP stack; synchronized so two threads calling init
     * at once cannot interleave the config assignment with the Retrofit build. Calling it again
     * replaces the config and rebuilds Retrofit against the new base URL.
     */
    public synchronized void init(CTMediaCloudConfig ctMediaCloudConfig) {
        if (ctMediaCloudConfig == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // The log flag comes from the new config, so this line is printed only when that config
        // enables logging.
        LogUtil.d("init", LOG_INIT_CONFIG, ctMediaCloudConfig.isLogEnable);
        this.ctMediaCloudConfig = ctMediaCloudConfig;
        // Must run after the field assignment above, because instance() reads baseUrl from
        // ctMediaCloudConfig.
        instance();
    }

    /**
     * Builds Retrofit with a FastJson converter and the RxJava 1 call adapter, so ApiService
     * methods return rx.Observable. Retrofit's baseUrl(String) throws IllegalArgumentException for
     * a URL it cannot parse, so a bad base URL surfaces during init.
     */
    private void instance() {
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ctMediaCloudConfig.baseUrl)
                .build();
        // Each init call creates a fresh proxy; requests already running keep the old one until
        // they finish.
        mApiService = mRetrofit.create(ApiService.class);
    }

    /**
     * Both the method and the inner block lock the class monitor; a second thread waits and then
     * sees the instance the first one created. The object returned has no configuration until init
     * is called on it.
     */
    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            synchronized (CTMediaCloudRequest.class) {
                if (instance == null) {
                    instance = new CTMediaCloudRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Writes into the shared config, so the next getCdnData call uses this host; an empty value
     * makes CDN requests fall back to the base URL (see getUrlData).
     */
    public void setCdn(String cdn) {
        ctMediaCloudConfig.setCdn(cdn);
    }

    /**
     * Takes effect on the next log call, since each LogUtil.d call reads isLogEnable from the
     * config at that moment.
     */
    public void setLogEnable(boolean logEnable) {
        ctMediaCloudConfig.setLogEnable(logEnable);
    }

    /** The secret that request signatures are made with (see SignUtil). */
    public String getSecretSign() {
        return ctMediaCloudConfig.secretSign;
    }

    /**
     * Common GET path for single-entity replies: chooses the host, adds the shared and signing
     * parameters, logs the full URL, then subscribes the caller's subscriber to the scheduled and
     * parsed Observable. The modules argument is the key ParseEntityFunc uses to pick the reply
     * section.
     */
    private <T> OpenCmsClient getUrlData(String api, final String modules, Params params, boolean isCdn, final Class<T> classEntity, Subscriber<T> subscriber) {
        String url;
        // A CDN request uses the CDN host only if one is configured. Example: isCdn true with cdn
        // empty sends the request to baseUrl + api instead.
        if (isCdn && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            url = ctMediaCloudConfig.cdn + api;
        } else {
            url = ctMediaCloudConfig.baseUrl + api;
        }
        // The request is signed unless it is a CDN request and baseUrl differs from cdn. Example:
        // cdn equal to baseUrl gives false here, so the request carries device id and signature;
        // cdn empty gives true, so an unsigned request goes to baseUrl.
        Params requestParams = createParams(params, isCdn && !ctMediaCloudConfig.baseUrl.equals(ctMediaCloudConfig.cdn));
        // When logging is on, the printed URL includes every query parameter, the signature and
        // time among them.
        LogUtil.d("getUrlData", "request:" + StringUtils.getUrlWithQueryString(url, requestParams.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // Scheduling is composed before parsing, so the ParseEntityFunc map runs after observeOn
        // and therefore on the main thread, and the subscriber gets the parsed T there too.
        Subscription subscription = mApiService.getUrlData(url, requestParams.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc(modules, classEntity))
                .subscribe(subscriber);
        // Wrapping the Subscription lets the caller cancel the request and its callbacks through
        // the returned client.
        return new OpenCmsClient(subscription);
    }

    private <T> OpenCmsClient getUrlListData(String api, final String module, Params params, boolean isCdn, final Class<T> classEntity, Subscriber<List<T>> subscriber) {
        String url;
        if (isCdn && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            url = ctMediaCloudConfig.cdn + api;
        } else {
            url = ctMediaCloudConfig.baseUrl + api;
        }
        Params requestParams = createParams(params, isCdn);
        LogUtil.d("getListUrlData", "request:" + StringUtils.getUrlWithQueryString(url, requestParams.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        Subscription subscription = mApiService.getUrlData(url, requestParams.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseListEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    private <T> OpenCmsClient getUrlListData(String api, final String modules, Params params, final Class<T> classEntity, Subscriber<List<T>> subscriber) {
        return getUrlListData(api, modules, params, false, classEntity, subscriber);
    }

    /**
     * 获取cdn上的数据
     */
    private <T> OpenCmsClient getCdnData(String api, final String modules, Params params, final Class<T> classEntity, Subscriber<T> subscriber) {
        // CDN variant of getData: the request goes to the cdn host when one is set, and it skips
        // the device and signature parameters unless cdn equals baseUrl.
        return getUrlData(api, modules, params, true, classEntity, subscriber);
    }

    /**
     * 获取外网数据
     */
    private <T> OpenCmsClient getData(String api, String modules, Params params, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Non-CDN GET used by most public methods: host is baseUrl and createParams adds device
        // data and a signature over all parameters.
        return getUrlData(api, modules, params, false, classEntity, subscriber);
    }

    /**
     * 统计外网
     */
    private void tjUrlData(String url, Params params) {
        // A missing statistics URL makes the call a silent no-op, with no request and no error.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Callers such as requestStartTJ pass null; an empty Params keeps getUrlParams() from
        // failing.
        if (params == null) {
            params = new Params();
        }
        LogUtil.d("tjUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // Sends the parameters as given, without createParams, so no site id, device id or
        // signature is added; the URL must be absolute because it is used as is.
        mApiService.getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }


    /**
     * post data
     *
     * @param api          url=ctMediaCloudConfig.baseUrl + api
     * @param module       parse module
     * @param modules      url modules
     * @param params       url params
     * @param classEntity  parse module use
     * @param subscriber   observable
     * @param <T>          return data type
     * @return OpenCmsClient
     */
    private <T> OpenCmsClient postData(String api, final String module, String modules, Params params, final Class<T> classEntity, Subscriber<T> subscriber) {
        // The query-string part of a POST: shared parameters plus modules plus a signature that
        // covers both them and the body parameters.
        Params urlParams = getRequestParams(params, modules);
        // Query parameters ride in the URL itself, while the caller's params go in the request
        // body below.
        String url = StringUtils.getUrlWithQueryString(ctMediaCloudConfig.baseUrl + api, urlParams.getUrlParams());
        // The logged URL appends the body parameters to the query string only for display; the
        // real request does not send them in the URL.
        LogUtil.d("postData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // The body carries the caller's params unchanged, for example the password in memberLogin,
        // and the parsing uses module (such as "cloudlogin"), not the "cloudlogin:1" modules
        // string.
        Subscription subscription = mApiService.postUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * clear cache time
     * start and share cache time
     */
    public void clearCacheTimePrefs() {
        // Resets both saved cache times for the current site, so the next appStartData and
        // requestShareMenu send cachetime and sharetime as "0" instead of the last stored value.
        clearStartCacheTime();
        clearShareCacheTime();
    }

    /**
     * clear start cache time
     */
    private void clearStartCacheTime() {
        // Saved per siteId, so clearing affects only the site in the current config.
        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    /**
     * clear share cache time
     */
    private void clearShareCacheTime() {
        // Same per-site reset for the share-menu cache time.
        AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    /**
     * 设备启动时获取配置信息数据
     * 需要cachetime参数
     * 支持本地化配置数据
     *
     * @param areas       modules areas
     * @param subscriber  observable
     * @param <T>         return data type
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient appStartData(String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Sends a device description (id, model, OS version, app version, screen size) with the
        // start request; each value is read when this method runs.
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_name", "android");
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("system_width", "" + DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext));
        params.put("system_height", "" + DeviceUtils.getScreenHeight(ctMediaCloudConfig.mContext));

        // The "common:4" version is sent in the query, while getData below parses the reply under
        // the plain "common" key.
        params.put("modules", "common:4");
        params.put("areas", areas);
        // Both saved cache times go to the server; after clearCacheTimePrefs they are "0".
        params.put("cachetime", AppConfig.getStartCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));
        params.put("sharetime", AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));

        // Asks for the raw reply as a String so the cache time can be read before the caller's
        // type T is parsed from the same text.
        return getData("start", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            // Failures reach the caller unchanged; a JSON error also resets the saved start cache
            // time first.
            @Override
            public void onError(Throwable e) {
                //接口返回数据无法匹配
                if (e instanceof JSONException) {
                    // Dropping the cache time means the next start request is sent with "0" rather
                    // than a value from a reply that could not be read.
                    clearStartCacheTime();
                }
                subscriber.onError(e);
            }

            @Override
            public void onNext(String responseStr) {
                // If parsing throws inside onNext, the wrapper RxJava puts around a subscriber
                // passes the exception to onError above, so a JSONException from here also clears
                // the start cache time.
                JSONObject jsonObject = JSON.parseObject(responseStr);
                // state is false when the reply is not a JSON object; data and common are followed
                // only if each level exists.
                boolean state = jsonObject != null && jsonObject.getBoolean("state");
                JSONObject dataObject = jsonObject != null ? jsonObject.getJSONObject("data") : null;
                JSONObject common = dataObject != null ? dataObject.getJSONObject("common") : null;
                // A cache time is stored only for a successful reply that has a common section.
                if (state && common != null) {
                    boolean localdata = common.getBoolean("localdata");
                    String cacheTime = common.getString("cachetime");
                    // A reply marked localdata does not overwrite the saved time; otherwise the
                    // server's cachetime string is stored for the next start request.
                    if (!localdata) {
                        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cacheTime);
                    }
                }
                // The same text is then parsed into T under the "common" key and passed on, so the
                // caller sees a typed object even though the request asked for a String.
                subscriber.onNext(new ParseEntityFunc<T>("common", classEntity).call(responseStr));
            }
        });
    }

    /**
     * 安装统计
     * 接口功能：应用安装统计
     *
     * @param subscriber 返回数据回调监听
     */
    public <T> OpenCmsClient appInstallation(String province, String city, String county, String longitude, String latitude, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Installation statistics; location values are optional and the device id ties the record
        // to this install.
        Params params = new Params();
        params.put("modules", "installation:1");
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        // Null or empty location parts are sent as empty strings, so every key is always present
        // in the query.
        params.put("province", StringUtils.isEmpty(province) ? "" : province);
        params.put("city", StringUtils.isEmpty(city) ? "" : city);
        params.put("county", StringUtils.isEmpty(county) ? "" : county);
        params.put("longitude", StringUtils.isEmpty(longitude) ? "" : longitude);
        params.put("latitude", StringUtils.isEmpty(latitude) ? "" : latitude);
        // Shares the "stat" endpoint with requestAppStartTj; the modules value "installation:1"
        // and parse key "installation" tell them apart.
        return getData("stat", "installation", params, classEntity, subscriber);
    }

    /**
     * 接口功能：
     * 获取分享导航菜单数据
     * 需要cachetime参数
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestShareMenu(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Share-menu request that follows the same cache-time handshake as appStartData, but with
        // the share cache time and the "menu" reply section.
        Params params = new Params();
        params.put("modules", "menu:2");
        // The saved share time; appStartData sends the same stored value as sharetime.
        params.put("cachetime", AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));

        // A String reply lets the menu cache time be read before T is parsed.
        return getData("share", "menu", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                //接口返回数据无法匹配
                if (e instanceof JSONException) {
                    // A JSON error resets only the share cache time, leaving the start cache time
                    // as it is.
                    clearShareCacheTime();
                }
                subscriber.onError(e);
            }

            @Override
            public void onNext(String responseStr) {
                // An exception thrown while parsing here is routed to onError, where a
                // JSONException clears the share cache time.
                JSONObject jsonObject = JSON.parseObject(responseStr);
                boolean state = jsonObject != null && jsonObject.getBoolean("state");
                JSONObject dataObject = jsonObject != null ? jsonObject.getJSONObject("data") : null;
                JSONObject menu = dataObject != null ? dataObject.getJSONObject("menu") : null;
                if (state && menu != null) {
                    boolean localdata = menu.getBoolean("localdata");
                    String cacheTime = menu.getString("cachetime");
                    // As in appStartData, a reply flagged localdata keeps the old share time;
                    // otherwise the server's value replaces it.
                    if (!localdata) {
                        AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cacheTime);
                    }
                }
                // Parsed under the "menu" key to match the module requested.
                subscriber.onNext(new ParseEntityFunc<T>("menu", classEntity).call(responseStr));
            }
        });

    }

    /**
     * 接口功能：应用启动次数统计
     *
     * @param stat_type stat_type
     */
    public <T> OpenCmsClient requestAppStartTj(String stat_type, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // App-start statistics; stat_type is passed through without checks.
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "start:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("stat_type", stat_type);
        // Goes to the "stat" endpoint like appInstallation; the "start" parse key selects this
        // reply's section.
        return getData("stat", "start", params, classEntity, subscriber);
    }

    /**
     * 接口功能：获取微信公众号大号配置文件
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestTwoWeiConfig(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Configuration for the "app/twowei" endpoint, parsed from its "config" section.
        Params params = new Params();
        params.put("modules","config:1");
        return getData("app/twowei","config",params,classEntity,subscriber);
    }



    /**
     * 获取微博推荐列表
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestWeiBoRecommendList(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // The "app/twowei" endpoint serves several lists; the flag value ("WbList" here) picks
        // which one, and "wb:1" tells the parser where the reply sits.
        Params params = new Params();
        params.put("flag", "WbList");
        params.put("modules","wb:1");
        return getData("app/twowei","wb",params,classEntity,subscriber);
    }

    /**
     * 获取微信公众号推荐列表
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestWeChatRecommendList(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Same endpoint as the Weibo list; only flag and module ("WxList", "wx:1") differ.
        Params params = new Params();
        params.put("flag", "WxList");
        params.put("modules","wx:1");
        return getData("app/twowei","wx",params,classEntity,subscriber);
    }

    /**
     * 获取个人微信的内容
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestWeChatContentList(String wechatid,int page,int pagesize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Paged content for one WeChat account; page and pagesize are sent as decimal strings with
        // no range check.
        Params params = new Params();
        params.put("wechatid",wechatid);
        params.put("page",""+page);
        params.put("pagesize",""+pagesize);
        params.put("flag","OfficialContent");
        params.put("modules","wx:1");
        return getData("app/twowei","wx",params,classEntity,subscriber);
    }

    /**
     * 获取公众号对应文章
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestWeChatDetail(int contentid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Article detail; the int id is turned into a string before it is sent.
        Params params = new Params();
        params.put("contentid",""+contentid);
        params.put("flag","ArticleContent");
        params.put("modules","wx:1");
        return getData("app/twowei","wx",params,classEntity,subscriber);
    }

    /**
     * 获取微博博主的微博内容
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestWeiBoContentList(String weiboid,int page, int pagesize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Paged Weibo content; same paging shape as requestWeChatContentList but under the "wb"
        // module.
        Params params = new Params();
        params.put("weiboid",weiboid);
        params.put("page",""+page);
        params.put("pagesize",""+pagesize);
        params.put("flag","WbContent");
        params.put("modules","wb:1");
        return getData("app/twowei","wb",params,classEntity,subscriber);
    }


    /**
     * 获取带视频的微博真实内容
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestWeiBoVideoUrl(String contentid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // The "wbNewVideo" flag asks the "wb" module for a post's video data; contentid is passed
        // as given.
        Params params = new Params();
        params.put("modules","wb:1");
        params.put("flag","wbNewVideo");
        params.put("contentid",contentid);
        return getData("app/twowei","wb",params,classEntity,subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           一页的条数
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOAHomePage(String memberid, int page, int pagesize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Home feed of the "ctmedia" endpoint; the later OA methods share this endpoint and differ
        // only by module name.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        params.put("memberid", memberid);
        return getData("ctmedia", "common", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（ account）
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           一页的条数
     * @param categoryid         节点ID(可选参数)
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOAPersonalPage(String memberid, int page, int pagesize,String accountid,String categoryid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // accountid and memberid are always sent; categoryid is added only when not null.
        Params params = new Params();
        params.put("modules", "account:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        params.put("accountid", accountid);
        params.put("memberid", memberid);
        // An empty string is still sent here, because only null is filtered.
        if(categoryid != null){
            params.put("categoryid", categoryid);
        }
        return getData("ctmedia", "account", params, classEntity, subscriber);
    }
    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           一页的条数
     * @param keyword            搜索关键字(可选参数)
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOAMySubscribe(String memberid,int page, int pagesize, String keyword, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Subscription list for a member; keyword narrows it only when not null.
        Params params = new Params();
        params.put("modules", "mysubscribe:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        params.put("memberid", memberid);
        // Null means no keyword filter; an empty string is still sent.
        if(keyword != null){
            params.put("keyword", keyword);
        }
        return getData("ctmedia", "mysubscribe", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOAAreaList( final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Area list takes no arguments beyond the shared parameters.
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getData("ctmedia", "arealist", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           一页的条数
     * @param areaid             地区ID
     * @param isrecommend        订阅id
     * @param keyword            搜索关键字(非必选参数)
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOASubscribeList(String memberid, int page, int pagesize,String areaid,String isrecommend, String keyword, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // areaid and isrecommend are sent as given; only keyword is optional.
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        params.put("memberid", memberid);
        params.put("areaid", areaid);
        params.put("isrecommend", isrecommend);
        // Same null-only filter as requestOAMySubscribe.
        if(keyword != null){
            params.put("keyword", keyword);
        }
        return getData("ctmedia", "subscribelist", params, classEntity, subscriber);
    }


    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param accountid          WPF新闻构建的accountid与common返回的accountid是一致的，参数必选
     * @param subscriber         返回数据回调监听
     */
    public  <T> OpenCmsClient subscribeOA(String memberid,String accountid , final Class<T> classEntity, final Subscriber<T> subscriber){
        // Subscribe and unsubscribe differ only in module name; both send memberid and accountid.
        Params params = new Params();
        params.put("modules", "subscribe:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return getData("ctmedia", "subscribe", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param accountid          WPF新闻构建的accountid与common返回的accountid是一致的，参数必选
     * @param subscriber         返回数据回调监听
     */
    public  <T> OpenCmsClient unsubscribeOA(String memberid,String accountid , final Class<T> classEntity, final Subscriber<T> subscriber){
        // Mirror of subscribeOA with "unsubscribe:1".
        Params params = new Params();
        params.put("modules", "unsubscribe:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return getData("ctmedia", "unsubscribe", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param contentId          全文阅读页面提供的contentId
     * @param subscriber         返回数据回调监听
     */
    public  <T> OpenCmsClient praiseOA(String contentId,final Class<T> classEntity, final Subscriber<T> subscriber){
        // Sends no member id, only the content id.
        Params params = new Params();
        params.put("modules", "praise:1");
        params.put("contentid", contentId);
        return getData("ctmedia", "praise", params, classEntity, subscriber);
    }
    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param contentId          全文阅读页面提供的contentId
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient shareOA(String memberid, String contentId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Share action under the "ctmedia" endpoint with both member and content id.
        Params params = new Params();
        params.put("modules", "share:1");
        params.put("memberid", memberid);
        params.put("contentid", contentId);
        return getData("ctmedia", "share", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param contentid          common接口返回的contentid，参数必选
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOAArticleDetail(String memberid, String contentid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Article detail; memberid goes along so the reply can be specific to the member.
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", contentid);
        params.put("memberid", memberid);
        return getData("ctmedia", "detail", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param accountid          
     * @param memberid           
     * @param userid：           userid=-1 一个是符合memberInfo文档的 memberid 用于登录的用户
     * @param flag               WPF新闻构建的划分（全部问题“0”、我提出的问题"1"、我的相关问题””2”）
     * @param pageNo             当前页
     * @param pageSize           一页条数
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOAFaqList(String accountid, String memberid, String userid, int flag, int pageNo, int pageSize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Each of accountid, memberid and userid is sent only when not null; flag and the paging
        // values are always sent.
        Params params = new Params();
        params.put("modules", "faq:1");
        // A null accountid omits the key, unlike the govmedia version, which omits it for 0.
        if(accountid != null){
            params.put("accountid", accountid);
        }
        if(memberid != null){
            params.put("memberid", memberid);
        }
        if(userid != null){
            params.put("userid", userid);
        }
        params.put("flag", flag+"");
        params.put("page", pageNo+"");
        params.put("pagesize", pageSize+"");

        return getData("ctmedia", "faq", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid       用户ID
     * @param faqid          要删除的faqid
     * @param subscriber     返回数据回调监听
     */
    public <T> OpenCmsClient deleteOAFaq(String memberid, String faqid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Deletes one FAQ entry owned by memberid.
        Params params = new Params();
        params.put("modules", "faqdel:1");
        params.put("memberid", memberid);
        params.put("faqid", faqid);
        return getData("ctmedia", "faqdel", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param faqid              公共接口返回的faqid(即公共接口中content的id)
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestOAFaqDetail(String faqid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // FAQ detail needs only the faq id; no member id is sent.
        Params params = new Params();
        params.put("modules", "faqdetail:1");
        params.put("faqid", faqid);
        return getData("ctmedia", "faqdetail", params, classEntity, subscriber);
    }

    /**
     * 接口功能：云媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param accountid          用户accountID
     * @param question           要发送问题
     * @param thumb              问题的图片
     * @param parentid           回复评论时用途
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient postOAFaq(String memberid, String accountid, String question, String thumb, String parentid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Posts a question; thumb and parentid are optional and skipped when null.
        Params params = new Params();
        params.put("modules", "faqpost:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        params.put("question", question);
        // The method argument is thumb, but the server key is "thumbs".
        if(thumb != null){
            params.put("thumbs", thumb);
        }
        if(parentid != null){
            params.put("parentid",parentid);
        }
        return getData("ctmedia", "faqpost", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           一页条数
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestPOAHomePage(String memberid, int page, int pagesize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Govmedia home feed; same shape as requestOAHomePage, but against the "govmedia"
        // endpoint.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        params.put("memberid", memberid);
        return getData("govmedia", "common", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           一页条数
     * @param accountid          common接口获取的accountid，参数必选
     * @param categoryid         节点ID，参数可选
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestPOAPersonalPage(String memberid, int page, int pagesize, int accountid, String categoryid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Unlike the ctmedia version, accountid is an int here and goes through Params' int
        // overload.
        Params params = new Params();
        params.put("modules", "account:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        // Sent even when 0, unlike requestPOAFaqList, which drops a 0 accountid.
        params.put("accountid", accountid);
        params.put("memberid", memberid);
        if(categoryid != null){
            params.put("categoryid", categoryid);
        }
        return getData("govmedia", "account", params, classEntity, subscriber);
    }
    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           每页多少条
     * @param keyword            搜索关键字(可以不提供)
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestPOAMySubscribe(String memberid,int page, int pagesize, String keyword, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Same paging and optional-keyword rules as requestOAMySubscribe, against "govmedia".
        Params params = new Params();
        params.put("modules", "mysubscribe:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        params.put("memberid", memberid);
        if(keyword != null){
            params.put("keyword", keyword);
        }
        return getData("govmedia", "mysubscribe", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     *
     * @param subscriber 返回数据回调监听
     */
    public <T> OpenCmsClient requestPOAAreaList( final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Govmedia area list; only the shared parameters beyond the module.
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getData("govmedia", "arealist", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据
     * @param memberid           用户ID
     * @param page               第几页
     * @param pagesize           每页多少条
     * @param areaid             地区ID
     * @param isrecommend        订阅id
     * @param keyword            搜索关键字(可以不提供)
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestPOASubscribeList(String memberid, int page, int pagesize,String areaid,String isrecommend, String keyword, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Same keys as requestOASubscribeList; only the endpoint differs.
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        params.put("memberid", memberid);
        params.put("areaid", areaid);
        params.put("isrecommend", isrecommend);
        if(keyword != null){
            params.put("keyword", keyword);
        }
        return getData("govmedia", "subscribelist", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param accountid          WPF新闻构建的accountid与common返回的accountid是一致的，参数必选
     * @param subscriber         返回数据回调监听
     */
    public  <T> OpenCmsClient subscribePOA(String memberid,int accountid , final Class<T> classEntity, final Subscriber<T> subscriber){
        // accountid is an int for the govmedia subscribe calls.
        Params params = new Params();
        params.put("modules", "subscribe:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return getData("govmedia", "subscribe", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param accountid          WPF新闻构建的accountid与common返回的accountid是一致的，参数必选
     * @param subscriber         返回数据回调监听
     */
    public  <T> OpenCmsClient unsubscribePOA(String memberid,int accountid , final Class<T> classEntity, final Subscriber<T> subscriber){
        // Mirror of subscribePOA with "unsubscribe:1".
        Params params = new Params();
        params.put("modules", "unsubscribe:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return getData("govmedia", "unsubscribe", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param contentid          全文阅读页面提供的contentId
     * @param subscriber         返回数据回调监听
     */
    public  <T> OpenCmsClient praisePOA(String contentid, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Like praiseOA, no member id is sent.
        Params params = new Params();
        params.put("modules", "praise:1");
        params.put("contentid", contentid);
        return getData("govmedia", "praise", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param contentid          common接口获取的contentid，参数必选
     * @param subscriber         返回数据回调监听
     */
    public<T> OpenCmsClient sharePOA(String memberid, String contentid, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Share action under "govmedia".
        Params params = new Params();
        params.put("modules", "share:1");
        params.put("memberid", memberid);
        params.put("contentid", contentid);
        return getData("govmedia", "share", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param contentid          common接口返回的contentid，参数必选
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestPOAArticleDetail(String memberid, String contentid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Govmedia article detail with member context.
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", contentid);
        params.put("memberid", memberid);
        return getData("govmedia", "detail", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param accountid          accountid：WPF新闻构建的accountid与common返回的accountid是一致的，参数必选
     * @param memberid           用户ID
     * @param userid：           userid=-1 一个是符合memberInfo文档的 memberid 用于登录的用户
     * @param flag               全部问题“0”、我提出的问题"1"、我的相关问题””2”
     * @param pageNo             当前页
     * @param pageSize           一页条数
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestPOAFaqList(int accountid, String memberid, String userid, int flag, int pageNo, int pageSize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // 0 for accountid means "not given" here; memberid and userid are omitted only when null.
        Params params = new Params();
        params.put("modules", "faq:1");
        // Example: accountid 0 leaves the key out, while accountid 5 sends accountid=5.
        if (0 != accountid){
            params.put("accountid", accountid);
        }
        if(memberid != null){
            params.put("memberid", memberid);
        }
        if(userid != null){
            params.put("userid", userid);
        }
        params.put("flag", flag+"");
        params.put("page", pageNo+"");
        params.put("pagesize", pageSize+"");
        return getData("govmedia", "faq", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param faqid              要删除的faqid
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient deletePOAFaq(String memberid, String faqid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Deletes a govmedia FAQ entry owned by memberid.
        Params params = new Params();
        params.put("modules", "faqdel:1");
        params.put("memberid", memberid);
        params.put("faqid", faqid);
        return getData("govmedia", "faqdel", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param faqid              公共接口返回的faqid(即公共接口中content的id)
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient requestPOAFaqDetail(int faqid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // faqid is an int here, against the String in requestOAFaqDetail.
        Params params = new Params();
        params.put("modules", "faqdetail:1");
        params.put("faqid", faqid);
        return getData("govmedia", "faqdetail", params, classEntity, subscriber);
    }

    /**
     * 接口功能：政务媒体，WPF提供四个接口数据（common）
     * @param memberid           用户ID
     * @param accountid          用户accountID
     * @param question           要发送问题
     * @param thumb              问题的图片
     * @param subscriber         返回数据回调监听
     */
    public <T> OpenCmsClient postPOAFaq(String memberid, int accountid, String question, String thumb, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Same as postOAFaq, without the parentid option; thumb again maps to "thumbs".
        Params params = new Params();
        params.put("modules", "faqpost:1");
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        params.put("question", question);
        if(thumb != null){
            params.put("thumbs", thumb);
        }
        return getData("govmedia", "faqpost", params, classEntity, subscriber);
    }

    /**
     * 接口功能：
     * 获取邀请码功能的参数配置
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestInviteSetting(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Settings for the invite-code feature under "app/invited".
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/invited", "setting", params, classEntity, subscriber);
    }

    /**
     * 接口功能：
     * 获取我的邀请码
     *
     * @param memberid    remberid
     * @param subscriber  obeserable
     */
    public <T> OpenCmsClient myInvitedCode(String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Fetches the member's own invite code.
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("modules", "mycode:1");
        return getData("app/invited", "mycode", params, classEntity, subscriber);
    }

    /**
     * 接口功能：
     * 获取邀请码接口
     *
     * @param code        邀请码
     * @param memberid    邀请码领取人id
     * @param memberName  邀请码领取人用户名
     * @param subscriber  obeserable
     */
    public <T> OpenCmsClient invitedInCode(String code, String memberid, String memberName, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Redeems a code; the device id goes with it, next to the member fields.
        Params params = new Params();
        params.put("code", code);
        params.put("memberid", memberid);
        params.put("membername", memberName);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "incode:1");
        return getData("app/invited", "incode", params, classEntity, subscriber);
    }

    /**
     * 接口功能：
     * 案头是否领取过邀请码
     *
     * @param memberid    用户id
     * @param subscriber  obeserable
     */
    public <T> OpenCmsClient invitedInCheck(String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Checks whether this member or device has already redeemed a code; module version 2,
        // parse key "incheck".
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("modules", "incheck:2");
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return getData("app/invited", "incheck", params, classEntity, subscriber);
    }


    /**
     * 接口功能：
     * 获取邀请列表
     *
     * @param memberid    用户id
     * @param subscriber  obeserable
     */
    public <T> OpenCmsClient requestMyInviteList(String memberid, int page, int pageSize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // page and pageSize are passed as ints, not strings, so Params' int overload formats them.
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("modules", "mylist:1");
        return getData("app/invited", "mylist", params, classEntity, subscriber);
    }

    /**
     * 接口功能：获取直播列表（common:3）
     *
     * @param contentid 【必填】，详情页直播相册点进来的contentid
     * @param sharesId  【非必填】，sharesId为多站点参数，在获取云服务下share接口时，部分接口
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestLiveVideoDetail(String contentid, String sharesId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // sharesiteid is added only for a non-empty value; "common:3" is parsed under "common".
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesId)) {
            params.put("sharesiteid", sharesId);
        }
        params.put("modules", "common:3");
        params.put("contentid", contentid);
        return getData("live", "common", params, classEntity, subscriber);
    }

    /**
     * @param liveId    直播ID
     * @param lastId    页面已有最后一条ID 第一次请求传0
     * @param backwards 是否是向上加载的标识；如果为1就是向上加载, contentType =1是直播间 ，contentType=2是聊天室,1-图文直播（post），2-聊天室（comment），默认为1
     * @param sharesId  【非必填】，sharesId为多站点参数，在获取云服务下share接口时，部分接口
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestLiveContent(int liveId, int lastId, int backwards, String sharesId, boolean isChat, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Shared body of the two live-feed methods: isChat picks both the module version sent and
        // the reply key the parser reads.
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesId)) {
            params.put("sharesiteid", sharesId);
        }
        // Chat uses "comment:2" and the post feed uses "post:3"; the module names must match the
        // parse key chosen at the return.
        if (isChat) {
            params.put("modules", "comment:2");
        } else {
            params.put("modules", "post:3");
        }
        params.put("liveid", "" + liveId);
        params.put("lastid", "" + lastId);
        params.put("backward", "" + backwards);
        // Example: isChat true sends modules=comment:2 and parses the "comment" section; false
        // sends post:3 and parses "post".
        return getData("live", isChat ? "comment" : "post", params, classEntity, subscriber);
    }

    /**
     * 接口功能：获取直播间详情（post:3）
     *
     * @param liveId    直播ID
     * @param lastId    页面已有最后一条ID 第一次请求传0
     * @param backwards 是否是向上加载的标识；如果为1就是向上加载
     * @param sharesId  【非必填】，sharesId为多站点参数，在获取云服务下share接口时，部分接口
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestLiveRoomContent(int liveId, int lastId, int backwards, String sharesId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Post-feed shortcut: fixes isChat to false.
        return requestLiveContent(liveId, lastId, backwards, sharesId, false, classEntity, subscriber);
    }

    /**
     * 接口功能：获取聊天内容列表（comment:2）
     *
     * @param liveId    直播ID
     * @param lastId    页面已有最后一条ID 第一次请求传0
     * @param backwards 是否是向上加载的标识；如果为1就是向上加载
     * @param sharesId  【非必填】，sharesId为多站点参数，在获取云服务下share接口时，部分接口
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestLiveChatContent(int liveId, int lastId, int backwards, String sharesId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Chat shortcut: fixes isChat to true.
        return requestLiveContent(liveId, lastId, backwards, sharesId, true, classEntity, subscriber);
    }

    /**
     * 接口功能：直播间相关（related:1）
     *
     * @param liveId   直播ID
     * @param page     【非必填】，第几页
     * @param sharesId 【非必填】，sharesId为多站点参数，在获取云服务下share接口时，部分接口
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestLiveRelatedContent(int liveId, String sharesId, int page, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // page is sent only when positive, so 0 or a negative value lets the server choose the
        // page.
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesId)) {
            params.put("sharesiteid", sharesId);
        }
        params.put("modules", "related:1");
        params.put("liveid", "" + liveId);
        // Example: page 0 omits the key; page 2 sends page=2.
        if (page > 0)
            params.put("page", "" + page);
        return getData("live", "related", params, classEntity, subscriber);
    }

    /**
     * 接口功能：发表评论（publish:2）
     *
     * @param shareSiteId【非必填】，shareSiteId为多站点参数，在获取云服务下share接口时，部分接口
     * @param liveId     直播ID
     * @param memberId   用户ID
     * @param content    用户内容
     * @param rType      类型 文章为“article”，直播为“live”
     * @param rId        对应内容的ID（直播则是直播ID）
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient liveCommentPublish(String shareSiteId, int liveId, String memberId, String content, String rType, int rId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Publishes a live comment; rtype and rid are optional, with null and -1 meaning absent.
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("modules", "publish:2");
        params.put("liveid", "" + liveId);
        params.put("memberid", memberId);
        params.put("content", content);
        // A null rType omits the key instead of sending an empty value.
        if (rType != null) {
            params.put("rtype", rType);
        }
        // -1 means no related id; any other value, 0 included, is sent.
        if (rId != -1) {
            params.put("rid", "" + rId);
        }
        return getData("live", "publish", params, classEntity, subscriber);
    }

    /**
     * 接口功能：点赞图文直播接口（digg:3）
     * 点赞评论接口（digg:4）
     *
     * @param shareSiteId【非必填】，shareSiteId为多站点参数，在获取云服务下share接口时，部分接口
     * @param contentId  图文直播返回的contentid
     * @param liveId     直播ID
     * @param memberId   用户id
     * @param lastId     每个帖子或者评论返回的id，做唯一标识，当点击评论的点赞时可置为空值
     * @param type       图文直播跟点赞评论接口，默认传true为图文直播，不传或传false为点赞评论
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient liveDigg(String shareSiteId, String contentId, int liveId, String memberId, String lastId, boolean type, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // One endpoint for two like actions; type decides which id key and which module version go
        // out.
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("liveid", "" + liveId);
        params.put("memberid", memberId);
        // true sends lastId as postid with "digg:3"; false sends it as commentid with "digg:4".
        // Both parse the "digg" section.
        if (type) {
            params.put("postid", lastId);
            params.put("modules", "digg:3");
        } else {
            params.put("commentid", lastId);
            params.put("modules", "digg:4");
        }
        return getData("live", "digg", params, classEntity, subscriber);
    }


    /**
     * 接口功能：直播分享（share:3）
     * contentid：文章contentid
     * postid：直播帖子postid
     * sharesiteid：多站点id（0为主站点，其他是相应shareid）
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient liveShare(String contentId, String postId, String sharesId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Live share; contentid and postid are always sent, sharesiteid only when non-empty.
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("postid", postId);
        if (!StringUtils.isEmpty(sharesId)) {
            params.put("sharesiteid", sharesId);
        }
        params.put("modules", "share:3");
        return getData("live", "share", params, classEntity, subscriber);
    }

    /**
     * 接口名称：积分商城首页接口
     * 接口说明：包含轮播图、商品列表
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestIntegarlMall(String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Mall home; bind_id carries the member id and is left out when null, so a guest request
        // is possible.
        Params params = new Params();
        params.put("modules", "index:1");
        if (memberid != null) {
            params.put("bind_id", memberid);
        }
        return getData("app/mall", "index", params, classEntity, subscriber);
    }

    /**
     * 接口名称：商品详情接口
     * 接口说明：返回商品的，参数
     *
     * @param   goodsid      获取该参数，从积分商城的商品列表接口里获取
     * @param   subscriber   obeserable
     */
    public <T> OpenCmsClient requestIntegarlGoodsDetail(String goodsid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Goods detail under "app/mall"; the key is goods_id, not goodsid.
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("goods_id", goodsid);
        return getData("app/mall", "detail", params, classEntity, subscriber);
    }

    /**
     * 接口名称：商品是否可兑换接口
     * 接口说明：返回商品的，参数
     *
     * @param   goods_id     获取该参数，从积分商城的商品列表接口里获取
     * @param   bind_id      获取该参数, memberId
     * @param   subscriber   obeserable
     */
    public <T> OpenCmsClient integarlGoodsCanExchange(String bind_id, String goods_id, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Checks whether a member can redeem a product; the argument order (bind_id, goods_id)
        // differs from the key order.
        Params params = new Params();
        params.put("modules", "checkgoods:1");
        params.put("goods_id", goods_id);
        params.put("bind_id", bind_id);
        return getData("app/mall", "checkgoods", params, classEntity, subscriber);
    }

    /**
     * 接口名称：兑换记录
     * 接口说明：返回我的兑换记录列表，status>1（1申请中；2.审核通过；3.审核失败）
     *
     * @param   bind_id      获取该参数, memberId
     * @param   subscriber   obeserable
     */
    public <T> OpenCmsClient requestIntegarlExchangeRecord(String bind_id, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Redemption history for one member.
        Params params = new Params();
        params.put("modules", "record:1");
        params.put("bind_id", bind_id);
        return getData("app/mall", "record", params, classEntity, subscriber);
    }

    /**
     * 接口名称：签到返回格式
     * 接口说明：返回当前的积分和签到天数
     *
     * @param   bind_id        获取该参数, memberId
     * @param   subscriber      obeserable
     */
    public <T> OpenCmsClient requestIntegarlMallSign(String bind_id, final Class<T> classEntity,final Subscriber<T> subscriber) {
        // Sign-in request; the reply is parsed from the "sign" section.
        Params params = new Params();
        params.put("modules", "sign:1");
        params.put("bind_id", bind_id);
        return getData("app/mall", "sign", params, classEntity, subscriber);
    }

    /**
     * 接口名称：积分规则
     *
     * @param   bind_id      获取该参数, memberId
     * @param   subscriber   obeserable
     */
    public <T> OpenCmsClient requestIntegarlRules(String bind_id, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Points rules request; bind_id identifies the member.
        Params params = new Params();
        params.put("modules", "integral:1");
        params.put("bind_id", bind_id);
        return getData("app/mall", "integral", params, classEntity, subscriber);
    }


    /**
     * 接口名称：banner
     * 接口说明：返回详情接口地址
     *
     * @param   flashid      获取该参数, memberId
     * @param   subscriber   obeserable
     */
    public <T> OpenCmsClient requestIntegarlAdvDetail(String flashid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Banner detail; the argument goes out as flash_id.
        Params params = new Params();
        params.put("modules", "advdetail:1");
        params.put("flash_id", flashid);
        return getData("app/mall", "advdetail", params, classEntity, subscriber);
    }

    /**
     * 接口名称：兑换商品
     *
     * @param   bind_id      getlittleprogramtoken获取，bindUserInfo,父类的terminalId
     * @param   goods_id     获取该参数
     * @param   islimit      获取该参数，积分商城商品详情
     * @param   subscriber   obeserable
     */
    public <T> OpenCmsClient requestGetIntegarlGood(String bind_id, String goods_id, String name,String phone,String address,int islimit, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Places an order with delivery data; islimit is turned into a string before sending.
        Params params = new Params();
        params.put("modules", "addorder:1");
        params.put("bind_id", bind_id);
        params.put("goods_id", goods_id);
        params.put("name",name);
        params.put("phone",phone);
        params.put("address",address);
        params.put("islimit",""+islimit);
        return getData("app/mall", "addorder", params, classEntity, subscriber);
    }


    /**
     * Fire-and-forget points request: the reply is asked for as a String and handed to empty
     * callbacks, so success and failure are both dropped and only the returned client can cancel
     * it.
     */
    public OpenCmsClient memberEarnIntegral(String creditType, String memberId) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("siteid",ctMediaCloudConfig.siteId);
        params.put("creditType",creditType);
        params.put("memberid",memberId);
        params.put("memberId",memberId);
        // A per-call id made from the member id and the current millisecond; example: memberId
        // "42" at 1000 ms gives "42_1000". Member id is sent as both memberid and memberId.
        params.put("contentId",memberId+"_"+System.currentTimeMillis());
        // createParams later writes siteid from the same config value set just above.
        return getData("credit", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * 接口功能：用户积分查询
     * @param memberId       用户ID
     * @param subscriber    回调监听
     * @param <T>           范形传入
     * @return  OpenCmsClient
     */
    public <T> OpenCmsClient requestMemberIntegral(String memberId, final Class<T> classEntity,final Subscriber<T> subscriber){
        // Points lookup; this endpoint takes the key "memberId" with a capital I.
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("memberId", memberId);
        return getData("credit", "detail", params, classEntity, subscriber);
    }

    // -----------------------------------------------------------
    //               用户---注册，找回密码，登入登出相关                         |
    //------------------------------------------------------------
    public <T> OpenCmsClient needCaptcha(String mobile, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Asks whether sending a code to this number needs a picture captcha; the device id is
        // part of the request.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "needcaptcha:1");

        return getData("member", "needcaptcha", params, classEntity, subscriber);
    }

    /**
     * Uses a raw Subscriber with String.class, so the caller gets the "checkcaptcha" section as a
     * String.
     */
    public OpenCmsClient confirmPictureVerificationCode(String mobile, String captcha, final Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "checkcaptcha:1");
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        return getData("member", "checkcaptcha", params, String.class, subscriber);
    }

    /**
     * 接口功能：获取验证码
     * @param mobile        手机或邮箱
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestMemberCaptcha(String mobile,String captcha, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Requests an SMS code; captcha is added only when non-empty.
        Params params = new Params();
        params.put("mobile", mobile);
        // TextUtils.isEmpty treats both null and "" as absent, so neither sends a captcha key.
        if (!TextUtils.isEmpty(captcha)){
            params.put("captcha", captcha);
        }
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "captcha:2");
        return getData("member", "captcha", params, classEntity, subscriber);
    }


    /**
     * 接口功能：找回密码
     * @param account 手机或邮箱
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestMemberResetpw(String account, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Password-reset request keyed by account and device id.
        Params params = new Params();
        params.put("account", account);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "resetpw:1");
        return getData("member", "resetpw", params, classEntity, subscriber);
    }

    /**
     * 接口功能：重发验证码
     * @param mobile        手机或邮箱
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient memberResendSms(String mobile, String captcha, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Resend uses the same optional-captcha rule as requestMemberCaptcha, with module
        // "resendsms:2".
        Params params = new Params();
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(captcha)){
            params.put("captcha", captcha);
        }
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "resendsms:2");
        return getData("member", "resendsms", params, classEntity, subscriber);
    }

    /**
     * 接口功能：验证短信验证码的接口
     * @param mobile        手机或邮箱
     * @param code          验证码
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient memberValidSms(String mobile, String code, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Checks an SMS code against the mobile number.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("modules", "validsms:1");
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return getData("member", "validsms", params, classEntity, subscriber);
    }

    /**
     * 接口功能：注册接口，mobile需做utf8转码后传过来
     * @param mobile        手机或邮箱
     * @param password      密码
     * @param code          验证码
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient memberRegist(String mobile, String password, String code, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Registration goes through postData, so mobile, password and code travel in the body
        // while the signature in the URL still covers them.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        // Argument order for postData is api, parse key, then "name:version" modules.
        return postData("member", "regist", "regist:1", params, classEntity, subscriber);
    }

    /**
     * 接口功能：一键登入接口
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient memberQuicklogin(final Class<T> classEntity, final Subscriber<T> subscriber){
        // Login by device id only; no account data is sent.
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "quicklogin:1");
        return getData("member", "quicklogin", params, classEntity, subscriber);
    }

    /**
     * 接口功能：登入接口
     * @param account       手机或邮箱
     * @param password      密码
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient memberLogin(String account, String password, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Login credentials go in the POST body, not the query string.
        Params params = new Params();
        params.put("account", account);
        params.put("password", password);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        // Parsed from the "cloudlogin" section of the reply.
        return postData("member", "cloudlogin", "cloudlogin:1", params, classEntity, subscriber);
    }

    /**
     * 接口功能：第三方登入注册接口/
     *
     * @param type        注册的方式，1.web() 2.wechat 3.qq 4.weibo（1.web 2. 微信 3. QQ 4.微博）
     * @param nickname    第三方的昵称
     * @param openid      授权之后返回的openID
     * @param access_type access_type
     * @param gender      性别
     * @param photoUrl    头像路径
     * @param address     注册地址
     * @param subscriber  回调监听（string格式）
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient socialLogin(String type, String nickname, String openid, String access_type, String gender, String photoUrl, String address, String refresh_token,String expires_in, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Third-party login; type is sent as the platform key.
        Params params = new Params();
        params.put("platform", type);
        params.put("nickname", nickname);
        params.put("openid", openid);
        // The argument access_type is sent under the key access_token.
        params.put("access_token", access_type);
        params.put("gender", gender);
        params.put("figureurl", photoUrl);
        params.put("address", address);
        // A null refresh_token becomes an empty string; expires_in and the others are passed as
        // given.
        params.put("refresh_token", refresh_token == null ? "" : refresh_token);
        params.put("expires_in", expires_in);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "sociallogin", "sociallogin:1", params, classEntity, subscriber);
    }

    /**
     * 接口功能：找回密码（二）
     * @param mobile        手机或邮箱
     * @param password      密码
     * @param code          验证码
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return
     */
    public <T> OpenCmsClient memberNewpw(String mobile, String password, String code, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Second password-reset step; the check value lets the server confirm the three inputs.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        // check is the MD5 of the concatenated MD5s of code, mobile, password and a fixed word, in
        // that order, so changing any one input changes it.
        params.put("check", MD5.md5(MD5.md5(code) + MD5.md5(mobile) + MD5.md5(password) + MD5.md5(("cloud"))));
        return postData("member", "newpw", "newpw:2", params, classEntity, subscriber);
    }

    /**
     * 接口功能：绑定账号登入
     * @param platform：授权平台
     * @param openid：授权平台的openid
     * @param account：账号
     * @param password：密码
     * @param subscriber
     * @param <T>
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient bindLogin(String platform, String openid, String account, String password, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Binds a third-party identity to an existing account by logging in with its credentials.
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("account", account);
        params.put("password", password);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindlogin", "bindlogin:1", params, classEntity, subscriber);
    }

    /**
     * 接口功能：绑定账号一键登入
     * @param platform：授权平台（qq或weixin或weibo）
     * @param openid：授权平台的openid
     * @param memberid：绑定账号的memberid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient bindQuick(String platform, String openid, String memberid, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Binds a third-party identity to an existing member by id, without a password.
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("memberid", memberid);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindquick", "bindquick:1", params, classEntity, subscriber);
    }

    /**
     * 接口功能：绑定账号注册账号
     * @param platform：授权平台（qq或weixin或weibo）
     * @param openid：授权平台的openid
     * @param mobile：绑定账号的memberid
     * @param password：密码
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient bindRegist(String platform, String openid, String mobile, String password, String code, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Registers a new account tied to a third-party identity; code is the SMS code.
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindregist", "bindregist:1", params, classEntity, subscriber);
    }

    /**
     * 接口功能：登出接口
     * @param memberid          用户id
     * @param subscriber        回调监听
     * @param classEntity
     * @param <T>               动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient loginOut(String memberid, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Logout via GET, sending member and device ids.
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "loginout:1");
        return getData("member", "loginout", params, classEntity, subscriber);
    }


    // -----------------------------------------------------------
    //               （扩展接口） 修改   用户信息    相关                |
    //------------------------------------------------------------
    /**
     * 接口功能：获取用户信息
     * @param memberId          用户id
     * @param classEntity
     * @param <T>               动态范形
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient getMember(String memberId, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Member profile request, module version 2.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "getmember:2");
        return getData("member", "getmember", params, classEntity, subscriber);
    }

    /**
     * 接口功能：添加真实姓名和身份证号
     * @param memberId          用户id
     * @param realName          真实姓名
     * @param identityNum       身份证号码
     * @param subscriber
     * @return OpenCmsClient
     */
    public OpenCmsClient addRealNameAndIdentityNum(String memberId, String realName, String identityNum, final Subscriber subscriber){
        // Raw Subscriber with String.class: the "certappend" section reaches the caller as a
        // String.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "certappend:1");
        params.put("truename", realName);
        params.put("id_card_number", identityNum);
        return getData("member", "certappend", params, String.class, subscriber);
    }


    /**
     * 接口功能：绑定邮箱
     * @param memberId      用户id
     * @param account       手机或邮箱
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return
     */
    public <T> OpenCmsClient bindEmail(String memberId, String account, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Binds an email through the signed POST path.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("account", account);
        return postData("member", "bindemail", "bindemail:1", params, classEntity, subscriber);
    }

    /**
     * 接口功能：绑定手机号
     * @param memberId      用户id
     * @param account       手机或邮箱
     * @param code          验证码
     * @param subscriber    回调监听
     * @param <T>           动态范形
     * @return
     */
    public <T> OpenCmsClient bindMobile(String memberId, String account, String code, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Binds a mobile number using an SMS code; the device id goes along.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("account", account);
        params.put("code", code);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "bindmobile", "bindmobile:1", params, classEntity, subscriber);
    }

    /**
     * Asks for a binding SMS; captcha is added only when non-empty, and the POST carries the data
     * in the body.
     */
    public <T> OpenCmsClient bindSms(String memberid, String account, String captcha,final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("account", account);
        return postData("member", "bindsms", "bindsms:2", params, classEntity, subscriber);
    }
    /**
     * 接口功能：修改用户基本资料
     * @param memberid          用户id
     * @param key
     * @param value
     * @param classEntity
     * @param subscriber        回调监听
     * @param <T>               动态范形
     * @return
     */
    public <T> OpenCmsClient editAccount(String memberid,String key,String value,final Class<T> classEntity, final Subscriber<T> subscriber){
        // Generic profile edit: key names the field and value is its new content, both passed as
        // given.
        Params params = new Params();
        params.put("memberid",memberid);
        params.put("key",key);
        params.put("value",value);
        return postData("member","editbasic","editbasic:1",params,classEntity,subscriber);
    }

    /**
     * 接口功能：修改密码
     * @param memberid ：用户id
     * @param orgpass：原始密码
     * @param newpass：新密码
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient editPassword(String memberid,String orgpass, String newpass,final Class<T> classEntity, final Subscriber<T> subscriber){
        // Password change via POST; both old and new password go in the body.
        Params params = new Params();
        params.put("memberid",memberid);
        params.put("orgpass",orgpass);
        params.put("newpass",newpass);
        return postData("member","editpw","editpw:1",params,classEntity,subscriber);

    }

    /**
     * 接口功能：上传头像接口
     * @param memberId      用户id
     * @param filePath      上传文件路径（本地地址）
     * @param classEntity
     * @param subscriber    回调监听（string格式）
     * @param <T>           动态范形
     * @return
     */
    public <T> OpenCmsClient uploadAccountThumb(String memberId, String filePath, final Class<T> classEntity, final UploadSubscriber<T> subscriber){
        // The file is read when the request body is written, so the path must point to a readable
        // file by then.
        File file = new File(filePath);
        MediaType MEDIA_TYPE = MediaType.parse("application/otcet-stream");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, file);
        // The form field is named "thumb"; ProgressRequestBody reports write progress to the same
        // UploadSubscriber that later gets the parsed result.
        MultipartBody.Part part = MultipartBody.Part.createFormData("thumb", file.getName(), new ProgressRequestBody(requestBody, subscriber));
        // Uploads skip createParams, so the shared and device parameters are put here by hand.
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP());
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules", "editthumb:1");
        params.put("memberid", memberId);
        long timeTemp = System.currentTimeMillis();
        // The signature covers every parameter put so far; time is added afterwards and goes to
        // SignUtil only as its own argument.
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, timeTemp + ""));
        // Must follow the sign line, or the signed set would include time too.
        params.put("time", timeTemp+"");

        // Posted to the "member" api with the query parameters and the single multipart part, then
        // parsed from "editthumb".
        Subscription subscription = mApiService.uploadFile("member", params.getUrlParams(), part)
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("editthumb", classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * 接口功能：上传身份证图片
     * @param memberId      用户id
     * @param positivePhoto 身份证正面照（本地路径）
     * @param negativePhoto 身份证反面照（本地路径）
     * @param scPhoto       手持身份证照片（本地路径）
     * @param subscriber
     * @return
     */
    public OpenCmsClient uploadIDCardPhoto(String memberId, String positivePhoto, String negativePhoto, String scPhoto, UploadSubscriber subscriber) {
        // Builds a multipart form from up to three photos; each empty path is skipped.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        MediaType MEDIA_TYPE = MediaType.parse("application/otcet-stream");
        // Each present photo becomes a part named zm, fm or sc; when every path is empty, OkHttp's
        // MultipartBody.Builder.build() throws IllegalStateException because a multipart body
        // needs at least one part.
        if (!StringUtils.isEmpty(positivePhoto)) {
            File positiveFile = new File(positivePhoto);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, positiveFile);
            builder.addFormDataPart("zm", positiveFile.getName(), requestBody);
        }
        if (!StringUtils.isEmpty(negativePhoto)) {
            File negativeFile = new File(negativePhoto);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, negativeFile);
            builder.addFormDataPart("fm", negativeFile.getName(), requestBody);
        }
        if (!StringUtils.isEmpty(scPhoto)) {
            File scFile = new File(scPhoto);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, scFile);
            builder.addFormDataPart("sc", scFile.getName(), requestBody);
        }
        // Same hand-built shared parameters as uploadAccountThumb, with module "certappend:1".
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP());
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules", "certappend:1");
        params.put("memberid", memberId);
        long timeTemp = System.currentTimeMillis();
        // Signed over the parameters put so far; time is appended after.
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, timeTemp + ""));
        params.put("time", timeTemp + "");

        // Only the parts are sent; unlike uploadAccountThumb, they are not wrapped in
        // ProgressRequestBody, so no upload progress is reported.
        Subscription subscription = mApiService.uploadFile("member", params.getUrlParams(), builder.build().parts())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("certappend", String.class))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }


    // -------------------------------------------------------------------------
    //                             首页、分栏、子频道列表                             |
    // -------------------------------------------------------------------------


    /**
     * 接口功能：获取导航菜单数据
     * 获取子频道数据
     *
     * @param menuId      获取云服务底下的share接口获取返回信息的menuid参数
     * @param page        获取第几页的数据
     * @param subscriber  observable
     * @instance 【非必填】sharesiteid=111
     */
    public <T> OpenCmsClient requestNewsListData(String menuId, int page, int pagesize, String siteId, String sliderId, String contentId, String memberId, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {

        // Channel list data; most inputs are optional and skipped when empty or -1.
        Params params = new Params();

        params.put("menuid", menuId);
        params.put("modules", "common:2");
        // slide is always "0" here.
        params.put("slide", "0");
        // Thumbnail ratio from the device's screen, sent so the server can size images.
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));
        // -1 means "not given" for page and pagesize; any other value, 0 included, is sent.
        if (page != -1) {
            params.put("page", page + "");
        }
        if (pagesize != -1) {
            params.put("pagesize", pagesize + "");
        }
        if (!StringUtils.isEmpty(siteId)){
            //listsiteid 云服务上的share接口返回地址，可能获取到不同的值，参数名称为siteId
            params.put("listsiteid", siteId);
        }
        if (!StringUtils.isEmpty(sliderId)) {
            //sliderid（可不传） 广告或轮播栏数据会返回【sliderId】，加载新数据时则传订该id进来
            params.put("sliderid", sliderId);
        }
        if (!StringUtils.isEmpty(contentId)) {
            //关联专题返回的数据会返回【contentId】，在加载新数据的时候传进来
            params.put("contentid", contentId);
        }
        if (!StringUtils.isEmpty(memberId)) {
            params.put("memberid", memberId);
        }
        // areas is optional; null or "" omits it.
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas",areas);
        }
        // The "common:2" module is parsed under "common" from the menudata endpoint.
        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * 获取专题详情-图集详情-直播列表列表（与详情页一致）
     *
     * @param contentId   在云服务底下的share接口获取返回在相册数据信息的contentid参数，或者是专题、图集跳转到这个专题的时候，也有contentid参数
     * @param sharesiteid 【非必填】，sharesiteid为多站点参数，在获取云服务下share接口时，部分接口
     * @param subscriber    obeserable
     */
    public <T> OpenCmsClient requestSpecialListData(String contentId, String sharesiteid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Special-topic list on the normal host, unlike requestSpecialContentData, which uses the
        // CDN.
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        //一个模块（特指互动、投票、评论）
        params.put("contentid", contentId);
        // Module "newcom:1" and parse key "newcom" must agree for the parser to find the reply.
        params.put("modules", "newcom:1");
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));
        return getData("special", "newcom", params, classEntity, subscriber);
    }


    //--------------同城-------------------


    /**
     * @接口功能： 本地化 同城接口
     * @功能说明： 根据menuid、longitude、latitude这三个参数来获取数据的
     * @param menuid         栏目ID
     * @param page           页码
     * @param pagesize       一页多少条
     * @param sharesiteid    多站点id
     * @param sliderid       轮播栏id
     * @param longitude      经度
     * @param latitude       纬度
     * @param subscriber     obeserable
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String sharesiteid, String sliderid, String contentid, String longitude, String latitude, final Class<T>classEntity, final Subscriber<T>subscriber){
        // Coordinate form: passes null as city so the main overload sends lng and lat.
        return requestNewsLocalListData(menuid, page, pagesize, sharesiteid, sliderid, contentid, longitude, latitude, null, classEntity, subscriber);
    }

    /**
     *
     * 接口功能： 本地化 同城接口
     * 功能说明： 根据关键字areaname这个参数来获取数据 如：高新区
     * @param menuid 栏目ID
     * @param page 页码
     * @param pagesize 一页多少条
     * @param sharesiteid 多站点id
     * @param sliderid 轮播栏id
     * @param city 城市（如：深圳）
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String sharesiteid, String sliderid, String contentid, String city, final Class<T>classEntity, final Subscriber<T>subscriber){
       // City form: passes null coordinates; a non-empty city makes the main overload send
       // areaname instead.
       return requestNewsLocalListData(menuid, page, pagesize, sharesiteid, sliderid, contentid, null,null, city, classEntity, subscriber);
    }

    /**
     * 接口功能： 本地化 同城接口
     * @param menuid 栏目ID
     * @param page 页码
     * @param pagesize 一页多少条
     * @param sharesiteid 多站点id
     * @param sliderid 轮播栏id
     * @param longitude 经度（根据georange参数返回相应范围内，以经度参数定位）
     * @param latitude 纬度（根据georange参数返回相应范围内，以纬度参数定位）
     * @param city 城市 （如：深圳）
     * @param subscriber     obeserable
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String sharesiteid, String sliderid, String contentid, String longitude, String latitude, String city, final Class<T>classEntity, final Subscriber<T>subscriber){
        // Local news list; location comes either from a city name or from coordinates, not both.
        Params params = new Params();
        params.put("menuid",menuid);
        params.put("modules","lbs:1");
        // A non-empty city wins; otherwise lng and lat are sent even when null, so the coordinate
        // form expects real values.
        if (!TextUtils.isEmpty(city)){
            params.put("areaname",city);
        }else{
            params.put("lng", longitude);
            params.put("lat", latitude);
        }
        // Same -1 "not given" rule for page and pagesize as requestNewsListData.
        if (page != -1) {
            params.put("page", page + "");
        }
        if (pagesize != -1) {
            params.put("pagesize", pagesize + "");
        }
        if (!StringUtils.isEmpty(sharesiteid)) {
            //listsiteid 云服务上的share接口返回地址，可能获取到不同的值，参数名称为siteId
            params.put("listsiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(sliderid)) {
            //sliderid（可不传） 广告或轮播栏数据会返回【sliderId】，加载新数据时则传订该id进来
            params.put("sliderid", sliderid);
        }
        if (!StringUtils.isEmpty(contentid)) {
            //关联专题返回的数据会返回【contentId】，在加载新数据的时候传进来
            params.put("contentid", contentid);
        }
        // Thumbnail ratio is always sent for this list.
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        // Goes to the "share" api, parsed from the "lbs" section.
        return getData("share","lbs", params,classEntity,subscriber);
    }

    /**
     * 接口功能： 本地化 同城接口
     * 功能说明： 获取省份列表
     * @param longitude 经度
     * @param latitude 纬度
     * @param subscriber     obeserable
     */
    public <T>OpenCmsClient requestLocalCityList(String longitude,String latitude, final Class<T>classEntity, final Subscriber<T>subscriber){
        // Area list near a point; lng and lat are sent as given.
        Params params = new Params();
        params.put("modules","arealist:1");
        params.put("lng",longitude);
        params.put("lat",latitude);
        return getData("share","arealist",params,classEntity,subscriber);
    }

    /**
     * 获取天气城市列表
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestCityList(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // City list for weather, with no inputs.
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("weathercity", "common", params, classEntity, subscriber);
    }

    /**
     * 获取栏目数据
     *
     * @param menuId     栏目ID
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestReadmeList(int menuId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // The int menu id is turned into a string; same endpoint and module as
        // requestNewsListData, without its optional fields.
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("menuid", "" + menuId);
        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * 获取栏目内容列表
     *
     * @param menuId     栏目ID
     * @param contentId  内容ID
     * @param page       第几页
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestReadmeContentList(String menuId, String contentId, int page, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Content list of a channel, keyed by content_id with an underscore.
        Params params = new Params();
        params.put("modules", "contentlist:1");
        params.put("menuid", menuId);
        params.put("content_id", contentId);
        params.put("page", "" + page);
        return getData("menudata", "contentlist", params, classEntity, subscriber);
    }

    /**
     * 获取天气，location为空时按weatherId查询
     *
     * @param weatherId  城市天气ID
     * @param location   位置
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestWeather(String weatherId, String location, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Sends exactly one of weatherid or location.
        Params params = new Params();
        params.put("modules", "common:1");
        // An empty location chooses the weather-id query; a null weatherId is sent as an empty
        // string. Otherwise location is sent and weatherId is ignored.
        if (StringUtils.isEmpty(location)) {
            params.put("weatherid", weatherId == null ? "" : weatherId);
        } else {
            params.put("location", location == null ? "" : location);
        }
        return getData("weather", "common", params, classEntity, subscriber);
    }


    //--------------新闻全文阅读-------------------


    /**
     * 获取所有相册数据
     *
     * @param id         相册的id
     * @param subscriber observable
     * @instance 【非必填】sharesiteid=111
     */
    public <T> OpenCmsClient requestGalleryData(String id, String sharesiteid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Gallery detail; sharesiteid only when non-empty.
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }

        params.put("contentid", id);
        params.put("modules", "common:1");
        return getData("gallery", "common", params, classEntity, subscriber);
    }

    /**
     * @param contentId      获取云服务底下的share接口获取返回信息的contentid参数
     * @param sharesiteid    【非必填】，sharesiteid为多站点参数，在获取云服务下share接口时，部分接口
     * @param areas          【非必填】，地区参数
     * @param subscriber     obeserable
     */

    public <T> OpenCmsClient requestArticleContentData(String contentId, String sharesiteid, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Article detail through the shared CDN helper with api "article".
        return requestDetailCdnData("article", contentId, sharesiteid, areas, classEntity, subscriber);
    }

    /**
     * @param contentId      获取云服务底下的share接口获取返回信息的contentid参数
     * @param sharesiteid    【非必填】，sharesiteid为多站点参数，在获取云服务下share接口时，部分接口
     * @param areas          【非必填】，地区参数
     * @param subscriber     obeserable
     */

    public <T> OpenCmsClient requestAudioContentData(String contentId, String sharesiteid, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Audio detail through the CDN helper with api "audio".
        return requestDetailCdnData("audio", contentId, sharesiteid, areas, classEntity, subscriber);
    }

    /**
     * 接口功能：获取链接详情接口
     *
     * @param contentId      获取云服务底下的share接口获取返回信息的contentid参数
     * @param sharesiteid    【非必填】，sharesiteid为多站点参数，在获取云服务下share接口时，部分接口
     * @param areas          【非必填】，地区参数
     * @param subscriber     obeserable
     */

    public <T> OpenCmsClient requestLinkContentData(String contentId, String sharesiteid, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Link detail through the CDN helper with api "link".
        return requestDetailCdnData("link", contentId, sharesiteid, areas, classEntity, subscriber);
    }

    /**
     * @param contentId      获取云服务底下的share接口获取返回信息的contentid参数
     * @param sharesiteid    【非必填】，sharesiteid为多站点参数，在获取云服务下share接口时，部分接口
     * @param areas          【非必填】，地区参数
     * @param subscriber     obeserable
     */

    public <T> OpenCmsClient requestVideoContentData(String contentId, String sharesiteid, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Video detail through the CDN helper with api "video".
        return requestDetailCdnData("video", contentId, sharesiteid, areas, classEntity, subscriber);
    }


    /**
     * menu is the api path appended to the CDN or base host, so each content type reaches its own
     * path with the same query shape.
     */
    private <T> OpenCmsClient requestDetailCdnData(String menu, String contentId, String sharesiteid, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid", contentId);
        params.put("modules", "common:2");
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas",areas);
        }
        // getCdnData skips device data and signature unless the cdn equals the base URL (see
        // getUrlData).
        return getCdnData(menu, "common", params, classEntity, subscriber);

    }

    /**
     * 获取专题详情-图集详情-直播列表列表（专题详情）
     *
     * @param contentId      在云服务底下的share接口获取返回在相册数据信息的contentid参数，或者是专题、图集跳转到这个专题的时候，也有contentid参数
     * @param sharesiteid 【非必填】，sharesiteid为多站点参数，在获取云服务下share接口时，部分接口
     * @param subscriber  obeserable
     */
    public <T> OpenCmsClient requestSpecialContentData(String contentId, String sharesiteid, String shareMemberId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Topic detail via the CDN path; shareMemberId is sent as memberid when non-empty.
        Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        // The member id is optional here, so an anonymous CDN request carries no member data.
        if (!StringUtils.isEmpty(shareMemberId)) {
            params.put("memberid", shareMemberId);
        }
        params.put("contentid", contentId);
        params.put("modules", "common:1");

        // Parsed from the "common" section of the "special" api.
        return getCdnData("special", "common", params, classEntity, subscriber);
    }

    // -------------------------------------------------------------------------
    //                            个推统计、重点新闻等                             |
    // -------------------------------------------------------------------------

    /**
     * 【重点新闻】页面获取显示数据，有分页
     *
     * @param subscriber     obeserable
     */
    public <T> OpenCmsClient requestImportantNews(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // No page is sent because -1 is not positive; pagesize 100 is sent.
        return requestImportantNews(-1, 100, classEntity, subscriber);
    }

    /**
     * @param page           第几页
     * @param subscriber     obeserable
     */
    public <T> OpenCmsClient requestImportantNews(int page, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Only page is sent, since -1 for pageSize fails the positive check.
        return requestImportantNews(page, -1, classEntity, subscriber);
    }

    /**
     * @param page           第几页
     * @param pageSize       一页显示条数
     * @param subscriber     obeserable
     */
    private <T> OpenCmsClient requestImportantNews(int page, int pageSize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // page and pageSize are sent only when positive, so -1 or 0 omits each key.
        Params params = new Params();
        // Example: (page -1, pageSize 100) sends only pagesize=100; (page 3, pageSize -1) sends
        // only page=3.
        if (page > 0) {
            params.put("page", page);
        }
        if (pageSize > 0) {
            params.put("pagesize", pageSize);
        }
        params.put("modules", "common:3");

        return getData("pushlog", "common", params, classEntity, subscriber);
    }

    /**
     * 【重点新闻】页面数据未读数据统计
     *
     * @param startDate  标签新增的日期戳，格式是精确到毫秒，出现如果是来自重点新闻的推送显示小红点情况时，startdate就是重点新闻返回的startdate
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestImportNewsUpdateCount(long startDate, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Same endpoint and parse key as requestImportantNews, but module "common:2" asks for the
        // unread count since startDate.
        Params params = new Params();
        params.put("modules", "common:2");
        // Boolean and long values use Params' typed put overloads.
        params.put("return_no_view_count", true);
        params.put("start_date", startDate);
        return getData("pushlog", "common", params, classEntity, subscriber);
    }


    // -------------------------------------------------------------------------
    //                             每日记录---我要爆料                             |
    // -------------------------------------------------------------------------

    /**
     * 获取爆料信息标签,每日记录页面的标签
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestBrokeBrand(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Tag list for reports; version 2 of the brand module.
        Params params = new Params();
        params.put("modules", "brand:2");

        return getData("report", "brand", params, classEntity, subscriber);
    }

    /**
     * 获取爆料信息列表
     *
     * @param page       第几页，page=1则取所有，page=4则取最新的20条
     * @param pageSize   一页显示条数
     * @param brandId    标签ID
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestBrokeListData(int page, int pageSize, String brandId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Public list: isMybroke false, so brandId filters and memberid is unused.
        return requestBrokeData(page, pageSize, brandId, null, false, classEntity, subscriber);
    }

    /**
     * 获取我的爆料信息列表
     *
     * @param page       第几页，page=1则取所有，page=4则取最新的20条
     * @param pageSize   一页显示条数
     * @param memberid   用户ID
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestMyBrokeListData(int page, int pageSize, String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Member's own list: isMybroke true, so memberid filters and brandId is unused.
        return requestBrokeData(page, pageSize, null, memberid, true, classEntity, subscriber);
    }

    /**
     * Shared body of the two report lists: isMybroke picks the module, the filter key and the
     * parse key together.
     */
    public <T> OpenCmsClient requestBrokeData(int page, int pageSize, String brandId, String memberid, boolean isMybroke, final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        // true sends "mylist:2" with memberid and parses "mylist"; false sends "datalist:2" with
        // brand_id and parses "datalist".
        if (isMybroke) {
            params.put("modules", "mylist:2");
            params.put("memberid", memberid);
        } else {
            params.put("modules", "datalist:2");
            params.put("brand_id", brandId);
        }
        return getData("report", isMybroke ? "mylist" : "datalist", params, classEntity, subscriber);
    }

    /**
     * 获取爆料单个信息
     *
     * @param reportId   信息ID
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestBrokeItemDetail(String reportId, final Class<T> classEntity, final Subscriber<T> subscriber) {

        // Single report fetched through the CDN path.
        Params params = new Params();
        params.put("modules", "content:2");
        params.put("reportid", reportId);
        // A CDN request goes unsigned when a separate cdn host is configured.
        return getCdnData("report", "content", params, classEntity, subscriber);
    }
    /**
     * 爆料信息点赞
     *
     * @param reportId 信息ID
     */
    public <T> OpenCmsClient requestBrokeItemDigg(String reportId, final Subscriber<String> subscriber){
        // The subscriber is fixed to String, so the "digg" section arrives as text; T is unused.
        Params params = new Params();
        params.put("modules", "digg:2");
        params.put("reportid", reportId);
        return getData("report", "digg", params, String.class, subscriber);
    }
    /**
     * 获取爆料黑名单
     * @param memberid  用户ID
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestBrokeBlackListData(String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Blacklist check; the key is member_id with an underscore.
        Params params = new Params();
        params.put("modules", "blacklist:2");
        params.put("member_id", memberid);
        return getData("report", "blacklist", params, classEntity, subscriber);
    }

    /**
     * 获取爆料配置数据
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestBrokeSettingData(final Class<T> classEntity, final Subscriber<T> subscriber){
        // Report settings, parsed from "setting".
        Params params = new Params();
        params.put("modules", "setting:2");
        return getData("report", "setting", params, classEntity, subscriber);
    }

    /**
     * 爆料信息提交
     * @param title     标题
     * @param content   内容
     * @param memberid  用户ID
     * @param location  地址
     * @param longitude 经度
     * @param latitude  纬度
     * @param anonymity 匿名
     * @param brand_id  话题(标签)
     * @param datainfo  图片
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient sendReport(String title,
                                        String content,
                                        String memberid,
                                        String location,
                                        String longitude,
                                        String latitude,
                                        String anonymity,
                                        String brand_id,
                                        String datainfo,
                                        final Class<T> classEntity,
                                        final Subscriber<T> subscriber) {
        // A report is posted through postData, so every field goes in the body and the query
        // carries only the shared parameters and signature.
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("location", location);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("anonymity", anonymity);
        params.put("datainfo", datainfo);
        params.put("brand_id", brand_id);
        // Parsed from the "publish" section; "publish:2" is the modules value in the URL.
        return postData("report", "publish", "publish:2", params, classEntity, subscriber);
    }

    // -------------------------------------------------------------------------
    //                           问政 --- 我要提问                                |
    // -------------------------------------------------------------------------

    /**
     * 问政页面配置
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultSettingData(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Settings for the "app/politics" endpoint.
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/politics", "setting", params, classEntity, subscriber);
    }

    /**
     * 我的问题列表
     * @param memberid
     * @param pagesize
     * @param page
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultMyQuestion(String memberid, int pagesize, int page, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Member's questions; the argument order is pagesize before page.
        Params params = new Params();
        params.put("modules", "mylist:3");
        params.put("memberid", memberid);
        params.put("pagesize", pagesize + "");
        params.put("page", page + "");
        return getData("app/politics", "mylist", params, classEntity, subscriber);
    }

    /**
     * 获取我的关注列表
     * @param memberid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultMyAttentionList(String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Followed items of a member.
        Params params = new Params();
        params.put("modules", "myfollow:1");
        params.put("memberid", memberid);
        return getData("app/politics", "myfollow", params, classEntity, subscriber);
    }

    /**
     * 获取问政的地区列表
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultMainAreaList(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Area list for the politics section.
        Params params = new Params();
        params.put("modules", "area:1");
        return getData("app/politics", "area", params, classEntity, subscriber);
    }

    /**
     * 问政页面的列表（获取所有状态的列表）
     * @param pagesize    一页返回数据个数
     * @param page        第几页
     * @param area_id     地区id
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    // int areaId 1 2 3 4 5 6 7 8  没有地方就传 0
    public <T> OpenCmsClient requestConsultMainList(int pagesize, int page, int area_id, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // list_type is fixed to "1".
        Params params = new Params();
        params.put("modules", "index:2");
        params.put("list_type", "1");
        params.put("pagesize", "" + pagesize);
        params.put("page", "" + page);
        // 0 means no area filter; any other value is sent as a string.
        if (area_id != 0) {
            params.put("area_id", "" + area_id);
        }
        return getData("app/politics", "index", params, classEntity, subscriber);
    }

    /**
     * 根据返回的是否强制需要绑定手机中的状态进行，手机验证码的确认
     * @param mobile
     * @param code
     * @param subscriber
     * @return
     */
    public OpenCmsClient requestConfirmMobileverify(String mobile, String code, final Subscriber subscriber) {
        // Checks an SMS code; a raw Subscriber gets the "mobileverifysms" section as a String.
        Params params = new Params();
        params.put("modules", "mobileverifysms:1");
        params.put("mobile", mobile);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("code", code);
        return getData("app/politics", "mobileverifysms", params, String.class, subscriber);
    }

    /**
     * 手机绑定（发送验证码）
     * @param mobile
     * @param captcha
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultVerificationCode(String mobile, String captcha, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Sends a verification SMS; captcha is always sent here, even when null.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "mobileverify:2");
        return getData("app/politics", "mobileverify", params, classEntity, subscriber);
    }

    /**
     * 搜索问题
     * @param pagesize
     * @param page
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultSearchList(int pagesize, int page, String keyword, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Search within the politics section; keyword is passed as given.
        Params params = new Params();

        params.put("pagesize", "" + pagesize);
        params.put("page", "" + page);
        params.put("modules", "search:1");
        params.put("keyword", keyword);
        return getData("app/politics", "search", params, classEntity, subscriber);
    }

    /**
     * 问政页面的菜单数据
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultStartData(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Start data for the politics section.
        Params params = new Params();
        params.put("modules", "start:1");
        return getData("app/politics", "start", params, classEntity, subscriber);
    }

    /**
     * 问政详情顶部统计数据的菜单列表
     * @param main_category 1是地方部门 2是上级部门 3是热点部门（ 现在是根据 1 和2来判断的， ）
     * @param local_category   1 是本地 2商业 3 全市
     * @param category     1 最近一周， 2 最近一月， 3最近三月， 4 最近半年， 5 最近一年
     * @param areaid     地区id
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultRankList(int main_category, int local_category, int category, int areaid, int level, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // The three category ints go under the stat keys; areaid and level are added only when
        // non-zero.
        Params params = new Params();
        params.put("modules", "stat:1");
        params.put("stattype", "" + main_category);
        params.put("statcase", "" + local_category);
        params.put("stattime", "" + category);
        // Example: areaid 0 and level 2 send only level=2.
        if (areaid != 0) {
            params.put("areaid", "" + areaid);
        }
        if (level != 0) {
            params.put("level", "" + level);
        }
        return getData("app/politics", "stat", params, classEntity, subscriber);
    }

    /**
     * 问政政府单位详情页
     * @param groupid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultGovernmentDetail(String groupid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Detail of one group, by groupid.
        Params params = new Params();
        params.put("modules", "group:1");
        params.put("groupid", groupid);
        return getData("app/politics", "group", params, classEntity, subscriber);
    }

    /**
     * 发送问题
     * @param title
     * @param content
     * @param memberid
     * @param anonymity
     * @param files
     * @param name
     * @param phone
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient sendConsult(String title, String content, String memberid, String anonymity, String files, String name, String phone, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // A question is posted through postData; the display name goes out as realname and the
        // phone as mobile.
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("anonymity", anonymity);
        params.put("files", files);
        params.put("realname", name);
        params.put("mobile", phone);
        // Parsed from "create"; "create:2" is the URL module.
        return postData("app/politics", "create", "create:2", params, classEntity, subscriber);
    }

    /**
     * 评价
     * @param rate1
     * @param rate2
     * @param rate3
     * @param replyid
     * @param subscriber
     * @return
     */
    public OpenCmsClient requestAssetmentConsult(int rate1, int rate2, int rate3, String replyid, final Subscriber subscriber) {
        // Each rating int becomes a string; replyid + "" turns a null into the text "null".
        Params params = new Params();
        params.put("rate1", rate1 + "");
        params.put("rate2", rate2 + "");
        params.put("rate3", rate3 + "");
        params.put("replyid", replyid + "");
        params.put("modules", "score:1");
        return getData("app/politics", "score", params, String.class, subscriber);
    }

    /**
     * 问政详情页（是供电话诉求用的，视频诉求是返回本地的前端代码）
     * @param contentId
     * @param memberid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultDetailData(String contentId, String memberid, final Class<T> classEntity, final Subscriber<T> subscriber){
        // Question detail with member context.
        Params params = new Params();
        params.put("modules", "content:3");
        params.put("contentid", contentId);
        params.put("memberid", memberid);
        return getData("app/politics", "content", params, classEntity, subscriber);
    }

    /**
     * 问政诉求详情页的点赞功能
     * @param contentid
     * @param subscriber
     * @return
     */
    public OpenCmsClient consultDigg(String contentid, final Subscriber<String> subscriber){
        // Like action; the subscriber is fixed to String.
        Params params = new Params();
        params.put("modules",  "digg:1");
        params.put("contentid", contentid);
        return getData("app/politics", "digg", params, String.class, subscriber);
    }

    /**
     * 问政诉求详情页的关注功能
     * @param contentid
     * @param memberid
     * @param subscriber
     * @return
     */
    public OpenCmsClient consultFollow(String contentid, String memberid, final Subscriber subscriber){
        // Follow action; memberid is optional.
        Params params = new Params();
        params.put("modules", "follow:1");
        params.put("contentid", contentid);
        // Null or empty memberid sends no member key.
        if (!StringUtils.isEmpty(memberid)){
            params.put("memberid", memberid);
        }
        return getData("app/politics", "follow", params, String.class, subscriber);
    }




    // -------------------------------------------------------------------------
    //                          电视直播、电台直播                                |
    // -------------------------------------------------------------------------

    public <T> OpenCmsClient requestTvBroadcast(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // List of streams, version 2.
        Params params = new Params();
        params.put("modules", "datalist:2");
        return getData("streamradio", "datalist", params, classEntity, subscriber);
    }

    /**
     * streamradio
     * 此接口在选取节目表中使用。
     * @param last_starttime 根据要获取的条目",“up”表示获取早于”上一条starttime”时间的数据，获取的结果跟last_starttime的值不包含在一起，”down”表示获取晚于”下一条starttime”时间的数据，获取的结果包含last_starttime的值以及之后的。
     * @param streamid 频率id
     * @param pull_mode "up":上拉刷新,"down":下拉刷新,取down,上一条starttime不传,取up
     * @param subscriber
     * @return
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamid,String pull_mode,long last_starttime, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Paged program list; pull_mode and last_starttime are sent as given, so a caller without
        // an earlier start time still sends a number.
        Params params = new Params();
        params.put("pull_mode", pull_mode);
        params.put("last_starttime", last_starttime + "");
        params.put("streamid", streamid + "");
        params.put("modules","content:2");
        return getData("streamradio", "content", params, classEntity, subscriber);
    }

    /**
     * streamradio
     * 定时获取节目列表，可获取指定时间段的节目单，不传时间参数获取当天，starttime和endtime必须同时存在
     * @param starttime  时间戳，精确到毫秒
     * @param endtime
     * @param streamid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamid, long starttime, long endtime, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Time-window program list, version 3; long values use Params' typed overloads.
        Params params = new Params();
        params.put("modules", "content:3");
        params.put("streamid", streamid);
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        return getData("streamradio", "content", params, classEntity, subscriber);
    }

    /**
     * streamradio
     * 根据直播流id返回播放的地址。
     * @param streamId   可通过云服务data=>datalist=>content的streamid获取
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestTvBroadcastControlUrl(int streamId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Playback address for a stream; the id goes under the key "id".
        Params params = new Params();
        params.put("id", streamId);
        params.put("modules", "control:1");
        return getData("streamradio", "control", params, classEntity, subscriber);
    }


    // -------------------------------------------------------------------------
    //                              底部栏目、个人中心导航栏请求数据                     |
    // -------------------------------------------------------------------------

    /**
     * 获取服务数据
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestServiceData(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Service menu data.
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("service", "common", params, classEntity, subscriber);
    }

    /**
     * 获取个推人中心导航栏目参数
     *
     * @param menuId     个推menuid
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestPersonalData(String menuId, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Personal-center menu; areas optional, thumbnail ratio always sent.
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("menuid", menuId);
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas",areas);
        }
        return getData("menudata", "common", params, classEntity, subscriber);
    }



    /**
     * 获取个性化标签列表，表名 标签列表
     *
     * @param menuid     云服务 share接口 进入个性化频道的TypeId
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestIndividuationData(String menuid, String memberid, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Personalized channel data; memberid is always sent, even when null.
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("memberid", memberid);
        params.put("menuid", menuid);
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas",areas);
        }
        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * 请求个性化-更多
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestIndividuationMoreService(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Fixed menu id with module "service:1".
        Params params = new Params();
        params.put("modules", "service:1");
        params.put("menuid", "33");
        return getData("menudata", "service", params, classEntity, subscriber);
    }

    // -------------------------------------------------------------------------
    //                               相关新闻                                   |
    // -------------------------------------------------------------------------

    /**
     * 获取相关新闻
     *
     * @param id         相关新闻的id
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestRecommendNews(String id, int appId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Related news; the int appId is turned into a string.
        Params params = new Params();
        params.put("modules", "datalist:1");
        params.put("contentid", id);
        params.put("appid", appId + "");
        return getData("related", "datalist", params, classEntity, subscriber);
    }

    /**
     * 广告统计接口
     *点击：kid_posterstat,pidposter_,modules:common:1,posterid：可以在列表接口posterid,statype:click
     *
     *
     *展示：modules:common:1,posterid:,posterid：可以在列表接口posterid,statype:show
     * @param posterId 广告图片id
     * @param statype 广告类型
     * @param classEntity
     * @return
     */
    public <T> OpenCmsClient adClickStatistics(int posterId, String statype, final Class<T> classEntity) {
        // Ad statistics with an empty subscriber: the reply is parsed as classEntity but then
        // dropped, as is any error.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("posterid", posterId + "");
        params.put("stat_type", statype);
        // Only the returned client can cancel this request; the callbacks do nothing.
        return getData("poster", "common", params, classEntity, new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(T t) {

            }
        });
    }


    /**
     * 获取页面广告
     *
     * @param id       页面id
     * @param appId    469
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestADNews(String id, int appId, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Page ads; areas optional.
        Params params = new Params();
        params.put("modules", "page:1");
        params.put("contentid", id);
        params.put("appid", appId + "");
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getData("poster", "page", params, classEntity, subscriber);
    }


    /**
     * 有料后台返回id，根据该id请求相应的数据
     * @param infoId 有料后台返回的字符串。
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T>OpenCmsClient requestContentId(String infoId,final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Looks up data by the infoId string, parsed from "common".
        Params params = new Params();
        params.put("modules","common:1");
        params.put("infoId",infoId);
        return getData("youliao", "common", params, classEntity, subscriber);
    }


    /**
     * Statistics hit sent to the configured statistics URL, not the base URL, without the shared
     * parameters or signature.
     */
    public void requestTj(final String contentId, int appId, String action) {
        Params params = new Params();
        params.put("sid", ctMediaCloudConfig.siteId);
        params.put("aid", appId);
        params.put("cid", contentId + "");
        params.put("action", action);
        params.put("type", "app");

        // An empty tjUrl in the config makes this a no-op (see tjUrlData).
        tjUrlData(ctMediaCloudConfig.tjUrl, params);
    }

    //启动调用
    public void requestStartTJ(String tjUrlFromStartUrl) {
        // The URL taken from the start reply is hit with no parameters; tjUrlData replaces the
        // null with an empty Params.
        tjUrlData(tjUrlFromStartUrl, null);
    }

    /**
     * 上传文件
     * @param modules modules
     * @param uploadFilePath 绝对路径
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient uploadFile(String modules, String uploadFilePath,int moduleVersion, final Class<T> classEntity, final UploadSubscriber<T> subscriber) {
        // Whole-file upload: "audio" is sent as "sound", and the -1/null sentinels make the long
        // overload take the whole-file branch and omit the chunk keys.
        return uploadFile(
                "audio".equals(modules) ? "sound" : modules,
                uploadFilePath,
                moduleVersion,
                null,
                -1,
                -1,
                null,
                null,
                -1,
                -1,
                classEntity, subscriber);
    }

    /**
     * 上传文件
     * uploadFile=value&filename=a.jpg&filesize=8991877&originName=a.jpg&offset=0&chunksize=2097152&appid=210&filetype=jpg&file_type=video&file_identifier=null";
     * @param modules modules
     * @param uploadFilePath 绝对路径
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient uploadFile(String modules,
                                        String uploadFilePath,
                                        int moduleVersion,
                                        String filename,
                                        long filesize,
                                        long offset,
                                        String originName,
                                        String filetype,
                                        int chunksize,
                                        int appid,
                                        final Class<T> classEntity,
                                        final UploadSubscriber<T> subscriber) {
        // The file is opened here; both branches name the part "file" with the local file name.
        MediaType MEDIA_TYPE = MediaType.parse("application/otcet-stream");
        File file = new File(uploadFilePath);
        MultipartBody.Part part;
        // Whole-file mode needs all three: no filename, filesize -1 and offset -1. Example:
        // filename null, filesize 5000, offset -1 takes the chunk branch, because filesize is not
        // -1.
        if (TextUtils.isEmpty(filename) && filesize == -1 && offset == -1){
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, file);
            part = MultipartBody.Part.createFormData("file", file.getName(), new ProgressRequestBody(requestBody, subscriber));
        }else {
            // Chunk mode sends the byte block FileUtils.getBlock returns for this offset and
            // chunksize as an in-memory body.
            byte[] mBlock = FileUtils.getBlock(offset, file, chunksize);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, mBlock);
            part = MultipartBody.Part.createFormData("file", file.getName(), new ProgressRequestBody(requestBody, subscriber));
        }
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP());
        params.put("modules", "common:" + moduleVersion);
        params.put("system_name", "android");
        params.put("type", "android");

        // Default appid; the check below replaces it when a positive appid is passed.
        params.put("appid", "210");
        params.put("file_type", modules);
        params.put("file_identifier", uploadFilePath);
        params.put("filename", filename);
        // filesize and chunksize are sent only when positive; offset is sent when it is 0 or more,
        // so the first chunk still sends offset=0.
        if (filesize > 0) {
            params.put("filesize", filesize);
        }
        // Example: offset -1 omits the key, offset 0 sends offset=0.
        if (offset >= 0){
            params.put("offset", offset);
        }
        params.put("originName", originName);
        if (chunksize > 0) {
            params.put("chunksize", chunksize);
        }
        // A positive appid overwrites the default "210" put above.
        if (appid > 0) {
            params.put("appid", appid);
        }
        params.put("filetype", filetype);
        long timeTemp = System.currentTimeMillis();
        // Signed over all parameters above, the chunk fields included; time is added after
        // signing.
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, timeTemp + ""));
        // Must stay after the sign line to keep time out of the signed map.
        params.put("time", timeTemp + "");

        // Posted to the "upload" api; progress reaches the UploadSubscriber through
        // ProgressRequestBody, and the result is parsed from "common".
        Subscription subscription = mApiService.uploadFile("upload", params.getUrlParams(), part)
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("common", classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    // -------------------------------------------------------------------------
    //                              评论相关                                     |
    // -------------------------------------------------------------------------

    /**
     * 评论相关
     * 功能：回复列表
     *
     * @param contentId   contentid
     * @param page        page
     * @param page_size   pagesize
     * @param appid       appid
     * @param classEntity
     * @param subscriber  observable
     */
    public <T> OpenCmsClient requestTopicComments(String contentId, int page, int page_size, int appid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Comment list; int paging and appid use Params' int overloads.
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("pagesize", page_size);
        params.put("page", page);
        params.put("appid", appid);
        params.put("modules", "common:1");

        return getData("comment", "common", params, classEntity, subscriber);
    }

    /**
     * 发表回复    功能：发表评论
     *
     * @param contentId  contentid
     * @param appid      appid
     * @param reply_id   replyid
     * @param member_id  memberid
     * @param content    content
     * @param subscriber observable
     */
    public <T> OpenCmsClient sendComment(String contentId, int appid, long reply_id, String member_id, String content, Class<T> classEntity, final Subscriber<T> subscriber) {

        // Posting a comment is a GET here; content goes in the query string, and reply_id is
        // turned into a string.
        Params params = new Params();
        params.put("content_id", contentId);
        params.put("reply_id", reply_id + "");
        params.put("appid", appid);
        params.put("member_id", member_id);
        params.put("content", content);
        params.put("modules", "reply:1");
        return getData("comment", "reply", params, classEntity, subscriber);
    }

    /**
     * 我的评论
     *
     * @param member_id  member_id
     * @param page       page
     * @param page_size  page_size
     * @param subscriber observable
     */
    public <T> OpenCmsClient requestMyComments(String member_id, int page, int page_size, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Member's comments; this endpoint uses page_size with an underscore.
        Params params = new Params();
        params.put("page_size", page_size);
        params.put("page", page);
        params.put("member_id", member_id);
        params.put("modules", "mycomment:1");
        return getData("comment", "mycomment", params, classEntity, subscriber);
    }


    /**
     * 评论点赞接口（1未登录，2登录）
     *
     * @param cid        需要点赞的评论聪cid
     * @param subscriber observable
     */
    public OpenCmsClient requestCommentSupport(long cid, final Subscriber subscriber) {
        // Likes one comment; a raw Subscriber gets the "support" section as a String.
        Params params = new Params();

        params.put("modules", "support:1");

        params.put("comment_id", cid + "");
        return getData("comment", "support", params, String.class, subscriber);
    }


    /**
     * 功能: 举报评论
     *
     * @param cid        举报的评论的cid
     * @param user_id    举报者的用户id
     * @param subscriber observable
     */
    public OpenCmsClient requestCommentReport(String user_id, long cid, final Subscriber subscriber) {
        // Reports a comment; the long id becomes a string.
        Params params = new Params();
        params.put("modules", "report:1");
        params.put("comment_id", cid + "");
        params.put("user_id", user_id);
        return getData("comment", "report", params, String.class, subscriber);
    }

    /**
     * 功能：删除我的评论
     *
     * @param cid        cid
     * @param user_id    删除评论的用户id
     * @param subscriber subscriber
     */
    public OpenCmsClient requestDeleteComment(String user_id, String cid, final Subscriber subscriber) {
        // Deletes a comment; cid is already a String here.
        Params params = new Params();
        params.put("modules", "delete:1");
        params.put("comment_id", cid);
        params.put("user_id", user_id);
        return getData("comment", "delete", params, String.class, subscriber);
    }

    /**
     * Fire-and-forget like: the reply and errors are dropped by the empty callbacks.
     */
    public OpenCmsClient requestDigg(String contentId, String shareSiteId, String memberId) {
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        params.put("modules", "common:1");
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("share_site_id",shareSiteId);
        }
        // memberid is always sent; member_id is added as well, but only when non-empty.
        if (!StringUtils.isEmpty(memberId)) {
            params.put("member_id",memberId);
        }
        // Parsed as String and discarded; only the returned client can cancel it.
        return getData("digg", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }


    // -------------------------------------------------------------------------
    //                          热搜词、最新搜索数据                               |
    // -------------------------------------------------------------------------

    /**
     * 获取热搜词
     *
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestHotSearchWords(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Hot search words.
        Params params = new Params();
        params.put("modules", "recommendwords:1");
        return getData("search", "recommendwords", params, classEntity, subscriber);
    }

    /**
     * 新闻搜索
     *
     * @param keyword    keyword
     * @param page       page
     * @param page_size  pagesize
     * @param subscriber observable
     */
    public <T> OpenCmsClient searchNewsListData(int page, int page_size, String keyword, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Paged search; page and pagesize become strings.
        Params params = new Params();
        params.put("page", page + "");
        params.put("pagesize", page_size + "");
        params.put("keyword", keyword);
        params.put("modules", "common:1");
        return getData("search", "common", params, classEntity, subscriber);
    }


    // -------------------------------------------------------------------------
    //                              意见反馈                                      |
    // -------------------------------------------------------------------------

    /**
     * 功能： 提交意见反馈数据
     */
    public OpenCmsClient requestFeedback(String email, String content, final Subscriber subscriber) {
        // Short feedback form, module "common:1"; device model and OS version go along.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("email", email);
        params.put("content", content);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * 功能：提交意见反馈数据
     * @param email   登录用户的邮箱
     * @param content 反馈内容
     * @param mobile  手机号码
     * @param feedback_type 反馈类型
     * @param memberid 用户ID
     * @param images   附件
     */
    public OpenCmsClient requestFeedback(String email, String content, String mobile, int feedback_type, String memberid, String images, final Subscriber subscriber) {
        // Long form, "common:2", adds mobile, type, member, attachments and app version; both
        // forms parse "common" as a String.
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("email", email);
        params.put("content", content);
        params.put("mobile", mobile);
        params.put("feedback_type", feedback_type);
        params.put("memberid", memberid);
        params.put("images", images);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * 功能：获取问题类型
     */
    public <T> OpenCmsClient requestFeedbackProblemType(final Class<T> classEntity,final Subscriber<T> subscriber) {
        // Feedback type list, sent with device data.
        Params params = new Params();
        params.put("modules", "type:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "type", params, classEntity, subscriber);
    }

    /**
     * 功能：获取我的反馈列表
     */
    public <T> OpenCmsClient requestMyFeedback(String memberid, int page, int pagesize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Member's own feedback list, paged.
        Params params = new Params();
        params.put("modules", "get:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "get", params, classEntity, subscriber);
    }

    // -------------------------------------------------------------------------
    //                               我的投稿                                      |
    // -------------------------------------------------------------------------

    /**
     * 我的投稿接口
     *
     * @param memberid  用户ID
     * @param status    状态 	投稿状态（1是未提交，2是待审核，3是已通过，4是未通过）
     * @param page      页码
     * @param pagesize  一页条数
     * @param subscriber observable
     */
    public <T> OpenCmsClient requestContributionList(String memberid, String status, int page, int pagesize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // The contribute endpoint serves several actions through the op key ("list" here) under
        // one module, "common:1".
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("status", status);
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("op", "list");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 我的投稿接口-统计
     *
     * @param memberid  用户ID
     * @param subscriber observable
     */
    public <T> OpenCmsClient requestContributionStatistics(String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // op "stat" returns counts for the member.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("memberid", memberid);
        params.put("op", "stat");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 点击我的投稿删除按钮
     *
     * @param contributionId 投稿ID
     * @param memberid       用户ID
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestContributionDelete(String contributionId, String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // op "delete" removes one contribution.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributionId);
        params.put("memberid", memberid);
        params.put("op", "delete");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 点击我的投稿列表中的某一项
     *
     * @param contributionId 投稿ID
     * @param memberid       用户ID
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient requestContributionDeatail(String contributionId, String memberid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // op "content" loads one contribution.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributionId);
        params.put("memberid", memberid);
        params.put("op", "content");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 进入内容成稿页面，发送内容，或者是我的投稿的草稿层，发送内容
     * @param contributeid        投稿ID
     * @param status     状态 	投稿状态（1是未提交，2是待审核，3是已通过，4是未通过）
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient sendContribution(String contributeid,
                                              String status,
                                              String title,
                                              String content,
                                              String thumb_ratio,
                                              String thumb,
                                              String memberid,
                                              final Class<T> classEntity,
                                              final Subscriber<T> subscriber) {
        // op "add" submits or saves a contribution; status comes from the caller.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributeid);
        params.put("status", status);
        params.put("title", title);
        params.put("content", content);
        params.put("thumb_ratio", thumb_ratio);
        params.put("thumb", thumb);
        params.put("memberid", memberid);
        params.put("op", "add");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    // -------------------------------------------------------------------------
    //                           快速上传视频、手动上传视频-轮询                      |
    // -------------------------------------------------------------------------

    /**
     * 手动上传视频-轮询
     *
     * @param vid        vid 云服务data=>datalist=>content中vid字段
     * @param subscriber obeserable
     */
    public <T> OpenCmsClient uploadQuery(String vid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Poll for the state of an upload by vid.
        Params params = new Params();
        params.put("vid", vid);
        params.put("modules", "common:1");
        return getData("uploadquery", "common", params, classEntity, subscriber);
    }

    // -------------------------------------------------------------------------
    //                        云服务 setting 广告等                      |
    // -------------------------------------------------------------------------
    public <T> OpenCmsClient requestAd(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Player settings under "player", parsed from "setting".
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("player", "setting", params, classEntity, subscriber);
    }

    // -------------------------------------------------------------------------
    //                           网络问政二期，政工库等     /political/***                 |
    // -------------------------------------------------------------------------

    /**
     * 接口：云服务
     * 模块：政库
     * 接口说明：云服务接口，专门跟政库打交道。
     * modules=home:1
     * areaid=3
     * page=1
     * pagesize=10
     */
    public <T> OpenCmsClient requestPoliticianList(int areaid, int page, int pagesize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // areaid is always sent; page and pagesize use -1 for "not given".
        Params params = new Params();
        params.put("modules", "home:1");
        params.put("areaid", areaid);
        if (page != -1) {
            params.put("page", "" + page);
        }
        if (pagesize != -1) {
            params.put("pagesize", "" + pagesize);
        }
        return getData("political", "home", params, classEntity, subscriber);
    }

    /**
     * Area list for the political section.
     */
    public <T> OpenCmsClient requestPoliticianLocationList(final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "area:1");
        return getData("political", "area", params, classEntity, subscriber);
    }

    /**
     * sharesiteid is sent under political_siteid, even when null.
     */
    public <T> OpenCmsClient requestPoliticianDetail(String contentid, String sharesiteid, final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "content:1");
        params.put("political_siteid", sharesiteid);
        params.put("contentid", contentid);
        return getData("political", "content", params, classEntity, subscriber);
    }

    /**
     * 添加到我的库（我的收藏）  WPF
     * @param collections      后台返回的数据
     * @param memberid         用户ID
     * @param subscriber obeserable
     * @return
     */
    public OpenCmsClient addCollectData(String collections, String memberid, final Subscriber subscriber) {
        // Adds favorites via POST; memberid is optional, and the device id identifies an anonymous
        // user.
        Params params = new Params();
        params.put("modules", "collection:1");
        params.put("collections", collections);
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        // A raw Subscriber gets the "collection" section as a String.
        return postData("member", "collection", "collection:1", params, String.class, subscriber);
    }

    /**
     * @接口功能：取消收藏
     * @param memberid          用户ID
     * @param sharesiteid       多站点ID,即sharesiteid
     * @param appid             appid,即sharesiteid
     * @param contentid         文章ID,即contentid
     * @param subscriber        回调监听
     * @return
     */
    public OpenCmsClient cancelCollected(String memberid, String sharesiteid, int appid, String contentid, String url, final Subscriber subscriber) {
        // Removes a favorite; memberid, sharesiteid and url are optional and skipped when empty.
        Params params = new Params();
        params.put("modules", "cancelcollection:1");
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(url)) {
            params.put("url", url);
        }
        params.put("appid", appid + "");
        params.put("contentid", contentid);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return getData("member", "cancelcollection", params, String.class, subscriber);
    }

    /**
     * @接口功能：我的收藏列表
     * @param memberid          用户ID
     * @param page              页码
     * @param pagesize          每页记录数
     * @param classEntity
     * @param subscriber        回调监听
     * @return
     */
    public <T> OpenCmsClient myCollections(String memberid, int page, int pagesize,final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Favorites list; memberid optional, paging always sent.
        Params params = new Params();
        params.put("modules", "mycollection:1");
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return getData("member", "mycollection", params, classEntity, subscriber);
    }
    /**
     * @接口功能：判断文章是否收藏
     * @param memberid          用户ID
     * @param sharesiteid       多站点ID,即sharesiteid
     * @param appid             appid,即sharesiteid
     * @param contentid         文章ID,即contentid
     * @param classEntity
     * @param subscriber        回调监听
     * @return
     */
    public <T> OpenCmsClient isCollected(String memberid, String sharesiteid, int appid, String contentid, String url,  final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Same optional fields as cancelCollected, but asks whether the item is already saved.
        Params params = new Params();
        params.put("modules", "collected:1");
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(url)) {
            params.put("url", url);
        }
        params.put("appid", appid + "");
        params.put("contentid", contentid);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return getData("member", "collected", params, classEntity, subscriber);
    }


    /**
     * 检测内容是否包含敏感词
     * @param content
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient isContainSensitiveWord(String content, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Sensitive-word check via POST, so the content travels in the body.
        Params params = new Params();
        params.put("content", content);
        return postData("app/politics", "sensitive", "sensitive:1", params, classEntity, subscriber);
    }



    /**
     * 获取vmd文件id
     * @param filename
     * @param subscriber
     */
    public <T> OpenCmsClient getVmsFileId(String filename, String filetype, final Class<T> classEntity,final Subscriber<T>subscriber){
        // Asks the upload endpoint for a file id; file_type only when non-empty.
        Params params = new Params();
        params.put("modules","vms:1");
        if (!TextUtils.isEmpty(filetype)){
            params.put("file_type",filetype);
        }
        params.put("filename",filename);
        return getData("upload","vms",params,classEntity,subscriber);
    }

    //================================= private methods ==================================//

    /**
     * 创建基本参数
     *
     * @param isCdn 是否为cdn请求，cdn请求不带设备及签名参数
     */
    private Params createParams(Params params, boolean isCdn) {
        // Callers may pass null; the shared keys are then added to a fresh map.
        if (params == null) {
            params = new Params();
        }
        //公有参数
        params.put("clientid", "1");
        // Every request built here carries clientid, siteid and type, CDN requests included.
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("type",  "android");
        // Device id, app version, IP and signature are added only for non-CDN requests, so CDN
        // URLs stay free of per-device data.
        if (!isCdn) {
            params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
            params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
            params.put("ip", NetworkUtil.getLocalIP());
            //参与验证部分参数
            long timeTemp = System.currentTimeMillis();
            params.put("system_name", "android");
            // The signature covers the caller's keys plus the shared ones put above; anything put
            // later, time included, is outside it.
            params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, timeTemp + ""));
            // time must go in after the sign line and carry the same millisecond value handed to
            // SignUtil.
            params.put("time", timeTemp + "");
        }
        // The same object, mutated in place, is returned, so a Params passed in ends up holding
        // the added keys.
        return params;
    }

    /**
     * 构建post请求参数
     *
     * @param params  参与验证的参数
     * @param modules post 带的参数
     */
    private Params getRequestParams(Params params, String modules) {
        //公有参数
        Params urlParams = new Params();
        // Query parameters for a POST: the same shared fields createParams adds for signed GETs,
        // plus modules.
        urlParams.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        urlParams.put("siteid", ctMediaCloudConfig.siteId);
        urlParams.put("clientid", "1");
        urlParams.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        urlParams.put("ip", NetworkUtil.getLocalIP());
        urlParams.put("system_name", "android");
        // modules lives only in the URL; the body does not carry it.
        urlParams.put("modules", modules);
        long timeTemp = System.currentTimeMillis();
        urlParams.put("type",  "android");
        //参与验证部分参数
        Params map = new Params(urlParams.getUrlParams());
        // The signing map merges a copy of the query parameters with the body parameters, so the
        // server can check both; params must not be null here.
        map.putAll(params.getUrlParams());
        // The sign goes into urlParams, not into the merged copy, so the body stays as the caller
        // built it.
        urlParams.put("sign", SignUtil.getSignStr(map.getUrlParams(), ctMediaCloudConfig.secretSign, timeTemp + ""));
        // time is added after signing, as in createParams.
        urlParams.put("time", timeTemp + "");

        return urlParams;
    }


    /**
     * Maps the raw ResponseBody to T with ParseEntityFunc using the module key; HandleError then
     * passes any error on unchanged.
     */
    private <T> Observable.Transformer<ResponseBody, T> parseEntityFunc(final String modules, final Class<T> classEntity) {
        return new Observable.Transformer<ResponseBody, T>() {
            @Override
            public Observable<T> call(Observable<ResponseBody> observable) {
                // onErrorResumeNext with HandleError re-emits the same Throwable, so the
                // subscriber's onError sees the original exception.
                return observable
                        .map(new ParseEntityFunc<T>(modules, classEntity))
                        .onErrorResumeNext(new HandleError<T>());
            }
        };
    }

    private <T> Observable.Transformer<ResponseBody, T> parseListEntityFunc(final String modules, final Class<T> classEntity) {
        return new Observable.Transformer<ResponseBody, T>() {
            @Override
            public Observable<T> call(Observable<ResponseBody> observable) {
                return observable
                        .map(new ParseListEntityFunc<T>(modules, classEntity))
                        .onErrorResumeNext(new HandleError<T>());
            }
        };
    }

    /**
     * Raw-typed transformer: the HTTP call runs on the io scheduler, unsubscription happens there
     * too, and later operators and the subscriber run on the Android main thread.
     */
    private Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // Because this transformer is composed before the parsing one, the parse map runs
                // after observeOn, on the main thread.
                return ((Observable) observable).subscribeOn(rx.schedulers.Schedulers.io())
                        .unsubscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
    /**
     * Error handler that turns a Throwable back into an error Observable, keeping the error and
     * its type as they were.
     */
    private class HandleError<T> implements Func1<Throwable, Observable<T>> {
        @Override
        public Observable<T> call(Throwable throwable) {
            return Observable.error(throwable);
        }
    }
}
