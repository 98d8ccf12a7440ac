// Stand-in for the NetEase YouLiao news-feed SDK, which is not served here: an image of an item.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFImageInfo implements Serializable {
    public String url;
}
