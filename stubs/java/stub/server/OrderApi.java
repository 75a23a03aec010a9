// Stand-in of the app's API server: OrderApi.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class OrderApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }

    /** Moves a paid order on through its statuses by the time since payment. */
    static void advance(Store st, JsonObject o) {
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
}
