// Stand-in of the app's API server: accounts, login, SMS codes, password, phone and profile.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class AccountApi {
    static void register(ApiServer s) {
        Store st = s.store;

        s.route("POST", "user/index", r -> userinfo(st, r.user(), r.token));
    }

    /** The user's record in the shape of the app's Userinfo, with order counts from the store. */
    static JsonObject userinfo(Store st, JsonObject u, String token) {
        int id = i(u, "id");
        JsonObject o = new JsonObject();
        synchronized (st) {
            int[] counts = new int[4];
            for (JsonObject ord : st.filter("orders", x -> i(x, "user_id") == id && !x.has("deleted"))) {
                OrderApi.advance(st, ord);
                int status = i(ord, "status");
                if (status == 1) counts[0]++;
                else if (status == 2) counts[1]++;
                else if (status >= 3 && status <= 6) counts[2]++;
                else if (status == 7 || status == 8) counts[3]++;
            }
            o.addProperty("activity_count", String.valueOf(st.filter("activityUsers", x -> i(x, "inviter") == id).size()));
            o.addProperty("activity_count_show", !st.table("activities").isEmpty());
            o.addProperty("authentication", i(u, "authentication"));
            o.addProperty("avatar", s(u, "avatar"));
            o.addProperty("birthday", s(u, "birthday"));
            o.addProperty("createtime", i(u, "createtime"));
            o.addProperty("deposit", money(d(u, "deposit")));
            o.addProperty("djd_order_num", counts[1]);
            o.addProperty("dzf_order_num", counts[0]);
            o.addProperty("exam_pass", 0);
            o.addProperty("expires_in", 30 * 24 * 3600);
            o.addProperty("expiretime", now() + 30 * 24 * 3600);
            o.addProperty("gender", i(u, "gender"));
            o.addProperty("id", id);
            JsonObject apply = st.find("storeApplies", x -> i(x, "user_id") == id);
            o.addProperty("is_merchant", apply != null && i(apply, "status") == 2 ? 1 : 0);
            o.addProperty("jxz_order_num", counts[2]);
            o.addProperty("message", st.filter("messages", x -> i(x, "status") == 0).size());
            o.addProperty("mobile", s(u, "mobile"));
            o.addProperty("money", money(d(u, "money")));
            o.addProperty("nickname", s(u, "nickname"));
            o.addProperty("recharge_give_money", (int) d(u, "recharge_give_money"));
            o.addProperty("recharge_money", (int) d(u, "recharge_money"));
            o.addProperty("score", i(u, "score"));
            o.addProperty("set_password", s(u, "password").isEmpty() ? 0 : 1);
            o.addProperty("token", token == null ? "" : token);
            o.addProperty("type", 1);
            o.addProperty("user_id", id);
            o.addProperty("username", s(u, "mobile"));
            o.addProperty("ywc_order_num", counts[3]);
        }
        return o;
    }
}
