// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the WeChat and
// Weibo column (api "app/twowei"), held in memory (loaded from data/twowei.json) and answered from
// that data and from what the app sent. "wx" by flag: WxList the WeChat accounts with their latest
// articles, OfficialContent one account's articles (paged), ArticleContent one article. "wb" by
// flag: WbList the newest posts of all Weibo accounts, WbContent one account's posts (paged),
// wbNewVideo the playable address of a post's video. Site.register() adds these handlers.
package cmsserver;

import static cmsserver.Json.list;
import static cmsserver.Json.map;
import static cmsserver.Json.maps;
import static cmsserver.Json.str;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TwoWei {

    /** Articles of each WeChat account shown in the account list. */
    private static final int LATEST_ARTICLES = 3;
    /** Posts in the recommended Weibo list. */
    private static final int RECOMMENDED_POSTS = 20;

    private final List<Map<String, Object>> weChatAccounts;
    private final List<Map<String, Object>> weiboAccounts;

    TwoWei(File dir) throws IOException {
        Map<String, Object> data = map(Json.parse(new String(Files.readAllBytes(new File(dir, "twowei.json").toPath()),
                StandardCharsets.UTF_8)));
        weChatAccounts = maps(data.get("wechat"));
        weiboAccounts = maps(data.get("weibo"));
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("app/twowei wx", this::weChat);
        table.put("app/twowei wb", this::weibo);
    }

    private Object weChat(CmsServer.Request r) throws CmsServer.Refusal {
        String flag = r.param("flag");
        if ("WxList".equals(flag)) {
            List<Object> accounts = new ArrayList<Object>();
            for (Map<String, Object> account : weChatAccounts) {
                List<Map<String, Object>> articles = maps(account.get("articles"));
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("wechatid", str(account, "wechatid"));
                item.put("name", str(account, "name"));
                item.put("icon", str(account, "icon"));
                item.put("time", articles.isEmpty() ? "" : str(articles.get(0), "time"));
                List<Object> latest = new ArrayList<Object>();
                for (int i = 0; i < articles.size() && i < LATEST_ARTICLES; i++) {
                    latest.add(article(articles.get(i)));
                }
                item.put("list", latest);
                accounts.add(item);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("data", accounts);
            return answer;
        }
        if ("OfficialContent".equals(flag)) {
            Map<String, Object> account = find(weChatAccounts, "wechatid", r.param("wechatid"));
            if (account == null) {
                throw new CmsServer.Refusal(404, "WeChat account not found: " + r.param("wechatid"));
            }
            List<Map<String, Object>> articles = maps(account.get("articles"));
            List<Object> rows = new ArrayList<Object>();
            Map<String, Object> answer = page(articles.size(), r);
            for (int i : range(articles.size(), r)) {
                rows.add(article(articles.get(i)));
            }
            answer.put("list", rows);
            return answer;
        }
        if ("ArticleContent".equals(flag)) {
            for (Map<String, Object> account : weChatAccounts) {
                Map<String, Object> article = find(maps(account.get("articles")), "contentid", r.param("contentid"));
                if (article != null) {
                    return article(article);
                }
            }
            throw new CmsServer.Refusal(404, "Article not found: " + r.param("contentid"));
        }
        throw new CmsServer.Refusal(400, "Unknown flag: " + flag);
    }

    private Object weibo(CmsServer.Request r) throws CmsServer.Refusal {
        String flag = r.param("flag");
        if ("WbList".equals(flag)) {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> account : weiboAccounts) {
                for (Map<String, Object> post : maps(account.get("posts"))) {
                    all.add(post(account, post));
                }
            }
            // Newest first: the times are written "yyyy-MM-dd HH:mm", which sort as text.
            all.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("data", new ArrayList<Object>(all.subList(0, Math.min(RECOMMENDED_POSTS, all.size()))));
            return answer;
        }
        if ("WbContent".equals(flag)) {
            Map<String, Object> account = find(weiboAccounts, "weiboid", r.param("weiboid"));
            if (account == null) {
                throw new CmsServer.Refusal(404, "Weibo account not found: " + r.param("weiboid"));
            }
            List<Map<String, Object>> posts = maps(account.get("posts"));
            List<Object> rows = new ArrayList<Object>();
            Map<String, Object> answer = page(posts.size(), r);
            for (int i : range(posts.size(), r)) {
                rows.add(post(account, posts.get(i)));
            }
            answer.put("data", rows);
            return answer;
        }
        if ("wbNewVideo".equals(flag)) {
            for (Map<String, Object> account : weiboAccounts) {
                Map<String, Object> post = find(maps(account.get("posts")), "contentid", r.param("contentid"));
                if (post != null) {
                    Map<String, Object> answer = new LinkedHashMap<String, Object>();
                    boolean hasVideo = !str(post, "video").isEmpty();
                    answer.put("msg", hasVideo ? "success" : "no video");
                    answer.put("url", str(post, "video"));
                    answer.put("contentid", str(post, "contentid"));
                    answer.put("weiboid", str(account, "weiboid"));
                    answer.put("name", str(account, "name"));
                    answer.put("content", str(post, "content"));
                    return answer;
                }
            }
            throw new CmsServer.Refusal(404, "Post not found: " + r.param("contentid"));
        }
        throw new CmsServer.Refusal(400, "Unknown flag: " + flag);
    }

    private static Map<String, Object> article(Map<String, Object> article) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("contentid", str(article, "contentid"));
        item.put("title", str(article, "title"));
        item.put("thumb", str(article, "thumb"));
        item.put("url", str(article, "url"));
        return item;
    }

    /**
     * A post as the lists show it: its video as the page it sits on ("videopage"); the playable
     * address is only given by wbNewVideo.
     */
    private static Map<String, Object> post(Map<String, Object> account, Map<String, Object> post) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("weiboid", str(account, "weiboid"));
        item.put("name", str(account, "name"));
        item.put("icon", str(account, "icon"));
        item.put("contentid", str(post, "contentid"));
        item.put("time", str(post, "time"));
        item.put("content", str(post, "content"));
        List<Object> images = new ArrayList<Object>();
        for (Object image : list(post.get("images"))) {
            Map<String, Object> picture = new LinkedHashMap<String, Object>();
            picture.put("thumb", String.valueOf(image));
            picture.put("url", String.valueOf(image));
            images.add(picture);
        }
        item.put("images", images);
        item.put("videothumb", str(post, "videothumb"));
        item.put("videourl", str(post, "videopage"));
        return item;
    }

    private static Map<String, Object> page(int total, CmsServer.Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = Math.max(1, r.intParam("pagesize", 15));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", total);
        answer.put("nextpage", page * pageSize < total);
        return answer;
    }

    private static List<Integer> range(int total, CmsServer.Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = Math.max(1, r.intParam("pagesize", 15));
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = (page - 1) * pageSize; i < total && i < page * pageSize; i++) {
            indexes.add(i);
        }
        return indexes;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (!value.isEmpty() && value.equals(str(item, key))) {
                return item;
            }
        }
        return null;
    }
}
