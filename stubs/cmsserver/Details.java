// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: what the detail
// pages ask besides the content itself. "digg common" likes an item (once per member), "comment
// support" likes a comment, "comment delete" takes back a member's own comment, "comment report"
// files a member's report of a comment (once per member), "player setting" the players' advert
// settings and "poster page" the advert under an article (both from data/ads.json), "youliao
// common" the site's item that carries a YouLiao feed id. Items and comments are Site's own, so a
// change shows in the lists and details Site answers. Site.register() adds these handlers.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Details {

    private final Map<String, Object> ads;
    private final List<Map<String, Object>> contents;
    private final Function<String, Map<String, Object>> content;
    private final List<Map<String, Object>> comments;
    private final Function<Long, Map<String, Object>> members;
    private final Function<List<Map<String, Object>>, List<Object>> listRows;

    Details(File dir, List<Map<String, Object>> contents, Function<String, Map<String, Object>> content, List<Map<String, Object>> comments,
            Function<Long, Map<String, Object>> members, Function<List<Map<String, Object>>, List<Object>> listRows)
            throws IOException {
        ads = map(Json.parse(new String(Files.readAllBytes(new File(dir, "ads.json").toPath()), StandardCharsets.UTF_8)));
        this.contents = contents;
        this.content = content;
        this.comments = comments;
        this.members = members;
        this.listRows = listRows;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("digg common", this::digg);
        table.put("comment support", this::support);
        table.put("comment delete", this::delete);
        table.put("comment report", this::report);
        table.put("player setting", this::playerSetting);
        table.put("poster page", this::posterPage);
        table.put("youliao common", this::youliao);
    }

    /** digg: one more like of the item; a member likes an item once. */
    private Object digg(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> item = content.apply(r.param("contentid"));
        if (item == null) {
            throw new CmsServer.Refusal(404, "Content not found: " + r.param("contentid"));
        }
        if (!r.param("memberid").isEmpty() && !once(item, "diggers", r.param("memberid"))) {
            throw new CmsServer.Refusal(409, "You already liked this");
        }
        return countOneMore(item, "digg");
    }

    /** comment support: one more like of the comment. */
    private Object support(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> comment = comment(r.param("comment_id"));
        return countOneMore(comment, "support_count");
    }

    /** comment delete: takes the member's own comment away. */
    private Object delete(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> comment = comment(r.param("comment_id"));
        if (num(comment, "member_id") != parseId(r.param("user_id"))) {
            throw new CmsServer.Refusal(403, "Only your own comments can be deleted");
        }
        comments.remove(comment);
        return "deleted";
    }

    /** comment report: a member's report of a comment, counted once per member. */
    private Object report(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> comment = comment(r.param("comment_id"));
        if (members.apply(parseId(r.param("user_id"))) == null) {
            throw new CmsServer.Refusal(401, "Please log in to report a comment");
        }
        if (!once(comment, "reporters", r.param("user_id"))) {
            throw new CmsServer.Refusal(409, "You already reported this comment");
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("reports", list(comment.get("reporters")).size());
        return answer;
    }

    /** player setting: the adverts before a video and on its pause, as the site sets them. */
    private Object playerSetting(CmsServer.Request r) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("banner", map(ads.get("player")));
        return answer;
    }

    /**
     * poster page: the advert shown under the article: the first poster meant for the article's
     * kind (appid) and, when it names areas, for one of the reader's areas; never the article itself.
     */
    private Object posterPage(CmsServer.Request r) {
        List<String> areas = Arrays.asList(r.param("areas").split(","));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        for (Map<String, Object> poster : maps(ads.get("pages"))) {
            boolean forKind = list(poster.get("appids")).contains(parseId(r.param("appid")));
            boolean forArea = list(poster.get("areas")).isEmpty() || !Collections.disjoint(list(poster.get("areas")), areas);
            Map<String, Object> item = content.apply(str(poster, "contentid"));
            if (forKind && forArea && item != null && !str(item, "contentid").equals(r.param("contentid"))) {
                answer.put("list", listRows.apply(Collections.singletonList(item)).get(0));
                return answer;
            }
        }
        answer.put("list", null);
        return answer;
    }

    /** youliao: the site's item that carries the YouLiao feed item infoId. */
    private Object youliao(CmsServer.Request r) throws CmsServer.Refusal {
        for (Map<String, Object> item : contents) {
            if (!r.param("infoId").isEmpty() && r.param("infoId").equals(str(map(item.get("nnfNewsInfo")), "infoId"))) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("contentid", str(item, "contentid"));
                answer.put("appid", item.get("appid"));
                answer.put("title", item.get("title"));
                return answer;
            }
        }
        throw new CmsServer.Refusal(404, "No item for YouLiao id " + r.param("infoId"));
    }

    private Map<String, Object> comment(String id) throws CmsServer.Refusal {
        for (Map<String, Object> comment : comments) {
            if (str(comment, "comment_id").equals(id)) {
                return comment;
            }
        }
        throw new CmsServer.Refusal(404, "Comment not found: " + id);
    }

    /** Adds the member to the record's list under key; false when already there. */
    private static boolean once(Map<String, Object> record, String key, String memberId) {
        List<Object> who = new ArrayList<Object>(list(record.get(key)));
        if (who.contains(memberId)) {
            return false;
        }
        who.add(memberId);
        record.put(key, who);
        return true;
    }
}
