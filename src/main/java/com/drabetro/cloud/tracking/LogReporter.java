/*
 * Collects user-behaviour records (views, app starts, playback, lists, actions, downloads and
 * picture zoom) and sends them to a log endpoint in batches. Each log method merges the shared
 * device, location and account fields from addCommonParams with its own fields. It then turns the
 * map into a one-line JSON object with toJson, queues it in pendingLogs and calls flush. Unless
 * forced, flush sends nothing until ten records are waiting. It then joins them into one content
 * parameter and posts it through NetworkRequester. A single shared instance comes from
 * getInstance.
 */
package com.drabetro.cloud.tracking;

import android.content.Context;
import android.os.Build;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.NetWorkUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class LogReporter {

    /**
     * Number of queued records that triggers a send without forcing.
     */
    private final int batchSize = 10;
    /**
     * Public and shared by every log method. flush empties it once a batch is taken.
     */
    public List<String> pendingLogs = new ArrayList<String>();
    private static LogReporter instance = null;
    private String logUrl = "http://logs.mediacloud.example/log";

    public LogReporter() {
        // The constant base does not start with https, so only the second branch runs. It derives
        // the log endpoint by plain text replacement of the host part and the version suffix.
        if ("http://m.api.newsapp.example/v2/".startsWith("https")) {
            logUrl = "http://m.api.newsapp.example/v2/".replace("m-api", "logs").replace("v2/", "log");
        } else if ("http://m.api.newsapp.example/v2/".startsWith("http")) {
            logUrl = "http://m.api.newsapp.example/v2/".replace("m.api", "logs").replace("v2/", "log");
        }
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null)
                    instance = new LogReporter();
            }
        }
        return instance;
    }

    /**
     * Fills a new map when given null. Longitude and latitude fall back to -1 while LocationUtils
     * has no location. member_id is added only for a non-empty id, and time is the current
     * millisecond count taken as each record is built.
     */
    private Map<String, String> addCommonParams(Map<String, String> params, Context context) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("time", System.currentTimeMillis() + "");
        params.put("from", "android");
        params.put("ip_address", NetWorkUtil.getIPAddress(context));
        params.put("longitude", LocationUtils.getInstance().getLocation() == null ? "-1" : LocationUtils.getInstance().getLocation().getLongitude() + "");
        params.put("latitude", LocationUtils.getInstance().getLocation() == null ? "-1" : LocationUtils.getInstance().getLocation().getLatitude() + "");
        params.put("network_type", NetWorkUtil.getCurrentNetworkType(context));
        params.put("os_type", "android");
        params.put("os_build", "android " + Build.VERSION.RELEASE + " (" + Build.ID + ")");
        params.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("device_id", DeviceUtils.getDeviceId(context));
        params.put("site_id", "10001");
        params.put("app_name", context.getResources().getString(R.string.app_name));
        params.put("version_name", "1.0.2");
        params.put("base_url", "http://m.api.newsapp.example/v2/");
        if (!StringUtils.isEmpty(AccountUtils.getMemberId(context)))
            params.put("member_id", AccountUtils.getMemberId(context));
        return params;
    }

    /**
     * Writes a flat object in which every value is quoted as a string, drops the trailing comma
     * and ends with a newline. A map of action=start and from=android gives
     * {"action":"start","from":"android"}, with keys in HashMap order, which is not fixed.
     */
    private String toJson(Map<String, String> map) {
        StringBuffer json = new StringBuffer();
        json.append("{");
        for (String key : map.keySet()) {
            json.append("\"" + key + "\":\"" + escapeJson(map.get(key)) + "\",");
        }
        json.deleteCharAt(json.length() - 1);
        json.append("}\n");
        return json.toString();
    }

    // 转义值中的特殊字符，避免破坏 JSON 结构
    private String escapeJson(String value) {
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again, and a"b becomes a\"b. A null value is returned as is, and toJson then
        // writes the quoted text null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void flush(Context context, boolean forceFlush) {
        // Returns at once when nothing is queued. forceFlush sends whatever is there; otherwise a
        // send needs ten or more records, so the call that queues the tenth record sends all ten.
        if (pendingLogs == null || pendingLogs.size() == 0) {
            return;
        }
        // 攒够一批或强制发送时才上报
        if (forceFlush || pendingLogs.size() >= batchSize) {
            Params params = new Params();
            String content = "";
            // Records are joined with $drabetro$ and nothing follows the last one. For example, a, b
            // and c give a$drabetro$b$drabetro$c.
            for (int i = 0; i < pendingLogs.size(); i++) {
                if (i != (pendingLogs.size() - 1)) {
                    content += pendingLogs.get(i) + "$drabetro$";
                } else {
                    content += pendingLogs.get(i);
                }
            }
            LogUtils.log("requestSendDataCollect", "行为 : content = " + content);
            // The queue is cleared before the request is made, and onError only logs, so a failed
            // batch is not queued again.
            pendingLogs.clear();
            params.put("content", content);
            com.drabetro.cloud.network.NetworkRequester.getInstance().request(logUrl, params, String.class, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.log("requestSendDataCollect", "onFailure error=" + e.getMessage());
                }

                @Override
                public void onNext(String str) {
                    handleResponse(str);
                }

                public void handleResponse(String str) {
                    LogUtils.log("requestSendDataCollect", "onSuccess result=" + str);
                }
            });
        }
    }

    /**
     * Records a content view. viewtime is sent as decimal text and webbrowser is fixed to webview.
     */
    public void logViewEvent(Context context, int app_id, String content_id, String title, long viewtime, String share_site_id, String page_source, String link_url, String is_from_like) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", "view");
        params.put("content_id", content_id);
        params.put("viewtime", viewtime + "");
        params.put("share_site_id", share_site_id);
        params.put("page_source", page_source);
        params.put("webbrowser", "webview");
        params.put("url", link_url);
        params.put("is_from_like", is_from_like);
        params.put("appid", app_id + "");
        params.put("title", title);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    /**
     * Records an app start with only the shared fields.
     */
    public void logAppStart(Context context) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", "start");
        pendingLogs.add(toJson(params));
        flush(context, false);
    }


    /**
     * Playback figures arrive as strings and are stored unchanged.
     */
    public void logVideoEvent(Context context, String content_id, String title, String share_site_id, String module, String url, String video_type, String video_watch_time, String video_play_rate, String video_buffer_count) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", "video");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("share_site_id", share_site_id);
        params.put("module", module);
        params.put("url", url);
        params.put("video_type", video_type);
        params.put("video_watch_time", video_watch_time);
        params.put("video_play_rate", video_play_rate);
        params.put("video_buffer_count", video_buffer_count);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    public void logAudioEvent(Context context, String content_id, String title, String share_site_id, String module, String url, String audio_play_time, String audio_play_rate) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", "audio");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("share_site_id", share_site_id);
        params.put("module", module);
        params.put("url", url);
        params.put("audio_play_time", audio_play_time);
        params.put("audio_play_rate", audio_play_rate);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    public void logListEvent(Context context, String page_source, String title) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", "list");
        params.put("page_source", page_source);
        params.put("title", title);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    /**
     * For search, the content_id argument holds the keyword and goes under key_word instead. A
     * null isCollected becomes the text null, and module comes from getModuleName for appId.
     */
    public void logActionEvent(Context context, String action, String content_id, String share_site_id, String url, String topic_id, int appId, Boolean isCollected) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", action);
        if ("search".equals(action))//关键字
            params.put("key_word", content_id);
        else
            params.put("content_id", content_id);
        params.put("share_site_id", share_site_id);
        params.put("isCollected", isCollected + "");
        params.put("url", url);
        params.put("topic_id", topic_id);
        params.put("appid", appId + "");
        params.put("module", getModuleName(appId));
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    public void logDownloadEvent(Context context, String content_id, String file_id, String module, String title) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", "download");
        params.put("content_id", content_id);
        params.put("file_id", file_id);
        params.put("module", module);
        params.put("title", title);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    /**
     * module is derived from appid in the same way as in logActionEvent.
     */
    public void logPictureScaleEvent(Context context, String content_id, String title, int appid, String url) {
        Map<String, String> params = addCommonParams(null, context);
        params.put("action", "picture_scale");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("module", getModuleName(appid));
        params.put("appid", appid + "");
        params.put("url", url);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }


    /**
     * Maps an app id to a module label. Ids not listed fall back to news, the same label the
     * listed news ids get, so 700 gives poa and 9 gives news.
     */
    public String getModuleName(int appid) {
        String module;
        switch (appid) {
            case -13: {
                module = "scan";
                break;
            }
            case -6: {//电视台
                module = "tv_broadcast";
                break;
            }
            case -4: {//问政
                module = "consult";
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13: {
                module = "news";
                break;
            }
            case 210: {//爆料
                module = "broke";
                break;
            }
            case 308: {//平台
                module = "platform";
                break;
            }
            case 700: {//政务
                module = "poa";
                break;
            }
            default: {
                module = "news";
                break;
            }
        }
        return module;
    }
}
