// Stand-in for the NetEase YouLiao news-feed SDK, which is not served here: a feed item, its page and
// the feedback reasons it offers.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNewsInfo implements Serializable {
    public String infoId;
    public String title;
    public String url;
    public NNFImageInfo[] imgs;
    public NNFeedbackInfo[] feedbacks;
}
