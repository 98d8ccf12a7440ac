// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: the questions
// that readers ask the official accounts (api "ctmedia") and the political accounts (api
// "govmedia"), held in memory (loaded from data/faqs.json; the accounts from data/media.json) and answered from that data and from
// what the app sent: the question lists ("faq", by account, by asker and answered / unanswered,
// paged; the account's profile as Accounts gives it), one question with its follow-ups
// ("faqdetail"), asking and following up ("faqpost") and taking back an own question ("faqdel").
// Site.register() adds these handlers to its table.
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class Faqs {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /** One kind of account (official or political) with its accounts and questions. */
    private static final class Board {
        final boolean political;
        final List<Map<String, Object>> accounts;
        final List<Map<String, Object>> faqs;
        long nextId;

        Board(boolean political, Map<String, Object> data, Map<String, Object> media) {
            this.political = political;
            accounts = maps(media.get("accounts"));
            faqs = maps(data.get("faqs"));
            for (Map<String, Object> faq : faqs) {
                nextId = Math.max(nextId, num(faq, "faqid"));
            }
        }
    }

    private final Board official;
    private final Board political;
    private final Function<Long, Map<String, Object>> members;
    private final Accounts accounts;

    Faqs(File dir, Function<Long, Map<String, Object>> members, Accounts accounts) throws IOException {
        Map<String, Object> data = map(Json.parse(new String(Files.readAllBytes(new File(dir, "faqs.json").toPath()),
                StandardCharsets.UTF_8)));
        Map<String, Object> media = map(Json.parse(new String(Files.readAllBytes(new File(dir, "media.json").toPath()),
                StandardCharsets.UTF_8)));
        official = new Board(false, map(data.get("ctmedia")), map(media.get("ctmedia")));
        political = new Board(true, map(data.get("govmedia")), map(media.get("govmedia")));
        this.members = members;
        this.accounts = accounts;
    }

    void register(Map<String, CmsServer.Handler> table) {
        table.put("ctmedia faq", r -> list(official, r));
        table.put("ctmedia faqdetail", r -> detail(official, r));
        table.put("ctmedia faqpost", r -> post(official, r));
        table.put("ctmedia faqdel", r -> delete(official, r));
        table.put("govmedia faq", r -> list(political, r));
        table.put("govmedia faqdetail", r -> detail(political, r));
        table.put("govmedia faqpost", r -> post(political, r));
        table.put("govmedia faqdel", r -> delete(political, r));
    }

    /**
     * faq: the questions (not the follow-ups), newest first, of one account ("accountid"; none or
     * 0 for all). flag 0 lists them all, 1 the member's ("memberid") answered questions, 2 the
     * member's questions without an answer yet. Paged by page / pagesize. The account comes with
     * the reader's ("userid") subscription.
     */
    private Object list(Board board, CmsServer.Request r) {
        long accountId = parseId(r.param("accountid"));
        int flag = r.intParam("flag", 0);
        long memberId = parseId(r.param("memberid"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (int i = board.faqs.size() - 1; i >= 0; i--) {
            Map<String, Object> faq = board.faqs.get(i);
            if (num(faq, "parentid") > 0 || (accountId > 0 && num(faq, "accountid") != accountId)) {
                continue;
            }
            if (flag == 1 || flag == 2) {
                if (num(faq, "memberid") != memberId || hasAnswer(faq) != (flag == 1)) {
                    continue;
                }
            }
            found.add(faq);
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = Math.max(1, r.intParam("pagesize", 10));
        List<Object> shown = new ArrayList<Object>();
        for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
            shown.add(item(board, found.get(i), false));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", found.size());
        answer.put("nextpage", page * pageSize < found.size());
        answer.put("data", shown);
        Map<String, Object> account = accounts.accountInfo(board.political, accountId, parseId(r.param("userid")));
        if (account != null) {
            answer.put("account", account);
        }
        return answer;
    }

    /** faqdetail: one question; an official account's question comes with its follow-ups. */
    private Object detail(Board board, CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> faq = findFaq(board, parseId(r.param("faqid")));
        if (faq == null) {
            throw new CmsServer.Refusal(404, "Question not found: " + r.param("faqid"));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("data", item(board, faq, true));
        return answer;
    }

    /**
     * faqpost: a logged-in member asks an account ("accountid") a question, with pictures
     * ("thumbs", addresses separated by commas); an official account's question may follow up the
     * member's own question "parentid". Answers the new question's id.
     */
    private Object post(Board board, CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> member = members.apply(parseId(r.param("memberid")));
        if (member == null) {
            throw new CmsServer.Refusal(403, "Please log in");
        }
        String question = r.param("question");
        if (question.isEmpty()) {
            throw new CmsServer.Refusal(400, "Please enter the question");
        }
        long accountId = parseId(r.param("accountid"));
        long parentId = board.political ? 0 : parseId(r.param("parentid"));
        if (parentId > 0) {
            Map<String, Object> parent = findFaq(board, parentId);
            if (parent == null || num(parent, "parentid") > 0) {
                throw new CmsServer.Refusal(404, "Question not found: " + r.param("parentid"));
            }
            if (num(parent, "memberid") != num(member, "memberid")) {
                throw new CmsServer.Refusal(403, "Only the asker may follow up a question");
            }
            accountId = num(parent, "accountid");
        }
        if (findAccount(board, accountId) == null) {
            throw new CmsServer.Refusal(404, "Account not found: " + r.param("accountid"));
        }
        List<Object> thumbs = new ArrayList<Object>();
        for (String thumb : r.param("thumbs").split(",")) {
            if (!thumb.trim().isEmpty()) {
                thumbs.add(thumb.trim());
            }
        }
        Map<String, Object> faq = new LinkedHashMap<String, Object>();
        faq.put("faqid", ++board.nextId);
        faq.put("accountid", accountId);
        faq.put("parentid", parentId);
        faq.put("memberid", num(member, "memberid"));
        faq.put("question", question);
        faq.put("question_thumbs", thumbs);
        faq.put("created", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
        faq.put("answer", "");
        faq.put("answer_thumbs", new ArrayList<Object>());
        faq.put("answertime", "");
        board.faqs.add(faq);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("faqid", board.political ? (Object) faq.get("faqid") : String.valueOf(faq.get("faqid")));
        return answer;
    }

    /** faqdel: a member takes back an own question (with its follow-ups); answers {data:1}. */
    private Object delete(Board board, CmsServer.Request r) throws CmsServer.Refusal {
        Map<String, Object> faq = findFaq(board, parseId(r.param("faqid")));
        if (faq == null) {
            throw new CmsServer.Refusal(404, "Question not found: " + r.param("faqid"));
        }
        if (num(faq, "memberid") != parseId(r.param("memberid"))) {
            throw new CmsServer.Refusal(403, "Only the asker may delete a question");
        }
        long faqId = num(faq, "faqid");
        List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> other : board.faqs) {
            if (num(other, "faqid") != faqId && num(other, "parentid") != faqId) {
                kept.add(other);
            }
        }
        board.faqs.clear();
        board.faqs.addAll(kept);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("data", 1);
        return answer;
    }

    /** The newest answered questions of all accounts of one kind, at most max, as the home feeds show them. */
    List<Object> latestAnswered(boolean politicalBoard, int max) {
        Board board = politicalBoard ? political : official;
        List<Object> found = new ArrayList<Object>();
        for (int i = board.faqs.size() - 1; i >= 0 && found.size() < max; i--) {
            Map<String, Object> faq = board.faqs.get(i);
            if (num(faq, "parentid") == 0 && hasAnswer(faq)) {
                found.add(item(board, faq, false));
            }
        }
        return found;
    }

    private static boolean hasAnswer(Map<String, Object> faq) {
        return !str(faq, "answer").isEmpty();
    }

    /** A question as the app reads it: PlatformQAEntity for official, POAItemEntity for political accounts. */
    private Map<String, Object> item(Board board, Map<String, Object> faq, boolean withChildren) {
        Map<String, Object> member = members.apply(num(faq, "memberid"));
        Map<String, Object> account = findAccount(board, num(faq, "accountid"));
        if (account == null) {
            account = new LinkedHashMap<String, Object>();
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("faqid", board.political ? (Object) num(faq, "faqid") : String.valueOf(num(faq, "faqid")));
        item.put("memberId", String.valueOf(num(faq, "memberid")));
        item.put("nickname", member == null ? "" : str(member, "nickname"));
        item.put("memberAvatar", member == null ? "" : str(member, "thumb"));
        item.put("question", str(faq, "question"));
        item.put("question_thumbs", Json.list(faq.get("question_thumbs")));
        item.put("createdStr", str(faq, "created"));
        item.put("hasAnswer", hasAnswer(faq));
        if (board.political) {
            List<Object> answers = new ArrayList<Object>();
            if (hasAnswer(faq)) {
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("faq_id", num(faq, "faqid"));
                reply.put("answer_account_id", num(account, "accountid"));
                reply.put("accountName", str(account, "account_name"));
                reply.put("avatar", str(account, "avatar"));
                reply.put("answer", str(faq, "answer"));
                reply.put("answer_thumbs", Json.list(faq.get("answer_thumbs")));
                reply.put("createdStr", str(faq, "answertime"));
                answers.add(reply);
            }
            item.put("answers", answers);
            return item;
        }
        item.put("accountId", String.valueOf(num(account, "accountid")));
        item.put("account_name", str(account, "account_name"));
        item.put("avatar", str(account, "avatar"));
        item.put("type", str(account, "type"));
        item.put("is_verify", str(account, "is_verify"));
        item.put("answer", str(faq, "answer"));
        item.put("answer_thumbs", Json.list(faq.get("answer_thumbs")));
        item.put("answertimeStr", str(faq, "answertime"));
        item.put("syscomments", 0);
        if (withChildren) {
            List<Object> children = new ArrayList<Object>();
            for (Map<String, Object> other : board.faqs) {
                if (num(other, "parentid") == num(faq, "faqid")) {
                    children.add(item(board, other, false));
                }
            }
            item.put("children", children);
        }
        return item;
    }

    private static Map<String, Object> findAccount(Board board, long accountId) {
        for (Map<String, Object> account : board.accounts) {
            if (num(account, "accountid") == accountId) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> findFaq(Board board, long faqId) {
        for (Map<String, Object> faq : board.faqs) {
            if (num(faq, "faqid") == faqId) {
                return faq;
            }
        }
        return null;
    }
}
