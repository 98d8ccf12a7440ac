/*
 * Holds string constants naming server modules, grouped under comments into index,
 * interaction-platform and member sections. Some values, such as "share", "stat", "related",
 * "cache" and "service", are also used by constants in APIConfig, so the same text can name both
 * an API and a module.
 */
package com.drabetro.ctmediacloud.config;

/**
 * Holds only static final strings, so each value is fixed when the code is compiled and is never
 * changed at run time.
 */
public class ModuleConfig {

	/** 启动APP */
	public static final String MOUDLE_START = "start";

	/***************** 首页 ******************/
	public static final String MODULE_INDEX = "index";

	/** 获取菜单列表 */
	public static final String MODULE_MENU = "menu";
	
	/** 获取菜单列表 */
	public static final String MODULE_DATALIST = "datalist";

	/** 获取副频道菜单列表 */
	public static final String MODULE_PAGE = "page";

	/**
	 * Sits in the index section between the page and share modules and has no description of its
	 * own.
	 */
	public static final String MODULE_LBS = "lbs";
	
	/** 更新分享数 **/
	public static final String MODULE_SHARE = "share";

	/** 访问统计静态接口 */
	public static final String MODULE_STAT = "stat";

	/** 获取检查文章提交敏 感词接口 */
	public static final String MODULE_SENSITIVE = "sensitive";

	/** 获取广告详情页机口 */
	public static final String MODULE_ADVDETAIL = "advdetail";

	/***************** 互动平台 ******************/
	/** 获取问政部门接口 */
	public static final String POLITICIAN_HOME = "home";

	/** 获取反馈类型接口 */
	public static final String MODULE_FEEDBACK_TYPE = "type";

	/** 获取我的反馈接口 */
	public static final String MODULE_MY_FEEDBACK = "get";

	/***************** 会员 ******************/

	public static final String MODULE_ACCOUNT = "account";

	/** 获取税服务类型接口 */
	public static final String MODULE_SERVICE = "service";
	/** 积分唯一码 */
	public static final String MODULE_MYCODE = "mycode";

	/** 获取会员详情 */
	public static final String MODULE_GETMEMBER = "getmember";

	/** 获取我的订阅列表 */
	public static final String MODULE_MYSUBSCRIBE = "mysubscribe";

	/** 获取我的收藏列表 */
	public static final String MODULE_MYCOLLECTION = "mycollection";

	/** 获取我的评论列表 */
	public static final String MODULE_MY_COMMENT = "mycomment";

	/** 快速登录 */
	public static final String MODULE_QUICKLOGIN = "quicklogin";

	/** 获取验证码 */
	public static final String MODULE_CAPTCHA = "captcha";

	/** 是否需要验证码 */
	public static final String MODULE_NEED_CAPTCHA = "needcaptcha";

	/** 重新发送验证码 */
	public static final String MODULE_RESENDSMS = "resendsms";

	/** 验证验证码是否正确 */
	public static final String MODULE_VALIDSMS = "validsms";

	/** 注册 */
	public static final String MODULE_REGIST = "regist";

	/** 第三方登录 */
	public static final String MODULE_SOCIALLOGIN = "sociallogin";

	/** 云登陆 */
	public static final String MODULE_CLOUDLOGIN = "cloudlogin";

	/** 检验验证码 */
	public static final String MODULE_CHECK_CAPTCHA = "checkcaptcha";

	/** 检测是否可用 */
	public static final String MODULE_INCHECK = "incheck";

	/** 检测邀请码是否可用 */
	public static final String MODULE_INCODE = "incode";

	/** 获取地区列表 */
	public static final String MODULE_AREALIST = "arealist";

	/** 获取地区列表 */
	public static final String MODULE_AREA = "area";

	/** 品牌（专栏、话题、圈子）列表 */
	public static final String MODULE_BRAND = "brand";

	/** 关注 */
	public static final String MODULE_FOLLOW = "follow";

	/** 取消关注 */
	public static final String MODULE_UNSUBSCRIBE = "unsubscribe";

	/** 我关注的人 */
	public static final String MODULE_MYFOLLOW = "myfollow";

	/** 第三方绑定云登录 */
	public static final String MODULE_BINDLOGIN = "bindlogin";

	/** 第三方绑定快速登录 */
	public static final String MODULE_BINDQUICK = "bindquick";

	/** 第三方绑定注册 */
	public static final String MODULE_BINDREGIST = "bindregist";

	/** 重置密码 */
	public static final String MODULE_RESETPW = "resetpw";

	/** 绑定入住 */
	public static final String MODULE_INSTALLATION = "installation";

	/** 修改密码 */
	public static final String MODULE_NEWPW = "newpw";

	/** 圈子列表 */
	public static final String MODULE_GROUPLIST = "grouplist";

	/** 文章版式接口 */
	public static final String MODULE_CONTENT_LIST = "contentlist";

	/** 热搜词和推荐词 */
	public static final String MODULE_RECOMMENDWORDS = "recommendwords";

	/** 退出登录 */
	public static final String MODULE_LOGINOUT = "loginout";

	/** 检测是否可发布新文章接口 */
	public static final String MODULE_PUBLISH = "publish";

	/** 获取政务列表 */
	public static final String MODULE_BLACKLIST = "blacklist";

	/** 创建新文章保存内容接口 */
	public static final String MODULE_ADDORDER = "addorder";

	/** 获取保存过的文章列表 */
	public static final String MODULE_COMMON = "common";

	/** 获取保存过的文章列表 */
	public static final String MODULE_DETAIL = "detail";

	/** 获取标签列表 */
	public static final String MODULE_COLLECTION = "collection";

	/** 新建文章创建接口 */
	public static final String MODULE_CREATE = "create";

	/** 获取文章配置信息接口 */
	public static final String MODULE_CONFIG = "config";

	/** 创建新文章内容接口 */
	public static final String MODULE_CONTENT = "content";

	/** 相关推荐接口 */
	public static final String MODULE_RELATED = "related";

	/** APP公告列表 */
	public static final String MODULE_FLASH = "flash";

	/** 获取文章评论列表接口 */
	public static final String MODULE_COMMENT = "comment";

	/** 评论 */
	public static final String MODULE_COMMENT_REPLY = "reply";

	/** 评论点赞 */
	public static final String MODULE_COMMENT_SUPPORT = "support";

	/** 取消收藏 */
	public static final String MODULE_CANCEL_COLLECTION = "cancelcollection";

	/** 删除评论接口 */
	public static final String MODULE_COMMENT_DELETE = "delete";

	/** 举报评论接口 */
	public static final String MODULE_COMMENT_REPORT = "report";

	/** 积分首页 */
	public static final String MODULE_INTEGRAL = "integral";

	/** 消息提醒 */
	public static final String MODULE_INTEGARL_CERTAPPEND = "certappend";

	/** 条件检测 */
	public static final String MODULE_INTEGARL_CHECKGOODS = "checkgoods";
	
	/** 积分列表 */
	public static final String MODULE_SCORE = "score";

	/** 会员相册 */
	public static final String MODULE_RECORD = "record";

	/** 关注的圈子 */
	public static final String MODULE_MYLIST = "mylist";

	/** 绑定手机*/
	public static final String MODULE_BINDMOBILE = "bindmobile";

	/** 判断用户是否需要绑定手机 */
	public static final String MODULE_MOBILE_VERIFY = "mobileverify";
	
	/** 发送绑定手机验证码 */
	public static final String MODULE_MOBILE_VERIFY_SMS = "mobileverifysms";
	
	/** 流媒体缓存*/
	public static final String MODULE_CACHE = "cache";
	
	/** 签到 */
	public static final String MODULE_SIGN = "sign";
	
	/** 个人中心，获取设置 */
	public static final String MODULE_SETTING = "setting";
	
	/** 举报，获取收藏信息 */
	public static final String MODULE_COLLECTED = "collected";
	
	/**邮件消息搜索 */
	public static final String MODULE_VMS = "vms";
	
	/** 编辑个人基本信息（移动政务） */
	public static final String MODULE_EDITBASIC = "editbasic";
	
	/** 获取员工信息（移动政务） */
	public static final String MODULE_NEWCOM = "newcom";
	
	/** 获取部门管理员（移动政务） */
	public static final String MODULE_GROUP = "group";
	
	/** 获取常见问题（移动政务） */
	public static final String MODULE_FAQ = "faq";
	/**问题详情*/
	public static final String MODULE_FAQ_DETAIL = "faqdetail";
	/**我的问题删除和接口*/
	public static final String MODULE_FAQDEL = "faqdel";
	/**提交常见问题接口（移动政务）*/
	public static final String MODULE_FQAPOST = "faqpost";
	
	/** 编辑个人密码 */
	public static final String MODULE_EDITPW="editpw";
	/** 绑定邮箱 */
	public static final String MODULE_BINDEMAIL="bindemail";

	/** 用户账户状态验证(该账户已绑定手机或安全邮箱，需要获取验证码) */
	public static final String MODULE_BINDSMS="bindsms";
}
