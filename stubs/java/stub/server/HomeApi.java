// Stand-in of the app's API server: home page (riders, waiting orders, popups, activities, service).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.server.Store.*;

class HomeApi {
    static void register(ApiServer s) {
        Store st = s.store;

        s.route("POST", "activity/getActivityList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st.filter("activities", o -> i(o, "switch") == 1)) out.add(activityView(st, a));
            return out;
        });

        s.route("POST", "activity/getActivityInfo", r -> {
            JsonObject a = activity(st, r);
            JsonObject u = r.userOrNull();
            int uid = u == null ? 0 : i(u, "id");
            int aid = i(a, "id");
            JsonObject o = new JsonObject();
            synchronized (st) {
                int received = st.filter("activityReceives", x -> i(x, "activity_id") == aid).size();
                List<JsonObject> invited = st.filter("activityUsers", x -> i(x, "inviter") == uid);
                JsonArray users = new JsonArray();
                for (JsonObject x : invited) {
                    JsonObject friend = st.byId("users", i(x, "user_id"));
                    JsonObject au = new JsonObject();
                    au.addProperty("avatar", friend == null ? "" : s(friend, "avatar"));
                    au.addProperty("nickname", friend == null ? "" : s(friend, "nickname"));
                    String m = friend == null ? "" : s(friend, "mobile");
                    au.addProperty("mobile", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m);
                    au.addProperty("createtime", date(i(x, "createtime"), "yyyy-MM-dd HH:mm"));
                    users.add(au);
                }
                o.addProperty("activity_user_count", received);
                o.addProperty("content", s(a, "content"));
                o.addProperty("gift_content", s(a, "gift_content"));
                o.addProperty("gift_image", s(a, "gift_image"));
                o.addProperty("poster_image", s(a, "poster_image"));
                o.addProperty("id", aid);
                o.addProperty("poster_id", aid);
                o.addProperty("recomment_user_count", i(a, "recomment_user_count"));
                o.addProperty("rule_switch", i(a, "rule_switch"));
                o.addProperty("share_url", s.baseUrl() + "share/activity?id=" + aid + "&inviter=" + uid);
                o.addProperty("surplus_user_count", Math.max(0, i(a, "num") - received));
                o.addProperty("tip", s(a, "tip"));
                o.add("user_list", users);
            }
            return o;
        });

        // Taking part: within the quota, once per user, after the required invites when the rule is on.
        s.route("POST", "activity/receiveActivity", r -> {
            JsonObject u = r.user();
            JsonObject a = activity(st, r);
            int aid = i(a, "id"), uid = i(u, "id");
            synchronized (st) {
                if (st.find("activityReceives", x -> i(x, "activity_id") == aid && i(x, "user_id") == uid) != null)
                    throw new ApiServer.Refused("您已参加过该活动");
                if (st.filter("activityReceives", x -> i(x, "activity_id") == aid).size() >= i(a, "num"))
                    throw new ApiServer.Refused("活动名额已满");
                int invited = st.filter("activityUsers", x -> i(x, "inviter") == uid).size();
                if (i(a, "rule_switch") == 1 && invited < i(a, "recomment_user_count"))
                    throw new ApiServer.Refused("还需邀请" + (i(a, "recomment_user_count") - invited) + "位好友");
                JsonObject x = new JsonObject();
                x.addProperty("activity_id", aid);
                x.addProperty("user_id", uid);
                x.addProperty("createtime", now());
                st.table("activityReceives").add(x);
            }
            r.msg = "领取成功";
            return null;
        });

        // Idle riders within 5 km of the point: their places, count, mean distance (km) and the
        // minutes the nearest needs at riding speed.
        s.route("POST", "user_order/getRiderList", r -> {
            double lat = r.num("lat", 0), lng = r.num("lng", 0);
            JsonArray riders = new JsonArray();
            double sum = 0, nearest = Double.MAX_VALUE;
            synchronized (st) {
                java.util.Set<Integer> busy = new java.util.HashSet<>();
                for (JsonObject o : st.table("orders")) {
                    OrderApi.advance(st, o);
                    if (i(o, "status") >= 3 && i(o, "status") <= 6) busy.add(i(o, "rider_id"));
                }
                for (JsonObject rd : st.table("riders")) {
                    if (s(rd, "lat").isEmpty() || busy.contains(i(rd, "id"))) continue;
                    double m = distance(lat, lng, d(rd, "lat"), d(rd, "lng"));
                    if (m > 5000) continue;
                    JsonObject v = new JsonObject();
                    v.addProperty("id", i(rd, "id"));
                    v.addProperty("lat", s(rd, "lat"));
                    v.addProperty("lng", s(rd, "lng"));
                    riders.add(v);
                    sum += m;
                    nearest = Math.min(nearest, m);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("distance", riders.size() == 0 ? 0 : Math.round(sum / riders.size() / 10) / 100.0);
            out.add("getRiderList", riders);
            out.addProperty("riderCount", riders.size());
            out.addProperty("time", riders.size() == 0 ? 0 : (int) Math.ceil(nearest / 1000 / 15 * 60) + 1);
            return out;
        });

        // The newest order waiting for a rider (its number, or "") and the count under way.
        s.route("GET", "user/awaitOrder", r -> {
            int uid = i(r.user(), "id");
            String waiting = "";
            int running = 0;
            synchronized (st) {
                for (JsonObject o : st.filter("orders", x -> i(x, "user_id") == uid && !x.has("deleted"))) {
                    OrderApi.advance(st, o);
                    if (i(o, "status") == 2) waiting = s(o, "no");
                    if (i(o, "status") >= 3 && i(o, "status") <= 6) running++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("djd_order_id", waiting);
            out.addProperty("jxz_order_num", running);
            return out;
        });

        // The notice, shown once per user and notice version.
        s.route("GET", "user/pop_up_windows", r -> {
            JsonObject u = r.user();
            JsonObject n = st.conf("notice");
            JsonObject out = new JsonObject();
            synchronized (st) {
                boolean show = !s(n, "text").isEmpty() && i(u, "notice_seen") < i(n, "version");
                if (show) u.addProperty("notice_seen", i(n, "version"));
                out.addProperty("notice_status", show ? "1" : "0");
                out.addProperty("notice_text", s(n, "text"));
            }
            return out;
        });

        // The first coupon offered on the home page that the user has not claimed yet, or null.
        s.route("POST", "user/couponStatus", r -> {
            JsonObject u = r.user();
            JsonObject tpl = offer(st, u);
            if (tpl == null) return null;
            JsonObject v = OrderApi.couponView(tpl);
            v.addProperty("coupon_id", i(tpl, "id"));
            // Valid from the claim on, as giveCoupon hands it out.
            v.addProperty("starttime_text", date(now(), "yyyy-MM-dd HH:mm:ss"));
            v.addProperty("endtime_text", date(now() + 86400L * i(tpl, "days"), "yyyy-MM-dd HH:mm:ss"));
            v.addProperty("status", 0);
            return v;
        });

        s.route("POST", "user/receiveCoupon", r -> {
            JsonObject u = r.user();
            int id = r.integer("couponId", -1);
            synchronized (st) {
                JsonObject tpl = st.byId("couponTemplates", id);
                if (tpl == null || i(tpl, "popup") != 1) throw new ApiServer.Refused("优惠券不存在");
                if (st.find("coupons", c -> i(c, "uid") == i(u, "id") && i(c, "template_id") == id) != null)
                    throw new ApiServer.Refused("您已领取过该优惠券");
                OrderApi.giveCoupon(st, u, tpl);
            }
            r.msg = "领取成功";
            return null;
        });

        // What others near by ordered lately, names masked.
        s.route("GET", "user_order/getNearbyNews", r -> {
            List<JsonObject> orders = st.filter("orders", o -> i(o, "status") >= 2 || i(o, "status") == 0 && o.has("paytime"));
            orders.sort(java.util.Comparator.comparingInt((JsonObject o) -> i(o, "createtime")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : orders.subList(0, Math.min(10, orders.size()))) {
                JsonObject u = st.byId("users", i(o, "user_id"));
                String m = u == null ? "" : s(u, "mobile");
                JsonObject v = new JsonObject();
                v.addProperty("createtime", date(i(o, "createtime"), "yyyy-MM-dd HH:mm"));
                v.addProperty("good_type", s(o, "type_name"));
                int mins = Math.max(1, (now() - i(o, "createtime")) / 60);
                v.addProperty("time", mins < 60 ? mins + "分钟前" : mins < 1440 ? mins / 60 + "小时前" : mins / 1440 + "天前");
                v.addProperty("type_name", OrderApi.TYPE_NAMES[Math.max(1, Math.min(5, i(o, "type")))]);
                v.addProperty("user", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : "用户");
                out.add(v);
            }
            return out;
        });

        s.route("GET", "common/service", r -> s(st.conf("service"), "tel"));
        // The customer-service chat page, served here.
        s.route("GET", "service/chat", r -> {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body><p>在线客服 "
                    + s(st.conf("service"), "kefu_service_date") + "</p><p>电话 " + s(st.conf("service"), "tel") + "</p></body></html>";
            return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        s.route("GET", "common/serviceNew", r -> {
            JsonObject c = st.conf("service");
            JsonObject out = new JsonObject();
            out.addProperty("online_customer_service_url", s.baseUrl() + "service/chat");
            out.addProperty("tel", s(c, "tel"));
            out.addProperty("kefu_service_date", s(c, "kefu_service_date"));
            return out;
        });
        // The customer-service chat link.
        s.route("GET", "common/getServiceList", r -> s.baseUrl() + "service/chat");
    }

    static JsonObject offer(Store st, JsonObject u) {
        for (JsonObject tpl : st.filter("couponTemplates", o -> i(o, "popup") == 1)) {
            if (st.find("coupons", c -> i(c, "uid") == i(u, "id") && i(c, "template_id") == i(tpl, "id")) == null) return tpl;
        }
        return null;
    }

    static JsonObject activity(Store st, Req r) {
        int id = r.integer("id", -1);
        JsonObject a = st.byId("activities", id);
        if (a == null || i(a, "switch") != 1) throw new ApiServer.Refused("活动不存在或已结束");
        return a;
    }

    /** An activity as the app's ActivityBean: its goods type and the address the gift leaves from. */
    static JsonObject activityView(Store st, JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"activity_img", "activity_name"}) o.addProperty(k, s(a, k));
        for (String k : new String[]{"address_id", "createtime", "id", "num", "switch", "type_id", "updatetime", "weigh"})
            o.addProperty(k, i(a, k));
        o.add("deletetime", null);
        JsonObject gt = st.byId("goodsTypes", i(a, "type_id"));
        o.add("goodstype", gt == null ? new JsonObject() : gt);
        JsonObject addr = st.byId("addresses", i(a, "address_id"));
        o.add("useraddress", addr == null ? new JsonObject() : addr);
        return o;
    }
}
