/*
 * Stand-in for the app's servers (Constants.URL_SERVER, URL_MARKET, URL_WECORE, URL_SOCKET): the
 * in-memory state they answer from, seeded from seed.json on the class path. Seed times are seconds
 * relative to the start (negative = past) and become epoch milliseconds here.
 */
package com.lantaren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BiConsumer;

public final class State {

    /** An answer with a non-success result: 0 for plain failures, 4001 not logged in, 4003 too few coins. */
    public static final class Fail extends RuntimeException {
        final int result;
        Fail(int result, String msg) { super(msg); this.result = result; }
    }

    /** The seed, changed in place by the requests; tests may read it. */
    public final JSONObject db;
    final String coin;
    String base = "";
    private final long t0 = System.currentTimeMillis();
    private long shift;
    private int seq = 10000, nextPerid;
    private final BiConsumer<String, JSONObject> push;

    State(BiConsumer<String, JSONObject> push) {
        this.push = push;
        // The seed is read once from the class path and every later change stays only in memory,
        // so each new State starts again from the seed.
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            db = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) { throw new IllegalStateException("seed.json", e); }
        coin = db.getString("coinName");
        for (JSONObject g : list("goods")) g.put("created", at(g.getLongValue("created")));
        for (JSONObject a : list("auctions")) {
            a.put("created", at(a.getLongValue("created")));
            List<JSONObject> ps = list(a, "periods");
            for (JSONObject p : ps) {
                nextPerid = Math.max(nextPerid, p.getIntValue("perid") + 1);
                p.put("start", at(p.getLongValue("start")));
                p.put("end", p.containsKey("end") ? at(p.getLongValue("end")) : p.getLongValue("start") + a.getLongValue("duration") * 1000);
                JSONArray offers = new JSONArray();
                for (Object x : p.getJSONArray("offers")) {
                    JSONArray o = (JSONArray) x;
                    offers.add(o("id", ++seq, "uid", o.getString(0), "t", at(o.getLongValue(1)), "price", price(a, offers.size() + 1)));
                }
                p.put("offers", offers);
                p.put("locks", new JSONObject());
                p.put("started", p.getLongValue("start") <= now());
                p.put("ended", p != ps.get(ps.size() - 1));
            }
        }
        for (JSONObject o : list("orders")) {
            o.put("time", at(o.getLongValue("time")));
            if (o.containsKey("items")) {
                JSONArray items = new JSONArray();
                for (Object x : o.getJSONArray("items")) {
                    JSONArray i = (JSONArray) x;
                    items.add(o("goodsId", i.getString(0), "skuId", i.getString(1), "nums", i.getIntValue(2),
                            "price", sku(i.getString(1)).getString(3), "showOrder", i.size() > 3 ? i.getIntValue(3) : 0));
                }
                o.put("items", items);
            }
        }
        for (JSONObject s : list("shows")) s.put("time", at(s.getLongValue("time")));
    }

    // ---------------------------------------------------------------- for tests

    /** Moves the server clock on (periods start and end by it). */
    public synchronized void advance(long seconds) { shift += seconds * 1000; tick(); }

    /** Makes the version info offer this build (newer than the app's 100 shows the update dialog). */
    public synchronized void offerVersion(int code, String name) {
        db.getJSONObject("version").fluentPut("versionBuildCode", code).put("versionName", name);
    }

    /** A bid as AuctionOfferRequest places it (perid 0 = the current period); lets a test play another bidder. */
    public synchronized JSONObject offer(String uid, String goodsId, int perid, int times) {
        tick();
        JSONObject a = auction(goodsId), u = user(uid);
        if (u == null) throw new Fail(4001, "请先登录");
        if (a == null) throw new Fail(0, "商品不存在");
        if (a.getIntValue("enable") != 1) throw new Fail(0, "本商品已下架");
        JSONObject p = cur(a);
        if (perid != 0 && perid != p.getIntValue("perid")) throw new Fail(0, "本期已结束");
        if (status(p) == 0) throw new Fail(0, "本期尚未开始");
        if (times < 1) throw new Fail(0, "出价次数有误");
        if (p.getJSONObject("locks").getIntValue(uid) > 0) throw new Fail(0, "锁定中，请稍候");
        if (u.getIntValue("givecoin") < a.getIntValue("servicemoney") * times) throw new Fail(4003, coin + "不足");
        p.getJSONObject("locks").put(uid, times - 1);
        bid(a, p, uid);
        // Other users' locked bids are placed inside this same call, one bid per round, each time
        // by the first user in the locks map with bids left and enough coins, until no such user
        // remains or 10000 rounds have run.
        for (int guard = 0; guard < 10000; guard++) { // locked bids of the others answer, in turn
            String next = null;
            for (Map.Entry<String, Object> e : p.getJSONObject("locks").entrySet())
                if (!e.getKey().equals(uid) && (Integer) e.getValue() > 0
                        && user(e.getKey()).getIntValue("givecoin") >= a.getIntValue("servicemoney")) { next = e.getKey(); break; }
            if (next == null) break;
            p.getJSONObject("locks").put(next, p.getJSONObject("locks").getIntValue(next) - 1);
            bid(a, p, uid = next);
        }
        return o("used_givecoin", spent(a, p, u.getString("uid")), "give", u.getString("givecoin"),
                "newsurtime", p.getJSONObject("locks").getIntValue(u.getString("uid")), "auc", u.getString("fastauctioncoin"));
    }

    // ---------------------------------------------------------------- time and auctions

    long now() { return System.currentTimeMillis() + shift; }

    private long at(long rel) { return t0 + rel * 1000; }

    /** Starts periods whose time came, ends those whose countdown ran out (a winner gets an order) and opens the next. */
    synchronized void tick() {
        long now = now();
        for (JSONObject a : list("auctions")) {
            JSONObject p = cur(a);
            if (!p.getBooleanValue("started") && now >= p.getLongValue("start")) {
                p.put("started", true);
                push.accept(a.getString("id"), wsOffer(a, p, null));
            }
            if (!p.getBooleanValue("started") || now < p.getLongValue("end")) continue;
            JSONObject last = last(p);
            // A period whose end has come with no offers is not closed: its end moves one
            // countdown further on, so it keeps running until someone bids.
            if (last == null) { p.put("end", now + a.getLongValue("countdown") * 1000); continue; }
            p.put("ended", true);
            list("orders").add(o("id", id(), "uid", last.getString("uid"), "source", 1, "status", 2, "orderno", "A" + seq,
                    "goodsid", a.getString("id"), "perid", p.getIntValue("perid"), "time", now));
            JSONObject np = o("perid", nextPerid++, "start", now, "end", now + a.getLongValue("duration") * 1000,
                    "offers", new JSONArray(), "locks", new JSONObject(), "started", true, "ended", false);
            a.getJSONArray("periods").add(np);
            push.accept(a.getString("id"), wsOffer(a, np, null));
            push.accept("mainWheel", wheel(a, p));
        }
    }

    private void bid(JSONObject a, JSONObject p, String uid) {
        JSONObject u = user(uid);
        u.put("givecoin", u.getIntValue("givecoin") - a.getIntValue("servicemoney"));
        JSONArray offers = p.getJSONArray("offers");
        JSONObject o = o("id", ++seq, "uid", uid, "t", now(), "price", price(a, offers.size() + 1));
        offers.add(o);
        p.put("end", Math.max(p.getLongValue("end"), now() + a.getLongValue("countdown") * 1000));
        push.accept(a.getString("id"), wsOffer(a, p, o));
    }

    static String price(JSONObject a, int bids) {
        return a.getBigDecimal("startmoney").add(a.getBigDecimal("markup").multiply(BigDecimal.valueOf(bids))).setScale(2).toPlainString();
    }

    JSONObject auction(String id) { return find(list("auctions"), "id", id); }

    JSONObject cur(JSONObject a) { List<JSONObject> ps = list(a, "periods"); return ps.get(ps.size() - 1); }

    JSONObject period(JSONObject a, int perid) { return perid == 0 ? cur(a) : find(list(a, "periods"), "perid", String.valueOf(perid)); }

    /** The goods and period of a period id (ids are unique over all goods). */
    JSONObject[] period(int perid) {
        for (JSONObject a : list("auctions")) { JSONObject p = period(a, perid); if (p != null) return new JSONObject[]{a, p}; }
        return null;
    }

    int status(JSONObject p) { return p.getBooleanValue("ended") ? 2 : p.getLongValue("start") > now() ? 0 : 1; }

    JSONObject last(JSONObject p) { List<JSONObject> o = list(p, "offers"); return o.isEmpty() ? null : o.get(o.size() - 1); }

    String curPrice(JSONObject a, JSONObject p) { JSONObject l = last(p); return l == null ? price(a, 0) : l.getString("price"); }

    int countdown(JSONObject p) {
        long left = (status(p) == 0 ? p.getLongValue("start") : p.getLongValue("end")) - now();
        return status(p) == 2 ? 0 : (int) Math.max(0, (left + 999) / 1000);
    }

    int bidsBy(JSONObject p, String uid) {
        int n = 0;
        for (JSONObject o : list(p, "offers")) if (o.getString("uid").equals(uid)) n++;
        return n;
    }

    int spent(JSONObject a, JSONObject p, String uid) { return uid == null ? 0 : bidsBy(p, uid) * a.getIntValue("servicemoney"); }

    // ---------------------------------------------------------------- views in the app's bean shapes

    String img(String name) { return name == null || name.isEmpty() || name.startsWith("http") ? name : base + "/img/" + name; }

    /** AuctionGoodListInfo */
    JSONObject goodRow(JSONObject a) {
        JSONObject p = cur(a), l = last(p), u = l == null ? null : user(l.getString("uid"));
        return o("id", a.getString("id"), "cateIds", a.getString("cateIds"), "price", curPrice(a, p), "createtime", a.getLongValue("created") / 1000,
                "logo", img(a.getString("logo")), "name", a.getString("name"), "nowperiods", p.getIntValue("perid"),
                "avatar", u == null ? null : img(u.getString("avatar")), "oldprice", a.getString("oldprice"),
                "nickname", u == null ? null : u.getString("nickname"), "address", u == null ? null : u.getString("falseaddress"),
                "auctimes", list(p, "offers").size(), "countdown", countdown(p));
    }

    /** AuctionListInfo (a period of a goods: coming, running or ended) */
    JSONObject listInfo(JSONObject a, JSONObject p) {
        JSONObject l = last(p), u = l == null ? null : user(l.getString("uid"));
        return o("goodsid", a.getString("id"), "finalmid", l == null ? null : l.getString("uid"), "finalmoney", curPrice(a, p),
                "createtime", a.getLongValue("created") / 1000, "countdown", countdown(p), "goodname", a.getString("name"),
                "oldPrice", a.getString("oldprice"), "start_time", p.getLongValue("start") / 1000, "perid", p.getIntValue("perid"),
                "nickname", u == null ? null : u.getString("nickname"), "logo", img(a.getString("logo")));
    }

    /** RecentDealInfo / RecentDealAllInfo of an ended period */
    JSONObject deal(JSONObject a, JSONObject p) {
        JSONObject l = last(p), u = user(l.getString("uid"));
        int all = list(p, "offers").size();
        BigDecimal old = a.getBigDecimal("oldprice"), fin = new BigDecimal(l.getString("price"));
        return o("id", p.getIntValue("perid"), "goodsid", a.getString("id"), "endtime", p.getLongValue("end") / 1000, "oldprice", a.getString("oldprice"),
                "goodname", a.getString("name"), "nickname", u.getString("nickname"),
                "rate", old.signum() == 0 ? "0" : BigDecimal.ONE.subtract(fin.divide(old, 4, RoundingMode.HALF_UP)).movePointRight(2).setScale(2).toPlainString(),
                "finalmid", l.getIntValue("uid"), "finalauctimes", bidsBy(p, l.getString("uid")), "totalAuctimes", all, "auctimes", all,
                "perid", p.getIntValue("perid"), "auctimeCount", all, "finalmoney", l.getString("price"),
                "avatar", img(u.getString("avatar")), "logo", img(a.getString("logo")));
    }

    /** Ended periods, newest first. */
    List<JSONObject[]> deals(String goodsId) {
        List<JSONObject[]> r = new ArrayList<>();
        for (JSONObject a : list("auctions"))
            if (goodsId == null || goodsId.equals(a.getString("id")))
                for (JSONObject p : list(a, "periods")) if (status(p) == 2 && last(p) != null) r.add(new JSONObject[]{a, p});
        r.sort((x, y) -> Long.compare(y[1].getLongValue("end"), x[1].getLongValue("end")));
        return r;
    }

    /** WheelTextInfo of an ended period (the home page's "mainWheel" feed). */
    JSONObject wheel(JSONObject a, JSONObject p) {
        return o("goodsName", a.getString("name"), "nickName", user(last(p).getString("uid")).getString("nickname"),
                "goodsid", a.getString("id"), "perid", p.getIntValue("perid"));
    }

    /** AuctionOfferInfo, index i of the period's offers (oldest first). */
    JSONObject offerRow(JSONObject p, int i) {
        List<JSONObject> offers = list(p, "offers");
        JSONObject o = offers.get(i), u = user(o.getString("uid"));
        long t = o.getLongValue("t");
        return o("id", o.getString("id"), "createtime", t / 1000, "price", o.getString("price"), "address", u.getString("falseaddress"),
                "intervaltime", i == 0 ? 0 : t - offers.get(i - 1).getLongValue("t"), "offertime", t,
                "nickname", u.getString("nickname"), "avatar", img(u.getString("avatar")));
    }

    /** WSAuctionOfferBean: a bid, or (offer null) the start of a period. */
    JSONObject wsOffer(JSONObject a, JSONObject p, JSONObject offer) {
        JSONObject u = offer == null ? null : user(offer.getString("uid"));
        return o("auctimes", list(p, "offers").size(), "finalname", u == null ? null : u.getString("nickname"), "goodsid", a.getString("id"),
                "address", u == null ? null : u.getString("falseaddress"), "avatar", u == null ? null : img(u.getString("avatar")),
                "prtxt", curPrice(a, p), "offertime", offer == null ? now() : offer.getLongValue("t"), "perid", p.getIntValue("perid"),
                "countdown", countdown(p), "finalmid", u == null ? null : u.getString("uid"),
                "newsurtimes", u == null ? 0 : p.getJSONObject("locks").getIntValue(u.getString("uid")));
    }

    // ---------------------------------------------------------------- market

    JSONObject goods(String id) { return find(list("goods"), "id", id); }

    /** A SKU as [sku_id, spec_value, stock, price] */
    JSONArray sku(String skuId) {
        for (JSONObject g : list("goods"))
            for (Object s : g.getJSONArray("skus")) if (((JSONArray) s).getString(0).equals(skuId)) return (JSONArray) s;
        return null;
    }

    JSONObject goodsOfSku(String skuId) {
        for (JSONObject g : list("goods"))
            for (Object s : g.getJSONArray("skus")) if (((JSONArray) s).getString(0).equals(skuId)) return g;
        return null;
    }

    int stock(JSONObject g) {
        int n = 0;
        for (Object s : g.getJSONArray("skus")) n += ((JSONArray) s).getIntValue(2);
        return n;
    }

    /** ListGoodInfo of a goods, or of one of its SKUs */
    JSONObject listGood(JSONObject g, JSONArray s) {
        JSONObject c = find(list("categories"), "id", g.getString("category_id"));
        return o("id", g.getString("id"), "goods_id", g.getString("id"), "category_id", g.getString("category_id"),
                "category_name", c == null ? null : c.getString("category_name"), "goods_name", g.getString("goods_name"),
                "img_url", img(g.getString("img")), "price", s == null ? g.getString("price") : s.getString(3),
                "created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(g.getLongValue("created"))),
                "sell_point", g.getString("sell_point"), "sku_id", s == null ? null : s.getString(0),
                "spec_value", s == null ? null : s.getString(1), "stock", s == null ? stock(g) : s.getIntValue(2));
    }

    // ---------------------------------------------------------------- people and records

    JSONObject user(String uid) { return uid == null ? null : find(list("users"), "uid", uid); }

    JSONObject coll(String uid) {
        JSONObject c = db.getJSONObject("collections");
        if (!c.containsKey(uid)) c.put(uid, o("auction", new JSONArray(), "market", new JSONArray()));
        return c.getJSONObject(uid);
    }

    JSONArray cart(String uid) {
        JSONObject c = db.getJSONObject("cart");
        if (!c.containsKey(uid)) c.put(uid, new JSONArray());
        return c.getJSONArray(uid);
    }

    String id() { return String.valueOf(++seq); }

    // ---------------------------------------------------------------- JSON helpers

    /** An ordered object from key, value pairs; null values are left out. */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    List<JSONObject> list(String key) { return list(db, key); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<JSONObject> list(JSONObject j, String key) {
        if (!j.containsKey(key)) j.put(key, new JSONArray());
        return (List) j.getJSONArray(key);
    }

    static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject j : l) if (String.valueOf(j.get(key)).equals(value)) return j;
        return null;
    }

    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
