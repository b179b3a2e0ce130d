/*
 * Builds in-memory indexes of module groups, books and nested topics from the shared data object,
 * tagging each book with its group id and each topic with its book, parent and depth, then answers
 * request methods over that tree and over the submitted-question list. Book-info entries are
 * '$'-joined strings of a type code, an id and '~'-joined id/name pairs, narrowed to the user's
 * grade and major only for user types 1 and 12. The vote, status and edit handlers check feature
 * codes "21", "22" or "26" and reply "0" or a message, changing the question objects held in that
 * list in place. Uploads read a multipart body by searching its bytes for the boundary.
 */
package stubserver;
// Part of the server stand-in (see StubServer): the book and topic tree, submitted questions, reviews and comments.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's book tree (module groups, books, topics, as the book-info cache entries
 * carry them) and the questions users send (image, topics, level, type, author, date, status) with
 * their reviews and comments.
 */
class SubmittedQuestions {
    // ContentType codes, the first '$'-separated part of a book-info entry
    static final int MODULE_GROUP = 1, MODULE = 2, TOPIC = 5, SUB_TOPIC = 6;
    static final List<Long> VOTES = Arrays.asList(10L, 20L, 30L, 40L, 50L, 60L, 70L, 80L, 100L, 110L, 120L, 130L, 140L);

    final StubServer s;
    final Map<Long, JSONObject> groups = new LinkedHashMap<>(), books = new LinkedHashMap<>(), topics = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final JSONArray list;
    long nextId = 1;

    SubmittedQuestions(StubServer s) throws JSONException {
        this.s = s;
        JSONArray g = s.data.getJSONArray("moduleGroups");
        for (int i = 0; i < g.length(); i++) {
            groups.put(g.getJSONObject(i).getLong("id"), g.getJSONObject(i));
            JSONArray b = g.getJSONObject(i).getJSONArray("books");
            for (int j = 0; j < b.length(); j++) {
                books.put(b.getJSONObject(j).getLong("id"), b.getJSONObject(j).put("groupId", g.getJSONObject(i).getLong("id")));
                indexTopics(b.getJSONObject(j).getJSONArray("topics"), b.getJSONObject(j).getLong("id"), 0, 0);
            }
        }
        list = s.data.getJSONArray("submittedQuestions");
        for (int i = 0; i < list.length(); i++) {
            JSONObject q = list.getJSONObject(i);
            nextId = Math.max(nextId, q.getLong("id") + 1);
            q.put("createdAt", s.at(q.optDouble("created"))).put("reviews", timed(q.optJSONArray("reviews"), "date"))
                    .put("comments", timed(q.optJSONArray("comments"), "createdAt"));
            images.put(q.getString("imageName"), StubServer.PNG);
        }
    }

    private void indexTopics(JSONArray a, long bookId, long parentId, int level) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            JSONObject t = a.getJSONObject(i).put("bookId", bookId).put("parentId", parentId).put("level", level);
            topics.put(t.getLong("id"), t);
            if (t.has("children"))
                indexTopics(t.getJSONArray("children"), bookId, t.getLong("id"), level + 1);
        }
    }

    private JSONArray timed(JSONArray a, String key) throws JSONException {
        a = a == null ? new JSONArray() : a;
        for (int i = 0; i < a.length(); i++)
            a.getJSONObject(i).put("id", i + 1).put(key, s.at(a.getJSONObject(i).optDouble("minutes"))).remove("minutes");
        return a;
    }

    // ---------------------------------------------------------------- book infos

    /** The user's book-info entries, in the forms BookInfoSyncService reads for the user's role. */
    JSONArray bookInfos(JSONObject u) throws JSONException {
        boolean student = u.optLong("userTypeId") == 1 || u.optLong("userTypeId") == 12;
        JSONArray a = new JSONArray();
        Map<Long, List<JSONObject>> byMajor = new LinkedHashMap<>();
        for (JSONObject g : groups.values())
            byMajor.computeIfAbsent(g.getLong("majorId"), k -> new ArrayList<>()).add(g);
        for (Map.Entry<Long, List<JSONObject>> m : byMajor.entrySet())
            a.put(MODULE_GROUP + "$" + m.getKey() + "$" + pairs(m.getValue()));
        for (JSONObject g : groups.values()) {
            Map<Integer, List<JSONObject>> byGrade = new LinkedHashMap<>();
            JSONArray b = g.getJSONArray("books");
            for (int i = 0; i < b.length(); i++)
                byGrade.computeIfAbsent(b.getJSONObject(i).getInt("grade"), k -> new ArrayList<>()).add(b.getJSONObject(i));
            if (student) {
                List<JSONObject> mine = byGrade.get(u.optInt("grade"));
                if (mine != null && g.getLong("majorId") == u.optLong("majorId"))
                    a.put(MODULE + "$" + g.getLong("id") + "$" + pairs(mine));
            } else
                for (Map.Entry<Integer, List<JSONObject>> gr : byGrade.entrySet())
                    a.put(MODULE + "$" + g.getLong("id") + "$" + gr.getKey() + "$" + g.getLong("majorId") + "$" + pairs(gr.getValue()));
        }
        for (JSONObject b : books.values())
            a.put(TOPIC + "$" + b.getLong("id") + "$" + pairs(b.getJSONArray("topics")));
        for (JSONObject t : topics.values())
            if (t.has("children"))
                a.put((SUB_TOPIC + t.getInt("level")) + "$" + t.getLong("id") + "$" + pairs(t.getJSONArray("children")));
        return a;
    }

    private static String pairs(List<JSONObject> items) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (JSONObject o : items)
            sb.append(sb.length() > 0 ? "~" : "").append(o.getLong("id")).append('~').append(o.getString("name"));
        return sb.toString();
    }

    private static String pairs(JSONArray items) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < items.length(); i++)
            l.add(items.getJSONObject(i));
        return pairs(l);
    }

    // ---------------------------------------------------------------- submitted questions

    StubServer.Res handle(String method, StubServer.Req r) throws JSONException {
        JSONObject q, u;
        switch (method) {
            case "submittedQuestionList": // {offset}/{pageSize}/{userId}: the author's own
            case "observerSubmittedQuestionList": { // reviewers see every question
                u = s.userById(r.num(2));
                boolean all = method.startsWith("observer") && isReviewer(u);
                List<JSONObject> mine = new ArrayList<>();
                for (int i = list.length() - 1; i >= 0; i--)
                    if (all || list.getJSONObject(i).getLong("authorId") == r.num(2))
                        mine.add(list.getJSONObject(i));
                mine.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
                JSONArray rows = new JSONArray();
                for (JSONObject x : StubServer.page(mine, (int) r.num(0), (int) r.num(1)))
                    rows.put(row(x));
                return new StubServer.Res(rows);
            }
            case "CommentAndSubmittedQuestionReviewList": // {id}/{userId}
                return new StubServer.Res(reviewResult(find(r.num(0))));
            case "addComments": { // {id}/{userId}/{comment}
                q = find(r.num(0));
                u = s.userById(r.num(1));
                if (q != null && u != null && !r.arg(2).trim().isEmpty() && (q.getLong("authorId") == r.num(1) || isReviewer(u))) {
                    JSONArray c = q.getJSONArray("comments");
                    c.put(new JSONObject().put("id", c.length() + 1).put("observerId", r.num(1))
                            .put("comments", r.arg(2).trim()).put("createdAt", s.now()));
                }
                return new StubServer.Res(reviewResult(q));
            }
            case "addSubmittedQuestionReview": { // {id}/{status}/{userId}: a reviewer's vote
                q = find(r.num(0));
                u = s.userById(r.num(2));
                if (q == null)
                    return new StubServer.Res("سوال یافت نشد.");
                if (!isReviewer(u))
                    return new StubServer.Res("شما اجازه بررسی سوال ندارید.");
                if (!VOTES.contains(r.num(1)))
                    return new StubServer.Res("نظر کارشناسی باید انتخاب گردد");
                if (!open(q))
                    return new StubServer.Res("وضعیت نهایی این سوال تعیین شده است.");
                JSONArray reviews = q.getJSONArray("reviews");
                JSONObject mine = null;
                for (int i = 0; i < reviews.length(); i++)
                    if (reviews.getJSONObject(i).getLong("observerId") == r.num(2))
                        mine = reviews.getJSONObject(i);
                if (mine == null)
                    reviews.put(mine = new JSONObject().put("id", reviews.length() + 1).put("observerId", r.num(2)));
                mine.put("status", r.num(1)).put("date", s.now());
                return new StubServer.Res("0");
            }
            case "editSubmittedQuestionStatus": { // {id}/{status}/{userId}: the final status
                q = find(r.num(0));
                if (q == null)
                    return new StubServer.Res("سوال یافت نشد.");
                if (!StubServer.hasFeature(s.userById(r.num(2)), "21"))
                    return new StubServer.Res("شما اجازه تعیین وضعیت نهایی ندارید.");
                if (!VOTES.contains(r.num(1)))
                    return new StubServer.Res("نظر کارشناسی باید انتخاب گردد");
                q.put("status", r.num(1));
                return new StubServer.Res("0");
            }
            case "editObserverSubmittedQuestion": { // {id}/{level}/{type}/{topics}/{userId}
                q = find(r.num(0));
                if (q == null)
                    return new StubServer.Res("سوال یافت نشد.");
                if (!isReviewer(s.userById(r.num(4))))
                    return new StubServer.Res("شما اجازه ویرایش این سوال را ندارید.");
                String error = check(r.arg(1), r.arg(2), r.arg(3));
                if (error != null)
                    return new StubServer.Res(error);
                setMeta(q, r.arg(1), r.arg(2), r.arg(3));
                return new StubServer.Res("0");
            }
            case "addSubmittedquestion":
                return new StubServer.Res(upload(r, false));
            case "editAuthorSubmittedQuestion":
                return new StubServer.Res(upload(r, true));
        }
        return StubServer.notFound();
    }

    static boolean isReviewer(JSONObject u) {
        return StubServer.hasFeature(u, "21") || StubServer.hasFeature(u, "22");
    }

    /** In progress or in need of changes: still open to votes. */
    static boolean open(JSONObject q) {
        long st = q.optLong("status");
        return st == 0 || st >= 20 && st < 100;
    }

    JSONObject find(long id) throws JSONException {
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getLong("id") == id)
                return list.getJSONObject(i);
        return null;
    }

    private JSONObject reviewResult(JSONObject q) throws JSONException {
        return new JSONObject().put("submittedQuestionList", q == null ? new JSONArray() : q.getJSONArray("reviews"))
                .put("commentList", q == null ? new JSONArray() : q.getJSONArray("comments"));
    }

    /** A list row as QuestionItem.fromJson reads it; topics as "leaf/ancestor:ancestor#leaf/null". */
    private JSONObject row(JSONObject q) throws JSONException {
        JSONArray ids = q.getJSONArray("topics");
        JSONObject book = books.get(topics.get(ids.getLong(0)).getLong("bookId")), group = groups.get(book.getLong("groupId"));
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < ids.length(); i++) {
            StringBuilder up = new StringBuilder();
            for (JSONObject t = topics.get(topics.get(ids.getLong(i)).getLong("parentId")); t != null; t = topics.get(t.getLong("parentId")))
                up.insert(0, up.length() > 0 ? t.getLong("id") + ":" : t.getLong("id") + "");
            path.append(i > 0 ? "#" : "").append(ids.getLong(i)).append('/').append(up.length() > 0 ? up : "null");
        }
        return new JSONObject().put("id", q.getLong("id")).put("authorId", q.getLong("authorId"))
                .put("moduleGroup", group.getLong("id") + ":" + group.getString("name"))
                .put("module", book.getLong("id") + ":" + book.getString("name")).put("topics", path.toString())
                .put("status", q.optLong("status")).put("difficultyLevelId", q.getInt("difficultyLevelId"))
                .put("questionTypeId", q.getInt("questionTypeId")).put("questionId", q.has("questionId") ? q.get("questionId") : JSONObject.NULL)
                .put("imageName", q.getString("imageName")).put("createdAt", q.getLong("createdAt"));
    }

    /** The first thing wrong with a level, type and comma-separated topic list, or null. */
    private String check(String level, String type, String topicIds) {
        if (!Arrays.asList("0", "10", "20", "30", "40").contains(level.trim()))
            return "سطح دشواری انتخاب نشده است.";
        if (!Arrays.asList("10", "20").contains(type.trim()))
            return "نوع سوال انتخاب نشده است.";
        Long book = null;
        for (String id : topicIds.split(",")) {
            JSONObject t = id.trim().matches("[0-9]+") ? topics.get(Long.parseLong(id.trim())) : null;
            if (t == null || book != null && book != t.optLong("bookId"))
                return "سرفصل‌های انتخاب‌شده معتبر نیستند.";
            book = t.optLong("bookId");
        }
        return null;
    }

    private JSONObject setMeta(JSONObject q, String level, String type, String topicIds) throws JSONException {
        JSONArray ids = new JSONArray();
        for (String id : topicIds.split(","))
            ids.put(Long.parseLong(id.trim()));
        return q.put("difficultyLevelId", Integer.parseInt(level.trim())).put("questionTypeId", Integer.parseInt(type.trim())).put("topics", ids);
    }

    /** A multipart POST from SendQuestionFragment; "0" on success, else the message to show. */
    private String upload(StubServer.Req r, boolean edit) throws JSONException {
        JSONObject u = s.sessionUser(r);
        if (u == null)
            return "نشست شما به پایان رسیده است؛ دوباره وارد شوید.";
        if (!StubServer.hasFeature(u, "26"))
            return "شما اجازه ارسال سوال ندارید.";
        Map<String, byte[]> parts = multipart(r);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0)
            return "تصویر سوال ارسال نشده است.";
        String level = text(parts, "difficultyLevel"), type = text(parts, "questionType"), topicIds = text(parts, "selectedTopics");
        String error = check(level, type, topicIds);
        if (error != null)
            return error;
        JSONObject q;
        if (edit) {
            q = text(parts, "submittedQuestionId").matches("[0-9]+") ? find(Long.parseLong(text(parts, "submittedQuestionId"))) : null;
            if (q == null || q.getLong("authorId") != u.getLong("id"))
                return "سوال یافت نشد.";
            if (q.optLong("status") < 20 || q.optLong("status") >= 100)
                return "این سوال نیازی به ویرایش ندارد.";
        } else {
            q = new JSONObject().put("id", nextId++).put("authorId", u.getLong("id")).put("createdAt", s.now())
                    .put("reviews", new JSONArray()).put("comments", new JSONArray());
            list.put(q);
        }
        String image = "sq-" + q.getLong("id") + "-" + s.now() + ".jpg";
        images.put(image, file);
        setMeta(q, level, type, topicIds).put("status", 0).put("imageName", image);
        return "0";
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8).trim() : "";
    }

    static Map<String, byte[]> multipart(StubServer.Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(r.header("content-type"));
        int b = type.indexOf("boundary=");
        if (b < 0)
            return parts;
        byte[] delimiter = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body, blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int p = indexOf(body, delimiter, 0), next; p >= 0; p = next) {
            int start = p + delimiter.length + 2;
            next = indexOf(body, delimiter, start);
            int headEnd = next < 0 ? -1 : indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            int n = head.indexOf("name=\"");
            if (n >= 0)
                parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, next - 2));
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
