// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the columns beside
// the news channels and the start's reports. The customised zone (menus.json "zones") and the
// media column (menus.json "media") answer menudata with their slides and groups, each group
// holding the newest items of its menu; contentlist pages one media group; arealist lists the
// local-news areas (local.json) nearest first; poster counts the launch posters (site.json
// start.launch.poster) shown and opened; stat keeps the start and installation reports per device.
// Site.register() adds these handlers to its table; Site.menuData asks menuData first.
package cmsserver;

import static cmsserver.Json.list;
import static cmsserver.Json.map;
import static cmsserver.Json.maps;
import static cmsserver.Json.num;
import static cmsserver.Json.parseId;
import static cmsserver.Json.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Columns {

    /** Items of a media group per contentlist page; the column itself shows the group's first "size". */
    private static final int GROUP_PAGE_SIZE = 10;

    private final List<Map<String, Object>> zones;
    private final List<Map<String, Object>> media;
    private final List<Map<String, Object>> areas;
    private final List<Map<String, Object>> posters;
    private final Function<String, Map<String, Object>> content;
    private final Function<Long, List<Map<String, Object>>> menuItems;
    private final Function<List<Map<String, Object>>, List<Object>> rows;
    /** Counts by "poster id/stat type" and by "stat type/device id". */
    private final Map<String, Integer> posterCounts = new HashMap<String, Integer>();
    private final Map<String, Integer> statCounts = new HashMap<String, Integer>();
    /** The installations reported, by device id. */
    private final Map<String, Map<String, Object>> installations = new LinkedHashMap<String, Map<String, Object>>();

    Columns(Map<String, Object> menus, List<Map<String, Object>> areas, Map<String, Object> launch,
            Function<String, Map<String, Object>> content, Function<Long, List<Map<String, Object>>> menuItems,
            Function<List<Map<String, Object>>, List<Object>> rows) {
        this.zones = maps(menus.get("zones"));
        this.media = maps(menus.get("media"));
        this.areas = areas;
        this.posters = maps(launch.get("poster"));
        this.content = content;
        this.menuItems = menuItems;
        this.rows = rows;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("menudata contentlist", this::mediaGroup);
        table.put("share arealist", this::areaList);
        table.put("poster common", this::poster);
        table.put("stat start", this::statStart);
        table.put("stat installation", this::installation);
    }

    /** menudata of a customised zone or a media column; null for any other menu. */
    Object menuData(long menuId) {
        Map<String, Object> zone = byMenu(zones, menuId);
        if (zone != null) {
            List<Object> groups = new ArrayList<Object>();
            for (Map<String, Object> def : maps(zone.get("groups"))) {
                Map<String, Object> group = new LinkedHashMap<String, Object>();
                group.put("title", def.get("title"));
                group.put("service", def.get("service"));
                if (def.containsKey("menuid")) {
                    group.put("lists", rows.apply(newest(num(def, "menuid"), 1, num(def, "size"))));
                }
                groups.add(group);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("slide", slides(zone));
            answer.put("lists", groups);
            return answer;
        }
        Map<String, Object> column = byMenu(media, menuId);
        if (column == null) {
            return null;
        }
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> def : maps(column.get("parts"))) {
            groups.add(mediaPage(def, 1, num(def, "size")));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("slides", slides(column));
        answer.put("lists", groups);
        return answer;
    }

    /** contentlist: one page of a media group's items, the group named by content_id and its menuid. */
    private Object mediaGroup(CmsServer.Request r) throws CmsServer.Refusal {
        for (Map<String, Object> column : media) {
            for (Map<String, Object> def : maps(column.get("parts"))) {
                if (str(def, "content_id").equals(r.param("content_id")) && str(def, "menuid").equals(r.param("menuid"))) {
                    return mediaPage(def, Math.max(1, r.intParam("page", 1)), GROUP_PAGE_SIZE);
                }
            }
        }
        throw new CmsServer.Refusal(404, "No such group: " + r.param("content_id"));
    }

    private Map<String, Object> mediaPage(Map<String, Object> def, int page, long size) {
        Map<String, Object> group = new LinkedHashMap<String, Object>();
        group.put("type", def.get("type"));
        group.put("part_name", def.get("part_name"));
        group.put("menu_id", str(def, "menuid"));
        group.put("content_id", def.get("content_id"));
        group.put("status", def.containsKey("link") ? "enable" : "disable");
        group.put("link", def.get("link"));
        group.put("lists", rows.apply(newest(num(def, "menuid"), page, size)));
        group.put("nextpage", page * size < menuItems.apply(num(def, "menuid")).size());
        return group;
    }

    private List<Map<String, Object>> newest(long menuId, int page, long size) {
        List<Map<String, Object>> items = menuItems.apply(menuId);
        int from = (int) Math.min(items.size(), (page - 1) * size);
        return items.subList(from, (int) Math.min(items.size(), from + size));
    }

    private Map<String, Object> slides(Map<String, Object> def) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Object id : list(def.get("slides"))) {
            Map<String, Object> item = content.apply(String.valueOf(id));
            if (item != null) {
                items.add(item);
            }
        }
        Map<String, Object> slide = new LinkedHashMap<String, Object>();
        slide.put("lists", rows.apply(items));
        slide.put("total", items.size());
        return slide;
    }

    private static Map<String, Object> byMenu(List<Map<String, Object>> defs, long menuId) {
        for (Map<String, Object> def : defs) {
            if (num(def, "menuid") == menuId) {
                return def;
            }
        }
        return null;
    }

    /** arealist: the names of the local-news areas, nearest to lat/lng first, and the nearest as nowarea. */
    private Object areaList(CmsServer.Request r) throws CmsServer.Refusal {
        final double lat = Double.parseDouble(r.param("lat").isEmpty() ? "NaN" : r.param("lat"));
        final double lng = Double.parseDouble(r.param("lng").isEmpty() ? "NaN" : r.param("lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw new CmsServer.Refusal(400, "No place given");
        }
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(areas);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
            }
        });
        List<Object> names = new ArrayList<Object>();
        for (Map<String, Object> area : sorted) {
            names.add(area.get("areaname"));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("areaname", names);
        answer.put("nowarea", names.isEmpty() ? "" : names.get(0));
        return answer;
    }

    private static double distance(Map<String, Object> area, double lat, double lng) {
        double dLat = ((Number) area.get("lat")).doubleValue() - lat;
        double dLng = ((Number) area.get("lng")).doubleValue() - lng;
        return dLat * dLat + dLng * dLng;
    }

    /** poster common: counts a launch poster shown or opened (stat_type show / click); answers both counts. */
    private Object poster(CmsServer.Request r) throws CmsServer.Refusal {
        long id = parseId(r.param("posterid"));
        String type = r.param("stat_type");
        boolean known = false;
        for (Map<String, Object> poster : posters) {
            known |= num(poster, "poster_id") == id;
        }
        if (!known || !("show".equals(type) || "click".equals(type))) {
            throw new CmsServer.Refusal(404, "No such poster or count: " + r.param("posterid") + " " + type);
        }
        count(posterCounts, id + "/" + type);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("posterid", id);
        answer.put("show", posterCounts.getOrDefault(id + "/show", 0));
        answer.put("click", posterCounts.getOrDefault(id + "/click", 0));
        return answer;
    }

    private static int count(Map<String, Integer> counts, String key) {
        counts.put(key, counts.getOrDefault(key, 0) + 1);
        return counts.get(key);
    }

    /** stat start: a device's report of a start or an install (stat_type); answers how often it reported that. */
    private Object statStart(CmsServer.Request r) throws CmsServer.Refusal {
        if (r.param("device_id").isEmpty() || r.param("stat_type").isEmpty()) {
            throw new CmsServer.Refusal(400, "device_id and stat_type are needed");
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("stat_type", r.param("stat_type"));
        answer.put("count", count(statCounts, r.param("stat_type") + "/" + r.param("device_id")));
        return answer;
    }

    /** stat installation: where a device was installed; answers the number of devices installed. */
    private Object installation(CmsServer.Request r) throws CmsServer.Refusal {
        if (r.param("device_id").isEmpty()) {
            throw new CmsServer.Refusal(400, "device_id is needed");
        }
        Map<String, Object> place = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"province", "city", "county", "longitude", "latitude"}) {
            place.put(key, r.param(key));
        }
        installations.put(r.param("device_id"), place);
        Map<String, Object> answer = new LinkedHashMap<String, Object>(place);
        answer.put("installations", installations.size());
        return answer;
    }
}
