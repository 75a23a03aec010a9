// Stand-in of the app's API server: quotes, placing orders, coupons, order lists and their course.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.server.Store.*;

class OrderApi {
    static final String[] TYPE_NAMES = {"", "帮我取", "帮我送", "帮我买", "帮我排队", "万能帮"};

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("POST", "user_order/getGoodsType", r -> {
            int type = r.integer("type", 1) == 2 ? 1 : r.integer("type", 1);
            List<JsonObject> list = st.filter("goodsTypes", o -> i(o, "type") == type && i(o, "status") == 1);
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "weigh")).reversed());
            return array(list);
        });

        // The starting price: the base fee of a delivery within the base distance.
        s.route("GET", "user_order/initalMoney", r -> money(d(pricing(st, 1), "base")));

        // order "0" answers a quote; order "1" stores the order unpaid and answers its number.
        s.route("POST", "user_order/creatOrder", r -> {
            JsonObject u = r.user();
            JsonObject q = quote(st, r, u);
            if (!"1".equals(r.str("order"))) return q;
            return place(st, r, u, q);
        });

        // The user's coupons by status (0 unused, 1 used, 2 expired; any other value: all); with "money", only those
        // usable for that amount; is_store "1" keeps the shop errand coupons only.
        s.route("POST", "user/couponList", r -> {
            int uid = i(r.user(), "id");
            String status = r.str("status");
            String amount = r.str("money");
            boolean store = "1".equals(r.str("is_store"));
            JsonArray out = new JsonArray();
            synchronized (st) {
                for (JsonObject c : st.filter("coupons", o -> i(o, "uid") == uid)) {
                    expire(c);
                    if (status.matches("[012]") && !s(c, "status").equals(status)) continue;
                    if (store && i(c, "cate") != 2) continue;
                    if (!amount.isEmpty() && (i(c, "status") != 0 || d(c, "full_money") > parse(amount))) continue;
                    out.add(couponView(c));
                }
            }
            return out;
        });

        // The user's orders by list status: 1 unpaid, 2 waiting for a rider, 5 under way, 7 finished
        // (and evaluated), 9 cancelled; newest first, paged.
        s.route("POST", "user_order/orderList", r -> {
            int uid = i(r.user(), "id");
            String status = r.str("status");
            List<JsonObject> list;
            synchronized (st) {
                list = st.filter("orders", o -> i(o, "user_id") == uid && !o.has("deleted"));
                for (JsonObject o : list) advance(st, o);
                list.removeIf(o -> !inList(status, i(o, "status")));
            }
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id")).reversed());
            return r.page(list);
        });

        s.route("POST", "user_order/orderDetail", r -> own(st, r));

        // Cancelling a paid order refunds it to the wallet; only before the goods are picked up.
        s.route("POST", "user_order/cancelOrder", r -> {
            synchronized (st) {
                JsonObject o = own(st, r);
                int status = i(o, "status");
                if (status == 0) throw new ApiServer.Refused("订单已取消");
                if (status > 3) throw new ApiServer.Refused("帮手师傅已取货，无法取消订单");
                cancel(st, o, r.has("cacel_cause") ? r.str("cacel_cause") : "用户取消");
                r.msg = status == 1 ? "订单已取消" : "订单已取消，款项已退回余额";
                return r.msg;
            }
        });

        s.route("POST", "user_order/cacelOrderForNoPay", r -> {
            synchronized (st) {
                JsonObject o = own(st, r);
                if (i(o, "status") != 1) throw new ApiServer.Refused(i(o, "status") == 0 ? "订单已取消" : "订单已支付，请申请退款");
                cancel(st, o, r.has("cacel_cause") ? r.str("cacel_cause") : "用户取消");
                r.msg = "订单已取消";
                return r.msg;
            }
        });

        s.route("POST", "user_order/delOrder", r -> {
            synchronized (st) {
                JsonObject o = own(st, r);
                int status = i(o, "status");
                if (status != 0 && status != 7 && status != 8) throw new ApiServer.Refused("订单未完成，无法删除");
                o.addProperty("deleted", now());
            }
            r.msg = "删除成功";
            return null;
        });

        // Contacts' phones and the remark, while the order is not yet delivered.
        s.route("POST", "user_order/changeOrder", r -> {
            synchronized (st) {
                JsonObject o = own(st, r);
                int status = i(o, "status");
                if (status < 1 || status > 4) throw new ApiServer.Refused("当前订单状态无法修改");
                for (String k : new String[]{"first", "last"}) {
                    String phone = r.str(k + "_mobile").replace(" ", "");
                    if (phone.isEmpty() || obj(o, k + "_address").size() == 0) continue;
                    if (!phone.matches("\\d{7,12}")) throw new ApiServer.Refused("联系电话格式不正确");
                    obj(o, k + "_address").addProperty("phone", phone);
                }
                if (r.params.containsKey("remark")) o.addProperty("remark", r.str("remark"));
            }
            r.msg = "修改成功";
            return null;
        });

        s.route("GET", "user_order/getCommonEvaluate", r -> r.page(st.filter("commentTags", o -> i(o, "status") == 1)));

        // Rating the rider (stars, tags, text, photo) and, for a shop order, each goods line.
        s.route("POST", "user_order/comment", r -> {
            JsonObject u = r.user();
            synchronized (st) {
                JsonObject o = own(st, r);
                if (i(o, "status") == 8) throw new ApiServer.Refused("订单已评价");
                if (i(o, "status") != 7) throw new ApiServer.Refused("订单完成后才能评价");
                int star = r.integer("star", 0);
                if (star < 1 || star > 5) throw new ApiServer.Refused("请为帮手师傅评分");
                JsonObject c = new JsonObject();
                c.addProperty("id", st.newId());
                c.addProperty("no", s(o, "no"));
                c.addProperty("user_id", i(u, "id"));
                c.addProperty("rider_id", i(o, "rider_id"));
                c.addProperty("star", star);
                c.addProperty("content", r.str("content"));
                c.addProperty("isformal", r.integer("isformal", 1));
                c.addProperty("evaluate", r.str("evaluate"));
                c.addProperty("image", r.str("image"));
                c.addProperty("createtime", now());
                st.table("comments").add(c);
                JsonArray goods = r.json != null ? arr(r.json, "goods") : new JsonArray();
                for (JsonObject g : list(goods)) ShopApi.addEvaluation(st, u, o, g);
                o.addProperty("status", 8);
                advance(st, o);
            }
            r.msg = "评价成功";
            return null;
        });
    }

    static boolean inList(String listStatus, int status) {
        switch (listStatus) {
            case "": return true;
            case "5": return status >= 3 && status <= 6;
            case "7": return status == 7 || status == 8;
            case "9": return status == 0;
            default: return String.valueOf(status).equals(listStatus);
        }
    }

    static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject pricing(Store st, int type) {
        JsonObject p = obj(st.conf("pricing"), String.valueOf(type));
        return p.size() > 0 ? p : obj(st.conf("pricing"), "1");
    }

    /** An address of the user's named by the param, or null when the param is absent. */
    static JsonObject addressParam(Store st, Req r, String k, JsonObject u) {
        if (!r.has(k) || r.integer(k, 0) == 0) return null;
        int id = r.integer(k, 0);
        JsonObject a = st.find("addresses", o -> i(o, "id") == id && (i(o, "uid") == i(u, "id") || i(o, "uid") == 0));
        if (a == null) throw new ApiServer.Refused("地址不存在");
        return a;
    }

    /**
     * Prices an order from the request: route distance (haversine between the two addresses),
     * the type's fee rule, goods price, tip or service fee, queue duration and the picked coupon.
     */
    static JsonObject quote(Store st, Req r, JsonObject u) {
        int type = r.integer("type", 0);
        if (type < 1 || type > 5) throw new ApiServer.Refused("订单类型不正确");
        JsonObject shop = null;
        double goodsPrice = Math.max(0, r.num("good_price", 0));
        JsonArray lines = new JsonArray();
        if (r.has("store_id")) {
            int sid = r.integer("store_id", 0);
            shop = st.byId("shops", sid);
            if (shop == null) throw new ApiServer.Refused("店铺不存在");
            goodsPrice = 0;
            JsonElement gi = r.json != null && r.json.has("goods_info") ? r.json.get("goods_info") : null;
            if (gi != null && gi.isJsonPrimitive()) gi = JsonParser.parseString(gi.getAsString());
            if (gi == null || !gi.isJsonArray() || gi.getAsJsonArray().size() == 0) throw new ApiServer.Refused("请选择商品");
            for (JsonObject line : list(gi.getAsJsonArray())) {
                int gid = i(line, "goods_id"), num = i(line, "num");
                JsonObject g = ShopApi.goods(st, gid);
                if (g == null || i(g, "store_id") != sid) throw new ApiServer.Refused("商品不存在");
                if (num <= 0) throw new ApiServer.Refused("商品数量不正确");
                goodsPrice += ShopApi.unitPrice(g) * num;
                JsonObject l = new JsonObject();
                l.addProperty("id", String.valueOf(gid));
                l.addProperty("image", s(g, "image"));
                l.addProperty("goods_name", s(g, "goods_name"));
                l.addProperty("num", String.valueOf(num));
                l.addProperty("price", money(ShopApi.unitPrice(g)));
                l.addProperty("scores", 0);
                l.addProperty("content", "");
                l.add("imgs", new JsonArray());
                lines.add(l);
            }
        }
        JsonObject first = shop != null ? ShopApi.shopAddress(shop) : addressParam(st, r, "deliverId", u);
        JsonObject last = addressParam(st, r, "receivingId", u);
        double km = 0;
        if (first != null && last != null) {
            km = distance(d(first, "lat"), d(first, "lng"), d(last, "lat"), d(last, "lng")) / 1000;
            if (km < 0.05 && (type == 1 || type == 2)) throw new ApiServer.Refused(-1, "取件地址与收件地址距离太近");
        }
        km = Math.round(km * 100) / 100.0;
        JsonObject p = pricing(st, type);
        double fee = d(p, "base") + Math.max(0, km - d(p, "baseKm")) * d(p, "perKm");
        int spend = 0;
        if (type == 4) {
            spend = r.integer("spend_time", 60);
            if (spend <= 0) throw new ApiServer.Refused("请选择排队时长");
            fee += d(p, "perHour") * spend / 60.0;
        }
        double serviceFee = Math.max(0, r.num("service_fee", 0));
        if (type == 5 && "1".equals(r.str("order")) && r.str("remark").isEmpty()) throw new ApiServer.Refused("请填写帮办内容");
        if (type != 3) goodsPrice = 0;
        double total = fee + serviceFee + goodsPrice;
        // The picked coupon, when usable for this amount.
        double cut = 0;
        String couponId = "";
        if (r.has("couponId") && r.integer("couponId", 0) > 0) {
            int cid = r.integer("couponId", 0);
            JsonObject c = st.find("coupons", o -> i(o, "id") == cid && i(o, "uid") == i(u, "id"));
            if (c == null) throw new ApiServer.Refused("优惠券不存在");
            expire(c);
            if (i(c, "status") != 0) throw new ApiServer.Refused("优惠券已使用或已过期");
            if (i(c, "cate") == 2 && shop == null) throw new ApiServer.Refused("该优惠券仅限店铺订单使用");
            if (d(c, "full_money") > total) throw new ApiServer.Refused("未满足优惠券使用条件");
            cut = couponCut(c, total - goodsPrice);
            couponId = String.valueOf(cid);
        }
        int start = r.integer("starttime", 0);
        int minutes = 20 + (int) Math.ceil(km * 4) + spend;
        JsonObject q = new JsonObject();
        q.addProperty("coupon_id", couponId);
        q.addProperty("coupon_money", money(cut));
        q.addProperty("createtime", now());
        q.addProperty("deliver_fee", money(fee));
        q.addProperty("distance", String.valueOf(km));
        q.add("firstAddress", first);
        q.addProperty("good_price", Math.round(goodsPrice * 100) / 100.0);
        q.addProperty("goods_type", r.integer("goodsType", 0));
        q.add("lastAddress", last);
        q.addProperty("lat", first != null ? s(first, "lat") : last != null ? s(last, "lat") : "");
        q.addProperty("lng", first != null ? s(first, "lng") : last != null ? s(last, "lng") : "");
        q.addProperty("money", money(Math.max(0.01, total - cut)));
        q.add("no", null);
        q.addProperty("remark", r.str("remark"));
        q.addProperty("pay_rider_fee", Math.round(fee * 100) / 100.0);
        q.addProperty("service_fee", money(serviceFee));
        q.addProperty("spend_time", spend);
        q.addProperty("start_time", start > 0 ? String.valueOf(start) : null);
        q.addProperty("status", 1);
        q.addProperty("type", String.valueOf(type));
        q.addProperty("arrive_time", date((start > 0 ? start : now()) + minutes * 60L, "HH:mm"));
        q.addProperty("user_id", i(u, "id"));
        q.add("goods_info", lines);
        if (shop != null) q.addProperty("store_id", s(shop, "id"));
        return q;
    }

    /** Stores the quoted order, unpaid, and answers the quote with its number. */
    static JsonObject place(Store st, Req r, JsonObject u, JsonObject q) {
        int type = r.integer("type", 0);
        JsonObject first = obj(q, "firstAddress").size() > 0 ? obj(q, "firstAddress") : null;
        JsonObject last = obj(q, "lastAddress").size() > 0 ? obj(q, "lastAddress") : null;
        if ((type == 1 || type == 2) && (first == null || last == null)) throw new ApiServer.Refused(first == null ? "请选择取件地址" : "请选择收件地址");
        if (type == 3 && last == null) throw new ApiServer.Refused("请选择收货地址");
        if ((type == 4 || type == 5) && first == null && last == null) throw new ApiServer.Refused("请选择服务地址");
        JsonObject o = new JsonObject();
        synchronized (st) {
            int id = st.newId();
            String no = date(now(), "yyyyMMddHHmmss") + id;
            q.addProperty("no", no);
            int goodsType = r.integer("goodsType", 0);
            JsonObject gt = st.byId("goodsTypes", goodsType);
            o.addProperty("id", id);
            o.addProperty("no", no);
            o.addProperty("order_no", no);
            o.addProperty("user_id", i(u, "id"));
            o.addProperty("type", type);
            o.addProperty("goods_type", goodsType);
            o.addProperty("type_name", gt != null ? s(gt, "name") : TYPE_NAMES[type]);
            o.addProperty("status", 1);
            o.addProperty("cancel_status", 0);
            o.add("canceltime", null);
            o.add("finishtime", null);
            o.addProperty("coupon_id", q.get("coupon_id").getAsString().isEmpty() ? 0 : Integer.parseInt(q.get("coupon_id").getAsString()));
            o.addProperty("coupon_money", s(q, "coupon_money"));
            o.addProperty("createtime", now());
            o.addProperty("end_time", String.valueOf(now() + 15 * 60));
            o.addProperty("deliver_fee", s(q, "deliver_fee"));
            o.addProperty("pay_rider_fee", s(q, "deliver_fee"));
            o.addProperty("distance", d(q, "distance"));
            o.add("first_address", first == null ? new JsonObject() : first.deepCopy());
            o.addProperty("first_address_info", first == null ? "" : (s(first, "place") + " " + s(first, "floor")).trim());
            o.add("last_address", last == null ? new JsonObject() : last.deepCopy());
            o.addProperty("last_address_info", last == null ? "" : (s(last, "place") + " " + s(last, "floor")).trim());
            o.addProperty("form_type", "app");
            o.addProperty("good_price", money(d(q, "good_price")));
            o.addProperty("lat", s(q, "lat"));
            o.addProperty("lng", s(q, "lng"));
            o.addProperty("money", s(q, "money"));
            o.addProperty("remark", r.str("remark"));
            o.addProperty("service_fee", s(q, "service_fee"));
            o.addProperty("spend_time", i(q, "spend_time"));
            o.addProperty("spend_time_text", i(q, "spend_time") > 0 ? i(q, "spend_time") + "分钟" : "");
            int start = r.integer("starttime", 0);
            o.addProperty("start_time", (long) (start > 0 ? start : now()));
            o.addProperty("start_time_text", start > 0 ? date(start, "MM-dd HH:mm") : "立即");
            o.addProperty("time_name", start > 0 ? "预约时间" : "立即配送");
            o.addProperty("time_day", date(now(), "yyyy-MM-dd"));
            o.addProperty("time_hour", date(now(), "HH:mm"));
            o.addProperty("order_time", date(now(), "yyyy-MM-dd HH:mm"));
            o.addProperty("expect_pickup_time", s(q, "arrive_time"));
            o.addProperty("arrive_time", s(q, "arrive_time"));
            o.addProperty("rider_id", 0);
            o.add("rider_name", null);
            o.addProperty("rider_lat", "");
            o.addProperty("rider_lng", "");
            o.addProperty("rider_mobile", "");
            o.add("rider_distance", null);
            o.addProperty("rider_order", "0");
            o.addProperty("rider_star", "5.0");
            o.addProperty("interven_status", 0);
            o.addProperty("interven_remark", "");
            o.addProperty("cacel_cause", "");
            o.addProperty("activity_id", r.str("activity_id"));
            o.addProperty("store_id", q.has("store_id") ? s(q, "store_id") : "0");
            o.add("goods_info", arr(q, "goods_info"));
            st.table("orders").add(o);
            // The coupon is held by the order until it is cancelled.
            if (i(o, "coupon_id") > 0) {
                JsonObject c = st.byId("coupons", i(o, "coupon_id"));
                if (c != null) c.addProperty("status", 1);
            }
        }
        r.msg = "下单成功";
        return q;
    }

    /** Marks a coupon past its end time expired (status 2). */
    static void expire(JsonObject c) {
        if (i(c, "status") == 0 && i(c, "endtime") < now()) c.addProperty("status", 2);
    }

    /** The amount a coupon takes off: a fixed cut, or a discount capped at max_cut_money. */
    static double couponCut(JsonObject c, double amount) {
        if (i(c, "type") == 2) return Math.min(amount * (1 - d(c, "discount") / 10), d(c, "max_cut_money"));
        return Math.min(d(c, "cut_money"), amount);
    }

    /** A coupon as the app's coupon list item. */
    static JsonObject couponView(JsonObject c) {
        JsonObject v = c.deepCopy();
        String disc = s(c, "discount");
        String[] parts = disc.contains(".") ? disc.split("\\.") : new String[]{disc, "0"};
        v.addProperty("discount_0", parts[0]);
        v.addProperty("discount_1", parts[1]);
        v.addProperty("endtime_text", date(i(c, "endtime"), "yyyy-MM-dd HH:mm:ss"));
        v.addProperty("isChoice", false);
        return v;
    }

    /** Hands a coupon of the template to the user, valid for the template's number of days. */
    static JsonObject giveCoupon(Store st, JsonObject u, JsonObject tpl) {
        JsonObject c = tpl.deepCopy();
        synchronized (st) {
            int id = st.newId();
            c.addProperty("template_id", i(tpl, "id"));
            c.addProperty("id", id);
            c.addProperty("coupon_id", id);
            c.addProperty("uid", i(u, "id"));
            c.addProperty("status", 0);
            c.addProperty("createtime", now());
            c.addProperty("endtime", now() + 86400 * Math.max(1, i(tpl, "days")));
            st.table("coupons").add(c);
        }
        return c;
    }

    /** The user's order named by param "no", brought up to date; refused when not theirs. */
    static JsonObject own(Store st, Req r) {
        int uid = i(r.user(), "id");
        String no = r.need("no", "缺少订单号");
        JsonObject o = st.find("orders", x -> s(x, "no").equals(no) && i(x, "user_id") == uid && !x.has("deleted"));
        if (o == null) throw new ApiServer.Refused("订单不存在");
        advance(st, o);
        return o;
    }

    static final String[] STATUS_NAMES = {"已取消", "待支付", "待接单", "待取货", "配送中", "已送达", "服务中", "已完成", "已评价"};

    /**
     * Moves an order on by its own rule of time: unpaid past end_time it is cancelled; paid, it
     * waits for a rider for one step, the nearest rider rides to the first address for two steps,
     * then to the last for two, and the order is finished. The rider's point follows the route.
     */
    static void advance(Store st, JsonObject o) {
        synchronized (st) {
            int status = i(o, "status");
            if (status == 1 && now() > Long.parseLong(s(o, "end_time"))) cancel(st, o, "超时未支付");
            if (status >= 2 && status <= 6 && o.has("paytime")) {
                int step = Integer.getInteger("runfish.order.step", st.seed.has("orderStepSeconds") ? st.seed.get("orderStepSeconds").getAsInt() : 30);
                double t = (now() - i(o, "paytime")) / (double) step;
                JsonObject first = obj(o, "first_address").has("lat") ? obj(o, "first_address") : obj(o, "last_address");
                JsonObject last = obj(o, "last_address").has("lat") ? obj(o, "last_address") : first;
                int next = t < 1 ? 2 : t < 3 ? 3 : t < 5 ? 4 : 7;
                if (next >= 3 && i(o, "rider_id") == 0) assignRider(st, o, first);
                double lat, lng;
                JsonObject target;
                if (next == 3) {
                    double f = (t - 1) / 2;
                    lat = d(o, "rider_start_lat") + (d(first, "lat") - d(o, "rider_start_lat")) * f;
                    lng = d(o, "rider_start_lng") + (d(first, "lng") - d(o, "rider_start_lng")) * f;
                    target = first;
                } else if (next == 4) {
                    double f = (t - 3) / 2;
                    lat = d(first, "lat") + (d(last, "lat") - d(first, "lat")) * f;
                    lng = d(first, "lng") + (d(last, "lng") - d(first, "lng")) * f;
                    target = last;
                } else {
                    lat = d(last, "lat");
                    lng = d(last, "lng");
                    target = last;
                }
                if (next >= 3) {
                    o.addProperty("rider_lat", String.format(java.util.Locale.ROOT, "%.6f", lat));
                    o.addProperty("rider_lng", String.format(java.util.Locale.ROOT, "%.6f", lng));
                    double m = distance(lat, lng, d(target, "lat"), d(target, "lng"));
                    JsonObject rd = new JsonObject();
                    rd.addProperty("data", m < 1000 ? Math.round(m) + "米" : String.format(java.util.Locale.ROOT, "%.1f公里", m / 1000));
                    o.add("rider_distance", rd);
                }
                if (next == 7) {
                    o.addProperty("finishtime", i(o, "paytime") + 5 * step);
                    JsonObject rider = st.byId("riders", i(o, "rider_id"));
                    if (rider != null) {
                        rider.addProperty("lat", s(last, "lat"));
                        rider.addProperty("lng", s(last, "lng"));
                        rider.addProperty("orders", i(rider, "orders") + 1);
                    }
                }
                o.addProperty("status", next);
            }
            int now = i(o, "status");
            o.addProperty("status_name", STATUS_NAMES[now]);
            o.addProperty("status_name_mini", now == 2 ? "正在为您呼叫帮手师傅" : now == 3 ? "帮手师傅正在赶往取货点"
                    : now == 4 ? "帮手师傅正在配送中" : STATUS_NAMES[now]);
        }
    }

    static void assignRider(Store st, JsonObject o, JsonObject near) {
        JsonObject best = null;
        double bd = Double.MAX_VALUE;
        for (JsonObject rd : st.table("riders")) {
            if (!rd.has("lat") || s(rd, "lat").isEmpty()) continue;
            double m = distance(d(rd, "lat"), d(rd, "lng"), d(near, "lat"), d(near, "lng"));
            if (m < bd) {
                bd = m;
                best = rd;
            }
        }
        if (best == null) return;
        o.addProperty("rider_id", i(best, "id"));
        o.addProperty("rider_name", s(best, "name"));
        o.addProperty("rider_mobile", s(best, "mobile"));
        o.addProperty("rider_star", s(best, "star"));
        o.addProperty("rider_order", String.valueOf(i(best, "orders")));
        o.addProperty("rider_start_lat", d(best, "lat"));
        o.addProperty("rider_start_lng", d(best, "lng"));
    }

    /** Cancels the order, gives its coupon back and refunds a paid amount to the wallet. */
    static void cancel(Store st, JsonObject o, String cause) {
        synchronized (st) {
            boolean paid = o.has("paytime");
            o.addProperty("status", 0);
            o.addProperty("cancel_status", 1);
            o.addProperty("cacel_cause", cause);
            o.addProperty("canceltime", now());
            JsonObject c = st.byId("coupons", i(o, "coupon_id"));
            if (c != null && i(c, "status") == 1) c.addProperty("status", 0);
            if (paid) {
                JsonObject u = st.byId("users", i(o, "user_id"));
                if (u != null) PayApi.log(st, u, d(o, "money"), "订单退款 " + s(o, "no"));
            }
        }
    }
}
