// Replacement for the X5 web engine SDK, which is not served here: the download callback, as the
// system web view's.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
