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

        s.route("GET", "share/activity", r -> {
            JsonObject a = activity(st, r);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(a, "activity_name")
                    + "</title></head><body><h3>" + s(a, "activity_name") + "</h3><p>" + s(a, "content") + "</p></body></html>";
            return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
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
