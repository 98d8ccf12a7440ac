// Stand-in for the NetEase YouLiao news-feed SDK, which is not served here: its usage tracker reports
// to an outside service, so it only accepts the calls.
package com.netease.youliao.newsfeeds.report;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class NNFTracker {
    private static final NNFTracker INSTANCE = new NNFTracker();

    public static NNFTracker getInstance() {
        return INSTANCE;
    }

    public void trackNewsExposure(NNFNewsInfo info) {
    }

    public void trackNewsFeedback(NNFNewsInfo info, String[] reasons) {
    }

    public void trackNewsBrowse(NNFNewsInfo info, long duration, double progress) {
    }
}
