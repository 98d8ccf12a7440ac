// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the member's own
// account beyond login and register (those are in Site): the account remembered on a device for a
// one-tap login ("member" quicklogin), the password, the avatar, the mobile number and e-mail bound
// to the account (editpw, editthumb, bindsms, bindmobile, bindemail) and the picture code check
// (checkcaptcha). Answers are computed from the members Site holds and from what the app sent.
// Site.register() adds these handlers to its table.
package cmsserver;

import static cmsserver.Json.num;
import static cmsserver.Json.parseId;
import static cmsserver.Json.str;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Members {

    private final Site site;
    /** The member who last logged in with a password on each device (device_id). */
    private final Map<String, Long> devices = new HashMap<String, Long>();
    private int thumbs;

    Members(Site site) {
        this.site = site;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("member quicklogin", this::quickLogin);
        table.put("member editpw", this::editPassword);
        table.put("member editthumb", this::editThumb);
        table.put("member bindsms", this::bindSms);
        table.put("member bindmobile", this::bindMobile);
        table.put("member bindemail", this::bindEmail);
        table.put("member checkcaptcha", this::checkCaptcha);
    }

    /** Remembers the member as the account of the device the request came from. */
    void loggedIn(CmsServer.Request r, Map<String, Object> member) {
        if (!r.param("device_id").isEmpty()) {
            devices.put(r.param("device_id"), num(member, "memberid"));
        }
    }

    /** member quicklogin: the account that last logged in on this device, offered for a one-tap login. */
    private Object quickLogin(CmsServer.Request r) throws CmsServer.Refusal {
        Long memberId = devices.get(r.param("device_id"));
        Map<String, Object> member = memberId == null ? null : site.findMember(memberId);
        if (member == null) {
            throw new CmsServer.Refusal(404, "No account has logged in on this device");
        }
        return site.account(member);
    }

    /** member editpw: a new password (newpass, at least 6 characters) for the one given (orgpass). */
    private Object editPassword(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = member(r);
        String password = r.params.get("newpass") == null ? "" : r.params.get("newpass");
        if (!str(member, "password").equals(r.params.get("orgpass"))) {
            throw new CmsServer.Refusal(403, "Wrong password");
        }
        if (password.length() < 6) {
            throw new CmsServer.Refusal(400, "The password must have at least 6 characters");
        }
        member.put("password", password);
        return new LinkedHashMap<String, Object>();
    }

    /** member editthumb: the picture uploaded becomes the member's avatar, at a new address. */
    private Object editThumb(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = member(r);
        thumbs++;
        String thumb = "http://m.api.newsapp.example/img/member-" + member.get("memberid") + "-" + thumbs + ".png";
        member.put("thumb", thumb);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("thumb", thumb);
        return answer;
    }

    /** member bindsms: a verification code to the mobile number (account) the member wants to bind. */
    private Object bindSms(CmsServer.Request r) throws CmsServer.Refusal {
        return site.sendSmsCode(freeMobile(r, member(r)));
    }

    /** member bindmobile: the mobile number (account) is bound to the member with the code sent to it. */
    private Object bindMobile(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = member(r);
        String mobile = freeMobile(r, member);
        site.checkSmsCode(mobile, r.param("code"));
        site.smsCodes.remove(mobile);
        member.put("mobile", mobile);
        return new LinkedHashMap<String, Object>();
    }

    /** member bindemail: the e-mail address (account) is bound to the member, and a mail tells it so. */
    private Object bindEmail(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = member(r);
        String email = r.param("account");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new CmsServer.Refusal(400, "Please enter a valid e-mail address");
        }
        Map<String, Object> holder = site.findMemberByAccount(email);
        if (holder != null && holder != member) {
            throw new CmsServer.Refusal(409, "This e-mail address is already bound to another account");
        }
        member.put("email", email);
        // The stand-in's mail gateway: the mail goes to the log.
        System.out.println("[cms] mail to " + email + ": bound to member " + member.get("memberid"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("type", "email");
        return answer;
    }

    /**
     * member checkcaptcha: whether the picture code typed is the one shown for the mobile number.
     * This site shows none (needcaptcha answers step 0), so no code typed is the right one.
     */
    private Object checkCaptcha(CmsServer.Request r) throws CmsServer.Refusal {
        if (r.param("mobile").isEmpty()) {
            throw new CmsServer.Refusal(400, "Please enter the mobile number");
        }
        throw new CmsServer.Refusal(400, "Wrong picture code");
    }

    private Map<String, Object> member(CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = site.findMember(parseId(r.param("memberid")));
        if (member == null) {
            throw new CmsServer.Refusal(401, "Please log in first");
        }
        return member;
    }

    /** The mobile number sent (account), if no other member has it. */
    private String freeMobile(CmsServer.Request r, Map<String, Object> member) throws CmsServer.Refusal {
        String mobile = r.param("account");
        if (!mobile.matches("1\\d{10}")) {
            throw new CmsServer.Refusal(400, "Please enter a valid mobile number");
        }
        Map<String, Object> holder = site.findMemberByAccount(mobile);
        if (holder != null && holder != member) {
            throw new CmsServer.Refusal(409, "This mobile number is already bound to another account");
        }
        return mobile;
    }
}
