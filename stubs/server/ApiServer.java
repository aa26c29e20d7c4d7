/*
 * STAND-IN, NOT THE REAL SERVER. A small working replacement of the shop's API server (the one
 * com.coder.upos_android.service.UposServerAPI talks to), for local runs and tests only. It binds
 * on 127.0.0.1 only, keeps everything in memory and starts from stubs/server/data.json (read as the
 * class-path resource /server/data.json); nothing is saved, so every start begins from that file.
 *
 * What it does: every endpoint of UposServerAPI with the JSON the app's callers send and read
 * (../shared/PROJECT.md, "Server contract"), with real filtering, paging and summing over the
 * in-memory data. It also serves a small generated PNG at files/banner.png for the image notice.
 * What it does not do:
 *  - the licence check: POST auth/token and PUT auth/key ALWAYS answer HTTP 402 with no message,
 *    so the app shows its own expired-key text. There is no key, setting or start that passes them.
 *  - authorization: the "authorization" header is ignored.
 *  - face recognition: a face "matches" only when the uploaded bytes equal a stored upload.
 *  - fingerprint matching: a template matches only when equal (ignoring case) to a stored one;
 *    fingercheck's score is 100 on a match, else 0.
 *
 * Choices made from the callers:
 *  - Dates are "yyyy-MM-dd HH:mm:ss" (server local time). Ranges are from <= created_date < to;
 *    "yyyy-MM-dd" and "yyyy-MM-dd HH:mm" are accepted too. A missing bound is open.
 *  - Seeded dates are relative to the start time: a transaction with "seconds_ago" is that many
 *    seconds before start, but never earlier than the latest of today 00:00 and today's
 *    calculation_time that has passed (so it is always inside both today's calendar day and the
 *    current business day); one with "days_ago" + "time" is at that time on that earlier day.
 *    Machine calculations use "days_ago" for their date; members' created_date "created_days_ago".
 *  - Seeded prev_point values are worked back from each member's current point.
 *  - api/time answers {"time": seconds since the epoch, with a fraction}.
 *  - type "add" is point_changed > 0, "subtract" < 0 (bonus rows included; is_bonus filters them).
 *    Lists are newest first (created_date, then transaction_idx).
 *  - Sums: add = sum of positive non-bonus changes, subtract = amount of negative non-bonus changes
 *    (a positive number), bonus = amount of bonus rows, total = add - subtract (signed; bonus rows
 *    leave members' points alone, so they are not in total). Per-machine sums list only machines
 *    with transactions in the range, by machine_num.
 *  - Posting transactions: all items or none. Each item records prev_point; a non-bonus item adds
 *    point_changed; a bonus item leaves the points alone and adds 1 to bouns_count. Refused: a
 *    verification_code used before (409), and, when shop.minus_point_enabled is not 1, a batch
 *    whose final balance is below 0 (400; only the final balance counts, since a coupon purchase
 *    legitimately dips below 0 between its items).
 *  - Member lookups: rfid (ignoring case), fdata, otp_code (exact) answer {"user"} or 404; search
 *    is name-contains (ignoring case, empty = all) or contained in the initial consonants of the
 *    name's Hangul syllables (ㄱ ㄲ ㄴ ... ㅎ, from (syllable - 0xAC00) / 588); phone is
 *    digits-contained (empty = none); pwd is exact (empty = none). Inactive members are found like
 *    any other. Lists by user_idx.
 *  - A card id already held by another member is refused (409) on create/update.
 *  - Relative URLs in the data (notice url, image URLs, apk_url) are answered as this server's URL
 *    plus the path. Only files/banner.png is served; apk_url answers 404.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ApiServer {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** The message a lookup with no matching member answers with (404). */
    static final String NO_MEMBER = "회원을 찾을 수 없습니다.";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Thrown by a handler to answer with that status and {"message": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    static final class Member {
        int idx, point, bonusCount;
        String name, phone, pwd, rfid, otp, fingerNumber, faceId, active, created, updated;
        List<String> templates = new ArrayList<>();
        byte[] face;
    }

    static final class Tx {
        int idx, userIdx, machine, prev, change, bonus;
        String log;
        LocalDateTime created;
    }

    static final class Calc {
        String date;
        int machine, inserted, removed, machinePoint;
    }

    private static final Comparator<Tx> NEWEST_FIRST =
            Comparator.comparing((Tx t) -> t.created).thenComparingInt(t -> t.idx).reversed();

    private final HttpServer http;
    private final ExecutorService pool;
    private final byte[] banner = png(320, 80);
    private JsonObject shop, info;
    private JsonArray notices;
    private final Map<Integer, Member> members = new TreeMap<>();
    private final List<Tx> txs = new ArrayList<>();
    private final Map<String, Calc> calcs = new TreeMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUser = 1, nextTx = 1, nextFace = 1;

    private ApiServer(int port) throws IOException {
        seed(load(), LocalDateTime.now().withNano(0));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "upos-stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from /server/data.json. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** Every request so far, as "METHOD uri" plus the body when it is JSON, for tests to read. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** "http://127.0.0.1:PORT/", the base URL for Retrofit. */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java -cp ... server.ApiServer [port]: runs until killed; prints the URL on stdout. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.err.println("UPOS API stand-in (in-memory, seeded from data.json, licence endpoints always refuse; not the real server)");
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seeding

    private static JsonObject load() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/data.json")) {
            if (in == null) throw new IOException("/server/data.json is not on the class path");
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void seed(JsonObject d, LocalDateTime now) {
        shop = d.getAsJsonObject("shop");
        info = d.getAsJsonObject("info");
        notices = d.getAsJsonArray("notices");
        for (JsonElement e : d.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.idx = num(o, "user_idx", 0);
            m.name = str(o, "name");
            m.pwd = str(o, "pwd");
            m.phone = str(o, "phone_number");
            m.point = num(o, "point", 0);
            m.bonusCount = num(o, "bouns_count", 0);
            m.active = str(o, "active");
            m.rfid = str(o, "rfid");
            m.otp = str(o, "otp_code");
            if (o.has("fingerprints")) o.getAsJsonArray("fingerprints").forEach(t -> m.templates.add(t.getAsString()));
            m.fingerNumber = m.templates.isEmpty() ? null : "0";
            if (str(o, "face_base64") != null) {
                m.face = Base64.getDecoder().decode(str(o, "face_base64"));
                m.faceId = "face-" + m.idx + "-" + nextFace++;
            }
            m.created = m.updated = now.minusDays(num(o, "created_days_ago", 0)).format(DT);
            members.put(m.idx, m);
            nextUser = Math.max(nextUser, m.idx + 1);
        }
        // Seeded "today" rows are kept inside today's calendar day and the current business day.
        LocalDateTime calcStart = now.toLocalDate().atTime(LocalTime.parse(shop.get("calculation_time").getAsString()));
        LocalDateTime floor = calcStart.isAfter(now) ? now.toLocalDate().atStartOfDay() : calcStart;
        for (JsonElement e : d.getAsJsonArray("transactions")) {
            JsonObject o = e.getAsJsonObject();
            Tx t = new Tx();
            t.userIdx = num(o, "user_idx", 0);
            t.machine = num(o, "machine_num", 0);
            t.change = num(o, "point_changed", 0);
            t.bonus = num(o, "is_bonus", 0);
            t.log = str(o, "log");
            if (o.has("seconds_ago")) {
                LocalDateTime at = now.minusSeconds(num(o, "seconds_ago", 0));
                t.created = at.isBefore(floor) ? floor : at;
            } else {
                t.created = now.toLocalDate().minusDays(num(o, "days_ago", 0)).atTime(LocalTime.parse(str(o, "time")));
            }
            txs.add(t);
        }
        txs.sort(Comparator.comparing((Tx t) -> t.created));
        for (Tx t : txs) t.idx = nextTx++;
        Map<Integer, Integer> running = new HashMap<>();
        for (int i = txs.size() - 1; i >= 0; i--) { // newest to oldest: work prev_point back
            Tx t = txs.get(i);
            Member m = members.get(t.userIdx);
            int after = running.getOrDefault(t.userIdx, m == null ? 0 : m.point);
            t.prev = t.bonus == 1 ? after : after - t.change;
            running.put(t.userIdx, t.prev);
        }
        if (d.has("machine_calculations")) {
            for (JsonElement e : d.getAsJsonArray("machine_calculations")) {
                JsonObject o = e.getAsJsonObject();
                Calc c = new Calc();
                c.date = now.toLocalDate().minusDays(num(o, "days_ago", 0)).format(DAY);
                c.machine = num(o, "machine_num", 0);
                c.inserted = num(o, "inserted_point", 0);
                c.removed = num(o, "removed_point", 0);
                c.machinePoint = num(o, "machine_point", 0);
                calcs.put(calcKey(c.date, c.machine), c);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            synchronized (this) {
                byte[] in = ex.getRequestBody().readAllBytes();
                ex.setStreams(new ByteArrayInputStream(in), null);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI()
                        + (type != null && type.startsWith("application/json") ? " " + new String(in, StandardCharsets.UTF_8) : ""));
                out = route(ex);
            }
        } catch (ApiError e) {
            status = e.status;
            out = message(e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                 | ClassCastException | NumberFormatException e) {
            status = 400;
            out = message("잘못된 요청입니다: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = message("서버 오류: " + e);
        }
        if (out != null) send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Answers the request; returns null when it already sent a non-JSON reply. */
    private JsonElement route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (method + " " + path) {
            case "GET api/time":
                return object("time", new JsonPrimitive(BigDecimal.valueOf(System.currentTimeMillis(), 3)));
            case "POST auth/token":
            case "PUT auth/key":
                // The licence check never passes. With no message the app shows its own 402 text.
                send(ex, 402, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                return null;
            case "GET api/shops":
                return object("shop", shop.deepCopy());
            case "GET auth/info": {
                JsonObject o = info.deepCopy();
                o.addProperty("apk_url", absolute(str(o, "apk_url")));
                return o;
            }
            case "GET notice/list/true":
                return object("notices", noticesOut());
            case "GET files/banner.png":
                send(ex, 200, "image/png", banner);
                return null;
            case "GET api/users":
                return findUsers(q);
            case "POST api/users":
                return object("user", json(saveMember(null, body(ex))));
            case "GET api/users/fingercheck": {
                Member m = member(intParam(q, "user_idx", 0));
                boolean ok = fingerMatches(m, q.getOrDefault("fdata", ""));
                JsonObject o = new JsonObject();
                o.addProperty("result", ok);
                o.addProperty("score", ok ? 100 : 0);
                return o;
            }
            case "POST api/users/faces": {
                byte[] image = multipartPart(ex, "image");
                for (Member m : members.values())
                    if (m.face != null && Arrays.equals(m.face, image)) return object("user", json(m));
                throw new ApiError(404, "얼굴이 일치하는 회원이 없습니다.");
            }
            case "GET api/transactions":
                return pageOf("transactions", txJson(txList(q, null)), q);
            case "GET api/transactions/sum":
                return object("sum", sums(txList(only(q, "machine_no", "from", "to"), null)));
            case "GET api/transactions/machine": {
                Map<Integer, List<Tx>> byMachine = new TreeMap<>();
                for (Tx t : txList(only(q, "from", "to"), null))
                    byMachine.computeIfAbsent(t.machine, k -> new ArrayList<>()).add(t);
                JsonArray arr = new JsonArray();
                byMachine.forEach((machine, list) -> {
                    JsonObject s = new JsonObject();
                    s.addProperty("machine_num", machine);
                    sums(list).entrySet().forEach(en -> s.add(en.getKey(), en.getValue()));
                    arr.add(s);
                });
                return object("sums", arr);
            }
            case "GET api/machine_calculations": {
                String date = day(q.get("date"), "date");
                JsonArray arr = new JsonArray();
                for (Calc c : calcs.values()) if (c.date.equals(date)) arr.add(json(c));
                return object("calculations", arr);
            }
            case "POST api/machine_calculations":
                return object("calculations", saveCalculations(body(ex)));
            default:
                break;
        }
        String[] s = path.split("/");
        if (s.length >= 3 && s[0].equals("api") && s[1].equals("users") && s[2].matches("\\d{1,9}")) {
            Member m = member(Integer.parseInt(s[2]));
            String rest = s.length == 3 ? "" : String.join("/", Arrays.copyOfRange(s, 3, s.length));
            switch (method + " " + rest) {
                case "GET ":
                    return object("user", json(m));
                case "PUT ":
                    return object("user", json(saveMember(m, body(ex))));
                case "POST faces":
                    m.face = multipartPart(ex, "image");
                    m.faceId = "face-" + m.idx + "-" + nextFace++;
                    m.updated = nowString();
                    return object("user", json(m));
                case "GET transactions":
                    return pageOf("transactions", txJson(txList(q, m.idx)), q);
                case "POST transactions":
                    return object("user", json(applyTransactions(m, body(ex))));
                default:
                    break;
            }
        }
        throw new ApiError(404, "없는 주소입니다: " + method + " /" + path);
    }

    // ---------------------------------------------------------------- members

    private Member member(int idx) {
        Member m = members.get(idx);
        if (m == null) throw new ApiError(404, NO_MEMBER);
        return m;
    }

    private JsonObject findUsers(Map<String, String> q) {
        for (String key : new String[]{"rfid", "fdata", "otp_code"}) {
            if (!q.containsKey(key)) continue;
            String v = q.get(key).trim();
            for (Member m : members.values()) {
                boolean hit = !v.isEmpty() && (key.equals("rfid") ? v.equalsIgnoreCase(m.rfid)
                        : key.equals("otp_code") ? v.equals(m.otp) : fingerMatches(m, v));
                if (hit) return object("user", json(m));
            }
            throw new ApiError(404, NO_MEMBER);
        }
        Predicate<Member> filter;
        if (q.containsKey("pwd")) {
            String v = q.get("pwd");
            filter = m -> !v.isEmpty() && v.equals(m.pwd);
        } else if (q.containsKey("phone")) {
            String v = digits(q.get("phone"));
            filter = m -> !v.isEmpty() && digits(m.phone).contains(v);
        } else {
            String v = q.getOrDefault("search", "").trim().toLowerCase();
            filter = m -> m.name != null && (m.name.toLowerCase().contains(v) || initials(m.name).contains(v));
        }
        return pageOf("users", members.values().stream().filter(filter).map(m -> (JsonElement) json(m)).collect(Collectors.toList()), q);
    }

    /** The name with each Hangul syllable replaced by its initial consonant. */
    private static String initials(String name) {
        StringBuilder b = new StringBuilder();
        for (char c : name.toCharArray())
            b.append(c >= 0xAC00 && c <= 0xD7A3 ? "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ".charAt((c - 0xAC00) / 588) : c);
        return b.toString();
    }

    private static boolean fingerMatches(Member m, String fdata) {
        return !fdata.trim().isEmpty() && m.templates.stream().anyMatch(t -> t.equalsIgnoreCase(fdata.trim()));
    }

    /** Creates (m == null) or updates a member from {"user": {name, pwd, phoneNumber, fingerData, rfid, active}}. */
    private Member saveMember(Member m, JsonObject body) {
        if (!body.has("user") || !body.get("user").isJsonObject()) throw new ApiError(400, "user 가 없습니다.");
        JsonObject u = body.getAsJsonObject("user");
        String name = str(u, "name"), pwd = str(u, "pwd"), phone = str(u, "phoneNumber"), rfid = str(u, "rfid");
        if ((m == null || name != null) && (name == null || name.trim().isEmpty()))
            throw new ApiError(400, "이름을 입력해주세요.");
        if ((m == null || pwd != null) && (pwd == null || pwd.isEmpty()))
            throw new ApiError(400, "비밀번호를 입력해주세요.");
        if (rfid != null && !rfid.isEmpty()) {
            for (Member other : members.values())
                if (other != m && rfid.equalsIgnoreCase(other.rfid)) throw new ApiError(409, "이미 등록된 카드입니다.");
        }
        String now = nowString();
        if (m == null) {
            m = new Member();
            m.idx = nextUser++;
            m.active = "Active";
            m.phone = "";
            m.created = now;
            members.put(m.idx, m);
        }
        if (name != null) m.name = name.trim();
        if (pwd != null) m.pwd = pwd;
        if (phone != null) m.phone = phone;
        if (rfid != null && !rfid.isEmpty()) m.rfid = rfid;
        if (u.has("fingerData") && u.get("fingerData").isJsonArray() && u.getAsJsonArray("fingerData").size() > 0) {
            m.templates.clear();
            for (JsonElement f : u.getAsJsonArray("fingerData")) m.templates.add(str(f.getAsJsonObject(), "data"));
            m.templates.removeIf(t -> t == null || t.isEmpty());
            m.fingerNumber = m.templates.isEmpty() ? m.fingerNumber
                    : String.valueOf(num(u.getAsJsonArray("fingerData").get(0).getAsJsonObject(), "number", 0));
        }
        if (str(u, "active") != null) m.active = str(u, "active");
        m.updated = now;
        return m;
    }

    private JsonObject json(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("user_idx", m.idx);
        o.addProperty("name", m.name);
        o.addProperty("phone_number", m.phone);
        o.addProperty("pwd", m.pwd);
        o.addProperty("point", m.point);
        o.addProperty("bouns_count", m.bonusCount);
        o.addProperty("created_date", m.created);
        o.addProperty("updated_date", m.updated);
        o.addProperty("finger_number", m.fingerNumber);
        o.addProperty("face_id", m.faceId);
        o.addProperty("active", m.active);
        return o;
    }

    // ---------------------------------------------------------------- transactions

    /** Transactions under the query's filters (type, machine_no, is_bonus, from, to, id_lt), newest first. */
    private List<Tx> txList(Map<String, String> q, Integer userIdx) {
        String type = q.getOrDefault("type", "all");
        if (!type.matches("all|add|subtract")) throw new ApiError(400, "type 은 all, add, subtract 중 하나입니다.");
        int machine = intParam(q, "machine_no", 0), bonus = intParam(q, "is_bonus", 2), idLt = intParam(q, "id_lt", 0);
        if (bonus < 0 || bonus > 2) throw new ApiError(400, "is_bonus 는 0, 1, 2 중 하나입니다.");
        LocalDateTime from = dateTime(q.get("from"), "from"), to = dateTime(q.get("to"), "to");
        List<Tx> out = new ArrayList<>();
        for (Tx t : txs) {
            if (userIdx != null && t.userIdx != userIdx) continue;
            if (type.equals("add") && t.change <= 0 || type.equals("subtract") && t.change >= 0) continue;
            if (machine != 0 && t.machine != machine) continue;
            if (bonus != 2 && t.bonus != bonus) continue;
            if (idLt > 0 && t.idx >= idLt) continue;
            if (from != null && t.created.isBefore(from) || to != null && !t.created.isBefore(to)) continue;
            out.add(t);
        }
        out.sort(NEWEST_FIRST);
        return out;
    }

    private List<JsonElement> txJson(List<Tx> list) {
        return list.stream().map(t -> (JsonElement) json(t)).collect(Collectors.toList());
    }

    private JsonObject json(Tx t) {
        Member m = members.get(t.userIdx);
        JsonObject o = new JsonObject();
        o.addProperty("transaction_idx", t.idx);
        o.addProperty("user_idx", t.userIdx);
        o.addProperty("machine_num", t.machine);
        o.addProperty("prev_point", t.prev);
        o.addProperty("point_changed", t.change);
        o.addProperty("is_bonus", t.bonus);
        o.addProperty("log", t.log);
        o.addProperty("user_name", m == null ? null : m.name);
        o.addProperty("phone_number", m == null ? null : m.phone);
        o.addProperty("created_date", t.created.format(DT));
        return o;
    }

    private static JsonObject sums(List<Tx> list) {
        int add = 0, subtract = 0, bonus = 0;
        for (Tx t : list) {
            if (t.bonus == 1) bonus += Math.abs(t.change);
            else if (t.change > 0) add += t.change;
            else subtract -= t.change;
        }
        JsonObject o = new JsonObject();
        o.addProperty("add", add);
        o.addProperty("subtract", subtract);
        o.addProperty("bonus", bonus);
        o.addProperty("total", add - subtract);
        return o;
    }

    /** Applies {transactions, verification_code, request_time} to the member: all items or none. */
    private Member applyTransactions(Member m, JsonObject body) {
        String code = str(body, "verification_code");
        if (code == null || code.isEmpty()) throw new ApiError(400, "verification_code 가 없습니다.");
        if (usedCodes.contains(code)) throw new ApiError(409, "이미 처리된 요청입니다.");
        if (!body.has("transactions") || !body.get("transactions").isJsonArray() || body.getAsJsonArray("transactions").size() == 0)
            throw new ApiError(400, "처리할 내역이 없습니다.");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        int point = m.point, bonuses = 0;
        List<Tx> batch = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("transactions")) {
            JsonObject o = e.getAsJsonObject();
            Tx t = new Tx();
            t.userIdx = m.idx;
            t.machine = num(o, "machine_num", 0);
            t.change = num(o, "point_changed", 0);
            t.bonus = num(o, "is_bonus", 0) == 1 ? 1 : 0;
            t.log = str(o, "log");
            t.created = now;
            t.prev = point;
            if (t.machine < 0) throw new ApiError(400, "기계 번호가 잘못되었습니다.");
            if (t.bonus == 1) bonuses++;
            else point += t.change;
            batch.add(t);
        }
        boolean minusAllowed = shop.has("minus_point_enabled") && shop.get("minus_point_enabled").getAsInt() == 1;
        if (point < 0 && !minusAllowed) throw new ApiError(400, "포인트가 부족합니다.");
        for (Tx t : batch) t.idx = nextTx++;
        txs.addAll(batch);
        m.point = point;
        m.bonusCount += bonuses;
        m.updated = now.format(DT);
        usedCodes.add(code);
        return m;
    }

    // ---------------------------------------------------------------- machine calculations

    private static String calcKey(String date, int machine) { return date + "#" + String.format("%06d", machine); }

    private JsonArray saveCalculations(JsonObject body) {
        if (!body.has("calculations") || !body.get("calculations").isJsonArray()) throw new ApiError(400, "calculations 가 없습니다.");
        List<Calc> parsed = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("calculations")) {
            JsonObject o = e.getAsJsonObject();
            String date = str(o, "date");
            Calc c = new Calc();
            c.date = day(date == null ? null : date.substring(0, Math.min(10, date.length())), "date");
            c.machine = num(o, "machine_num", -1);
            if (c.machine < 0) throw new ApiError(400, "machine_num 이 없습니다.");
            c.inserted = num(o, "inserted_point", 0);
            c.removed = num(o, "removed_point", 0);
            c.machinePoint = num(o, "machine_point", 0);
            parsed.add(c);
        }
        JsonArray out = new JsonArray();
        for (Calc c : parsed) {
            calcs.put(calcKey(c.date, c.machine), c);
            out.add(json(c));
        }
        return out;
    }

    private static JsonObject json(Calc c) {
        JsonObject o = new JsonObject();
        o.addProperty("date", c.date);
        o.addProperty("machine_num", c.machine);
        o.addProperty("inserted_point", c.inserted);
        o.addProperty("removed_point", c.removed);
        o.addProperty("machine_point", c.machinePoint);
        return o;
    }

    // ---------------------------------------------------------------- notices, files

    private JsonArray noticesOut() {
        JsonArray arr = notices.deepCopy();
        for (JsonElement e : arr) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "url") != null) n.addProperty("url", absolute(str(n, "url")));
            if (!n.has("images") || n.get("images").isJsonNull()) n.add("images", new JsonArray());
            for (JsonElement b : n.getAsJsonArray("images")) {
                JsonElement img = b.getAsJsonObject().get("image");
                if (img == null || !img.isJsonObject()) continue;
                for (String k : new String[]{"large", "medium", "small", "thumb", "url"})
                    if (str(img.getAsJsonObject(), k) != null) img.getAsJsonObject().addProperty(k, absolute(str(img.getAsJsonObject(), k)));
            }
        }
        return arr;
    }

    /** A relative path becomes this server's URL plus the path; absolute URLs and "" stay. */
    private String absolute(String u) {
        if (u == null || u.isEmpty() || u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return u;
        return url() + u.replaceFirst("^/+", "");
    }

    /** A w x h RGB PNG of horizontal colour bands (compresses to a few hundred bytes), encoded by hand (no AWT). */
    static byte[] png(int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    boolean border = y < 4 || y >= h - 4;
                    raw.write(border ? 255 : 20 + 3 * y);
                    raw.write(border ? 200 : 90);
                    raw.write(border ? 0 : 220 - 2 * y);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- request helpers

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement e = new JsonParser().parse(text);
        if (!e.isJsonObject()) throw new ApiError(400, "JSON 객체가 필요합니다.");
        return e.getAsJsonObject();
    }

    /** The bytes of the multipart/form-data part with that name; 400 if there is none. */
    private static byte[] multipartPart(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || !bm.find())
            throw new ApiError(400, "multipart/form-data 요청이 필요합니다.");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Pattern disposition = Pattern.compile("(?is).*content-disposition:[^\\r\\n]*\\bname=\"" + Pattern.quote(name) + "\".*");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            if (disposition.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8)).matches()) {
                byte[] part = Arrays.copyOfRange(body, headEnd + 4, end);
                if (part.length == 0) throw new ApiError(400, "image 가 비어 있습니다.");
                return part;
            }
            pos = end + 2;
        }
        throw new ApiError(400, "multipart 에 " + name + " 파트가 없습니다.");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Map<String, String> only(Map<String, String> q, String... keys) {
        Map<String, String> out = new HashMap<>();
        for (String k : keys) if (q.containsKey(k)) out.put(k, q.get(k));
        return out;
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " 값이 숫자가 아닙니다: " + v);
        }
    }

    private static JsonObject pageOf(String key, List<JsonElement> all, Map<String, String> q) {
        int offset = Math.max(0, intParam(q, "offset", 0)), limit = intParam(q, "limit", 20);
        if (limit <= 0) limit = 20;
        JsonArray arr = new JsonArray();
        for (int i = offset; i < all.size() && i - offset < limit; i++) arr.add(all.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("limit", limit);
        page.addProperty("total", all.size());
        JsonObject o = object(key, arr);
        o.add("pagination", page);
        return o;
    }

    private static LocalDateTime dateTime(String v, String key) {
        if (v == null || v.trim().isEmpty()) return null;
        String s = v.trim();
        try {
            if (s.length() == 10) return LocalDate.parse(s, DAY).atStartOfDay();
            if (s.length() == 16) s += ":00";
            return LocalDateTime.parse(s, DT);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, key + " 는 yyyy-MM-dd HH:mm:ss 형식이어야 합니다: " + v);
        }
    }

    private static String day(String v, String key) {
        try {
            return LocalDate.parse(v == null ? "" : v.trim(), DAY).format(DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, key + " 는 yyyy-MM-dd 형식이어야 합니다: " + v);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static String nowString() { return LocalDateTime.now().format(DT); }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsInt();
        } catch (RuntimeException x) {
            throw new ApiError(400, k + " 값이 숫자가 아닙니다.");
        }
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
