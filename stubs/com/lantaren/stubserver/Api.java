/*
 * Stand-in for the app's servers (Constants.URL_SERVER, URL_MARKET, URL_WECORE): answers every request
 * class of the app in the shapes its response classes parse, computed from State.
 */
package com.lantaren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantaren.stubserver.State.Fail;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.lantaren.stubserver.State.list;
import static com.lantaren.stubserver.State.o;

/**
 * Turns one Req into a JSON answer read from and written to the shared State. answer refuses a
 * failed signature, and gives null when a cart/ or goods/ route (goods/index and goods/detail
 * aside) lacks the market/ prefix, or when a market/ route is neither. Otherwise, holding State's
 * lock, it calls tick, demands a known caller for the USER routes and dispatches through call. A
 * returned Body goes out whole, anything else inside an envelope with result 1, and a thrown Fail
 * becomes an envelope with its result and message. An unknown key comes back from call as
 * Req.class and ends as null.
 */
final class Api {

    /** One request: its route key ("server/api/...", "market/...", "wecore/p/ac/do"), params and caller. */
    static final class Req {
        String key, uid;
        final Map<String, String> p;
        Req(String key, Map<String, String> p) { this.key = key; this.p = p; }
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        int i(String k, int d) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return d; } }
    }

    /** A whole answer body, not wrapped in the envelope. */
    static final class Body extends JSONObject { Body() { super(true); } }

    private static final Set<String> USER = new HashSet<>(Arrays.asList(("member/addCollection member/addMarketCollection "
            + "member/delCollection member/delMarkgetCollection member/getCollection member/getMarketCollection "
            + "member/isMarketCollection member/getAddress member/userInfo orderMarket/cancelOrder order/changeStatus "
            + "orderMarket/changeStatus orderMarket/getOrder orderMarket/index order/index orderMarket/orderList order/orderList "
            + "orderMarket/detail orderMarket/userRechargeOrder order/payOrder show/myShowOrder wechat cart/clear cart/count "
            + "cart/deleteSku cart/list cart/update order/auction/offer order/userorder/topay order/userorder/showorder "
            + "member/user/app_recharge").split(" ")));

    private final State st;

    Api(State st) { this.st = st; }

    static boolean needsUser(String key) { return USER.contains(key.substring(key.indexOf('/') + 1).replaceFirst("^api/", "")); }

    static JSONObject envelope(int result, String msg, Object data) {
        return o("status", 0, "code", 0, "result", result, "errno", result == 1 ? 0 : 1, "msg", msg, "data", data);
    }

    /** Answers one API request (signOk: its signature, where it carries one, matched); null when the key names no API. */
    JSONObject answer(Req r, boolean signOk) {
        if (!signOk) return envelope(0, "签名错误", null);
        String k = r.key.replaceFirst("^(server/api|market|wecore)/", "");
        if ((k.startsWith("cart/") || k.startsWith("goods/") && !k.equals("goods/index") && !k.equals("goods/detail")) != r.key.startsWith("market/"))
            return null;
        synchronized (st) {
            st.tick();
            try {
                if (needsUser(r.key) && st.user(r.uid) == null) throw new Fail(4001, "请先登录");
                Object d = call(r, k);
                if (d == Req.class) return null;
                return d instanceof Body ? (JSONObject) d : envelope(1, "ok", d);
            } catch (Fail f) {
                return envelope(f.result, f.getMessage(), null);
            }
        }
    }

    private Object call(Req r, String k) {
        String uid = r.uid, gid = r.s("goodsID");
        switch (k) {
            // -------------------------------------------------- auctions
            case "category/index": return list(st.db, "auctionCategories");
            case "goods/index": return goodsIndex(r);
            case "goods/detail": return detail(r);
            case "index/index": return index();
            case "index/unendGoods": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : st.list("auctions")) if (st.status(st.cur(a)) == 0) rows.add(st.listInfo(a, st.cur(a)));
                rows.sort(Comparator.comparingLong(x -> x.getLongValue("start_time")));
                return page(rows, r.i("page", 0), r.i("pageSize", 20), true);
            }
            case "offer/index": {
                JSONObject[] ap = st.period(r.i("periodID", -1));
                if (ap == null) throw new Fail(0, "期数不存在");
                List<JSONObject> offers = list(ap[1], "offers");
                JSONArray rows = new JSONArray();
                int size = r.i("pageSize", 20), i = offers.size() - 1;
                if (!r.s("id").isEmpty()) while (i >= 0 && !offers.get(i).getString("id").equals(r.s("id"))) i--;
                for (i = r.s("id").isEmpty() ? i : i - 1; i >= 0 && rows.size() < size; i--) rows.add(st.offerRow(ap[1], i));
                return o("rows", rows, "count", offers.size());
            }
            case "transaction/index": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject[] ap : st.deals(gid.isEmpty() ? null : gid)) rows.add(st.deal(ap[0], ap[1]));
                return o("rows", page(rows, r.i("page", 1), r.i("pageSize", 20), false), "total", rows.size());
            }
            case "show/index": case "show/myShowOrder": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject s : st.list("shows"))
                    if ((k.equals("show/index") ? (gid.isEmpty() || gid.equals(s.getString("goodsid"))) && r.i("source", 1) == s.getIntValue("source")
                            : s.getString("uid").equals(uid))) rows.add(show(s));
                rows.sort((x, y) -> y.getString("createtime").compareTo(x.getString("createtime")));
                return o("rows", page(rows, r.i("page", 1), r.i("pageSize", 20), false), "total", rows.size());
            }
            case "setting/index": return st.db.getJSONObject("setting");
            case "setting/recharge": {
                JSONArray rows = new JSONArray();
                for (Object x : st.db.getJSONArray("recharge"))
                    rows.add(o("kilometre", ((JSONArray) x).getString(0), "kilmoney", ((JSONArray) x).getString(1), "isHot", false));
                return o("recharge", rows, "takeMoney", st.db.getString("takeMoney"), "coinName", st.coin);
            }
            case "order/auction/offer": {
                JSONObject res = st.offer(uid, r.s("goodsid"), r.i("perid", 0), r.i("offtimes", 1));
                Body b = new Body();
                b.putAll(envelope(1, "ok", res));
                b.putAll(res);
                return b;
            }
            case "member/addCollection": case "member/delCollection":
                if (st.auction(gid) == null) throw new Fail(0, "商品不存在");
                return collect(uid, "auction", gid, k.startsWith("member/add"));
            case "member/getCollection": {
                List<JSONObject> rows = new ArrayList<>();
                for (Object id : st.coll(uid).getJSONArray("auction")) rows.add(st.goodRow(st.auction((String) id)));
                return o("goods", page(rows, r.i("page", 1), r.i("pageSize", 20), false), "total", rows.size());
            }
            // -------------------------------------------------- member
            case "member/addMarketCollection": case "member/delMarkgetCollection":
                if (st.goods(gid) == null) throw new Fail(0, "商品不存在");
                return collect(uid, "market", gid, k.startsWith("member/add"));
            case "member/getMarketCollection": return String.join(",", st.coll(uid).getJSONArray("market").toJavaList(String.class));
            case "member/isMarketCollection": return st.coll(uid).getJSONArray("market").contains(gid) ? 1 : 0;
            case "member/getAddress": return st.user(uid).getJSONObject("addr");
            case "member/userInfo": {
                JSONObject u = st.user(uid);
                return o("fastauctioncoin", u.getString("fastauctioncoin"), "givecoin", u.getIntValue("givecoin"), "falseaddress", u.getString("falseaddress"),
                        "coinName", st.coin, "takeMoney", st.db.getString("takeMoney"), "nickname", u.getString("nickname"), "avatar", st.img(u.getString("avatar")));
            }
            case "wechat/appWechatLogin": {
                if (r.s("code").isEmpty()) throw new Fail(0, "授权失败");
                String id = st.list("users").get(0).getString("uid");
                return o("uid", id, "openid", "openid-" + id);
            }
            case "appInfo/index": {
                JSONObject v = st.db.getJSONObject("version");
                byte[] apk = StubServer.apk(v);
                String name = "letaoguan_" + v.getString("versionName") + ".apk";
                return o("version_value", o("versionName", v.getString("versionName"), "fileName", name, "md5", StubServer.md5(apk),
                        "downloadUrl", st.base + "/download/" + name, "fileSize", apk.length, "title", v.getString("title"),
                        "isForce", v.getBooleanValue("isForce"), "versionBuildCode", v.getIntValue("versionBuildCode"), "versionDesc", v.getString("versionDesc")));
            }
            // -------------------------------------------------- orders
            case "order/index": case "orderMarket/index": {
                boolean market = k.startsWith("orderMarket");
                String[] names = market ? new String[]{"全部", "", "待付款", "待发货", "待签收", "待晒单"}
                        : new String[]{"全部", "正在夺", "待领取", "待发货", "待签收", "待晒单"};
                JSONArray rows = new JSONArray();
                for (int s = 0; s < names.length; s++)
                    if (!names[s].isEmpty()) rows.add(o("status", s, "name", names[s], "nums", orderRows(uid, market ? 2 : 1, s).size()));
                return rows;
            }
            case "order/orderList": case "orderMarket/orderList":
                return o("rows", page(orderRows(uid, k.startsWith("orderMarket") ? 2 : 1, r.i("status", 0)), r.i("page", 0), r.i("pageSize", 20), true));
            case "orderMarket/detail": return orderData(order(uid, r.s("id"), 0));
            case "orderMarket/getOrder": return createOrder(r);
            case "orderMarket/cancelOrder": {
                JSONObject o = order(uid, r.s("id"), 0);
                if (o.getIntValue("status") != 2) throw new Fail(0, "订单不可取消");
                o.put("status", 8);
                for (JSONObject i : list(o, "items")) st.sku(i.getString("skuId")).set(2, st.sku(i.getString("skuId")).getIntValue(2) + i.getIntValue("nums"));
                return null;
            }
            case "order/changeStatus": case "orderMarket/changeStatus": {
                JSONObject o = order(uid, r.s("id"), k.startsWith("order/") ? 1 : 2);
                if (r.i("status", -1) != 4 || o.getIntValue("status") != 4) throw new Fail(0, "订单状态不允许此操作");
                o.put("status", 5);
                return null;
            }
            case "order/payOrder": {
                JSONObject o = order(uid, r.s("id"), 1), a = st.auction(o.getString("goodsid")), p = st.period(a, o.getIntValue("perid"));
                JSONObject m = o("auctioncoin", String.valueOf(st.spent(a, p, uid)), "perid", p.getIntValue("perid"), "name", a.getString("name"),
                        "logo", st.img(a.getString("logo")), "oldprice", a.getString("oldprice"), "finalmoney", st.curPrice(a, p),
                        "goodsid", a.getString("id"), "realRecahrge", "0");
                JSONObject addr = st.user(uid).getJSONObject("addr");
                if (addr != null) for (String f : "addressname addressdata city county province mobile".split(" ")) m.put(f, addr.get(f));
                return m;
            }
            case "order/userorder/topay": {
                JSONObject o = order(uid, r.s("id"), 0);
                if (r.p.containsKey("remark")) { // ConfirmGetRequest: claim a won auction
                    if (o.getIntValue("source") != 1 || o.getIntValue("status") != 2) throw new Fail(0, "订单状态不允许领取");
                    if (st.user(uid).getJSONObject("addr") == null) throw new Fail(0, "请先填写收货地址");
                    o.fluentPut("status", 3).put("remark", r.s("remark"));
                }
                return o("tid", o.getString("id"), "order_id", o.getString("id"), "fee", fee(o).toPlainString(), "ordersn", o.getString("orderno"),
                        "user", uid, "module", "weliam_fastauction", "title", title(o));
            }
            case "order/userorder/showorder": {
                JSONObject o = order(uid, r.s("id"), 0);
                if (o.getIntValue("status") != 5) throw new Fail(0, "订单状态不允许晒单");
                String goodsId = o.getString("goodsid"), skuId = r.s("skuId");
                boolean all = true;
                for (JSONObject i : list(o, "items")) {
                    if (skuId.isEmpty() || skuId.equals(i.getString("skuId"))) { i.put("showOrder", 1); goodsId = i.getString("goodsId"); }
                    all &= i.getIntValue("showOrder") == 1;
                }
                if (all) o.put("status", 6);
                st.list("shows").add(o("id", st.id(), "uid", uid, "source", o.getIntValue("source"), "goodsid", goodsId, "skuId", skuId,
                        "orderId", o.getString("id"), "content", r.s("commenttext"), "time", st.now(),
                        "pics", r.s("thumbs").isEmpty() ? new JSONArray() : JSON.parseArray(r.s("thumbs"))));
                return null;
            }
            case "orderMarket/userRechargeOrder": {
                BigDecimal price;
                try { price = new BigDecimal(r.s("price")); } catch (NumberFormatException e) { throw new Fail(0, "金额有误"); }
                JSONObject o = o("id", st.id(), "uid", uid, "source", 3, "status", 2, "price", price.setScale(2).toPlainString(), "time", st.now());
                o.put("orderno", "R" + o.getString("id"));
                st.list("orders").add(o);
                Body b = new Body();
                b.putAll(envelope(1, "ok", o("outOrderno", o.getString("orderno"), "id", o.getString("id"))));
                b.fluentPut("id", o.getString("id")).fluentPut("outOrderno", o.getString("orderno")).put("source", 3);
                return b;
            }
            case "member/user/app_recharge": { // PayOrderRequest: the order string a payment host would take
                JSONObject o = byOrderno(uid, r.s("ordersn"));
                return "method=alipay.trade.app.pay&out_trade_no=" + o.getString("orderno") + "&total_amount=" + fee(o).toPlainString()
                        + "&subject=" + title(o) + "&pay_type=" + r.s("type");
            }
            case "wechat": { // WechatPayRequest: the pay request handed to the WeChat app, a payment host that is not here
                JSONObject o = byOrderno(uid, r.s("ordersn"));
                return o("prepayid", "wx" + o.getString("orderno"), "package", "Sign=WXPay", "noncestr", StubServer.md5(o.getString("orderno").getBytes()),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000)).toJSONString();
            }
            // -------------------------------------------------- market
            case "goods/firstCategory": {
                JSONArray rows = new JSONArray();
                for (JSONObject c : st.list("categories"))
                    rows.add(o("id", c.getString("id"), "category_name", c.getString("category_name"), "parent_id", "0", "order_by", c.getString("id")));
                return o("items", rows);
            }
            case "goods/group": return o("items", st.list("groups"));
            case "goods/list": return marketList(r);
            case "goods/get": {
                JSONObject g = st.goods(r.s("id"));
                if (g == null) throw new Fail(0, "商品不存在");
                return o("items", product(g));
            }
            case "goods/batchGoods": case "goods/batchSku": {
                JSONArray rows = new JSONArray();
                for (String id : r.s("ids").split(",")) {
                    id = id.trim();
                    if (k.endsWith("Sku") ? st.sku(id) != null : st.goods(id) != null)
                        rows.add(k.endsWith("Sku") ? st.listGood(st.goodsOfSku(id), st.sku(id)) : st.listGood(st.goods(id), null));
                }
                return o("items", rows);
            }
            case "cart/list": {
                JSONArray rows = new JSONArray();
                for (JSONObject c : list(st.db.getJSONObject("cart"), uid)) {
                    JSONObject g = st.goods(c.getString("goods_id"));
                    JSONArray s = st.sku(c.getString("sku_id"));
                    rows.add(o("id", c.getString("id"), "goods_id", g.getString("id"), "goods_name", g.getString("goods_name"), "sku_id", s.getString(0),
                            "spec_value", s.getString(1), "stock", s.getIntValue(2), "price", s.getFloatValue(3), "img_url", st.img(g.getString("img")),
                            "supplier_id", g.getString("supplier_id"), "supplier_name", g.getString("supplier_name"), "sku_number", c.getIntValue("sku_number")));
                }
                return o("items", rows);
            }
            case "cart/count": {
                int n = 0;
                for (JSONObject c : list(st.db.getJSONObject("cart"), uid)) n += c.getIntValue("sku_number");
                return o("count", n);
            }
            case "cart/update": {
                JSONArray s = st.sku(r.s("sku_id"));
                if (s == null) throw new Fail(0, "商品不存在");
                JSONArray cart = st.cart(uid);
                JSONObject row = State.find(list(st.db.getJSONObject("cart"), uid), "sku_id", s.getString(0));
                int n = (row == null ? 0 : row.getIntValue("sku_number")) + r.i("sku_number", 0);
                if (n > s.getIntValue(2)) throw new Fail(0, "库存不足");
                if (n <= 0) { if (row == null) throw new Fail(0, "数量不能小于1"); cart.remove(row); return null; }
                JSONObject g = st.goodsOfSku(s.getString(0));
                if (row == null) cart.add(row = o("id", st.id(), "goods_id", g.getString("id"), "sku_id", s.getString(0)));
                row.put("sku_number", n);
                return null;
            }
            case "cart/deleteSku": {
                JSONObject row = State.find(list(st.db.getJSONObject("cart"), uid), "sku_id", r.s("sku_id"));
                if (row == null) throw new Fail(0, "购物车中没有该商品");
                st.cart(uid).remove(row);
                return null;
            }
            case "cart/clear": st.cart(uid).clear(); return null;
            default: return Req.class;
        }
    }

    // ---------------------------------------------------------------- helpers of the routes

    private Object collect(String uid, String kind, String id, boolean add) {
        JSONArray l = st.coll(uid).getJSONArray(kind);
        if (add && !l.contains(id)) l.add(id);
        if (!add && !l.remove(id)) throw new Fail(0, "未收藏该商品");
        return null;
    }

    static <T> List<T> page(List<T> all, int page, int size, boolean zeroBased) {
        int from = Math.max(zeroBased ? page : page - 1, 0) * Math.max(size, 1);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
    }

    private Object goodsIndex(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        String cat = r.s("categoryID");
        for (JSONObject a : st.list("auctions"))
            if (a.getIntValue("enable") == 1 && st.status(st.cur(a)) == 1 && (cat.isEmpty() || Arrays.asList(a.getString("cateIds").split(",")).contains(cat)))
                rows.add(st.goodRow(a));
        int flag = r.p.containsKey("type") ? (r.i("type", 1) == 2 ? 2 : 1) : r.i("orderFlag", 1);
        Comparator<JSONObject> c = flag == 2 ? Comparator.comparingLong(x -> -x.getLongValue("createtime"))
                : flag == 3 || flag == 4 ? Comparator.comparing(x -> x.getBigDecimal("price")) : Comparator.comparingInt(x -> -x.getIntValue("auctimes"));
        rows.sort(flag == 4 ? c.reversed() : c);
        int size = r.p.containsKey("limit") ? r.i("limit", 20) : r.i("pageSize", 20);
        return o("goods", page(rows, r.i("page", 1), size, false), "total", rows.size());
    }

    private Object detail(Req r) {
        JSONObject a = st.auction(r.s("goodsID"));
        if (a == null) throw new Fail(0, "商品不存在");
        JSONObject p = st.period(a, r.i("periodId", 0));
        if (p == null) throw new Fail(0, "期数不存在");
        int status = st.status(p), cd = st.countdown(p), used = st.spent(a, p, r.uid), n = list(p, "offers").size();
        int sur = r.uid == null ? 0 : p.getJSONObject("locks").getIntValue(r.uid);
        JSONArray records = new JSONArray(), thumbs = new JSONArray();
        for (int i = n - 1; i >= Math.max(0, n - 3); i--) records.add(st.offerRow(p, i));
        for (Object t : a.getJSONArray("thumbs")) thumbs.add(st.img((String) t));
        StringBuilder html = new StringBuilder("<p>").append(a.getString("name")).append("</p>");
        for (Object t : a.getJSONArray("detailImgs")) html.append("<p><img src=\"").append(st.img((String) t)).append("\"/></p>");
        JSONObject l = st.last(p);
        long start = p.getLongValue("start") / 1000;
        // a period not started gives the countdown it starts with
        int startCd = status == 0 ? cd : 0, countDown = status == 1 ? cd : status == 0 ? (int) ((p.getLongValue("end") - p.getLongValue("start")) / 1000) : 0;
        JSONObject goods = o("name", a.getString("name"), "nowperiods", st.cur(a).getIntValue("perid"), "starttime", start,
                "startmoney", a.getString("startmoney"), "markup", a.getString("markup"), "servicemoney", a.getIntValue("servicemoney"),
                "returnrate", a.getIntValue("returnrate"), "detail", html.toString(), "finalmid", l == null ? 0 : l.getIntValue("uid"),
                "usedGivecoin", used, "start_time", start, "startCountDown", startCd, "coinName", st.coin, "surtimes", sur, "offerCount", n,
                "offerRecords", records, "oldprice", a.getString("oldprice"), "countDown", countDown, "countdown", a.getIntValue("countdown"),
                "thumbs", thumbs, "goodsId", a.getString("id"), "enable", a.getIntValue("enable"), "status", status);
        boolean col = r.uid != null && st.user(r.uid) != null && st.coll(r.uid).getJSONArray("auction").contains(a.getString("id"));
        return o("id", a.getString("id"), "usedGivecoin", used, "coinName", st.coin, "collentFlag", col ? 1 : 0, "surtimes", sur,
                "countDown", countDown, "startCountDown", startCd, "offerCount", n, "start_time", start, "status", status, "goods", goods);
    }

    private Object index() {
        JSONObject ix = st.db.getJSONObject("index");
        JSONArray adv = new JSONArray(), nav = new JSONArray(), hot = new JSONArray(), unend = new JSONArray(), end = new JSONArray();
        for (JSONObject b : list(ix, "adv")) adv.add(o("id", b.getString("id"), "advname", b.getString("name"), "link", b.getString("link"), "thumb", st.img(b.getString("thumb"))));
        for (JSONObject b : list(ix, "nav")) nav.add(o("id", b.getString("id"), "navname", b.getString("name"), "link", b.getString("link"), "thumb", st.img(b.getString("thumb"))));
        for (JSONObject b : list(ix, "hot")) hot.add(o("id", b.getString("id"), "link", b.getString("link"), "thumb", st.img(b.getString("thumb")), "source", 2));
        for (JSONObject a : st.list("auctions")) if (st.status(st.cur(a)) == 0) unend.add(st.listInfo(a, st.cur(a)));
        for (JSONObject[] ap : page(st.deals(null), 1, 10, false)) end.add(st.listInfo(ap[0], ap[1]));
        return o("id", 1, "type", 1, "adv", adv, "nav", nav, "hotGoods", hot, "unendGoods", unend, "endGoods", end,
                "goodsGoup", Arrays.asList(ix.getJSONObject("goodsGroup")));
    }

    private Object marketList(Req r) {
        String group = r.s("group_id"), cat = r.s("category_id"), kw = r.p.containsKey("keword") ? r.s("keword") : r.s("keyword");
        List<JSONObject> gs = new ArrayList<>();
        for (JSONObject g : st.list("goods")) {
            JSONObject c = State.find(st.list("categories"), "id", g.getString("category_id"));
            if ((group.isEmpty() || g.getJSONArray("groups").contains(group)) && (cat.isEmpty() || cat.equals(g.getString("category_id")))
                    && (kw.trim().isEmpty() || (g.getString("goods_name") + " " + g.getString("sell_point") + " " + (c == null ? "" : c.getString("category_name")))
                    .toLowerCase().contains(kw.trim().toLowerCase()))) gs.add(g);
        }
        String by = r.s("orderby");
        Comparator<JSONObject> c = by.equals("price") ? Comparator.comparing(g -> g.getBigDecimal("price"))
                : by.equals("created_time") ? Comparator.comparingLong(g -> g.getLongValue("created")) : Comparator.comparingInt(g -> g.getIntValue("sales"));
        gs.sort(r.s("sort").equals("asc") ? c : c.reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject g : page(gs, r.i("page", 1), r.i("limit", 20), false)) rows.add(st.listGood(g, null));
        return o("items", rows, "total", gs.size());
    }

    private JSONObject product(JSONObject g) {
        JSONArray imgs = new JSONArray(), skus = new JSONArray();
        StringBuilder desc = new StringBuilder("<p>").append(g.getString("desc")).append("</p>");
        for (Object i : g.getJSONArray("images")) {
            imgs.add(o("id", String.valueOf(imgs.size() + 1), "img_url", st.img((String) i), "goods_id", g.getString("id")));
            desc.append("<p><img src=\"").append(st.img((String) i)).append("\"/></p>");
        }
        for (Object x : g.getJSONArray("skus")) {
            JSONArray s = (JSONArray) x;
            skus.add(o("spec_name", g.getString("spec_name"), "spec_id", g.getString("spec_id"), "sku_id", s.getString(0), "id", s.getString(0),
                    "spec_value", s.getString(1), "stock", s.getIntValue(2), "price", s.getString(3), "market_price", g.getString("market_price")));
        }
        return o("id", g.getString("id"), "goodsId", g.getString("id"), "category_id", g.getString("category_id"), "goods_code", "G" + g.getString("id"),
                "goods_desc", desc.toString(), "goods_image", imgs, "goods_name", g.getString("goods_name"), "goods_share_desc", g.getString("sell_point"),
                "goods_sku", skus, "price", g.getString("price"), "sell_point", g.getString("sell_point"), "stock", st.stock(g),
                "supplier_id", g.getString("supplier_id"), "supplier_name", g.getString("supplier_name"), "market_price", g.getString("market_price"));
    }

    private Object createOrder(Req r) {
        JSONObject addr = st.user(r.uid).getJSONObject("addr");
        if (addr == null || !addr.getString("id").equals(r.s("addressId"))) throw new Fail(0, "请选择收货地址");
        JSONArray in;
        try { in = JSON.parseArray(r.s("goods")); } catch (RuntimeException e) { in = null; }
        if (in == null || in.isEmpty()) throw new Fail(0, "请选择商品");
        JSONArray items = new JSONArray();
        for (Object x : in) {
            JSONObject i = (JSONObject) x;
            JSONArray s = st.sku(i.getString("skuId"));
            int n = i.getIntValue("nums");
            if (s == null) throw new Fail(0, "商品不存在");
            if (n < 1 || n > s.getIntValue(2)) throw new Fail(0, "库存不足");
            items.add(o("goodsId", st.goodsOfSku(s.getString(0)).getString("id"), "skuId", s.getString(0), "nums", n, "price", s.getString(3), "showOrder", 0));
        }
        for (Object x : items) {
            JSONObject i = (JSONObject) x;
            JSONArray s = st.sku(i.getString("skuId"));
            s.set(2, s.getIntValue(2) - i.getIntValue("nums"));
            JSONObject g = st.goods(i.getString("goodsId"));
            g.put("sales", g.getIntValue("sales") + i.getIntValue("nums"));
            JSONObject row = State.find(list(st.db.getJSONObject("cart"), r.uid), "sku_id", i.getString("skuId"));
            if (row != null) st.cart(r.uid).remove(row);
        }
        JSONObject o = o("id", st.id(), "uid", r.uid, "source", 2, "status", 2, "items", items, "remark", r.s("remark"), "time", st.now());
        o.put("orderno", "M" + o.getString("id"));
        st.list("orders").add(o);
        return o("source", 2, "outOrderno", o.getString("orderno"), "id", o.getString("id"));
    }

    /** The caller's order of that id (source 0 = any). */
    private JSONObject order(String uid, String id, int source) {
        for (JSONObject o : st.list("orders"))
            if (o.getString("id").equals(id) && o.getString("uid").equals(uid) && (source == 0 || o.getIntValue("source") == source)) return o;
        throw new Fail(0, "订单不存在");
    }

    private JSONObject byOrderno(String uid, String no) {
        for (JSONObject o : st.list("orders"))
            if (o.getString("orderno").equals(no) && o.getString("uid").equals(uid)) {
                if (o.getIntValue("status") != 2) throw new Fail(0, "订单无需支付");
                return o;
            }
        throw new Fail(0, "订单不存在");
    }

    private BigDecimal fee(JSONObject o) {
        if (o.getIntValue("source") == 3) return o.getBigDecimal("price");
        if (o.getIntValue("source") == 1) { JSONObject a = st.auction(o.getString("goodsid")); return new BigDecimal(st.curPrice(a, st.period(a, o.getIntValue("perid")))); }
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JSONObject i : list(o, "items")) sum = sum.add(i.getBigDecimal("price").multiply(BigDecimal.valueOf(i.getIntValue("nums"))));
        return sum;
    }

    private String title(JSONObject o) {
        if (o.getIntValue("source") == 3) return "充值" + o.getString("price");
        if (o.getIntValue("source") == 1) return st.auction(o.getString("goodsid")).getString("name");
        return st.goods(list(o, "items").get(0).getString("goodsId")).getString("goods_name");
    }

    private JSONArray goodsDetail(JSONObject o) {
        JSONArray rows = new JSONArray();
        for (JSONObject i : list(o, "items")) {
            JSONObject g = st.goods(i.getString("goodsId"));
            JSONArray s = st.sku(i.getString("skuId"));
            rows.add(o("goodsId", g.getString("id"), "goodsName", g.getString("goods_name"), "imgUrl", st.img(g.getString("img")),
                    "oldprice", g.getString("market_price"), "price", i.getString("price"), "nums", i.getIntValue("nums"), "skuId", s.getString(0),
                    "source", 2, "showOrder", i.getIntValue("showOrder"), "perid", 0, "skuName", s.getString(1), "spec_value", s.getString(1)));
        }
        return rows;
    }

    /** OrderChildBean rows of the caller; auction lists also hold the running periods the caller bids in (status 1). */
    private List<JSONObject> orderRows(String uid, int source, int status) {
        List<JSONObject> rows = new ArrayList<>();
        if (source == 1 && (status == 0 || status == 1))
            for (JSONObject a : st.list("auctions")) {
                JSONObject p = st.cur(a), l = st.last(p);
                if (st.status(p) == 1 && st.bidsBy(p, uid) > 0)
                    rows.add(o("id", "p" + p.getIntValue("perid"), "status", 1, "goodsid", a.getString("id"), "perid", p.getIntValue("perid"),
                            "name", a.getString("name"), "logo", st.img(a.getString("logo")), "oldprice", a.getString("oldprice"),
                            "finalmoney", st.curPrice(a, p), "endtime", p.getLongValue("end") / 1000, "order_time", p.getLongValue("start") / 1000,
                            "auctimes", st.bidsBy(p, uid), "auctioncoin", String.valueOf(st.spent(a, p, uid)), "nickname", st.user(l.getString("uid")).getString("nickname")));
            }
        List<JSONObject> os = new ArrayList<>(st.list("orders"));
        os.sort(Comparator.comparingLong(o -> -o.getLongValue("time")));
        for (JSONObject o : os) {
            if (!o.getString("uid").equals(uid) || o.getIntValue("source") != source || (status != 0 && status != o.getIntValue("status"))) continue;
            JSONObject row = o("id", o.getString("id"), "status", o.getIntValue("status"), "orderno", o.getString("orderno"),
                    "order_time", o.getLongValue("time") / 1000, "paytime", o.getIntValue("status") > 2 && o.getIntValue("status") < 8 ? o.getLongValue("time") / 1000 : 0,
                    "fee", fee(o).toPlainString(), "totalFee", fee(o).toPlainString(), "shipper_code", o.getString("shipper_code"),
                    "expressid", o.getString("expressid"), "expresscompany", o.getString("expresscompany"));
            if (source == 1) {
                JSONObject a = st.auction(o.getString("goodsid")), p = st.period(a, o.getIntValue("perid"));
                row.fluentPut("goodsid", a.getString("id")).fluentPut("perid", p.getIntValue("perid")).fluentPut("name", a.getString("name"))
                        .fluentPut("logo", st.img(a.getString("logo"))).fluentPut("oldprice", a.getString("oldprice")).fluentPut("finalmoney", st.curPrice(a, p))
                        .fluentPut("endtime", p.getLongValue("end") / 1000).fluentPut("auctimes", st.bidsBy(p, uid))
                        .fluentPut("auctioncoin", String.valueOf(st.spent(a, p, uid))).put("nickname", st.user(uid).getString("nickname"));
            } else row.put("goodsDetail", goodsDetail(o));
            rows.add(row);
        }
        return rows;
    }

    /** OrderDataInfo ("status" goes before "source": the bean's source setter reads it); the order's 乐豆抵扣 comes off its fee. */
    private JSONObject orderData(JSONObject o) {
        BigDecimal coin = o.containsKey("auctioncoin") ? o.getBigDecimal("auctioncoin") : BigDecimal.ZERO;
        JSONObject d = o("id", o.getString("id"), "outOrderno", o.getString("orderno"), "status", o.getIntValue("status"), "source", o.getIntValue("source"),
                "expressid", o.getString("expressid"), "expresscompany", o.getString("expresscompany"), "shipper_code", o.getString("shipper_code"),
                "auctioncoin", coin, "fee", fee(o).subtract(coin), "totalFee", fee(o));
        if (o.getIntValue("source") == 2) {
            List<String> skus = new ArrayList<>();
            for (JSONObject i : list(o, "items")) skus.add(i.getString("skuId"));
            d.fluentPut("goodsDetail", goodsDetail(o)).put("skuIds", String.join(",", skus));
        }
        JSONObject addr = st.user(o.getString("uid")).getJSONObject("addr");
        if (addr != null) for (String f : "addressname addressdata city county province mobile".split(" ")) d.put(f, addr.get(f));
        return d;
    }

    /** AuctionDryInfo */
    private JSONObject show(JSONObject s) {
        JSONObject u = st.user(s.getString("uid"));
        boolean auction = s.getIntValue("source") == 1;
        JSONObject a = auction ? st.auction(s.getString("goodsid")) : st.goods(s.getString("goodsid"));
        JSONArray pics = new JSONArray();
        for (Object x : s.getJSONArray("pics")) pics.add(st.img((String) x));
        return o("content", s.getString("content"), "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(s.getLongValue("time"))),
                "nickname", u.getString("nickname"), "goodsname", auction ? a.getString("name") : a.getString("goods_name"), "avatar", st.img(u.getString("avatar")),
                "pic", pics, "oldprice", auction ? a.getString("oldprice") : a.getString("market_price"), "logo", st.img(auction ? a.getString("logo") : a.getString("img")),
                "source", s.getIntValue("source"), "goodsid", s.getString("goodsid"));
    }
}
