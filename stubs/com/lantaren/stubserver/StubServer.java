/*
 * Stand-in for the app's servers (Constants.URL_SERVER, URL_MARKET, URL_WECORE, URL_SOCKET), which
 * can't be had here: one in-process HTTP and websocket server on 127.0.0.1 and a free port, built on
 * okhttp's mockwebserver. Paths: /server (URL_SERVER), /market (URL_MARKET), /wecore (URL_WECORE),
 * /socket (URL_SOCKET), and /img, /attachment, /download for the images, uploads and the APK it names.
 * Start it with StubServer.start(), or run main() to keep one up and print its four base URLs.
 */
package com.lantaren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ServerSocketFactory;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import static com.lantaren.stubserver.State.o;

public final class StubServer {

    private static final List<String> WECORE_API = Arrays.asList("order/auction/offer", "order/userorder/topay",
            "order/userorder/showorder", "member/user/app_recharge");
    private static final List<String> ROUTE = Arrays.asList("i", "c", "m", "p", "ac", "do");
    private static final String UID_COOKIE = "8ece___fastauction_uid";
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer web = new MockWebServer();
    private final List<Sock> socks = new CopyOnWriteArrayList<>();
    private final State state = new State(this::push);
    private final Api api = new Api(state);
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final String key = System.getProperty("stubserver.signKey", state.db.getString("signKey"));
    private String base;
    private ScheduledExecutorService ticker;

    private StubServer() { }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StubServer start() throws IOException {
        QUIET.setLevel(Level.WARNING);
        StubServer s = new StubServer();
        s.web.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                try { return s.serve(r); } catch (RuntimeException e) { return json(Api.envelope(0, String.valueOf(e), null)).setResponseCode(500); }
            }
        });
        s.web.setServerSocketFactory(new ServerSocketFactory() { // no Nagle: mockwebserver writes head and body apart
            @Override public ServerSocket createServerSocket() throws IOException {
                return new ServerSocket() {
                    @Override public Socket accept() throws IOException { Socket a = super.accept(); a.setTcpNoDelay(true); return a; }
                };
            }
            @Override public ServerSocket createServerSocket(int port) { throw new UnsupportedOperationException(); }
            @Override public ServerSocket createServerSocket(int port, int backlog) { throw new UnsupportedOperationException(); }
            @Override public ServerSocket createServerSocket(int port, int backlog, InetAddress a) { throw new UnsupportedOperationException(); }
        });
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        s.web.start(lo, 0);
        s.state.base = s.base = "http://" + lo.getHostAddress() + ":" + s.web.getPort();
        s.ticker = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "stubserver-tick"); t.setDaemon(true); return t; });
        s.ticker.scheduleWithFixedDelay(s.state::tick, 1, 1, TimeUnit.SECONDS);
        return s;
    }

    public String urlServer() { return base + "/server"; }

    public String urlMarket() { return base + "/market"; }

    public String urlWecore() { return base + "/wecore"; }

    public String urlSocket() { return base.replaceFirst("^http", "ws") + "/socket"; }

    /** The in-memory state, for tests that look at it or move it on. */
    public State state() { return state; }

    public void shutdown() throws IOException {
        ticker.shutdownNow();
        for (Sock s : socks) s.ws.close(1001, "shutdown");
        web.shutdown();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("URL_SERVER=" + s.urlServer() + "\nURL_MARKET=" + s.urlMarket() + "\nURL_WECORE=" + s.urlWecore() + "\nURL_SOCKET=" + s.urlSocket());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse serve(RecordedRequest r) {
        String full = r.getPath();
        int qi = full.indexOf('?');
        String path = qi < 0 ? full : full.substring(0, qi);
        Map<String, String> q = parse(qi < 0 ? "" : full.substring(qi + 1), false), f = new LinkedHashMap<>();
        if (path.equals("/socket")) return new MockResponse().withWebSocketUpgrade(new Sock());
        // Any name under /img/ gets a generated 64×64 one-colour PNG, so an image request here
        // never answers 404 and never shows a stored picture.
        if (path.startsWith("/img/")) return bytes(png(path.substring(5)), "image/png");
        if (path.startsWith("/attachment/") && files.containsKey(path.substring(12))) return bytes(files.get(path.substring(12)), "image/jpeg");
        // Every /download/ path returns the same text built from the version info, sent with the
        // APK content type; the body is not a zip archive, so Android can't install it as a
        // package.
        if (path.startsWith("/download/")) return bytes(apk(state.db.getJSONObject("version")), "application/vnd.android.package-archive");
        String ct = String.valueOf(r.getHeader("Content-Type")).toLowerCase();
        ByteString body = r.getBody().readByteString();
        Object[] file = new Object[2];
        boolean form = ct.startsWith("application/x-www-form-urlencoded");
        if (form) f = parse(body.utf8(), true);
        else if (ct.startsWith("multipart/")) multipart(body, ct, f, file);
        else if (body.utf8().trim().startsWith("{"))
            for (Map.Entry<String, Object> e : JSON.parseObject(body.utf8()).entrySet()) f.put(e.getKey(), String.valueOf(e.getValue()));
        Map<String, String> all = new LinkedHashMap<>(q);
        all.putAll(f);
        String[] seg = path.split("/", 3);
        String b = seg.length > 1 ? seg[1] : "", rest = seg.length > 2 ? seg[2] : "", key = null;
        String action = q.get("p") + "/" + q.get("ac") + "/" + q.get("do");
        if (b.equals("server") && rest.startsWith("api/")) key = "server/" + rest;
        else if (b.equals("market")) key = "market/" + rest;
        else if (b.equals("wecore") && rest.equals("app/index.php") && WECORE_API.contains(action)) key = "wecore/" + action;
        else if (b.equals("wecore") && rest.equals("web/index.php") && "upload".equals(q.get("do"))) return upload(file);
        String uid = all.get("uid");
        if (uid == null || uid.isEmpty()) uid = all.get("user_id");
        if (uid == null || uid.isEmpty()) uid = cookie(r.getHeader("Cookie"));
        if (key == null) return b.equals("server") || b.equals("wecore") ? page(b, rest, q, uid) : json(Api.envelope(0, "not found", null)).setResponseCode(404);
        Map<String, String> signed = new LinkedHashMap<>(form ? f : q);
        if (!form && b.equals("wecore")) signed.keySet().removeAll(ROUTE);
        Api.Req req = new Api.Req(key, all);
        req.uid = uid == null || uid.isEmpty() ? null : uid;
        JSONObject res = api.answer(req, !(form || r.getMethod().equals("GET")) || sign(signed).equalsIgnoreCase(String.valueOf(r.getHeader("sign"))));
        return res == null ? json(Api.envelope(0, "not found", null)).setResponseCode(404) : json(res);
    }

    /** The app's signature: HMAC-MD5 (upper hex) of the params sorted by key as k=v&..., read as ASCII. */
    private String sign(Map<String, String> params) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].trim().isEmpty()) continue;
            if (i != 0) sb.append('&');
            sb.append(keys[i]).append('=').append(params.get(keys[i]));
        }
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(sb.toString().getBytes("ASCII"))) hex.append(String.format("%02X", x));
            return hex.toString();
        } catch (Exception e) {
            return "no key";
        }
    }

    private static Map<String, String> parse(String s, boolean plusIsSpace) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            m.put(decode(eq < 0 ? kv : kv.substring(0, eq), plusIsSpace), eq < 0 ? "" : decode(kv.substring(eq + 1), plusIsSpace));
        }
        return m;
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String cookie(String header) {
        for (String c : String.valueOf(header).split(";\\s*"))
            if (c.startsWith(UID_COOKIE + "=")) return c.substring(UID_COOKIE.length() + 1);
        return null;
    }

    /** Text fields into f, the (last) file part into file as {bytes, name}. */
    private static void multipart(ByteString body, String ct, Map<String, String> f, Object[] file) {
        ByteString delim = ByteString.encodeUtf8("--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")), gap = ByteString.encodeUtf8("\r\n\r\n");
        int at = body.indexOf(delim);
        while (at >= 0 && at + delim.size() + 2 <= body.size() && !body.substring(at + delim.size(), at + delim.size() + 2).utf8().equals("--")) {
            int head = body.indexOf(gap, at), next = head < 0 ? -1 : body.indexOf(delim, head);
            if (next < 0) break;
            String h = body.substring(at + delim.size(), head).utf8(), name = attr(h, "name"), fileName = attr(h, "filename");
            ByteString content = body.substring(head + 4, Math.max(head + 4, next - 2));
            if (fileName != null) { file[0] = content.toByteArray(); file[1] = fileName; }
            else if (name != null) f.put(name, content.utf8());
            at = next;
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("(?i)\\b" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** UploadImageResponse: the file kept in memory and served under /attachment/. */
    private MockResponse upload(Object[] file) {
        Api.Body b = new Api.Body();
        if (file[0] == null) {
            b.putAll(Api.envelope(0, "图片不存在", null));
            b.fluentPut("state", "ERROR").put("error", "图片不存在");
            return json(b);
        }
        String name = (String) file[1], ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg", stored;
        synchronized (state) { stored = "up" + state.id() + "." + ext; }
        // Uploads are kept only in this in-memory map, so each stays under /attachment/ until the
        // process ends and none survives a restart.
        files.put(stored, (byte[]) file[0]);
        int w = 0, h = 0;
        try {
            BufferedImage im = ImageIO.read(new ByteArrayInputStream((byte[]) file[0]));
            if (im != null) { w = im.getWidth(); h = im.getHeight(); }
        } catch (IOException ignored) { }
        b.putAll(Api.envelope(1, "ok", null));
        b.putAll(o("state", "SUCCESS", "url", base + "/attachment/" + stored, "attachment", "images/" + stored, "name", name, "filename", stored,
                "ext", ext, "is_image", 1, "width", w, "height", h));
        return json(b);
    }

    private static final Map<String, String> TITLES = new HashMap<>();
    static {
        String[] t = ("signin 登录,recharge 充值中心,mybalance 账户明细,myinfo 个人资料,address 收货地址,getall 帮助中心,news 消息中心,"
                + "setuplist 设置,noviceguide 新手指南,register 修改密码,tasklist 任务中心,pay 支付,index 首页,lateauction 最新拍卖,category 分类,"
                + "web/aggrement/r_service.html 充值服务协议,web/aggrement/r_help.html 充值帮助,web/index.html 乐淘馆").split(",");
        for (String x : t) TITLES.put(x.split(" ")[0], x.split(" ")[1]);
    }

    /** The pages the app opens in its web host, as plain HTML computed from the request. */
    private MockResponse page(String b, String rest, Map<String, String> q, String uid) {
        String which = b.equals("wecore") && rest.equals("app/index.php") ? String.valueOf(q.get("do")) : rest;
        String title = TITLES.containsKey(which) ? TITLES.get(which) : which;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1><p id=\"route\"></p><ul>");
        for (Map.Entry<String, String> e : q.entrySet()) h.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        h.append("</ul>");
        synchronized (state) {
            JSONObject u = state.user(uid);
            if (which.equals("signin")) {
                for (JSONObject x : state.list("users"))
                    if (x.getString("phone").equals(q.get("phone"))) u = x;
                if (u != null && q.containsKey("phone"))
                    h.append("<script>function go(){WebViewJavascriptBridge.callHandler('loginSuccess',JSON.stringify({userInfo:")
                            .append(o("uid", u.getString("uid"), "usersign", u.getString("usersign"), "userSignId", u.getString("usersign"),
                                    "userName", u.getString("nickname")).toJSONString())
                            .append("}),function(){})}if(window.WebViewJavascriptBridge)go();else document.addEventListener('WebViewJavascriptBridgeReady',go)</script>");
                h.append(form(q, "phone")).append("<button onclick=\"WebViewJavascriptBridge.callHandler('goLoginByWeChat','{}',function(){})\">微信登录</button>");
            } else if (which.equals("address") && u != null) {
                if (q.containsKey("addressname")) {
                    JSONObject a = o("id", u.getJSONObject("addr") == null ? state.id() : u.getJSONObject("addr").getString("id"));
                    for (String k : "addressname mobile province city county addressdata".split(" ")) a.put(k, q.get(k) == null ? "" : q.get(k));
                    u.put("addr", a);
                }
                h.append("<p>").append(esc(String.valueOf(u.getJSONObject("addr")))).append("</p>").append(form(q, "addressname mobile province city county addressdata"));
            } else if (which.equals("pay")) {
                // The pay page only shows a message that payment is unavailable, so no payment can
                // be made through it.
                h.append("<p>支付服务不可用</p>");
            } else if (u != null) {
                h.append("<p>").append(esc(u.getString("nickname"))).append("</p>");
            }
        }
        h.append("<script>document.getElementById('route').textContent=location.hash</script></body></html>");
        return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8").setBody(h.toString());
    }

    private static String form(Map<String, String> q, String fields) {
        StringBuilder s = new StringBuilder("<form method=\"get\">");
        for (Map.Entry<String, String> e : q.entrySet())
            if (!(" " + fields + " ").contains(" " + e.getKey() + " "))
                s.append("<input type=\"hidden\" name=\"").append(esc(e.getKey())).append("\" value=\"").append(esc(e.getValue())).append("\">");
        for (String k : fields.split(" ")) s.append("<input name=\"").append(k).append("\" placeholder=\"").append(k).append("\">");
        return s.append("<button type=\"submit\">提交</button></form>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static MockResponse json(JSONObject j) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(j.toJSONString());
    }

    private static MockResponse bytes(byte[] b, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b));
    }

    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    /** A small one-colour PNG, its colour taken from the name. */
    static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, n -> {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, n.hashCode() | 0x404040);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
            return out.toByteArray();
        });
    }

    /** The APK that the version info offers: a small payload made from the version. */
    static byte[] apk(JSONObject v) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 64; i++) s.append("letaoguan stand-in package ").append(v.getString("versionName")).append(" (").append(v.getIntValue("versionBuildCode")).append(")\n");
        return State.utf8(s.toString());
    }

    static String md5(byte[] b) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- websocket

    /**
     * One client of URL_SOCKET. It sends BaseWsMessage JSON {msgId, data, type}: type 1 (goods ids in
     * data) subscribes msgId to the news of every period, which the client hands to the observer of
     * that goods; type 2 (msgId "mainWheel") asks for the deals made from then on. Answers are
     * BaseWsMessage JSON too, under the client's msgId, with data a WSAuctionOfferBean (type 1) or a
     * WheelTextInfo (type 2) as a JSON string.
     */
    private final class Sock extends WebSocketListener {
        volatile WebSocket ws;
        volatile String wheel;
        final Set<String> subs = ConcurrentHashMap.newKeySet();

        @Override public void onOpen(WebSocket w, Response r) { ws = w; socks.add(this); }

        @Override public void onMessage(WebSocket w, String text) {
            JSONObject m;
            try { m = JSON.parseObject(text); } catch (RuntimeException e) { return; }
            String id = m == null ? null : m.getString("msgId"), d = m == null ? null : m.getString("data");
            if (id == null || id.isEmpty()) return;
            // Each client keeps a single feed id; a later type 2 or mainWheel message replaces the
            // earlier one, and push then sends deals only under the newest id.
            if (m.getIntValue("type") == 2 || id.equals("mainWheel")) wheel = id;
            else if (d != null) subs.add(id);
        }

        @Override public void onClosing(WebSocket w, int code, String reason) { socks.remove(this); w.close(1000, null); }

        @Override public void onFailure(WebSocket w, Throwable t, Response r) { socks.remove(this); }

        void send(String msgId, JSONObject data, int type) { ws.send(o("msgId", msgId, "data", data.toJSONString(), "type", type).toJSONString()); }
    }

    /** Sends a period's news to every subscribed client, or (key "mainWheel") a deal to the feed's readers. */
    private void push(String goodsId, JSONObject bean) {
        for (Sock s : socks) {
            if (goodsId.equals("mainWheel")) { if (s.wheel != null) s.send(s.wheel, bean, 2); }
            else for (String msgId : s.subs) s.send(msgId, bean, 1);
        }
    }
}
