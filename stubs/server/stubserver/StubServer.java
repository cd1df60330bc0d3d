/*
 * Stand-in for the app's content server: the host behind the string resource `apihost` and behind every
 * base URL that the server configuration hands out (spider, spider_cms, facade, crms, member, ...).
 * It is no part of the app: a plain JDK HTTP server on 127.0.0.1 that serves one data file
 * (stubs/server/data.json unless another is given), keeps what the app posts (users, SMS codes, comments,
 * likes, collections, follows) in memory and shows it in what it serves next. "{host}" in the data file
 * becomes the address the request came to. There is no real SMS: a code it makes is printed, and tests
 * read it with smsCode(mobile) or GET stub/sms?mobile=. The trial authorisation (api/use-app-*-sms)
 * always refuses.
 *
 * Start: java stubs/server/stubserver/StubServer.java [port] [data.json]   (JDK 11+, JDK classes only)
 * In tests: StubServer s = StubServer.start(StubServer.DEFAULT_PORT, null); ... s.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public final class StubServer {
    public static final int DEFAULT_PORT = 18088;
    /** First path segments that the configuration gives the other services; a request under one is routed as that service. */
    static final Set<String> SERVICES = new HashSet<>(Arrays.asList("spider", "spider_cms", "spider_cms_low", "facade",
            "crms", "cms", "vms", "member", "robot", "comment_client", "epaper_api", "crp", "cps", "haihe", "app_api", "ad"));

    private final Map<String, Object> data;
    private final List<Map<String, Object>> articles, comments, users, collections = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> likes = new LinkedHashMap<>();          // "uid|type|articleId" -> time
    private final Map<String, Long> follows = new LinkedHashMap<>();        // "uid|hisUserId" -> time
    private final Set<String> topicFollows = new LinkedHashSet<>();       // CIRCLE: "userId|topicId", the topics a user joined
    private final Set<String> channels = new HashSet<>();
    private final List<Map<String, Object>> manuscripts = new ArrayList<>(); // AI
    private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>()); // AI: the files uploaded to the file storage, by id
    private final List<Map<String, String>> reports = new ArrayList<>(); // COMMENT-MEDIA
    private final Map<String, String> preferences = new HashMap<>();      // COMMENT-MEDIA: user id -> picked tag names
    private final List<Map<String, String>> appeals = new ArrayList<>();  // ACCOUNT-SIGN: new devices' appeals, as sent
    private final List<Map<String, String>> tips = new ArrayList<>();     // TIPS: the tip-offs sent, as sent
    private final List<Map<String, String>> questions = new ArrayList<>(); // POLITICS: the questions asked, as sent
    private final List<Map<String, String>> corrections = new ArrayList<>(); // MILITARY: error corrections, as sent
    private final Map<String, Integer> points = new HashMap<>();          // INTEGRAL: user id -> points
    private final Set<String> signIns = new LinkedHashSet<>();            // INTEGRAL: "uid|yyyy-MM-dd" of each daily sign-in
    private final Map<String, String> invitedBy = new LinkedHashMap<>();     // INTEGRAL: user id -> the id of the friend whose invitation code they entered
    private final List<Map<String, Object>> devices = new ArrayList<>();  // ACCOUNT-USER: the devices users signed in on
    private final Map<String, Integer> edits = new HashMap<>();            // ACCOUNT-SIGN: "uid|yyyy-MM" -> nickname changes that month
    private final Map<String, List<Map<String, Object>>> pointLog = new HashMap<>(); // INTEGRAL: user id -> the points given, oldest first
    private final List<Map<String, Object>> answersKept = new ArrayList<>(); // ANSWER: the answers posted, as the list shows them
    private final Set<String> answerPraises = new HashSet<>();            // ANSWER: "uid|answerId" of each agree
    private final Set<String> questionConcerns = new LinkedHashSet<>();   // ANSWER: "uid|questionId" of each question followed
    private final Map<String, Integer> searched = new HashMap<>();          // SEARCH: query -> times searched
    private final List<Map<String, String>> contentReports = new ArrayList<>(), feedbacks = new ArrayList<>(); // ACCOUNT-USER: reports and feedback, as sent
    private final List<Map<String, String>> contributions = new ArrayList<>(); // BAOLIAO: contributions, as sent
    private final List<Map<String, Object>> history = new ArrayList<>(); // ACCOUNT-USER: the articles users read, oldest first
    private final Map<String, List<Map<String, String>>> formAnswers = new HashMap<>(); // VIDEO-INTERACTIVE: "projectId|eventId" -> the answers of each form sent (field -> value), oldest first
    private final Map<String, List<Map<String, Object>>> actionReports = new HashMap<>(); // VIDEO-INTERACTIVE: project id -> the viewers' action reports, as sent, oldest first
    private long nextId = 100000;
    private HttpServer http;
    private Front front; // LIVE-ROOM

    StubServer(Map<String, Object> data) {
        this.data = data;
        articles = list(data, "articles");
        comments = list(data, "comments");
        users = list(data, "users");
        for (Map<String, Object> nav : list(obj(data, "configuration"), "navigate")) channels.add(str(nav.get("id")));
        for (Object kids : obj(data, "children").values())
            for (Object kid : (List<Object>) kids) channels.add(str(((Map<String, Object>) kid).get("id")));
        for (Map<String, Object> a : articles) channels.add(str(a.get("catalog_id")));
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : null);
        System.out.println("[stub-server] listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Loads the data file (null: stubs/server/data.json) and starts serving on 127.0.0.1:port (0: any free port). */
    public static StubServer start(int port, String dataFile) throws IOException {
        String file = dataFile != null ? dataFile : "stubs/server/data.json";
        StubServer s = new StubServer((Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).value());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // LIVE-ROOM: behind the front below
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        s.sockets = new LiveSockets(); // LIVE-ROOM: the live rooms' socket
        s.sockets.joined = s::sendRedPackets; // LIVE-HEBEI: a live's red packets
        s.front = new Front(port, s.http.getAddress().getPort()); // LIVE-ROOM
        return s;
    }

    public void stop() {
        try { front.server.close(); } catch (IOException ignored) { } // LIVE-ROOM
        http.stop(0);
        try { sockets.close(); } catch (IOException ignored) { } // LIVE-ROOM
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public int port() {
        return front.server.getLocalPort(); // LIVE-ROOM
    }

    /** The last SMS code made for this mobile number (plain, not encrypted), or null. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** COMMENT-MEDIA: the reports sent so far (their form fields), oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** ACCOUNT-SIGN: the appeals for a new device kept so far (their fields), oldest first. */
    public synchronized List<Map<String, String>> appeals() {
        return new ArrayList<>(appeals);
    }

    /** TIPS: the tip-offs kept so far (their JSON fields), oldest first. */
    public synchronized List<Map<String, String>> tips() {
        return new ArrayList<>(tips);
    }

    /** INTEGRAL: the daily sign-ins kept so far, as "user id|yyyy-MM-dd", oldest first. */
    public synchronized List<String> signIns() {
        return new ArrayList<>(signIns);
    }

    /** INTEGRAL: who entered whose invitation code, as user id -> the friend's user id. */
    public synchronized Map<String, String> invitations() {
        return new LinkedHashMap<>(invitedBy);
    }

    /** POLITICS: the questions kept so far (their form fields), oldest first. */
    public synchronized List<Map<String, String>> questions() {
        return new ArrayList<>(questions);
    }

    /** MILITARY: the error corrections sent on encyclopedia entries (their form fields), oldest first. */
    public synchronized List<Map<String, String>> contentReports() {
        return new ArrayList<>(contentReports);
    }

    /** BAOLIAO: the contributions sent (their fields as sent), oldest first. */
    public synchronized List<Map<String, String>> contributions() {
        return new ArrayList<>(contributions);
    }

    /** VIDEO-INTERACTIVE: the answers sent with a project's form event (field -> value), oldest first. */
    public synchronized List<Map<String, String>> formAnswers(String projectId, String eventId) {
        return new ArrayList<>(formAnswers.getOrDefault(projectId + "|" + eventId, new ArrayList<>()));
    }

    /** VIDEO-INTERACTIVE: the action reports posted for a project (viewer, play code and the records as items), oldest first. */
    public synchronized List<Map<String, Object>> actionReports(String projectId) {
        return new ArrayList<>(actionReports.getOrDefault(projectId, new ArrayList<>()));
    }

    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<Map<String, String>> corrections() {
        return new ArrayList<>(corrections);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && body.length > 0) {
                Object o = new Json(new String(body, StandardCharsets.UTF_8)).value();
                if (o instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) p.put(e.getKey(), str(e.getValue()));
            } else if (type.contains("form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            } else if (type.contains("multipart/form-data")) {
                multipart(type, body, p); // AI
            } else if (body.length > 0) {
                p.put("body", new String(body, StandardCharsets.UTF_8)); // VIDEO-INTERACTIVE: the action reports' JSON comes without a content type
            }
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            String svc = "";
            int slash = path.indexOf('/');
            if (slash > 0 && SERVICES.contains(path.substring(0, slash))) {
                svc = path.substring(0, slash);
                path = path.substring(slash + 1);
            }
            if (path.equals("community/communityUser/client/findPage") || path.equals("community/communityUser/client/attention")) // ACCOUNT-SIGN: the user these name in headers
                for (String h : new String[]{"uid", "token"}) if (ex.getRequestHeaders().getFirst(h) != null) p.putIfAbsent(h, ex.getRequestHeaders().getFirst(h));
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("media/") && path.endsWith(".mp4") && !path.startsWith("media/upload/")) { // VIDEO-PLAYER: a video's stream
                send(ex, 200, "video/mp4", media(path));
                return;
            }
            if (path.startsWith("files/") && files.containsKey(path.split("/")[1])) { // AI: an uploaded file, as uploaded
                send(ex, 200, "application/octet-stream", files.get(path.split("/")[1]));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(svc, ex.getRequestMethod(), path, p);
            }
            int status = 200;
            if (answer == null) {
                status = 404;
                answer = error("404", "no such endpoint: " + path);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String text = (answer instanceof String ? (String) answer : Json.write(answer)).replace("{host}", host != null ? host : "127.0.0.1:" + port())
                    .replace("{wss_host}", (host != null ? host.replaceAll(":\\d+$", "") : "127.0.0.1") + ":" + sockets.port()); // LIVE-ROOM: the live rooms' socket
            send(ex, status, answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(error("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** A 48x48 PNG of one solid colour, picked from the image's name, for every picture URL of the data. */
    /** A video's stream as the stand-in holds it: 4 KB made from its name, the same each time it is asked for. */
    static byte[] media(String name) {
        Random r = new Random(name.hashCode());
        byte[] b = new byte[4096];
        r.nextBytes(b);
        return b;
    }

    private static byte[] png(String name) throws IOException {
        Matcher size = Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(name); // CIRCLE: a name may give the size, else 48x48
        boolean sized = size.find();
        int w = sized ? Integer.parseInt(size.group(1)) : 48, h = sized ? Integer.parseInt(size.group(2)) : 48;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routes

    private Object route(String svc, String method, String path, Map<String, String> p) {
        String[] s = path.split("/");
        Map<String, Object> pages = obj(data, "pages");
        if (pages.containsKey(svc + ":" + path)) return pages.get(svc + ":" + path);
        Object gx = svc.isEmpty() && path.startsWith("gxapp/") ? gxapp(method, path.substring(6), p) : null; // MAP/TOOLS: the map tab's gxapp server
        if (gx != null) return gx;
        Object chat = svc.isEmpty() ? chat(path, p) : null; // CHAT: IM sigs and the IM service
        if (chat != null) return chat;
        Object writeUploads = writeUploads(svc, path, p); // AI, TOOLS: the writing module's video upload, the author verification types
        if (writeUploads != null) return writeUploads;
        Object memberIntegral = memberIntegral(svc, path, p); // INTEGRAL: sign calendar, medals, wallet
        if (memberIntegral != null) return memberIntegral;
        Object room = liveRoomCalls(svc, method, path, p); // LIVE-ROOM: the live rooms
        if (room != null) return room;
        Object tabs = liveTabs(svc, path, p); // LIVE-ROOM: the live list tabs (category 6)
        if (tabs != null) return tabs;
        Object liveProgrammes = liveProgrammes(svc, path, p); // LIVE-ROOM, AUDIO
        if (liveProgrammes != null) return liveProgrammes;
        Object newsDetail = newsDetailCommentMedia(svc, method, path, p); // NEWS-DETAIL, COMMENT, MEDIA
        if (newsDetail != null) return newsDetail;
        if (svc.isEmpty() && path.startsWith("api/spider/number-info/") && "1".equals(p.get("is_member_id"))) return memberNumber(path.substring(23), p); // ACCOUNT: a member's own home card
        Object media = mediaAccounts(svc, path, p); // MEDIA: self-media accounts
        if (media == null) media = mediaTags(svc, path, p); // MEDIA: the accounts' tags and ranking
        if (media != null) return media;
        Object liveRooms = liveRooms(path, p); // LIVE-ROOM, LIVE-HEBEI, AUDIO
        if (liveRooms != null) return liveRooms;
        Object newscast = svc.equals("spider_cms") ? newscastLive(path, p) : null; // VIDEO-VOD: the newscast's live of the day
        if (newscast != null) return newscast;
        Object hebei = svc.equals("spider_cms") ? broadcastDetail(method, path, p) : null; // LIVE-HEBEI: the broadcast detail
        if (hebei != null) return hebei;
        Object audio = audioAlbum(path, p); // AUDIO: audio albums
        if (audio != null) return audio;
        if (svc.equals("epaper_api")) return epaper(path, p); // PAPER
        if (svc.equals("facade") && path.equals("api/interaction/interactionData")) return interaction(p); // NEWS
        Object writing = writing(svc, path, p); // AI
        if (writing != null) return writing;
        Object video = video(path, p); // VIDEO-VOD, VIDEO-INTERACTIVE, SHORT
        if (video != null) return video;
        if (svc.equals("member") && path.startsWith("api/audit/")) return memberAudit(path, p); // ACCOUNT-SIGN
        Object newDevice = svc.equals("member") && path.startsWith("api/loginDeviceApply/") ? newDeviceApply(path, p) : null; // ACCOUNT-SIGN
        if (newDevice != null) return newDevice;
        if (svc.isEmpty() && path.equals("api/content/tip-off/rank")) return page(tipRank(), p); // NEWS-CARDS
        if (svc.isEmpty() && path.startsWith("api/content/list/") && tipChannel(path.substring(17))) return page(publishedTips(), p); // BAOLIAO: the tip tab's published tips
        if (svc.isEmpty() && path.equals("api/content/drama-info")) return videoInfo(p); // DOWNLOAD: a video's addresses by its article id
        if (svc.equals("spider") && path.equals("community/communityUser/client/guessYouLike")) return guessYouLike(p); // NEWS-CARDS
        Object subPanel = svc.equals("spider") ? subPanel(path, p) : null; // ACCOUNT-SIGN: the subscription panel
        if (subPanel != null) return subPanel;
        Object otherLists = otherLists(svc, path, p); // NEWS-LISTS: the other list tabs
        if (otherLists != null) return otherLists;
        Object series = filmSeries(svc, path, p);  // VIDEO-VOD: the film series tab (91)
        if (series != null) return series;
        Object films = svc.equals("spider_cms") ? filmLibrary(path, p) : null;  // VIDEO-VOD: the film library tab (59)
        if (films != null) return films;
        if (svc.equals("ad") && path.equals("fetch_creative")) return sspAd(p);  // VIDEO-PLAYER: an ad slot's creative
        Object magazinesAndEbooks = magazinesAndEbooks(svc, path, p);  // PAPER: magazines and e-books
        if (magazinesAndEbooks != null) return magazinesAndEbooks;
        Object myZhiHu = myZhiHu(svc, path, p);  // ANSWER: my questions and answers
        if (myZhiHu != null) return myZhiHu;
        Object answers = askAndAnswer(svc, path, p);  // ANSWER
        if (answers != null) return answers;
        Object search = search(svc, path, p);  // SEARCH
        if (search != null) return search;
        if (svc.equals("spider_cms") && path.equals("api/tipoff/findPage")) return myTips(p);  // BAOLIAO
        if (svc.isEmpty() && s.length == 4 && path.startsWith("api/content/tip-off/")) return tipDetail(s[3]);  // BAOLIAO
        Object accountUser = accountUser(svc, method, path, p); // ACCOUNT-USER
        if (accountUser != null) return accountUser;
        Object works = svc.equals("spider_cms") ? myWorks(path, p) : null;  // BAOLIAO: drafts and sent contributions
        if (works != null) return works;
        Object published = circlePublish(svc, path, p);  // CIRCLE: uploads and new posts
        if (published == null && svc.equals("spider_cms")) published = contribute(path, p);  // BAOLIAO: contributions
        if (published != null) return published;
        Object circle = circleHome(path, p);  // CIRCLE
        if (circle != null) return circle;
        Object leftovers = albumsAndGrounds(path, p); // MSG, CIRCLE: the album a push names, the grounds of tab 98
        if (leftovers != null) return leftovers;
        Object tools = svc.equals("member") ? memberTools(path, p) : svc.isEmpty() && path.equals("api/weather") ? weatherNear(p) : null;  // TOOLS: scan-to-login, service navigation, weather
        if (tools != null) return tools;
        Object computed = computed(svc, path, p); // VIDEO-VOD, AUDIO, ANSWER, MILITARY, TOOLS, AI: answers computed from the request and what is kept
        if (computed != null) return computed;
        if (!svc.isEmpty()) return spider(path, p);
        if (pages.containsKey(path)) return pages.get(path);
        Map<String, Object> user = user(p);
        Object account = account(path, p);  // ACCOUNT
        if (account != null) return account;
        if (path.equals("api/member/nickname")) return changeNickname(p); // ACCOUNT-SIGN: the nickname changed
        if (path.equals("api/praise/getPraiseArticleList")) return likedArticles(p); // ACCOUNT-USER: my likes
        if (path.equals("api/set-up/update-version")) return versionCheck(p); // START
        if (path.startsWith("api/integral/")) return integral(path, p, user); // INTEGRAL
        if (path.startsWith("api/politics/show/") && find(list(data, "politics"), "id", path.substring(18)) == null) return channelMessage(path.substring(18)); // MSG: a channel's message (tab 119)
        Object politics = politicsAuthors(path, p);  // POLITICS
        if (politics != null) return politics;
        Object military = wikiEntries(path, p);  // MILITARY
        if (military != null) return military;
        if (path.equals("api/comment/replyMe")) return repliesTo(p.get("uId"), p); // MSG
        Object messages = leaveMessages(path, p); // MSG
        if (messages != null) return messages;
        if (path.equals("api/navigatetag/list")) return navigateTags(); // channel editor
        switch (path) {
            case "stub/sms": return ok(map("code", codes.get(plain(p.get("mobile")))));
            case "api/configuration": return ok(obj(data, "configuration"));
            case "api/navigate/children": {
                Object kids = obj(data, "children").get(p.get("navigate_id"));
                return kids != null ? ok(kids) : channels.contains(p.get("navigate_id")) ? ok(new ArrayList<>()) : error("404", "导航不存在");
            }
            case "api/use-app-send-sms":
            case "api/use-app-check-sms": return error("5002", "该手机号无使用权限，请联系管理员");
            case "api/mobile-verify": {
                String mobile = plain(p.get("mobile"));
                if (mobile == null || !mobile.matches("1\\d{10}")) return error("4001", "手机号格式不正确");
                String code = String.format("%04d", new Random().nextInt(10000));
                codes.put(mobile, code);
                System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
                return ok(map("code", "200", "description", "验证码已发送"));
            }
            case "api/mobile": { // ACCOUNT-SIGN: the signed-in user's phone changed to a new number, with the code sent to it
                Map<String, Object> u = user(p);
                String mobile = plain(p.get("mobile"));
                if (u == null) return error("4010", "请先登录");
                if (!codeMatches(mobile, p.get("verify"))) return error("5001", "此验证码不存在或已过期");
                if (find(users, "mobile", mobile) != null) return error("4003", "该手机号已注册");
                codes.remove(mobile);
                u.put("mobile", mobile);
                return ok(map("description", "修改成功"));
            }
            case "api/check-verify": return codeMatches(p.get("mobile"), p.get("verify")) ? ok(map("description", "验证成功")) : error("5001", "此验证码不存在或已过期");
            case "api/smg-login": {
                String mobile = plain(p.get("mobile"));
                if (!codeMatches(mobile, p.get("verify_msg"))) return error("5001", "此验证码不存在或已过期");
                codes.remove(mobile);
                Map<String, Object> u = find(users, "mobile", mobile);
                if (u == null) u = newUser(mobile, null, null);
                if (newDevice(u, p)) return newDeviceHint(u); // ACCOUNT-SIGN
                device(u, p);
                return login(u);
            }
            case "api/login": {
                Map<String, Object> u = find(users, "mobile", plain(p.get("mobile")));
                if (u == null || !str(u.get("password")).equals(plain(p.get("password")))) return error("4002", "手机号或密码错误");
                if (newDevice(u, p)) return newDeviceHint(u); // ACCOUNT-SIGN
                device(u, p);
                return login(u);
            }
            case "api/register": {
                String mobile = plain(p.get("mobile"));
                if (!codeMatches(mobile, p.get("verify"))) return error("5001", "此验证码不存在或已过期");
                if (find(users, "mobile", mobile) != null) return error("4003", "该手机号已注册");
                codes.remove(mobile);
                Map<String, Object> u = newUser(mobile, plain(p.get("password")), p.get("nickname"));
                u.put("isRegiste", true);
                return login(u);
            }
            case "api/renovation-login": return user != null && p.get("token") != null ? ok(map("meta", meta(user))) : error("4004", "登录已过期，请重新登录");
            case "api/logout": return ok(map());
            // --- AI: the writing module's manuscripts (drafts and published), kept in memory
            case "api/write/manuscript/save": {
                if (p.get("user") == null || p.get("user").isEmpty()) return error("4004", "登录已过期，请重新登录");
                Map<String, Object> m = (Map<String, Object>) new Json(p.get("manuscript")).value();
                Object id = m.get("id");
                if (id == null || find(manuscripts, "id", id) == null) m.put("id", id = String.valueOf(nextId++));
                else manuscripts.remove(find(manuscripts, "id", id));
                m.put("status", "1".equals(p.get("publish")) ? "published" : "draft");
                if ("1".equals(p.get("publish")) && str(m.get("publish_date")).isEmpty()) m.put("publish_date", now());
                m.put("user", p.get("user"));
                manuscripts.add(m);
                return ok(m);
            }
            case "api/write/manuscript/list": {
                List<Object> mine = new ArrayList<>();
                String status = "1".equals(p.get("draft")) ? "draft" : "published";
                for (Map<String, Object> m : manuscripts) if (str(m.get("user")).equals(p.get("user")) && status.equals(m.get("status"))) mine.add(m);
                return ok(map("meta", mine));
            }
            case "api/write/audio/list":
            case "api/write/vms-audio/list": {
                String source = path.contains("vms") ? "vms" : "library";
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> a : list(data, "write_audios")) if (source.equals(a.get("source"))) mine.add(a);
                return page(mine, p);
            }
            case "api/write/audio/delete":
            case "api/write/audio/update": {
                Map<String, Object> a = find(list(data, "write_audios"), "id", p.get("id"));
                if (a == null || !"library".equals(a.get("source"))) return error("404", "音频不存在");
                if (path.endsWith("delete")) list(data, "write_audios").remove(a); else a.put("title", p.get("title"));
                return ok(a);
            }
            case "api/write/video/upload": {
                String id = String.valueOf(nextId++);
                return map("state", true, "data", map("id", id, "videoUrl", "http://{host}/video/" + id + ".mp4"));
            }
            case "api/write/material/image/list":
            case "api/write/material/video/list": {
                String kind = s[3], key = p.getOrDefault("keyword", "");
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> m : list(data, "write_materials"))
                    if (kind.equals(m.get("kind")) && str(m.get("title")).contains(key)) found.add(m);
                return page(found, p);
            }
            case "api/write/material/image/delete":
            case "api/write/material/video/delete":
            case "api/write/material/image/update":
            case "api/write/material/video/update": {
                Map<String, Object> m = find(list(data, "write_materials"), "id", p.get("id"));
                if (m == null) return error("404", "素材不存在");
                if (path.endsWith("delete")) list(data, "write_materials").remove(m);
                else for (String k : new String[]{"title", "tags", "description"}) if (p.containsKey(k)) m.put(k, p.get(k));
                return ok(m);
            }
            // --- /AI
            case "api/member/user-info": {
                if (user == null) return error("4004", "登录已过期，请重新登录");
                for (String k : Arrays.asList("nickname", "avatar", "sex", "birthday", "intro", "realName", "backgroundUrl"))
                    if (p.containsKey(k)) user.put(k, p.get(k));
                if (p.containsKey("password") && !p.get("password").isEmpty()) user.put("password", plain(p.get("password")));
                return ok(map("meta", meta(user)));
            }
            // --- MSG: a user's messages (leave-a-message items) by user and status
            case "api/politics/list": {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> m : list(data, "politics"))
                    if ((!p.containsKey("userId") || str(m.get("userId")).equals(p.get("userId")))
                            && (!p.containsKey("operationStatus") || str(m.get("operationStatus")).equals(p.get("operationStatus")))) found.add(withReplies(m));
                return page(found, p);
            }
            // --- /MSG
            case "api/politics/add-politics": { // POLITICS: a question kept as sent
                if (str(p.get("userId")).isEmpty()) return error("4004", "请先登录");
                if (str(p.get("title")).isEmpty() || str(p.get("content")).isEmpty()) return error("4005", "请填写标题和内容");
                questions.add(new LinkedHashMap<>(p));
                long questionId = nextId++;
                keepQuestion(p, questionId, user);
                return map("state", true, "code", 200, "message", "提交成功，请等待回复", "data", map("id", questionId));
            }
            case "api/comment": return addComment(p, user);
            case "api/spider/auth": // COMMENT-MEDIA: the self-media access token of the user the token names
                return user == null ? error("4004", "登录已过期，请重新登录") : ok(map("access_token", user.get("token")));
            case "api/member/tag": { // COMMENT-MEDIA: the interest tags (a page of them), and a user's picked tag names
                if ("GET".equals(method)) return page(new ArrayList<>(list(data, "interest_tags")), p);
                if (str(p.get("user_id")).isEmpty()) return error("4004", "请先登录");
                preferences.put(p.get("user_id"), str(p.get("preference")));
                return ok(map());
            }
            case "api/content/report": { // COMMENT-MEDIA: the report reasons, and a report kept as sent
                if ("GET".equals(method)) return ok(map("meta", obj(data, "report_reasons")));
                if (str(p.get("uid")).isEmpty()) return error("4004", "请先登录");
                reports.add(new LinkedHashMap<>(p));
                return ok(map());
            }
            case "api/comment/upvote": {
                Map<String, Object> c = find(comments, "commentid", p.get("commentid"));
                if (c == null) return error("404", "评论不存在");
                c.put("supports_format", num(c.get("supports_format")) + 1);
                return ok(map("supports", c.get("supports_format")));
            }
            case "api/comment/user-comment": {
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> c : comments) if (str(c.get("uid")).equals(p.get("uid"))) {
                    Map<String, Object> v = commentView(c); // ACCOUNT-USER: a user's comment names itself by its comment id, and its article
                    v.put("articleid", c.get("id"));
                    v.put("id", c.get("commentid"));
                    mine.add(v);
                }
                Collections.reverse(mine);
                return page(mine, p);
            }
            case "api/content/support": return "GET".equals(method) ? supportState(p) : toggleSupport(p);
            case "api/collection/simple-info": {
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> c : collections) if (str(c.get("user_id")).equals(p.get("user_id"))) mine.add(c);
                return ok(map("meta", mine, "is_all", 1, "opt_time", System.currentTimeMillis() / 1000));
            }
            case "api/spider/attention":
            case "api/spider/un-attention": {
                if (user == null) return error("4004", "请先登录");
                String key = user.get("userid") + "|" + p.get("hisUserId");
                long now = System.currentTimeMillis() / 1000;
                if (path.endsWith("un-attention")) follows.remove(key); else follows.put(key, now);
                return ok(map("meta", map("createTime", "" + now)));
            }
            case "api/spider/attention-number": {
                List<Object> his = new ArrayList<>();
                for (String k : follows.keySet()) if (user != null && k.startsWith(user.get("userid") + "|")) his.add(followedNumber(k.substring(k.indexOf('|') + 1))); // MEDIA: with the account's card
                return page(his, p);
            }
        }
        // NEWS: the news search (an article whose title or summary holds the query) and an article's body for the detail page
        if (path.equals("api/content/search")) {
            List<Object> items = new ArrayList<>();
            String q = str(p.get("query"));
            if (!q.isEmpty()) searched.merge(q, 1, Integer::sum); // SEARCH: counted for the hot words
            for (Map<String, Object> a : articles)
                if (!q.isEmpty() && (str(a.get("title")).contains(q) || str(a.get("summary")).contains(q))) items.add(article(a, true));
            return page(items, p);
        }
        if (path.equals("api/content/article-content")) {
            String ids = str(p.get("article_id"));
            if (ids.contains(",")) { // the lists' pre-load: the first rows' ids joined with commas, read as an array of article_id/content
                List<Object> contents = new ArrayList<>();
                for (String id : ids.split(",")) {
                    Map<String, Object> a = find(articles, "id", id.trim());
                    if (a != null) contents.add(map("article_id", str(a.get("id")), "content", str(a.get("content"))));
                }
                return ok(contents);
            }
            Map<String, Object> a = find(articles, "id", ids); // a detail: one article's id, read as an object
            return a == null ? error("404", "内容不存在或已下线") : ok(map("content", str(a.get("content"))));
        }
        if (path.equals("api/content/read")) { // NEWS: the detail counts a read; the article's hits go up by the reads sent
            Map<String, Object> a = find(articles, "id", p.get("article_id"));
            if (a == null) return error("404", "内容不存在或已下线");
            a.put("hitCount", num(a.get("hitCount")) + Math.max(1, num(first(p, "reads", "1"))));
            return ok(map("reads", a.get("hitCount"), "virtual_increment", 0));
        }
        if (s.length == 4 && path.startsWith("api/content/list/")) {
            if (!channels.contains(s[3])) return error("404", "栏目不存在");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : articles)
                if (s[3].equals(str(a.get("catalog_id")))) items.add(article(a, "1".equals(p.get("no_content"))));
            return page(items, p);
        }
        if (s.length == 4 && path.startsWith("api/content/show/")) {
            Map<String, Object> a = find(articles, "id", s[3]);
            if (a == null) return error("404", "内容不存在或已下线");
            Map<String, Object> detail = article(a, "1".equals(p.get("no_content")));
            detail.putIfAbsent("publishdate_format", str(a.get("publishdate"))); // COLLECT: the detail's date, which a collect keeps (its "other")
            return ok(detail);
        }
        if (s.length == 2 && s[0].equals("article") && s[1].endsWith(".html")) { // the articles' url/htmlUrl, for web views
            Map<String, Object> a = find(articles, "id", s[1].replace(".html", ""));
            return a == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h1>" + a.get("title") + "</h1>" + str(a.get("content")) + "</body></html>";
        }
        if (s.length == 3 && path.startsWith("api/comment/")) {
            if (!commentable(s[2], p.get("type"))) return error("404", "内容不存在或已下线");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> c : comments) if (s[2].equals(str(c.get("id")))) items.add(commentView(c));
            Collections.reverse(items);
            Map<String, Object> r = page(items, p);
            ((Map<String, Object>) r.get("data")).put("total", items.size());
            return r;
        }
        Object outward = outward(path, p); // ACCOUNT-USER: the social accounts bound to a user
        if (outward != null) return outward;
        if (s.length == 3 && path.startsWith("api/member/")) {
            Map<String, Object> u = find(users, "userid", s[2]);
            if (u == null) return error("404", "用户不存在");
            if (!str(u.get("token")).equals(p.get("token"))) return error("4004", "登录已过期，请重新登录");
            return ok(map("meta", meta(u)));
        }
        // COMMENT-MEDIA: the replies under one comment, oldest first, in ReplyListHelper's shape (top-level page/pages/total, data = the page's replies)
        if (s.length == 4 && path.startsWith("api/comment/reply-list/")) return replyList(s[3], p);
        if (s.length >= 3 && path.startsWith("api/collection/")) return collection(method, s, p);
        return null;
    }

    // ---------------------------------------------------------------- NEWS-LISTS: the other list tabs

    /**
     * The recommendation feeds of the recommend tabs (24, 106): the top articles (marked "top") and the articles
     * recommended to a device (marked "recommend"), a page of `count` from page `index`; and the "24 hours" timeline
     * (92): a channel's articles, newest first, within the days asked for; a navigate with its own entry first (a channel
     * opened on its own screen) and the topics a user joined (97). Null for a path they do not serve.
     */
    private Object otherLists(String svc, String path, Map<String, String> p) {
        if (path.equals("api/navigate/children") && "1".equals(p.get("have_own"))) {
            // a navigate opened on its own screen: the navigate itself first, then its children
            String id = str(p.get("navigate_id"));
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> nav : list(obj(data, "configuration"), "navigate")) if (id.equals(str(nav.get("id")))) r.add(nav);
            for (Object kids : obj(data, "children").values())
                for (Object kid : (List<Object>) kids) if (r.isEmpty() && id.equals(str(((Map<String, Object>) kid).get("id")))) r.add(kid);
            if (r.isEmpty()) return error("404", "导航不存在");
            Object kids = obj(data, "children").get(id);
            if (kids != null) r.addAll((List<Object>) kids);
            return ok(r);
        }
        if (path.equals("api/circleTopic/userFollowed") && !p.containsKey("topicIds")) {
            // the topics a user joined (the "my topics" tab, 97), each with its members and its latest post
            List<Object> joined = new ArrayList<>();
            for (String f : topicFollows) {
                String id = f.substring(f.indexOf('|') + 1);
                Map<String, Object> topic = find(list(data, "circle_topics"), "id", id);
                if (topic == null || !f.startsWith(p.get("userId") + "|")) continue;
                Map<String, Object> t = new LinkedHashMap<>(topic);
                for (String g : topicFollows) if (g.endsWith("|" + id)) t.put("memberCount", num(t.get("memberCount")) + 1);
                for (Map<String, Object> post : list(data, "circle_posts"))
                    if (id.equals(str(post.get("topicId"))) && str(post.get("publishDate")).compareTo(str(((Map<String, Object>) t.getOrDefault("latestPublishDynamic", map())).get("publishDate"))) > 0)
                        t.put("latestPublishDynamic", post);
                joined.add(t);
            }
            return map("success", true, "code", 200, "data", map("pageRecords", joined));
        }
        if (svc.equals("facade") && (path.equals("api/interaction/article/top") || path.equals("api/interaction/article/recommendation"))) {
            String flag = path.endsWith("top") ? "top" : "recommend";
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> a : articles) if (num(a.get(flag)) == 1) found.add(article(a, true));
            if (flag.equals("top")) return ok(found);
            int count = Math.max(1, num(first(p, "count", "20"))), index = Math.max(1, num(first(p, "index", "1")));
            return ok(new ArrayList<>(found.subList(Math.min(found.size(), (index - 1) * count), Math.min(found.size(), index * count))));
        }
        if (path.startsWith("api/content/list/") && obj(data, "channel_components").containsKey(path.substring(17))) {
            // a channel whose page holds component cards: its articles, and on page 1 its components, each
            // component's elements being the articles it names
            String id = path.substring(17);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : articles) if (id.equals(str(a.get("catalog_id")))) items.add(article(a, true));
            Map<String, Object> r = page(items, p);
            List<Object> components = new ArrayList<>();
            if (num(first(p, "page", "pageNum", "1")) <= 1)
                for (Object o : (List<Object>) obj(data, "channel_components").get(id)) {
                    Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) o);
                    List<Object> element = cardItems(c); // NEWS-CARDS: a topic card's topics, a ranking card's tips
                    for (Object ref : (List<Object>) c.getOrDefault("articles", new ArrayList<>())) {
                        Map<String, Object> a = find(articles, "id", ref);
                        if (a == null) continue;
                        Map<String, Object> e = article(a, true);
                        // NEWS-CARDS: a component's element carries its video as an object (an article of a list as text)
                        if (str(e.get("video")).startsWith("{")) e.put("video", new Json(str(e.get("video"))).value());
                        element.add(e);
                    }
                    c.remove("articles");
                    c.put("element", element);
                    components.add(c);
                }
            ((Map<String, Object>) r.get("data")).put("components", components);
            return r;
        }
        if (path.equals("api/content/time-line")) {
            String nav = str(p.get("navigate_id")), from = str(p.get("publish_date_start")), to = str(p.get("publish_date_end"));
            if (!channels.contains(nav)) return error("404", "栏目不存在");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : articles) {
                String day = str(a.get("publishdate")).length() >= 10 ? str(a.get("publishdate")).substring(0, 10) : "";
                if (nav.equals(str(a.get("catalog_id"))) && (from.isEmpty() || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                        && (to.isEmpty() || day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0)) found.add(a);
            }
            found.sort((x, y) -> str(y.get("publishdate")).compareTo(str(x.get("publishdate"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : found) {
                Map<String, Object> v = article(a, true);
                v.put("publishdate_format", str(a.get("publishdate")).length() >= 16 ? str(a.get("publishdate")).substring(11, 16) : "");
                items.add(v);
            }
            return page(items, p);
        }
        return null;
    }

    // ---------------------------------------------------------------- NEWS-CARDS

    /** The published tip-offs of the data's "tipoffs_published", the most read first (the tip-off ranking). */
    private List<Object> tipRank() {
        List<Map<String, Object>> ranked = new ArrayList<>(list(data, "tipoffs_published"));
        ranked.sort((a, b) -> num(b.get("hitCount")) - num(a.get("hitCount")));
        return new ArrayList<>(ranked);
    }

    /**
     * The accounts card's "guess you like" (spider community/communityUser/client/guessYouLike): the self-media accounts
     * of the tag authorChirdTagId names (every account without one), each with its fans counted, pageSize of them.
     */
    private Object guessYouLike(Map<String, String> p) {
        Map<String, Object> tag = find(list(data, "media_tags"), "authorTagId", p.get("authorChirdTagId"));
        List<Object> accounts = new ArrayList<>();
        for (Map<String, Object> a : list(data, "media_accounts"))
            if (tag == null || ((List<?>) tag.get("accounts")).contains(str(a.get("userId")))) accounts.add(followedNumber(str(a.get("userId"))));
        int size = Math.max(0, num(first(p, "pageSize", "3")));
        return map("success", true, "code", 200, "data", map("hasNextPage", accounts.size() > size, "pageRecords", new ArrayList<>(accounts.subList(0, Math.min(size, accounts.size())))));
    }

    /**
     * A channel component's own items: the leave-a-message topics its "topics" names (a topic card), or the first
     * "tip_rank" tips of the tip-off ranking (a ranking card); empty for a component of articles.
     */
    private List<Object> cardItems(Map<String, Object> c) {
        List<Object> items = new ArrayList<>();
        for (Object ref : (List<Object>) c.getOrDefault("topics", new ArrayList<>())) {
            Map<String, Object> t = find(list(obj(data, "messages"), "topics"), "id", ref);
            if (t != null) items.add(t);
        }
        List<Object> rank = tipRank();
        items.addAll(rank.subList(0, Math.min(rank.size(), num(c.getOrDefault("tip_rank", 0)))));
        c.remove("topics");
        c.remove("tip_rank");
        return items;
    }

    // ---------------------------------------------------------------- SEARCH

    /**
     * The hot words (api/content/search-hot): the data's seeded words with their counts plus every query searched here,
     * the most searched first; with them the most read articles.
     */
    private Object search(String svc, String path, Map<String, String> p) {
        if (svc.isEmpty() && path.equals("api/content/search-byes")) return searchByes(p);
        Object other = searchOther(path, p);
        if (other != null) return other;
        if (!svc.isEmpty() || !path.equals("api/content/search-hot")) return null;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> w : list(data, "search_hot")) counts.merge(str(w.get("content")), num(w.get("count")), Integer::sum);
        for (Map.Entry<String, Integer> e : searched.entrySet()) counts.merge(e.getKey(), e.getValue(), Integer::sum);
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        int size = Math.max(1, num(first(p, "pageSize", "100")));
        List<Object> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : ranked) if (words.size() < size) words.add(map("content", e.getKey(), "count", e.getValue()));
        List<Map<String, Object>> read = new ArrayList<>(articles);
        read.sort((a, b) -> num(b.get("hitCount")) - num(a.get("hitCount")));
        List<Object> hot = new ArrayList<>();
        for (Map<String, Object> a : read) if (hot.size() < 10) hot.add(article(a, true));
        return ok(map("meta", words, "articles", hot));
    }

    /**
     * The search by kind (api/content/search-byes): the articles whose title or summary holds the keyword, of the types
     * search_type lists (all when none), under nav_id (a channel) when given; in the shape of a search hit.
     */
    private Object searchByes(Map<String, String> p) {
        String q = str(p.get("keyword"));
        if (!q.isEmpty()) searched.merge(q, 1, Integer::sum);
        Set<String> kinds = new HashSet<>(Arrays.asList(str(p.get("search_type")).split(",")));
        kinds.remove("");
        String nav = str(p.get("nav_id"));
        List<Object> hits = searchKinds(q, kinds); // SEARCH: the other kinds
        for (Map<String, Object> a : articles) {
            if (q.isEmpty() || !(str(a.get("title")).contains(q) || str(a.get("summary")).contains(q))) continue;
            if (!kinds.isEmpty() && !kinds.contains(str(a.get("type")))) continue;
            if (!nav.isEmpty() && !nav.equals(str(a.get("catalog_id")))) continue;
            hits.add(map("docId", a.get("id"), "type", a.get("type"), "catalogId", a.get("catalog_id"), "title", a.get("title"),
                    "summary", str(a.get("summary")), "logo", str(a.get("logo")), "publishDate", str(a.get("publishdate")),
                    "publishdate_format", str(a.get("publishdate")), "referName", str(a.get("source")), "virtualHitCount", num(a.get("hitCount")),
                    "commentCount", article(a, true).get("commentCount"), "url", "http://{host}/article/" + a.get("id") + ".html"));
        }
        return page(hits, p);
    }

    /**
     * SEARCH: the other result tabs' lookups: the self-media accounts whose name holds the keyword
     * (api/spider/number-search-es), the accounts' articles whose title holds it (api/spider/article-search-es, of one
     * account when user_id is given), the questions whose title holds the title searched (api/politics/list),
     * the third-party apps of the data's search_apps by name (api/third-party-app/index),
     * and a hot ranking of the data's hot_ranks by its type, in rank order (api/spiderHotarticle/getSpiderHotArticle, a circle page).
     */
    private Object searchOther(String path, Map<String, String> p) {
        String q = str(first(p, "username", "keyword", "name", "nickname", ""));
        List<Object> hits = new ArrayList<>();
        switch (path) {
            case "api/spider/number-search-es":
                for (Map<String, Object> a : list(data, "media_accounts")) {
                    if (!str(a.get("userNickName")).contains(q) && !str(a.get("userName")).contains(q)) continue;
                    Map<String, Object> v = followedNumber(str(a.get("userId")));
                    Map<String, Object> u = user(p);
                    v.put("isFollowed", u != null && follows.containsKey(u.get("userid") + "|" + a.get("userId")));
                    hits.add(v);
                }
                return page(hits, p);
            case "api/spider/article-search-es":
                for (Map<String, Object> a : articles) {
                    Map<String, Object> su = obj(a, "spider_user");
                    if (su.isEmpty() || !str(a.get("title")).contains(q) || !str(p.get("user_id")).isEmpty() && !str(p.get("user_id")).equals(str(su.get("userId")))) continue;
                    Map<String, Object> acc = find(list(data, "media_accounts"), "userId", su.get("userId"));
                    hits.add(map("id", a.get("id"), "articleId", a.get("id"), "type", num(a.get("type")), "title", a.get("title"), "summary", str(a.get("summary")),
                            "logo", str(a.get("logo")), "publishdate", str(a.get("publishdate")), "publishdate_format", str(a.get("publishdate")),
                            "hitCount", num(a.get("hitCount")), "commentCount", article(a, true).get("commentCount"), "url", "http://{host}/article/" + a.get("id") + ".html",
                            "author", su.get("userNickName"), "authorId", su.get("userId"), "spiderInfo", map("userId", su.get("userId"),
                                    "userName", su.get("userName"), "userNickName", su.get("userNickName"), "userImage", acc == null ? "" : str(acc.get("userImage")))));
                }
                return page(hits, p);
            case "api/politics/list": // the politics search: the questions whose title holds the title searched
                if (str(p.get("title")).isEmpty()) return null;
                for (Map<String, Object> m : list(data, "politics"))
                    if (str(m.get("title")).contains(p.get("title")) && (str(p.get("authorId")).isEmpty() || str(m.get("authorId")).equals(p.get("authorId")))) hits.add(m);
                return page(hits, p);
            case "api/third-party-app/index":
                for (Map<String, Object> a : list(data, "search_apps")) if (str(a.get("name")).contains(q)) hits.add(a);
                return page(hits, p);
            case "api/spiderHotarticle/getSpiderHotArticle": {
                Object ranked = obj(data, "hot_ranks").get(str(p.get("type")));
                for (Object id : ranked instanceof List ? (List<Object>) ranked : new ArrayList<>()) {
                    Map<String, Object> a = find(articles, "id", id);
                    if (a != null) hits.add(map("id", a.get("id"), "referSourceId", 0, "title", a.get("title"), "resourceType", num(a.get("type")),
                            "publishDate", str(a.get("publishdate")), "hitCount", num(a.get("hitCount")), "logo", str(a.get("logo"))));
                }
                return circlePage(hits, p);
            }
        }
        return null;
    }

    /** SEARCH: the short videos (search_type 36, the published ones), wiki entries (37) and e-books (34) whose title holds the keyword, as search hits. */
    private List<Object> searchKinds(String q, Set<String> kinds) {
        List<Object> hits = new ArrayList<>();
        if (kinds.contains("36")) for (Map<String, Object> v : list(data, "short_videos"))
            if (num(v.get("status")) == 2 && str(v.get("title")).contains(q))
                hits.add(map("docId", v.get("id"), "type", 28, "catalogId", v.get("catalog_id"), "title", v.get("title"), "logo", str(v.get("logo")),
                        "author", str(v.get("nickname")), "authorId", str(v.get("user_id")), "publishDate", str(v.get("publishdate"))));
        if (kinds.contains("37")) for (Map<String, Object> w : list(data, "wiki_entries"))
            if (str(w.get("title")).contains(q))
                hits.add(map("docId", w.get("id"), "type", 37, "catalogId", w.get("categoryId"), "title", w.get("title"), "shortTitle", str(w.get("shortTitle")),
                        "summary", str(w.get("content")).replaceAll("<[^>]+>", ""), "logo", str(obj(w, "detail").get("logo"))));
        if (kinds.contains("34")) for (Map<String, Object> b : list(obj(data, "magazines_ebooks"), "ebooks"))
            if (str(b.get("title")).contains(q) || str(b.get("author")).contains(q))
                hits.add(map("docId", num(b.get("id")), "referSourceId", str(b.get("id")), "type", 34, "catalogId", num(b.get("catalogId")), "title", b.get("title"), "author", b.get("author"),
                        "summary", str(b.get("summary")), "logo", str(b.get("imagePath")), "prop4", String.join(",", (List<String>) b.get("types"))));
        return hits;
    }

    /**
     * BAOLIAO: a user's tips (api/tipoff/findPage), newest first: checkStatus 2 the published ones (with the data's published
     * tips of the user), -1 the others; a tip sent here waits for review (status 1, checkStatus 1 "待审核"). Its id is its place in the kept tips.
     */
    private Object myTips(Map<String, String> p) {
        List<Object> mine = new ArrayList<>();
        for (int i = tips.size() - 1; i >= 0; i--) {
            Map<String, String> t = tips.get(i);
            if (!str(t.get("tipUserId")).equals(p.get("tipUserId"))) continue;
            int status = num(first(t, "status", "1"));
            if ("2".equals(p.get("checkStatus")) != (status == 2)) continue;
            mine.add(map("id", 70001 + i, "status", status, "checkStatus", num(first(t, "checkStatus", "1")), "hitcount", 0,
                    "content", t.get("title"), "addTime", t.get("addTime"), "publishTime", str(t.get("publishTime")), "materialType", "3"));
        }
        if ("2".equals(p.get("checkStatus"))) for (Object o : publishedTips()) { // the data's published tips of the user
            Map<String, Object> t = (Map<String, Object>) o;
            if (str(t.get("uid")).equals(p.get("tipUserId"))) mine.add(map("id", t.get("id"), "status", 2, "checkStatus", 2, "hitcount", num(t.get("hitCount")),
                    "content", t.get("content"), "addTime", t.get("publishTime"), "publishTime", t.get("publishTime"), "materialType", "3"));
        }
        return circlePage(mine, p);
    }

    /** BAOLIAO: a tip's detail (api/content/tip-off/{id}): a published tip of the data, or a kept tip (the id myTips gives it): its text, sender, catalog and state. */
    private Object tipDetail(String id) {
        Map<String, Object> published = find(list(data, "tipoffs_published"), "id", id); // a published tip of the data
        if (published != null) return map("state", true, "data", map("meta", publishedTip(published)));
        int i = num(id) - 70001;
        if (i < 0 || i >= tips.size()) return map("state", false, "message", "爆料不存在");
        Map<String, String> t = tips.get(i);
        Map<String, Object> catalog = find(list(data, "tipoff_catalogs"), "id", t.get("tipoffTypeId"));
        return map("state", true, "data", map("meta", map("id", num(id), "title", t.get("title"), "content", t.get("title"),
                "nickName", t.get("tipUsername"), "publishTime", t.get("addTime"), "location", str(t.get("tipAddress")),
                "status", num(first(t, "status", "1")), "catalogId", str(t.get("tipoffTypeId")),
                "catalogName", catalog == null ? "" : catalog.get("name"), "hitCount_format", "0")));
    }

    // ---------------------------------------------------------------- VIDEO-VOD, VIDEO-INTERACTIVE, SHORT

    /**
     * A drama's detail (api/article/getSeriseArticleDetail: the article's title and share address with the data's
     * "dramas" entry of that article as its seriesDto) and the articles recommended under it
     * (api/article/getRecommendPageList: the other articles of its channel, a page of them); an interactive video's
     * protocol (iv/player/ajax/get_ivideo_info), its forms sent (iv/analytic/ajax/post_formevent_info) and its
     * viewers' action reports (iv/player/ajax/post_ivideo_action); the
     * short-video catalogs (api/content/cms-catalog-list); a user's short videos (list, delete, save) and the files
     * uploaded for them; a video album and its videos; null for other paths.
     */
    private Object video(String path, Map<String, String> p) {
        if (path.equals("iv/player/ajax/get_ivideo_info")) { // an interactive video's protocol: the data's "interactive_projects" entry
            Object project = obj(data, "interactive_projects").get(str(p.get("project_id")));
            return project == null ? map("status", "fail", "result", "project_not_exist") : map("status", "success", "result", project);
        }
        if (path.equals("iv/analytic/ajax/post_formevent_info")) { // an interactive video's form sent (info: its fields as [{name, value}]), kept under its project and event
            if (obj(data, "interactive_projects").get(str(p.get("project_id"))) == null) return map("status", "fail", "result", "project_not_exist");
            Map<String, String> answers = new LinkedHashMap<>();
            for (Object f : (List<Object>) new Json(str(p.get("info"))).value()) answers.put(str(((Map<String, Object>) f).get("name")), str(((Map<String, Object>) f).get("value")));
            formAnswers.computeIfAbsent(p.get("project_id") + "|" + p.get("event_id"), k -> new ArrayList<>()).add(answers);
            return map("status", "success", "result", answers);
        }
        if (path.equals("iv/player/ajax/post_ivideo_action")) { // an interactive video's action report (JSON: the project in remark, the records as items), kept under its project
            Map<String, Object> report = (Map<String, Object>) new Json(str(p.get("body"))).value();
            if (obj(data, "interactive_projects").get(str(report.get("remark"))) == null) return map("status", "fail", "result", "project_not_exist");
            actionReports.computeIfAbsent(str(report.get("remark")), k -> new ArrayList<>()).add(report);
            return map("status", "success", "result", "ok");
        }
        if (path.equals("api/tipoff/uploadFile")) { // SHORT: a file uploaded (a short video or its cover), its address
            if (!files.containsKey(str(p.get("file")))) return map("state", 400, "success", false, "message", "请选择文件");
            return map("state", 200, "success", true, "data", "http://{host}/media/upload/" + p.get("file"));
        }
        if (path.equals("api/content/cms-catalog-byid")) { // SHORT: one short-video catalog
            Map<String, Object> c = find(list(data, "ugc_catalogs"), "id", p.get("catalog_id"));
            return c == null ? map("state", false, "message", "栏目不存在") : map("state", true, "data", c);
        }
        if (path.equals("api/content/cms-catalog-list")) { // SHORT: the short-video catalogs of a type
            List<Object> catalogs = new ArrayList<>();
            for (Map<String, Object> c : list(data, "ugc_catalogs")) if (str(c.get("type")).equals(p.get("type"))) catalogs.add(c);
            return map("state", true, "data", map("meta", catalogs));
        }
        // SHORT: a user's short videos of a status (2 published, 1 in review), deleting some of them, and a published one kept for review
        if (path.equals("api/content/short-video-list")) { // by user and status, or a catalog's published ones
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> v : list(data, "short_videos"))
                if ((p.get("user_id") == null || str(v.get("user_id")).equals(p.get("user_id"))) && (p.get("catalog_id") == null || str(v.get("catalog_id")).equals(p.get("catalog_id")))
                        && str(v.get("status")).equals(first(p, "status", "2"))) {
                    Map<String, Object> s = new LinkedHashMap<>(v);
                    s.putIfAbsent("location", ""); // the place the short-video detail reads
                    found.add(s);
                }
            return page(found, p);
        }
        if (path.equals("api/content/delete_short-video")) {
            List<String> ids = Arrays.asList(str(p.get("id")).split(","));
            boolean gone = list(data, "short_videos").removeIf(v -> ids.contains(str(v.get("id"))) && str(v.get("user_id")).equals(p.get("user_id")));
            return gone ? map("state", true, "message", "删除成功") : map("state", false, "message", "作品不存在");
        }
        if (path.equals("api/content/save-short-video")) {
            if (str(p.get("user_id")).isEmpty() || str(p.get("title")).trim().isEmpty() || str(p.get("video_url")).equals("null"))
                return map("state", false, "message", "请填写标题并上传视频");
            Map<String, Object> v = new LinkedHashMap<>(p);
            v.put("id", nextId++);
            v.put("status", 1);
            v.put("type", 28);
            v.put("logo", p.get("tip_image"));
            v.put("listPic", p.get("tip_image"));
            v.put("publishdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            v.put("video", Json.write(map("mp4Address", Collections.singletonList(map("title", "标清", "url", p.get("video_url"))))));
            v.put("tipVideoAdress", p.get("video_url")); // the address and place the short-video detail reads
            v.putIfAbsent("location", "");
            list(data, "short_videos").add(v);
            return map("state", true, "message", "发布成功，请等待审核");
        }
        // a video album (an article of type 30): its detail, and its videos (the articles filed under the album's id), a page of them
        if (path.equals("api/videoAlbum/getAlbumArticleDetail")) {
            Map<String, Object> a = find(articles, "id", p.get("articleId"));
            if (a == null || num(a.get("type")) != 30) return map("state", 404, "message", "专辑不存在或已下线");
            return map("state", 200, "data", map("albumId", a.get("id"), "title", a.get("title"), "summary", a.get("summary"), "logo", a.get("logo"),
                    "publishDate", a.get("publishdate"), "hitCount", a.get("hitCount"), "continuousFlag", 0, "childAlbumList", childAlbums(a)));
        }
        if (path.equals("api/videoAlbum/findFirstChildArticlePage")) {
            List<Object> videos = new ArrayList<>();
            for (Map<String, Object> a : articles)
                if (str(a.get("catalog_id")).equals(p.get("id")))
                    videos.add(map("id", str(a.get("id")), "albumId", a.get("catalog_id"), "title", a.get("title"), "logo", a.get("logo"), "publishDate", a.get("publishdate"), "hitCount", a.get("hitCount")));
            if ("desc".equals(p.get("orderDirection"))) Collections.reverse(videos);
            return circlePage(videos, p);
        }
        if (path.equals("api/article/getSeriseArticleDetail")) {
            Map<String, Object> a = find(articles, "id", p.get("articleId"));
            Object series = a == null ? null : obj(data, "dramas").get(str(a.get("id")));
            if (series == null) return map("state", 404, "message", "内容不存在或已下线");
            return map("state", 200, "data", map("title", a.get("title"), "shareUrl", a.get("shareUrl"), "seriesDto", series));
        }
        if (path.equals("api/article/getRecommendPageList")) {
            Map<String, Object> a = find(articles, "id", p.get("articleId"));
            if (a == null) return map("state", 404, "message", "内容不存在或已下线");
            List<Object> others = new ArrayList<>();
            for (Map<String, Object> o : articles)
                if (o != a && str(o.get("catalog_id")).equals(str(a.get("catalog_id")))) others.add(article(o, true));
            int size = Math.max(1, num(first(p, "pageSize", "15"))), from = (Math.max(1, num(first(p, "pageNamber", "1"))) - 1) * size;
            return map("state", 200, "data", map("pageRecords", others.subList(Math.min(from, others.size()), Math.min(from + size, others.size()))));
        }
        return null;
    }

    // ---------------------------------------------------------------- START: the version check

    /** START: the newest of the data's "releases" (and of those published since), and whether it is newer than the app_version the app asks with. */
    private Object versionCheck(Map<String, String> p) {
        Map<String, Object> newest = null;
        for (Map<String, Object> r : list(data, "releases")) if (newest == null || versionOrder(str(r.get("version")), str(newest.get("version"))) > 0) newest = r;
        if (newest == null) return ok(map("android_need_update", 0, "android_update_is_force", 0, "download_android", "", "android_update_message", "", "android_update_version", ""));
        boolean newer = !str(p.get("app_version")).isEmpty() && versionOrder(str(newest.get("version")), p.get("app_version")) > 0;
        return ok(map("android_need_update", newer ? 1 : 0, "android_update_is_force", newer ? num(newest.get("force")) : 0, "download_android",
                "http://{host}/download/app-" + newest.get("version") + ".apk", "android_update_message", str(newest.get("message")), "android_update_version", str(newest.get("version"))));
    }

    /** START: a new release of the app put on the server, as its publisher does; the version check reports it from then on. */
    public synchronized void publishRelease(String version, String message, int force) {
        List<Map<String, Object>> releases = list(data, "releases");
        releases.add(map("version", version, "message", message, "force", force));
        data.put("releases", releases);
    }

    private static int versionOrder(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    // ---------------------------------------------------------------- ANSWER

    /**
     * A question's answers (the data's "answers", then those posted, oldest first); an answer posted to a known
     * question by a known user is kept with its text and the images its HTML shows; an image uploaded for the rich
     * editor (spider_cms) is kept and served back at the address answered.
     */
    private Object askAndAnswer(String svc, String path, Map<String, String> p) {
        if (svc.equals("spider_cms") && path.equals("api/politics/uploadImages")) {
            if (p.get("file") == null) return map("state", 400, "success", false, "message", "没有上传文件");
            return map("state", 200, "success", true, "message", "上传成功", "data", map("url", "http://{host}/files/" + p.get("file") + "/" + p.get("file.filename")));
        }
        if (!svc.isEmpty()) return null;
        List<Map<String, Object>> all = new ArrayList<>(list(data, "answers"));
        all.addAll(answersKept);
        if (path.equals("api/question-answer/answer-list")) {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> a : all)
                if (str(a.get("interactionId")).equals(p.get("interaction_id"))) {
                    Map<String, Object> shown = new LinkedHashMap<>(a);
                    shown.put("praiseCount_format", "" + praises(a));
                    found.add(shown);
                }
            return page(found, p);
        }
        if (path.equals("api/question-answer/answer/do-praise")) { // agree, or withdraw the agree
            Map<String, Object> a = find(all, "id", p.get("answer_id"));
            if (find(users, "userid", p.get("user_id")) == null) return error("4004", "请先登录");
            if (a == null) return error("404", "回答不存在");
            String key = p.get("user_id") + "|" + str(a.get("id"));
            boolean agreed = answerPraises.add(key);
            if (!agreed) answerPraises.remove(key);
            return map("state", true, "code", 200, "message", agreed ? "点赞成功" : "取消点赞", "data", "" + praises(a));
        }
        if (path.startsWith("api/question-answer/answer/")) { // the answer, then the next one of its question
            Map<String, Object> a = find(all, "id", path.substring(path.lastIndexOf('/') + 1));
            if (a == null) return error("404", "回答不存在");
            List<Object> meta = new ArrayList<>();
            for (Map<String, Object> b : all) {
                if (!str(b.get("interactionId")).equals(str(a.get("interactionId"))) || (meta.isEmpty() && b != a)) continue;
                meta.add(map("id", b.get("id"), "relaId", num(b.get("userId")), "nickName", b.get("nickName"), "avatar", b.get("avatar"),
                        "content", b.containsKey("content") ? b.get("content") : "<p>" + str(b.get("textContent")) + "</p>",
                        "praiseCount_format", "" + praises(b), "commentCount_format", b.get("commentCount_format"),
                        "isPraise", answerPraises.contains(p.get("user_id") + "|" + str(b.get("id"))), "isConcern", false));
                if (meta.size() == 2) break;
            }
            return ok(map("meta", meta));
        }
        if (!path.equals("api/question-answer/add-answer")) return null;
        Map<String, Object> u = find(users, "userid", p.get("user_id"));
        if (u == null) return error("4004", "请先登录");
        if (find(list(data, "questions"), "id", p.get("interaction_id")) == null) return error("404", "问题不存在");
        String html = str(p.get("content"));
        List<Object> images = new ArrayList<>();
        Matcher img = Pattern.compile("<img[^>]*src=\"([^\"]*)\"").matcher(html);
        while (img.find()) images.add(map("url", img.group(1)));
        String text = html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
        text = Pattern.compile("&#(\\d+);").matcher(text).replaceAll(m -> Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1))))));
        if (text.isEmpty() && images.isEmpty()) return error("4005", "请输入内容");
        answersKept.add(map("id", nextId++, "interactionId", num(p.get("interaction_id")), "userId", str(p.get("user_id")), "avatar", str(p.get("avatar")), "nickName", str(p.get("nickname")),
                "textContent", text, "content", html, "imgMap", images, "firstMaterial", images.isEmpty() ? "text" : "img",
                "praiseCount_format", "0", "commentCount_format", "0", "createTime_format", new SimpleDateFormat("MM-dd").format(new Date())));
        return map("state", true, "code", 200, "message", "回答成功");
    }

    // ---------------------------------------------------------------- ANSWER: my questions and answers

    /**
     * A question followed or unfollowed (api/concern/do-concern, type 2), and the member's own lists: the questions asked
     * (the question list's by userId) and followed, the answers given and agreed with (each with its question's title),
     * and all of them together (api/question-answer/get-all: 1 asked, 4 followed, 2 answered, 3 agreed).
     */
    private Object myZhiHu(String svc, String path, Map<String, String> p) {
        if (!svc.isEmpty()) return null;
        String uid = str(p.get("user_id"));
        if (path.equals("api/concern/do-concern")) {
            if (find(users, "userid", uid) == null) return error("4004", "请先登录");
            String key = uid + "|" + str(p.get("rela_id"));
            boolean on = questionConcerns.add(key);
            if (!on) questionConcerns.remove(key);
            return map("state", true, "code", 200, "message", on ? "关注成功" : "取消关注");
        }
        if (!Arrays.asList("api/question-answer/get-all", "api/question-answer/question/my-question-list", "api/question-answer/question/my-concern-list",
                "api/question-answer/answer/my-agree-list", "api/question-answer/answer/my-reply-list").contains(path)) return null;
        List<Map<String, Object>> questions = list(data, "questions");
        List<Object> asked = new ArrayList<>(), followed = new ArrayList<>(), answered = new ArrayList<>(), agreed = new ArrayList<>(), all = new ArrayList<>();
        for (Map<String, Object> q : questions) {
            if (str(q.get("userId")).equals(uid)) { asked.add(questionView(q, uid)); all.add(mine(1, q.get("id"), q.get("id"), questionView(q, uid))); }
            if (questionConcerns.contains(uid + "|" + str(q.get("id")))) { followed.add(questionView(q, uid)); all.add(mine(4, q.get("id"), q.get("id"), questionView(q, uid))); }
        }
        List<Map<String, Object>> answers = new ArrayList<>(list(data, "answers"));
        answers.addAll(answersKept);
        for (Map<String, Object> a : answers) {
            Map<String, Object> shown = new LinkedHashMap<>(a);
            Map<String, Object> q = find(questions, "id", a.get("interactionId"));
            shown.put("title", q == null ? "" : q.get("title"));
            shown.put("praiseCount_format", "" + praises(a));
            if (str(a.get("userId")).equals(uid)) { answered.add(shown); all.add(mine(2, a.get("id"), a.get("interactionId"), shown)); }
            if (answerPraises.contains(uid + "|" + str(a.get("id")))) { agreed.add(shown); all.add(mine(3, a.get("id"), a.get("interactionId"), shown)); }
        }
        if (path.endsWith("get-all")) return page(all, p);
        if (path.endsWith("my-question-list")) return page(asked, p);
        if (path.endsWith("my-concern-list")) return page(followed, p);
        return page(path.endsWith("my-agree-list") ? agreed : answered, p);
    }

    /** An entry of the member's question-and-answer activity: what was done (type) to which question or answer (relaId). */
    private static Map<String, Object> mine(int type, Object relaId, Object interactionId, Map<String, Object> from) {
        Map<String, Object> m = new LinkedHashMap<>(from);
        m.putAll(map("type", type, "relaId", relaId, "interactionId", interactionId));
        return m;
    }

    /** The agrees an answer has: those of the data, and those kept. */
    private int praises(Map<String, Object> answer) {
        int n = num(answer.get("praiseCount_format"));
        for (String k : answerPraises) if (k.endsWith("|" + str(answer.get("id")))) n++;
        return n;
    }

    // ---------------------------------------------------------------- VIDEO-VOD, AUDIO, ANSWER, MILITARY, TOOLS, AI: answers computed from the request and what is kept

    private final Map<String, Map<String, Object>> authors = new HashMap<>(); // AI: user id -> the writing module's profile fields set (description, attribute_depiction)
    private final List<Map<String, String>> analytics = new ArrayList<>();   // the analytics events reported (appsdk/callback), as sent

    /** The analytics events reported so far (their fields as sent), oldest first. */
    public synchronized List<Map<String, String>> analytics() {
        return new ArrayList<>(analytics);
    }

    /**
     * The newscast of a day, an audio article's related albums, the wiki ranking of a type, the questions asked and
     * listed, a city's weather page, the writing module's author and the analytics events reported; null for other paths.
     */
    private Object computed(String svc, String path, Map<String, String> p) {
        if (svc.equals("spider_cms") && path.equals("api/article/getNewsCastByDateV2")) return newsCastOfDay(p);
        if (svc.equals("spider_cms") && path.equals("api/seriesRecommend/getByArticleId")) return relatedAlbums(p.get("articleId"));
        if (svc.equals("spider_cms") && path.equals("api/wikiRanking/findPage")) return wikiRanking(p);
        if (!svc.isEmpty()) return null;
        if (path.startsWith("api/question-answer/")) return questionAnswer(path, p);
        if (path.equals("page/weather.html")) return weatherPage(p.get("city"));
        if (path.startsWith("api/write/")) return author(path, p);
        if (!path.equals("appsdk/callback")) return null;
        analytics.add(new LinkedHashMap<>(p));
        return map("code", 200, "message", "success");
    }

    /** VIDEO-VOD: the newscast of one day (searchDate), each with its lines, and the articles of its two split catalogs that day; no data on a day without one. */
    private Object newsCastOfDay(Map<String, String> p) {
        String cast = str(p.get("catalogId")), day = str(p.get("searchDate"));
        List<Object> casts = day.isEmpty() ? new ArrayList<>() : castOf(cast, day);
        boolean latest = true;
        for (Map<String, Object> a : articles) if (cast.equals(str(a.get("catalog_id"))) && str(a.get("publishdate")).split(" ")[0].compareTo(day) > 0) latest = false;
        for (Object o : casts) {
            Map<String, Object> item = (Map<String, Object>) o, a = find(articles, "id", item.get("id"));
            Object lines = a.get("video") == null ? null : ((Map<String, Object>) new Json(str(a.get("video"))).value()).get("mp4Address");
            item.put("videoSimpleDtos", Collections.singletonList(map("type", "mp4Address", "formats", lines == null ? new ArrayList<>() : lines, "poster", str(a.get("logo")))));
        }
        return map("state", 200, "success", true, "code", 200, "data", casts.isEmpty() ? null : map("dateTime", day, "latestFlag", latest ? "Y" : "N", "newsCastList", casts,
                "firstSplitList", castOf(str(p.get("firstCatalogId")), day), "secondSplitList", castOf(str(p.get("secondCatalogId")), day)));
    }

    /** AUDIO: the other audio albums (type 35) of the channel of the album an article is, or is filed under, with their programmes counted. */
    private Object relatedAlbums(String articleId) {
        Map<String, Object> a = find(articles, "id", articleId);
        Map<String, Object> album = a == null || num(a.get("type")) == 35 ? a : find(articles, "id", a.get("catalog_id"));
        if (album == null || num(album.get("type")) != 35) return map("state", 404, "success", false, "message", "专辑不存在或已下线");
        List<Object> related = new ArrayList<>();
        for (Map<String, Object> o : articles) {
            if (num(o.get("type")) != 35 || o == album || !str(o.get("catalog_id")).equals(str(album.get("catalog_id")))) continue;
            int programmes = 0;
            for (Map<String, Object> x : articles) if (str(x.get("catalog_id")).equals(str(o.get("id")))) programmes++;
            related.add(map("id", str(o.get("id")), "relaArticleId", num(o.get("id")), "relaId", str(o.get("id")), "seriesId", str(album.get("id")), "sortNum", related.size() + 1,
                    "albumDto", map("id", str(o.get("id")), "name", o.get("title"), "introduction", str(o.get("summary")), "logo", o.get("logo"), "imagePath", o.get("logo"),
                            "articleCount", programmes, "hitCount", num(o.get("hitCount")), "status", 1, "type", 35, "forwardFlag", 0, "channelPushList", new ArrayList<>())));
        }
        return map("state", 200, "success", true, "code", 200, "data", related);
    }

    /** MILITARY: a page of the wiki ranking of rankingType (the data's wiki_rankings, entry ids in rank order): the entries of wiki_entries with their counts. */
    private Object wikiRanking(Map<String, String> p) {
        Object ranked = obj(data, "wiki_rankings").get(str(p.get("rankingType")));
        List<Object> entries = new ArrayList<>();
        for (Object id : ranked instanceof List ? (List<Object>) ranked : new ArrayList<>()) {
            Map<String, Object> w = find(list(data, "wiki_entries"), "id", id);
            if (w == null) continue;
            Map<String, Object> d = obj(w, "detail");
            int said = 0;
            for (Map<String, Object> c : comments) if (str(c.get("id")).equals(str(w.get("id")))) said++;
            entries.add(map("id", w.get("id"), "siteId", 1, "catalogId", w.get("categoryId"), "title", w.get("title"), "shortTitle", str(w.get("shortTitle")), "type", 37,
                    "status", 1, "catalogTree", "", "catalogIdTree", "", "hitCount", num(d.get("hitCount")), "virtualCount", num(d.get("virtualCount")), "commentCount", said,
                    "logo", str(d.get("logo")), "h5Preview", "", "pcPreview", ""));
        }
        Map<String, Object> r = circlePage(entries, p);
        r.put("state", 200);
        return r;
    }

    /**
     * ANSWER: a question asked (kept first among the data's "questions"), the questions of an inner type (0: all) whose
     * title holds the keyword, and one question by its id; each as the reader (user_id) sees it. Null for other paths.
     */
    private Object questionAnswer(String path, Map<String, String> p) {
        String uid = str(p.get("user_id"));
        List<Map<String, Object>> all = list(data, "questions");
        if (path.equals("api/question-answer/add-question")) {
            if (find(users, "userid", uid) == null) return error("4004", "请先登录");
            if (str(p.get("title")).trim().isEmpty()) return error("4005", "请输入标题");
            all.add(0, map("id", nextId++, "userId", uid, "title", p.get("title").trim(), "textContent", htmlText(str(p.get("content"))), "content", str(p.get("content")),
                    "avatar", str(p.get("avatar")), "nickName", str(p.get("nickname")), "inner_type", num(p.get("inner_type")), "concernNumber_format", "0",
                    "hitCount_format", "0", "praiseCount_format", "0", "commentCount_format", "0", "createTime_format", new SimpleDateFormat("MM-dd").format(new Date())));
            return map("state", true, "code", 200, "message", "提问成功");
        }
        if (path.equals("api/question-answer/question-list")) {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> q : all)
                if ((num(p.get("inner_type")) == 0 || num(p.get("inner_type")) == num(q.get("inner_type"))) && str(q.get("title")).contains(str(p.get("keyword"))))
                    found.add(questionView(q, uid));
            return page(found, p);
        }
        if (!path.matches("api/question-answer/question/\\d+")) return null;
        Map<String, Object> q = find(all, "id", path.substring(path.lastIndexOf('/') + 1));
        return q == null ? error("404", "问题不存在") : map("state", true, "result", map("data", questionView(q, uid)));
    }

    /** ANSWER: a question with its answers counted, its most agreed answer, its follows (the data's and those kept) and the reader's own follow. */
    private Map<String, Object> questionView(Map<String, Object> q, String uid) {
        Map<String, Object> v = new LinkedHashMap<>(q), hot = null;
        List<Map<String, Object>> answers = new ArrayList<>(list(data, "answers"));
        answers.addAll(answersKept);
        int replies = 0, follows = num(q.get("concernNumber_format"));
        for (Map<String, Object> a : answers) {
            if (!str(a.get("interactionId")).equals(str(q.get("id")))) continue;
            replies++;
            if (hot == null || praises(a) > praises(hot)) hot = a;
        }
        for (String k : questionConcerns) if (k.endsWith("|" + str(q.get("id")))) follows++;
        v.put("replayNumber_format", "" + replies);
        v.put("concernNumber_format", "" + follows);
        v.put("isConcern", questionConcerns.contains(uid + "|" + str(q.get("id"))));
        if (hot != null) {
            Map<String, Object> h = new LinkedHashMap<>(hot);
            h.put("praiseCount_format", "" + praises(hot));
            v.put("hotInteractionreply", h);
        }
        return v;
    }

    /** ANSWER: the text of the editor's HTML: its tags dropped, its entities read. */
    private static String htmlText(String html) {
        String text = html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
        return Pattern.compile("&#(\\d+);").matcher(text).replaceAll(m -> Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1))))));
    }

    /** TOOLS: the weather page of a city of the data's weather (the card's xz_weather); null for a city it has none of. */
    private Object weatherPage(String city) {
        Map<String, Object> c = find(list(obj(data, "weather"), "cities"), "path", city);
        return c == null ? null : "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + city + "天气</title></head>"
                + "<body><h1>" + city + "</h1><img src=\"" + str(c.get("weather_icon")) + "\"><p>" + c.get("weather") + " " + c.get("temperature") + "°</p></body></html>";
    }

    /**
     * AI: the writing module's author, the user its token (user) names: the profile (the user's name and avatar, the
     * description and depiction set), a field set, the user's signing details (their sign_info, label and value; none
     * for a user who has not signed), the published manuscripts (newest first, whose title holds the keyword, of the
     * type asked for, filed under one of the article classifies whose tag ids the tags list, published within the times
     * given) with their reads, comments and likes, and the statistics of those (or of one, article_id) between two times
     * by hour (1_h) or day, with the workbench totals. Null for other paths.
     */
    private Object author(String path, Map<String, String> p) {
        if (!Arrays.asList("api/write/user/info", "api/write/user/update", "api/write/user/sign-info", "api/write/statistics", "api/write/article/list").contains(path)) return null;
        Map<String, Object> u = str(p.get("user")).isEmpty() ? null : find(users, "token", p.get("user"));
        if (u == null) return error("4004", "登录已过期，请重新登录");
        if (path.endsWith("sign-info")) return ok(map("meta", list(u, "sign_info")));
        Map<String, Object> set = authors.computeIfAbsent(str(u.get("userid")), k -> map("description", "", "attribute_depiction", ""));
        if (path.endsWith("update")) {
            for (String k : Arrays.asList("description", "attribute_depiction")) if (p.containsKey(k)) set.put(k, p.get(k));
            return ok(map());
        }
        if (path.endsWith("info")) return ok(map("meta", map("userImage", u.get("avatar"), "userNickName", u.get("nickname"), "description", set.get("description"),
                "attribute_depiction", set.get("attribute_depiction"), "attribute_authorTagId", ""), "bg_img", str(u.get("backgroundUrl"))));
        List<Map<String, Object>> published = new ArrayList<>();
        for (Map<String, Object> m : manuscripts) if (str(m.get("user")).equals(p.get("user")) && "published".equals(m.get("status"))) published.add(0, m);
        String from = str(p.get("start_time")), to = str(p.get("end_time"));
        if (path.endsWith("article/list")) {
            Set<String> tagged = new HashSet<>(); // the names of the classifies ticked: a manuscript keeps its classifies by name
            List<String> tags = Arrays.asList(str(p.get("tags")).split(","));
            for (Map<String, Object> c : list(obj(obj(obj(data, "pages"), "api/write/article-classify"), "data"), "meta"))
                if (tags.contains(str(c.get("tagId")))) tagged.add(str(c.get("tagName")));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : published) {
                String time = str(m.get("publish_date"));
                if (!str(m.get("title")).contains(str(p.get("keyword"))) || !from.isEmpty() && time.compareTo(from) < 0 || !to.isEmpty() && time.compareTo(to) > 0) continue;
                if (!str(p.get("type")).isEmpty() && num(m.get("type")) != num(p.get("type"))) continue;
                Object filed = m.get("articleClassifys");
                if (!str(p.get("tags")).isEmpty() && (!(filed instanceof List) || Collections.disjoint((List<Object>) filed, tagged))) continue;
                String id = str(m.get("id"));
                rows.add(map("id", id, "title", str(m.get("title")), "publishTime", time, "hitCount", touches("read", id).size(),
                        "commentCount", touches("comment", id).size(), "praiseCount", touches("praise", id).size()));
            }
            return page(rows, p);
        }
        boolean hourly = "1_h".equals(p.get("type"));
        SimpleDateFormat label = new SimpleDateFormat(hourly ? "yyyy-MM-dd HH" : "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date end;
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH").parse(from));
            end = new SimpleDateFormat("yyyy-MM-dd HH").parse(to);
        } catch (java.text.ParseException e) {
            return error("4005", "时间格式错误");
        }
        List<Object> buckets = new ArrayList<>();
        for (; !c.getTime().after(end) && buckets.size() < 2400; c.add(hourly ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH, 1)) {
            String at = label.format(c.getTime());
            int[] n = new int[3];
            Set<String> readers = new HashSet<>();
            for (Map<String, Object> m : published) {
                if (!str(p.get("article_id")).isEmpty() && !str(p.get("article_id")).equals(str(m.get("id")))) continue;
                for (String[] t : touches("read", str(m.get("id")))) if (t[0].startsWith(at)) { n[0]++; readers.add(t[1]); }
                for (String[] t : touches("comment", str(m.get("id")))) if (t[0].startsWith(at)) n[1]++;
                for (String[] t : touches("praise", str(m.get("id")))) if (t[0].startsWith(at)) n[2]++;
            }
            buckets.add(map("time", at, "spiderPV", n[0], "spiderUV", readers.size(), "commenNum", n[1], "praiseNum", n[2]));
        }
        int reads = 0, fans = 0;
        for (Map<String, Object> m : published) reads += touches("read", str(m.get("id"))).size();
        for (String k : follows.keySet()) if (k.endsWith("|" + u.get("userid"))) fans++;
        return ok(map("meta", buckets, "workbench", Arrays.asList(map("title", "发稿量", "number", published.size()), map("title", "人气值", "number", reads),
                map("title", "粉丝数", "number", fans))));
    }

    /** AI: when (yyyy-MM-dd HH:mm:ss) and by whom an article was read (the browse history kept), commented on or liked. */
    private List<String[]> touches(String kind, String id) {
        List<String[]> l = new ArrayList<>();
        if (kind.equals("read")) for (Map<String, Object> h : history) if (str(h.get("source_id")).equals(id)) l.add(new String[]{str(h.get("created_at")), str(h.get("user_id"))});
        if (kind.equals("comment")) for (Map<String, Object> m : comments) if (str(m.get("id")).equals(id)) l.add(new String[]{str(m.get("created")), str(m.get("uid"))});
        if (kind.equals("praise")) for (Map.Entry<String, Long> e : likes.entrySet())
            if (e.getKey().endsWith("|" + id)) l.add(new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(e.getValue() * 1000)), e.getKey().split("\\|")[0]});
        return l;
    }

    // ---------------------------------------------------------------- AI: the writing module's file storage and manuscript detail

    /** The parts of a multipart form: text fields into p; a file is kept in files, and p holds its id (and name under "<field>.filename"). */
    private void multipart(String type, byte[] body, Map<String, String> p) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                String id = String.valueOf(nextId++);
                files.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
                p.put(name.group(1), id);
                p.put(name.group(1) + ".filename", file.group(1));
                p.merge(name.group(1) + ".all", id + "/" + file.group(1), (a, c) -> a + "|" + c); // CIRCLE: every file of the field
            } else {
                p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- ACCOUNT-USER

    /**
     * About us: the slogan. Report a content: the report types, a report (a signed-in user's, with a type) kept as
     * sent. Feedback: its types, an uploaded picture kept as a file, a feedback (with a content) kept as sent.
     */
    private Object accountUser(String svc, String method, String path, Map<String, String> p) {
        Map<String, Object> d = obj(data, "account_user");
        if (svc.equals("spider_cms")) {
            if (path.equals("api/reportType/listAllOnlineTypes")) return map("success", true, "code", 200, "data", list(d, "report_types"));
            if (!path.equals("api/reportContent/save")) return null;
            if (str(p.get("userId")).isEmpty() || find(list(d, "report_types"), "id", p.get("type")) == null) return map("success", false, "code", 400, "message", "请登录并选择举报理由");
            contentReports.add(new LinkedHashMap<>(p));
            return map("success", true, "code", 200, "message", "举报成功");
        }
        if (!svc.isEmpty()) return null;
        if (path.startsWith("api/history/")) return browseHistory(method, path.split("/"), p);
        switch (path) {
            case "api/about/slogan": return ok(map("slogan", d.get("slogan")));
            case "api/member/feedback": return ok(list(d, "feedback_types"));
            case "api/upload":
                if (p.get("file") == null) return error("4005", "请选择文件");
                return ok(map("src", "http://{host}/files/" + p.get("file") + "/" + p.get("file.filename")));
            case "api/feedback":
                if (str(p.get("content")).trim().isEmpty()) return error("4005", "请填写反馈内容");
                feedbacks.add(new LinkedHashMap<>(p));
                return ok(map());
            default: return null;
        }
    }

    /**
     * Browse history, by user: an article read is added (a second read of it moves it to the top), the user's list
     * (newest first, of the types asked for, whose title holds the query), the named entries deleted, all cleared.
     */
    private Object browseHistory(String method, String[] s, Map<String, String> p) {
        if (s.length == 3 && s[2].equals("clean-by-user")) {
            history.removeIf(h -> str(h.get("user_id")).equals(p.get("user_id")));
            return ok(map());
        }
        if (s.length != 3) return null;
        if ("GET".equals(method)) {
            List<String> types = Arrays.asList(str(p.get("type")).split(","));
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> h : history)
                if (str(h.get("user_id")).equals(s[2]) && (str(p.get("type")).isEmpty() || types.contains(str(h.get("type"))))
                        && str(h.get("title")).contains(str(p.get("title")))) mine.add(0, h);
            return page(mine, p);
        }
        if ("delete".equals(p.get("_method"))) {
            List<String> ids = Arrays.asList(s[2].split(","));
            history.removeIf(h -> str(h.get("user_id")).equals(p.get("user_id")) && ids.contains(str(h.get("id"))));
            return ok(map());
        }
        if (find(users, "userid", s[2]) == null) return error("404", "用户不存在");
        history.removeIf(h -> str(h.get("user_id")).equals(s[2]) && str(h.get("source_id")).equals(p.get("source_id")));
        Map<String, Object> h = new LinkedHashMap<>(p);
        h.put("other", str(p.get("other")).isEmpty() ? map() : new Json(p.get("other")).value());
        h.put("id", nextId++);
        h.put("user_id", s[2]);
        h.put("created_at", now());
        history.add(h);
        return ok(map());
    }

    // ---------------------------------------------------------------- POLITICS

    /** The politics objects (departments) a question can be put to: the data's "politics_authors". */
    private Object politicsAuthors(String path, Map<String, String> p) {
        if (path.equals("api/politics/media-author-list")) return ok(map("meta", list(data, "politics_authors")));
        if (path.equals("api/politics/my-politics")) return politicsOf("userId", p.get("userId"), p);
        if (path.equals("api/politics/list") && !str(p.get("authorId")).isEmpty()) return politicsOf("authorId", p.get("authorId"), p);
        if (path.startsWith("api/politics/show/")) return politicsDetail(path.substring("api/politics/show/".length()));
        if (path.startsWith("api/politics/questioning-list/")) return politicsRepliesUnder(path.substring("api/politics/questioning-list/".length()));
        if (path.equals("api/politics/politics-reply")) return politicsReply(p);
        return null;
    }

    // ---------------------------------------------------------------- MILITARY

    /** An encyclopedia entry (the data's "wiki_entries" by id; its "detail" is the entry as an article), and an error correction kept as sent. */
    private Object wikiEntries(String path, Map<String, String> p) {
        if (path.equals("api/content/entry")) {
            Map<String, Object> entry = find(list(data, "wiki_entries"), "id", p.get("article_id"));
            return entry == null ? error("404", "词条不存在") : ok(entry);
        }
        if (path.equals("api/content/error-correct")) {
            if (str(p.get("user_id")).isEmpty()) return error("4004", "请先登录");
            if (str(p.get("content")).isEmpty()) return error("4005", "请输入内容");
            if (find(list(data, "wiki_entries"), "id", p.get("article_id")) == null) return error("404", "词条不存在");
            corrections.add(new LinkedHashMap<>(p));
            return ok(map());
        }
        if (path.equals("api/content/calendar-range")) return militaryCalendar(p);
        if (path.equals("api/content/article-date")) { // the days of a month (yyyy-MM) on which the channel has articles
            Set<String> days = new TreeSet<>();
            for (Map<String, Object> a : articles)
                if (str(a.get("catalog_id")).equals(str(p.get("nid"))) && str(a.get("publishdate")).startsWith(str(p.get("date")) + "-"))
                    days.add(str(a.get("publishdate")).substring(0, 10));
            return ok(map("meta", new ArrayList<>(days)));
        }
        return null;
    }

    /**
     * The military calendar: each day from end_date back to start_date (yyyy-MM-dd), newest first, with its weekday,
     * its lunar date (the data's "lunar_dates" for the day, else three empty parts) and the channel's (nid) articles
     * published that day.
     */
    private Object militaryCalendar(Map<String, String> p) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date start;
        try {
            start = day.parse(str(p.get("start_date")));
            c.setTime(day.parse(str(p.get("end_date"))));
        } catch (java.text.ParseException e) {
            return error("4005", "日期格式错误");
        }
        Map<String, Object> lunar = obj(data, "lunar_dates");
        List<Object> days = new ArrayList<>();
        while (!c.getTime().before(start) && days.size() < 400) {
            String date = day.format(c.getTime());
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : articles)
                if (str(a.get("catalog_id")).equals(str(p.get("nid"))) && str(a.get("publishdate")).startsWith(date)) items.add(a);
            Object chinese = lunar.get(date);
            days.add(map("date", date, "week_no", "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1),
                    "chinese_date", chinese != null ? chinese : Arrays.asList("", "", ""), "data", items));
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return ok(days);
    }

    /** A question sent through the form joins the data's "politics": open (status 1), waiting (operationStatus 1), newest first. */
    private void keepQuestion(Map<String, String> p, long id, Map<String, Object> user) {
        Map<String, Object> q = map("id", id, "userId", str(p.get("userId")), "authorId", str(p.get("targetDepartment")),
                "title", str(p.get("title")), "content", str(p.get("content")), "operationStatus", 1, "status", 1, "score", 0, "topicIds", str(p.get("topicIds")),
                "hitCount_format", "0", "nickName", user == null ? str(p.get("name")) : str(user.get("nickname")),
                "pushTime_format", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list(data, "politics").add(0, q);
    }

    /** The questions whose field (userId: a user's own; authorId: put to that department) is this value, in the data's order. */
    private Object politicsOf(String field, String value, Map<String, String> p) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> m : list(data, "politics")) if (str(m.get(field)).equals(str(value))) found.add(m);
        return page(found, p);
    }

    /** A question with its replies (the data's "politics_replies" to it, with no parent reply). */
    private Object politicsDetail(String id) {
        for (Map<String, Object> m : list(data, "politics")) {
            if (!str(m.get("id")).equals(id)) continue;
            Map<String, Object> detail = new LinkedHashMap<>(m);
            if (!detail.containsKey("status")) detail.put("status", 1);
            Map<String, Object> asker = find(users, "userid", m.get("userId")); // MSG: the asker as the message screens show them
            if (asker != null && str(detail.get("avatar")).isEmpty()) detail.put("avatar", asker.get("avatar"));
            if (asker != null && str(detail.get("nickName")).isEmpty()) detail.put("nickName", asker.get("nickname"));
            detail.putIfAbsent("createTime", detail.get("pushTime_format"));
            detail.putIfAbsent("albumUrls", new ArrayList<>());
            detail.put("interactionReplyDtoList", repliesTo(id));
            return ok(detail);
        }
        return error("404", "问政不存在");
    }

    // ---------------------------------------------------------------- MSG: a message's replies

    /** A message (a question of the data's "politics") as the lists give it: with its replies. */
    private Map<String, Object> withReplies(Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.put("interactionReplyDtoList", repliesTo(str(m.get("id"))));
        return v;
    }

    /** The replies to a question (the data's "politics_replies" to it, with no parent reply), each with its attachments (albumUrls) counted. */
    private List<Object> repliesTo(String id) {
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> r : list(data, "politics_replies"))
            if (str(r.get("interactionId")).equals(id) && str(r.get("parentId")).isEmpty()) {
                Map<String, Object> v = new LinkedHashMap<>(r);
                List<Object> album = (List<Object>) r.getOrDefault("albumUrls", new ArrayList<>());
                v.put("albumUrls", album);
                v.put("mediaCount", album.size());
                v.put("replyImage", map("mediaCount", album.size()));
                replies.add(v);
            }
        return replies;
    }

    /** The follow-ups under one reply, oldest first. */
    private Object politicsRepliesUnder(String replyId) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> r : list(data, "politics_replies")) if (str(r.get("parentId")).equals(replyId)) found.add(r);
        return ok(found);
    }

    /** A follow-up to a reply, kept as sent (question, department, parent reply, text, writer). */
    private Object politicsReply(Map<String, String> p) {
        if (str(p.get("content")).trim().isEmpty()) return error("4005", "请填写内容");
        if (str(p.get("parentId")).isEmpty() || str(p.get("interactionId")).isEmpty()) return error("4005", "回复不存在");
        Map<String, Object> r = map("id", String.valueOf(nextId++), "interactionId", str(p.get("interactionId")), "relaId", str(p.get("relaId")),
                "parentId", str(p.get("parentId")), "content", p.get("content"), "nickName", str(p.get("nickName")), "avatar", str(p.get("avatar")),
                "createTime_format", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list(data, "politics_replies").add(r);
        return ok(map("id", r.get("id")));
    }

    /**
     * The assistant's answer to a question: the entry of robot.faq whose keywords the question holds most of (its
     * answer, as text); a question none of them fits gets the robot's "unknown" text.
     */
    private Map<String, Object> answer(String question) {
        Map<String, Object> best = null;
        int bestScore = 0;
        for (Map<String, Object> faq : list(obj(data, "robot"), "faq")) {
            int score = 0;
            for (Object k : (List<Object>) faq.get("keywords")) if (question != null && question.contains(str(k))) score++;
            if (score > bestScore) {
                best = faq;
                bestScore = score;
            }
        }
        String content = best != null ? str(best.get("answer")) : str(obj(data, "robot").get("unknown"));
        return map("answerType", "text", "content", content, "aid", best != null ? str(best.get("id")) : "", "readSize", content.length());
    }

    private Object writing(String svc, String path, Map<String, String> p) {
        if (svc.equals("spider") && path.equals("utils/fileStorage/upload/file")) {
            if (p.get("user") == null || p.get("user").isEmpty()) return map("success", false, "state", 401, "id", p.get("id"), "data", new ArrayList<>());
            if (p.get("file") == null) return map("success", false, "state", 400, "id", p.get("id"), "data", new ArrayList<>());
            String url = "http://{host}/files/" + p.get("file") + "/" + p.get("file.filename");
            return map("success", true, "state", 200, "id", p.get("id"), "data", new ArrayList<>(Collections.singletonList(url)));
        }
        if (svc.equals("robot") && path.equals("api/faqRobot/getChatSp")) return ok(map("helloWord", str(obj(data, "robot").get("hello"))));
        if (svc.equals("robot") && path.equals("api/faqRobot/questionAnswer")) return ok(answer(p.get("question")));
        if (svc.isEmpty() && path.equals("api/write/article/detail")) {
            Map<String, Object> m = find(manuscripts, "id", p.get("id"));
            if (m == null || !str(m.get("user")).equals(p.get("user"))) return error("404", "稿件不存在");
            return ok(map("meta", m));
        }
        return null;
    }

    // ---------------------------------------------------------------- AI, TOOLS

    /**
     * The video a writer picks, uploaded to the video service (vms api/write/video/upload): kept as an uploaded file and
     * served back under files/<id>; the author verification types the auth chooser offers (the data's spider_auth_types).
     */
    private Object writeUploads(String svc, String path, Map<String, String> p) {
        if (svc.equals("vms") && path.equals("api/write/video/upload")) {
            if (p.get("user") == null || p.get("user").isEmpty()) return error("4004", "登录已过期，请重新登录");
            if (p.get("file") == null) return error("400", "请选择视频");
            return map("state", true, "data", map("id", p.get("file"), "videoUrl", "http://{host}/files/" + p.get("file") + "/" + p.get("file.filename")));
        }
        if (svc.isEmpty() && path.equals("api/spider/number/auth-type")) return ok(obj(data, "spider_auth_types"));
        return null;
    }

    // ---------------------------------------------------------------- CHAT: IM sigs and the IM service

    private final Map<String, String> imSigs = new HashMap<>();              // CHAT: user sig -> the IM account it was signed for
    private final List<Map<String, Object>> imMessages = new ArrayList<>();  // CHAT: the C2C messages sent, oldest first

    /**
     * The app server's IM user sigs (api/im/info: for a user's own chat id; api/im/info-add: for a guest, named by the
     * device id posted, with the IM app id of the data's "im_service") and the IM service that the IM SDK's native layer
     * reaches (im/...): a login with a sig signed for that account under that app id; with the session's sig, C2C text
     * messages kept (im/send) and read back between two accounts, newest first (im/messages), and the profiles of the
     * accounts named (im/profiles: the users' chat ids and the self-media accounts' messageUserId).
     */
    private Object chat(String path, Map<String, String> p) {
        String appid = str(obj(data, "im_service").get("sdkappid")), me = str(p.get("identifier"));
        if (path.equals("api/im/info") || path.equals("api/im/info-add")) {
            String id = path.endsWith("add") ? "guest_" + (str(p.get("user_chat_id")).isEmpty() ? "" + nextId++ : p.get("user_chat_id")) : str(p.get("user_chat_id"));
            if (!path.endsWith("add") && find(users, "user_chat_id", id) == null) return error("4004", "用户不存在");
            String sig = UUID.randomUUID().toString().replace("-", "");
            imSigs.put(sig, id);
            return ok(map("sign", sig, "user_chat_id", id, "appid", appid));
        }
        if (!path.startsWith("im/")) return null;
        if (me.isEmpty() || !me.equals(imSigs.get(str(p.get("sig"))))) return error("70001", "UserSig 无效");
        switch (path) {
            case "im/login":
                return appid.equals(p.get("sdkappid")) ? ok(map()) : error("70020", "SDKAppID 不匹配");
            case "im/send": {
                if (str(p.get("peer")).isEmpty() || str(p.get("text")).isEmpty()) return error("6017", "消息为空");
                Map<String, Object> m = map("id", "" + nextId++, "from", me, "to", p.get("peer"), "text", p.get("text"), "time", System.currentTimeMillis() / 1000);
                imMessages.add(m);
                return ok(m);
            }
            case "im/messages": {
                List<Object> found = new ArrayList<>();
                for (int i = imMessages.size() - 1; i >= 0 && found.size() < Math.max(1, num(first(p, "count", "20"))); i--) {
                    Map<String, Object> m = imMessages.get(i);
                    if (me.equals(m.get("from")) && str(p.get("peer")).equals(m.get("to")) || me.equals(m.get("to")) && str(p.get("peer")).equals(m.get("from"))) {
                        Map<String, Object> shown = new LinkedHashMap<>(m);
                        shown.put("nickname", imProfile(str(m.get("from"))).get("nickname"));
                        found.add(shown);
                    }
                }
                return ok(found);
            }
            case "im/profiles": {
                List<Object> found = new ArrayList<>();
                for (String id : str(p.get("ids")).split(",")) if (!imProfile(id).isEmpty()) found.add(imProfile(id));
                return ok(found);
            }
            default: return null;
        }
    }

    /** An IM account's profile: the user whose user_chat_id it is, or the self-media account whose messageUserId it is. */
    private Map<String, Object> imProfile(String id) {
        Map<String, Object> u = find(users, "user_chat_id", id);
        if (u != null) return map("identifier", id, "nickname", u.get("nickname"), "faceUrl", u.get("avatar"));
        for (Map<String, Object> a : list(data, "media_accounts"))
            if (id.equals(str(obj(a, "attribute").get("messageUserId")))) return map("identifier", id, "nickname", a.get("userName"), "faceUrl", a.get("userImage"));
        return map();
    }

    // ---------------------------------------------------------------- VIDEO-VOD: the film series tab

    /**
     * A film series channel (category 91): its album types (the data's "series_types", each top-level type with its
     * filter rows), and a page of its video albums (articles of type 30 filed under the channel) holding every album
     * type asked for, ordered by the field asked for (newest or most watched first). Null for a path they do not serve.
     */
    private Object filmSeries(String svc, String path, Map<String, String> p) {
        if (svc.isEmpty() && path.startsWith("api/content/list/")) {
            String id = path.substring("api/content/list/".length());
            for (Map<String, Object> c : list(obj(data, "children"), "2"))
                if (str(c.get("id")).equals(id) && "91".equals(str(c.get("category"))))
                    return ok(map("meta", list(data, "series_types"), "navigate", map("catid", id), "content_type_selected", new ArrayList<>()));
            return null;
        }
        if (!path.equals("api/videoAlbum/findAlbumArticlePage")) return null;
        List<String> catalogs = Arrays.asList(str(p.get("catalogIds")).split(",")), types = p.get("albumTypeIds") == null ? new ArrayList<>() : Arrays.asList(p.get("albumTypeIds").split(","));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            List<String> own = new ArrayList<>();
            if (a.get("album_types") != null) for (Object t : (List<Object>) a.get("album_types")) own.add(str(t));
            if (num(a.get("type")) == 30 && catalogs.contains(str(a.get("catalog_id"))) && own.containsAll(types)) found.add(a);
        }
        String field = "hitCount".equals(p.get("orderField")) ? "hitCount" : "publishDate".equals(p.get("orderField")) ? "publishdate" : null;
        if (field != null) found.sort((x, y) -> field.equals("hitCount") ? num(y.get(field)) - num(x.get(field)) : str(y.get(field)).compareTo(str(x.get(field))));
        List<Object> records = new ArrayList<>();
        for (Map<String, Object> a : found)
            records.add(map("articleId", a.get("id"), "title", a.get("title"), "logo", a.get("logo"), "type", str(a.get("type")), "url", a.get("url"),
                    "hitCount", a.get("hitCount"), "catalogId", a.get("catalog_id"), "commentCount", 0, "favorCount", 0));
        return circlePage(records, p);
    }

    // ---------------------------------------------------------------- VIDEO-VOD: the newscast's live of the day

    /** The live of the day of a newscast catalog (the data's "newscast_lives"): its state, and the live; a catalog without one has none. */
    private Object newscastLive(String path, Map<String, String> p) {
        boolean status = path.equals("api/micro/live/seat/todayLiveStatus");
        if (!status && !path.equals("api/micro/live/seat/todayLive")) return null;
        Map<String, Object> live = obj(obj(data, "newscast_lives"), str(p.get("catalogId")));
        if (live.isEmpty()) return map("state", 404, "success", false, "message", "今日无直播");
        return cms(status ? map("articleId", live.get("articleId"), "liveStatus", live.get("liveStatus"), "livetype", live.get("livetype")) : live);
    }

    // ---------------------------------------------------------------- VIDEO-PLAYER: the ad service

    /** The creative of the ad slot the bid request names (the data's "ssp_ads"); null (not found) for a slot it holds none for. */
    private Object sspAd(Map<String, String> p) {
        Object request = p.get("bidrequest") == null ? null : new Json(p.get("bidrequest")).value();
        Object ext = request instanceof Map ? ((Map<String, Object>) request).get("ext") : null;
        Object ad = ext instanceof Map ? obj(data, "ssp_ads").get(str(((Map<String, Object>) ext).get("adslot_id"))) : null;
        return ad == null ? null : map("ads", Collections.singletonList(ad));
    }

    // ---------------------------------------------------------------- VIDEO-VOD: the film library tab

    /** A video album's albums as a series screen lists them: the album itself, its videos (the articles filed under its id) with their lines. */
    private List<Object> childAlbums(Map<String, Object> album) {
        List<Object> videos = new ArrayList<>();
        for (Map<String, Object> v : articles)
            if (str(v.get("catalog_id")).equals(str(album.get("id"))) && v.get("video") != null) {
                Object lines = ((Map<String, Object>) new Json(str(v.get("video"))).value()).get("mp4Address");
                videos.add(map("id", v.get("id"), "albumId", album.get("id"), "title", v.get("title"), "logo", v.get("logo"), "publishDate", v.get("publishdate"),
                        "videoSimpleDtos", Collections.singletonList(map("type", "mp4", "formats", lines, "poster", v.get("logo")))));
            }
        return Collections.singletonList(map("albumId", album.get("id"), "title", album.get("title"), "videoCount", videos.size(), "videoArticleList", videos));
    }

    /**
     * The film library (category 59): the countries, types and years its films carry (the data's films: articles with
     * a "country"), and a page of the films of the catalogs asked for (all films when none is named) holding the
     * country, type and year asked for. Null for a path they do not serve.
     */
    private Object filmLibrary(String path, Map<String, String> p) {
        boolean filters = path.equals("api/series/getSeriesType");
        if (!filters && !path.equals("api/article/findSeriesPageForApp")) return null;
        Set<Object> countries = new LinkedHashSet<>(), types = new LinkedHashSet<>(), years = new TreeSet<>();
        List<String> catalogs = str(p.get("catalogIds")).isEmpty() ? null : Arrays.asList(str(p.get("catalogIds")).split(","));
        List<Object> records = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            if (a.get("country") == null) continue;
            countries.add(a.get("country"));
            types.add(a.get("series_type"));
            years.add(num(a.get("year")));
            if ((catalogs == null || catalogs.contains(str(a.get("catalog_id")))) && (p.get("country") == null || p.get("country").equals(a.get("country")))
                    && (p.get("seriesType") == null || p.get("seriesType").equals(a.get("series_type"))) && (p.get("year") == null || p.get("year").equals(str(a.get("year")))))
                records.add(map("id", a.get("id"), "title", a.get("title"), "logo", a.get("logo"), "type", str(a.get("type")), "url", a.get("url"),
                        "catalogId", a.get("catalog_id"), "commentCount", 0, "favorCount", 0));
        }
        if (filters) return map("success", true, "data", map("country", new ArrayList<>(countries), "type", new ArrayList<>(types), "year", new ArrayList<>(years)));
        return circlePage(records, p);
    }

    // ---------------------------------------------------------------- PAPER: magazines and e-books

    /**
     * The magazines (data "magazines_ebooks".magazines: each with its issues by year, an issue's sections naming its articles)
     * and the e-books (book types and books; the reads counted): the magazine program's contents of an issue (a
     * magazine's id gives its latest issue), its years and a year's issues; an e-book channel's filter types, a page of
     * its books by type, a book and its read count. Null for a path they do not serve.
     */
    private Object magazinesAndEbooks(String svc, String path, Map<String, String> p) {
        Map<String, Object> paper = obj(data, "magazines_ebooks");
        if (svc.isEmpty() && path.startsWith("api/content/list/")) { // an e-book channel (category 96): its filter types
            String id = path.substring("api/content/list/".length());
            for (Map<String, Object> c : list(obj(data, "children"), "1"))
                if (str(c.get("id")).equals(id) && "96".equals(str(c.get("category"))))
                    return ok(map("meta", list(paper, "ebook_types"), "navigate", map("catid", id), "content_type_selected", new ArrayList<>()));
            return null;
        }
        if (!svc.equals("spider_cms")) return null;
        Map<String, Object> magazine = null, issue = null;
        String asked = first(p, "fatherId", "periodicalId", "");
        for (Map<String, Object> m : list(paper, "magazines"))
            for (Map<String, Object> i : list(m, "issues"))
                if (str(m.get("id")).equals(asked) || str(i.get("id")).equals(asked)) {
                    if (magazine == null || str(i.get("id")).equals(asked)) issue = i; // a magazine's first issue is its latest
                    magazine = m;
                }
        if (path.equals("api/article/getChildMagazinePage")) {
            if (issue == null) return map("state", 404, "message", "期刊不存在");
            List<Object> sections = new ArrayList<>();
            for (Map<String, Object> s : list(issue, "sections")) {
                List<Object> records = new ArrayList<>();
                for (Object id : (List<Object>) s.get("articles")) {
                    Map<String, Object> a = find(articles, "id", id);
                    records.add(map("id", a.get("id"), "title", a.get("title"), "subTitle", a.get("subTitle"), "prop3", a.get("author"),
                            "url", a.get("url"), "logo", a.get("logo"), "type", str(a.get("type")), "summary", a.get("summary")));
                }
                sections.add(map("id", s.get("id"), "name", s.get("name"), "titleShowFlag", s.get("titleShowFlag"), "articlePageRecords", records));
            }
            return map("state", 200, "data", map("magazineName", magazine.get("magazineName"), "imagePath", issue.get("imagePath"), "name", issue.get("name"),
                    "prop1", magazine.get("prop1"), "prop2", magazine.get("prop2"), "childCatalog", sections));
        }
        if (path.equals("api/magazine/listAllYears") || path.equals("api/magazine/getPeriodicalByYear")) {
            if (magazine == null) return map("state", 404, "message", "期刊不存在");
            List<Object> years = new ArrayList<>(), issues = new ArrayList<>();
            for (Map<String, Object> i : list(magazine, "issues")) {
                if (!years.contains(i.get("year"))) years.add(i.get("year"));
                if (str(i.get("year")).equals(p.get("year"))) issues.add(map("id", i.get("id"), "name", i.get("name"), "imagePath", i.get("imagePath")));
            }
            return map("state", 200, "data", path.endsWith("listAllYears") ? years : issues);
        }
        if (path.equals("api/ebook/findEbookList")) {
            List<Object> books = new ArrayList<>();
            List<String> wanted = new ArrayList<>(Arrays.asList(str(p.get("bookTypeIds")).split(",")));
            wanted.remove("");
            for (Map<String, Object> b : list(paper, "ebooks"))
                if (str(b.get("catalogId")).equals(p.get("catalogIds")) && ((List<Object>) b.get("typeIds")).containsAll(wanted)) books.add(b);
            Map<String, Object> pg = page(books, p), paging = (Map<String, Object>) pg.get("paging");
            return map("success", true, "state", 200, "data", map("pageNumber", paging.get("page"), "pageSize", paging.get("perPage"), "totalRecords", books.size(),
                    "hasNextPage", num(paging.get("page")) < num(paging.get("lastPage")), "pageRecords", ((Map<String, Object>) pg.get("data")).get("meta")));
        }
        Map<String, Object> book = find(list(paper, "ebooks"), "id", first(p, "id", "relaId", ""));
        if (path.equals("api/ebook/getEbookDetail"))
            return book == null ? map("success", false, "state", 404, "message", "电子书不存在") : map("success", true, "state", 200, "data", book);
        if (path.equals("api/hitCount/addHitCount") && "14".equals(p.get("type"))) { // a book opened: its reads go up by one
            if (book == null) return map("success", false, "state", 404, "message", "电子书不存在");
            book.put("hitCount", num(book.get("hitCount")) + 1);
            return map("success", true, "state", 200, "data", map("id", book.get("id"), "resourceId", book.get("id"), "hitCount", book.get("hitCount"), "resourceHitCount", book.get("hitCount")));
        }
        return null;
    }

    // ---------------------------------------------------------------- MSG

    /** The replies other users made to a user's comments, newest first, each with the comment it answers and its article. */
    private Object repliesTo(String uid, Map<String, String> p) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (!str(c.get("uid")).equals(uid)) continue;
            Map<String, Object> a = find(articles, "id", str(c.get("id")));
            for (Map<String, Object> r : (List<Map<String, Object>>) c.getOrDefault("replays", new ArrayList<>()))
                if (!str(r.get("uid")).equals(uid)) found.add(0, map("content", r.get("content"), "creator", r.get("uid"), "creatorType", 1,
                        "creatorInfo", map("nickname", r.get("nickname"), "avatar", r.get("avatar")), "relaId", c.get("id"), "articleType", num(c.get("type")),
                        "title", a == null ? "" : a.get("title"), "logo", a == null ? "" : a.get("logo"), "createDatetime", r.get("created"),
                        "parentComment", map("content", c.get("content"), "creator", uid, "creatorType", 1, "creatorInfo", map("nickname", c.get("nickname"), "avatar", c.get("avatar")))));
        }
        Map<String, Object> pg = page(found, p);
        return map("state", true, "returnData", map("list", ((Map<String, Object>) pg.get("data")).get("meta")));
    }

    /**
     * MSG, CIRCLE: an album (a push's "catid", AlbumFragment's api/content/special/{id}): the articles
     * of that catalog, a page of them; the circle's grounds (tab 98) and a topic's charts; the tip tab's clock-ins. Null for a path it does not serve.
     */
    private Object albumsAndGrounds(String path, Map<String, String> p) {
        String[] s = path.split("/");
        if (s.length == 4 && path.startsWith("api/content/special/")) {
            if (!channels.contains(s[3])) return error("404", "专辑不存在");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : articles) if (s[3].equals(str(a.get("catalog_id")))) items.add(article(a, true));
            return page(items, p);
        }
        if (path.equals("api/circleTopic/ground")) { // tab 98: the data's circle_grounds, each with its topics, members counting those who joined
            List<Object> grounds = new ArrayList<>();
            for (Map<String, Object> g : list(data, "circle_grounds")) {
                List<Object> topics = new ArrayList<>();
                for (Object id : (List<Object>) g.get("topicIds")) {
                    Map<String, Object> t = new LinkedHashMap<>(find(list(data, "circle_topics"), "id", str(id)));
                    for (String f : topicFollows) if (f.endsWith("|" + str(id))) t.put("memberCount", num(t.get("memberCount")) + 1);
                    topics.add(t);
                }
                grounds.add(map("ground", g.get("ground"), "groundName", g.get("groundName"), "topics", topics));
            }
            return map("success", true, "code", 200, "data", grounds);
        }
        if (path.startsWith("api/clockin/")) return clockIn(path, p);
        if (path.equals("api/circleTopic/ranking/memberActivation") || path.equals("api/circleTopic/ranking/postCount")) return topicCharts(path.endsWith("postCount"), p.get("topicId"));
        return null;
    }

    /**
     * A topic's charts over the week that ends on its latest post: each author of its posts in that week, with their
     * posts (the creation chart) or their activity (the activity chart: their posts and the likes and comments those
     * drew), the most first.
     */
    private Object topicCharts(boolean creation, String topicId) {
        List<Map<String, Object>> posts = new ArrayList<>();
        String last = "";
        for (Map<String, Object> post : list(data, "circle_posts"))
            if (str(post.get("topicId")).equals(topicId) && post.get("authorInfo") != null) {
                posts.add(post);
                if (str(post.get("publishDate")).compareTo(last) > 0) last = str(post.get("publishDate"));
            }
        String end = last.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : last.substring(0, 10);
        String start = java.time.LocalDate.parse(end).minusDays(6).toString();
        Map<String, Map<String, Object>> members = new LinkedHashMap<>();
        for (Map<String, Object> post : posts) {
            if (str(post.get("publishDate")).compareTo(start) < 0) continue;
            Map<String, Object> a = (Map<String, Object>) new Json(str(post.get("authorInfo"))).value();
            Map<String, Object> m = members.computeIfAbsent(str(a.get("userId")), id -> map("memberId", id, "memberName", a.get("userNickName"),
                    "memberAvatar", a.get("userImage"), "activation", 0, "actionCount", 0));
            m.put("actionCount", num(m.get("actionCount")) + 1);
            if (!creation) m.put("activation", num(m.get("activation")) + 1 + num(post.get("praiseCount")) + num(post.get("commentCount")));
        }
        List<Map<String, Object>> ranking = new ArrayList<>(members.values());
        String key = creation ? "actionCount" : "activation";
        ranking.sort((x, y) -> num(y.get(key)) - num(x.get(key)));
        return map("success", true, "code", 200, "data", map("startDate", start, "endDate", end, "topicId", num(topicId), "ranking", ranking));
    }

    private List<Map<String, Object>> clockIns; // BAOLIAO: the clock-ins kept: missionId, memberId, nickName, day, createTime

    /**
     * The clock-in missions of the data's "clockin" (each open from daysBefore days ago to daysAfter days on), with the
     * member's state today; a clock-in kept (one a day: the member's days so far and their place among today's); a
     * mission's ranking, today's clock-ins in their order, with each member's days.
     */
    private Object clockIn(String path, Map<String, String> p) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = day.format(new Date());
        if (clockIns == null) { // the data's earlier clock-ins, daysAgo days before today at their time of day
            clockIns = new ArrayList<>();
            for (Map<String, Object> c : list(obj(data, "clockin"), "signed")) {
                String d = day.format(new Date(System.currentTimeMillis() - num(c.get("daysAgo")) * 86400000L));
                clockIns.add(map("missionId", str(c.get("missionId")), "memberId", str(c.get("memberId")), "nickName", c.get("nickName"), "day", d, "createTime", d + " " + c.get("time")));
            }
        }
        String member = str(p.get("memberId")), mission = str(p.get("missionId"));
        List<Map<String, Object>> todays = new ArrayList<>();
        for (Map<String, Object> c : clockIns) if (mission.equals(c.get("missionId")) && today.equals(c.get("day"))) todays.add(c);
        switch (path) {
            case "api/clockin/mission/findList": {
                List<Object> missions = new ArrayList<>();
                for (Map<String, Object> m : list(obj(data, "clockin"), "missions")) {
                    boolean done = false;
                    for (Map<String, Object> c : clockIns) done |= str(m.get("id")).equals(c.get("missionId")) && member.equals(c.get("memberId")) && today.equals(c.get("day"));
                    missions.add(map("id", m.get("id"), "name", m.get("name"), "clockinFlag", done ? 1 : 0, "mediaInfo", "", "mediaInfoType", 2,
                            "startDate", day.format(new Date(System.currentTimeMillis() - num(m.get("daysBefore")) * 86400000L)),
                            "endDate", day.format(new Date(System.currentTimeMillis() + num(m.get("daysAfter")) * 86400000L)),
                            "clockinStartTime", m.get("clockinStartTime"), "clockinEndTime", m.get("clockinEndTime")));
                }
                return map("success", true, "code", 200, "data", missions);
            }
            case "api/clockin/sign": {
                Map<String, Object> u = find(users, "userid", member);
                if (u == null) return map("success", false, "code", 401, "description", "请先登录");
                if (find(list(obj(data, "clockin"), "missions"), "id", mission) == null) return map("success", false, "code", 404, "description", "打卡任务不存在");
                for (Map<String, Object> c : todays) if (member.equals(c.get("memberId"))) return map("success", false, "code", 400, "description", "今天已经打过卡了");
                clockIns.add(map("missionId", mission, "memberId", member, "nickName", u.get("nickname"), "day", today, "createTime", time.format(new Date())));
                return map("success", true, "code", 200, "data", map("accumulate", days(mission, member), "sequence", todays.size() + 1));
            }
            case "api/clockin/log/rankList": {
                List<Object> ranking = new ArrayList<>();
                todays.sort((a, b) -> str(a.get("createTime")).compareTo(str(b.get("createTime"))));
                for (Map<String, Object> c : todays) ranking.add(map("nickName", c.get("nickName"), "createTime", c.get("createTime"), "accumulate", days(mission, str(c.get("memberId")))));
                return map("success", true, "code", 200, "data", ranking);
            }
            default: return null;
        }
    }

    /** How many times the member clocked in for the mission. */
    private int days(String mission, String member) {
        int n = 0;
        for (Map<String, Object> c : clockIns) if (mission.equals(c.get("missionId")) && member.equals(c.get("memberId"))) n++;
        return n;
    }

    /**
     * The leave-a-message service: its types, topics (each counting the messages filed under it) and catalogs from the
     * data's "messages"; the messages of a topic; a user's appraisal of the reply to their own message, kept on it.
     */
    private Object leaveMessages(String path, Map<String, String> p) {
        Map<String, Object> msg = obj(data, "messages");
        switch (path) {
            case "api/politics/interaction-type-list": return ok(map("meta", list(msg, "types")));
            case "api/politics/interaction-catalog-list": return ok(map("meta", list(msg, "catalogs")));
            case "api/politics/interaction-topic-list": {
                List<Object> topics = new ArrayList<>();
                for (Map<String, Object> t : list(msg, "topics")) {
                    Map<String, Object> c = new LinkedHashMap<>(t);
                    c.put("interactionCount", underTopic(str(t.get("id"))).size());
                    topics.add(c);
                }
                return ok(map("meta", topics));
            }
            case "api/politics/list": return p.containsKey("topicIds") ? page(underTopic(p.get("topicIds")), p) : null;
            case "api/politics/interaction-score": {
                Map<String, Object> m = find(list(data, "politics"), "id", p.get("id"));
                if (m == null || !str(m.get("userId")).equals(str(p.get("userId")))) return error("4004", "留言不存在");
                if (num(m.get("operationStatus")) != 4) return error("4005", "留言尚未回复");
                m.put("score", num(p.get("score")));
                m.put("suggestion", str(p.get("suggestion")));
                return ok(map("id", m.get("id")));
            }
            case "api/msg/read-all": { // every note of the classes named marked read
                List<String> keys = Arrays.asList(str(p.get("class_keys")).split(","));
                for (Map<String, Object> n : list(msg, "notes"))
                    if (str(n.get("msg_user_id")).equals(str(p.get("msg_user_id"))) && keys.contains(str(n.get("class_key")))) n.put("is_read", 1);
                return ok(map());
            }
            default: break;
        }
        String[] s = path.split("/");
        if (s.length == 4 && path.startsWith("api/msg/") && s[3].equals("type")) { // a user's message classes, each with its unread count
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : list(msg, "classes")) {
                Map<String, Object> k = new LinkedHashMap<>(c);
                List<Object> notes = notesOf(s[2], str(c.get("class_key")));
                int unread = 0;
                for (Object n : notes) if (num(((Map<String, Object>) n).get("is_read")) != 1) unread++;
                k.put("unreader_count", unread);
                if (!notes.isEmpty()) k.put("last_msg", notes.get(0));
                classes.add(k);
            }
            return ok(map("meta", classes));
        }
        if (s.length == 3 && path.startsWith("api/msg/")) { // a note read
            Map<String, Object> n = find(list(msg, "notes"), "msg_id", s[2]);
            if (n == null || !str(n.get("msg_user_id")).equals(str(p.get("msg_user_id")))) return error("404", "消息不存在");
            n.put("is_read", 1);
            return ok(n);
        }
        if (s.length == 3 && s[0].equals("api") && s[2].equals("msg")) return page(notesOf(s[1], p.get("type")), p); // a user's notes of a class
        return null;
    }

    /** A message user's notes (of one class, or all when none is named), newest first. */
    private List<Object> notesOf(String msgUserId, String classKey) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> n : list(obj(data, "messages"), "notes"))
            if (str(n.get("msg_user_id")).equals(msgUserId) && (str(classKey).isEmpty() || str(n.get("class_key")).equals(classKey))) found.add(n);
        found.sort((a, b) -> Long.compare(Long.parseLong(str(((Map<String, Object>) b).get("create_time"))), Long.parseLong(str(((Map<String, Object>) a).get("create_time")))));
        return found;
    }

    private List<Object> underTopic(String topicId) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> m : list(data, "politics"))
            if (Arrays.asList(str(m.get("topicIds")).split(",")).contains(topicId)) found.add(m);
        return found;
    }

    // ---------------------------------------------------------------- PAPER: the e-paper service (epaper_api)

    /**
     * The data's "epaper": its papers (e-paper/paper; epaperid 0 gives all), the dates of a paper's issues,
     * newest first (e-paper/paper/journal-date), and the pages of the issue of a date
     * (e-paper/layout-date; a date without an issue gives none), each area with the article its article_id names.
     */
    private Object epaper(String path, Map<String, String> p) {
        Map<String, Object> ep = obj(data, "epaper");
        String id = str(p.get("epaperid"));
        Map<String, Object> paper = find(list(ep, "papers"), "id", id);
        if (path.equals("e-paper/paper"))
            return ok(map("meta", id.isEmpty() || id.equals("0") ? list(ep, "papers") : paper == null ? new ArrayList<>() : Collections.singletonList(paper)));
        if (!path.equals("e-paper/paper/journal-date") && !path.equals("e-paper/layout-date")) return null;
        if (paper == null) return error("404", "报纸不存在");
        List<Object> meta = new ArrayList<>();
        for (Map<String, Object> issue : list(ep, "issues")) {
            if (!id.equals(str(issue.get("epaperid")))) continue;
            if (path.endsWith("journal-date")) meta.add(str(issue.get("date")));
            else if (str(issue.get("date")).equals(p.get("date")))
                for (Map<String, Object> page : list(issue, "pages")) meta.add(epaperLayout(issue, page));
        }
        if (path.endsWith("journal-date")) meta.sort(Collections.reverseOrder((a, b) -> ((String) a).compareTo((String) b)));
        return ok(map("meta", meta));
    }

    private Map<String, Object> epaperLayout(Map<String, Object> issue, Map<String, Object> page) {
        Map<String, Object> layout = new LinkedHashMap<>(page);
        layout.put("journal_id", str(issue.get("journal_id")));
        List<Object> areas = new ArrayList<>();
        for (Map<String, Object> a : list(page, "area")) {
            Map<String, Object> area = new LinkedHashMap<>(a);
            Map<String, Object> art = find(articles, "id", a.get("article_id"));
            area.put("article", art == null ? map("id", 0) : map("id", art.get("id"), "type", art.get("type"), "title", art.get("title"),
                    "logo", art.get("logo"), "summary", art.get("summary"), "author", art.get("author"), "referName", art.get("source"),
                    "publishdate", art.get("publishdate"), "hitCount", art.get("hitCount")));
            if (art != null && !area.containsKey("article_title")) area.put("article_title", art.get("title"));
            areas.add(area);
        }
        layout.put("area", areas);
        return layout;
    }

    /** The other services' ({"success":true,"data":...}) endpoints that the start path calls. */
    private Object spider(String path, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        // CIRCLE: the recommended topics, the topics' authorities (none lacking), who liked a post, the hot posts (a page) and one post
        if (path.equals("api/circleTopic/getRecommendTopics")) return map("success", true, "code", 200, "data", list(data, "circle_topics"));
        if (path.equals("api/circleTopic/authorities")) return map("success", true, "code", 200, "data", map());
        if (path.equals("api/praise/praiseUserPage")) { // the users who liked a post or article, latest first
            List<Object> users = new ArrayList<>();
            for (Map.Entry<String, Long> e : likes.entrySet()) {
                String[] k = e.getKey().split("\\|");
                Map<String, Object> u = k[2].equals(p.get("relationId")) ? find(this.users, "userid", k[0]) : null;
                if (u != null) users.add(0, map("userNickName", u.get("nickname"), "userLogo", u.get("avatar"), "addTime", "" + e.getValue()));
            }
            return circlePage(users, p);
        }
        if (path.equals("api/circleDynamic/pageHot")) return circlePage(new ArrayList<>(list(data, "circle_posts")), p);
        if (path.startsWith("api/circleDynamic/getCircleDynamicById/")) {
            Map<String, Object> post = find(list(data, "circle_posts"), "id", path.substring(path.lastIndexOf('/') + 1));
            return post == null ? map("success", false, "code", 404, "message", "动态不存在") : map("success", true, "code", 200, "data", post);
        }
        // TIPS: the tip catalogs, a user's count against a catalog's daily limit (addTipoffMaxNum), a tip kept as sent
        if (path.equals("api/tipoff/getTipoffCatalog")) return ok(list(data, "tipoff_catalogs"));
        if (path.equals("api/tipoff/getSubmitTipoffCount")) {
            Map<String, Object> c = find(list(data, "tipoff_catalogs"), "id", p.get("tipoffTypeId"));
            int sent = 0;
            for (Map<String, String> t : tips) if (t.get("tipUserId").equals(p.get("userId")) && t.get("tipoffTypeId").equals(p.get("tipoffTypeId"))) sent++;
            return ok(map("overstep", c == null || sent >= num(obj(c, "integralExplain").get("addTipoffMaxNum"))));
        }
        if (path.equals("api/tipoff/saveOrUpdateJH")) {
            if (str(p.get("tipUserId")).isEmpty() || str(p.get("title")).isEmpty()) return map("state", 400, "message", "请登录并填写内容");
            Map<String, String> tip = new LinkedHashMap<>(p);
            tip.put("addTime", now()); // BAOLIAO: the time my tips shows
            tips.add(tip);
            return map("state", 200, "message", "爆料成功");
        }
        if (path.equals("api/praise/getPraiseList")) {
            for (Map.Entry<String, Long> e : likes.entrySet()) {
                String[] k = e.getKey().split("\\|");
                if (k[0].equals(p.get("userId"))) list.add(map("type", k[1], "relationId", k[2], "addTime", "" + e.getValue()));
            }
        } else if (path.equals("community/communityUser/client/attentionIdList")) {
            for (Map.Entry<String, Long> e : follows.entrySet()) {
                String[] k = e.getKey().split("\\|");
                if (k[0].equals(p.get("memberId"))) list.add(map("userId", k[1], "createTime", "" + e.getValue()));
            }
        } else return null;
        return map("success", true, "code", 200, "message", "success", "data", map("allDataFlag", true, "dataList", list));
    }

    /** CIRCLE: the circle home's topics, and its posts (the chosen topic's, if one is chosen) newest first. */
    private Object circleHome(String path, Map<String, String> p) {
        if (path.equals("api/circleTopic/findPage")) return circlePage(new ArrayList<>(list(data, "circle_topics")), p);
        if (path.matches("api/circleTopic/\\d+")) { // a topic, its members counting those who joined
            Map<String, Object> topic = find(list(data, "circle_topics"), "id", path.substring(path.lastIndexOf('/') + 1));
            if (topic == null) return map("success", false, "code", 404, "message", "话题不存在");
            Map<String, Object> t = new LinkedHashMap<>(topic);
            for (String f : topicFollows) if (f.endsWith("|" + str(topic.get("id")))) t.put("memberCount", num(t.get("memberCount")) + 1);
            t.put("activationRanking", ((Map<String, Object>) topicCharts(false, str(topic.get("id")))).get("data")); // h5: its members' ranking
            return map("success", true, "code", 200, "data", t);
        }
        if (path.equals("api/circleTopic/userFollowed")) { // the ids of the topics (of topicIds, if given) the user joined
            List<Object> ids = new ArrayList<>();
            for (String f : topicFollows) {
                String[] k = f.split("\\|");
                if (k[0].equals(p.get("userId")) && (str(p.get("topicIds")).isEmpty() || Arrays.asList(p.get("topicIds").split(",")).contains(k[1]))) ids.add(k[1]);
            }
            return map("success", true, "code", 200, "data", ids);
        }
        if (path.equals("api/follow/saveFollow") && "circle_topic".equals(p.get("followType"))) { // deleted 1 joins, 2 leaves
            if (str(p.get("userId")).isEmpty()) return map("success", false, "code", 401, "message", "请先登录");
            for (String id : str(p.get("followIdList")).replaceAll("[\\[\\]\" ]", "").split(","))
                if ("1".equals(p.get("deleted"))) topicFollows.add(p.get("userId") + "|" + id); else topicFollows.remove(p.get("userId") + "|" + id);
            return map("success", true, "code", 200, "data", "");
        }
        if (path.equals("api/circleDynamic/pageHot") && !str(p.get("topicId")).isEmpty()) { // a topic's posts
            List<Object> posts = new ArrayList<>();
            for (Map<String, Object> post : list(data, "circle_posts")) if (str(p.get("topicId")).equals(str(post.get("topicId")))) posts.add(post);
            return circlePage(posts, p);
        }
        if (!path.equals("api/circleDynamic/findPage")) return null;
        List<Object> posts = new ArrayList<>();
        for (Map<String, Object> post : list(data, "circle_posts"))
            if (str(p.get("topicId")).isEmpty() || str(p.get("topicId")).equals(str(post.get("topicId")))) posts.add(post);
        posts.sort((a, b) -> str(((Map<String, Object>) b).get("publishDate")).compareTo(str(((Map<String, Object>) a).get("publishDate"))));
        return circlePage(posts, p);
    }

    /**
     * CIRCLE: the resource upload keeps each file sent (served under files/id/name); a new post is kept
     * among the circle's posts (newest first in its lists), as the app sends it, with its author (authorId: their spider
     * user) as the circle shows authors; an author's posts (a user's circle home).
     */
    private Object circlePublish(String svc, String path, Map<String, String> p) {
        if (svc.equals("crms") && path.equals("api/productMainResource/mulFileUpload")) {
            if (p.get("file.all") == null) return map("state", 400, "message", "请选择文件");
            List<Object> uploaded = new ArrayList<>();
            for (String f : p.get("file.all").split("\\|")) {
                String[] k = f.split("/", 2);
                uploaded.add(map("id", num(k[0]), "storageId", num(k[0]), "contentSourceId", k[0], "title", k[1], "previewDomain", "http://{host}/files/",
                        "resourceUrl", "/" + k[1], "keyFrame", "/" + k[1]));
            }
            return map("state", 200, "message", "上传成功", "data", uploaded);
        }
        if (path.equals("api/circleDynamic/findPage") && !str(p.get("authorId")).isEmpty()) { // a user's circle home: the author's posts, newest first
            List<Object> posts = new ArrayList<>();
            for (Map<String, Object> post : list(data, "circle_posts")) {
                Object author = str(post.get("authorInfo")).isEmpty() ? null : new Json(str(post.get("authorInfo"))).value();
                if (author instanceof Map && str(((Map<String, Object>) author).get("userId")).equals(p.get("authorId"))) posts.add(post);
            }
            posts.sort((a, b) -> str(((Map<String, Object>) b).get("publishDate")).compareTo(str(((Map<String, Object>) a).get("publishDate"))));
            return circlePage(posts, p);
        }
        if (!svc.equals("spider_cms_low") || !path.equals("api/circleDynamic/save")) return null;
        Map<String, Object> author = bySpiderId(str(p.get("authorId"))); // the author, by their spider user
        if (author == null) return map("success", false, "code", 401, "message", "请先登录");
        if (str(p.get("content")).trim().isEmpty() && num(p.get("imageNum")) + num(p.get("videoNum")) == 0) return map("success", false, "code", 400, "message", "请输入内容");
        Map<String, Object> post = new LinkedHashMap<>(p);
        post.put("authorInfo", Json.write(spiderCard(author)));
        post.put("id", nextId++);
        post.put("publishDate", now());
        for (String k : Arrays.asList("hitCount", "praiseCount", "commentCount", "shareCount")) post.put(k, 0);
        list(data, "circle_posts").add(post);
        return map("success", true, "code", 200, "data", map("id", post.get("id")));
    }

    /** BAOLIAO: the contribution topics (the data's contribute_topics) and a contribution kept as sent (its author, title and topic needed). */
    private Object contribute(String path, Map<String, String> p) {
        if (path.equals("api/interactionTopic/listAllPublish")) return map("state", 200, "success", true, "code", 200, "data", list(data, "contribute_topics"));
        if (!path.equals("api/contributionArticle/saveOrUpdate")) return null;
        if (str(p.get("username")).isEmpty() || str(p.get("title")).trim().isEmpty() || find(list(data, "contribute_topics"), "id", p.get("topicIds")) == null)
            return map("state", 400, "success", false, "message", "请登录并填写标题、选择话题");
        Map<String, String> kept = new LinkedHashMap<>(p);
        kept.put("articleId", String.valueOf(nextId++));
        contributions.add(kept);
        return map("state", 200, "success", true, "code", 200, "data", kept.get("articleId"));
    }

    /**
     * BAOLIAO: my works. A contribution saved again with its articleId (a draft reopened) is updated in
     * place; the user's contributions by status (api/contributionArticle/findPage: 0 the drafts, 1 the sent ones), newest
     * first; a contribution's detail (getDetail) as kept, with its topic and the upload its videoId names as its video.
     */
    private Object myWorks(String path, Map<String, String> p) {
        if (path.equals("api/contributionArticle/saveOrUpdate") && !str(p.get("articleId")).isEmpty()) {
            Map<String, String> kept = contribution(p.get("articleId"));
            if (kept == null || !kept.get("username").equals(p.get("username"))) return map("state", 404, "success", false, "message", "稿件不存在");
            if (str(p.get("title")).trim().isEmpty() || find(list(data, "contribute_topics"), "id", p.get("topicIds")) == null)
                return map("state", 400, "success", false, "message", "请填写标题、选择话题");
            kept.putAll(p);
            return map("state", 200, "success", true, "code", 200, "data", kept.get("articleId"));
        }
        if (path.equals("api/contributionArticle/findPage")) {
            List<Object> mine = new ArrayList<>();
            for (int i = contributions.size() - 1; i >= 0; i--) {
                Map<String, String> c = contributions.get(i);
                if (!str(c.get("username")).equals(p.get("addUser")) || !str(c.get("contributionArticleStatus")).equals(p.get("status"))) continue;
                mine.add(map("id", num(c.get("articleId")), "articleId", num(c.get("articleId")), "title", c.get("title"), "content", str(c.get("content")),
                        "logo", str(c.get("logo")), "type", c.get("type"), "status", c.get("contributionArticleStatus"), "author", c.get("author"), "addTime", ""));
            }
            return circlePage(mine, p);
        }
        if (!path.equals("api/contributionArticle/getDetail")) return null;
        Map<String, String> c = contribution(p.get("articleId"));
        if (c == null) return map("state", 404, "success", false, "message", "稿件不存在");
        Map<String, Object> topic = find(list(data, "contribute_topics"), "id", c.get("topicIds"));
        String video = str(c.get("videoId"));
        Object videos = files.containsKey(video) ? List.of(map("videoId", video, "type", "5", "poster", "",
                "formats", List.of(map("title", "原画", "url", "http://{host}/files/" + video + "/" + video + ".mp4")))) : null;
        return map("state", 200, "success", true, "code", 200, "data", map("id", num(c.get("articleId")), "articleId", num(c.get("articleId")),
                "title", c.get("title"), "type", c.get("type"), "content", c.get("content"), "logo", c.get("logo"), "appCustomParams", c.get("appCustomParams"),
                "author", c.get("author"), "phone", c.get("phone"), "commentFlag", c.get("commentFlag"), "copyRightFlag", c.get("copyRightFlag"),
                "originalFlag", c.get("originalFlag"), "status", c.get("contributionArticleStatus"),
                "topicList", topic == null ? List.of() : List.of(map("id", topic.get("id"), "name", topic.get("name"))), "videoSimpleDtos", videos));
    }

    private Map<String, String> contribution(String articleId) {
        for (Map<String, String> c : contributions) if (c.get("articleId").equals(articleId)) return c;
        return null;
    }

    /** An article, or (comment type 13, CIRCLE) a circle post, or (type 6, MSG) a message or question, that comments go under. */
    private boolean commentable(String id, String type) {
        return find(articles, "id", id) != null || "13".equals(type) && find(list(data, "circle_posts"), "id", id) != null
                || "6".equals(type) && find(list(data, "politics"), "id", id) != null;
    }

    /** CIRCLE: one page of a list in the circle services' form: {"success":true,"data":{pageNumber, pageSize, totalRecords, hasNextPage, pageRecords}}. */
    private static Map<String, Object> circlePage(List<Object> all, Map<String, String> p) {
        Map<String, Object> pg = page(all, p), paging = (Map<String, Object>) pg.get("paging");
        return map("success", true, "code", 200, "data", map("pageNumber", paging.get("page"), "pageSize", paging.get("perPage"), "totalRecords",
                paging.get("total"), "hasNextPage", num(paging.get("page")) < num(paging.get("lastPage")), "pageRecords", ((Map<String, Object>) pg.get("data")).get("meta")));
    }

    private Object collection(String method, String[] s, Map<String, String> p) {
        long now = System.currentTimeMillis() / 1000;
        String uid = s[2];
        if (s.length == 4 && s[3].equals("is-collection")) {
            return ok(map("is_collection", findCollection(uid, p.get("source"), p.get("source_id")) != null ? 1 : 0));
        }
        if (find(users, "userid", uid) == null && !"DELETE".equalsIgnoreCase(p.get("_method"))) return error("404", "用户不存在");
        if (s.length == 4 && s[3].equals("delete-multiple")) {
            List<String> ids = Arrays.asList(String.valueOf(p.get("ids")).split(","));
            for (Iterator<Map<String, Object>> it = collections.iterator(); it.hasNext(); ) {
                Map<String, Object> c = it.next();
                if (str(c.get("user_id")).equals(uid) && ("1".equals(p.get("is_clean")) || ids.contains(str(c.get("id"))))) it.remove();
            }
            return ok(map("meta", map("opt_time", now)));
        }
        if ("GET".equals(method)) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> c : collections) if (str(c.get("user_id")).equals(uid) && asked(c, p)) mine.add(withSourceDetail(c));
            Collections.reverse(mine);
            return page(mine, p);
        }
        if ("DELETE".equalsIgnoreCase(p.get("_method"))) {
            Map<String, Object> c = "0".equals(uid) ? findCollection(p.get("user_id"), p.get("source"), p.get("source_id")) : find(collections, "id", uid);
            if (c == null) return error("404", "收藏不存在");
            collections.remove(c);
            return ok(map("meta", map("opt_time", now)));
        }
        Map<String, Object> c = findCollection(uid, p.get("source"), p.get("source_id"));
        if (c == null) {
            c = new LinkedHashMap<>(p);
            if (str(c.get("other")).startsWith("{")) c.put("other", new Json(str(c.get("other"))).value()); // ACCOUNT-USER: kept as the object it was sent as
            c.put("id", nextId++);
            c.put("user_id", uid);
            c.put("created_at", now());
            collections.add(c);
        }
        return ok(map("meta", map("id", c.get("id"), "opt_time", now)));
    }

    // ---------------------------------------------------------------- COLLECT: a user's collections by tab

    /** A kept collection a tab asks for: of one of its types ("1,2,8"), of its source, not of the source it leaves out. */
    private static boolean asked(Map<String, Object> c, Map<String, String> p) {
        return (str(p.get("type")).isEmpty() || Arrays.asList(str(p.get("type")).split(",")).contains(str(c.get("type"))))
                && (str(p.get("source")).isEmpty() || str(p.get("source")).equals(str(c.get("source"))))
                && (str(p.get("no_source")).isEmpty() || !str(p.get("no_source")).equals(str(c.get("source"))));
    }

    /** A kept collection with the detail of what it collects (a message of type 201, else an article): its counts, author and kind. */
    private Map<String, Object> withSourceDetail(Map<String, Object> c) {
        Map<String, Object> a = find("201".equals(str(c.get("type"))) ? list(data, "politics") : articles, "id", c.get("source_id"));
        Map<String, Object> d = a == null ? map() : article(a, true), v = new LinkedHashMap<>(c);
        d.putIfAbsent("hitCount_format", str(num(d.get("hitCount"))));
        d.put("resourceType", str(d.get("type")));
        v.put("source_detail", d);
        return v;
    }

    private Map<String, Object> findCollection(String uid, String source, String sourceId) {
        for (Map<String, Object> c : collections)
            if (str(c.get("user_id")).equals(uid) && str(c.get("source")).equals(str(source)) && str(c.get("source_id")).equals(str(sourceId))) return c;
        return null;
    }

    private Object addComment(Map<String, String> p, Map<String, Object> user) {
        if (user == null) return error("4004", "请先登录");
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) return error("4005", "评论内容不能为空");
        Map<String, Object> parent = p.containsKey("reply_id") ? find(comments, "commentid", p.get("reply_id")) : null;
        if (parent == null && !commentable(p.get("id"), p.get("type"))) return error("404", "内容不存在或已下线");
        Map<String, Object> c = map("commentid", nextId++, "id", p.get("id"), "type", p.get("type"), "uid", user.get("userid"),
                "nickname", user.get("nickname"), "nickName", user.get("nickname"), "avatar", user.get("avatar"), "content", content,
                "created", now(), "create", now(), "supports_format", 0, "supports", 0);
        if (parent != null) ((List<Object>) parent.computeIfAbsent("replays", k -> new ArrayList<>())).add(c);
        else comments.add(c);
        if (parent == null) liveSend(str(c.get("id")), 5, microComment(c)); // LIVE-HEBEI: a live's comment goes out on its socket
        return ok(map("meta", commentView(c), "description", "评论成功"));
    }

    // COMMENT-MEDIA
    private Object replyList(String commentId, Map<String, String> p) {
        Map<String, Object> parent = find(comments, "commentid", commentId);
        if (parent == null) return error("404", "评论不存在");
        List<Object> all = new ArrayList<>();
        for (Object o : (List<Object>) parent.getOrDefault("replays", new ArrayList<>())) {
            Map<String, Object> v = new LinkedHashMap<>((Map<String, Object>) o);
            v.put("reply_id", v.get("commentid"));
            v.put("prop1", v.get("commentid")); // the id a reply row likes and deletes by
            v.put("parentCid", parent.get("commentid"));
            v.put("create_format", v.get("created"));
            v.put("mainComment", parent.get("content"));
            v.put("reply_nickname", parent.get("nickname"));
            all.add(v);
        }
        Map<String, Object> paged = page(all, p);
        Map<String, Object> paging = (Map<String, Object>) paged.get("paging");
        Map<String, Object> r = ok(((Map<String, Object>) paged.get("data")).get("meta"));
        r.put("page", paging.get("page"));
        r.put("pages", paging.get("lastPage"));
        r.put("total", all.size());
        return r;
    }

    private Map<String, Object> commentView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.put("created_format", c.get("created"));
        v.put("addUser", str(c.get("uid"))); // the commenter, whom a like of the comment names
        List<Object> replays = (List<Object>) c.get("replays");
        if (replays != null) { // the replies shown under it carry the id a reply row is reported, liked and deleted by
            List<Object> shown = new ArrayList<>();
            for (Object o : replays) {
                Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) o);
                r.put("reply_id", str(r.get("commentid")));
                r.put("prop1", r.get("commentid"));
                shown.add(r);
            }
            v.put("replays", shown);
        }
        v.put("replayCount", replays == null ? 0 : replays.size());
        v.put("reply", replays == null ? 0 : replays.size()); // the count "查看全部n条回复" shows
        if (replays == null) v.put("replays", new ArrayList<>());
        Map<String, Object> a = find(articles, "id", str(c.get("id")));
        if (a != null) v.put("title", a.get("title"));
        return v;
    }

    private Object supportState(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (String id : String.valueOf(p.get("article_id")).split(",")) {
            Map<String, Object> a = find(articles, "id", id);
            if (a == null) return error("404", "内容不存在或已下线");
            out.add(map("article_id", id, "isSupport", likes.containsKey(p.get("uid") + "|" + p.get("type") + "|" + id) ? 1 : 0, "supportCount", supportCount(a), "count", supportCount(a)));
        }
        return ok("1".equals(p.get("ismany")) ? out : out.get(0));
    }

    private Object toggleSupport(Map<String, String> p) {
        if (find(users, "userid", p.get("uid")) == null) return error("4004", "请先登录");
        Map<String, Object> a = find(articles, "id", p.get("article_id"));
        if (a == null) return error("404", "内容不存在或已下线");
        String key = p.get("uid") + "|" + p.get("type") + "|" + p.get("article_id");
        long now = System.currentTimeMillis() / 1000;
        boolean on = likes.remove(key) == null;
        if (on) likes.put(key, now);
        return ok(map("isSupport", on ? 1 : 0, "supportCount", supportCount(a), "operaTime", "" + now));
    }

    /** ACCOUNT-USER: the articles a user liked (api/content/support), latest first, a page of them. */
    private Object likedArticles(Map<String, String> p) {
        List<Object> all = new ArrayList<>();
        for (Map.Entry<String, Long> e : likes.entrySet()) {
            String[] k = e.getKey().split("\\|");
            Map<String, Object> a = k[0].equals(p.get("userId")) ? find(articles, "id", k[2]) : null;
            if (a != null) all.add(0, map("id", a.get("id"), "type", str(a.get("type")), "title", a.get("title"), "logo", str(a.get("logo")),
                    "addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.getValue() * 1000))));
        }
        int size = Math.max(1, num(p.get("pageSize"))), page = Math.max(1, num(p.get("pageNumber")));
        List<Object> records = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return map("state", true, "result", map("data", map("pageCount", (all.size() + size - 1) / size, "currentPage", page, "pageRecords", records)));
    }

    private int supportCount(Map<String, Object> a) {
        int n = num(a.get("supportCount"));
        for (String k : likes.keySet()) if (k.endsWith("|" + a.get("id"))) n++;
        return n;
    }

    private Map<String, Object> article(Map<String, Object> a, boolean noContent) {
        Map<String, Object> v = new LinkedHashMap<>(a);
        if (noContent) v.remove("content");
        int n = 0;
        for (Map<String, Object> c : comments) if (str(c.get("id")).equals(str(a.get("id")))) n++;
        v.put("commentCount", num(a.get("commentCount")) + n);
        v.put("supportCount", supportCount(a));
        v.putIfAbsent("ReferName", referName(a)); // NEWS: what the screens read that follows from the article's other fields
        v.putIfAbsent("hitCount_format", "" + num(a.get("hitCount")));
        v.putIfAbsent("url", "http://{host}/article/" + a.get("id") + ".html");
        v.putIfAbsent("shareUrl", v.get("url"));
        v.putIfAbsent("publishDate", a.get("publishdate"));
        v.putIfAbsent("real_title", a.get("title"));
        v.putIfAbsent("location", "");
        return v;
    }

    // ---------------------------------------------------------------- LIVE-ROOM, LIVE-HEBEI, AUDIO

    /** The live rooms' routes, or null for a path they do not serve. */
    private Object liveRooms(String path, Map<String, String> p) {
        if (path.equals("api/content/article-cms")) return articleCms(p);
        if (path.equals("api/redpacket/receive-redpacket")) return grabRedPacket(p);
        return null;
    }

    private final Map<String, Map<String, Double>> redPacketGrabs = new HashMap<>(); // scene code -> user id -> money grabbed

    /** The users who grabbed a red packet, with the money each got. */
    public synchronized Map<String, Double> redPacketGrabs(String scene) {
        return new LinkedHashMap<>(redPacketGrabs.getOrDefault(scene, new LinkedHashMap<>()));
    }

    /** A client joining a live's socket is sent the live's red packets of the data's "red_packets" (socket type 4), open from now for their "seconds". */
    private void sendRedPackets(String live, java.net.Socket c) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> r : list(obj(data, "red_packets"), live))
            LiveSockets.write(c, Json.write(map("type", 4, "msg", map("scene_code", r.get("scene_code"), "status", 2, "redpack_type", r.get("redpack_type"),
                    "start_time", now, "end_time", now + num(r.get("seconds")), "advance_time", 0, "is_rob", 0))));
    }

    /** A red packet grabbed: its next amount, once a user, credited to the user's wallet; refused when none is left. */
    private synchronized Object grabRedPacket(Map<String, String> p) {
        Map<String, Object> u = find(users, "userid", str(p.get("user_id")));
        if (u == null) return error("4004", "请先登录");
        Map<String, Object> packet = null;
        for (Object l : obj(data, "red_packets").values())
            for (Object r : (List<Object>) l) if (str(((Map<String, Object>) r).get("scene_code")).equals(p.get("scene_code"))) packet = (Map<String, Object>) r;
        if (packet == null) return error("404", "红包不存在");
        Map<String, Double> grabs = redPacketGrabs.computeIfAbsent(str(packet.get("scene_code")), k -> new LinkedHashMap<>());
        String uid = str(u.get("userid"));
        if (grabs.containsKey(uid)) return error("4001", "已经抢过这个红包了");
        List<Object> moneys = (List<Object>) packet.get("moneys");
        if (grabs.size() >= moneys.size()) return error("4002", "来晚了，红包已抢完");
        double money = dbl(moneys.get(grabs.size()));
        grabs.put(uid, money);
        Map<String, Object> w = wallet(uid);
        w.put("balance", Math.round((dbl(w.get("balance")) + money) * 100) / 100.0);
        w.put("received", Math.round((dbl(w.get("received")) + money) * 100) / 100.0);
        ((List<Object>) w.get("records")).add(map("money", str(money), "status_text", "红包", "created_at", now()));
        return ok(map("receive_money", money));
    }

    /** The articles of one catalog (catalog_id), paged: an audio area's radios. */
    private Object articleCms(Map<String, String> p) {
        String catalog = p.get("catalog_id");
        if (catalog == null || catalog.isEmpty()) return error("400", "缺少栏目");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : articles) if (catalog.equals(str(a.get("catalog_id")))) items.add(article(a, true));
        return page(items, p);
    }

    // ---------------------------------------------------------------- LIVE-HEBEI: the broadcast detail and its socket

    /** The broadcast detail's calls (spider_cms): a live of the data's hebei_lives, its seats, dress, texts, comments and viewers; null otherwise. */
    private Object broadcastDetail(String method, String path, Map<String, String> p) {
        if (!path.startsWith("api/micro") && !path.equals("api/comment/findMicroCommentList")) return null;
        String id = first(p, "articleId", "relaId", "aid", "liveId", "");
        Map<String, Object> live = obj(obj(data, "hebei_lives"), id);
        if (path.equals("api/microlive/findAdvertmentList")) return cms(map("pageRecords", live.get("ads") != null ? live.get("ads") : new ArrayList<>(), "hasNextPage", false));
        if (live.isEmpty()) return map("state", 404, "message", "直播不存在");
        Map<String, Object> u = find(users, "userid", first(p, "userId", "uid", ""));
        switch (path) {
            case "api/microlive/getLiveDressDetail": return cms(live.get("dress"));
            case "api/micro/live/seat/live": return cms(live.get("room"));
            case "api/micro/live/seat/findPage": return cms(map("pageRecords", live.get("seats"), "hasNextPage", false));
            case "api/micro/live/seat/supplements": return cms(map());
            case "api/micro/live/article/findPage": { // the live tab's reports, by publish date in the order asked
                List<Map<String, Object>> texts = new ArrayList<>((List<Map<String, Object>>) live.get("texts"));
                texts.sort(Comparator.comparing(t -> str(t.get("publishdate"))));
                if (!"asc".equals(p.get("orderDirection"))) Collections.reverse(texts);
                int per = Math.max(1, num(first(p, "pageSize", "10"))), page = Math.max(1, num(first(p, "pageNumber", "1")));
                List<Object> records = new ArrayList<>(texts.subList(Math.min(texts.size(), (page - 1) * per), Math.min(texts.size(), page * per)));
                return cms(map("pageRecords", records, "currentPage", page, "pageCount", (texts.size() + per - 1) / per, "hasNextPage", page * per < texts.size()));
            }
            case "api/comment/findMicroCommentList": { // the live's comments, oldest first; a page older than the orderFlag comment
                List<Object> all = new ArrayList<>();
                for (Map<String, Object> c : comments)
                    if (id.equals(str(c.get("id"))) && (str(p.get("orderFlag")).isEmpty() || num(c.get("commentid")) < num(p.get("orderFlag")))) all.add(microComment(c));
                int per = Math.max(1, num(first(p, "pageSize", "20")));
                return cms(map("pageRecords", new ArrayList<>(all.subList(Math.max(0, all.size() - per), all.size())), "hasNextPage", all.size() > per));
            }
            case "api/microlive/getRoomUserInfo":
            case "api/microlive/online": // a viewer comes in: counted online until offline
                if (u == null) return map("state", 4004, "message", "请先登录");
                if (path.endsWith("online")) liveViewers.add(id + "|" + u.get("userid"));
                return cms(map("userId", num(u.get("userid")), "userName", u.get("nickname"), "userImage", u.get("avatar"), "forbidden", 0));
            case "api/microlive/offline": return cms(u != null && liveViewers.remove(id + "|" + u.get("userid")));
            case "api/microlive/getLiveStatistics": {
                int online = 0, said = 0;
                for (String v : liveViewers) if (v.startsWith(id + "|")) online++;
                for (Map<String, Object> c : comments) if (id.equals(str(c.get("id")))) said++;
                Map<String, Object> a = find(articles, "id", id);
                return cms(map("hitCount", a == null ? 0 : num(a.get("hitCount")), "onlineCount", online, "commentCount", said, "hotCount", 0, "virtualHitCount", 0,
                        "favorCount", 0, "collectionCount", 0, "shareCount", 0, "appointCount", 0, "duration", ""));
            }
        }
        return null;
    }

    private final Set<String> liveViewers = new LinkedHashSet<>();           // "liveId|userId" of the viewers online

    private static Map<String, Object> cms(Object d) {
        return map("state", 200, "success", true, "message", "success", "data", d);
    }

    /** A kept comment as the live's comment list and socket give it (MSG_Comment; the stand-in passes every comment: verifyFlag "Y"). */
    private Map<String, Object> microComment(Map<String, Object> c) {
        return map("id", num(c.get("commentid")), "content", c.get("content"), "nickName", c.get("nickname"),
                "avatar", str(c.get("avatar")).replace("{host}", "127.0.0.1:" + port()), "addUser", str(c.get("uid")), "verifyFlag", "Y");
    }

    /** Sends {"type":type,"msg":msg} as a text frame to every socket open on the live. */
    private void liveSend(String live, int type, Object msg) {
        sockets.send(live, Json.write(map("type", type, "msg", msg)));
    }


    // ---------------------------------------------------------------- AUDIO

    /** An audio album (an article of type 35): its detail, and its programmes (the articles filed under the album's id) in publish order, each with its stream; null for other paths. */
    private Object audioAlbum(String path, Map<String, String> p) {
        if (path.equals("api/album/getAlbumArticleDetail")) {
            Map<String, Object> a = find(articles, "id", p.get("articleId"));
            if (a == null || num(a.get("type")) != 35) return map("state", 404, "message", "专辑不存在或已下线");
            return map("state", 200, "data", map("albumId", str(a.get("id")), "articleId", str(a.get("id")), "title", a.get("title"), "summary", a.get("summary"),
                    "imagePath", a.get("logo"), "logo", a.get("logo"), "shareUrl", "http://{host}/article/" + a.get("id") + ".html", "publishDate", a.get("publishdate")));
        }
        if (path.equals("api/album/findPublishArticlePage")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : articles) if (str(a.get("catalog_id")).equals(p.get("id"))) found.add(a);
            found.sort(Comparator.comparing(a -> str(a.get("publishdate"))));
            if ("desc".equals(p.get("orderDirection"))) Collections.reverse(found);
            int size = Math.max(1, num(first(p, "pageSize", "20"))), from = (Math.max(1, num(first(p, "pageNumber", "1"))) - 1) * size;
            List<Object> records = new ArrayList<>();
            for (Map<String, Object> a : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
                List<Object> formats = new ArrayList<>();
                Object streams = a.get("audio") == null ? null : ((Map<String, Object>) new Json(str(a.get("audio"))).value()).get("PC");
                if (streams != null) for (Object s : (List<Object>) streams) formats.add(map("url", ((Map<String, Object>) s).get("url")));
                records.add(map("articleId", str(a.get("id")), "albumId", p.get("id"), "type", str(a.get("type")), "title", a.get("title"), "logo", a.get("logo"), "duration", a.get("duration"),
                        "publishDate", a.get("publishdate"), "hitCount", a.get("hitCount") == null ? 0 : a.get("hitCount"),
                        "audioSimpleDtos", Collections.singletonList(map("audioId", str(a.get("id")), "type", "mp3", "formats", formats))));
            }
            return map("success", true, "data", map("totalRecords", found.size(), "pageRecords", records));
        }
        return null;
    }

    // ---------------------------------------------------------------- LIVE-ROOM, AUDIO

    /** The routes of the newscast by day and its split lists, a live line's programme list and playback; null otherwise. */
    private Object liveProgrammes(String svc, String path, Map<String, String> p) {
        if (svc.equals("spider_cms") && path.equals("api/article/findNewsCastByDatePageV2")) return newsCastByDate(p);
        if (svc.isEmpty() && path.equals("api/content/get-cms-list")) { // a catalog's articles published between two days, in the order asked
            if (str(p.get("catalog_id")).isEmpty()) return error("400", "缺少栏目");
            String from = str(p.get("publish_start_time")), to = str(p.get("publish_end_time"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : articles) {
                String day = str(a.get("publishdate")).split(" ")[0];
                if (p.get("catalog_id").equals(str(a.get("catalog_id"))) && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) found.add(a);
            }
            found.sort(Comparator.comparing(a -> str(a.get("publishdate"))));
            if (!"asc".equals(p.get("order_direction"))) Collections.reverse(found);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : found) items.add(article(a, true));
            return page(items, p);
        }
        Object schedule = obj(data, "live_programmes").get(p.get("article_id"));
        if (svc.isEmpty() && path.startsWith("api/content/component/") && schedule != null) { // a live line's programmes: yesterday, today and tomorrow
            List<Object> days = new ArrayList<>();
            for (int d = -1; d <= 1; d++) {
                Date date = new Date(System.currentTimeMillis() + d * 86400000L);
                String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
                List<Object> programmes = new ArrayList<>();
                for (Map<String, Object> o : (List<Map<String, Object>>) schedule)
                    programmes.add(map("id", o.get("id"), "name", o.get("name"), "starttime", day + " " + o.get("start") + ":00",
                            "endtime", day + " " + o.get("end") + ":00", "isPlaying", 1));
                days.add(map("date", new SimpleDateFormat("yyyyMMdd").format(date), "title", new SimpleDateFormat("MM-dd").format(date),
                        "week", new SimpleDateFormat("EEEE", Locale.CHINA).format(date), "program_list", programmes));
            }
            return ok(days);
        }
        if (svc.isEmpty() && path.equals("api/content/look-back")) { // the playback of a line between two times (ms)
            String url = str(p.get("url"));
            if (url.isEmpty() || str(p.get("start_time")).isEmpty()) return error("400", "回看地址无效");
            String end = str(p.get("end_time")).isEmpty() ? "" : "&endtime=" + Long.parseLong(p.get("end_time")) / 1000;
            return ok(map("url", url + "?starttime=" + Long.parseLong(p.get("start_time")) / 1000 + end));
        }
        return null;
    }

    /** The newscast's days (newest first, up to endTime): the day's newscast and the articles of its two split catalogs that day. */
    private Object newsCastByDate(Map<String, String> p) {
        String cast = str(p.get("catalogId")), end = str(p.get("endTime"));
        TreeSet<String> days = new TreeSet<>(Comparator.reverseOrder());
        for (Map<String, Object> a : articles) if (cast.equals(str(a.get("catalog_id")))) days.add(str(a.get("publishdate")).split(" ")[0]);
        String latest = days.isEmpty() ? "" : days.first();
        List<Object> all = new ArrayList<>();
        for (String day : days) {
            if (!end.isEmpty() && day.compareTo(end) > 0) continue;
            all.add(map("dateTime", day, "latestFlag", day.equals(latest) ? "Y" : "N", "newsCastList", castOf(cast, day),
                    "firstSplitList", castOf(str(p.get("firstCatalogId")), day), "secondSplitList", castOf(str(p.get("secondCatalogId")), day)));
        }
        int per = Math.max(1, num(first(p, "pageSize", "10"))), page = Math.max(1, num(first(p, "pageNumber", "1")));
        List<Object> records = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per)));
        return map("state", 200, "success", true, "code", 200, "data", map("pageNumber", page, "pageSize", per, "totalRecords", all.size(),
                "hasNextPage", page * per < all.size(), "pageRecords", records));
    }

    private List<Object> castOf(String catalog, String day) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : articles)
            if (!catalog.isEmpty() && catalog.equals(str(a.get("catalog_id"))) && str(a.get("publishdate")).startsWith(day))
                items.add(map("id", a.get("id"), "title", a.get("title"), "logo", a.get("logo"), "type", a.get("type"), "catalogId", num(catalog),
                        "publishDate", a.get("publishdate"), "dateTime", day, "duration", str(a.get("duration"))));
        return items;
    }

    // ---------------------------------------------------------------- NEWS-DETAIL, COMMENT, MEDIA

    /** The comment, or the reply under a comment, whose commentid is id; null if none. */
    private Map<String, Object> findCommentOrReply(String id) {
        Map<String, Object> c = find(comments, "commentid", id);
        if (c != null) return c;
        for (Map<String, Object> parent : comments) {
            Object replays = parent.get("replays");
            if (replays != null && (c = find((List<Map<String, Object>>) replays, "commentid", id)) != null) return c;
        }
        return null;
    }

    /** The routes of the news detail, comments and media, or null for a path they do not serve. */
    private Object newsDetailCommentMedia(String svc, String method, String path, Map<String, String> p) {
        if (!svc.isEmpty()) return null;
        // a like of a comment (type 3) or of a reply (type 4): the same call as an article's, toggled per user
        if (path.equals("api/content/support") && !"GET".equals(method) && ("3".equals(p.get("type")) || "4".equals(p.get("type")))) {
            if (find(users, "userid", p.get("uid")) == null) return error("4004", "请先登录");
            Map<String, Object> c = findCommentOrReply(p.get("article_id"));
            if (c == null) return error("404", "评论不存在");
            String key = p.get("uid") + "|" + p.get("type") + "|" + p.get("article_id");
            long now = System.currentTimeMillis() / 1000;
            boolean on = likes.remove(key) == null;
            if (on) likes.put(key, now);
            int n = Math.max(0, num(c.get("supports_format")) + (on ? 1 : -1));
            c.put("supports_format", n);
            c.put("supports", n);
            return ok(map("isSupport", on ? 1 : 0, "supportCount", n, "operaTime", "" + now));
        }
        // a reply to a comment (comment_id: the comment replied to, or the one a replied reply stands under), kept under it
        if (path.equals("api/comment/reply")) {
            if (find(users, "userid", p.get("uid")) == null) return error("4004", "请先登录");
            String content = p.get("content");
            if (content == null || content.trim().isEmpty()) return error("4005", "评论内容不能为空");
            Map<String, Object> parent = find(comments, "commentid", p.get("comment_id"));
            if (parent == null) return error("404", "评论不存在");
            Map<String, Object> u = find(users, "userid", p.get("uid"));
            Map<String, Object> r = map("commentid", nextId++, "id", parent.get("id"), "type", p.get("type"), "uid", u.get("userid"),
                    "nickname", u.get("nickname"), "nickName", u.get("nickname"), "avatar", u.get("avatar"), "content", content,
                    "created", now(), "create", now(), "supports_format", 0, "supports", 0);
            ((List<Object>) parent.computeIfAbsent("replays", k -> new ArrayList<>())).add(r);
            Map<String, Object> answer = ok(Collections.singletonList(r));
            answer.put("total", ((List<Object>) parent.get("replays")).size());
            return answer;
        }
        // a detail's related-news component (api/content/component/{id}): the other articles of the article's channel, newest first
        if (path.startsWith("api/content/component/")) {
            Map<String, Object> a = find(articles, "id", p.get("article_id"));
            if (a == null) return error("404", "内容不存在或已下线");
            List<Object> related = new ArrayList<>();
            for (Map<String, Object> o : articles)
                if (o != a && str(o.get("catalog_id")).equals(str(a.get("catalog_id")))) related.add(article(o, true));
            related.sort((x, y) -> str(((Map<String, Object>) y).get("publishdate")).compareTo(str(((Map<String, Object>) x).get("publishdate"))));
            return page(related, p);
        }
        // the delete of comments or replies: commentId and ownerId, the article each is under (comma lists, pair by pair)
        if (path.equals("api/comment/delete")) {
            String[] ids = str(p.get("commentId")).split(","), owners = str(p.get("ownerId")).split(",");
            List<Map<String, Object>> found = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                Map<String, Object> c = findCommentOrReply(ids[i]);
                if (c == null) return error("404", "评论不存在");
                if (i >= owners.length || !str(c.get("id")).equals(owners[i])) return error("4030", "评论不属于该内容");
                found.add(c);
            }
            for (Map<String, Object> c : found) {
                if (!comments.remove(c))
                    for (Map<String, Object> parent : comments) if (parent.get("replays") != null) ((List<Object>) parent.get("replays")).remove(c);
            }
            return ok(map());
        }
        return null;
    }

    // ---------------------------------------------------------------- MEDIA: self-media accounts

    /**
     * A self-media account of the data's media_accounts: its card (api/spider/number-info/{id}, its fans counted from the
     * follows kept), its home tabs (api/spider/home-tab) and a tab's articles (api/spider/number-article-new: the
     * articles whose spider_user is the account, of the tab's types, newest first); the articles of the accounts a user
     * follows (api/content/attention/article-list).
     */
    private Object mediaAccounts(String svc, String path, Map<String, String> p) {
        if (!svc.isEmpty()) return null;
        if (path.startsWith("api/spider/number-info/")) {
            Map<String, Object> a = find(list(data, "media_accounts"), "userId", path.substring(path.lastIndexOf('/') + 1));
            if (a == null) return error("404", "号不存在");
            Map<String, Object> meta = new LinkedHashMap<>(a);
            meta.remove("authorSettings");
            int fans = 0, published = 0;
            for (String k : follows.keySet()) if (k.endsWith("|" + a.get("userId"))) fans++;
            for (Map<String, Object> art : articles) if (str(obj(art, "spider_user").get("userId")).equals(str(a.get("userId")))) published++;
            meta.put("fansNumber", "" + fans);
            meta.put("fansNumber_format", "" + fans);
            meta.put("dynamicNumber_format", "" + published);
            Map<String, Object> u = user(p);
            meta.put("hasAttention", u != null && follows.containsKey(u.get("userid") + "|" + a.get("userId")));
            return ok(map("meta", meta));
        }
        if (path.equals("api/spider/home-tab")) {
            Map<String, Object> a = find(list(data, "media_accounts"), "userId", p.get("number_id"));
            return a == null ? error("404", "号不存在") : ok(map("meta", map("authorSettings", a.get("authorSettings"))));
        }
        if (path.equals("api/spider/number-article-new")) {
            List<String> types = Arrays.asList(str(p.get("type")).split(","));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> art : articles) // without a number_id (the union tabs 29, 37): every account's; without a type: of every type
                if (str(p.get("number_id")).isEmpty() ? !obj(art, "spider_user").isEmpty() : str(obj(art, "spider_user").get("userId")).equals(p.get("number_id")))
                    if (str(p.get("type")).isEmpty() || types.contains(str(art.get("type")))) items.add(article(art, true));
            items.sort((x, y) -> str(((Map<String, Object>) y).get("publishdate")).compareTo(str(((Map<String, Object>) x).get("publishdate"))));
            return page(items, p);
        }
        if (path.equals("api/content/attention/article-list")) { // the articles of the accounts the user follows, newest first
            Map<String, Object> u = user(p);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> art : articles) {
                Map<String, Object> a = find(list(data, "media_accounts"), "userId", str(obj(art, "spider_user").get("userId")));
                if (a == null || u == null || !follows.containsKey(u.get("userid") + "|" + a.get("userId"))) continue;
                Map<String, Object> v = article(art, true);
                v.put("authorId", a.get("userId"));
                v.put("authorNickName", a.get("userNickName"));
                v.put("authorAvator", a.get("userImage"));
                items.add(v);
            }
            items.sort((x, y) -> str(((Map<String, Object>) y).get("publishdate")).compareTo(str(((Map<String, Object>) x).get("publishdate"))));
            return page(items, p);
        }
        return null;
    }

    /** MEDIA: a followed account as my subscriptions list it: its id, and its card when it is one of media_accounts. */
    /**
     * MEDIA: the self-media accounts' tags of the data's media_tags (api/spider/number-type: the top tags,
     * or a tag's sub-tags by parent_id), a tag's accounts (api/spider/number/{tagid}, each with the user's follow), and a
     * tag's ranking (api/spider/number/rank: its accounts, the most fans kept first).
     */
    private Object mediaTags(String svc, String path, Map<String, String> p) {
        if (!svc.isEmpty() || !path.startsWith("api/spider/number")) return null;
        List<Map<String, Object>> tags = list(data, "media_tags");
        if (path.equals("api/spider/number-type")) {
            List<Object> meta = new ArrayList<>();
            for (Map<String, Object> t : tags)
                if (str(t.get("parentId")).equals(str(p.get("parent_id")))) meta.add(map("authorTagId", t.get("authorTagId"), "authorTagName", t.get("authorTagName")));
            return ok(map("meta", meta));
        }
        if (!path.startsWith("api/spider/number/")) return null;
        boolean rank = path.equals("api/spider/number/rank");
        Map<String, Object> tag = find(tags, "authorTagId", rank ? p.get("authorTagId") : path.substring("api/spider/number/".length()));
        if (tag == null) return error("404", "分类不存在");
        Map<String, Object> u = user(p);
        List<Object> accounts = new ArrayList<>();
        for (Object id : (List<?>) tag.get("accounts")) {
            Map<String, Object> v = followedNumber(str(id));
            v.put("isFollowed", u != null && follows.containsKey(u.get("userid") + "|" + id));
            accounts.add(v);
        }
        if (rank) accounts.sort((x, y) -> num(((Map<String, Object>) y).get("fansNumber")) - num(((Map<String, Object>) x).get("fansNumber")));
        return page(accounts, p);
    }

    /**
     * ACCOUNT-SIGN: the subscription panel's accounts (community/communityUser/client/findPage): a page
     * of the data's media_accounts the user (headers uid, token) does not follow yet; the ones chosen there
     * (community/communityUser/client/attention, userList: their ids, comma-separated) kept as the user's follows.
     */
    private Object subPanel(String path, Map<String, String> p) {
        boolean find = path.equals("community/communityUser/client/findPage");
        if (!find && !path.equals("community/communityUser/client/attention")) return null;
        Map<String, Object> user = user(p);
        if (user == null) return map("success", false, "code", 401, "message", "请先登录");
        String uid = str(user.get("userid"));
        if (!find) {
            for (String id : str(p.get("userList")).split(","))
                if (find(list(data, "media_accounts"), "userId", id.trim()) != null) follows.put(uid + "|" + id.trim(), System.currentTimeMillis() / 1000);
            return map("success", true, "code", 200, "message", "success");
        }
        List<Object> accounts = new ArrayList<>();
        for (Map<String, Object> a : list(data, "media_accounts")) {
            if (follows.containsKey(uid + "|" + a.get("userId"))) continue;
            Map<String, Object> v = followedNumber(str(a.get("userId")));
            v.put("isFollowed", false);
            accounts.add(v);
        }
        int size = Math.max(1, num(first(p, "pageSize", "12"))), from = Math.min(accounts.size(), (Math.max(1, num(first(p, "pageNumber", "1"))) - 1) * size);
        int to = Math.min(accounts.size(), from + size);
        return map("success", true, "code", 200, "data", map("hasNextPage", to < accounts.size(), "pageRecords", new ArrayList<>(accounts.subList(from, to))));
    }

    private Map<String, Object> followedNumber(String id) {
        Map<String, Object> v = map("userid", id);
        Map<String, Object> a = find(list(data, "media_accounts"), "userId", id);
        if (a == null) return v;
        int fans = 0;
        for (String k : follows.keySet()) if (k.endsWith("|" + id)) fans++;
        for (String f : new String[]{"userId", "userName", "userNickName", "userImage", "description"}) v.put(f, a.get(f));
        v.put("spiderId", id);
        v.put("fansNumber", "" + fans);
        v.put("newDynamicTime", "0");
        v.put("isFollowed", true);
        return v;
    }

    // ---------------------------------------------------------------- ACCOUNT (account part's routes)

    /** ACCOUNT-SIGN: the member service's edit limit (api/audit/editLimit): how often a user may change the nickname in a month, and how often they did. */
    private Object memberAudit(String path, Map<String, String> p) {
        if (!path.equals("api/audit/editLimit")) return null;
        String column = str(p.get("column"));
        int count = column.equals("nickName") ? edits.getOrDefault(p.get("memberId") + "|" + new SimpleDateFormat("yyyy-MM").format(new Date()), 0) : 0;
        return map("success", true, "code", 200, "description", "操作成功",
                "data", map("haslimit", column.equals("nickName"), "limit", "" + num(obj(data, "account").get("nickname_changes_a_month")), "count", count, "column", column));
    }

    /** ACCOUNT-SIGN: ModifyNickNameActivity's new nickname (api/member/nickname), kept for the user the token names. */
    private Object changeNickname(Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u == null) return error("4004", "登录已过期，请重新登录");
        String name = str(p.get("nickname")).trim();
        if (name.isEmpty()) return error("4005", "昵称不能为空");
        u.put("nickname", name);
        return ok(map("meta", meta(u)));
    }

    /** The account part's routes, or null for a path it does not serve. */
    private Object account(String path, Map<String, String> p) {
        switch (path) {
            case "api/reset-password": {  // forgotten password: SMS code (type 2) proves the number
                String mobile = plain(p.get("mobile")), password = plain(p.get("password"));
                if (!codeMatches(mobile, p.get("verify"))) return error("5001", "此验证码不存在或已过期");
                Map<String, Object> u = find(users, "mobile", mobile);
                if (u == null) return error("4005", "该手机号未注册");
                if (password == null || password.length() < 6) return error("4006", "密码至少6位");
                codes.remove(mobile);
                u.put("password", password);
                u.remove("token");
                u.remove("access_token");
                return ok(map());
            }
            case "api/password": {  // ACCOUNT-SIGN: forgotten password (FindPasswordActivity's SMS code, type 2), the new one typed twice
                String mobile = plain(p.get("mobile")), password = plain(p.get("password"));
                if (!codeMatches(mobile, p.get("verify"))) return error("5001", "此验证码不存在或已过期");
                Map<String, Object> u = find(users, "mobile", mobile);
                if (u == null) return error("4005", "该手机号未注册");
                if (password == null || password.length() < 6 || !password.equals(plain(p.get("password_confirmation")))) return error("4006", "两次输入的密码不一致");
                codes.remove(mobile);
                u.put("password", password);
                u.remove("token");
                u.remove("access_token");
                return ok(map("meta", meta(u)));
            }
            case "api/member/user-audit-info": {  // ACCOUNT-SIGN: a profile field changed (nickName, intro, avatar), kept and shown at once
                Map<String, Object> u = user(p);
                if (u == null) return error("4004", "登录已过期，请重新登录");
                String column = str(p.get("column")), value = str(p.get("new_info")).trim();
                String field = column.equals("nickName") ? "nickname" : column;
                if (!Arrays.asList("nickname", "intro", "avatar").contains(field)) return error("4005", "不支持修改该项");
                if (value.isEmpty()) return error("4005", "内容不能为空");
                if (field.equals("nickname") && value.length() > 15) return error("4005", "昵称限制1-15个字");
                u.put(field, value);
                if (field.equals("nickname")) edits.merge(u.get("userid") + "|" + new SimpleDateFormat("yyyy-MM").format(new Date()), 1, Integer::sum);
                return ok(map("meta", map("nickname_audit", false, "intro_audit", false, "avatar_audit", false)));
            }
            case "api/member/invitation-code": {  // INTEGRAL: a friend's invitation code entered once; the friend is credited
                Map<String, Object> u = user(p);
                if (u == null) return error("4004", "登录已过期，请重新登录");
                Map<String, Object> friend = find(users, "invitation_code", str(p.get("invitation_code")).trim().toUpperCase());
                if (friend == null || friend == u) return error("4008", "邀请码不存在");
                if (invitedBy.containsKey(str(u.get("userid")))) return error("4009", "您已填写过邀请码");
                invitedBy.put(str(u.get("userid")), str(friend.get("userid")));
                return ok(map());
            }
            case "api/through/member/login-device-list": {  // ACCOUNT-USER: the devices a user signed in on, latest first
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> d : devices) if (str(d.get("memberId")).equals(p.get("memberId"))) mine.add(0, d);
                return map("success", true, "code", 200, "data", mine);
            }
            case "api/through/member/login-device-remove": {  // ACCOUNT-USER: the named devices (deviceIds, or all when empty) are forgotten
                if (find(users, "userid", p.get("memberId")) == null) return map("success", false, "code", 404, "message", "用户不存在");
                List<String> ids = Arrays.asList(str(p.get("deviceIds")).split(","));
                devices.removeIf(d -> str(d.get("memberId")).equals(p.get("memberId")) && (str(p.get("deviceIds")).isEmpty() || ids.contains(str(d.get("deviceId")))));
                return map("success", true, "code", 200, "message", "删除成功");
            }
            case "api/theme": return page(new ArrayList<>(list(data, "themes")), p);  // ACCOUNT-USER: the theme skins, and whether a member owns one
            case "api/theme/detail": {
                Map<String, Object> theme = find(list(data, "themes"), "id", p.get("themeId"));
                if (theme == null) return error("404", "主题不存在");
                Map<String, Object> member = find(users, "userid", p.get("memberId"));
                return ok(map("is_owner", num(theme.get("is_benefit")) == 0 || member != null && points(member) >= num(theme.get("need_points"))));
            }
            case "api/avatar": {  // ACCOUNT-SIGN: the user's new avatar (multipart "avatar"), kept as a file and made the user's avatar
                Map<String, Object> u = user(p);
                if (u == null) return error("4004", "登录已过期，请重新登录");
                if (p.get("avatar") == null) return error("4005", "请选择头像");
                String url = "http://{host}/files/" + p.get("avatar") + "/" + p.get("avatar.filename");
                u.put("avatar", url);
                return ok(map("meta", map("avatarURL", url)));
            }
            case "api/write/service-agreement":  // the writing module's service agreement
                return ok(map("content", "<h3>用户服务协议</h3><p>使用本服务即表示同意本协议。</p>"));
            default: break;
        }
        String[] s = path.split("/");
        if (s.length == 4 && path.startsWith("api/member/") && s[3].trim().equals("logoff")) { // ACCOUNT-SIGN: account deletion, proved by an SMS code (type 9)
            Map<String, Object> u = find(users, "userid", s[2]);
            String mobile = plain(p.get("mobile"));
            if (u == null || !str(u.get("mobile")).equals(mobile)) return error("404", "用户不存在");
            if (!codeMatches(mobile, p.get("verify"))) return error("5001", "此验证码不存在或已过期");
            codes.remove(mobile);
            users.remove(u);
            return ok(map());
        }
        return null;
    }
    // ---------------------------------------------------------------- NEWS: the counts a list or detail shows (facade)
    /** api/interaction/interactionData?ids=1,2: each known article's counts, {"state":true,"data":[{"id","hitCount","supportCount","commentCount",...}]}. */
    private Object interaction(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (String id : String.valueOf(p.get("ids")).split(",")) {
            Map<String, Object> a = find(articles, "id", id);
            if (a == null) continue;
            Map<String, Object> v = article(a, true);
            int hits = num(a.get("hitCount")), support = num(v.get("supportCount")), comment = num(v.get("commentCount"));
            out.add(map("id", a.get("id"), "hitCount", hits, "virtualHitCount", hits, "supportCount", support,
                    "commentCount", comment, "interactionCount", support + comment, "hotNumber", hits + support + comment));
        }
        return map("state", true, "data", out);
    }
    // ---------------------------------------------------------------- /NEWS

    // ---------------------------------------------------------------- INTEGRAL: a user's points (the data's "integral" of the user to start with)
    private int points(Map<String, Object> user) {
        return points.computeIfAbsent(str(user.get("userid")), k -> num(user.get("integral")));
    }

    /**
     * The points routes: the day's sign-in state, a task done (api/integral/sign: action 1 is the daily sign-in, another
     * action earns the data's task score up to its daily limit), the tasks with today's progress, and the record of the
     * points given, newest first.
     */
    private Object integral(String path, Map<String, String> p, Map<String, Object> user) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (path.equals("api/integral/sign-status")) return ok(map("status", signIns.contains(p.get("user_id") + "|" + p.get("day")) ? 1 : 0));
        if (user == null) return error("4004", "登录已过期，请重新登录");
        String uid = str(user.get("userid"));
        List<Map<String, Object>> log = pointLog.computeIfAbsent(uid, k -> new ArrayList<>());
        switch (path) {
            case "api/integral/add-integral": // a task done elsewhere in the app (Addintegral), awarded as the sign route awards it
            case "api/integral/sign": {
                int action = num(first(p, "action", "1"));
                Map<String, Object> task = find(list(obj(data, "integral"), "tasks"), "action", action);
                if (action == 1) {
                    if (!signIns.add(uid + "|" + today)) return error("4007", "今日已签到");
                } else if (task == null || doneToday(log, action, today) >= num(obj(task, "status_detail").get("limit_count"))) {
                    return error("4007", "今日该任务已完成");
                }
                int score = action == 1 ? num(obj(data, "integral").get("sign_score")) : num(task.get("score")), total = points(user) + score;
                points.put(uid, total);
                log.add(map("action", action, "logmessage", task != null ? task.get("name") : "每日签到", "limit", "+" + score, "date", now()));
                int days = 0;
                for (String k : signIns) if (k.startsWith(uid + "|")) days++;
                Map<String, Object> r = ok(map("day", days, "integral", "" + score, "integral_type", 1, "is_sign", 1, "is_added", 1, "day_integral", score,
                        "to_integral", total, "member_integral", total)); // an object (the app's list readers take it as a list of one)
                r.putAll(map("is_sign", 1, "integral", "" + score, "to_integral", total)); // INTEGRAL: DayIntegralActivty reads them at the top
                return r;
            }
            case "api/integral/task": {
                List<Object> daily = new ArrayList<>();
                int days = 0;
                for (String k : signIns) if (k.startsWith(uid + "|")) days++;
                for (Map<String, Object> t : list(obj(data, "integral"), "tasks")) {
                    Map<String, Object> v = new LinkedHashMap<>(t);
                    int done = doneToday(log, num(t.get("action")), today);
                    Map<String, Object> detail = new LinkedHashMap<>(obj(t, "status_detail"));
                    detail.put("complete_rules", done);
                    v.put("status_detail", detail);
                    v.put("finished_count", num(t.get("action")) == 1 ? days : done);
                    v.put("status", done >= num(detail.get("limit_count")) ? 1 : 0);
                    daily.add(v);
                }
                Map<String, Object> r = ok(map("daily", daily));
                r.put("integral", "" + points(user));
                r.put("share", map("share_qrcode", "", "share_url", ""));
                r.put("jifen_url", "");
                return r;
            }
            case "api/integral/list": {
                List<Object> newest = new ArrayList<>(log);
                Collections.reverse(newest);
                return page(newest, p);
            }
            default: return null;
        }
    }

    private static int doneToday(List<Map<String, Object>> log, int action, String today) {
        int n = 0;
        for (Map<String, Object> e : log) if (num(e.get("action")) == action && str(e.get("date")).startsWith(today)) n++;
        return n;
    }

    // ---------------------------------------------------------------- users and SMS

    private Object login(Map<String, Object> u) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("access_token", u.get("token"));
        return ok(map("meta", meta(u)));
    }

    /** ACCOUNT-SIGN: a user who asks for it ("verify_new_device") signs in only from a device verified for the account. */
    private boolean newDevice(Map<String, Object> u, Map<String, String> p) {
        return Boolean.TRUE.equals(u.get("verify_new_device")) && !((List<Object>) u.get("trusted_devices")).contains(str(p.get("deviceId")));
    }

    /** The sign-in answer for a device not yet verified: hd_code 0011, with the account and its number for the verification. */
    private static Object newDeviceHint(Map<String, Object> u) {
        return map("state", false, "error", map("code", "0011", "hd_code", "0011", "description", "非常用设备登录"),
                "meta", map("memberId", str(u.get("userid")), "mobile", str(u.get("mobile"))));
    }

    /**
     * ACCOUNT-SIGN: a new device's verification (member api/loginDeviceApply/...): sendMessage sends a code to the
     * account's number for the device named, checkVerify with that code makes the device one the account signs in from;
     * getQRCode gives the picture a signed-in device would scan (its answer and state: memberTools); manualAppeal keeps an
     * appeal for review.
     */
    private Object newDeviceApply(String path, Map<String, String> p) {
        Map<String, Object> u = find(users, "userid", p.get("memberId"));
        if (u == null) return map("success", false, "code", "404", "description", "用户不存在");
        String mobile = str(u.get("mobile"));
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "sendMessage": {
                String code = String.format("%04d", new Random().nextInt(10000));
                codes.put(mobile, code);
                u.put("device_to_verify", str(p.get("deviceId")));
                System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
                return map("success", true, "code", "200", "description", "验证码已发送");
            }
            case "checkVerify": {
                if (!codeMatches(mobile, p.get("verifyCode"))) return map("success", false, "code", "5001", "description", "验证码错误");
                codes.remove(mobile);
                ((List<Object>) u.get("trusted_devices")).add(u.remove("device_to_verify"));
                return map("success", true, "code", "200", "description", "验证成功");
            }
            case "getQRCode":
                try {
                    return map("success", true, "data", Base64.getEncoder().encodeToString(png("qr" + u.get("userid") + ".png")));
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            case "manualAppeal": { // kept for review with the contact number to answer on
                if (!str(p.get("contactNumber")).matches("1\\d{10}")) return map("success", false, "code", "4001", "description", "请输入正确的联系电话");
                appeals.add(new LinkedHashMap<>(p));
                return map("success", true, "code", "200", "description", "申诉已提交");
            }
            default: return null;
        }
    }

    /** ACCOUNT-USER: the device a sign-in came from (deviceId, deviceName, loginAddress), kept once per user and device. */
    private void device(Map<String, Object> u, Map<String, String> p) {
        if (str(p.get("deviceId")).isEmpty()) return;
        devices.removeIf(d -> str(d.get("memberId")).equals(str(u.get("userid"))) && str(d.get("deviceId")).equals(p.get("deviceId")));
        devices.add(map("id", "" + nextId++, "memberId", str(u.get("userid")), "deviceId", p.get("deviceId"), "deviceName", str(p.get("deviceName")),
                "loginAddress", str(p.get("loginAddress")), "loginDate", now(), "latestActiveDate", now()));
    }

    private Map<String, Object> meta(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.put("mobile", mobileCipher(str(u.get("mobile"))));
        int fans = 0; // ACCOUNT-USER: the users who follow this one
        for (String k : follows.keySet()) if (k.endsWith("|" + u.get("userid"))) fans++;
        m.put("fans_number", fans);
        Map<String, Object> account = accountOf(u); // ACCOUNT: the user's spider user, their self-media account if they have one
        m.put("spider_userid", spiderId(u));
        m.put("spider_user_type", account == null ? "1" : str(obj(account, "attribute").get("status")));
        for (String k : new String[]{"nickname", "avatar", "intro"}) m.put(k + "_edit", str(u.get(k))); // ACCOUNT-SIGN: nothing waits for review: the editable values are the kept ones
        Map<String, Object> inviter = find(users, "userid", invitedBy.get(str(u.get("userid")))); // INTEGRAL: the friend's code this user entered
        if (inviter != null) m.put("inviterinvitationCode", inviter.get("invitation_code"));
        return m;
    }

    /** A user's mobile as the server hands it out: AES-CBC (no padding, zero-filled) under the data's "mobile_cipher" key and iv, in base64. */
    private String mobileCipher(String mobile) {
        Map<String, Object> k = obj(data, "mobile_cipher");
        if (mobile.isEmpty() || k.isEmpty()) return mobile;
        try {
            byte[] plain = mobile.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(str(k.get("key")).getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(str(k.get("iv")).getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> newUser(String mobile, String password, String nickname) {
        String id = "" + nextId++;
        Map<String, Object> u = map("userid", id, "username", mobile, "mobile", mobile, "nickname",
                nickname != null && !nickname.isEmpty() ? nickname : "用户" + mobile.substring(mobile.length() - 4),
                "avatar", "http://{host}/img/avatar" + id + ".png", "password", password == null ? "" : password, "sex", 0, "redites", 0);
        users.add(u);
        return u;
    }

    /** The logged-in user that a request names by token/access_token (a stale token names nobody), or, where it sends no token, by uid/user_id. */
    private Map<String, Object> user(Map<String, String> p) {
        for (String k : Arrays.asList("token", "access_token"))
            if (p.get(k) != null && !p.get(k).isEmpty()) return find(users, "token", p.get(k));
        for (String k : Arrays.asList("uid", "user_id", "userid")) {
            Map<String, Object> u = p.get(k) == null ? null : find(users, "userid", p.get(k));
            if (u != null) return u;
        }
        return null;
    }

    private boolean codeMatches(String mobile, String code) {
        String m = plain(mobile), c = plain(code);
        return m != null && c != null && c.equals(codes.get(m));
    }

    /** The app RSA-encrypts phone numbers, codes and passwords with `rsa_public_key`; this undoes it with the data file's rsa_private_key. Plain values pass unchanged. */
    private String plain(String v) {
        Object key = data.get("rsa_private_key");
        if (v == null || key == null || v.length() < 64) return v;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(str(key)))));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(v.replace(' ', '+'))), StandardCharsets.UTF_8); // unencoded "+" in a query reads as " "
        } catch (Exception e) {
            return v;
        }
    }

    // ---------------------------------------------------------------- channel editor

    /** The channel editor's groups: each tag name the navigates' channels carry, once, in the order they first come. */
    private Map<String, Object> navigateTags() {
        Set<String> names = new LinkedHashSet<>();
        for (Object kids : obj(data, "children").values())
            for (Object kid : (List<Object>) kids) {
                String tag = str(((Map<String, Object>) kid).get("tag_name"));
                if (!tag.isEmpty()) names.add(tag);
            }
        List<Object> meta = new ArrayList<>();
        for (String name : names) meta.add(map("id", String.valueOf(meta.size() + 1), "name", name));
        return ok(map("meta", meta));
    }

    // ---------------------------------------------------------------- MAP/TOOLS: the map tab's gxapp server

    private final List<Map<String, Object>> gxComments = new ArrayList<>(); // the live comments sent: id, user, text
    private final Set<String> gxSupports = new LinkedHashSet<>();           // "userId|contentId" of each like kept

    /** The map points of the data's gxapp.map_points (by channel), one by id, with its detail shape (meta). */
    private Map<String, Object> gxPoint(String id) {
        for (Object points : obj(obj(data, "gxapp"), "map_points").values())
            for (Map<String, Object> m : (List<Map<String, Object>>) points) if (str(m.get("id")).equals(id)) return m;
        return null;
    }

    /**
     * The gxapp server under "gxapp/": a channel's map points, a point's detail and page, a live's posts, likes and
     * comments (kept per user), and the matrix accounts (the data's media_accounts) found by name, followed and
     * unfollowed as the app's self-media follows are kept. Null for a path it does not serve.
     */
    private Object gxapp(String method, String path, Map<String, String> p) {
        Map<String, Object> gx = obj(data, "gxapp");
        String id = str(p.get("id"));
        Map<String, Object> user = find(users, "userid", p.get("user_id"));
        if (path.equals("map/list")) {
            List<Map<String, Object>> points = list(obj(gx, "map_points"), str(p.get("catalog_id")));
            return map("returnData", map("articleList", points));
        }
        if (path.startsWith("page/")) {
            Map<String, Object> point = gxPoint(path.substring(5));
            return point == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + point.get("title") + "</title></head><body><h1>"
                    + point.get("title") + "</h1><p>" + point.get("address") + "</p><p>" + point.get("summary") + "</p></body></html>";
        }
        if (path.equals("user/page")) {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> a : list(data, "media_accounts"))
                if (!str(p.get("keyword")).isEmpty() && str(a.get("userName")).contains(str(p.get("keyword"))))
                    found.add(map("userId", a.get("userId"), "name", a.get("userName"), "avatar", a.get("userImage"), "intro", a.get("description"),
                            "attention", follows.containsKey(p.get("user_id") + "|" + a.get("userId"))));
            return map("pageRecords", found);
        }
        if (path.equals("user/attention") || path.equals("user/un-attention")) {
            if (user == null) return error("4004", "请先登录");
            if (find(list(data, "media_accounts"), "userId", p.get("his_user_id")) == null) return error("404", "矩阵号不存在");
            String key = user.get("userid") + "|" + p.get("his_user_id");
            if (path.endsWith("un-attention")) follows.remove(key); else follows.put(key, System.currentTimeMillis() / 1000);
            return map("state", true);
        }
        Map<String, Object> point = gxPoint(id);
        if (point == null) return error("404", "内容不存在或已下线");
        switch (path) {
            case "content/show": return map("meta", map("title", point.get("title"), "url", point.get("url"), "logo", point.get("logo"), "summary", point.get("summary")));
            case "content/live": {
                Map<String, Object> live = obj(obj(gx, "lives"), id);
                return map("meta", map("livesType3", list(live, "livesType3")), "refresh_time", num(live.get("refresh_time")));
            }
            case "content/is-support": return map("isSupport", gxSupports.contains(p.get("user_id") + "|" + id) ? 1 : 0);
            case "content/support":
            case "content/support-delete":
                if (user == null) return error("4004", "请先登录");
                if (path.endsWith("delete")) gxSupports.remove(p.get("user_id") + "|" + id); else gxSupports.add(p.get("user_id") + "|" + id);
                return map("state", true);
            case "comment":
                if (user == null) return error("4004", "请先登录");
                if (str(p.get("content")).trim().isEmpty()) return error("4005", "评论内容不能为空");
                gxComments.add(map("id", id, "user_id", user.get("userid"), "nickname", user.get("nickname"), "content", p.get("content"), "created", now()));
                return map("state", true);
            case "comment/list": {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> c : gxComments) if (id.equals(c.get("id"))) found.add(0, c);
                return map("pageRecords", found);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- TOOLS

    private final Map<String, Integer> scanVerified = new HashMap<>(); // TOOLS: member id -> 2 once the signed-in device let the new one in (3: refused)

    /**
     * TOOLS, under the member service: the scan-to-login answer of the signed-in device (passVerify, kept per member)
     * and what the new device polls (getVerify: 1 waiting, 2 let in); the service navigation's services from the data's
     * "services", grouped by category and filtered by name or category, their categories and a service's detail.
     */
    private Object memberTools(String path, Map<String, String> p) {
        Map<String, Object> services = obj(data, "services");
        switch (path) {
            case "api/loginDeviceApply/passVerify": {
                String uid = str(p.get("memberId"));
                if (find(users, "userid", uid) == null) return map("success", false, "code", "4004", "description", "请先登录");
                scanVerified.put(uid, "2".equals(p.get("status")) ? 2 : 3);
                return map("success", true, "code", "200", "description", "2".equals(p.get("status")) ? "验证成功" : "已取消");
            }
            case "api/loginDeviceApply/getVerify":
                return map("success", true, "code", "200", "data", scanVerified.getOrDefault(str(p.get("memberId")), 1));
            case "api/serviceCategory/list": return ok(list(services, "categories"));
            case "api/serviceManage/list": {
                List<Object> groups = new ArrayList<>();
                for (Map<String, Object> c : list(services, "categories")) {
                    if (num(p.get("category")) != 0 && num(p.get("category")) != num(c.get("id"))) continue;
                    List<Object> mine = new ArrayList<>();
                    for (Map<String, Object> e : list(services, "entries"))
                        if (num(e.get("category")) == num(c.get("id")) && str(e.get("name")).contains(str(p.get("name")))) mine.add(e);
                    if (!mine.isEmpty()) groups.add(map("id", c.get("id"), "name", c.get("name"), "list", mine));
                }
                return ok(groups);
            }
            case "api/serviceManage/detail": {
                Map<String, Object> e = find(list(services, "entries"), "id", p.get("id"));
                return e == null ? error("4004", "服务不存在") : ok(e);
            }
        }
        return null;
    }

    /**
     * TOOLS: the weather of the data's "weather" city nearest to lat/lon; with no position (default=1) the default
     * city's. xz_weather is the city's detail page.
     */
    private Object weatherNear(Map<String, String> p) {
        Map<String, Object> weather = obj(data, "weather"), best = null;
        double lat = Double.NaN, lon = Double.NaN;
        try {
            if (!"1".equals(p.get("default"))) { lat = Double.parseDouble(p.get("lat")); lon = Double.parseDouble(p.get("lon")); }
        } catch (RuntimeException e) { lat = Double.NaN; }
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, Object> c : list(weather, "cities")) {
            double d = Double.isNaN(lat) ? (str(c.get("path")).equals(str(weather.get("default"))) ? 0 : 1)
                    : Math.pow(Double.parseDouble(str(c.get("lat"))) - lat, 2) + Math.pow(Double.parseDouble(str(c.get("lon"))) - lon, 2);
            if (d < bestDistance) { bestDistance = d; best = c; }
        }
        if (best == null) return error("4004", "暂无天气");
        return ok(map("today", best, "xz_weather", "http://{host}/page/weather.html?city=" + str(best.get("path"))));
    }

    // ---------------------------------------------------------------- LIVE-ROOM: the live rooms of the data's "live_rooms"

    private final Map<String, Set<String>> roomOnline = new HashMap<>();  // live id -> the users in the room (online, not yet offline)
    private final Map<String, Integer> roomViews = new HashMap<>();       // live id -> the times its detail was fetched
    private LiveSockets sockets;

    /** A live room's detail: the data's room with its start and end from now (starts_in_minutes, lasts_minutes). */
    private Map<String, Object> liveRoomDetail(String id) {
        Map<String, Object> r = obj(data, "live_rooms").containsKey(id) ? new LinkedHashMap<>(obj(obj(data, "live_rooms"), id)) : null;
        if (r == null) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long start = System.currentTimeMillis() + num(r.remove("starts_in_minutes")) * 60000L;
        r.put("startTime", f.format(new Date(start)));
        r.put("endTime", f.format(new Date(start + num(r.remove("lasts_minutes")) * 60000L)));
        r.put("articleId", num(id));
        r.put("groupId", "live" + id);
        return r;
    }

    private static Map<String, Object> state200(Object d) {
        return map("state", 200, "success", true, "message", "success", "data", d);
    }

    private final List<Map<String, Object>> appointments = new ArrayList<>(); // LIVE-ROOM: the lives users booked, as booked

    // ---------------------------------------------------------------- LIVE-ROOM: the live list tabs

    /** The article whose line is the vid given, or null. */
    private Map<String, Object> byVid(String vid) {
        for (Map<String, Object> a : articles) if (!vid.isEmpty() && vid.equals(str(a.get("vid")))) return a;
        return null;
    }

    /** A line's programme days (yesterday, today, tomorrow) as its programme list gives them, or null without a schedule. */
    private List<Map<String, Object>> programmeDays(Map<String, Object> a) {
        if (a == null) return null;
        Map<String, String> q = new HashMap<>();
        q.put("article_id", str(a.get("id")));
        Map<String, Object> r = (Map<String, Object>) liveProgrammes("", "api/content/component/0", q);
        return r == null ? null : (List<Map<String, Object>>) r.get("data");
    }

    /** The programmes of a line's day (yyyyMMdd), or an empty list. */
    private List<Map<String, Object>> programmesOn(Map<String, Object> a, String day) {
        List<Map<String, Object>> days = programmeDays(a);
        if (days != null) for (Map<String, Object> d : days) if (day.equals(d.get("date"))) return (List<Map<String, Object>>) d.get("program_list");
        return new ArrayList<>();
    }

    private static long timeOf(Object text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(text)).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * The live navigates of category 6 (style 3: the lines filed under it with the days of their programme calendar; style 6:
     * its radios), a line's programme list by vid, today's programmes of several lines (playbill-multiple), and a radio's
     * programmes of a day with each one's own stream (get-live-info), a live detail's related albums and the broadcast detail's
     * more lives; null otherwise.
     */
    private Object liveTabs(String svc, String path, Map<String, String> p) {
        if (!svc.isEmpty()) return null;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (path.startsWith("api/content/list/")) {
            String id = path.substring("api/content/list/".length());
            Map<String, Object> nav = null;
            for (Map<String, Object> c : list(obj(data, "children"), "1")) if (id.equals(str(c.get("id"))) && "6".equals(str(c.get("category")))) nav = c;
            if (nav == null || num(nav.get("style")) != 3) return null;
            List<Object> items = new ArrayList<>();
            List<Object> week = new ArrayList<>();
            for (Map<String, Object> a : articles) {
                if (!id.equals(str(a.get("catalog_id")))) continue;
                items.add(article(a, true));
                List<Map<String, Object>> days = programmeDays(a);
                if (week.isEmpty() && days != null) for (Map<String, Object> d : days) week.add(map("date", d.get("date"), "week_cn", d.get("week"), "title", d.get("title")));
            }
            Map<String, Object> r = page(items, p);
            ((Map<String, Object>) r.get("data")).put("week_list", week);
            ((Map<String, Object>) r.get("data")).put("navigate", map("id", num(id), "name", nav.get("name"), "category", nav.get("category"), "style", nav.get("style")));
            return r;
        }
        if (path.startsWith("api/content/playbill/")) {
            List<Map<String, Object>> days = programmeDays(byVid(path.substring("api/content/playbill/".length())));
            return days == null ? error("404", "节目单不存在") : ok(days);
        }
        if (path.equals("api/content/get-cms-my-article-list")) { // the broadcast detail's more lives: the lives of the type asked, of its publisher (addUser) if named
            List<Object> lives = new ArrayList<>();
            for (Map<String, Object> a : articles) {
                Map<String, Object> room = obj(obj(obj(data, "hebei_lives"), str(a.get("id"))), "room");
                if (!str(a.get("type")).equals(p.get("type")) || p.get("addUser") != null && !p.get("addUser").equals(str(room.get("addUser")))) continue;
                lives.add(map("id", a.get("id"), "type", a.get("type"), "title", a.get("title"), "logo", a.get("logo"), "publishDate", a.get("publishdate"),
                        "hitCount", num(a.get("hitCount")), "author", a.get("source"), "livetype", room.isEmpty() ? 2 : num(room.get("status")), "AppCustomParams", customParams(a)));
            }
            return page(lives, p);
        }
        if (path.startsWith("api/content/component/")) { // a live detail's related albums (components 1007, 1013): the albums it names, an audio album (type 35) as type 11
            Map<String, Object> a = find(articles, "id", p.get("article_id"));
            Map<String, Object> c = a == null ? null : find(list(a, "components"), "id", path.substring("api/content/component/".length()));
            if (c == null || !(c.get("albums") instanceof List)) return null;
            List<Object> albums = new ArrayList<>();
            for (Object id : (List<Object>) c.get("albums")) {
                Map<String, Object> album = find(articles, "id", id);
                albums.add(map("id", album.get("id"), "name", album.get("title"), "logo", album.get("logo"), "type", num(album.get("type")) == 35 ? 11 : 10));
            }
            return ok(map("relativecatalogs", albums));
        }
        if (path.equals("api/content/playbill-multiple")) {
            Object asked = new Json(first(p, "video_ids", "[]")).value();
            List<Object> meta = new ArrayList<>();
            for (Object o : (List<Object>) asked) {
                String vid = str(((Map<String, Object>) o).get("vid"));
                List<Object> bills = new ArrayList<>();
                for (Map<String, Object> g : programmesOn(byVid(vid), today))
                    bills.add(map("Name", g.get("name"), "starttime", g.get("starttime"), "endtime", g.get("endtime"),
                            "starttimestamp", timeOf(g.get("starttime")) / 1000, "endtimestamp", timeOf(g.get("endtime")) / 1000));
                meta.add(map("vid", vid, "playbill", Collections.singletonList(map("playbill", bills))));
            }
            return ok(map("meta", meta));
        }
        if (path.equals("api/content/get-live-info")) {
            Map<String, Object> a = byVid(str(p.get("sourceId")));
            String day = str(p.get("day"));
            if (a == null || day.isEmpty()) return error("404", "节目单不存在");
            Map<String, Object> audio = (Map<String, Object>) new Json(str(a.get("audio")).isEmpty() ? "{}" : str(a.get("audio"))).value();
            List<Object> lines = audio.get("ANDROID") == null ? new ArrayList<>() : (List<Object>) audio.get("ANDROID");
            String line = lines.isEmpty() ? "" : str(((Map<String, Object>) lines.get(0)).get("url"));
            List<Object> programmes = new ArrayList<>();
            for (Map<String, Object> g : programmesOn(a, day.replace("-", "")))
                programmes.add(map("name", g.get("name"), "startDateTime", g.get("starttime"), "endDateTime", g.get("endtime"),
                        "url", line + "?starttime=" + timeOf(g.get("starttime")) / 1000 + "&endtime=" + timeOf(g.get("endtime")) / 1000));
            return map("state", true, "code", 200, "result", map("data", map(day, programmes)));
        }
        return null;
    }

    /** LIVE-ROOM's routes: a room's look, detail, seats, statistics, comments, the users coming and going, its appointments; a user's lives; null otherwise. */
    private Object liveRoomCalls(String svc, String method, String path, Map<String, String> p) {
        if (svc.isEmpty() && path.startsWith("api/appointment/")) return liveAppointments(path, p);
        if (svc.equals("spider_cms") && path.startsWith("api/liveAudit/")) return liveAudits(path, p);
        String id = first(p, "articleId", "relaId", "liveId", "content_id", "id", "");
        Map<String, Object> room = liveRoomDetail(id);
        if (room == null) return null;
        switch (path) {
            case "api/microlive/getLiveDressDetail": return state200(map("articleId", num(id), "appThemeConfig", obj(data, "live_dress"), "praiseContinue", 0));
            case "api/micro/live/seat/live":
                roomViews.merge(id, 1, Integer::sum);
                return state200(room);
            case "api/micro/live/seat/findPage": return state200(map("pageRecords", new ArrayList<>()));
            case "api/micro/live/seat/supplements": return state200(new ArrayList<>());
            case "api/microlive/getLiveStatistics": {
                int n = 0;
                for (Map<String, Object> c : comments) if (id.equals(str(c.get("id")))) n++;
                return state200(map("hitCount", num(room.get("hitCount")) + roomViews.getOrDefault(id, 0), "commentCount", n,
                        "onlineCount", roomOnline.getOrDefault(id, new HashSet<>()).size()));
            }
            case "api/microlive/online":
            case "api/microlive/offline": {
                if (find(users, "userid", p.get("userId")) == null) return map("state", 401, "message", "请先登录");
                Set<String> in = roomOnline.computeIfAbsent(id, k -> new LinkedHashSet<>());
                if (path.endsWith("online")) in.add(p.get("userId")); else in.remove(p.get("userId"));
                return state200(path.endsWith("offline") ? (Object) true : map("userId", p.get("userId"), "forbidden", 0));
            }
            case "api/comment/findMicroCommentList": { // the room's comments, oldest first (top: the pinned ones, none here)
                List<Object> all = new ArrayList<>();
                if (!"true".equals(p.get("top")))
                    for (Map<String, Object> c : comments) if (id.equals(str(c.get("id")))) all.add(roomComment(c));
                int per = Math.max(1, num(first(p, "pageSize", "20"))), page = Math.max(1, num(first(p, "pageNumber", "1")));
                List<Object> records = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per)));
                return state200(map("pageNumber", page, "pageSize", per, "totalRecords", all.size(), "hasNextPage", page * per < all.size(), "pageRecords", records));
            }
            case "api/comment": { // a comment on the room, kept as any comment and sent to those in the room on its socket
                Object kept = addComment(p, user(p));
                if (!p.containsKey("reply_id") && kept instanceof Map && Boolean.TRUE.equals(((Map<String, Object>) kept).get("state")))
                    sockets.send(id, Json.write(map("type", 5, "msg", roomComment(comments.get(comments.size() - 1)))));
                return kept;
            }
        }
        return null;
    }

    /**
     * The appointments of the lives: one booked (add) for a live not yet started, cancelled, counted for a live, a user's
     * booked ids (simple-info) and rows (list: status 1 those not yet over, 2 those over), newest start first.
     */
    private Object liveAppointments(String path, Map<String, String> p) {
        String uid = str(p.get("user_id")), content = str(p.get("content_id")), bill = first(p, "playbill_id", "0");
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> mine = null;
        for (Map<String, Object> a : appointments)
            if (uid.equals(a.get("user_id")) && content.equals(str(a.get("content_id"))) && bill.equals(str(a.get("playbill_id")))) mine = a;
        switch (path) {
            case "api/appointment/add": {
                if (find(users, "userid", uid) == null) return error("4004", "请先登录");
                Map<String, Object> room = liveRoomDetail(content);
                if (room == null) return error("404", "内容不存在或已下线");
                long start, end;
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    start = f.parse(str(room.get("startTime"))).getTime() / 1000;
                    end = f.parse(str(room.get("endTime"))).getTime() / 1000;
                } catch (java.text.ParseException e) {
                    return error("400", "时间无效");
                }
                if (start <= now) return error("4001", "直播已开始，无法预约");
                if (mine == null) appointments.add(map("id", (int) nextId++, "user_id", uid, "content_id", num(content), "playbill_id", num(bill),
                        "type", num(p.get("type")), "title", room.get("title"), "name", room.get("userNick"), "start_time", start, "end_time", end,
                        "start_time_format", room.get("startTime"), "end_time_format", room.get("endTime"), "opt_time", now,
                        "article", map("title", room.get("title"), "logo", room.get("imagepath"), "ReferName", room.get("userNick"))));
                return ok(map("meta", map("opt_time", now)));
            }
            case "api/appointment/cancel":
                if (mine == null) return error("404", "未预约");
                appointments.remove(mine);
                return ok(map("meta", map("opt_time", now)));
            case "api/appointment/count-content": {
                int n = 0;
                for (Map<String, Object> a : appointments) if (content.equals(str(a.get("content_id")))) n++;
                return ok(map("counts", n));
            }
            case "api/appointment/simple-info": {
                List<Object> ids = new ArrayList<>();
                for (Map<String, Object> a : appointments) if (uid.equals(a.get("user_id"))) ids.add(map("content_id", a.get("content_id"), "playbill_id", a.get("playbill_id")));
                return ok(map("meta", ids, "is_all", 1, "opt_time", now));
            }
            case "api/appointment/list": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> a : appointments)
                    if (uid.equals(a.get("user_id")) && (content.isEmpty() || content.equals(str(a.get("content_id"))))
                            && ("2".equals(p.get("status")) == ((Long) a.get("end_time") <= now))) rows.add(a);
                rows.sort((x, y) -> Long.compare((Long) y.get("start_time"), (Long) x.get("start_time")));
                return page(new ArrayList<>(rows), p);
            }
        }
        return null;
    }

    /** A user's live requests (the data's "live_audits" whose addUser is the user), and their deletion. */
    private Object liveAudits(String path, Map<String, String> p) {
        List<Map<String, Object>> audits = list(data, "live_audits");
        if (path.equals("api/liveAudit/findPage")) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> a : audits) if (str(a.get("addUser")).equals(str(p.get("addUser")))) mine.add(a);
            return map("state", 200, "success", true, "data", map("pageNumber", 1, "pageSize", mine.size(), "totalRecords", mine.size(), "hasNextPage", false, "pageRecords", mine));
        }
        if (path.equals("api/liveAudit/batchDelete")) {
            boolean gone = audits.removeIf(a -> Arrays.asList(str(p.get("ids")).split(",")).contains(str(a.get("id"))));
            return gone ? map("state", 200, "success", true, "data", "ok") : map("state", 404, "success", false, "message", "直播不存在");
        }
        return null;
    }

    /** A kept comment as the room's socket and comment list give it (verifyFlag Y: passed). */
    private static Map<String, Object> roomComment(Map<String, Object> c) {
        return map("id", c.get("commentid"), "content", c.get("content"), "nickName", c.get("nickname"), "avatar", c.get("avatar"),
                "addUser", c.get("uid"), "verifyFlag", "Y", "top", 0);
    }

    /**
     * The live rooms' WebSocket (RFC 6455, text frames) on a port of its own, which "{wss_host}" in the data names: a
     * client of /wss/ws/live/{id} joins room id; its "ping" is answered with the server's time (seconds); send() puts a
     * text to every client of a room.
     */
    static final class LiveSockets {
        private final java.net.ServerSocket server;
        private final Map<String, List<java.net.Socket>> rooms = new HashMap<>();
        interface Joined { void accept(String room, java.net.Socket c) throws IOException; }
        Joined joined;

        LiveSockets() throws IOException {
            server = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        java.net.Socket c = server.accept();
                        new Thread(() -> serve(c), "live-socket").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "live-sockets");
            t.setDaemon(true);
            t.start();
        }

        int port() {
            return server.getLocalPort();
        }

        void close() throws IOException {
            server.close();
            synchronized (rooms) {
                for (List<java.net.Socket> l : rooms.values()) for (java.net.Socket c : l) c.close();
                rooms.clear();
            }
        }

        private void serve(java.net.Socket c) {
            String room = null;
            try {
                InputStream in = c.getInputStream();
                String line, key = null, target = null;
                while (!(line = readLine(in)).isEmpty()) {
                    if (target == null) target = line.split(" ")[1];
                    else if (line.toLowerCase(Locale.ROOT).startsWith("sec-websocket-key:")) key = line.substring(18).trim();
                }
                Matcher m = Pattern.compile("/ws/live/([^/?]+)").matcher(String.valueOf(target));
                if (key == null || !m.find()) { c.close(); return; }
                String accept = Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
                c.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                        + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                room = m.group(1);
                synchronized (rooms) { rooms.computeIfAbsent(room, k -> new ArrayList<>()).add(c); }
                if (joined != null) joined.accept(room, c); // LIVE-HEBEI: what a client is sent as it joins
                while (true) { // the client's frames (masked); a close frame or the end of the stream ends it
                    int b0 = in.read(), b1 = in.read();
                    if (b0 < 0 || b1 < 0 || (b0 & 0x0f) == 8) break;
                    long len = b1 & 0x7f;
                    if (len == 126) len = (in.read() << 8) | in.read();
                    else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
                    byte[] mask = new byte[4], payload = new byte[(int) len];
                    if ((b1 & 0x80) != 0) readFully(in, mask);
                    readFully(in, payload);
                    for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                    if ((b0 & 0x0f) == 1 && "ping".equals(new String(payload, StandardCharsets.UTF_8)))
                        write(c, String.valueOf(System.currentTimeMillis() / 1000));
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                synchronized (rooms) { if (room != null) rooms.get(room).remove(c); }
                try { c.close(); } catch (IOException ignored) { }
            }
        }

        void send(String room, String text) {
            List<java.net.Socket> to;
            synchronized (rooms) { to = new ArrayList<>(rooms.getOrDefault(room, new ArrayList<>())); }
            for (java.net.Socket c : to) {
                try { write(c, text); } catch (IOException ignored) { }
            }
        }

        private static void write(java.net.Socket c, String text) throws IOException {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x81);
            if (b.length < 126) out.write(b.length);
            else { out.write(126); out.write(b.length >> 8); out.write(b.length & 0xff); }
            out.write(b);
            synchronized (c) { c.getOutputStream().write(out.toByteArray()); c.getOutputStream().flush(); }
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder b = new StringBuilder();
            for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) if (ch != '\r') b.append((char) ch);
            return b.toString();
        }

        private static void readFully(InputStream in, byte[] b) throws IOException {
            for (int n = 0, r; n < b.length; n += r) if ((r = in.read(b, n, b.length - n)) < 0) throw new IOException("closed");
        }
    }

    /**
     * LIVE-ROOM: the port the app calls. The JDK server refuses a request line whose target a java.net.URI can't hold
     * (the TV tab's playbill asks with raw JSON in its query: 400 before any handler runs), so this reads each request's
     * line, percent-encodes what a URI can't hold, and hands the request on to the JDK server, one request a connection.
     */
    static final class Front {
        final java.net.ServerSocket server = new java.net.ServerSocket();
        private final int back;
        private final java.util.concurrent.ExecutorService pipes = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-front");
            t.setDaemon(true);
            return t;
        });

        Front(int port, int back) throws IOException {
            this.back = back;
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", port), 50);
            pipes.execute(() -> {
                while (!server.isClosed()) {
                    try {
                        java.net.Socket c = server.accept();
                        pipes.execute(() -> relay(c));
                    } catch (IOException e) { // closed
                        return;
                    }
                }
            });
        }

        private void relay(java.net.Socket c) {
            try (java.net.Socket client = c; java.net.Socket jdk = new java.net.Socket("127.0.0.1", back)) {
                InputStream in = new java.io.BufferedInputStream(client.getInputStream());
                OutputStream out = jdk.getOutputStream();
                String line = LiveSockets.readLine(in);
                int from = line.indexOf(' ') + 1, to = Math.max(from, line.lastIndexOf(' '));
                StringBuilder head = new StringBuilder(line.substring(0, from));
                for (char ch : line.substring(from, to).toCharArray()) // the target
                    head.append(ch > ' ' && ch < 0x7f && "\"<>\\^`{|}[]".indexOf(ch) < 0 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
                head.append(line.substring(to)).append("\r\n").append(headers(in)).append("Connection: close\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                pipes.execute(() -> { // the request's body
                    try {
                        in.transferTo(out);
                    } catch (IOException ignored) { // the answer is out and the connection closed
                    }
                });
                InputStream reply = new java.io.BufferedInputStream(jdk.getInputStream());
                OutputStream answer = client.getOutputStream();
                answer.write((LiveSockets.readLine(reply) + "\r\n" + headers(reply) + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                reply.transferTo(answer);
            } catch (IOException ignored) { // the client or the server went away
            }
        }

        /** The header lines up to the blank one, without Connection (each request is the connection's last). */
        private static String headers(InputStream in) throws IOException {
            StringBuilder b = new StringBuilder();
            for (String h; !(h = LiveSockets.readLine(in)).isEmpty(); )
                if (!h.toLowerCase(Locale.ROOT).startsWith("connection:")) b.append(h).append("\r\n");
            return b.toString();
        }
    }

    // ---------------------------------------------------------------- NEWS, BAOLIAO, CIRCLE, ACCOUNT, MSG, LIVE-HEBEI, DOWNLOAD: what the screens read

    /** NEWS: an article's source name: its self-media account's name, else the app's own (the configuration's app_title). */
    private Object referName(Map<String, Object> a) {
        Map<String, Object> account = find(list(data, "media_accounts"), "userId", str(obj(a, "spider_user").get("userId")));
        return account != null ? account.get("userNickName") : obj(data, "configuration").get("app_title");
    }

    /** BAOLIAO: whether a channel of the navigates is a tip channel (category 36). */
    private boolean tipChannel(String id) {
        for (Object kids : obj(data, "children").values())
            for (Map<String, Object> c : (List<Map<String, Object>>) kids) if (id.equals(str(c.get("id"))) && "36".equals(str(c.get("category")))) return true;
        return false;
    }

    /** BAOLIAO: the data's published tips as the tip tab lists them (list type 19), newest first. */
    private List<Object> publishedTips() {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : list(data, "tipoffs_published")) rows.add(publishedTip(t));
        rows.sort((x, y) -> str(((Map<String, Object>) y).get("publishTime")).compareTo(str(((Map<String, Object>) x).get("publishTime"))));
        return rows;
    }

    /** BAOLIAO: a published tip of the data as a row and as its detail: published (status 2), its reads (as the rows and the detail read them). */
    private Map<String, Object> publishedTip(Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<>(t);
        v.put("type", 19);
        v.put("status", 2);
        v.put("hitCount_format", "" + num(t.get("hitCount")));
        v.put("hitcount", num(t.get("hitCount")));
        return v;
    }

    /** ACCOUNT: a user's self-media account (the media_accounts entry naming them as its member), or null. */
    private Map<String, Object> accountOf(Map<String, Object> u) {
        return find(list(data, "media_accounts"), "memberId", u.get("userid"));
    }

    /** ACCOUNT: a user's spider (community) user id: their account's, else their own member id. */
    private String spiderId(Map<String, Object> u) {
        Map<String, Object> account = accountOf(u);
        return account != null ? str(account.get("userId")) : str(u.get("userid"));
    }

    /** ACCOUNT: the user whose spider user has this id, or null. */
    private Map<String, Object> bySpiderId(String id) {
        for (Map<String, Object> u : users) if (!id.isEmpty() && spiderId(u).equals(id)) return u;
        return null;
    }

    /** CIRCLE, ACCOUNT: a user as the circle and the account pages show them: their spider user, name and picture. */
    private Map<String, Object> spiderCard(Map<String, Object> u) {
        Map<String, Object> account = accountOf(u);
        return map("userId", spiderId(u), "userNickName", account != null ? account.get("userNickName") : u.get("nickname"),
                "userImage", account != null ? account.get("userImage") : u.get("avatar"));
    }

    /** ACCOUNT: a member's own home card (api/spider/number-info/{member id}?is_member_id=1): their account's card if they have one. */
    private Object memberNumber(String id, Map<String, String> p) {
        Map<String, Object> u = find(users, "userid", id);
        if (u == null) return error("404", "用户不存在");
        if (accountOf(u) != null) return mediaAccounts("", "api/spider/number-info/" + spiderId(u), p);
        Map<String, Object> card = spiderCard(u);
        String fans = str(meta(u).get("fans_number"));
        card.putAll(map("userName", u.get("nickname"), "description", str(u.get("intro")), "userType", 1, "privacyFlag", 0, "hasAttention", false,
                "fansNumber", fans, "fansNumber_format", fans, "dynamicNumber_format", "0", "articlePraiseNumber_format", "0"));
        return ok(map("meta", card));
    }

    /** MSG: a channel's message (tab 119: an article with its operationStatus) as api/politics/show gives a message: its text, time, state and asker. */
    private Object channelMessage(String id) {
        Map<String, Object> a = find(articles, "id", id);
        if (a == null || !a.containsKey("operationStatus")) return error("404", "问政不存在");
        Map<String, Object> m = article(a, false), asker = find(users, "userid", a.get("userId"));
        m.putAll(map("createTime", a.get("publishdate"), "pushTime_format", a.get("publishdate"), "status", 1, "albumUrls", new ArrayList<>(), "interactionReplyDtoList", new ArrayList<>(),
                "nickName", asker == null ? "" : asker.get("nickname"), "avatar", asker == null ? "" : asker.get("avatar")));
        return ok(m);
    }

    /** LIVE-HEBEI: an article's custom parameters as an object (the data holds them as text or as an object), empty without. */
    private Object customParams(Map<String, Object> a) {
        Object c = a.get("appCustomParams");
        return c instanceof String && !((String) c).isEmpty() ? new Json((String) c).value() : c instanceof Map ? c : map();
    }

    /** DOWNLOAD: a video's info by its article id (api/content/drama-info): its title and the addresses of its video. */
    private Object videoInfo(Map<String, String> p) {
        Map<String, Object> a = find(articles, "id", p.get("article_id"));
        if (a == null) return error("404", "内容不存在或已下线");
        Object video = a.get("video") instanceof String && !str(a.get("video")).isEmpty() ? new Json(str(a.get("video"))).value() : a.get("video");
        Map<String, Object> urls = video instanceof Map ? new LinkedHashMap<>((Map<String, Object>) video) : map();
        urls.put("poster", str(a.get("logo")));
        return ok(map("articleid", str(a.get("id")), "catalogid", str(a.get("catalog_id")), "title", a.get("title"), "logo", str(a.get("logo")),
                "duration", str(a.get("duration")), "urls", urls));
    }

    // ---------------------------------------------------------------- answers

    static Map<String, Object> ok(Object d) {
        return map("state", true, "code", 200, "message", "success", "data", d);
    }

    static Map<String, Object> error(String code, String description) {
        return map("state", false, "code", code, "message", description, "error", map("code", code, "description", description, "message", description));
    }

    /** One page of a list by the app's page/perPage (also pageSize/pageNum): {meta:[...], paging:{...}}, paging also at the top. */
    static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int per = Math.max(1, num(first(p, "perPage", "pageSize", "per_page", "20")));
        int page = Math.max(1, num(first(p, "page", "pageNum", "pageNumber", "current", "1")));
        int last = Math.max(1, (all.size() + per - 1) / per);
        List<Object> meta = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per)));
        Map<String, Object> paging = map("currentPage", page, "page", page, "lastPage", last, "perPage", per, "total", all.size());
        Map<String, Object> r = ok(map("meta", meta, "paging", paging));
        r.put("paging", paging);
        return r;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (int i = 0; i < keys.length - 1; i++) if (p.get(keys[i]) != null && !p.get(keys[i]).isEmpty()) return p.get(keys[i]);
        return keys[keys.length - 1];
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> obj(Map<String, Object> m, String k) {
        Object o = m.get(k);
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        Object o = m.get(k);
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String k, Object v) {
        for (Map<String, Object> m : l) if (v != null && str(m.get(k)).equals(str(v))) return m;
        return null;
    }

    static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    static int num(Object o) {
        try {
            return (int) Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- INTEGRAL: the sign-in calendar, medals and rank levels, the red-envelope wallet
    private final Map<String, List<Map<String, Object>>> outwards = new HashMap<>(); // user id -> bound social accounts (the data's "outward" of the user to start with)

    /** The user's bound social accounts listed, one bound (api/member/bind-other), one unbound by its openid. */
    private Object outward(String path, Map<String, String> p) {
        if (!path.equals("api/outward-list") && !path.equals("api/member/bind-other") && !path.equals("api/outward-delete")) return null;
        Map<String, Object> u = user(p);
        if (u == null || !str(u.get("userid")).equals(p.get("user_id"))) return error("4004", "登录已过期，请重新登录");
        List<Map<String, Object>> bound = outwards.computeIfAbsent(str(u.get("userid")), k -> new ArrayList<>(list(u, "outward")));
        if (path.equals("api/outward-list")) return ok(map("meta", bound));
        if (str(p.get("openid")).isEmpty()) return error("4001", "缺少账号");
        if (path.equals("api/outward-delete")) {
            return bound.removeIf(a -> str(a.get("openid")).equals(p.get("openid"))) ? ok(map()) : error("404", "未绑定该账号");
        }
        if (find(bound, "platform", p.get("platform")) != null) return error("4002", "该平台已绑定");
        bound.add(map("platform", p.get("platform"), "openid", p.get("openid"), "nickname", p.get("nickname"), "avatar", str(p.get("avatar"))));
        return ok(map());
    }

    private final Map<String, Map<String, Object>> wallets = new HashMap<>(); // user id -> balance, totals and withdrawal records (the data's "wallets" to start with)
    private final Map<String, String> levelsReached = new HashMap<>();         // "uid|level title" -> when the user's points first reached it

    private Object memberIntegral(String svc, String path, Map<String, String> p) {
        Map<String, Object> member = find(users, "userid", first(p, "memberId", "user_id", ""));
        if (path.equals("api/integral/sign-history")) return signHistory(member, p);
        if (path.equals("api/medal/member-medal-wall")) return medalWall(member);
        if (path.equals("api/medal/wear")) return medalWear(member, p); // INTEGRAL
        if (path.equals("api/rankLevelLog/getAllRankLevelInfo")) return rankLevels(member);
        if (path.equals("api/rankLevel/getAllMemberRankLevel")) return memberRankLevels(member);
        if (!path.startsWith("api/redpacket/wallet-") && !path.equals("api/redpacket/withdrawal")) return null;
        if (member == null) return error("4004", "登录已过期，请重新登录");
        Map<String, Object> w = wallet(str(member.get("userid")));
        double balance = dbl(w.get("balance")), need = num(obj(data, "wallets").get("withdraw_need_money"));
        switch (path) {
            case "api/redpacket/wallet-info":
                return ok(map("user_balance", balance, "withdraw_need_money", need, "total_receive_money", str(w.get("received")), "total_withdraw_money", str(w.get("withdrawn"))));
            case "api/redpacket/wallet-record": {
                List<Object> newest = new ArrayList<>((List<Object>) w.get("records"));
                Collections.reverse(newest);
                return page(newest, p);
            }
            default: { // a withdrawal: 1 to 200 yuan at a time, not more than the balance, kept and taken off the balance
                double money;
                try {
                    money = Double.parseDouble(str(p.get("outway_money")));
                } catch (NumberFormatException e) {
                    return error("4001", "提现金额不正确");
                }
                if (money < 1 || money > 200) return error("4001", "单次提现金额需在1~200元之间");
                if (money > balance || balance <= need) return error("4002", "余额不足");
                w.put("balance", Math.round((balance - money) * 100) / 100.0);
                w.put("withdrawn", Math.round((dbl(w.get("withdrawn")) + money) * 100) / 100.0);
                ((List<Object>) w.get("records")).add(map("money", str(money), "status_text", "提现中", "created_at", now()));
                return ok(map("user_balance", w.get("balance")));
            }
        }
    }

    /** The user's wallet: balance, totals and records (the data's "wallets" to start with). */
    private Map<String, Object> wallet(String uid) {
        return wallets.computeIfAbsent(uid, k -> {
            Map<String, Object> start = new LinkedHashMap<>(obj(obj(data, "wallets"), k));
            start.put("records", new ArrayList<Object>(list(start, "records")));
            return start;
        });
    }

    private static double dbl(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    /** A month of days: signed (2), not signed (1) or to come (3), each with the sign-in's points; count is the run of days signed up to today. */
    private Object signHistory(Map<String, Object> member, Map<String, String> p) {
        String uid = member == null ? "" : str(member.get("userid"));
        Calendar c = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        int run = 0;
        for (Calendar d = (Calendar) c.clone(); ; d.add(Calendar.DAY_OF_MONTH, -1)) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(d.getTime());
            if (signIns.contains(uid + "|" + day)) run++;
            else if (!day.equals(today)) break;
        }
        c.clear();
        c.set(num(p.get("year")), num(p.get("month")) - 1, 1);
        List<Object> days = new ArrayList<>();
        for (int month = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == month; c.add(Calendar.DAY_OF_MONTH, 1)) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            days.add(map("day", day, "week", "日一二三四五六".substring(c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_WEEK)),
                    "score", num(obj(data, "integral").get("sign_score")), "status", signIns.contains(uid + "|" + day) ? 2 : day.compareTo(today) > 0 ? 3 : 1));
        }
        return ok(map("count", run, "list", days));
    }

    /** The medal groups, each medal marked awarded ("1") with its date where the data's "medals.awards" give it to the member. */
    private Object medalWall(Map<String, Object> member) {
        Map<String, Object> awards = obj(obj(obj(data, "medals"), "awards"), member == null ? "" : str(member.get("userid")));
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : list(obj(data, "medals"), "groups")) {
            List<Object> medals = new ArrayList<>();
            for (Map<String, Object> m : list(g, "medals")) {
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("memberAwarded", awards.containsKey(str(m.get("medalId"))) ? "1" : "0");
                v.put("awardDate", str(awards.get(str(m.get("medalId")))));
                v.put("wearing", member != null && str(m.get("medalId")).equals(worn.get(str(member.get("userid")))) ? "1" : "0");
                medals.add(v);
            }
            groups.add(map("group", g.get("group"), "groupName", g.get("groupName"), "medals", medals));
        }
        return map("success", true, "code", "200", "data", map("shareUrl", "http://{host}/medal/" + (member == null ? "" : member.get("userid")),
                "awardedMedalCount", awards.size(), "medalGroups", groups));
    }

    private final Map<String, String> worn = new HashMap<>(); // INTEGRAL: user id -> the medal worn

    /** INTEGRAL: an awarded medal worn ("wear" 1, in place of the one worn before) or taken off (0). */
    private Object medalWear(Map<String, Object> member, Map<String, String> p) {
        if (member == null) return map("success", false, "code", "4004", "message", "登录已过期，请重新登录");
        String uid = str(member.get("userid")), medal = str(p.get("medalId"));
        if (!obj(obj(obj(data, "medals"), "awards"), uid).containsKey(medal)) return map("success", false, "code", "4001", "message", "未获得该勋章");
        if ("1".equals(p.get("wear"))) worn.put(uid, medal);
        else worn.remove(uid, medal);
        return map("success", true, "code", "200");
    }

    /** The rank levels; one the member's points have reached carries the time the stand-in first saw it reached. */
    private Object rankLevels(Map<String, Object> member) {
        List<Object> levels = new ArrayList<>();
        for (Map<String, Object> l : list(obj(data, "medals"), "rank_levels")) {
            String key = (member == null ? "" : member.get("userid")) + "|" + l.get("title");
            if (member != null && points(member) >= num(l.get("points"))) levelsReached.putIfAbsent(key, now().substring(0, 16));
            levels.add(map("rankLevelTitle", l.get("title"), "rankLevelIcon", l.get("icon"), "createTime", str(levelsReached.get(key))));
        }
        return map("success", true, "code", "200", "data", map("total", levels.size(), "data", levels));
    }
    /** The grade page's levels: each one's growth value and rights, and where the member's points stand (1 passed, 2 the current level, 3 not reached). */
    private Object memberRankLevels(Map<String, Object> member) {
        if (member == null) return error("4004", "登录已过期，请重新登录");
        List<Map<String, Object>> all = list(obj(data, "medals"), "rank_levels");
        List<Object> levels = new ArrayList<>();
        int growth = points(member);
        for (int i = 0; i < all.size(); i++) {
            Map<String, Object> l = all.get(i);
            boolean reached = growth >= num(l.get("points")), passed = i + 1 < all.size() && growth >= num(all.get(i + 1).get("points"));
            List<Object> rights = new ArrayList<>();
            for (Map<String, Object> r : list(l, "rights")) rights.add(map("name", r.get("name"), "message", r.get("message"), "rightCode", r.get("code"), "rankLevel", i + 1, "rightStatus", reached ? 1 : 0));
            levels.add(map("id", i + 1, "rankTitle", l.get("title"), "rankIcon", l.get("icon"), "rankLevel", i + 1, "growthValue", l.get("points"),
                    "totalGrowthValue", growth, "status", passed ? "1" : reached ? "2" : "3", "levelRights", rights));
        }
        return map("success", true, "code", "200", "data", levels);
    }
    // ---------------------------------------------------------------- /INTEGRAL

    // ---------------------------------------------------------------- JSON

    /** A small JSON reader (objects become LinkedHashMap, arrays ArrayList, numbers Long or Double) and writer. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                for (skip(); s.charAt(i) != '}'; skip()) {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                for (skip(); s.charAt(i) != ']'; skip()) {
                    l.add(value());
                    skip();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') {
                            b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                        } else b.append(d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d);
                    } else b.append(d);
                }
                i++;
                return b.toString();
            }
            Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?|true|false|null").matcher(s).region(i, s.length());
            if (!m.lookingAt()) throw new IllegalArgumentException("bad JSON at " + i);
            i = m.end();
            String t = m.group();
            if (t.equals("null")) return null;
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            return m.group(1) == null && m.group(2) == null ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object e : (Collection<?>) o) {
                    b.append(sep);
                    write(e, b);
                    sep = ",";
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else b.append(o instanceof Double ? str(o) : String.valueOf(o));
        }
    }
}
