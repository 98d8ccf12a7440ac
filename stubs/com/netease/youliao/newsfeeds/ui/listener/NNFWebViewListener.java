// Stand-in for the NetEase YouLiao news-feed SDK, which is not served here: what the details view
// reports about the page it shows.
package com.netease.youliao.newsfeeds.ui.listener;

import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class NNFWebViewListener {
    public void onWebViewPageFinished() {
    }

    public void onWebViewPageFailure(int code, String description) {
    }

    public void onWebImageClick(int index, String currUrl, NNFImageInfo[] imageInfos) {
    }

    public void onRelatedNewsClick(NNFNewsInfo relatedNewsInfo) {
    }
}
