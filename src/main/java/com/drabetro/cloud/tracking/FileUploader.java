/*
 * Uploads one local file as a multipart POST and reports the outcome through UploadCallback.
 * upload builds the query string from shared device fields and its own arguments, then signs
 * everything collected so far. It then attaches the file and sends the request. On success the
 * response is parsed into a FileEntity, and errors, cancels and parse problems all end in
 * onFailure. The callback may be null, and each use is guarded.
 */
package com.drabetro.cloud.tracking;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.SignUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploader {
    public static void upload(Context context, String file_type, String file_identifier, final String bitmap_path, boolean is_upload, final UploadCallback callback, int appId) {
        String host = "http://m.api.newsapp.example/v2/";
        RequestParams params = new RequestParams(host + "upload");
        addCommonParams(context, params);
        // Groups the call under appId, so for example 5 becomes common:5.
        params.addQueryStringParameter("modules", "common:" + appId);
        if (is_upload)
            params.addQueryStringParameter("appid", "210");
        params.addQueryStringParameter("file_type", file_type);
        params.addQueryStringParameter("file_identifier", file_identifier);
        // The signature covers only the query values added up to here. sign and time are appended
        // afterwards, and anything added later falls outside the signed set.
        Map<String, String> map = new HashMap<>();
        List<KeyValue> keyValueList = params.getQueryStringParams();
        for (KeyValue kv : keyValueList) {
            map.put(kv.key, kv.value + "");
        }
        // One millisecond timestamp feeds the signature and is also sent as time, so the two
        // match.
        long time = System.currentTimeMillis();
        params.addQueryStringParameter("sign", SignUtil.sign(map, time + ""));
        params.addQueryStringParameter("time", time + "");
        params.setMultipart(true);
        params.addBodyParameter("file", new File(bitmap_path));
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String s) {
                parseResult(s);
            }

            private void parseResult(String s) {
                try {
                    final BaseResultEntity res = FastJsonTools.createJsonBean(s, BaseResultEntity.class);
                    // Success needs a true state plus data with a non-null common part, which is
                    // then parsed as the file entity. Any other shape, or an exception while
                    // parsing, falls through to onFailure.
                    if (res.isState() && res.getData() != null && res.getData().getCommon() != null) {
                        FileEntity enclosed = FastJsonTools.createJsonBean(res.getData().getCommon(), FileEntity.class);
                        if (callback != null)
                            callback.onSuccess2(enclosed);
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Forwards byte progress along with the path, so one callback can tell several
                // uploads apart. The flag passed on is the inverse of the library's downloading
                // flag.
                if (callback != null)
                    callback.onProgress(total, current, !isDownloading, bitmap_path);
            }
        });
    }


    private static void addCommonParams(Context context, RequestParams params) {
        // Adds fixed device and client fields to the upload request.
        params.addQueryStringParameter("device_id", DeviceUtils.getDeviceId(context));
        params.addQueryStringParameter("siteid", "10001");
        params.addQueryStringParameter("clientid", "1");
        params.addQueryStringParameter("ip", AppUtil.getLocalIP());
        params.addQueryStringParameter("system_name", "1.0.2");
        params.addQueryStringParameter("type", "android");
    }

    public interface UploadCallback {
        void onProgress(long total, long current, boolean isDownloading, String bitmap_path);

        void onSuccess2(FileEntity enclosed);

        void onFailure();
    }
}
