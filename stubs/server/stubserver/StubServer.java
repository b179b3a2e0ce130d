package stubserver;

// StubServer: a stand-in for the app's own HTTP servers (the hosts under .example that the app's
// services call), which can't be had. It answers the paths exactly as the app builds them, keeps
// its state in memory, loaded at start from one JSON data file (stubs/server-data.json), and does
// the work itself: checks passwords, creates and confirms users, keeps sessions, stores answers,
// computes results, keeps submitted questions with their reviews and comments.
// It reads requests off a TLS ServerSocket, one request per connection: the JDK's HttpServer
// refuses the raw '{' and '}' that the app puts in its answer queries (questionAnswer={...}).
// Tests and AppHost start it with start(443, file); its key and certificate are stubs/server.p12,
// which the pom gives the JVM as both key store and trust store.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYt+MCSYhhVMOohuGrAQAyZiYf69JiKQAAAABJRU5ErkJggg==");
    static final int NOTIFICATION_COUNT = 2, NEW_REMINDERS = 4;

    final long t0 = System.currentTimeMillis();
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, Integer> flags = new HashMap<>();
    final JSONObject data;
    final JSONArray notifications;
    final Exams exams;
    final SubmittedQuestions submitted;
    private ServerSocket socket;
    private ExecutorService pool;

    StubServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray u = data.getJSONArray("users");
        for (int i = 0; i < u.length(); i++)
            users.put(u.getJSONObject(i).getLong("id"), u.getJSONObject(i));
        exams = new Exams(this);
        notifications = data.getJSONArray("notifications");
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject n = notifications.getJSONObject(i);
            n.put("createdAt", at(n.optDouble("minutes", 0)));
            if (!n.has("description"))
                n.put("description", exams.describe(n.getInt("noteType"), n.optLong("exam")));
        }
        submitted = new SubmittedQuestions(this);
    }

    public static StubServer start(int port, String dataFile) throws IOException, JSONException {
        final StubServer s = new StubServer(dataFile);
        s.socket = javax.net.ssl.SSLServerSocketFactory.getDefault().createServerSocket();
        s.socket.setReuseAddress(true);
        s.socket.bind(new InetSocketAddress(port));
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.pool.execute(() -> {
            while (!s.socket.isClosed()) {
                try {
                    final Socket c = s.socket.accept();
                    try {
                        s.pool.execute(() -> s.serve(c));
                    } catch (java.util.concurrent.RejectedExecutionException stopped) {
                        c.close(); // stop() came between: refuse it rather than leave the client waiting
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return s;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
        try {
            // the port is free only once the accept thread has left accept(), so a next start can bind
            pool.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- HTTP

    static class Req {
        String method, path;
        String[] args = new String[0];
        final Map<String, List<String>> query = new HashMap<>(), headers = new HashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            List<String> v = headers.get(name);
            return v == null ? null : v.get(0);
        }

        String param(String name) {
            List<String> v = query.get(name);
            return v == null ? null : v.get(0);
        }

        List<String> params(String name) {
            List<String> v = query.get(name);
            return v == null ? Collections.<String>emptyList() : v;
        }

        String arg(int i) {
            return i < args.length ? args[i] : "";
        }

        long num(int i) {
            try {
                return Long.parseLong(arg(i).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    static class Res {
        int code = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        String cookie;

        Res(Object body) {
            this.body = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            if (body instanceof JSONObject || body instanceof JSONArray)
                type = "application/json; charset=utf-8";
        }

        Res(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void serve(Socket c) {
        try (Socket con = c) {
            con.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(con.getInputStream());
            OutputStream out = con.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty())
                return;
            String[] rl = line.split(" ");
            Req r = new Req();
            r.method = rl[0];
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0)
                    r.headers.computeIfAbsent(h.substring(0, i).trim().toLowerCase(), k -> new ArrayList<>()).add(h.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(r.header("expect")))
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            r.body = readBody(in, r);
            String target = rl.length > 1 ? rl[1] : "/";
            if (target.startsWith("http://"))
                target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0)
                for (String p : target.substring(q + 1).split("&")) {
                    int e = p.indexOf('=');
                    if (!p.isEmpty())
                        r.query.computeIfAbsent(decode(e < 0 ? p : p.substring(0, e), true), k -> new ArrayList<>())
                                .add(e < 0 ? "" : decode(p.substring(e + 1), true));
                }
            Res res;
            try {
                synchronized (this) {
                    res = handle(r);
                }
            } catch (Exception e) {
                res = new Res(e.toString());
                res.code = 500;
            }
            StringBuilder h = new StringBuilder("HTTP/1.1 " + res.code + (res.code == 200 ? " OK" : " Error") + "\r\n");
            h.append("Content-Type: ").append(res.type).append("\r\nContent-Length: ").append(res.body.length)
                    .append("\r\nConnection: close\r\n");
            if (res.cookie != null)
                h.append("Set-Cookie: ").append(res.cookie).append("\r\n");
            out.write(h.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(res.body);
            out.flush();
        } catch (IOException e) {
            // client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n')
            if (ch != '\r')
                b.write(ch);
        return ch == -1 && b.size() == 0 ? null : b.toString("ISO-8859-1");
    }

    private static byte[] readBody(InputStream in, Req r) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
                b.write(readN(in, n));
            readLine(in);
        } else if (r.header("content-length") != null)
            b.write(readN(in, Integer.parseInt(r.header("content-length"))));
        return b.toByteArray();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int off = 0, k; off < n; off += k)
            if ((k = in.read(buf, off, n - off)) < 0)
                throw new IOException("short body");
        return buf;
    }

    // Percent-decodes as UTF-8; raw non-ASCII bytes of the request line pass through unchanged.
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '%' && i + 2 < s.length() && isHex(s, i + 1)) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else
                b.write(ch == '+' && plusIsSpace ? ' ' : ch);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(String s, int i) {
        return Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
    }

    // ---------------------------------------------------------------- dispatch

    Res handle(Req r) throws Exception {
        String[] seg = r.path.split("/", -1);
        if (seg.length > 1 && (seg[1].equals("render") || seg[1].equals("mrender")))
            return render(r);
        if (seg.length < 4 || !seg[1].equals("rest"))
            return notFound();
        r.args = new String[seg.length - 4];
        for (int i = 4; i < seg.length; i++)
            r.args[i - 4] = decode(seg[i], false);
        Res res;
        switch (seg[2]) {
            case "user":
                res = user(seg[3], r);
                return res != null ? res : exams.user(seg[3], r);
            case "notification":
                return notification(seg[3], r);
            case "examrequest":
                return exams.examRequest(seg[3], r);
            case "submittedquestion":
                return submitted.handle(seg[3], r);
        }
        return notFound();
    }

    static Res notFound() {
        Res res = new Res("");
        res.code = 404;
        return res;
    }

    private long clockOffset;

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock (and so its getServerTime and every exam check) ms forward. */
    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    /** Test aid: an admin moves an exam to start `start` minutes from server start (a type-50 reminder). */
    public synchronized void moveExam(long id, double start) throws JSONException {
        exams.move(id, start);
        remind(id);
    }

    /** Test aid: an admin cancels an exam (a type-40 reminder). */
    public synchronized void cancelExam(long id) throws JSONException {
        exams.exams.get(id).put("reminderType", 40);
        remind(id);
    }

    /** Sets the new-reminders change flag for the exam's participants. */
    private void remind(long examId) throws JSONException {
        JSONArray p = exams.exams.get(examId).getJSONArray("participants");
        for (int i = 0; i < p.length(); i++)
            flags.merge(p.getLong(i), NEW_REMINDERS, (a, b) -> a | b);
    }

    /** Whether the named user has a session open, i.e. has logged in and not logged out (test aid). */
    public synchronized boolean hasSession(String username) {
        JSONObject u = userByName(username);
        return u != null && sessions.containsValue(u.optLong("id"));
    }

    long at(double minutes) {
        return t0 + (long) (minutes * 60000);
    }

    JSONObject userById(long id) {
        return users.get(id);
    }

    JSONObject userByName(String username) {
        for (JSONObject u : users.values())
            if (u.optString("username").equalsIgnoreCase(username))
                return u;
        return null;
    }

    static boolean hasFeature(JSONObject u, String feature) {
        return u != null && Arrays.asList(u.optString("features").split(";")).contains(feature);
    }

    /** The logged-in user named by any JSESSIONID among the request's Cookie headers, or null. */
    JSONObject sessionUser(Req r) {
        List<String> cookies = r.headers.get("cookie");
        if (cookies != null)
            for (String header : cookies)
                for (String c : header.split(";")) {
                    c = c.trim();
                    if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11)))
                        return users.get(sessions.get(c.substring(11)));
                }
        return null;
    }

    private Res render(Req r) {
        String image = r.param("imageName");
        if (image == null)
            return new Res("image/png", PNG);
        JSONObject u = userByName(String.valueOf(r.param("username")));
        byte[] b = submitted.images.get(image);
        if (u == null || !u.optString("password").equals(r.param("password")) || b == null)
            return notFound();
        return new Res(b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png", b);
    }

    // ---------------------------------------------------------------- users

    private Res user(String method, Req r) throws JSONException {
        switch (method) {
            case "login":
                return login(r);
            case "logout": {
                Res res = new Res("");
                List<String> cookies = r.headers.get("cookie");
                if (cookies != null)
                    for (String header : cookies)
                        for (String c : header.split(";"))
                            if (c.trim().startsWith("JSESSIONID=") && sessions.remove(c.trim().substring(11)) != null)
                                res.cookie = c.trim() + "; Path=/; Max-Age=0";
                return res;
            }
            case "initialRegister":
                return new Res(initialRegister(r));
            case "finalRegister":
                return finalRegister(r);
            case "getIntroductionWays":
                return new Res(data.getJSONArray("introductionWays"));
            case "getTeacherPackages":
                return new Res(data.getJSONArray("teacherPackages"));
            case "getBookInfos": {
                JSONObject u = userById(r.num(0));
                return u == null ? new Res(new JSONArray()) : new Res(submitted.bookInfos(u));
            }
            case "submitClientLogPost": {
                try {
                    new JSONArray(new String(r.body, StandardCharsets.UTF_8));
                    return new Res("1");
                } catch (JSONException e) {
                    return new Res("0");
                }
            }
        }
        return null;
    }

    private Res login(Req r) throws JSONException {
        JSONObject u = userByName(r.arg(0));
        if (u == null || !u.getString("password").equals(r.arg(1)))
            return new Res(new JSONObject().put("loginResultType", "InvalidUserNamePassword"));
        if (u.optBoolean("banned"))
            return new Res(new JSONObject().put("loginResultType", "Banned"));
        Res res = new Res(userJson(u, u.optBoolean("confirmed", true) ? "Ok" : "UserIsNotConfirmed"));
        if (!u.optBoolean("disabled")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(id, u.getLong("id"));
            res.cookie = "JSESSIONID=" + id + "; Path=/";
            long uid = u.getLong("id");
            flags.put(uid, flags.getOrDefault(uid, 0) | (notViewedCount(uid) > 0 ? NOTIFICATION_COUNT : 0)
                    | (exams.reminders(uid, false).length() > 0 ? NEW_REMINDERS : 0));
        }
        return res;
    }

    JSONObject userJson(JSONObject u, String result) throws JSONException {
        long now = now();
        JSONObject open = exams.openExamFor(u.getLong("id"));
        return new JSONObject().put("loginResultType", result).put("id", u.getLong("id"))
                .put("name", u.getString("name")).put("family", u.getString("family"))
                .put("profileImageId", u.has("profileImageId") ? u.get("profileImageId") : JSONObject.NULL)
                .put("disabled", u.optBoolean("disabled")).put("serverTime", now).put("changeDate", now)
                .put("inExam", open != null).put("examRequestId", open == null ? 0 : open.getLong("id"))
                .put("userTypeId", u.opt("userTypeId")).put("deanType", u.opt("deanType"))
                .put("isCardUser", u.optBoolean("isCardUser")).put("grade", u.opt("grade"))
                .put("majorId", u.opt("majorId")).put("schools", u.optString("schools"))
                .put("features", u.optString("features")).put("sex", u.optBoolean("sex"));
    }

    // initialRegister/{imageToken}/{captcha}/{1 student | 4 teacher}/{role}/{mobile}/{password}/{fullName}/{card username}
    // The captcha is the number that the ReCaptcha stand-in draws for the image token.
    private String initialRegister(Req r) throws JSONException {
        String mobile = r.arg(4), password = r.arg(5), fullName = r.arg(6).trim(), card = r.arg(7).trim();
        if (r.arg(0).isEmpty() || r.arg(1).trim().isEmpty())
            return "کد امنیتی وارد نشده است.";
        if (!r.arg(0).matches("[0-9a-f]{6,}") || !r.arg(1).trim().equals(String.valueOf(10000 + Long.parseLong(r.arg(0).substring(0, 6), 16) % 90000)))
            return "کد امنیتی اشتباه است.";
        if (!mobile.matches("09[0-9]{9}"))
            return "شماره همراه معتبر نیست.";
        if (password.length() < 4 || password.length() > 8)
            return "رمز عبور باید بین ۴ تا ۸ نویسه باشد.";
        if (fullName.isEmpty() || fullName.matches("[A-Za-z ]*"))
            return "نام و نام خانوادگی را به فارسی وارد کنید.";
        long type = r.num(2);
        if (type != 1 && type != 4 || type == 4 && !Arrays.asList("9", "4", "2").contains(r.arg(3)))
            return "نوع کاربر معتبر نیست.";
        for (JSONObject u : users.values())
            if (mobile.equals(u.optString("mobile")) || mobile.equals(u.getString("username")))
                return "این شماره همراه قبلاً ثبت شده است.";
        if (!card.isEmpty() && userByName(card) != null)
            return "این نام کاربری قبلاً ثبت شده است.";
        long id = Collections.max(users.keySet()) + 1;
        int space = fullName.indexOf(' ');
        JSONObject u = new JSONObject().put("id", id).put("username", card.isEmpty() ? mobile : card)
                .put("password", password).put("mobile", mobile)
                .put("name", space < 0 ? fullName : fullName.substring(0, space))
                .put("family", space < 0 ? "" : fullName.substring(space + 1).trim())
                .put("userTypeId", type).put("features", "").put("confirmed", false).put("isCardUser", !card.isEmpty());
        if (type == 4)
            u.put("deanType", Long.parseLong(r.arg(3)));
        users.put(id, u);
        data.getJSONArray("users").put(u);
        return "";
    }

    // finalRegister/{isMan}/{introductionWay}/{major}/{grade}//{cityId}/{area}//{userId}?packageIDs=..
    private Res finalRegister(Req r) throws JSONException {
        JSONObject u = userById(r.num(8));
        String error = null;
        if (u == null)
            error = "کاربر یافت نشد.";
        else if (u.optBoolean("confirmed", true))
            error = "ثبت‌نام این کاربر قبلاً کامل شده است.";
        else if (!contains(data.getJSONArray("introductionWays"), "id", r.num(1)))
            error = "نحوه آشنایی انتخاب نشده است.";
        else if (r.num(5) <= 0)
            error = "شهر انتخاب نشده است.";
        else if (u.optLong("userTypeId") == 1 && (r.num(2) < 1 || r.num(2) > 3 || r.num(3) < 1 || r.num(3) > 12))
            error = "رشته و پایه را انتخاب کنید.";
        else if (u.optLong("deanType") == 9 && r.params("packageIDs").isEmpty())
            error = "بسته‌ای انتخاب نشده است.";
        for (String p : r.params("packageIDs"))
            if (error == null && !contains(data.getJSONArray("teacherPackages"), "packageAccessId", Long.parseLong(p)))
                error = "بسته انتخاب‌شده معتبر نیست.";
        if (error != null)
            return new Res(error);
        u.put("confirmed", true).put("sex", Boolean.parseBoolean(r.arg(0)));
        if (r.num(2) > 0)
            u.put("majorId", r.num(2));
        if (r.num(3) > 0)
            u.put("grade", r.num(3));
        return new Res(userJson(u, "Ok"));
    }

    static boolean contains(JSONArray a, String key, long value) throws JSONException {
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).optLong(key, Long.MIN_VALUE) == value)
                return true;
        return false;
    }

    // ---------------------------------------------------------------- notifications

    private int notViewedCount(long uid) throws JSONException {
        int n = 0;
        for (int i = 0; i < notifications.length(); i++)
            if (notifications.getJSONObject(i).getLong("userId") == uid && !notifications.getJSONObject(i).optBoolean("viewed"))
                n++;
        return n;
    }

    private Res notification(String method, Req r) throws JSONException {
        switch (method) {
            case "getServerTime":
                return new Res(now());
            case "getNotifyInfoChangingTypeId": {
                Integer f = flags.remove(r.num(0));
                return new Res(f == null ? 0 : f);
            }
            case "getNotViewedNotificationsCount":
                return new Res(notViewedCount(r.num(0)));
            case "hasViewedNotification":
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject n = notifications.getJSONObject(i);
                    if (n.getLong("userId") == r.num(0) && n.getLong("id") == r.num(1)) {
                        if (!n.optBoolean("viewed"))
                            flags.put(r.num(0), flags.getOrDefault(r.num(0), 0) | NOTIFICATION_COUNT);
                        n.put("viewed", true);
                        return new Res("true");
                    }
                }
                return new Res("false");
            case "getNewViewableNotifications": {
                // {offset}/{pageSize}/{userId}, newest first
                List<JSONObject> mine = new ArrayList<>();
                for (int i = 0; i < notifications.length(); i++)
                    if (notifications.getJSONObject(i).getLong("userId") == r.num(2))
                        mine.add(notifications.getJSONObject(i));
                mine.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
                JSONArray page = new JSONArray();
                for (JSONObject n : page(mine, (int) r.num(0), (int) r.num(1)))
                    page.put(new JSONObject().put("notificationID", n.getLong("id")).put("noteType", n.getInt("noteType"))
                            .put("priority", n.optInt("priority")).put("referenceId", n.optLong("exam"))
                            .put("createdAt", n.getLong("createdAt")).put("hasViewed", n.optBoolean("viewed"))
                            .put("description", n.getString("description")).put("thumbnailId", n.optLong("thumbnailId")));
                return new Res(page);
            }
            case "getNewHasFireTimeNotifications":
                return new Res(exams.reminders(r.num(0), true));
        }
        return notFound();
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        if (offset < 0 || size <= 0 || offset >= all.size())
            return Collections.emptyList();
        return all.subList(offset, Math.min(all.size(), offset + size));
    }
}
