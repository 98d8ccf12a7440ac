// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: TV and radio
// live (api "streamradio"), held in memory (loaded from data/streamradio.json) and answered from
// that data and from what the app sent. "datalist" the TV channels and radio stations, each with
// the programme on air now; "content" a channel's programmes between starttime and endtime (unix
// seconds), laid out from the channel's daily schedule, the one on air marked playing, past ones
// playable back from the channel's time-shift address; "control" whether the channel's live
// stream is replaced now. Site.register() adds these handlers.
package cmsserver;

import static cmsserver.Json.map;
import static cmsserver.Json.maps;
import static cmsserver.Json.num;
import static cmsserver.Json.str;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StreamRadio {

    private final Map<String, Object> data;

    StreamRadio(File dir) throws IOException {
        data = map(Json.parse(new String(Files.readAllBytes(new File(dir, "streamradio.json").toPath()),
                StandardCharsets.UTF_8)));
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("streamradio datalist", this::channels);
        table.put("streamradio content", this::programmes);
        table.put("streamradio control", this::control);
    }

    /** datalist: type 1 TV only, 2 radio only, 3 both; each channel with its programme on air. */
    private Object channels(CmsServer.Request r) {
        long now = System.currentTimeMillis() / 1000;
        List<Object> stream = new ArrayList<Object>();
        for (Map<String, Object> channel : maps(data.get("stream"))) {
            stream.add(channelOut(channel, now));
        }
        List<Object> radio = new ArrayList<Object>();
        for (Map<String, Object> channel : maps(data.get("radio"))) {
            radio.add(channelOut(channel, now));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("type", (stream.isEmpty() ? 0 : 1) + (radio.isEmpty() ? 0 : 2));
        answer.put("stream", stream);
        answer.put("radio", radio);
        return answer;
    }

    private Map<String, Object> channelOut(Map<String, Object> channel, long now) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : channel.entrySet()) {
            if (!"schedule".equals(e.getKey())) {
                out.put(e.getKey(), e.getValue());
            }
        }
        List<Map<String, Object>> today = day(channel, now, now, Long.MIN_VALUE, Long.MAX_VALUE);
        for (Map<String, Object> programme : today) {
            if (num(programme, "starttime") <= now && now < num(programme, "endtime")) {
                Map<String, Object> bill = new LinkedHashMap<String, Object>();
                bill.put("name", programme.get("name"));
                bill.put("starttime", programme.get("starttime"));
                bill.put("endtime", programme.get("endtime"));
                out.put("playbill", bill);
                out.put("current_name", programme.get("name"));
            }
        }
        out.put("has_playlist", !maps(channel.get("schedule")).isEmpty());
        return out;
    }

    /** content: the programmes that start between starttime and endtime, in time order. */
    private Object programmes(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> channel = channel(r.param("streamid"));
        long start = num(r.params, "starttime");
        long end = num(r.params, "endtime");
        long now = System.currentTimeMillis() / 1000;
        List<Object> list = new ArrayList<Object>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start * 1000);
        while (day.getTimeInMillis() / 1000 <= end) {
            list.addAll(day(channel, day.getTimeInMillis() / 1000, now, start, end));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", list);
        answer.put("shareurl", channel.get("shareurl"));
        answer.put("pull_down", false);
        answer.put("pull_up", false);
        return answer;
    }

    /** control: the live stream is replaced while a "control" period of the data is on. */
    private Object control(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> channel = channel(r.param("id"));
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("id", channel.get("id"));
        answer.put("controled", false);
        for (Map<String, Object> period : maps(channel.get("control"))) {
            if (num(period, "starttime") <= now && now < num(period, "endtime")) {
                answer.put("controled", true);
                answer.put("control_url", period.get("url"));
            }
        }
        return answer;
    }

    /** One day's programmes from the daily schedule ("HH:mm" and name), each ending when the next starts. */
    private List<Map<String, Object>> day(Map<String, Object> channel, long anyTimeOfDay, long now, long from, long to) {
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(anyTimeOfDay * 1000);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long dayStart = midnight.getTimeInMillis() / 1000;
        List<Map<String, Object>> schedule = maps(channel.get("schedule"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < schedule.size(); i++) {
            long starts = dayStart + minutes(str(schedule.get(i), "time")) * 60;
            long ends = i + 1 < schedule.size() ? dayStart + minutes(str(schedule.get(i + 1), "time")) * 60 : dayStart + 24 * 3600;
            if (starts < from || starts > to) {
                continue;
            }
            Map<String, Object> programme = new LinkedHashMap<String, Object>();
            programme.put("name", str(schedule.get(i), "name"));
            programme.put("starttime", starts);
            programme.put("endtime", ends);
            boolean past = ends <= now;
            programme.put("replay", past);
            programme.put("playing", starts <= now && now < ends);
            String url = past ? str(channel, "shift_url") + "?starttime=" + starts + "&endtime=" + ends : "";
            programme.put("play_url", url);
            List<Object> video = new ArrayList<Object>();
            if (past) {
                Map<String, Object> v = new LinkedHashMap<String, Object>();
                v.put("desc", "sd");
                v.put("url", url);
                video.add(v);
            }
            programme.put("video", video);
            out.add(programme);
        }
        return out;
    }

    private Map<String, Object> channel(String id) throws CmsServer.Refusal {
        for (String kind : new String[]{"stream", "radio"}) {
            for (Map<String, Object> channel : maps(data.get(kind))) {
                if (str(channel, "id").equals(id)) {
                    return channel;
                }
            }
        }
        throw new CmsServer.Refusal(404, "Channel not found: " + id);
    }

    private static long minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Long.parseLong(parts[0].trim()) * 60 + Long.parseLong(parts[1].trim());
    }
}
