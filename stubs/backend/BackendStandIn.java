/*
 * Stand-in for the OrangeDay backend and the vendor clouds the app calls: the bootstrap config,
 * the account, user, health-data, friend, feedback, resource-upload and upgrade services, and the
 * FitCloud dial/sport-bin lists, the VITA blood-pressure cloud and a weather service. One JDK-only
 * HTTP server keeping everything in memory; the SMS codes it issues are printed on its console
 * (its stand-in for SMS). Requests carry `params` encrypted as AESUtils makes them (AES-CBC with
 * the app's key and IV, HMAC-SHA256 mac), which it checks and decrypts.
 *
 * Run: java stubs/backend/BackendStandIn.java [port]   (default 8080)
 * In a test: BackendStandIn s = BackendStandIn.start(port); ... s.stop();
 * Admin (HTTP, body = file bytes): POST /_admin/firmware?version=&file=&note=&deviceType=,
 * /_admin/app?version=&file=&note=, /_admin/dial?kind=list|custom|gui&dialNum=&lcd=&toolVersion=
 * [&hardwareInfo=&imgUrl=], /_admin/sport_bin?sportUiType=&sportUiName=&sportUiNameCn=
 * [&hardwareInfo=&iconUrl=], /_admin/weather?city=&lat=&lon=&temp=&code=, /_admin/vita_appkey?key=;
 * GET /_admin/sms?phone= (last code), GET /_admin/dump (state as JSON).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unchecked")
public class BackendStandIn {
    static final String KEY = "OrangeDayAesKey1", IV = "OrangeDayAesIv01";
    static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;
    static final Set<String> ROUTES = new HashSet<>(Arrays.asList("fdhp001_login", "login_three", "openid_bind",
            "openid_isbind", "openid_unbind", "sms_code", "check_code", "mobile_login", "token_refresh", "login_out",
            "del_account", "http_get_userinfo", "http_set_userinfo", "upload_summary_step", "upload_hr", "upload_ox",
            "upload_emotion", "upload_sleep_summary", "upload_blood_pressure", "upload_step", "upload_sleep_detail",
            "friend_list", "friend_request_list", "friend_add", "friend_delete", "friend_praise", "friend_remark",
            "friend_apply_delete", "friend_apply_examine", "friend_week_data", "http_upload_resouce", "resource", "feedback",
            "check_band_version", "check_app_version", "files", "pkg", "vita_login_register", "vita_activity_code",
            "vita_upload_pco", "vita_clear_pco", "fit_dial_list", "fit_dial_custom", "fit_dial_custom_gui",
            "fit_sport_bins", "weather"));

    static final class User {
        String id, phone;
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Map<String, String> openids = new LinkedHashMap<>(); // source -> openid
        boolean loggedIn;
    }

    final HttpServer server;
    final SecureRandom rnd = new SecureRandom();
    int seq = 10000;
    final Map<String, User> byPhone = new LinkedHashMap<>(), byId = new LinkedHashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, issued millis}
    final Set<String> verified = new HashSet<>();        // phones whose code passed check_code
    final Map<String, String> tokens = new HashMap<>(), kicked = new HashMap<>(); // token -> user id
    final Map<String, byte[]> blobs = new LinkedHashMap<>(); // "files/x" or "pkg/x" -> bytes
    final Map<String, Map<String, Map<String, Object>>> uploads = new LinkedHashMap<>(); // user|kind -> key -> record
    final List<Map<String, Object>> friends = new ArrayList<>(), requests = new ArrayList<>(), feedback = new ArrayList<>();
    final Set<String> likes = new HashSet<>(); // "from>to"
    final List<Map<String, Object>> firmware = new ArrayList<>(), apps = new ArrayList<>(), dials = new ArrayList<>(),
            sportBins = new ArrayList<>(), weather = new ArrayList<>();
    final Set<String> vitaKeys = new HashSet<>();
    final Map<String, Map<String, Object>> vitaUsers = new HashMap<>(); // thridloginname -> {pid,password}
    final Map<String, Long> vtokens = new HashMap<>();   // vtoken -> pid
    final Map<String, List<Object>> pcos = new HashMap<>(); // pid|sn -> calibrations

    public static void main(String[] a) throws Exception {
        BackendStandIn s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port());
    }

    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Throwable e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
            }
        });
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    // ---------------------------------------------------------------- admin / test API
    public synchronized String smsCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    public synchronized void addFirmware(String version, String file, byte[] bin, String note, int deviceType) {
        firmware.add(pkg(m("version", version, "file", file, "note", note, "deviceType", (long) deviceType), file, bin));
    }

    /** The app's size is given in MB as a plain number: the about screen shows it as "%sMB". */
    public synchronized void addApp(String version, String file, byte[] apk, String note) {
        Map<String, Object> app = pkg(m("version", version, "file", file, "note", note), file, apk);
        app.put("size", String.format(Locale.US, "%.2f", apk.length / 1048576.0));
        apps.add(app);
    }

    /** kind: "list" (dial market), "custom" or "gui" (custom dial backgrounds). */
    public synchronized void addDial(String kind, int dialNum, int lcd, String toolVersion, String hardwareInfo, byte[] bin, String imgUrl) {
        String name = "dial_" + kind + "_" + dialNum + ".bin";
        blobs.put("files/" + name, bin);
        dials.add(m("kind", kind, "dialNum", (long) dialNum, "lcd", (long) lcd, "toolVersion", toolVersion,
                "hardwareInfo", hardwareInfo, "file", name, "imgUrl", imgUrl == null ? "" : imgUrl,
                "binSize", (long) bin.length, "downloadCount", 0L));
    }

    public synchronized void addSportBin(int sportUiType, String name, String nameCn, String hardwareInfo, byte[] bin, String iconUrl) {
        String file = "sport_" + sportUiType + ".bin";
        blobs.put("files/" + file, bin);
        sportBins.add(m("sportUiType", (long) sportUiType, "sportUiName", name, "sportUiNameCn", nameCn,
                "hardwareInfo", hardwareInfo, "file", file, "iconUrl", iconUrl == null ? "" : iconUrl));
    }

    public synchronized void setWeather(String city, double lat, double lon, int temp, int code) {
        weather.removeIf(w -> w.get("city").equals(city));
        weather.add(m("city", city, "lat", lat, "lon", lon, "temp", (long) temp, "code", (long) code));
    }

    /** VITA appkeys the cloud accepts; none by default, so it refuses until one is given. */
    public synchronized void addVitaAppKey(String key) { vitaKeys.add(key); }

    public synchronized String dump() {
        Map<String, Object> users = new LinkedHashMap<>();
        for (User u : byId.values()) users.put(u.id, m("phone", u.phone, "profile", u.profile, "openids", u.openids));
        return json(m("users", users, "uploads", uploads, "friends", friends, "requests", requests,
                "likes", likes, "feedback", feedback, "files", blobs.keySet(), "firmware", firmware, "apps", apps));
    }

    Map<String, Object> pkg(Map<String, Object> v, String file, byte[] b) {
        blobs.put("pkg/" + file, b);
        v.put("size", b.length < 1024 ? b.length + "B" : b.length < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", b.length / 1024.0)
                : String.format(Locale.US, "%.2fMB", b.length / 1048576.0));
        v.put("md5", hex(digest("MD5", b)));
        return v;
    }

    // ---------------------------------------------------------------- dispatch
    void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String host = "http://" + Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + port());
        if (path.startsWith("/_admin/")) {
            admin(ex, path.substring(8), q, body);
            return;
        }
        String[] seg = path.split("/");
        String last = seg.length == 0 ? "" : seg[seg.length - 1];
        if (last.endsWith("_user_agreement.html") || last.endsWith("_privacy_policy.html")) {
            String t = last.contains("agreement") ? "User agreement" : "Privacy policy";
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>OrangeDay " + t + "</h1><p>Language: "
                    + last.substring(0, 2) + "</p></body></html>").getBytes(UTF8));
            return;
        }
        int r = 0;
        while (r < seg.length && !ROUTES.contains(seg[r])) r++;
        if (r == seg.length) {
            send(ex, 404, "text/plain", ("no route " + path).getBytes(UTF8));
            return;
        }
        String route = seg[r].equals("resource") ? "http_upload_resouce" : seg[r]; // R.string.http_upload_resouce is /resource/upload
        if (route.equals("files") || route.equals("pkg")) {
            byte[] b;
            synchronized (this) {
                String name = route + "/" + String.join("/", Arrays.copyOfRange(seg, r + 1, seg.length));
                b = blobs.get(name);
                for (Map<String, Object> d : dials) if (name.equals("files/" + d.get("file"))) d.put("downloadCount", (Long) d.get("downloadCount") + 1);
            }
            if (b == null) send(ex, 404, "text/plain", "no such file".getBytes(UTF8));
            else send(ex, 200, "application/octet-stream", b);
            return;
        }
        if (route.equals("fdhp001_login")) {
            send(ex, 200, "text/plain", Base64.getMimeEncoder().encodeToString(json(config(host.substring(7))).getBytes(UTF8)).getBytes(UTF8));
            return;
        }
        Map<String, String> f = new LinkedHashMap<>(q);
        List<Object[]> files = new ArrayList<>();
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (ct.startsWith("multipart/")) multipart(body, ct, f, files);
        else if (ct.contains("json") && body.length > 0 && body[0] == '{') ((Map<?, ?>) parse(new String(body, UTF8))).forEach((k, v) -> f.put((String) k, String.valueOf(v)));
        else f.putAll(form(new String(body, UTF8)));
        Object out;
        synchronized (this) {
            if (route.startsWith("vita_")) {
                out = vita(ex, route, f, seg, r);
            } else if (route.startsWith("fit_") || route.equals("weather")) {
                out = cloud(route, f, host);
            } else {
                Map<String, Object> p;
                try {
                    p = decrypt(f.get("params"));
                } catch (Exception e) {
                    out = err("400100", "params rejected: " + e.getMessage());
                    send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(UTF8));
                    return;
                }
                out = own(route, p, f.get("token"), files, host);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(UTF8));
    }

    void admin(HttpExchange ex, String what, Map<String, String> q, byte[] body) throws IOException {
        String out = "ok";
        switch (what) {
            case "firmware": addFirmware(q.get("version"), q.get("file"), body, q.getOrDefault("note", ""), Integer.parseInt(q.getOrDefault("deviceType", "0"))); break;
            case "app": addApp(q.get("version"), q.get("file"), body, q.getOrDefault("note", "")); break;
            case "dial": addDial(q.get("kind"), Integer.parseInt(q.get("dialNum")), Integer.parseInt(q.get("lcd")), q.get("toolVersion"), q.get("hardwareInfo"), body, q.get("imgUrl")); break;
            case "sport_bin": addSportBin(Integer.parseInt(q.get("sportUiType")), q.get("sportUiName"), q.get("sportUiNameCn"), q.get("hardwareInfo"), body, q.get("iconUrl")); break;
            case "weather": setWeather(q.get("city"), Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")), Integer.parseInt(q.get("temp")), Integer.parseInt(q.get("code"))); break;
            case "vita_appkey": addVitaAppKey(q.get("key")); break;
            case "sms": out = String.valueOf(smsCode(q.get("phone"))); break;
            case "dump": out = dump(); break;
            default: send(ex, 404, "text/plain", ("no admin call " + what).getBytes(UTF8)); return;
        }
        send(ex, 200, "text/plain; charset=utf-8", out.getBytes(UTF8));
    }

    /** Bootstrap config (HttpSetting): every service of every environment points at this server. */
    Map<String, Object> config(String hostPort) {
        Map<String, Object> env = new LinkedHashMap<>();
        for (String s : new String[]{"account", "api", "commonlib", "punch", "upgrade"}) {
            Map<String, Object> e = m("ssl", "disable", "scheme", "http", "host", hostPort, "ssl-scheme", "http",
                    "ssl-host", hostPort, "appid", "23685", "aeskey", KEY, "aesiv", IV);
            if (s.equals("upgrade")) e.put("pkg_download_path", "http://" + hostPort + "/pkg");
            env.put(s, e);
        }
        return m("develop", env, "beta", env, "release", env);
    }

    // ---------------------------------------------------------------- own backend
    Object own(String route, Map<String, Object> p, String token, List<Object[]> files, String host) {
        switch (route) {
            case "sms_code": {
                String phone = s(p, "account");
                if (phone.isEmpty()) return err("400101", "phone missing");
                String code = String.format("%04d", rnd.nextInt(10000));
                codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
                System.out.println("[SMS to " + phone + "] OrangeDay verification code: " + code);
                return ok(m());
            }
            case "check_code":
                if (!codeMatches(s(p, "account"), s(p, "code"), false)) return err("400131", "verification code error");
                verified.add(s(p, "account"));
                return ok(m());
            case "mobile_login": {
                String phone = s(p, "account");
                if (!codeMatches(phone, s(p, "code"), true)) return err("400131", "verification code error");
                User u = byPhone.get(phone);
                boolean isNew = u == null;
                if (isNew) u = newUser(phone);
                return ok(login(u, isNew));
            }
            case "login_three": {
                String openid = s(p, "openid");
                for (User u : byId.values()) if (!openid.isEmpty() && u.openids.containsValue(openid)) return ok(login(u, false));
                return err("401132", "account has no phone bound");
            }
            case "openid_bind": {
                String phone = s(p, "account");
                if (!verified.remove(phone)) return err("400131", "phone not verified");
                User u = byPhone.containsKey(phone) ? byPhone.get(phone) : newUser(phone);
                u.openids.put(s(p, "source"), s(p, "openid"));
                return ok(m());
            }
            case "openid_isbind": {
                User u = byPhone.get(s(p, "account"));
                if (u == null) return err("400132", "no such account");
                List<Object> l = new ArrayList<>();
                u.openids.forEach((k, v) -> l.add(m("source", k, "openid", v)));
                return ok(l);
            }
            case "openid_unbind": {
                User u = byPhone.get(s(p, "account"));
                if (u == null || !s(p, "openid").equals(u.openids.get(s(p, "source")))) return err("400132", "not bound");
                u.openids.remove(s(p, "source"));
                return ok(m());
            }
            case "check_app_version":
                return ok(apps.isEmpty() ? m() : latest(apps));
            case "check_band_version": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> fw : firmware) if (String.valueOf(fw.get("deviceType")).equals(s(p, "devicetype"))) l.add(fw);
                return ok(l.isEmpty() ? m() : latest(l));
            }
        }
        User u = token == null ? null : byId.get(tokens.get(token));
        if (u == null) return token != null && kicked.containsKey(token) ? err("400135", "logged in elsewhere") : err("400134", "token expired");
        switch (route) {
            case "token_refresh": {
                String t = newToken();
                tokens.put(t, u.id); // the old token stays valid until the next login or logout
                return ok(m("token", t));
            }
            case "login_out":
                tokens.remove(token);
                u.loggedIn = false;
                return ok(m());
            case "del_account":
                byId.remove(u.id);
                byPhone.remove(u.phone);
                tokens.values().removeIf(u.id::equals);
                friends.removeIf(fr -> u.id.equals(fr.get("owner")) || u.id.equals(fr.get("friendId")));
                requests.removeIf(rq -> u.id.equals(rq.get("friendId")) || u.id.equals(rq.get("UserId")));
                likes.removeIf(l -> l.startsWith(u.id + ">") || l.endsWith(">" + u.id));
                uploads.keySet().removeIf(k -> k.startsWith(u.id + "|"));
                return ok(m());
            case "http_get_userinfo":
                return ok(u.profile);
            case "http_set_userinfo":
                for (String k : new String[]{"gender", "weight", "height", "birthday", "nickname", "icon", "goal_step",
                        "goal_weight", "mobile", "calculating", "other", "sign"})
                    if (p.containsKey(k)) u.profile.put(k, p.get(k));
                return ok(m());
            case "http_upload_resouce": {
                List<Object> data = new ArrayList<>();
                for (Object[] fl : files) {
                    String name = "files/" + u.id + "_" + (++seq) + "_" + String.valueOf(fl[1]).replaceAll("[^A-Za-z0-9._-]", "_");
                    blobs.put(name, (byte[]) fl[2]);
                    data.add(m("url", "/" + name, "fullurl", host + "/" + name, "type", p.get("type")));
                }
                return ok(m("data", data));
            }
            case "feedback":
                p.put("userid", u.id);
                p.put("time", System.currentTimeMillis() / 1000);
                feedback.add(p);
                return ok(m("id", (long) feedback.size()));
        }
        if (route.startsWith("upload_")) {
            if (!(p.get("data") instanceof List)) return err("400100", "data missing");
            Map<String, Map<String, Object>> store = uploads.computeIfAbsent(u.id + "|" + route, k -> new LinkedHashMap<>());
            for (Object o : (List<?>) p.get("data")) {
                Map<String, Object> rec = (Map<String, Object>) o;
                boolean perDay = route.equals("upload_summary_step") || route.equals("upload_sleep_summary");
                store.put(perDay ? rec.get("date") + "|" + rec.get("mac") : json(rec), rec); // resent records replace
            }
            return ok(m("count", (long) store.size()));
        }
        return friend(route, u, p);
    }

    boolean codeMatches(String phone, String code, boolean consume) {
        String[] c = codes.get(phone);
        boolean okCode = c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < 5 * 60_000;
        if (okCode && consume) codes.remove(phone);
        return okCode;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.phone = phone;
        u.profile.putAll(m("userid", u.id, "mobile", phone, "nickname", "", "gender", 0L, "birthday", "", "weight", 0L,
                "height", 0L, "calculating", "", "sign", "", "goal_step", 0L, "goal_weight", 0L, "icon", "",
                "createtime", System.currentTimeMillis() / 1000));
        byPhone.put(phone, u);
        byId.put(u.id, u);
        return u;
    }

    /** A new login makes the user's earlier tokens answer "logged in elsewhere". */
    Map<String, Object> login(User u, boolean isNew) {
        for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(u.id)) {
                kicked.put(e.getKey(), u.id);
                it.remove();
            }
        }
        String t = newToken();
        tokens.put(t, u.id);
        long first = u.loggedIn ? 0 : 1;
        u.loggedIn = true;
        return m("token", t, "isNewUser", isNew ? 1L : 0L, "userinfo", m("userid", u.id, "account", u.phone,
                "nickname", u.profile.get("nickname"), "icon", u.profile.get("icon"), "sign", u.profile.get("sign"),
                "isNewUser", isNew ? 1L : 0L, "loginfirst", first));
    }

    String newToken() { return hex(digest("SHA-256", (rnd.nextLong() + ":" + System.nanoTime()).getBytes(UTF8))).substring(0, 32); }

    static Map<String, Object> latest(List<Map<String, Object>> l) {
        Map<String, Object> best = l.get(0);
        for (Map<String, Object> v : l) if (cmpVersion(s(v, "version"), s(best, "version")) > 0) best = v;
        return best;
    }

    static int cmpVersion(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- friends
    Object friend(String route, User u, Map<String, Object> p) {
        String fid = s(p, "friendid");
        switch (route) {
            case "friend_list": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> fr : friends) {
                    if (!u.id.equals(fr.get("owner"))) continue;
                    User o = byId.get(fr.get("friendId"));
                    Map<String, Object> today = day(o.id, "upload_summary_step", 0), sleep = day(o.id, "upload_sleep_summary", 0);
                    Map<String, Object> x = new LinkedHashMap<>(fr);
                    x.remove("owner");
                    x.putAll(m("UserId", u.id, "statue", 1L, "friendIcon", o.profile.get("icon"), "nickname", o.profile.get("nickname"),
                            "lick", likes.contains(u.id + ">" + o.id) ? 1L : 0L, "weight", String.valueOf(o.profile.get("weight")),
                            "steps", num(today, "steps"), "sleep", num(sleep, "duration"), "like_count", likeCount(o.id)));
                    l.add(x);
                }
                return ok(m("data", page(l, p)));
            }
            case "friend_request_list": {
                List<Object> l = new ArrayList<>();
                for (int i = requests.size() - 1; i >= 0; i--) {
                    Map<String, Object> rq = requests.get(i);
                    if (!u.id.equals(rq.get("UserId"))) continue;
                    User o = byId.get(rq.get("friendId"));
                    Map<String, Object> x = new LinkedHashMap<>(rq);
                    x.putAll(m("friendIcon", o.profile.get("icon"), "nickname", o.profile.get("nickname")));
                    l.add(x);
                }
                return ok(m("data", page(l, p)));
            }
            case "friend_add": {
                User o = byId.containsKey(fid) ? byId.get(fid) : byPhone.get(fid);
                if (o == null || o == u) return err("400132", "no such user");
                if (friendOf(u.id, o.id) != null) return err("400133", "already friends");
                for (Map<String, Object> rq : requests) {
                    if (!rq.get("statue").equals(0L)) continue;
                    if (u.id.equals(rq.get("friendId")) && o.id.equals(rq.get("UserId"))) return err("400133", "request already sent");
                    if (o.id.equals(rq.get("friendId")) && u.id.equals(rq.get("UserId"))) { // they asked first: accept
                        rq.put("statue", 1L);
                        makeFriends(u.id, o.id);
                        return ok(m());
                    }
                }
                requests.add(m("id", (long) ++seq, "friendId", u.id, "UserId", o.id, "createTime", date(0, "yyyy-MM-dd HH:mm"), "statue", 0L));
                return ok(m());
            }
            case "friend_apply_examine": {
                for (Map<String, Object> rq : requests)
                    if (fid.equals(rq.get("friendId")) && u.id.equals(rq.get("UserId")) && rq.get("statue").equals(0L)) {
                        boolean accept = "1".equals(s(p, "status"));
                        rq.put("statue", accept ? 1L : 2L);
                        if (accept && friendOf(u.id, fid) == null) makeFriends(u.id, fid);
                        return ok(m());
                    }
                return err("400132", "no such request");
            }
            case "friend_apply_delete":
                return requests.removeIf(rq -> s(p, "recordid").equals(String.valueOf(rq.get("id")))
                        && (u.id.equals(rq.get("UserId")) || u.id.equals(rq.get("friendId")))) ? ok(m()) : err("400132", "no such request");
            case "friend_delete": {
                Map<String, Object> mine = null;
                for (Map<String, Object> fr : friends) if (u.id.equals(fr.get("owner")) && fid.equals(String.valueOf(fr.get("onlyId")))) mine = fr;
                if (mine == null) return err("400132", "no such friend");
                Object only = mine.get("onlyId");
                friends.removeIf(fr -> only.equals(fr.get("onlyId")));
                return ok(m());
            }
            case "friend_praise":
                if (friendOf(u.id, fid) == null) return err("400132", "no such friend");
                if ("1".equals(s(p, "type"))) likes.add(u.id + ">" + fid);
                else likes.remove(u.id + ">" + fid);
                return ok(m("like_count", likeCount(fid)));
            case "friend_remark": {
                Map<String, Object> fr = friendOf(u.id, fid);
                if (fr == null) return err("400132", "no such friend");
                fr.put("remark_name", s(p, "remark"));
                fr.put("updateTime", date(0, "yyyy-MM-dd"));
                return ok(m());
            }
            case "friend_week_data": {
                if (friendOf(u.id, fid) == null) return err("400132", "no such friend");
                List<Object> steps = new ArrayList<>(), sleeps = new ArrayList<>();
                for (int d = 6; d >= 0; d--) {
                    Map<String, Object> st = day(fid, "upload_summary_step", d), sl = day(fid, "upload_sleep_summary", d);
                    steps.add(m("date", date(d, "yyyyMMdd"), "steps", num(st, "steps"), "calories", num(st, "calories"), "distance", num(st, "distance")));
                    sleeps.add(m("date", date(d, "yyyyMMdd"), "duration", num(sl, "duration"), "startTime", num(sl, "start_time"), "endTime", num(sl, "end_time")));
                }
                return ok(m("stepsInfoList", steps, "sleepInfoList", sleeps));
            }
        }
        return err("400100", "unknown call " + route);
    }

    Map<String, Object> friendOf(String owner, String other) {
        for (Map<String, Object> fr : friends) if (owner.equals(fr.get("owner")) && other.equals(fr.get("friendId"))) return fr;
        return null;
    }

    void makeFriends(String a, String b) {
        long only = ++seq;
        String now = date(0, "yyyy-MM-dd");
        friends.add(m("onlyId", only, "owner", a, "friendId", b, "remark_name", "", "createTime", now, "updateTime", now));
        friends.add(m("onlyId", only, "owner", b, "friendId", a, "remark_name", "", "createTime", now, "updateTime", now));
    }

    long likeCount(String id) { return likes.stream().filter(l -> l.endsWith(">" + id)).count(); }

    /** The record of the given kind for the day `daysAgo` before today (summed over watches), or null. */
    Map<String, Object> day(String uid, String kind, int daysAgo) {
        Map<String, Map<String, Object>> store = uploads.get(uid + "|" + kind);
        if (store == null) return null;
        String date = date(daysAgo, "yyyyMMdd");
        Map<String, Object> sum = null;
        for (Map<String, Object> rec : store.values()) {
            if (!date.equals(String.valueOf(rec.get("date")))) continue;
            if (sum == null) sum = new HashMap<>(rec);
            else for (String k : new String[]{"steps", "calories", "distance", "duration"})
                sum.put(k, ((Number) num(sum, k)).doubleValue() + ((Number) num(rec, k)).doubleValue());
        }
        return sum;
    }

    static Object num(Map<String, Object> rec, String k) {
        Object v = rec == null ? null : rec.get(k);
        if (v instanceof Double && !k.equals("calories") && !k.equals("distance")) return Math.round((Double) v); // whole numbers
        if (v instanceof Number) return v;
        try { return Long.parseLong(String.valueOf(v)); } catch (NumberFormatException e) { return 0L; }
    }

    /** Pages as the app asks them: `size` items per page, `page` counted from 1. */
    static List<Object> page(List<Object> l, Map<String, Object> p) {
        int size = Math.max(1, (int) (long) (Long) num(p, "size")), pg = Math.max(1, (int) (long) (Long) num(p, "page"));
        return l.subList(Math.min(l.size(), (pg - 1) * size), Math.min(l.size(), pg * size));
    }

    // ---------------------------------------------------------------- vendor clouds
    Object vita(HttpExchange ex, String route, Map<String, String> f, String[] seg, int r) {
        if (!vitaKeys.contains(f.get("appkey"))) return m("code", 10001L, "msg", "appkey invalid");
        if (route.equals("vita_login_register")) {
            String name = f.getOrDefault("thridloginname", "");
            if (name.isEmpty()) return m("code", 10002L, "msg", "thridloginname missing");
            Map<String, Object> v = vitaUsers.computeIfAbsent(name, k -> m("pid", (long) ++seq, "password", f.get("password")));
            if (!String.valueOf(v.get("password")).equals(f.get("password"))) return m("code", 10003L, "msg", "password wrong");
            v.putAll(m("age", f.get("age"), "agent", f.get("agent"), "height", f.get("height"), "weight", f.get("weight")));
            String vt = newToken();
            vtokens.put(vt, (Long) v.get("pid"));
            ex.getResponseHeaders().add("vtoken", vt);
            ex.getResponseHeaders().add("vtknExpiryTime", String.valueOf(System.currentTimeMillis() + 7 * 86400_000L));
            return m("code", 0L, "msg", "success", "data", m("pid", v.get("pid")));
        }
        Long pid = vtokens.get(ex.getRequestHeaders().getFirst("vtoken"));
        String want = route.equals("vita_clear_pco") && r + 1 < seg.length ? seg[r + 1] : f.get("pid");
        if (pid == null || !String.valueOf(pid).equals(want)) return m("code", 10004L, "msg", "vtoken invalid");
        String sn = f.getOrDefault("sn", "");
        switch (route) {
            case "vita_activity_code":
                return m("code", 0L, "msg", "success", "data", hex(digest("SHA-256", (pid + "|" + f.get("encryption_uuid") + "|" + KEY).getBytes(UTF8))).substring(0, 24));
            case "vita_upload_pco": {
                List<Object> cal = pcos.computeIfAbsent(pid + "|" + sn, k -> new ArrayList<>());
                cal.add(new LinkedHashMap<>(f));
                return m("code", 0L, "msg", "success", "data", m("pco", f.getOrDefault("pco", "") , "sys", f.get("sys"), "dia", f.get("dia"), "count", (long) cal.size()));
            }
            default: // vita_clear_pco
                return m("code", 0L, "msg", pcos.remove(pid + "|" + sn) != null ? "success" : "nothing to clear");
        }
    }

    Object cloud(String route, Map<String, String> q, String host) {
        if (route.equals("weather")) {
            Map<String, Object> best = null;
            double bd = Double.MAX_VALUE;
            for (Map<String, Object> w : weather) {
                if (w.get("city").equals(q.get("city"))) { best = w; break; }
                if (q.get("lat") == null || q.get("lon") == null) continue;
                double d = Math.hypot((Double) w.get("lat") - Double.parseDouble(q.get("lat")), (Double) w.get("lon") - Double.parseDouble(q.get("lon")));
                if (d < bd) { bd = d; best = w; }
            }
            return best == null ? m("code", 404L, "msg", "no weather for this location") : m("code", 0L, "msg", "success", "data", best);
        }
        List<Object> l = new ArrayList<>();
        if (route.equals("fit_sport_bins")) {
            for (Map<String, Object> b : sportBins)
                if (b.get("hardwareInfo") == null || b.get("hardwareInfo").equals(q.get("hardwareInfo"))) {
                    Map<String, Object> x = new LinkedHashMap<>(b);
                    x.put("binUrl", host + "/files/" + b.get("file"));
                    l.add(x);
                }
        } else {
            String kind = route.equals("fit_dial_list") ? "list" : route.equals("fit_dial_custom") ? "custom" : "gui";
            for (Map<String, Object> d : dials)
                if (d.get("kind").equals(kind) && String.valueOf(d.get("lcd")).equals(q.get("lcd"))
                        && String.valueOf(d.get("toolVersion")).equals(q.get("toolVersion"))
                        && (d.get("hardwareInfo") == null || q.get("hardwareInfo") == null || d.get("hardwareInfo").equals(q.get("hardwareInfo")))) {
                    Map<String, Object> x = new LinkedHashMap<>(d);
                    x.put("binUrl", host + "/files/" + d.get("file"));
                    l.add(x);
                }
        }
        return m("errorCode", 0L, "errorMsg", "", "data", l);
    }

    // ---------------------------------------------------------------- wire helpers
    static Map<String, Object> ok(Object retstring) { return m("retcode", "200100", "info", "successful", "retstring", retstring); }

    static Map<String, Object> err(String code, String info) { return m("retcode", code, "info", info); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(Map<String, Object> p, String k) { return p.get(k) == null ? "" : String.valueOf(p.get(k)); }

    static String date(int daysAgo, String fmt) { return new SimpleDateFormat(fmt, Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86400_000L)); }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** `params` as AESUtils.encrypt makes it: b64(JSON{iv, value, mac}), mac = hex HMAC-SHA256(key, iv + value). */
    static Map<String, Object> decrypt(String params) throws Exception {
        if (params == null || params.isEmpty()) throw new IllegalArgumentException("empty");
        Map<?, ?> env = (Map<?, ?>) parse(new String(Base64.getMimeDecoder().decode(params), UTF8));
        String iv = (String) env.get("iv"), value = (String) env.get("value");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY.getBytes(UTF8), "HmacSHA256"));
        if (!hex(mac.doFinal((iv + value).getBytes(UTF8))).equalsIgnoreCase(String.valueOf(env.get("mac"))))
            throw new SecurityException("mac mismatch");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"), new IvParameterSpec(Base64.getMimeDecoder().decode(iv)));
        return (Map<String, Object>) parse(new String(c.doFinal(Base64.getMimeDecoder().decode(value)), UTF8));
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF8));
        }
        return m;
    }

    static void multipart(byte[] b, String ct, Map<String, String> fields, List<Object[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(UTF8);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int next = indexOf(b, delim, start), hEnd = indexOf(b, "\r\n\r\n".getBytes(UTF8), start);
            if (next < 0 || hEnd < 0) break;
            String h = new String(b, start, hEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
            String name = n.find() ? n.group(1) : "";
            if (fn.find()) files.add(new Object[]{name, fn.group(1), content});
            else fields.put(name, new String(content, UTF8));
            pos = next;
        }
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] digest(String alg, byte[] b) {
        try { return MessageDigest.getInstance(alg).digest(b); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    // ---------------------------------------------------------------- minimal JSON
    static Object parse(String s) { return new Object() {
        int i;
        Object v() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                i++;
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == (obj ? '}' : ']')) { i++; return obj ? m : l; }
                do {
                    if (obj) { ws(); String k = str(); ws(); i++; m.put(k, v()); } else l.add(v());
                    ws();
                } while (s.charAt(i++) == ',');
                return obj ? m : l;
            }
            if (c == '"') return str();
            for (String w : new String[]{"true", "false", "null"}) if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int b = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(b, i);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        String str() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
            }
            return b.toString();
        }
    }.v(); }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
            if (map) ((Map<?, ?>) o).forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            else for (Object x : (Collection<?>) o) j.add(json(x));
            return j.toString();
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        return b.append('"').toString();
    }
}
