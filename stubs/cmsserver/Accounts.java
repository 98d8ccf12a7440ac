// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the official
// accounts (api "ctmedia") and the political accounts (api "govmedia") with their articles, held in
// memory (loaded from data/media.json) and answered from that data and from what the app sent: the
// home feed ("common"), an account's page ("account"), the areas ("arealist"), the accounts to
// subscribe to ("subscribelist") and the member's subscriptions ("mysubscribe"), subscribing and
// unsubscribing, and one article ("detail"). The questions to the accounts are in Faqs. Also the
// politician library (api "political", data/politicians.json): the politicians of an area with its
// slides ("home") and a politician's page ("content"); its areas are in Services.
// Site.register() adds these handlers to its table.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

final class Accounts {

    /** Answered questions shown on a home feed. */
    private static final int HOME_QUESTIONS = 3;

    /** One kind of account (official or political) with its areas, accounts and articles. */
    private static final class Board {
        final boolean political;
        final String api;
        final List<Map<String, Object>> areas;
        final List<Map<String, Object>> accounts;
        final List<Map<String, Object>> articles;

        Board(boolean political, String api, Map<String, Object> data) {
            this.political = political;
            this.api = api;
            areas = maps(data.get("areas"));
            accounts = maps(data.get("accounts"));
            articles = maps(data.get("articles"));
        }
    }

    private final Board official;
    private final Board political;
    private final Function<Long, Map<String, Object>> members;
    private final BiFunction<Boolean, Integer, List<Object>> answeredQuestions;
    private final Supplier<String> siteId;
    private final List<Map<String, Object>> politicians;

    Accounts(File dir, Function<Long, Map<String, Object>> members, BiFunction<Boolean, Integer, List<Object>> answeredQuestions,
             Supplier<String> siteId) throws IOException {
        Map<String, Object> data = map(Json.parse(new String(Files.readAllBytes(new File(dir, "media.json").toPath()),
                StandardCharsets.UTF_8)));
        official = new Board(false, "ctmedia", map(data.get("ctmedia")));
        political = new Board(true, "govmedia", map(data.get("govmedia")));
        this.members = members;
        this.answeredQuestions = answeredQuestions;
        this.siteId = siteId;
        politicians = maps(map(Json.parse(new String(Files.readAllBytes(new File(dir, "politicians.json").toPath()),
                StandardCharsets.UTF_8))).get("politicians"));
    }

    void register(Map<String, CmsServer.Handler> table) {
        for (final Board board : new Board[]{official, political}) {
            table.put(board.api + " common", r -> home(board, r));
            table.put(board.api + " account", r -> accountPage(board, r));
            table.put(board.api + " arealist", r -> areas(board));
            table.put(board.api + " subscribelist", r -> subscribeList(board, r));
            table.put(board.api + " mysubscribe", r -> mySubscriptions(board, r));
            table.put(board.api + " subscribe", r -> subscribe(board, r, true));
            table.put(board.api + " unsubscribe", r -> subscribe(board, r, false));
            table.put(board.api + " detail", r -> article(board, r));
        }
        table.put("political home", this::politicianList);
        table.put("political content", this::politicianPage);
    }

    /**
     * political home: the politicians of the area "areaid" (of every area when it is 0), newest
     * first and paged, as list rows {list:{lists, total, nextpage}}; on page 1 the area's slides
     * apart {slide:{lists, total}}.
     */
    private Object politicianList(CmsServer.Request r) {
        long areaId = parseId(r.param("areaid"));
        List<Map<String, Object>> slides = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> politician : newestFirst(politicians)) {
            if (areaId <= 0 || num(politician, "areaid") == areaId) {
                (Boolean.TRUE.equals(politician.get("slide")) ? slides : found).add(politician);
            }
        }
        Map<String, Object> list = paging(found.size(), r);
        List<Object> rows = new ArrayList<Object>();
        for (int i : range(found.size(), r)) {
            rows.add(politicianRow(found.get(i)));
        }
        list.put("lists", rows);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", list);
        if (Math.max(1, r.intParam("page", 1)) == 1) {
            List<Object> slideRows = new ArrayList<Object>();
            for (Map<String, Object> slide : slides) {
                slideRows.add(politicianRow(slide));
            }
            Map<String, Object> slide = new LinkedHashMap<String, Object>();
            slide.put("lists", slideRows);
            slide.put("total", slideRows.size());
            answer.put("slide", slide);
        }
        return answer;
    }

    /** political content: a politician's page by "contentid", as the news detail page shows it. */
    private Object politicianPage(CmsServer.Request r) throws CmsServer.Refusal {
        for (Map<String, Object> politician : politicians) {
            if (str(politician, "contentid").equals(r.param("contentid"))) {
                Map<String, Object> page = politicianRow(politician);
                String url = "http://m.newsapp.example/political/" + str(politician, "contentid") + ".html";
                page.put("url", url);
                page.put("share_url", url);
                page.put("share_image", str(politician, "thumb"));
                page.put("sharesiteId", siteId.get());
                page.put("content", str(politician, "content"));
                return page;
            }
        }
        throw new CmsServer.Refusal(404, "Politician not found: " + r.param("contentid"));
    }

    private Map<String, Object> politicianRow(Map<String, Object> politician) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("contentid", str(politician, "contentid"));
        row.put("siteid", siteId.get());
        row.put("title", str(politician, "title"));
        row.put("summary", str(politician, "summary"));
        row.put("source", str(politician, "source"));
        row.put("thumb", str(politician, "thumb"));
        row.put("published", str(politician, "created"));
        return row;
    }

    /** common: the newest articles of all accounts (paged), the newest answered questions and the recommended accounts. */
    private Object home(Board board, CmsServer.Request r) {
        long memberId = parseId(r.param("memberid"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", articlePage(board, newestFirst(board.articles), r));
        int page = Math.max(1, r.intParam("page", 1));
        if (page == 1) {
            answer.put("faq", answeredQuestions.apply(board.political, HOME_QUESTIONS));
            List<Object> recommend = new ArrayList<Object>();
            for (Map<String, Object> account : board.accounts) {
                if (Boolean.TRUE.equals(account.get("recommend"))) {
                    recommend.add(accountInfo(board, account, memberId));
                }
            }
            answer.put("recommend", recommend);
        }
        return answer;
    }

    /** account: an account with its services, share card, categories and its articles (of one category when given). */
    private Object accountPage(Board board, CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> account = account(board, r.param("accountid"));
        String categoryId = r.param("categoryid");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> article : newestFirst(board.articles)) {
            if (num(article, "accountid") == num(account, "accountid")
                    && (categoryId.isEmpty() || categoryId.equals(str(article, "category_id")))) {
                found.add(article);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("account", accountInfo(board, account, parseId(r.param("memberid"))));
        Map<String, Object> service = new LinkedHashMap<String, Object>();
        service.put("list", list(account.get("services")));
        answer.put("service", service);
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("title", str(account, "account_name"));
        share.put("desc", str(account, "desc"));
        share.put("url", "http://m.newsapp.example/" + board.api + "/" + num(account, "accountid") + ".html");
        share.put("avater", str(account, "avatar"));
        answer.put("share", share);
        answer.put("category", list(account.get("categories")));
        answer.put("content", articlePage(board, found, r));
        return answer;
    }

    private Object areas(Board board) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", board.areas);
        return answer;
    }

    /**
     * subscribelist: accounts whose name holds the keyword, when one is given; else the recommended
     * accounts (isrecommend 1) or those of an area (areaid).
     */
    private Object subscribeList(Board board, CmsServer.Request r) {
        String keyword = r.param("keyword").toLowerCase(Locale.ROOT);
        String areaId = r.param("areaid");
        boolean recommended = "1".equals(r.param("isrecommend"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> account : board.accounts) {
            boolean matches;
            if (!keyword.isEmpty()) {
                matches = str(account, "account_name").toLowerCase(Locale.ROOT).contains(keyword);
            } else if (recommended) {
                matches = Boolean.TRUE.equals(account.get("recommend"));
            } else {
                matches = areaId.equals(str(account, "areaid"));
            }
            if (matches) {
                found.add(account);
            }
        }
        return accountPage(board, found, r);
    }

    /** mysubscribe: the accounts the member subscribes to (whose name holds the keyword, when given). */
    private Object mySubscriptions(Board board, CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r);
        String keyword = r.param("keyword").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> account : board.accounts) {
            if (subscribers(account).contains(memberId)
                    && str(account, "account_name").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(account);
            }
        }
        return accountPage(board, found, r);
    }

    /** subscribe / unsubscribe: the member's subscription to an account is added or taken away; answers {data:1}. */
    private Object subscribe(Board board, CmsServer.Request r, boolean subscribe) throws CmsServer.Refusal {
        long memberId = member(r);
        Map<String, Object> account = account(board, r.param("accountid"));
        List<Object> subscribers = list(account.get("subscribers"));
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            if (((Number) subscribers.get(i)).longValue() == memberId) {
                subscribers.remove(i);
            }
        }
        if (subscribe) {
            subscribers.add(memberId);
        }
        account.put("subscribers", subscribers);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("data", 1);
        return answer;
    }

    /** detail: one article with its account; a read is counted. */
    private Object article(Board board, CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> article = null;
        for (Map<String, Object> a : board.articles) {
            if (str(a, "contentid").equals(r.param("contentid"))) {
                article = a;
            }
        }
        if (article == null) {
            throw new CmsServer.Refusal(404, "Article not found: " + r.param("contentid"));
        }
        article.put("pv", num(article, "pv") + 1);
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("contentId", str(article, "contentid"));
        content.put("title", str(article, "title"));
        content.put("content", str(article, "content"));
        content.put("createdStr", str(article, "created"));
        content.put("type", num(article, "content_type"));
        content.put("pv", num(article, "pv"));
        content.put("shareurl", "http://m.newsapp.example/" + board.api + "/article/" + str(article, "contentid") + ".html");
        content.put("shareimg", str(article, "thumb"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("account", accountInfo(board, account(board, str(article, "accountid")), parseId(r.param("memberid"))));
        answer.put("content", content);
        return answer;
    }

    /** A page of articles as list rows {data, total, nextpage}. */
    private Map<String, Object> articlePage(Board board, List<Map<String, Object>> articles, CmsServer.Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (int i : range(articles.size(), r)) {
            Map<String, Object> article = articles.get(i);
            Map<String, Object> account = findAccount(board, num(article, "accountid"));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("contentId", str(article, "contentid"));
            row.put("contentid", str(article, "contentid"));
            row.put("siteid", siteId.get());
            row.put("title", str(article, "title"));
            row.put("thumb", str(article, "thumb"));
            row.put("account_name", account == null ? "" : str(account, "account_name"));
            row.put("content_type", num(article, "content_type"));
            row.put("model", num(article, "model"));
            row.put("createdStr", str(article, "created"));
            row.put("pv", num(article, "pv"));
            rows.add(row);
        }
        Map<String, Object> page = paging(articles.size(), r);
        page.put("data", rows);
        return page;
    }

    /** A page of accounts as {total, data, nextpage}. */
    private Map<String, Object> accountPage(Board board, List<Map<String, Object>> accounts, CmsServer.Request r) {
        long memberId = parseId(r.param("memberid"));
        List<Object> rows = new ArrayList<Object>();
        for (int i : range(accounts.size(), r)) {
            rows.add(accountInfo(board, accounts.get(i), memberId));
        }
        Map<String, Object> page = paging(accounts.size(), r);
        page.put("data", rows);
        return page;
    }

    /** An account as the app reads it, with its latest article and whether the member subscribes to it. */
    private Map<String, Object> accountInfo(Board board, Map<String, Object> account, long memberId) {
        Map<String, Object> latest = null;
        for (Map<String, Object> article : newestFirst(board.articles)) {
            if (latest == null && num(article, "accountid") == num(account, "accountid")) {
                latest = article;
            }
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("accountId", board.political ? (Object) num(account, "accountid") : str(account, "accountid"));
        info.put("accountName", str(account, "account_name"));
        info.put("avatar", str(account, "avatar"));
        info.put("siteid", siteId.get());
        info.put("type", num(account, "type"));
        info.put("is_verify", num(account, "is_verify"));
        info.put("desc", str(account, "desc"));
        info.put("bgimg", str(account, "bgimg"));
        info.put("areaId", str(account, "areaid"));
        info.put("subscribeNum", subscribers(account).size());
        info.put("issubscribeNum", 1);
        info.put("issubscribed", subscribers(account).contains(memberId) ? 1 : 0);
        info.put("isFaq", num(account, "isfaq"));
        info.put("faqDes", str(account, "faqdes"));
        info.put("contentTitle", latest == null ? "" : str(latest, "title"));
        info.put("contentTime", latest == null ? "" : str(latest, "created"));
        info.put("isblack", 0);
        info.put("dotnum", 0);
        return info;
    }

    /** An official (or political) account as the app reads it, or null when there is none of that id. */
    Map<String, Object> accountInfo(boolean politicalBoard, long accountId, long memberId) {
        Board board = politicalBoard ? political : official;
        Map<String, Object> account = findAccount(board, accountId);
        return account == null ? null : accountInfo(board, account, memberId);
    }

    private Map<String, Object> account(Board board, String accountId) throws CmsServer.Refusal {
        Map<String, Object> account = findAccount(board, parseId(accountId));
        if (account == null) {
            throw new CmsServer.Refusal(404, "Account not found: " + accountId);
        }
        return account;
    }

    private static Map<String, Object> findAccount(Board board, long accountId) {
        for (Map<String, Object> account : board.accounts) {
            if (num(account, "accountid") == accountId) {
                return account;
            }
        }
        return null;
    }

    /** The id of a known member, or a refusal asking to log in. */
    private long member(CmsServer.Request r) throws CmsServer.Refusal {
        long id = parseId(r.param("memberid"));
        if (id <= 0 || members.apply(id) == null) {
            throw new CmsServer.Refusal(401, "Please log in");
        }
        return id;
    }

    private static List<Long> subscribers(Map<String, Object> account) {
        List<Long> ids = new ArrayList<Long>();
        for (Object id : list(account.get("subscribers"))) {
            ids.add(((Number) id).longValue());
        }
        return ids;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> articles) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(articles);
        // The times are written "yyyy-MM-dd HH:mm", which sort as text.
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return str(b, "created").compareTo(str(a, "created"));
            }
        });
        return sorted;
    }

    private static Map<String, Object> paging(int total, CmsServer.Request r) {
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
}
