// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the citizen
// services of the site, held in memory (loaded from data/civic.json) and answered from that data
// and from what the app sent: reports of citizens (api "report"), questions to the government
// departments (api "app/politics") and members' contributions (api "contribute", key "common",
// the operation in "op"). Site.register() adds these handlers to its table.
package cmsserver;

import static cmsserver.Json.list;
import static cmsserver.Json.countOneMore;
import static cmsserver.Json.map;
import static cmsserver.Json.maps;
import static cmsserver.Json.num;
import static cmsserver.Json.parseId;
import static cmsserver.Json.str;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

final class Civic {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Days of the ranking periods 1 to 5: a week, a month, three months, half a year, a year. */
    private static final int[] RANK_DAYS = {7, 30, 91, 182, 365};

    private final Map<String, Object> report;
    private final List<Map<String, Object>> reports;
    private final Map<String, Object> politics;
    private final List<Map<String, Object>> questions;
    private final List<Map<String, Object>> contributions;
    private final Function<Long, Map<String, Object>> members;
    private final Function<String, Map<String, Object>> contents;
    private final Supplier<String> siteId;

    Civic(File dir, Function<Long, Map<String, Object>> members, Function<String, Map<String, Object>> contents,
          Supplier<String> siteId) throws IOException {
        Map<String, Object> data = map(Json.parse(new String(Files.readAllBytes(new File(dir, "civic.json").toPath()),
                StandardCharsets.UTF_8)));
        report = map(data.get("report"));
        reports = maps(report.get("reports"));
        politics = map(data.get("politics"));
        questions = maps(politics.get("questions"));
        contributions = maps(data.get("contribute"));
        this.members = members;
        this.contents = contents;
        this.siteId = siteId;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("report setting", r -> report.get("setting"));
        table.put("report brand", this::brands);
        table.put("report datalist", this::reportList);
        table.put("report mylist", this::myReports);
        table.put("report content", this::reportDetail);
        table.put("report digg", this::reportDigg);
        table.put("report blacklist", this::blacklist);
        table.put("report publish", this::publishReport);
        table.put("app/politics start", r -> politics.get("start"));
        table.put("app/politics area", r -> politics.get("areas"));
        table.put("app/politics index", this::questionList);
        table.put("app/politics search", this::searchQuestions);
        table.put("app/politics myfollow", this::followedQuestions);
        table.put("app/politics mylist", this::myQuestions);
        table.put("app/politics content", this::questionDetail);
        table.put("app/politics digg", this::questionDigg);
        table.put("app/politics follow", this::follow);
        table.put("app/politics score", this::rate);
        table.put("app/politics create", this::ask);
        table.put("app/politics stat", this::rank);
        table.put("app/politics group", this::department);
        table.put("contribute common", this::contribute);
    }

    // ---------------------------------------------------------------- reports

    /** brand: the report categories. */
    private Object brands(CmsServer.Request r) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", report.get("brands"));
        return answer;
    }

    /** datalist: the published reports (handled, replied or finished) of a brand ("-1" all), newest first. */
    private Object reportList(CmsServer.Request r) {
        String brandId = r.param("brand_id");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : newestFirst(reports, "published")) {
            if (num(item, "status") >= 2 && ("-1".equals(brandId) || brandId.isEmpty() || brandId.equals(str(item, "brand_id")))) {
                found.add(item);
            }
        }
        return reportPage(found, r);
    }

    /** mylist: every report of the member, whatever its status, newest first. */
    private Object myReports(CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r.param("memberid"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : newestFirst(reports, "published")) {
            if (num(item, "memberid") == memberId) {
                found.add(item);
            }
        }
        return reportPage(found, r);
    }

    private Map<String, Object> reportPage(List<Map<String, Object>> found, CmsServer.Request r) {
        int pageSize = pageSize(r);
        int page = Math.max(1, r.intParam("page", 1));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> item : slice(found, page, pageSize)) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("reportid", str(item, "reportid"));
            row.put("title", item.get("title"));
            row.put("author", author(item));
            row.put("avatar", avatar(item));
            row.put("brand", brandName(str(item, "brand_id")));
            row.put("brand_id", item.get("brand_id"));
            row.put("published", item.get("published"));
            row.put("pv", item.get("pv"));
            row.put("status", item.get("status"));
            row.put("flag", item.get("flag"));
            Map<String, Object> datas = new LinkedHashMap<String, Object>();
            datas.put("media", media(item));
            row.put("datas", datas);
            rows.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", rows);
        answer.put("total", found.size());
        answer.put("nextpage", page * pageSize < found.size());
        return answer;
    }

    /** content: one report with its text, media, reply and a read counted. */
    private Object reportDetail(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = findReport(r.param("reportid"));
        item.put("pv", num(item, "pv") + 1);
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("reportid", str(item, "reportid"));
        detail.put("title", item.get("title"));
        detail.put("author", author(item));
        detail.put("brand", brandName(str(item, "brand_id")));
        detail.put("location", item.get("location"));
        detail.put("published", item.get("published"));
        detail.put("pv", str(item, "pv"));
        detail.put("status", item.get("status"));
        detail.put("enable_anonymity", item.get("anonymity"));
        List<Object> media = media(item);
        String thumb = "";
        for (Object m : media) {
            if (num(map(m), "type") == 2) {
                thumb = str(map(m), "url");
                break;
            }
        }
        detail.put("thumb", thumb);
        detail.put("url", "http://m.newsapp.example/report/" + str(item, "reportid") + ".html");
        detail.put("stat_url", "");
        List<Object> datainfo = new ArrayList<Object>();
        if (!str(item, "content").isEmpty()) {
            Map<String, Object> text = new LinkedHashMap<String, Object>();
            text.put("type", 1);
            text.put("text", item.get("content"));
            datainfo.add(text);
        }
        datainfo.addAll(media);
        detail.put("datainfo", datainfo);
        detail.put("reply", item.get("reply"));
        detail.put("joininfo", new ArrayList<Object>());
        return detail;
    }

    /** digg: one more like for a report. */
    private Object reportDigg(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = findReport(r.param("reportid"));
        return countOneMore(item, "digg");
    }

    /** blacklist: whether the member may not report. */
    private Object blacklist(CmsServer.Request r) {
        long memberId = parseId(r.param("member_id"));
        boolean listed = false;
        for (Object id : list(report.get("blacklist"))) {
            listed |= ((Number) id).longValue() == memberId;
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("is_in_blacklist", listed);
        return answer;
    }

    /**
     * publish: a member's new report, waiting for review. Pictures keep their address; uploaded
     * audio and video are still being transcoded. A text with a sensitive word is accepted and
     * flagged (hasSensitive 1).
     */
    private Object publishReport(CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r.param("memberid"));
        for (Object id : list(report.get("blacklist"))) {
            if (((Number) id).longValue() == memberId) {
                throw new CmsServer.Refusal(403, "You may not send reports");
            }
        }
        String title = r.param("title");
        if (title.isEmpty()) {
            throw new CmsServer.Refusal(400, "Please enter a title");
        }
        if (brandName(r.param("brand_id")).isEmpty()) {
            throw new CmsServer.Refusal(400, "Unknown category: " + r.param("brand_id"));
        }
        List<Object> media = new ArrayList<Object>();
        String datainfo = r.param("datainfo");
        if (!datainfo.isEmpty()) {
            for (Object entry : list(Json.parse(datainfo))) {
                String type = str(map(entry), "type");
                Object data = map(entry).get("data");
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                if ("image".equals(type)) {
                    m.put("type", 2L);
                    m.put("url", str(map(data), "url"));
                } else if ("audio".equals(type) || "video".equals(type)) {
                    m.put("type", "audio".equals(type) ? 3L : 4L);
                    m.put("vid", String.valueOf(data));
                } else {
                    continue;
                }
                media.add(m);
            }
        }
        long id = 0;
        for (Map<String, Object> item : reports) {
            id = Math.max(id, num(item, "reportid"));
        }
        id++;
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("reportid", id);
        item.put("brand_id", r.param("brand_id"));
        item.put("memberid", memberId);
        item.put("anonymity", "1".equals(r.param("anonymity")) ? 1L : 0L);
        item.put("title", title);
        item.put("content", r.param("content"));
        item.put("location", r.param("location"));
        item.put("longitude", r.param("longitude"));
        item.put("latitude", r.param("latitude"));
        item.put("published", now());
        item.put("pv", 0L);
        item.put("digg", 0L);
        item.put("status", 0L);
        item.put("flag", 0L);
        item.put("media", media);
        item.put("reply", null);
        reports.add(item);
        boolean sensitive = false;
        String text = (title + " " + r.param("content")).toLowerCase(Locale.ROOT);
        for (Object word : list(report.get("sensitive"))) {
            sensitive |= text.contains(String.valueOf(word).toLowerCase(Locale.ROOT));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("reportid", String.valueOf(id));
        answer.put("hasSensitive", sensitive ? 1 : 0);
        return answer;
    }

    /** The media of a report as the app reads them: 2 picture, 3 audio, 4 video (0 transcode = not ready). */
    private List<Object> media(Map<String, Object> item) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> m : maps(item.get("media"))) {
            long type = num(m, "type");
            Map<String, Object> media = new LinkedHashMap<String, Object>();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            media.put("type", type);
            if (type == 2) {
                media.put("url", m.get("url"));
                data.put("url", m.get("url"));
                data.put("thumb_url", m.get("url"));
                data.put("thumb_width", 160);
                data.put("thumb_height", 90);
            } else {
                boolean ready = m.get("url") != null;
                data.put("transcode", ready ? 1 : 0);
                data.put(type == 3 ? "audio" : "video", ready ? m.get("url") : "");
                data.put("playtime", num(m, "playtime"));
                Map<String, Object> thumb = new LinkedHashMap<String, Object>();
                thumb.put("url", m.get("thumb"));
                thumb.put("thumb_url", m.get("thumb"));
                thumb.put("thumb_width", 160);
                thumb.put("thumb_height", 90);
                data.put("thumb", thumb);
            }
            media.put("data", data);
            out.add(media);
        }
        return out;
    }

    Map<String, Object> findReport(String reportId) throws CmsServer.Refusal {
        for (Map<String, Object> item : reports) {
            if (str(item, "reportid").equals(reportId)) {
                return item;
            }
        }
        throw new CmsServer.Refusal(404, "Report not found: " + reportId);
    }

    private String brandName(String brandId) {
        for (Map<String, Object> brand : maps(report.get("brands"))) {
            if (str(brand, "id").equals(brandId)) {
                return str(brand, "name");
            }
        }
        return "";
    }

    /** The reporter's nickname, empty for a report sent anonymously (anonymity 0). */
    private String author(Map<String, Object> item) {
        Map<String, Object> member = members.apply(num(item, "memberid"));
        return num(item, "anonymity") == 1 && member != null ? str(member, "nickname") : "";
    }

    private String avatar(Map<String, Object> item) {
        Map<String, Object> member = members.apply(num(item, "memberid"));
        return num(item, "anonymity") == 1 && member != null ? str(member, "thumb") : "";
    }

    // ---------------------------------------------------------------- questions

    /** index: the questions taken up (status above 0) of an area (none = all), top ones first, then newest. */
    private Object questionList(CmsServer.Request r) {
        long areaId = parseId(r.param("area_id"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> q : newestFirst(questions, "created")) {
            if (num(q, "status") > 0 && (areaId <= 0 || num(q, "areaid") == areaId)) {
                found.add(q);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b, "istop"), num(a, "istop"));
            }
        });
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = pageSize(r);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (page == 1) {
            List<Object> flash = new ArrayList<Object>();
            for (Object id : list(politics.get("flash"))) {
                Map<String, Object> item = contents.apply(String.valueOf(id));
                if (item != null) {
                    Map<String, Object> slide = new LinkedHashMap<String, Object>();
                    slide.put("contentid", String.valueOf(item.get("contentid")));
                    slide.put("appid", item.get("appid"));
                    slide.put("siteid", siteId.get());
                    slide.put("title", item.get("title"));
                    slide.put("icon", item.get("thumb"));
                    slide.put("thumb", item.get("thumb"));
                    slide.put("url", item.get("url"));
                    flash.add(slide);
                }
            }
            answer.put("flash", flash);
        }
        answer.put("data", questionRows(slice(found, page, pageSize)));
        answer.put("nextpage", page * pageSize < found.size());
        return answer;
    }

    /** search: the questions taken up whose title or text holds the keyword, newest first. */
    private Object searchQuestions(CmsServer.Request r) {
        String keyword = r.param("keyword").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        if (!keyword.isEmpty()) {
            for (Map<String, Object> q : newestFirst(questions, "created")) {
                String text = (str(q, "title") + " " + str(q, "content")).toLowerCase(Locale.ROOT);
                if (num(q, "status") > 0 && text.contains(keyword)) {
                    found.add(q);
                }
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = pageSize(r);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("data", questionRows(slice(found, page, pageSize)));
        answer.put("nextpage", page * pageSize < found.size());
        return answer;
    }

    /** myfollow: the questions the member follows, newest first. */
    private Object followedQuestions(CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r.param("memberid"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> q : newestFirst(questions, "created")) {
            if (followers(q).contains(memberId)) {
                found.add(q);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("items", questionRows(found));
        answer.put("nextpage", false);
        return answer;
    }

    /** mylist: the member's own questions, each in full, newest first. */
    private Object myQuestions(CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r.param("memberid"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> q : newestFirst(questions, "created")) {
            if (num(q, "memberid") == memberId) {
                found.add(q);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = pageSize(r);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> q : slice(found, page, pageSize)) {
            list.add(questionDetail(q, memberId));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", list);
        answer.put("nextpage", page * pageSize < found.size());
        return answer;
    }

    /** content: one question in full, with whether the member follows it; a read is counted. */
    private Object questionDetail(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> q = findQuestion(r.param("contentid"));
        q.put("pv", num(q, "pv") + 1);
        return questionDetail(q, parseId(r.param("memberid")));
    }

    /** digg: one more like for a question. */
    private Object questionDigg(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> q = findQuestion(r.param("contentid"));
        return countOneMore(q, "digg");
    }

    /** follow: the member follows the question, or stops following it when already following. */
    private Object follow(CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r.param("memberid"));
        Map<String, Object> q = findQuestion(r.param("contentid"));
        List<Object> followers = list(q.get("followers"));
        boolean following = followers(q).contains(memberId);
        if (following) {
            for (int i = followers.size() - 1; i >= 0; i--) {
                if (((Number) followers.get(i)).longValue() == memberId) {
                    followers.remove(i);
                }
            }
        } else {
            followers.add(memberId);
        }
        q.put("followers", followers);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("isfollow", following ? 0 : 1);
        return answer;
    }

    /** score: the asker's rating of a reply, each rate 1 to 3; a reply is rated once. */
    private Object rate(CmsServer.Request r) throws CmsServer.Refusal {
        int[] rates = {r.intParam("rate1", 0), r.intParam("rate2", 0), r.intParam("rate3", 0)};
        for (int rate : rates) {
            if (rate < 1 || rate > 3) {
                throw new CmsServer.Refusal(400, "Every rate must be 1, 2 or 3");
            }
        }
        String replyId = r.param("replyid");
        for (Map<String, Object> q : questions) {
            for (Map<String, Object> reply : maps(q.get("replies"))) {
                if (str(reply, "replyid").equals(replyId)) {
                    if (num(reply, "rate1") != 0) {
                        throw new CmsServer.Refusal(409, "This reply is already rated");
                    }
                    for (int i = 0; i < 3; i++) {
                        reply.put("rate" + (i + 1), (long) rates[i]);
                    }
                    Map<String, Object> answer = new LinkedHashMap<String, Object>();
                    answer.put("replyid", replyId);
                    return answer;
                }
            }
        }
        throw new CmsServer.Refusal(404, "Reply not found: " + replyId);
    }

    /** create: a member's new question, waiting to be taken up (status 0). */
    private Object ask(CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r.param("memberid"));
        if (r.param("title").isEmpty() || r.param("content").isEmpty()) {
            throw new CmsServer.Refusal(400, "Please enter the title and the question");
        }
        long id = 0;
        for (Map<String, Object> q : questions) {
            id = Math.max(id, num(q, "contentid"));
        }
        id++;
        Map<String, Object> q = new LinkedHashMap<String, Object>();
        q.put("contentid", id);
        q.put("memberid", memberId);
        q.put("anonymity", "1".equals(r.param("anonymity")) ? 1L : 0L);
        q.put("realname", r.param("realname"));
        q.put("mobile", r.param("mobile"));
        q.put("areaid", 0L);
        q.put("title", r.param("title"));
        q.put("content", r.param("content"));
        q.put("images", new ArrayList<Object>());
        q.put("created", now());
        q.put("pv", 0L);
        q.put("digg", 0L);
        q.put("status", 0L);
        q.put("isflag", 0L);
        q.put("istop", 0L);
        q.put("followers", new ArrayList<Object>());
        q.put("transfers", new ArrayList<Object>());
        q.put("replies", new ArrayList<Object>());
        questions.add(q);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("contentid", String.valueOf(id));
        return answer;
    }

    /**
     * stat: the departments of one level (stattype 1 local, 2 upper) ranked by reply rate over a
     * period (stattime 1 week to 5 year). Periods count back from the newest question taken up.
     */
    private Object rank(CmsServer.Request r) {
        long level = r.intParam("stattype", 1);
        int period = Math.max(1, Math.min(RANK_DAYS.length, r.intParam("stattime", 1)));
        long newest = 0;
        for (Map<String, Object> q : questions) {
            if (num(q, "status") > 0) {
                newest = Math.max(newest, time(str(q, "created")));
            }
        }
        long from = newest - RANK_DAYS[period - 1] * 24L * 3600 * 1000;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> group : maps(politics.get("groups"))) {
            if (num(group, "level") != level) {
                continue;
            }
            List<Map<String, Object>> given = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> q : groupQuestions(str(group, "groupid"))) {
                if (time(str(q, "created")) >= from) {
                    given.add(q);
                }
            }
            rows.add(groupCounts(group, given));
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int byRate = Long.compare(num(b, "rate"), num(a, "rate"));
                return byRate != 0 ? byRate : Long.compare(num(b, "total"), num(a, "total"));
            }
        });
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("data", rows);
        return answer;
    }

    /** group: a department with its counts and the questions given to it, newest first. */
    private Object department(CmsServer.Request r) throws CmsServer.Refusal {
        String groupId = r.param("groupid");
        for (Map<String, Object> group : maps(politics.get("groups"))) {
            if (str(group, "groupid").equals(groupId)) {
                List<Map<String, Object>> given = groupQuestions(groupId);
                Map<String, Object> answer = groupCounts(group, given);
                answer.put("groupid", groupId);
                answer.put("thumb", group.get("thumb"));
                answer.put("description", group.get("description"));
                answer.put("list", questionRows(newestFirst(given, "created")));
                return answer;
            }
        }
        throw new CmsServer.Refusal(404, "Department not found: " + groupId);
    }

    /** The questions taken up that were passed to the department at some point. */
    private List<Map<String, Object>> groupQuestions(String groupId) {
        List<Map<String, Object>> given = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> q : questions) {
            boolean passed = false;
            for (Map<String, Object> transfer : maps(q.get("transfers"))) {
                passed |= groupId.equals(str(transfer, "groupid"));
            }
            if (passed && num(q, "status") > 0) {
                given.add(q);
            }
        }
        return given;
    }

    /** name, total questions, replied ones and the reply rate in percent. */
    private Map<String, Object> groupCounts(Map<String, Object> group, List<Map<String, Object>> given) {
        int replied = 0;
        for (Map<String, Object> q : given) {
            boolean answered = false;
            for (Map<String, Object> reply : maps(q.get("replies"))) {
                answered |= str(group, "groupid").equals(str(reply, "groupid"));
            }
            if (answered) {
                replied++;
            }
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("name", group.get("name"));
        row.put("total", given.size());
        row.put("replynumber", replied);
        row.put("rate", given.isEmpty() ? 0 : replied * 100 / given.size());
        return row;
    }

    /** Questions as list rows. */
    private List<Object> questionRows(List<Map<String, Object>> found) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> q : found) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            String id = str(q, "contentid");
            row.put("reportid", id);
            row.put("cid", id);
            row.put("piliticsid", id);
            row.put("title", q.get("title"));
            List<Object> images = list(q.get("images"));
            row.put("thumb", images.isEmpty() ? "" : images.get(0));
            row.put("type", images.isEmpty() ? "1" : "2");
            row.put("created", q.get("created"));
            row.put("pv", str(q, "pv"));
            row.put("status", str(q, "status"));
            row.put("groupname", currentGroupName(q));
            row.put("isflag", q.get("isflag"));
            row.put("istop", q.get("istop"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * A question as the detail shows it; the asker (and only the asker) may rate the replies while
     * a reply is within the start data's comment_time days.
     */
    private Map<String, Object> questionDetail(Map<String, Object> q, long memberId) {
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("contentid", str(q, "contentid"));
        detail.put("title", q.get("title"));
        detail.put("created", q.get("created"));
        detail.put("pv", q.get("pv"));
        detail.put("digg", q.get("digg"));
        detail.put("status", q.get("status"));
        detail.put("isflag", q.get("isflag"));
        boolean asker = memberId > 0 && num(q, "memberid") == memberId;
        long window = num(map(politics.get("start")), "comment_time") * 24L * 60 * 60 * 1000;
        boolean open = false;
        for (Map<String, Object> reply : maps(q.get("replies"))) {
            open |= System.currentTimeMillis() - time(str(reply, "created")) <= window;
        }
        detail.put("rated_open", asker && open ? 1 : 0);
        detail.put("isfollow", followers(q).contains(memberId) ? 1 : 0);
        double score = 0;
        int rated = 0;
        for (Map<String, Object> reply : maps(q.get("replies"))) {
            if (num(reply, "rate1") != 0) {
                score += num(reply, "rate1");
                rated++;
            }
        }
        detail.put("score", rated == 0 ? 0 : score / rated);
        detail.put("groupname", currentGroupName(q));
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("text", q.get("content"));
        List<Object> images = new ArrayList<Object>();
        for (Object url : list(q.get("images"))) {
            Map<String, Object> image = new LinkedHashMap<String, Object>();
            image.put("content", url);
            image.put("state", "success");
            images.add(image);
        }
        body.put("image", images);
        body.put("audio", new ArrayList<Object>());
        body.put("video", new ArrayList<Object>());
        detail.put("contents", body);
        List<Object> replies = new ArrayList<Object>();
        for (Map<String, Object> reply : maps(q.get("replies"))) {
            Map<String, Object> out = new LinkedHashMap<String, Object>(reply);
            out.remove("groupid");
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("groupid", reply.get("groupid"));
            group.put("name", groupName(str(reply, "groupid")));
            out.put("group", group);
            replies.add(out);
        }
        detail.put("reply", replies);
        List<Object> transfers = new ArrayList<Object>();
        for (Map<String, Object> transfer : maps(q.get("transfers"))) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("status", transfer.get("status"));
            out.put("groupname", groupName(str(transfer, "groupid")));
            out.put("createdstr", transfer.get("created"));
            transfers.add(out);
        }
        detail.put("transfer", transfers);
        return detail;
    }

    private String currentGroupName(Map<String, Object> q) {
        String name = "";
        for (Map<String, Object> transfer : maps(q.get("transfers"))) {
            if (!str(transfer, "groupid").isEmpty()) {
                name = groupName(str(transfer, "groupid"));
            }
        }
        return name;
    }

    private String groupName(String groupId) {
        for (Map<String, Object> group : maps(politics.get("groups"))) {
            if (str(group, "groupid").equals(groupId)) {
                return str(group, "name");
            }
        }
        return "";
    }

    private List<Long> followers(Map<String, Object> q) {
        List<Long> ids = new ArrayList<Long>();
        for (Object id : list(q.get("followers"))) {
            ids.add(((Number) id).longValue());
        }
        return ids;
    }

    private Map<String, Object> findQuestion(String contentId) throws CmsServer.Refusal {
        for (Map<String, Object> q : questions) {
            if (str(q, "contentid").equals(contentId)) {
                return q;
            }
        }
        throw new CmsServer.Refusal(404, "Question not found: " + contentId);
    }

    // ---------------------------------------------------------------- contributions

    /**
     * common: the member's contributions by "op". Stored statuses are 0 draft, 1 in review,
     * 2 published, 3 returned; the "status" parameter counts them from 1 (1 draft ... 4 returned).
     */
    private Object contribute(CmsServer.Request r) throws CmsServer.Refusal {
        long memberId = member(r.param("memberid"));
        String op = r.param("op");
        if ("stat".equals(op)) {
            int[] counts = new int[4];
            int total = 0;
            for (Map<String, Object> c : contributions) {
                if (num(c, "memberid") == memberId) {
                    counts[(int) num(c, "status")]++;
                    total++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("total", total);
            for (int i = 0; i < counts.length; i++) {
                data.put("item_" + i, counts[i]);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("data", data);
            return answer;
        }
        if ("list".equals(op)) {
            long status = parseId(r.param("status"));
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : newestFirst(contributions, "created")) {
                if (num(c, "memberid") == memberId && (status < 1 || num(c, "status") == status - 1)) {
                    found.add(c);
                }
            }
            int page = Math.max(1, r.intParam("page", 1));
            int pageSize = pageSize(r);
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> c : slice(found, page, pageSize)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("contributeid", str(c, "contributeid"));
                row.put("title", c.get("title"));
                row.put("created", c.get("created"));
                row.put("pv", c.get("pv"));
                row.put("status", str(c, "status"));
                rows.add(row);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("list", rows);
            answer.put("total", found.size());
            answer.put("nextpage", page * pageSize < found.size());
            return answer;
        }
        if ("content".equals(op)) {
            Map<String, Object> c = ownContribution(r.param("contributeid"), memberId);
            Map<String, Object> answer = new LinkedHashMap<String, Object>(c);
            answer.remove("memberid");
            answer.put("contributeid", str(c, "contributeid"));
            answer.put("status", str(c, "status"));
            return answer;
        }
        if ("delete".equals(op)) {
            Map<String, Object> c = ownContribution(r.param("contributeid"), memberId);
            if (num(c, "status") != 0 && num(c, "status") != 3) {
                throw new CmsServer.Refusal(403, "Only drafts and returned contributions can be deleted");
            }
            contributions.remove(c);
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("contributeid", str(c, "contributeid"));
            return answer;
        }
        if ("add".equals(op)) {
            long status = parseId(r.param("status"));
            if (status != 1 && status != 2) {
                throw new CmsServer.Refusal(400, "A contribution is saved as a draft (1) or sent for review (2)");
            }
            if (r.param("title").isEmpty() || (status == 2 && r.param("content").isEmpty())) {
                throw new CmsServer.Refusal(400, "Please enter the title and the text");
            }
            Map<String, Object> c;
            if (r.param("contributeid").isEmpty()) {
                long id = 0;
                for (Map<String, Object> other : contributions) {
                    id = Math.max(id, num(other, "contributeid"));
                }
                c = new LinkedHashMap<String, Object>();
                c.put("contributeid", id + 1);
                c.put("memberid", memberId);
                c.put("pv", 0L);
                contributions.add(c);
            } else {
                c = ownContribution(r.param("contributeid"), memberId);
                if (num(c, "status") != 0 && num(c, "status") != 3) {
                    throw new CmsServer.Refusal(403, "Only drafts and returned contributions can be changed");
                }
            }
            c.put("title", r.param("title"));
            c.put("content", r.param("content"));
            c.put("thumb", r.param("thumb"));
            c.put("thumb_ratio", r.param("thumb_ratio"));
            c.put("status", status - 1);
            c.put("created", now());
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("contributeid", str(c, "contributeid"));
            return answer;
        }
        throw new CmsServer.Refusal(400, "Unknown operation: " + op);
    }

    private Map<String, Object> ownContribution(String contributeId, long memberId) throws CmsServer.Refusal {
        for (Map<String, Object> c : contributions) {
            if (str(c, "contributeid").equals(contributeId) && num(c, "memberid") == memberId) {
                return c;
            }
        }
        throw new CmsServer.Refusal(404, "Contribution not found: " + contributeId);
    }

    // ---------------------------------------------------------------- plumbing

    /** The id of a known member, or a refusal asking to log in. */
    private long member(String memberId) throws CmsServer.Refusal {
        long id = parseId(memberId);
        if (id <= 0 || members.apply(id) == null) {
            throw new CmsServer.Refusal(401, "Please log in");
        }
        return id;
    }

    private static int pageSize(CmsServer.Request r) {
        int pageSize = r.intParam("pagesize", 15);
        return pageSize < 1 ? 15 : pageSize;
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> items, int page, int pageSize) {
        int from = Math.min(items.size(), (page - 1) * pageSize);
        int to = Math.min(items.size(), page * pageSize);
        return items.subList(from, to);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items, final String timeKey) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(items);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return str(b, timeKey).compareTo(str(a, timeKey));
            }
        });
        return sorted;
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new Date());
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
