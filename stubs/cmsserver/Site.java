// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the site held in
// memory (loaded from the JSON files in data/) and the answer of each endpoint, computed from that
// data and from what the app sent. register() is the table of handlers by "api path + module key";
// a later endpoint is one more line there and one more method here.
package cmsserver;

import static cmsserver.Json.list;
import static cmsserver.Json.map;
import static cmsserver.Json.maps;
import static cmsserver.Json.num;
import static cmsserver.Json.parseId;
import static cmsserver.Json.str;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

final class Site {

    /** The app adds this to the menu ids of the share menu's channels (SplashActivity.adjustMenuIds). */
    private static final long SHARE_MENU_ID_OFFSET = 10001;

    private final String siteText;
    private final Map<String, Object> menus;
    private final List<Map<String, Object>> contents;
    private final List<Map<String, Object>> comments;
    private final List<Map<String, Object>> members;
    private final List<String> hotWords;
    private final List<Map<String, Object>> pushes;
    private final List<Map<String, Object>> areas;
    private final Map<String, Object> personal;
    private final List<Map<String, Object>> weatherCities;
    private final Map<String, Integer> searchCounts = new HashMap<String, Integer>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Each reader's collection, newest first: by member id, or by device without a login. */
    private final Map<String, List<Map<String, Object>>> collections = new HashMap<String, List<Map<String, Object>>>();
    private final SecureRandom random = new SecureRandom();
    private final Civic civic;
    private final Services services;
    private final Faqs faqs;
    private final Accounts accounts;
    private final TwoWei twoWei;
    private final Live live;
    private final StreamRadio streamRadio;
    private final Invites invites;
    private final Details details;
    private final Members memberAccounts = new Members(this);
    private final Columns columns;

    private Site(File dir) throws IOException {
        siteText = read(dir, "site.json");
        menus = map(Json.parse(read(dir, "menus.json")));
        contents = maps(Json.parse(read(dir, "contents.json")));
        comments = maps(Json.parse(read(dir, "comments.json")));
        members = maps(Json.parse(read(dir, "members.json")));
        pushes = maps(Json.parse(read(dir, "pushlog.json")));
        areas = maps(map(Json.parse(read(dir, "local.json"))).get("areas"));
        personal = map(Json.parse(read(dir, "personal.json")));
        weatherCities = maps(map(map(Json.parse(read(dir, "services.json"))).get("weather")).get("cities"));
        hotWords = new ArrayList<String>();
        for (Object word : list(map(Json.parse(read(dir, "search.json"))).get("hotwords"))) {
            hotWords.add((String) word);
        }
        civic = new Civic(dir, this::findMember, this::findContent, this::siteId);
        services = new Services(dir, this::findMember, this::account);
        accounts = new Accounts(dir, this::findMember, this::latestAnswered, this::siteId);
        faqs = new Faqs(dir, this::findMember, accounts);
        twoWei = new TwoWei(dir);
        live = new Live(dir, this::findMember, this::findContent);
        streamRadio = new StreamRadio(dir);
        invites = new Invites(map(map(Json.parse(siteText)).get("invited")), this::findMember);
        details = new Details(dir, contents, this::findContent, comments, this::findMember, this::listItems);
        columns = new Columns(menus, areas, map(map(map(Json.parse(siteText)).get("start")).get("launch")),
                this::findContent, this::menuItems, this::listItems);
    }

    static Site load(File dir) throws IOException {
        return new Site(dir);
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("start common", this::start);
        table.put("share menu", this::shareMenu);
        table.put("menudata common", this::menuData);
        table.put("menudata service", this::moreServices);
        table.put("article common", this::newsDetail);
        table.put("video common", this::newsDetail);
        table.put("audio common", this::newsDetail);
        table.put("link common", this::newsDetail);
        table.put("special common", this::newsDetail);
        table.put("special newcom", this::specialList);
        table.put("gallery common", this::gallery);
        table.put("live common", this::liveDetail);
        table.put("related datalist", this::related);
        table.put("search common", this::search);
        table.put("search recommendwords", this::hotWords);
        table.put("comment common", this::commentList);
        table.put("comment reply", this::commentPost);
        table.put("comment mycomment", this::myComments);
        table.put("member captcha", this::captcha);
        table.put("member cloudlogin", this::login);
        table.put("member regist", this::registerMember);
        table.put("member needcaptcha", this::needCaptcha);
        table.put("member resetpw", this::resetPassword);
        table.put("member resendsms", this::resendSms);
        table.put("member validsms", this::validSms);
        table.put("member newpw", this::newPassword);
        table.put("member editbasic", this::editBasic);
        table.put("member loginout", this::logout);
        table.put("member bindlogin", this::bindLogin);
        table.put("member bindregist", this::bindRegist);
        table.put("pushlog common", this::pushLog);
        table.put("share lbs", this::localNews);
        table.put("member collection", this::collect);
        table.put("member cancelcollection", this::cancelCollect);
        table.put("member collected", this::collected);
        table.put("member mycollection", this::myCollection);
        civic.register(table);
        services.register(table);
        faqs.register(table);
        accounts.register(table);
        twoWei.register(table);
        live.register(table);
        streamRadio.register(table);
        invites.register(table);
        details.register(table);
        memberAccounts.register(table);
        columns.register(table);
    }

    String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    List<Map<String, Object>> logRecords() {
        return services.logRecords();
    }

    // ---------------------------------------------------------------- start and menus

    /**
     * start: the site's start data with its menus; only {localdata:true} when the app's copy is
     * current. The system property cms.changyan names a Cyan (ChangYan) app key: the site then
     * comments through Cyan instead of its own comments.
     */
    private Object start(CmsServer.Request r) {
        Map<String, Object> common = map(Json.parse(siteText));
        common.remove("siteid");
        String changYan = System.getProperty("cms.changyan");
        if (changYan != null && !changYan.trim().isEmpty()) {
            Map<String, Object> key = new LinkedHashMap<String, Object>();
            key.put("name", "ChangYan");
            key.put("appid", changYan.trim());
            list(map(map(common.get("start")).get("config")).get("appkey")).add(key);
        }
        String template = System.getProperty("cms.template");
        if (template != null && !template.trim().isEmpty()) {
            Map<String, Object> templates = map(map(map(map(common.get("start")).get("display")).get("style")).get("templates"));
            templates.put("key", Long.valueOf(template.trim()));
        }
        // A site on the five home names the five nav, so its items open in the five pages.
        Map<String, Object> display = map(map(common.get("start")).get("display"));
        if (num(map(map(display.get("style")).get("templates")), "key") == 5) {
            map(map(display.get("layout")).get("nav")).put("key", 5L);
        }
        List<Object> mainMenus = new ArrayList<Object>();
        for (Map<String, Object> menu : maps(menus.get("menus"))) {
            mainMenus.add(mainMenu(menu));
        }
        common.put("menu", mainMenus);
        return withCacheTime(common, r.param("cachetime"));
    }

    /**
     * share menu: the channel groups the reader can add, and the recommended channels; a channel
     * that is already a menu's own tab is not offered.
     */
    private Object shareMenu(CmsServer.Request r) {
        Map<String, Object> share = map(menus.get("share"));
        List<Object> tabs = new ArrayList<Object>();
        for (Map<String, Object> main : maps(menus.get("menus"))) {
            tabs.addAll(list(main.get("submenu")));
        }
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> group : maps(share.get("list"))) {
            Map<String, Object> indicator = new LinkedHashMap<String, Object>();
            indicator.put("id", group.get("id"));
            indicator.put("name", group.get("name"));
            List<Object> children = new ArrayList<Object>(list(group.get("children")));
            children.removeAll(tabs);
            indicator.put("children", channels(children, num(group, "id")));
            groups.add(indicator);
        }
        menu.put("list", groups);
        // -2 is the group id under which the app files the recommended channels (NewsContainers).
        menu.put("recommend", channels(list(share.get("recommend")), -2));
        return withCacheTime(menu, r.param("cachetime"));
    }

    private Map<String, Object> withCacheTime(Map<String, Object> payload, String clientCacheTime) {
        CRC32 crc = new CRC32();
        crc.update(Json.write(payload).getBytes(StandardCharsets.UTF_8));
        String cacheTime = String.valueOf(crc.getValue());
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("localdata", cacheTime.equals(clientCacheTime));
        answer.put("cachetime", cacheTime);
        if (!cacheTime.equals(clientCacheTime)) {
            answer.putAll(payload);
        }
        return answer;
    }

    private Map<String, Object> mainMenu(Map<String, Object> def) {
        Map<String, Object> menu = new LinkedHashMap<String, Object>(def);
        List<Object> sub = list(def.get("submenu"));
        // -1 is the group id under which the app files a menu's own channels (NewsContainers).
        List<Object> children = channels(sub, -1);
        for (Object child : children) {
            map(child).put("parentid", def.get("menuid"));
        }
        menu.put("submenu", children.isEmpty() ? null : children);
        menu.put("haschild", !children.isEmpty());
        menu.put("version", menus.get("version"));
        return menu;
    }

    private List<Object> channels(List<Object> ids, long categoryId) {
        List<Object> out = new ArrayList<Object>();
        for (Object id : ids) {
            Map<String, Object> channel = channel(((Number) id).longValue());
            if (channel != null) {
                Map<String, Object> child = new LinkedHashMap<String, Object>(channel);
                child.put("categoryid", categoryId);
                out.add(child);
            }
        }
        return out;
    }

    private Map<String, Object> channel(long menuId) {
        for (Map<String, Object> channel : maps(menus.get("channels"))) {
            if (num(channel, "menuid") == menuId) {
                return channel;
            }
        }
        return null;
    }

    /** menudata: one menu's items, newest first, paged; its slide items apart on page 1. */
    private Object menuData(CmsServer.Request r) throws CmsServer.Refusal {
        long menuId = parseId(r.param("menuid"));
        if (menuId == num(personal, "menuid")) {
            return personalPage();
        }
        Object column = columns.menuData(menuId);
        if (column != null) {
            return column;
        }
        List<Long> menuIds = menuAndChildren(menuId);
        if (menuIds.isEmpty() && menuId > SHARE_MENU_ID_OFFSET) {
            menuIds = menuAndChildren(menuId - SHARE_MENU_ID_OFFSET);
        }
        if (menuIds.isEmpty()) {
            throw new CmsServer.Refusal(404, "Menu not found: " + r.param("menuid"));
        }
        List<Map<String, Object>> slides = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : newestFirst(contents)) {
            if (menuIds.contains(num(item, "menuid"))) {
                if (Boolean.TRUE.equals(item.get("slide"))) {
                    slides.add(item);
                } else {
                    items.add(item);
                }
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", page(items, page, r.intParam("pagesize", 20)));
        if (page == 1) {
            Map<String, Object> slide = new LinkedHashMap<String, Object>();
            slide.put("lists", listItems(slides));
            slide.put("total", slides.size());
            answer.put("slide", slide);
        }
        return answer;
    }

    /** The items of a menu and its channels, newest first. */
    private List<Map<String, Object>> menuItems(long menuId) {
        List<Long> menuIds = menuAndChildren(menuId);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : newestFirst(contents)) {
            if (menuIds.contains(num(item, "menuid"))) {
                items.add(item);
            }
        }
        return items;
    }

    private List<Long> menuAndChildren(long menuId) {
        List<Long> ids = new ArrayList<Long>();
        for (Map<String, Object> menu : maps(menus.get("menus"))) {
            if (num(menu, "menuid") == menuId) {
                ids.add(menuId);
                for (Object id : list(menu.get("submenu"))) {
                    ids.add(((Number) id).longValue());
                }
            }
        }
        if (ids.isEmpty() && channel(menuId) != null) {
            ids.add(menuId);
        }
        return ids;
    }

    // ---------------------------------------------------------------- details

    /** article / video / audio / link / special (common): the item as the detail page shows it. */
    private Object newsDetail(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = content(r.param("contentid"));
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("contentid", String.valueOf(item.get("contentid")));
        detail.put("appId", item.get("appid"));
        detail.put("title", item.get("title"));
        detail.put("summary", item.get("summary"));
        detail.put("published", item.get("published"));
        detail.put("thumb", item.get("thumb"));
        detail.put("url", item.get("url"));
        detail.put("wapurl", item.get("url"));
        detail.put("share_url", item.get("url"));
        detail.put("share_image", item.get("thumb"));
        detail.put("sharesiteId", siteId());
        detail.put("resource_url", wapUrl() + "/");
        detail.put("pv", item.get("pv"));
        detail.put("digg", item.get("digg"));
        detail.put("comments", commentCount(item));
        detail.put("comment_on", true);
        if (item.get("video") != null) {
            detail.put("video", item.get("video"));
        }
        detail.putAll(map(item.get("detail")));
        if (num(item, "appid") == 1 || num(item, "appid") == 4 || num(item, "appid") == 5) {
            detail.put("content", articlePage(item, detail));
        }
        return detail;
    }

    /**
     * The page of an article, a video or an audio item: its title, source, time and likes (the app
     * draws none of them), the audio it plays, an article's read-aloud and like links (the app's read
     * and like controls) and the body in the element the read-aloud bridge reads; a whole document
     * whose script has the four text sizes the app calls (the body's font size).
     */
    private static String articlePage(Map<String, Object> item, Map<String, Object> detail) {
        StringBuilder html = new StringBuilder("<html><head><script>"
                + "function smallSize(){document.body.style.fontSize='16px'}"
                + "function middleSize(){document.body.style.fontSize='18px'}"
                + "function bigSize(){document.body.style.fontSize='20px'}"
                + "function biggerSize(){document.body.style.fontSize='22px'}</script></head><body>");
        html.append("<h1>").append(escape(str(item, "title"))).append("</h1><p class=\"info\">")
                .append(escape(str(item, "source"))).append(" · ").append(escape(str(item, "published")))
                .append(" · ").append(num(item, "digg")).append(" likes</p>");
        if (num(item, "appid") == 1) {
            html.append("<p><a href=\"cloudjs://readContentController?params=%7B%22op%22%3A1%7D\">Read aloud</a> · <a href=\"cloudjs://praiseController\">Like</a></p>");
        }
        if (!str(detail, "audio").isEmpty()) {
            html.append("<audio id=\"audio\" controls src=\"").append(escape(str(detail, "audio"))).append("\"></audio>");
        }
        return html.append("<div id=\"content_size\">").append(str(detail, "content")).append("</div></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** gallery: the pictures with their notes, and the site's other galleries as recommendations. */
    private Object gallery(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = content(r.param("contentid"));
        Map<String, Object> detail = map(item.get("detail"));
        Map<String, Object> gallery = new LinkedHashMap<String, Object>();
        gallery.put("contentid", String.valueOf(item.get("contentid")));
        gallery.put("title", item.get("title"));
        gallery.put("summary", item.get("summary"));
        gallery.put("description", detail.get("description"));
        gallery.put("share_url", item.get("url"));
        gallery.put("share_image", item.get("thumb"));
        gallery.put("pv", item.get("pv"));
        gallery.put("digg", item.get("digg"));
        gallery.put("images", detail.get("images") == null ? new ArrayList<Object>() : detail.get("images"));
        List<Object> commends = new ArrayList<Object>();
        for (Map<String, Object> other : newestFirst(contents)) {
            if (num(other, "appid") == 2 && other != item && commends.size() < 5) {
                Map<String, Object> commend = new LinkedHashMap<String, Object>();
                commend.put("contentid", String.valueOf(other.get("contentid")));
                commend.put("title", other.get("title"));
                commend.put("thumb", other.get("thumb"));
                commends.add(commend);
            }
        }
        gallery.put("commends", commends.isEmpty() ? null : commends);
        return gallery;
    }

    /** live (common): the live room's state, tabs and streams or replay videos. */
    private Object liveDetail(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = content(r.param("contentid"));
        Map<String, Object> live = new LinkedHashMap<String, Object>();
        live.put("contentid", String.valueOf(item.get("contentid")));
        live.put("title", item.get("title"));
        live.put("thumb", item.get("thumb"));
        live.put("shareurl", item.get("url"));
        live.put("pv", item.get("pv"));
        live.put("digg", item.get("digg"));
        live.put("staturl", Live.statUrl(item.get("contentid"), "view"));
        live.putAll(map(item.get("detail")));
        return live;
    }

    /** special (newcom): the special's top area and its items grouped by tag. */
    private Object specialList(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = content(r.param("contentid"));
        Map<String, Object> detail = map(item.get("detail"));
        Map<String, Object> special = new LinkedHashMap<String, Object>();
        special.put("contentid", String.valueOf(item.get("contentid")));
        special.put("title", item.get("title"));
        special.put("desc", item.get("summary"));
        special.put("thumb", item.get("thumb"));
        special.put("link", item.get("url"));
        special.put("toparea", detail.get("toparea"));
        List<Object> tags = new ArrayList<Object>();
        for (Map<String, Object> tag : maps(detail.get("tags"))) {
            List<Map<String, Object>> tagItems = new ArrayList<Map<String, Object>>();
            for (Object id : list(tag.get("contentids"))) {
                Map<String, Object> tagItem = findContent(String.valueOf(id));
                if (tagItem != null) {
                    tagItems.add(tagItem);
                }
            }
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("tag", tag.get("tag"));
            entry.put("lists", listItems(tagItems));
            tags.add(entry);
        }
        special.put("list", tags);
        return special;
    }

    /** related: the newest other items of the same channel. */
    private Object related(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = content(r.param("contentid"));
        List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> other : newestFirst(contents)) {
            if (other != item && num(other, "menuid") == num(item, "menuid") && others.size() < 5) {
                others.add(other);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", listItems(others));
        return answer;
    }

    // ---------------------------------------------------------------- search

    /** search: items whose title or summary holds the keyword, newest first, paged. */
    private Object search(CmsServer.Request r) {
        String keyword = r.param("keyword").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        if (!keyword.isEmpty()) {
            for (Map<String, Object> item : newestFirst(contents)) {
                String text = (str(item, "title") + " " + str(item, "summary")).toLowerCase(Locale.ROOT);
                if (text.contains(keyword)) {
                    found.add(item);
                }
            }
        }
        if (!found.isEmpty()) {
            Integer count = searchCounts.get(keyword);
            searchCounts.put(keyword, count == null ? 1 : count + 1);
        }
        return page(found, Math.max(1, r.intParam("page", 1)), r.intParam("pagesize", 20));
    }

    /** recommend words: the site's hot words and the keywords readers found things with, most searched first. */
    private Object hotWords(CmsServer.Request r) {
        final List<String> words = new ArrayList<String>(hotWords);
        for (String searched : searchCounts.keySet()) {
            if (!words.contains(searched)) {
                words.add(searched);
            }
        }
        final List<String> order = new ArrayList<String>(words);
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byCount = searches(b) - searches(a);
                return byCount != 0 ? byCount : order.indexOf(a) - order.indexOf(b);
            }
        });
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("data", new ArrayList<Object>(words.subList(0, Math.min(10, words.size()))));
        return answer;
    }

    private int searches(String word) {
        Integer count = searchCounts.get(word);
        return count == null ? 0 : count;
    }

    // ---------------------------------------------------------------- comments

    /** comment (common): an item's comments, newest first, paged; a reply carries the comments it answers. */
    private Object commentList(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = commented(r.param("contentid"));
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : comments) {
            if (num(comment, "contentid") == num(item, "contentid")) {
                own.add(0, comment);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = r.intParam("pagesize", 20);
        if (pageSize < 1) {
            pageSize = 20;
        }
        List<Object> shown = new ArrayList<Object>();
        for (int i = (page - 1) * pageSize; i < own.size() && i < page * pageSize; i++) {
            Map<String, Object> comment = commentOut(own.get(i));
            List<Object> floor = new ArrayList<Object>();
            Map<String, Object> parent = findComment(num(own.get(i), "reply_id"));
            while (parent != null) {
                floor.add(0, commentOut(parent));
                parent = findComment(num(parent, "reply_id"));
            }
            comment.put("comments", floor);
            shown.add(comment);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", own.size());
        answer.put("nextpage", page * pageSize < own.size());
        answer.put("comments", shown);
        // the topic (the item's id) and its count, as the app reads a page of comments
        answer.put("topic_id", item.get("contentid"));
        answer.put("cmt_sum", own.size());
        return answer;
    }

    /** comment (mycomment): a page of the comments a member sent, newest first, with their item's title. */
    private Object myComments(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = findMember(parseId(r.param("member_id")));
        if (member == null) {
            throw new CmsServer.Refusal(401, "Please log in first");
        }
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : comments) {
            if (num(comment, "member_id") == num(member, "memberid")) {
                own.add(0, comment);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = r.intParam("page_size", 20);
        if (pageSize < 1) {
            pageSize = 20;
        }
        List<Object> shown = new ArrayList<Object>();
        for (int i = (page - 1) * pageSize; i < own.size() && i < page * pageSize; i++) {
            Map<String, Object> comment = commentOut(own.get(i));
            Map<String, Object> item = findContent(String.valueOf(own.get(i).get("contentid")));
            comment.put("topic_title", item == null ? "" : item.get("title"));
            shown.add(comment);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", own.size());
        answer.put("nextpage", page * pageSize < own.size());
        answer.put("comments", shown);
        return answer;
    }

    /** comment (reply): a member's new comment on an item, or reply to a comment. */
    private Object commentPost(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = findMember(parseId(r.param("member_id")));
        if (member == null) {
            throw new CmsServer.Refusal(401, "Please log in to comment");
        }
        String text = r.param("content");
        if (text.isEmpty()) {
            throw new CmsServer.Refusal(400, "The comment is empty");
        }
        Map<String, Object> item = commented(r.param("content_id"));
        if (map(item.get("detail")).containsKey("liveid")) {
            // a comment on a live item is a message in its room's chat
            Map<String, String> message = new LinkedHashMap<String, String>(r.params);
            message.put("liveid", str(map(item.get("detail")), "liveid"));
            message.put("memberid", r.param("member_id"));
            return live.publish(new CmsServer.Request("live", "publish", message));
        }
        long replyId = parseId(r.param("reply_id"));
        if (replyId > 0 && findComment(replyId) == null) {
            throw new CmsServer.Refusal(404, "The comment replied to does not exist");
        }
        long id = 0;
        for (Map<String, Object> comment : comments) {
            id = Math.max(id, num(comment, "comment_id"));
        }
        id++;
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("comment_id", id);
        comment.put("contentid", item.get("contentid"));
        comment.put("appid", item.get("appid"));
        comment.put("member_id", member.get("memberid"));
        comment.put("reply_id", Math.max(0, replyId));
        comment.put("content", text);
        comment.put("create_time", System.currentTimeMillis() / 1000);
        comment.put("support_count", 0L);
        comment.put("ip_location", member.get("city"));
        comments.add(comment);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("comment_id", String.valueOf(id));
        return answer;
    }

    private Map<String, Object> commentOut(Map<String, Object> comment) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("comment_id", comment.get("comment_id"));
        out.put("reply_id", comment.get("reply_id"));
        out.put("content", comment.get("content"));
        out.put("create_time", comment.get("create_time"));
        out.put("support_count", comment.get("support_count"));
        out.put("oppose_count", 0);
        int replies = 0;
        for (Map<String, Object> other : comments) {
            if (num(other, "reply_id") == num(comment, "comment_id")) {
                replies++;
            }
        }
        out.put("reply_count", replies);
        out.put("ip_location", comment.get("ip_location"));
        Map<String, Object> member = findMember(num(comment, "member_id"));
        Map<String, Object> passport = new LinkedHashMap<String, Object>();
        passport.put("user_id", comment.get("member_id"));
        passport.put("nickname", member == null ? str(comment, "nickname") : member.get("nickname"));
        passport.put("img_url", member == null ? "" : member.get("thumb"));
        out.put("passport", passport);
        return out;
    }

    private Map<String, Object> findComment(long id) {
        for (Map<String, Object> comment : comments) {
            if (id > 0 && num(comment, "comment_id") == id) {
                return comment;
            }
        }
        return null;
    }

    private int commentCount(Map<String, Object> item) {
        int count = 0;
        for (Map<String, Object> comment : comments) {
            if (num(comment, "contentid") == num(item, "contentid")) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- members

    /** member captcha: sends a verification code to a mobile number that is not registered yet. */
    private Object captcha(CmsServer.Request r) throws CmsServer.Refusal {
        String mobile = r.param("mobile");
        if (mobile.isEmpty()) {
            throw new CmsServer.Refusal(400, "Please enter the mobile number");
        }
        if (findMemberByAccount(mobile) != null) {
            throw new CmsServer.Refusal(409, "This mobile number is already registered");
        }
        return sendSmsCode(mobile);
    }

    /** A new verification code for the mobile number, sent through the stand-in's SMS gateway. */
    Object sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // The stand-in's SMS gateway: the code goes to the log (and CmsServer.smsCode).
        System.out.println("[cms] SMS to " + mobile + ": verification code " + code);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("mobile", mobile);
        return answer;
    }

    /** member needcaptcha: whether a picture code must come before the SMS; this site asks for none (step 0). */
    private Object needCaptcha(CmsServer.Request r) throws CmsServer.Refusal {
        if (r.param("mobile").isEmpty()) {
            throw new CmsServer.Refusal(400, "Please enter the mobile number");
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("step", 0);
        return answer;
    }

    /** member resetpw: how a member's password is recovered: by e-mail for an e-mail account, else by SMS code. */
    private Object resetPassword(CmsServer.Request r) throws CmsServer.Refusal {
        String account = r.param("account");
        Map<String, Object> member = findMemberByAccount(account);
        if (member == null) {
            throw new CmsServer.Refusal(404, "Account does not exist");
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (account.equalsIgnoreCase(str(member, "email"))) {
            System.out.println("[cms] mail to " + account + ": password reset link for member " + member.get("memberid"));
            answer.put("type", "email");
        } else {
            sendSmsCode(str(member, "mobile"));
            answer.put("type", "mobile");
        }
        return answer;
    }

    /** member resendsms: a verification code to the mobile number of a registered member (password reset). */
    private Object resendSms(CmsServer.Request r) throws CmsServer.Refusal {
        String mobile = r.param("mobile");
        Map<String, Object> member = findMemberByAccount(mobile);
        if (member == null || !mobile.equals(str(member, "mobile"))) {
            throw new CmsServer.Refusal(404, "This mobile number is not registered");
        }
        return sendSmsCode(mobile);
    }

    /** member validsms: whether the code is the one last sent to the mobile number. */
    private Object validSms(CmsServer.Request r) throws CmsServer.Refusal {
        checkSmsCode(r.param("mobile"), r.param("code"));
        return new LinkedHashMap<String, Object>();
    }

    void checkSmsCode(String mobile, String code) throws CmsServer.Refusal {
        if (smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(code)) {
            throw new CmsServer.Refusal(400, "Wrong verification code");
        }
    }

    /**
     * member newpw: the member's new password, with the SMS code and the check the app signs them with,
     * md5(md5(code) + md5(mobile) + md5(password) + md5("cloud")).
     */
    private Object newPassword(CmsServer.Request r) throws CmsServer.Refusal {
        String mobile = r.param("mobile");
        String password = r.params.get("password") == null ? "" : r.params.get("password");
        String code = r.param("code");
        Map<String, Object> member = findMemberByAccount(mobile);
        if (member == null || !mobile.equals(str(member, "mobile"))) {
            throw new CmsServer.Refusal(404, "This mobile number is not registered");
        }
        checkSmsCode(mobile, code);
        if (!md5(md5(code) + md5(mobile) + md5(password) + md5("cloud")).equals(r.param("check"))) {
            throw new CmsServer.Refusal(403, "The request check does not match");
        }
        if (password.length() < 6) {
            throw new CmsServer.Refusal(400, "The password must have at least 6 characters");
        }
        smsCodes.remove(mobile);
        member.put("password", password);
        return new LinkedHashMap<String, Object>();
    }

    /**
     * member editbasic: one field of the member's profile, "key" = nickname, gender, birthday
     * (yyyy-MM-dd), area (province-city[-area]) or address, set to "value".
     */
    private Object editBasic(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = findMember(parseId(r.param("memberid")));
        if (member == null) {
            throw new CmsServer.Refusal(401, "Please log in first");
        }
        String key = r.param("key");
        String value = r.param("value");
        if (value.isEmpty()) {
            throw new CmsServer.Refusal(400, "The value is empty");
        }
        if ("nickname".equals(key)) {
            Map<String, Object> holder = findMemberByAccount(value);
            if (holder != null && holder != member) {
                throw new CmsServer.Refusal(409, "This nickname is already taken");
            }
            member.put("nickname", value);
        } else if ("gender".equals(key) || "address".equals(key)) {
            member.put(key, value);
        } else if ("birthday".equals(key)) {
            String[] parts = value.split("-");
            try {
                member.put("year", String.valueOf(Integer.parseInt(parts[0])));
                member.put("month", String.valueOf(Integer.parseInt(parts[1])));
                member.put("day", String.valueOf(Integer.parseInt(parts[2])));
            } catch (RuntimeException e) {
                throw new CmsServer.Refusal(400, "The birthday is not a date: " + value);
            }
        } else if ("area".equals(key)) {
            String[] parts = value.split("-", 3);
            member.put("province", parts[0]);
            member.put("city", parts.length > 1 ? parts[1] : "");
            member.put("area", parts.length > 2 ? parts[2] : "");
        } else {
            throw new CmsServer.Refusal(400, "No such profile field: " + key);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("hasSensitive", 0);
        return answer;
    }

    /** member loginout: a member leaves this device. */
    private Object logout(CmsServer.Request r) throws CmsServer.Refusal {
        if (findMember(parseId(r.param("memberid"))) == null) {
            throw new CmsServer.Refusal(404, "Account does not exist");
        }
        return new LinkedHashMap<String, Object>();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** member cloudlogin: account (mobile, e-mail or nickname) and password checked against the members. */
    private Object login(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = findMemberByAccount(r.param("account"));
        if (member == null) {
            throw new CmsServer.Refusal(404, "Account does not exist");
        }
        if (!str(member, "password").equals(r.params.get("password"))) {
            throw new CmsServer.Refusal(403, "Wrong password");
        }
        memberAccounts.loggedIn(r, member);
        return account(member);
    }

    /** member regist: a new member from a mobile number, its verification code and a password. */
    private Object registerMember(CmsServer.Request r) throws CmsServer.Refusal {
        String mobile = r.param("mobile");
        String password = r.params.get("password") == null ? "" : r.params.get("password");
        if (mobile.isEmpty()) {
            throw new CmsServer.Refusal(400, "Please enter the mobile number");
        }
        if (findMemberByAccount(mobile) != null) {
            throw new CmsServer.Refusal(409, "This mobile number is already registered");
        }
        checkSmsCode(mobile, r.param("code"));
        if (password.length() < 6) {
            throw new CmsServer.Refusal(400, "The password must have at least 6 characters");
        }
        smsCodes.remove(mobile);
        long id = 0;
        for (Map<String, Object> member : members) {
            id = Math.max(id, num(member, "memberid"));
        }
        Map<String, Object> member = new LinkedHashMap<String, Object>();
        member.put("memberid", id + 1);
        member.put("mobile", mobile);
        member.put("email", "");
        member.put("nickname", "Reader" + mobile.substring(Math.max(0, mobile.length() - 4)));
        member.put("password", password);
        member.put("thumb", "");
        member.put("gender", "");
        member.put("cert_state", 0L);
        members.add(member);
        return account(member);
    }

    /** member bindlogin: the social login sent is bound to the member whose account and password are given. */
    private Object bindLogin(CmsServer.Request r) throws CmsServer.Refusal {
        login(r);
        return services.bind(r, findMemberByAccount(r.param("account")));
    }

    /** member bindregist: a new member registered as by "regist", with the social login sent bound to it. */
    private Object bindRegist(CmsServer.Request r) throws CmsServer.Refusal {
        if (services.boundMember(r) != null) {
            throw new CmsServer.Refusal(409, "This account is already bound to another member");
        }
        registerMember(r);
        return services.bind(r, findMemberByAccount(r.param("mobile")));
    }

    Map<String, Object> account(Map<String, Object> member) {
        Map<String, Object> account = new LinkedHashMap<String, Object>(member);
        account.remove("password");
        account.put("memberid", String.valueOf(member.get("memberid")));
        return account;
    }

    Map<String, Object> findMemberByAccount(String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (Map<String, Object> member : members) {
            if (account.equals(str(member, "mobile")) || account.equalsIgnoreCase(str(member, "email"))
                    || account.equals(str(member, "nickname"))) {
                return member;
            }
        }
        return null;
    }

    Map<String, Object> findMember(long memberId) {
        for (Map<String, Object> member : members) {
            if (num(member, "memberid") == memberId) {
                return member;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- items

    private Map<String, Object> content(String contentId) throws CmsServer.Refusal {
        Map<String, Object> item = findContent(contentId);
        if (item == null) {
            throw new CmsServer.Refusal(404, "Content not found: " + contentId);
        }
        return item;
    }

    /** What comments are on: an item, or else a member's report (app 210), whose detail takes comments too. */
    private Map<String, Object> commented(String id) throws CmsServer.Refusal {
        Map<String, Object> item = findContent(id);
        if (item == null) {
            item = new LinkedHashMap<String, Object>();
            item.put("contentid", civic.findReport(id).get("reportid"));
            item.put("appid", 210L);
        }
        return item;
    }

    private Map<String, Object> findContent(String contentId) {
        for (Map<String, Object> item : contents) {
            if (String.valueOf(item.get("contentid")).equals(contentId)) {
                return item;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- personal page

    /**
     * menudata of the personal menu: its slides, its service grid (recommended and other services,
     * with the number of grid pages) and one section per part with the newest items of the part's
     * menu.
     */
    private Object personalPage() {
        List<Map<String, Object>> slideItems = new ArrayList<Map<String, Object>>();
        for (Object id : list(personal.get("slides"))) {
            Map<String, Object> item = findContent(String.valueOf(id));
            if (item != null) {
                slideItems.add(item);
            }
        }
        Map<String, Object> slides = new LinkedHashMap<String, Object>();
        slides.put("lists", listItems(slideItems));
        slides.put("total", slideItems.size());
        Map<String, Object> serviceDef = map(personal.get("service"));
        Map<String, Object> services = new LinkedHashMap<String, Object>();
        services.put("recommends", serviceDef.get("recommends"));
        services.put("service", serviceDef.get("service"));
        Map<String, Object> service = new LinkedHashMap<String, Object>();
        service.put("sort", serviceDef.get("sort"));
        service.put("number", serviceDef.get("number"));
        service.put("services", services);
        List<Object> parts = new ArrayList<Object>();
        int sort = 0;
        for (Map<String, Object> partDef : maps(personal.get("parts"))) {
            List<Long> menuIds = menuAndChildren(num(partDef, "menuid"));
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> item : newestFirst(contents)) {
                if (menuIds.contains(num(item, "menuid")) && items.size() < num(partDef, "size")) {
                    items.add(item);
                }
            }
            Map<String, Object> part = new LinkedHashMap<String, Object>();
            part.put("part_name", partDef.get("part_name"));
            part.put("sort", ++sort);
            part.put("lists", listItems(items));
            parts.add(part);
        }
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        menu.put("slides", slides);
        menu.put("service", service);
        menu.put("lists", parts);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("menu", menu);
        return answer;
    }

    /** menudata service: all the services the personal page can offer, in named groups. */
    private Object moreServices(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> more = map(personal.get("more"));
        if (parseId(r.param("menuid")) != num(more, "menuid")) {
            throw new CmsServer.Refusal(404, "No services for menu " + r.param("menuid"));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("service_type", more.get("service_type"));
        return answer;
    }

    // ---------------------------------------------------------------- local news

    /**
     * lbs: the news of the area named by areaname, or else of the area nearest to lat/lng, or
     * without either of the site's own area (the first), with the area's name and today's
     * weather; paged like menudata.
     */
    private Object localNews(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> area = null;
        if (!r.param("areaname").isEmpty()) {
            for (Map<String, Object> candidate : areas) {
                if (str(candidate, "areaname").equalsIgnoreCase(r.param("areaname"))) {
                    area = candidate;
                }
            }
        } else if (!r.param("lat").isEmpty() && !r.param("lng").isEmpty()) {
            double lat = Double.parseDouble(r.param("lat"));
            double lng = Double.parseDouble(r.param("lng"));
            double best = Double.MAX_VALUE;
            for (Map<String, Object> candidate : areas) {
                double dLat = ((Number) candidate.get("lat")).doubleValue() - lat;
                double dLng = ((Number) candidate.get("lng")).doubleValue() - lng;
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    area = candidate;
                }
            }
        } else {
            area = areas.get(0);
        }
        if (area == null) {
            throw new CmsServer.Refusal(404, "No local news for this place");
        }
        List<Object> ids = list(area.get("contentids"));
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : newestFirst(contents)) {
            if (ids.contains(item.get("contentid"))) {
                items.add(item);
            }
        }
        Map<String, Object> location = new LinkedHashMap<String, Object>();
        location.put("areaname", area.get("areaname"));
        for (Map<String, Object> city : weatherCities) {
            if (str(city, "name").equals(str(area, "areaname"))) {
                Map<String, Object> today = maps(city.get("days")).get(0);
                location.put("weather", today.get("weather"));
                location.put("degrees", today.get("temp"));
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", page(items, page, r.intParam("pagesize", 20)));
        answer.put("location", location);
        return answer;
    }

    // ---------------------------------------------------------------- pushed (important) news

    private static long pushSeconds(Map<String, Object> push) {
        return java.time.LocalDateTime.parse(str(push, "pushtime").replace(' ', 'T'))
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * pushlog: the pushed articles, newest first. With return_no_view_count only the number pushed
     * after start_date (seconds); otherwise one page grouped by push day into today, yesterday and
     * past, with hasMore and the page to ask for next.
     */
    private Object pushLog(CmsServer.Request r) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(pushes);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(pushSeconds(b), pushSeconds(a));
            }
        });
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if ("true".equals(r.param("return_no_view_count"))) {
            long since = parseId(r.param("start_date"));
            int count = 0;
            for (Map<String, Object> push : sorted) {
                if (pushSeconds(push) > since) {
                    count++;
                }
            }
            answer.put("no_view_count", count);
            return answer;
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = r.intParam("pagesize", 20);
        int from = Math.min(sorted.size(), (page - 1) * pageSize);
        int to = Math.min(sorted.size(), page * pageSize);
        java.time.LocalDate today = java.time.LocalDate.now();
        List<Object> todays = new ArrayList<Object>();
        List<Object> yesterdays = new ArrayList<Object>();
        List<Object> past = new ArrayList<Object>();
        for (Map<String, Object> push : sorted.subList(from, to)) {
            Map<String, Object> item = findContent(String.valueOf(push.get("contentid")));
            if (item == null) {
                continue;
            }
            Object row = listItems(Collections.singletonList(item)).get(0);
            java.time.LocalDate day = java.time.LocalDate.parse(str(push, "pushtime").substring(0, 10));
            (day.equals(today) ? todays : day.equals(today.minusDays(1)) ? yesterdays : past).add(row);
        }
        answer.put("today", todays);
        answer.put("yesterday", yesterdays);
        answer.put("past", past);
        answer.put("hasMore", to < sorted.size());
        answer.put("page", to < sorted.size() ? page + 1 : page);
        return answer;
    }

    // ---------------------------------------------------------------- collections

    private List<Map<String, Object>> collectionOf(CmsServer.Request r) {
        String owner = r.param("memberid").isEmpty() ? "device " + r.param("device_id") : "member " + r.param("memberid");
        List<Map<String, Object>> list = collections.get(owner);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            collections.put(owner, list);
        }
        return list;
    }

    /** The position of the article (appid + contentid, or its url) in the collection, or -1. */
    private static int indexOf(List<Map<String, Object>> list, String appId, String contentId, String url) {
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> item = list.get(i);
            boolean sameContent = String.valueOf(item.get("appid")).equals(appId) && String.valueOf(item.get("contentid")).equals(contentId);
            if (sameContent || (!url.isEmpty() && url.equals(str(item, "url")))) {
                return i;
            }
        }
        return -1;
    }

    /** collection: keeps the items sent (a JSON list) at the top of the reader's collection. */
    private Object collect(CmsServer.Request r) throws CmsServer.Refusal {
        Object sent = Json.parse(r.param("collections"));
        if (!(sent instanceof List) || ((List<?>) sent).isEmpty()) {
            throw new CmsServer.Refusal(400, "Nothing to collect");
        }
        List<Map<String, Object>> list = collectionOf(r);
        for (Map<String, Object> item : maps(sent)) {
            int at = indexOf(list, String.valueOf(item.get("appid")), String.valueOf(item.get("contentid")), str(item, "url"));
            if (at >= 0) {
                list.remove(at);
            }
            list.add(0, item);
        }
        return "collected";
    }

    /** cancelcollection: takes the article out of the reader's collection. */
    private Object cancelCollect(CmsServer.Request r) throws CmsServer.Refusal {
        List<Map<String, Object>> list = collectionOf(r);
        int at = indexOf(list, r.param("appid"), r.param("contentid"), r.param("url"));
        if (at < 0) {
            throw new CmsServer.Refusal(404, "Not in the collection");
        }
        list.remove(at);
        return "cancelled";
    }

    /** collected: whether the article is in the reader's collection. */
    private Object collected(CmsServer.Request r) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("is_collected", indexOf(collectionOf(r), r.param("appid"), r.param("contentid"), r.param("url")) >= 0);
        return answer;
    }

    /** mycollection: one page of the reader's collection as {lists, total, nextpage}. */
    private Object myCollection(CmsServer.Request r) {
        List<Map<String, Object>> list = collectionOf(r);
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = r.intParam("pagesize", 20);
        int from = Math.min(list.size(), (page - 1) * pageSize);
        int to = Math.min(list.size(), page * pageSize);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("lists", new ArrayList<Object>(list.subList(from, to)));
        answer.put("total", list.size());
        answer.put("nextpage", to < list.size());
        return answer;
    }

    /** One page of items as {lists, total, nextpage}. */
    private Map<String, Object> page(List<Map<String, Object>> items, int page, int pageSize) {
        if (pageSize < 1) {
            pageSize = 20;
        }
        int from = Math.min(items.size(), (page - 1) * pageSize);
        int to = Math.min(items.size(), page * pageSize);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("lists", listItems(items.subList(from, to)));
        answer.put("total", items.size());
        answer.put("nextpage", to < items.size());
        return answer;
    }

    /** Items as list rows: without the detail part, with the site id and the comment count. */
    private List<Object> listItems(List<Map<String, Object>> items) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> item : items) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(item);
            row.remove("detail");
            row.remove("slide");
            row.put("contentid", String.valueOf(item.get("contentid")));
            row.put("siteid", siteId());
            row.put("comments", commentCount(item));
            rows.add(row);
        }
        return rows;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(items);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return str(b, "published").compareTo(str(a, "published"));
            }
        });
        return sorted;
    }

    private String siteId() {
        return str(map(Json.parse(siteText)), "siteid");
    }

    /** The accounts' home feeds show the latest answered questions (Faqs, made after Accounts). */
    private List<Object> latestAnswered(boolean political, int max) {
        return faqs.latestAnswered(political, max);
    }

    private String wapUrl() {
        Map<String, Object> config = map(map(map(Json.parse(siteText)).get("start")).get("config"));
        return str(map(config.get("domain")), "wapurl");
    }

    // ---------------------------------------------------------------- plumbing

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
