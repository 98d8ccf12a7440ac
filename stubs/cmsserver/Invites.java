// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the invite codes
// ("app/invited"). Each member's code is made from the member id (and read back to it), the
// setting comes from the site's "invited" data, and the invites accepted are kept in memory:
// who entered whose code and when; the records list counts them per day for the inviter.
// Site.register() adds these handlers to its table.
package cmsserver;

import static cmsserver.Json.num;
import static cmsserver.Json.parseId;
import static cmsserver.Json.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class Invites {

    /** Added to a member id before it is written in base 36, so every code has at least four letters. */
    private static final long CODE_OFFSET = 46656;

    private final Map<String, Object> setting;
    private final Function<Long, Map<String, Object>> members;
    /** Accepted invites: inviter, invitee, device, created. */
    private final List<Map<String, Object>> accepted = new ArrayList<Map<String, Object>>();

    Invites(Map<String, Object> setting, Function<Long, Map<String, Object>> members) {
        this.setting = setting;
        this.members = members;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("app/invited setting", r -> setting);
        table.put("app/invited mycode", this::myCode);
        table.put("app/invited incode", this::inCode);
        table.put("app/invited incheck", this::inCheck);
        table.put("app/invited mylist", this::myList);
    }

    static String code(long memberId) {
        return Long.toString(memberId + CODE_OFFSET, 36).toUpperCase(Locale.US);
    }

    private static long memberOf(String code) {
        try {
            return Long.parseLong(code.trim(), 36) - CODE_OFFSET;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** mycode: the member's code, the page and QR image that carry it, and the invitation text. */
    private Object myCode(CmsServer.Request r) throws CmsServer.Refusal {
        long id = member(r.param("memberid"));
        String code = code(id);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("inviteurl", "http://m.newsapp.example/invite/" + code + ".html");
        answer.put("qrcode", "http://m.api.newsapp.example/img/invite-" + code + ".png");
        answer.put("invitetitle", str(members.apply(id), "nickname") + " invites you");
        answer.put("invitedesc", "Enter the invite code " + code + " after you sign up");
        return answer;
    }

    /** incode: the member (or, logged out, the device) accepts the inviter's code; once only, never one's own. */
    private Object inCode(CmsServer.Request r) throws CmsServer.Refusal {
        long inviter = memberOf(r.param("code"));
        if (inviter <= 0 || members.apply(inviter) == null) {
            throw new CmsServer.Refusal(404, "No member has this invite code");
        }
        long invitee = parseId(r.param("memberid"));
        if (invitee == inviter) {
            throw new CmsServer.Refusal(400, "You cannot enter your own invite code");
        }
        if (find(invitee, r.param("device_id")) != null) {
            throw new CmsServer.Refusal(400, "An invite code has already been entered");
        }
        Map<String, Object> invite = new LinkedHashMap<String, Object>();
        invite.put("inviter", inviter);
        invite.put("invitee", invitee);
        invite.put("device", r.param("device_id"));
        invite.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        accepted.add(invite);
        return accepted(invite);
    }

    /** incheck: whether this member (or device) has accepted an invite, and whose. */
    private Object inCheck(CmsServer.Request r) {
        Map<String, Object> invite = find(parseId(r.param("memberid")), r.param("device_id"));
        Map<String, Object> answer = invite == null ? new LinkedHashMap<String, Object>() : accepted(invite);
        answer.put("invited", invite != null);
        return answer;
    }

    /**
     * mylist: the member's invites counted per day, newest day first, a page of them; count is the
     * number of days. invitenumok counts the invitees who are members (logged in when they entered).
     */
    private Object myList(CmsServer.Request r) throws CmsServer.Refusal {
        long id = member(r.param("memberid"));
        Map<String, long[]> days = new LinkedHashMap<String, long[]>();
        for (int i = accepted.size() - 1; i >= 0; i--) {
            Map<String, Object> invite = accepted.get(i);
            if (num(invite, "inviter") != id) {
                continue;
            }
            String day = str(invite, "created").substring(0, 10);
            long[] counts = days.get(day);
            if (counts == null) {
                counts = new long[2];
                days.put(day, counts);
            }
            counts[0]++;
            if (members.apply(num(invite, "invitee")) != null) {
                counts[1]++;
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = Math.max(1, r.intParam("pagesize", 15));
        List<Object> rows = new ArrayList<Object>();
        int index = 0;
        for (Map.Entry<String, long[]> day : days.entrySet()) {
            if (index >= (page - 1) * pageSize && index < page * pageSize) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("time", day.getKey());
                row.put("invitenum", String.valueOf(day.getValue()[0]));
                row.put("invitenumok", String.valueOf(day.getValue()[1]));
                rows.add(row);
            }
            index++;
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("count", days.size());
        answer.put("list", rows);
        return answer;
    }

    private Map<String, Object> find(long invitee, String device) {
        for (Map<String, Object> invite : accepted) {
            if (invitee > 0 ? num(invite, "invitee") == invitee : !device.isEmpty() && device.equals(str(invite, "device"))) {
                return invite;
            }
        }
        return null;
    }

    private Map<String, Object> accepted(Map<String, Object> invite) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("membername", str(members.apply(num(invite, "inviter")), "nickname"));
        answer.put("created", str(invite, "created"));
        return answer;
    }

    private long member(String memberId) throws CmsServer.Refusal {
        long id = parseId(memberId);
        if (id <= 0 || members.apply(id) == null) {
            throw new CmsServer.Refusal(401, "Please log in");
        }
        return id;
    }
}
