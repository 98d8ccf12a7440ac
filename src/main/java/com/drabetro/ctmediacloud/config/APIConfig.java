package com.drabetro.ctmediacloud.config;

/**
 * 请求api地址
 */
public class APIConfig {

	//产品中心基础接口地址                  
	public static final String API_BASE_URL = "";
	
	/** 应用启动系统参数 */
	public static final String API_START = "start";

	/** 首页列表页 */
	public static final String API_NEWS_LIST = "menudata";

	/** 文章详情页 */
	public static final String API_ARTICLE_DETAIL = "article";

	/** 图集详情页 */
	public static final String API_GALLERY_DETAIL = "gallery";
	

	/** 直播列表 详情同文章详情 */
	public static final String API_LIVE_DETAIL = "live";

	/** 专题列表 详情同文章详情 */
	public static final String API_SPECIAL_DETAIL = "special";

	/** 视频列表 详情同文章详情 */
	public static final String API_VIDEO_DETAIL = "video";

	/** 音频列表 详情同文章详情 */
	public static final String API_AUDIO_DETAIL = "audio";

	/** 链接列表 详情同文章详情 */
	public static final String API_LINK_DETAIL = "link";

	/** 相关新闻接口 */
	public static final String API_RELATED = "related";

	/** 投稿接口(短信验证码发送) */
	public static final String API_CONTRIBUTE = "contribute";
	
	/**视屏直播直播间*/
	public static final String API_STREAM="stream";

	/** 搜索接口 */
	public static final String API_SEARCHA = "search";

	/** 会员Center */
	public static final String API_MEMBER = "member";

	/** 点赞接口 */
	public static final String API_NEWS_DIGG = "digg";

	/** 评论 */
	public static final String API_COMMENT = "comment";

	/** 获取城市天气列表 */
	public static final String API_CITY = "weathercity";

	/** 获取城市天气内容 */
	public static final String API_WEATHER = "weather";

	/** 获取政务号列表 */
	public static final String API_GOVMEDIA = "govmedia";
	/** 获取政务列表 */
	public static final String API_CTMEDIA = "ctmedia";

	/** 获取精准投放 */
	public static final String API_POSTER = "poster";

	/** 关注政务微信二维码列表 */
	public static final String API_TWOWEI = "app/twowei";

	/** 更新用户的积分 */
	public static final String API_SHARE = "share";

	/** 启动页更新缓存时间 */
	public static final String API_START_CACHE = "cache";

	/** 政务互动平台问政部门 */
	public static final String API_POLITICAL = "political";
	/** 政务、政务 */
	public static final String API_SERVICE = "service";
	/** 视频播放列表 */
	public static final String API_SLIDE_NEWS = "contentslide";

	/** 互动评论 */
	public static final String API_FEEDBACK = "feedback";
	
	/** 图片上传时Jssdk需要 */
	public static final String API_JSSDK_UPLOAD = "upload";
	/** 图片上传时请求大小 */
	public static final String API_UPLOADQUERY = "uploadquery";
	/** 重要新闻推送记录 */
	public static final String API_IMPORTANT_NEWS_PUSH = "pushlog";
	/**
	 * 订阅
	 */
	public static final String API_SUBSCRIBE = "app/subscribe";
	

	/**
	 * LBS获取省市区
	 */
	public static final String API_GOVERMENT_GETMENU = "app/govaffairs";

	/**
	 * 政务接口列表
	 */
	public static final String API_POLITICS = "app/politics";
	/**
	 * APP邮件查询
	 */
	public static final String API_CREDIT = "credit";
	
	/**
	 * 视屏转播列表
	 */
	public static final String API_TV_BROADCAST = "streamradio";
	
	/**
	 * 视屏转播播放器
	 */
	public static final String API_PLAYER = "player";
	
	/**
	 * 统计
	 */
	public static final String API_STAT = "stat";
	
	/**
	 * 视屏转播上报
	 */
	public static final String API_REPORT = "report";
	
	/**
	 * 视屏转播第一切换
	 */
	public static final String API_YOULIAO = "youliao";
	
	/**
	 * 邀请绑定(默认消息)
	 */
	public static final String API_INVITE = "app/invited";
	
	/**
	 * 积分商城
	 */
	public static final String API_INTEFARLMALL = "app/mall";
	
}
