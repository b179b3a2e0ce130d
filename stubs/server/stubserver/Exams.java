package stubserver;
// Part of the server stand-in (see StubServer): exams, booklets, stored answers, reminders and results.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's exams: booklets, the answers and deliveries it receives, reminders, and
 * the results it computes from every taker's stored answers and the questions' correct choices.
 * Times in the data file are minutes from the server's start (exam start) or from the exam's start
 * (a seeded taker's delivery), so the data never goes stale. A choice's id is questionId * 10 + its
 * order (1 to 4); answers are kept as orders.
 */
class Exams {
    static final long GRACE = 3 * 60000, MINUTE = 60000;
    static final int READING = 30;
    static final String[] CHOICE = {"first", "second", "third", "fourth"};
    static final String[] LABEL = {"firstLabel", "secondLabel", "thirdLabel", "lastLabel"};

    final StubServer s;
    final Map<Long, JSONObject> exams = new LinkedHashMap<>(), questions = new HashMap<>();
    final JSONObject subjects;
    /** Per user, the reminders sent: exam id, type and fire time. */
    final Map<Long, Set<String>> sent = new HashMap<>();

    Exams(StubServer s) throws JSONException {
        this.s = s;
        subjects = s.data.getJSONObject("subjects");
        JSONArray q = s.data.getJSONArray("questions");
        for (int i = 0; i < q.length(); i++)
            questions.put(q.getJSONObject(i).getLong("id"), q.getJSONObject(i));
        JSONArray list = s.data.getJSONArray("exams");
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            // "repeat": n copies, "repeatEvery" minutes apart, with ids id, id+1, ...
            for (int k = 0; k < e.optInt("repeat", 1); k++) {
                JSONObject c = new JSONObject(e.toString());
                c.put("id", e.getLong("id") + k);
                if (e.optInt("repeat", 1) > 1)
                    c.put("name", e.getString("name") + " " + (k + 1));
                long start = s.at(e.getDouble("start") + k * e.optDouble("repeatEvery", 0));
                long end = start + (long) (e.getDouble("duration") * MINUTE);
                c.put("startAt", start).put("endAt", end)
                        .put("firstBookletEndAt", two(c) ? start + (long) (e.getDouble("firstBooklet") * MINUTE) : end);
                if (!c.has("takers"))
                    c.put("takers", new JSONObject());
                for (Iterator<String> it = c.getJSONObject("takers").keys(); it.hasNext(); ) {
                    JSONObject t = c.getJSONObject("takers").getJSONObject(it.next());
                    if (t.has("delivered"))
                        t.put("deliveredAt", start + (long) (t.getDouble("delivered") * MINUTE));
                    if (!t.has("answers"))
                        t.put("answers", new JSONObject());
                }
                exams.put(c.getLong("id"), c);
            }
        }
    }

    // ---------------------------------------------------------------- exam facts

    static boolean two(JSONObject e) throws JSONException {
        return e.getJSONArray("booklets").length() > 1;
    }

    static List<Long> booklet(JSONObject e, int no) throws JSONException {
        List<Long> ids = new ArrayList<>();
        JSONArray b = no <= e.getJSONArray("booklets").length() ? e.getJSONArray("booklets").getJSONArray(no - 1) : new JSONArray();
        for (int i = 0; i < b.length(); i++)
            ids.add(b.getLong(i));
        return ids;
    }

    static List<Long> all(JSONObject e) throws JSONException {
        List<Long> ids = booklet(e, 1);
        ids.addAll(booklet(e, 2));
        return ids;
    }

    static boolean participant(JSONObject e, long uid) throws JSONException {
        JSONArray p = e.getJSONArray("participants");
        for (int i = 0; i < p.length(); i++)
            if (p.getLong(i) == uid)
                return true;
        return false;
    }

    static boolean single(JSONObject e) throws JSONException {
        return e.getJSONArray("participants").length() <= 1;
    }

    long now() {
        return s.now();
    }

    JSONObject taker(JSONObject e, long uid, boolean create) throws JSONException {
        JSONObject takers = e.getJSONObject("takers");
        if (create && !takers.has("" + uid))
            takers.put("" + uid, new JSONObject().put("answers", new JSONObject()));
        return takers.optJSONObject("" + uid);
    }

    List<Long> takers(JSONObject e) {
        List<Long> ids = new ArrayList<>();
        for (Iterator<String> it = e.optJSONObject("takers").keys(); it.hasNext(); )
            ids.add(Long.parseLong(it.next()));
        ids.sort(null);
        return ids;
    }

    boolean finished(JSONObject e, long uid) throws JSONException {
        JSONObject t = taker(e, uid, false);
        return t != null && t.has("deliveredAt");
    }

    /** The exam is on for this user: started, not ended, not delivered. */
    boolean running(JSONObject e, long uid) throws JSONException {
        return e != null && participant(e, uid) && e.getLong("startAt") <= now() && now() < e.getLong("endAt") && !finished(e, uid);
    }

    boolean resultsOpen(JSONObject e, long uid) throws JSONException {
        return e != null && taker(e, uid, false) != null && (now() >= e.getLong("endAt") || single(e) && finished(e, uid));
    }

    JSONObject openExamFor(long uid) throws JSONException {
        for (JSONObject e : exams.values())
            if (running(e, uid))
                return e;
        return null;
    }

    /**
     * Reminders of the user's exams still to start (type 10, 50 for a moved exam, 40 for a
     * cancelled one) that the user has not been sent yet; send marks them sent.
     */
    JSONArray reminders(long uid, boolean send) throws JSONException {
        JSONArray a = new JSONArray();
        Set<String> done = sent.computeIfAbsent(uid, k -> new HashSet<>());
        for (JSONObject e : exams.values()) {
            String key = e.getLong("id") + "/" + e.optInt("reminderType", 10) + "/" + e.getLong("startAt");
            if (!participant(e, uid) || e.getLong("startAt") <= now() || done.contains(key))
                continue;
            if (send)
                done.add(key);
            a.put(new JSONObject().put("id", e.getLong("id")).put("noteType", e.optInt("reminderType", 10))
                    .put("fireTime", e.getLong("startAt")).put("referenceId", e.getLong("id"))
                    .put("serverCurrentTime", now()).put("bookletType", 1).put("seri", 1));
        }
        return a;
    }

    /** Moves an exam's start (minutes from server start); its reminder becomes type 50. */
    void move(long id, double start) throws JSONException {
        JSONObject e = exams.get(id);
        long at = s.at(start), shift = at - e.getLong("startAt");
        e.put("movedFrom", e.getDouble("start")).put("start", start).put("reminderType", 50).put("startAt", at)
                .put("endAt", e.getLong("endAt") + shift).put("firstBookletEndAt", e.getLong("firstBookletEndAt") + shift);
    }

    /** A notification's '#'-separated payload, as NotificationType.buildMessage reads it. */
    String describe(int type, long examId) throws JSONException {
        JSONObject e = exams.get(examId);
        if (e == null)
            return "#";
        String date = format("yyyy.MM.dd", e.getLong("startAt")), time = format("yyyy.MM.dd HH:mm", e.getLong("startAt"));
        switch (type) {
            case 50:
                return "#" + format("yyyy.MM.dd", s.at(e.optDouble("movedFrom", e.getDouble("start")))) + "#" + time + "#" + e.getString("headTopics");
            case 99:
                return "#" + time + "#" + e.getString("headTopics");
            case 98:
                return "#" + date + "#" + e.getString("createdBy") + "#" + examId;
            default:
                return "#" + date + "#" + e.getString("headTopics");
        }
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    String subjectName(int id) {
        JSONObject sub = subjects.optJSONObject("" + id);
        return sub == null ? "" : sub.optString("name");
    }

    // ---------------------------------------------------------------- JSON forms

    static JSONObject questionJson(JSONObject q, int chosen, boolean reveal) throws JSONException {
        long id = q.getLong("id");
        JSONObject j = new JSONObject().put("id", id).put("questionTypeId", q.optInt("type", 10))
                .put("questionFormatId", q.optInt("format")).put("questionBody", q.getString("body"))
                .put("answerBody", reveal ? q.optString("answer") : "").put("subjectId", q.getInt("subject"))
                .put("title", q.optString("title")).put("author", q.optString("author"))
                .put("difficultyLevelId", q.optInt("difficulty"));
        JSONArray choices = q.optJSONArray("choices"), labels = q.optJSONArray("labels");
        for (int i = 0; choices != null && i < 4; i++)
            j.put(CHOICE[i] + "ChoiceId", id * 10 + i + 1).put(CHOICE[i] + "ChoiceBody", choices.getString(i));
        for (int i = 0; labels != null && i < labels.length() && i < 4; i++)
            j.put(LABEL[i], labels.getString(i));
        if (reveal && q.has("correct"))
            j.put("correctChoiceId", id * 10 + q.getInt("correct"));
        if (chosen > 0)
            j.put("selectedChoiceId", id * 10 + chosen);
        return j;
    }

    /** A booklet as ExamBooklet.fromJson reads it; without questions when ok is false. */
    JSONObject booklet(JSONObject e, long uid, int no, boolean ok) throws JSONException {
        JSONArray qs = new JSONArray(), details = new JSONArray();
        JSONObject overall = new JSONObject().put("name", e == null ? "" : e.getString("name"));
        if (e != null) {
            overall.put("startTime", e.getLong("startAt")).put("firstBookletEnd", e.getLong("firstBookletEndAt"))
                    .put("endTime", e.getLong("endAt")).put("fetchTime", now()).put("bookletNo", no)
                    .put("generalQuestionCount", count(booklet(e, 1))).put("exclusiveQuestionCount", count(booklet(e, 2)))
                    .put("multipleParticipants", !single(e));
            if (ok) {
                JSONObject t = taker(e, uid, false), answers = t == null ? new JSONObject() : t.getJSONObject("answers");
                Map<Integer, Integer> perSubject = new LinkedHashMap<>();
                for (long qid : booklet(e, no)) {
                    JSONObject q = questions.get(qid);
                    qs.put(questionJson(q, answers.optInt("" + qid), false));
                    if (q.optInt("type", 10) != READING)
                        perSubject.merge(q.getInt("subject"), 1, Integer::sum);
                }
                for (Map.Entry<Integer, Integer> en : perSubject.entrySet())
                    details.put(new JSONObject().put("id", en.getValue()).put("name", subjectName(en.getKey())));
            }
        }
        return new JSONObject().put("questions", qs).put("examBookletTotals", new JSONObject()
                .put("resultType", ok ? "Ok" : "ThereIsNoOpenExam").put("details", details).put("overallInfo", overall));
    }

    int count(List<Long> ids) {
        int n = 0;
        for (long id : ids)
            if (questions.get(id).optInt("type", 10) != READING)
                n++;
        return n;
    }

    // ---------------------------------------------------------------- rest/user/... (exam taking)

    StubServer.Res user(String method, StubServer.Req r) throws JSONException {
        JSONObject e;
        long uid;
        switch (method) {
            case "startExam": // {examId}///{userId}
                e = exams.get(r.num(0));
                uid = r.num(3);
                if (!running(e, uid))
                    return new StubServer.Res(booklet(e, uid, 1, false));
                taker(e, uid, true);
                return new StubServer.Res(booklet(e, uid, phase(e, uid), true));
            case "preloadExamQuestions": // {examId}/{bookletType}/{seri}/{lastQuestionNo}/{userId}
                e = exams.get(r.num(0));
                uid = r.num(4);
                return new StubServer.Res(booklet(e, uid, 1, e != null && participant(e, uid) && !finished(e, uid) && now() < e.getLong("endAt")));
            case "examById": // {examId}/{serialNo}/{userId}
                e = exams.get(r.num(0));
                uid = r.num(2);
                return new StubServer.Res(booklet(e, uid, (int) r.num(1), running(e, uid) && !booklet(e, (int) Math.max(1, r.num(1))).isEmpty()));
            case "questionById": { // {code}/{userId}
                JSONObject q = questions.get(r.num(0)), u = s.userById(r.num(1));
                JSONArray a = new JSONArray();
                if (q != null && u != null && u.optLong("userTypeId") == 3)
                    a.put(questionJson(q, 0, true));
                return new StubServer.Res(a);
            }
            case "submitAnswerAsync": // {userId}/{examId}/{ms}?questionAnswer={selectedChoiceID:..,questionId:..,bookletNo:..}&..
                e = exams.get(r.num(1));
                uid = r.num(0);
                if (!accepting(e, uid))
                    return new StubServer.Res("false");
                store(e, uid, r);
                return new StubServer.Res("true");
            case "getNextBooklet": // same form, with the first booklet's answers
                e = exams.get(r.num(1));
                uid = r.num(0);
                if (!accepting(e, uid) || !two(e) || now() >= e.getLong("endAt"))
                    return new StubServer.Res(booklet(e, uid, 2, false));
                store(e, uid, r);
                if (!taker(e, uid, true).has("booklet1At"))
                    taker(e, uid, true).put("booklet1At", now());
                return new StubServer.Res(booklet(e, uid, 2, true));
            case "deliverCurrentBooklet": { // same form; 1 delivered, -2 too late, -1 refused
                e = exams.get(r.num(1));
                uid = r.num(0);
                if (e == null || !participant(e, uid) || now() < e.getLong("startAt"))
                    return new StubServer.Res("-1");
                if (finished(e, uid))
                    return new StubServer.Res("1");
                int no = phase(e, uid);
                for (String v : r.params("questionAnswer"))
                    no = (int) answerFields(v).getOrDefault("bookletNo", (long) no).longValue();
                boolean last = !two(e) || no == 2;
                if (now() > (last ? e.getLong("endAt") : e.getLong("firstBookletEndAt")) + GRACE)
                    return new StubServer.Res("-2");
                store(e, uid, r);
                taker(e, uid, true).put(last ? "deliveredAt" : "booklet1At", now());
                return new StubServer.Res("1");
            }
        }
        return StubServer.notFound();
    }

    int phase(JSONObject e, long uid) throws JSONException {
        JSONObject t = taker(e, uid, false);
        return two(e) && (now() >= e.getLong("firstBookletEndAt") || t != null && t.has("booklet1At")) ? 2 : 1;
    }

    boolean accepting(JSONObject e, long uid) throws JSONException {
        return e != null && participant(e, uid) && !finished(e, uid) && e.getLong("startAt") <= now()
                && now() <= e.getLong("endAt") + GRACE;
    }

    static Map<String, Long> answerFields(String v) {
        Map<String, Long> kv = new HashMap<>();
        for (String p : v.replaceAll("[{}\\s]", "").split(",")) {
            int c = p.indexOf(':');
            try {
                if (c > 0)
                    kv.put(p.substring(0, c), Long.parseLong(p.substring(c + 1)));
            } catch (NumberFormatException x) {
                // not a number: skipped
            }
        }
        return kv;
    }

    /** Keeps each answer whose booklet is still open; choice 0 clears the question's answer. */
    private void store(JSONObject e, long uid, StubServer.Req r) throws JSONException {
        JSONObject t = taker(e, uid, true), answers = t.getJSONObject("answers");
        List<Long> ids = all(e);
        for (String v : r.params("questionAnswer")) {
            Map<String, Long> kv = answerFields(v);
            Long qid = kv.get("questionId"), cid = kv.get("selectedChoiceID");
            if (qid == null || cid == null || !ids.contains(qid))
                continue;
            boolean open = booklet(e, 1).contains(qid) && two(e)
                    ? !t.has("booklet1At") && now() <= e.getLong("firstBookletEndAt") + GRACE
                    : now() <= e.getLong("endAt") + GRACE;
            long order = cid - qid * 10;
            if (!open || cid != 0 && (order < 1 || order > 4))
                continue;
            if (cid == 0)
                answers.remove("" + qid);
            else
                answers.put("" + qid, order);
        }
    }

    // ---------------------------------------------------------------- results

    /** Every taker's scores: per subject, and per group (-30 all, -10 first booklet, -20 second). */
    class Stats {
        final List<Long> takers;
        final List<Integer> subjects = new ArrayList<>(), subjectBooklet = new ArrayList<>();
        final int[][][] cnt; // [taker][subject][right, wrong, blank]
        final double[][] mark, level;
        final Map<Integer, double[][]> groups = new LinkedHashMap<>(); // id -> [taker][mark, level]
        final double[] unit;

        Stats(JSONObject e) throws JSONException {
            takers = takers(e);
            for (long qid : all(e)) {
                JSONObject q = questions.get(qid);
                if (q.optInt("type", 10) != READING && !subjects.contains(q.getInt("subject"))) {
                    subjects.add(q.getInt("subject"));
                    subjectBooklet.add(booklet(e, 1).contains(qid) ? 1 : 2);
                }
            }
            int n = takers.size(), m = subjects.size();
            cnt = new int[n][m][3];
            mark = new double[n][m];
            level = new double[n][m];
            unit = new double[m];
            for (int j = 0; j < m; j++) {
                JSONObject sub = Exams.this.subjects.optJSONObject("" + subjects.get(j));
                unit[j] = sub == null ? 1 : sub.optDouble("unit", 1);
            }
            for (int i = 0; i < n; i++) {
                JSONObject answers = taker(e, takers.get(i), false).getJSONObject("answers");
                for (long qid : all(e)) {
                    JSONObject q = questions.get(qid);
                    if (q.optInt("type", 10) == READING)
                        continue;
                    int ch = answers.optInt("" + qid);
                    cnt[i][subjects.indexOf(q.getInt("subject"))][ch == 0 ? 2 : ch == q.getInt("correct") ? 0 : 1]++;
                }
                for (int j = 0; j < m; j++) {
                    int[] c = cnt[i][j];
                    mark[i][j] = round2((3.0 * c[0] - c[1]) * 100 / (3.0 * (c[0] + c[1] + c[2])));
                }
            }
            for (int j = 0; j < m; j++) {
                double[] col = column(mark, j), ms = meanSd(col);
                for (int i = 0; i < n; i++)
                    level[i][j] = Math.round(ms[1] == 0 ? 5000 : 5000 + 1000 * (col[i] - ms[0]) / ms[1]);
            }
            groups.put(-30, group(0));
            if (two(e)) {
                groups.put(-10, group(1));
                groups.put(-20, group(2));
            }
        }

        /** Unit-weighted mark and level over the subjects of one booklet (0: all). */
        private double[][] group(int booklet) {
            double[][] g = new double[takers.size()][2];
            for (int i = 0; i < takers.size(); i++) {
                double w = 0;
                for (int j = 0; j < subjects.size(); j++)
                    if (booklet == 0 || subjectBooklet.get(j) == booklet) {
                        g[i][0] += unit[j] * mark[i][j];
                        g[i][1] += unit[j] * level[i][j];
                        w += unit[j];
                    }
                g[i][0] = w == 0 ? 0 : round2(g[i][0] / w);
                g[i][1] = w == 0 ? 0 : Math.round(g[i][1] / w);
            }
            return g;
        }

        boolean inGroup(int group, int j) {
            return group == -30 || subjectBooklet.get(j) == (group == -10 ? 1 : 2);
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double[] column(double[][] a, int j) {
        double[] c = new double[a.length];
        for (int i = 0; i < a.length; i++)
            c[i] = a[i][j];
        return c;
    }

    static double[] meanSd(double[] v) {
        double sum = 0, sq = 0;
        for (double x : v)
            sum += x;
        double mean = v.length == 0 ? 0 : sum / v.length;
        for (double x : v)
            sq += (x - mean) * (x - mean);
        return new double[]{mean, v.length == 0 ? 0 : Math.sqrt(sq / v.length)};
    }

    static int rank(double[] v, int i) {
        int r = 1;
        for (double x : v)
            if (x > v[i])
                r++;
        return r;
    }

    static double max(double[] v) {
        double m = -Double.MAX_VALUE;
        for (double x : v)
            m = Math.max(m, x);
        return m;
    }

    /** The report card: one row per subject, then the group rows -30, -10, -20. */
    JSONArray mainResult(JSONObject e, long uid) throws JSONException {
        JSONArray rows = new JSONArray();
        if (!resultsOpen(e, uid))
            return rows;
        Stats st = new Stats(e);
        int me = st.takers.indexOf(uid), n = st.takers.size();
        double[] total = column(st.groups.get(-30), 1);
        int best = 0;
        for (int i = 0; i < n; i++)
            if (total[i] > total[best])
                best = i;
        List<Integer> top = new ArrayList<>();
        for (int i = 0; i < n; i++)
            if (rank(total, i) <= Math.max(1, (n + 2) / 3))
                top.add(i);
        for (int j = 0; j < st.subjects.size(); j++) {
            double[] mk = column(st.mark, j), lv = column(st.level, j);
            double topLevel = 0;
            for (int i : top)
                topLevel += lv[i];
            rows.put(row(uid, st.subjects.get(j), subjectName(st.subjects.get(j)), mk, lv, me, best, st.cnt[me][j])
                    .put("moduleUnit", (int) st.unit[j]).put("topLevelAvg", Math.round(topLevel / top.size())));
        }
        for (Map.Entry<Integer, double[][]> g : st.groups.entrySet()) {
            int[] c = new int[3];
            for (int j = 0; j < st.subjects.size(); j++)
                for (int k = 0; st.inGroup(g.getKey(), j) && k < 3; k++)
                    c[k] += st.cnt[me][j][k];
            String name = g.getKey() == -30 ? "نتیجه کل" : g.getKey() == -10 ? "دروس عمومی" : "دروس اختصاصی";
            rows.put(row(uid, g.getKey(), name, column(g.getValue(), 0), column(g.getValue(), 1), me, best, c));
        }
        return rows;
    }

    private JSONObject row(long uid, int id, String name, double[] mk, double[] lv, int me, int best, int[] c) throws JSONException {
        double avg = round2(meanSd(mk)[0]);
        int rank = id == -30 || id == -10 || id == -20 ? rank(lv, me) : rank(mk, me);
        return new JSONObject().put("studentId", uid).put("id", id).put("name", name).put("mark", mk[me])
                .put("maxMark", mk[best]).put("level", (int) lv[me]).put("maxLevel", (int) max(lv)).put("rank", rank)
                .put("correctAnswers", c[0]).put("incorrectAnswers", c[1]).put("noAnswers", c[2])
                .put("readingQuestionCount", 0).put("topic", false).put("firstMark", max(mk))
                .put("classRank", rank).put("schoolRank", rank).put("classAvg", avg).put("schoolAvg", avg).put("totalAvg", avg)
                .put("classNo", mk.length).put("schoolNo", mk.length).put("totalNo", mk.length).put("last5Exams", "");
    }

    /** The answer sheet: one row per question with the user's and the correct choice and choice counts. */
    JSONArray answerSheet(JSONObject e, long uid) throws JSONException {
        JSONArray rows = new JSONArray();
        if (!resultsOpen(e, uid))
            return rows;
        Stats st = new Stats(e);
        int n = st.takers.size(), k = Math.max(1, (int) Math.round(n * 0.27));
        double[] total = column(st.groups.get(-30), 0);
        List<Integer> byMark = new ArrayList<>();
        for (int i = 0; i < n; i++)
            byMark.add(i);
        byMark.sort((a, b) -> Double.compare(total[b], total[a]));
        JSONObject mine = taker(e, uid, false).getJSONObject("answers");
        int order = 0;
        for (long qid : all(e)) {
            JSONObject q = questions.get(qid);
            if (q.optInt("type", 10) == READING)
                continue;
            int correct = q.getInt("correct"), ch = mine.optInt("" + qid), right = 0, upper = 0, lower = 0, diversion = 0;
            int[] chosen = new int[5];
            for (int i = 0; i < n; i++) {
                int c = taker(e, st.takers.get(i), false).getJSONObject("answers").optInt("" + qid);
                chosen[c]++;
                if (c == correct) {
                    right++;
                    upper += byMark.indexOf(i) < k ? 1 : 0;
                    lower += byMark.indexOf(i) >= n - k ? 1 : 0;
                }
            }
            for (int c = 1; c <= 4; c++)
                if (c != correct && chosen[c] > 0 && (diversion == 0 || chosen[c] > chosen[diversion]))
                    diversion = c;
            JSONObject row = new JSONObject().put("questionOrder", ++order).put("questionID", qid)
                    .put("correctChoiceOrder", correct).put("correctChoiceID", qid * 10 + correct)
                    .put("difficultyLevel", levelName(q.optInt("difficulty"))).put("difficultyLevel2", q.optInt("difficulty"))
                    .put("firstChoiceNo", chosen[1]).put("secondChoiceNo", chosen[2]).put("thirdChoiceNo", chosen[3])
                    .put("fourthChoiceNo", chosen[4]).put("difficultyIndex", round2(n == 0 ? 0 : (double) right / n))
                    .put("discriminationIndex", round2((double) (upper - lower) / k))
                    .put("mainTopic", subjectName(q.getInt("subject"))).put("subTopic", q.optString("title"));
            if (diversion > 0)
                row.put("diversionOption", diversion);
            if (ch > 0)
                row.put("selectedChoiceOrder", ch).put("selectedChoiceID", qid * 10 + ch);
            rows.put(row);
        }
        return rows;
    }

    static String levelName(int difficulty) {
        switch (difficulty) {
            case 10:
                return "ساده";
            case 20:
                return "متوسط";
            case 30:
                return "سخت";
            case 40:
                return "خیلی سخت";
        }
        return "آموزشی";
    }

    // ---------------------------------------------------------------- rest/examrequest/...

    StubServer.Res examRequest(String method, StubServer.Req r) throws JSONException {
        JSONObject e;
        switch (method) {
            case "findFutureExamInfo": { // {offset from 0}/{pageSize}/{userId}
                long uid = r.num(2);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject x : exams.values())
                    if (participant(x, uid) && x.getLong("endAt") > now() && !finished(x, uid))
                        list.add(x);
                list.sort((a, b) -> Long.compare(a.optLong("startAt"), b.optLong("startAt")));
                JSONArray rows = new JSONArray();
                for (JSONObject x : StubServer.page(list, (int) r.num(0), (int) r.num(1))) {
                    StringBuilder modules = new StringBuilder();
                    for (int sub : new Stats(x).subjects)
                        modules.append(modules.length() > 0 ? ":" : "").append(sub);
                    rows.put(head(x).put("questionCount", count(all(x))).put("majorId", x.optLong("majorId"))
                            .put("moduleIds", modules.toString()).put("hasExamResult", false)
                            .put("creator", x.optLong("createdById") == uid));
                }
                return new StubServer.Res(rows);
            }
            case "findPastExamResultInfo": { // /{offset from 1}/{pageSize}/{userId}
                long uid = r.num(3);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject x : exams.values())
                    if (resultsOpen(x, uid))
                        list.add(x);
                list.sort((a, b) -> Long.compare(b.optLong("startAt"), a.optLong("startAt")));
                JSONArray rows = new JSONArray();
                for (JSONObject x : StubServer.page(list, (int) r.num(1) - 1, (int) r.num(2))) {
                    Stats st = new Stats(x);
                    double[] total = column(st.groups.get(-30), 1);
                    int me = st.takers.indexOf(uid);
                    rows.put(head(x).put("rank", rank(total, me)).put("noParticipants", total.length)
                            .put("totalLevel", single(x) || total.length == 1 ? -1 : (int) total[me]).put("sourceWebPage", 0));
                }
                return new StubServer.Res(rows);
            }
            case "finadMainExamResult": // {examId}///{userId}
                return new StubServer.Res(mainResult(exams.get(r.num(0)), r.num(3)));
            case "findSupplumentaryExamResult": // {examId}//{userId}
            case "findExternalSupplumentaryExamResult":
                return new StubServer.Res(answerSheet(exams.get(r.num(0)), r.num(2)));
            case "getQuestionByQuestionIdAndExamId": { // {questionId}/{examId}/{userId}
                e = exams.get(r.num(1));
                if (!resultsOpen(e, r.num(2)) || !all(e).contains(r.num(0)))
                    return new StubServer.Res("");
                return new StubServer.Res(questionJson(questions.get(r.num(0)),
                        taker(e, r.num(2), false).getJSONObject("answers").optInt("" + r.num(0)), true));
            }
            case "findExamAnswerSheetWithQuestions": { // {examId}/{offset from 0}/{pageSize}/{userId}
                e = exams.get(r.num(0));
                JSONArray rows = new JSONArray();
                if (resultsOpen(e, r.num(3))) {
                    JSONObject answers = taker(e, r.num(3), false).getJSONObject("answers");
                    for (long qid : StubServer.page(all(e), (int) r.num(1), (int) r.num(2)))
                        rows.put(questionJson(questions.get(qid), answers.optInt("" + qid), true));
                }
                return new StubServer.Res(rows);
            }
        }
        return StubServer.notFound();
    }

    private static JSONObject head(JSONObject x) throws JSONException {
        return new JSONObject().put("examRequestId", x.getLong("id")).put("examName", x.getString("name"))
                .put("startDateTime", x.getLong("startAt")).put("endDateTime", x.getLong("endAt"))
                .put("headTopics", x.getString("headTopics")).put("examRequestTypeId", x.optLong("type", 10))
                .put("examSubjectTypeId", x.optLong("subjectType", 1)).put("createdBy", x.getString("createdBy"))
                .put("examTakingTypeId", x.optLong("takingType", 1));
    }
}
