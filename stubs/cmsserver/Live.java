// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the live rooms
// (api "live" besides the room detail, which Site answers), held in memory (loaded from
// data/live.json) and answered from that data and from what the app sent. "post" the host
// studio's posts with the pinned ones, "comment" the room's chat, both newest first in pages of
// PAGE messages newer (backward 0) or older (backward 1) than lastid; "publish" adds a member's
// chat message (or a reply to a post or a message); "related" the content shown under the room;
// "digg" likes the room, a post or a message; "share" counts a share of the room. The room's detail
// (Site), digg and share answers carry a staturl on the stat service ("stat live"), which counts
// its hits by item and action. Site.register() adds these handlers.
package cmsserver;

import static cmsserver.Json.countOneMore;
import static cmsserver.Json.map;
import static cmsserver.Json.maps;
import static cmsserver.Json.num;
import static cmsserver.Json.str;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Live {

    /** Messages in one answer of the studio or the chat. */
    private static final int PAGE = 20;
    /** Words a chat message may not hold; a message holding one is kept, with hasSensitive 1. */
    private static final String[] SENSITIVE = {"idiot"};

    private final List<Map<String, Object>> rooms;
    private final Function<Long, Map<String, Object>> members;
    private final Function<String, Map<String, Object>> contents;
    /** The stat service's hits, by "contentid/action". */
    private final Map<String, Integer> hits = new HashMap<String, Integer>();

    Live(File dir, Function<Long, Map<String, Object>> members, Function<String, Map<String, Object>> contents)
            throws IOException {
        rooms = maps(map(Json.parse(new String(Files.readAllBytes(new File(dir, "live.json").toPath()),
                StandardCharsets.UTF_8))).get("rooms"));
        this.members = members;
        this.contents = contents;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("live post", r -> messages(r, "posts", true));
        table.put("live comment", r -> messages(r, "comments", false));
        table.put("live publish", this::publish);
        table.put("live related", this::related);
        table.put("live digg", this::digg);
        table.put("live share", this::share);
        table.put("stat live", this::stat);
    }

    /** The stat address of an action (view, digg, share) on a live item. */
    static String statUrl(Object contentId, String action) {
        return "http://m.api.newsapp.example/v2/stat?modules=live:1&contentid=" + contentId + "&action=" + action;
    }

    /** stat (live): takes a hit on a stat address; answers how often that action on that item was counted. */
    private Object stat(CmsServer.Request r) throws CmsServer.Refusal {
        if (contents.apply(r.param("contentid")) == null || r.param("action").isEmpty()) {
            throw new CmsServer.Refusal(404, "No such stat address");
        }
        String key = r.param("contentid") + "/" + r.param("action");
        hits.put(key, hits.containsKey(key) ? hits.get(key) + 1 : 1);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("count", hits.get(key));
        return answer;
    }

    private Map<String, Object> room(String liveId) throws CmsServer.Refusal {
        for (Map<String, Object> room : rooms) {
            if (str(room, "liveid").equals(liveId)) {
                return room;
            }
        }
        throw new CmsServer.Refusal(404, "Live room not found: " + liveId);
    }

    /** The page of messages after (backward 0) or before (backward 1) lastid, newest first. */
    private Object messages(CmsServer.Request r, String kind, boolean withPinned) throws CmsServer.Refusal {
        Map<String, Object> room = room(r.param("liveid"));
        long lastId = num(r.params, "lastid");
        boolean older = r.intParam("backward", 0) == 1;
        List<Map<String, Object>> all = maps(room.get(kind));
        List<Object> page = new ArrayList<Object>();
        List<Object> pinned = new ArrayList<Object>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> message = all.get(i);
            long id = num(message, "id");
            boolean wanted = older ? id < lastId : (lastId <= 0 || id > lastId);
            if (wanted && page.size() < PAGE) {
                page.add(message);
            }
            if (withPinned && Boolean.TRUE.equals(message.get("pinned"))) {
                pinned.add(message);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("data", page);
        if (withPinned) {
            answer.put("staticed", pinned);
        }
        return answer;
    }

    /** publish: a member's chat message, answering a post (rtype "post") or a message (rtype "comment") by rid. */
    Object publish(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> room = room(r.param("liveid"));
        Map<String, Object> member = members.apply(num(r.params, "memberid"));
        if (member == null) {
            throw new CmsServer.Refusal(401, "Please log in to comment");
        }
        String text = r.param("content");
        if (text.isEmpty()) {
            throw new CmsServer.Refusal(400, "The comment is empty");
        }
        List<Map<String, Object>> chat = maps(room.get("comments"));
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("id", nextId(room));
        message.put("user_id", String.valueOf(member.get("memberid")));
        message.put("name", member.get("nickname"));
        message.put("avatar", member.get("avatar"));
        message.put("text", text);
        message.put("published_ts", String.valueOf(System.currentTimeMillis() / 1000));
        String rType = r.param("rtype");
        if (!rType.isEmpty()) {
            Map<String, Object> replied = find(maps(room.get("post".equals(rType) ? "posts" : "comments")), r.param("rid"));
            if (replied == null) {
                throw new CmsServer.Refusal(404, "The message replied to does not exist");
            }
            message.put("replied", replied);
        }
        chat.add(message);
        room.put("comments", chat);
        int sensitive = 0;
        for (String word : SENSITIVE) {
            if (text.toLowerCase().contains(word)) {
                sensitive = 1;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("comment_id", String.valueOf(message.get("id")));
        answer.put("hasSensitive", sensitive);
        return answer;
    }

    /** related: what the room's data shows under it (1 a special by id, 2 a list, 3 a page by url). */
    private Object related(CmsServer.Request r) throws CmsServer.Refusal {
        return map(room(r.param("liveid")).get("related"));
    }

    /** digg: likes the room (digg:3 with postid likes a post, digg:4 with commentid a message). */
    private Object digg(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> room = room(r.param("liveid"));
        Map<String, Object> liked;
        if (!r.param("postid").isEmpty() && num(r.params, "postid") > 0) {
            liked = find(maps(room.get("posts")), r.param("postid"));
        } else if (!r.param("commentid").isEmpty() && num(r.params, "commentid") > 0) {
            liked = find(maps(room.get("comments")), r.param("commentid"));
        } else {
            liked = contents.apply(r.param("contentid"));
        }
        if (liked == null) {
            throw new CmsServer.Refusal(404, "Nothing to like");
        }
        Map<String, Object> answer = countOneMore(liked, "digg");
        answer.put("staturl", statUrl(r.param("contentid"), "digg"));
        return answer;
    }

    /** share: counts a share of the room's item. */
    private Object share(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = contents.apply(r.param("contentid"));
        if (item == null) {
            throw new CmsServer.Refusal(404, "Content not found: " + r.param("contentid"));
        }
        Map<String, Object> detail = map(item.get("detail"));
        Map<String, Object> answer = countOneMore(detail, "share");
        answer.put("staturl", statUrl(r.param("contentid"), "share"));
        return answer;
    }

    private static long nextId(Map<String, Object> room) {
        long id = 0;
        for (String kind : new String[]{"posts", "comments"}) {
            for (Map<String, Object> message : maps(room.get(kind))) {
                id = Math.max(id, num(message, "id"));
            }
        }
        return id + 1;
    }

    private static Map<String, Object> find(List<Map<String, Object>> messages, String id) {
        for (Map<String, Object> message : messages) {
            if (str(message, "id").equals(id)) {
                return message;
            }
        }
        return null;
    }
}
