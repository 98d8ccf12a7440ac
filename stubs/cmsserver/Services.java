// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the site's
// services besides the news, held in memory (loaded from data/services.json) and answered from that
// data and from what the app sent: the weather of the cities (api "weather", "weathercity"), the
// areas of the politician library ("political" area), the integral mall with the members' points,
// sign-ins and exchanges ("app/mall", "credit"), feedback ("feedback"), uploaded files ("upload"),
// the real-name verification, social login and its binding to members ("member" certappend,
// sociallogin, bindquick, getmember), the service hall ("service" common) and the behaviour log
// host ("log": the records the app posts are kept for logRecords()). Site.register() adds these handlers to its table.
package cmsserver;

import static cmsserver.Json.map;
import static cmsserver.Json.maps;
import static cmsserver.Json.num;
import static cmsserver.Json.parseId;
import static cmsserver.Json.str;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

final class Services {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private final List<Map<String, Object>> cities;
    private final List<Map<String, Object>> areas;
    private final Map<String, Object> mall;
    private final List<Map<String, Object>> goods;
    private final List<Map<String, Object>> problemTypes;
    private final List<Map<String, Object>> hall;
    /** The behaviour records posted to the log host, oldest first. */
    private final List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
    private final Function<Long, Map<String, Object>> members;
    private final Function<Map<String, Object>, Map<String, Object>> accounts;
    /** Points of each member; a member not in it has the mall's start_credits. */
    private final Map<Long, Long> credits = new HashMap<Long, Long>();
    /** Day (yyyy-MM-dd) of each member's last sign-in. */
    private final Map<Long, String> signDays = new HashMap<Long, String>();
    private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    /** Real name and ID card number given by each member for the verification. */
    private final Map<Long, String[]> certificates = new HashMap<Long, String[]>();
    /** "platform:openid" of a social login to the member it is bound to. */
    private final Map<String, Long> bindings = new HashMap<String, Long>();
    private int uploads;

    Services(File dir, Function<Long, Map<String, Object>> members,
             Function<Map<String, Object>, Map<String, Object>> accounts) throws IOException {
        Map<String, Object> data = map(Json.parse(new String(Files.readAllBytes(new File(dir, "services.json").toPath()),
                StandardCharsets.UTF_8)));
        cities = maps(map(data.get("weather")).get("cities"));
        areas = maps(map(data.get("political")).get("areas"));
        mall = map(data.get("mall"));
        goods = maps(mall.get("goods"));
        problemTypes = maps(map(data.get("feedback")).get("types"));
        hall = maps(data.get("hall"));
        this.members = members;
        this.accounts = accounts;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("weather common", this::weather);
        table.put("weathercity common", this::weatherCities);
        table.put("political area", r -> listOf(areas));
        table.put("app/mall index", this::mallIndex);
        table.put("app/mall detail", this::goodsDetail);
        table.put("app/mall checkgoods", this::checkGoods);
        table.put("app/mall addorder", this::addOrder);
        table.put("app/mall record", this::exchangeRecords);
        table.put("app/mall sign", this::sign);
        table.put("app/mall integral", this::rules);
        table.put("app/mall advdetail", this::advertDetail);
        table.put("credit detail", this::memberCredits);
        table.put("credit common", this::earnCredits);
        table.put("feedback type", r -> listOf(problemTypes));
        table.put("feedback common", this::feedback);
        table.put("feedback get", this::myFeedback);
        table.put("upload common", this::upload);
        table.put("member certappend", this::certify);
        table.put("member bindquick", this::bindQuick);
        table.put("member sociallogin", this::socialLogin);
        table.put("member getmember", this::getMember);
        table.put("service common", r -> serviceHall());
        table.put("log ", this::log);
    }

    List<Map<String, Object>> logRecords() {
        return new ArrayList<Map<String, Object>>(logs);
    }

    // ---------------------------------------------------------------- weather

    /**
     * weather common: today and the next days of the city with the weather id, or of the city
     * nearest to the location "lat:lng" when one is sent.
     */
    private Object weather(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> city = null;
        String location = r.param("location");
        if (!location.isEmpty()) {
            String[] parts = location.split(":");
            try {
                double lat = Double.parseDouble(parts[0]);
                double lng = Double.parseDouble(parts[1]);
                double best = Double.MAX_VALUE;
                for (Map<String, Object> c : cities) {
                    double dLat = dbl(c, "lat") - lat;
                    double dLng = dbl(c, "lng") - lng;
                    double distance = dLat * dLat + dLng * dLng;
                    if (distance < best) {
                        best = distance;
                        city = c;
                    }
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                throw new CmsServer.Refusal(400, "Bad location: " + location);
            }
        } else {
            for (Map<String, Object> c : cities) {
                if (str(c, "weatherid").equalsIgnoreCase(r.param("weatherid"))) {
                    city = c;
                }
            }
        }
        if (city == null) {
            throw new CmsServer.Refusal(404, "No weather for this city");
        }
        Map<String, Object> weather = new LinkedHashMap<String, Object>();
        weather.put("city", city.get("name"));
        Calendar day = Calendar.getInstance();
        weather.put("date", new SimpleDateFormat(DAY_FORMAT, Locale.US).format(day.getTime()));
        weather.put("date_nl", "");
        weather.put("pm25", city.get("pm25"));
        List<Map<String, Object>> days = maps(city.get("days"));
        for (int i = 0; i < days.size(); i++) {
            Map<String, Object> d = days.get(i);
            int n = i + 1;
            weather.put("week" + n, new SimpleDateFormat("EEEE", Locale.US).format(day.getTime()));
            weather.put("temp" + n, d.get("temp"));
            weather.put("weather" + n, d.get("weather"));
            weather.put("wind" + n, d.get("wind"));
            weather.put("code" + n, d.get("code"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("weather", weather);
        return answer;
    }

    /** weathercity common: the cities with weather, grouped by the first letter of their name. */
    private Object weatherCities(CmsServer.Request r) {
        TreeMap<String, List<Object>> groups = new TreeMap<String, List<Object>>();
        for (Map<String, Object> c : cities) {
            String name = str(c, "name");
            String letter = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.US);
            Map<String, Object> city = new LinkedHashMap<String, Object>();
            city.put("name", name);
            city.put("weatherid", c.get("weatherid"));
            groups.computeIfAbsent(letter, k -> new ArrayList<Object>()).add(city);
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("name", group.getKey());
            entry.put("citys", group.getValue());
            list.add(entry);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", list);
        return answer;
    }

    // ---------------------------------------------------------------- integral mall

    private long creditsOf(long memberId) {
        Long points = credits.get(memberId);
        return points == null ? num(mall, "start_credits") : points;
    }

    private Map<String, Object> member(String memberId) throws CmsServer.Refusal {
        Map<String, Object> member = members.apply(parseId(memberId));
        if (member == null) {
            throw new CmsServer.Refusal(401, "Please log in first");
        }
        return member;
    }

    private Map<String, Object> findGoods(String goodsId) throws CmsServer.Refusal {
        for (Map<String, Object> g : goods) {
            if (str(g, "goods_id").equals(goodsId)) {
                return g;
            }
        }
        throw new CmsServer.Refusal(404, "Goods not found: " + goodsId);
    }

    /** A goods item as the app shows it; limited offers run until the end of today. */
    private Map<String, Object> goodsOut(Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(g);
        out.remove("module");
        if (num(g, "islimit") == 1) {
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            out.put("now_time", now());
            out.put("off_time", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(end.getTime()));
        }
        return out;
    }

    private long price(Map<String, Object> g) {
        return num(g, "islimit") == 1 ? num(g, "limit_integral") : num(g, "integral");
    }

    /** app/mall index: banner, limited offers, goods by module, statement, the member's points. */
    private Object mallIndex(CmsServer.Request r) {
        Map<String, Object> member = members.apply(parseId(r.param("bind_id")));
        List<Object> limit = new ArrayList<Object>();
        LinkedHashMap<String, List<Object>> modules = new LinkedHashMap<String, List<Object>>();
        for (Map<String, Object> g : goods) {
            if (num(g, "islimit") == 1) {
                limit.add(goodsOut(g));
            } else {
                modules.computeIfAbsent(str(g, "module"), k -> new ArrayList<Object>()).add(goodsOut(g));
            }
        }
        List<Object> moduleList = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> module : modules.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("module_name", module.getKey());
            entry.put("module_data", module.getValue());
            moduleList.add(entry);
        }
        List<Object> flash = new ArrayList<Object>();
        for (Map<String, Object> f : maps(mall.get("flash"))) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("flash_id", f.get("flash_id"));
            entry.put("thumb_url", f.get("thumb_url"));
            flash.add(entry);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("flash", flash);
        answer.put("limit", limit);
        answer.put("module", moduleList);
        answer.put("statement", mall.get("statement"));
        if (member != null) {
            long id = num(member, "memberid");
            answer.put("credits", String.valueOf(creditsOf(id)));
            answer.put("signed", today().equals(signDays.get(id)));
        } else {
            answer.put("credits", "0");
            answer.put("signed", false);
        }
        return answer;
    }

    private Object goodsDetail(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("goods_detail", goodsOut(findGoods(r.param("goods_id"))));
        return answer;
    }

    /** Refuses an exchange the member cannot make: no stock, too few points. */
    private Map<String, Object> checkExchange(Map<String, Object> member, Map<String, Object> g) throws CmsServer.Refusal {
        if (num(g, "inventory") <= 0) {
            throw new CmsServer.Refusal(409, "Sold out");
        }
        if (creditsOf(num(member, "memberid")) < price(g)) {
            throw new CmsServer.Refusal(409, "Not enough points");
        }
        return new LinkedHashMap<String, Object>();
    }

    private Object checkGoods(CmsServer.Request r) throws CmsServer.Refusal {
        return checkExchange(member(r.param("bind_id")), findGoods(r.param("goods_id")));
    }

    /** app/mall addorder: exchanges the goods for points and sends it to the given address. */
    private Object addOrder(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = member(r.param("bind_id"));
        Map<String, Object> g = findGoods(r.param("goods_id"));
        checkExchange(member, g);
        if (r.param("name").isEmpty() || r.param("phone").isEmpty() || r.param("address").isEmpty()) {
            throw new CmsServer.Refusal(400, "Please fill in the name, phone and address");
        }
        long id = num(member, "memberid");
        credits.put(id, creditsOf(id) - price(g));
        g.put("inventory", String.valueOf(num(g, "inventory") - 1));
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("memberid", id);
        order.put("goods_thumb", g.get("thumb_url"));
        order.put("goods_name", g.get("name"));
        order.put("order_time", now());
        order.put("state", 0);
        order.put("islimit", num(g, "islimit"));
        order.put("limit_integral", g.get("limit_integral"));
        order.put("consume_integral", g.get("integral"));
        order.put("name", r.param("name"));
        order.put("phone", r.param("phone"));
        order.put("address", r.param("address"));
        orders.add(order);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("state", true);
        return answer;
    }

    /** app/mall record: the member's exchanges, newest first. */
    private Object exchangeRecords(CmsServer.Request r) throws CmsServer.Refusal {
        long id = num(member(r.param("bind_id")), "memberid");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : orders) {
            if (num(order, "memberid") == id) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(order);
                row.remove("memberid");
                list.add(0, row);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", list);
        return answer;
    }

    /** app/mall sign: the daily sign-in, once a day, worth the mall's sign_points. */
    private Object sign(CmsServer.Request r) throws CmsServer.Refusal {
        long id = num(member(r.param("bind_id")), "memberid");
        if (today().equals(signDays.get(id))) {
            throw new CmsServer.Refusal(409, "Already signed in today");
        }
        signDays.put(id, today());
        long points = num(mall, "sign_points");
        credits.put(id, creditsOf(id) + points);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("integral", points);
        answer.put("credits", String.valueOf(creditsOf(id)));
        return answer;
    }

    /** app/mall integral: the ways of earning points. */
    private Object rules(CmsServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> rule : maps(mall.get("rules"))) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("name", rule.get("name"));
            row.put("count", "+" + num(rule, "points"));
            list.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", list);
        return answer;
    }

    private Object advertDetail(CmsServer.Request r) throws CmsServer.Refusal {
        for (Map<String, Object> f : maps(mall.get("flash"))) {
            if (str(f, "flash_id").equals(r.param("flash_id"))) {
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("name", f.get("name"));
                detail.put("detail", f.get("detail"));
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("detail", detail);
                return answer;
            }
        }
        throw new CmsServer.Refusal(404, "Advert not found");
    }

    private Object memberCredits(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("credits", String.valueOf(creditsOf(num(member(r.param("memberId")), "memberid"))));
        return answer;
    }

    /** credit common: points for an action of the member (creditType), as the rules give them. */
    private Object earnCredits(CmsServer.Request r) throws CmsServer.Refusal {
        long id = num(member(r.param("memberid")), "memberid");
        for (Map<String, Object> rule : maps(mall.get("rules"))) {
            if (str(rule, "credit_type").equals(r.param("creditType"))) {
                credits.put(id, creditsOf(id) + num(rule, "points"));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("credits", String.valueOf(creditsOf(id)));
        return answer;
    }

    // ---------------------------------------------------------------- feedback

    /**
     * feedback common: a feedback, from anyone (version 1) or from a member with its kind (2),
     * stored without a reply ("reply", "replyDate") until the newsroom gives one.
     */
    private Object feedback(CmsServer.Request r) throws CmsServer.Refusal {
        String content = r.param("content");
        if (content.isEmpty()) {
            throw new CmsServer.Refusal(400, "The feedback is empty");
        }
        String typeName = "";
        for (Map<String, Object> type : problemTypes) {
            if (str(type, "id").equals(r.param("feedback_type"))) {
                typeName = str(type, "name");
            }
        }
        List<Object> images = new ArrayList<Object>();
        for (String image : r.param("images").split(",")) {
            if (!image.trim().isEmpty()) {
                images.add(image.trim());
            }
        }
        Map<String, Object> feedback = new LinkedHashMap<String, Object>();
        feedback.put("memberid", parseId(r.param("memberid")));
        feedback.put("content", content);
        feedback.put("createdDate", now());
        feedback.put("type_name", typeName);
        feedback.put("images", images);
        feedback.put("email", r.param("email"));
        feedback.put("mobile", r.param("mobile"));
        feedbacks.add(feedback);
        return new LinkedHashMap<String, Object>();
    }

    /** feedback get: a page of the member's feedback, newest first. */
    private Object myFeedback(CmsServer.Request r) throws CmsServer.Refusal {
        long id = num(member(r.param("memberid")), "memberid");
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> feedback : feedbacks) {
            if (num(feedback, "memberid") == id) {
                own.add(0, feedback);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = r.intParam("pagesize", 15);
        if (pageSize < 1) {
            pageSize = 15;
        }
        List<Object> infos = new ArrayList<Object>();
        for (int i = (page - 1) * pageSize; i < own.size() && i < page * pageSize; i++) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(own.get(i));
            row.remove("memberid");
            infos.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("infos", infos);
        answer.put("total", own.size());
        answer.put("nextpage", page * pageSize < own.size());
        return answer;
    }

    // ---------------------------------------------------------------- uploads and members

    /**
     * upload common: a file sent by the app. The answer names the file by its kind (file_type, in
     * file_identifier as the app compares it) with the app's own path and the address it got.
     */
    private Object upload(CmsServer.Request r) throws CmsServer.Refusal {
        String type = r.param("file_type");
        String path = r.param("file_identifier");
        if (type.isEmpty() || path.isEmpty()) {
            throw new CmsServer.Refusal(400, "No file");
        }
        uploads++;
        String name = path.substring(path.lastIndexOf('/') + 1);
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("id", String.valueOf(uploads));
        answer.put("url", "http://m.api.newsapp.example/img/upload-" + uploads + "." + extension);
        answer.put("vid", "image".equals(type) ? "" : String.valueOf(uploads));
        answer.put("file_identifier", type);
        answer.put("path", path);
        return answer;
    }

    /**
     * member certappend: first the real name and ID card number (truename, id_card_number), then
     * the ID card photos, after which the member waits for the check (cert_state 2).
     */
    private Object certify(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = member(r.param("memberid"));
        if (r.params.containsKey("truename") || r.params.containsKey("id_card_number")) {
            if (r.param("truename").isEmpty() || r.param("id_card_number").isEmpty()) {
                throw new CmsServer.Refusal(400, "Please enter the name and the ID card number");
            }
            certificates.put(num(member, "memberid"), new String[]{r.param("truename"), r.param("id_card_number")});
        } else {
            if (!certificates.containsKey(num(member, "memberid"))) {
                throw new CmsServer.Refusal(400, "Please enter the name and the ID card number first");
            }
            member.put("cert_state", 2L);
        }
        return new LinkedHashMap<String, Object>();
    }

    /** member bindquick: binds a social login to a member and logs in as that member. */
    private Object bindQuick(CmsServer.Request r) throws CmsServer.Refusal {
        return bind(r, member(r.param("memberid")));
    }

    /**
     * member sociallogin: logs in as the member the social login ("platform", "openid") is bound to;
     * a social login bound to no member yet answers not "success", and the app then offers to bind it.
     */
    private Object socialLogin(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = boundMember(r);
        if (member != null) {
            return loggedIn(member);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("message", "unbound");
        answer.put("bind", false);
        return answer;
    }

    /** The member the social login sent ("platform", "openid") is bound to, or null. */
    Map<String, Object> boundMember(CmsServer.Request r) throws CmsServer.Refusal {
        Long memberId = bindings.get(socialKey(r));
        return memberId == null ? null : members.apply(memberId);
    }

    /** Binds the social login sent to the member, unless it is bound to another, and logs in as the member. */
    Object bind(CmsServer.Request r, Map<String, Object> member) throws CmsServer.Refusal {
        String key = socialKey(r);
        Long bound = bindings.get(key);
        if (bound != null && bound != num(member, "memberid")) {
            throw new CmsServer.Refusal(409, "This account is already bound to another member");
        }
        bindings.put(key, num(member, "memberid"));
        return loggedIn(member);
    }

    private String socialKey(CmsServer.Request r) throws CmsServer.Refusal {
        if (r.param("platform").isEmpty() || r.param("openid").isEmpty()) {
            throw new CmsServer.Refusal(400, "No social login to bind");
        }
        return r.param("platform") + ":" + r.param("openid");
    }

    private Map<String, Object> loggedIn(Map<String, Object> member) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("message", "success");
        answer.put("bind", true);
        answer.put("info", accounts.apply(member));
        return answer;
    }

    /** member getmember: the member's account as it is now. */
    private Object getMember(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = member(r.param("memberid"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("bind", !str(member, "mobile").isEmpty() || !str(member, "email").isEmpty());
        answer.put("info", accounts.apply(member));
        return answer;
    }

    // ---------------------------------------------------------------- service hall and log host

    /**
     * service common: the services of the hall grouped by their type, in the order the types first
     * appear, and the ones marked "recommend" on their own for the strip above the groups.
     */
    private Object serviceHall() {
        List<Object> recommends = new ArrayList<Object>();
        LinkedHashMap<String, List<Object>> types = new LinkedHashMap<String, List<Object>>();
        for (Map<String, Object> service : hall) {
            Map<String, Object> out = new LinkedHashMap<String, Object>(service);
            out.remove("type");
            out.remove("recommend");
            if (Boolean.TRUE.equals(service.get("recommend"))) {
                recommends.add(out);
            }
            types.computeIfAbsent(str(service, "type"), k -> new ArrayList<Object>()).add(out);
        }
        List<Object> serviceTypes = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> type : types.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("name", type.getKey());
            entry.put("services", type.getValue());
            serviceTypes.add(entry);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("recommends", recommends);
        answer.put("service_type", serviceTypes);
        return answer;
    }

    /** log: a batch of behaviour records ("content", JSON records joined by $drabetro$), each kept. */
    private Object log(CmsServer.Request r) throws CmsServer.Refusal {
        if (r.param("content").isEmpty()) {
            throw new CmsServer.Refusal(400, "No records");
        }
        List<Map<String, Object>> batch = new ArrayList<Map<String, Object>>();
        for (String record : r.param("content").split("\\$drabetro\\$")) {
            try {
                batch.add(map(Json.parse(record.trim())));
            } catch (RuntimeException e) {
                throw new CmsServer.Refusal(400, "Not a record: " + record);
            }
        }
        logs.addAll(batch);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("received", batch.size());
        return answer;
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, Object> listOf(List<Map<String, Object>> rows) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", rows);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(new Date());
    }

    private static double dbl(Map<String, Object> m, String key) {
        Object value = m.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }
}
