// Stand-in for the NetEase YouLiao news-feed SDK, which is not served here: one reason a reader can
// give for not liking an item.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFeedbackInfo implements Serializable {
    public String name;
    public String value;
}
