// Stand-in of the app's API server: shops near a point, shop and goods pages, evaluations, search.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class ShopApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }

    static JsonObject goods(Store st, int id) {
        return st.byId("goods", id);
    }

    /** What one piece costs: the promotion price while the goods is on promotion. */
    static double unitPrice(JsonObject g) {
        return i(g, "is_promotion") == 1 && d(g, "activity_price") > 0 ? d(g, "activity_price") : d(g, "price");
    }

    /** The shop's place as an address (the pickup point of its orders). */
    static JsonObject shopAddress(JsonObject shop) {
        JsonObject a = new JsonObject();
        a.addProperty("id", i(shop, "address_id"));
        a.addProperty("uid", 0);
        a.addProperty("name", s(shop, "name"));
        a.addProperty("phone", s(shop, "phone"));
        a.addProperty("lat", s(shop, "lat"));
        a.addProperty("lng", s(shop, "lng"));
        a.addProperty("address", s(shop, "address"));
        a.addProperty("place", s(shop, "name"));
        a.addProperty("floor", "");
        a.addProperty("sex", 1);
        a.addProperty("tag", "");
        return a;
    }
}
