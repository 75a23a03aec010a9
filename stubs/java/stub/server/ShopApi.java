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

    /** Stores the review of one goods line of a shop order ({goods_id, level, content, images}). */
    static void addEvaluation(Store st, JsonObject u, JsonObject order, JsonObject line) {
        int gid = i(line, "goods_id");
        JsonObject g = goods(st, gid);
        if (g == null) throw new ApiServer.Refused("商品不存在");
        int level = i(line, "level");
        if (level < 1 || level > 5) throw new ApiServer.Refused("请为商品评分");
        JsonObject e = new JsonObject();
        e.addProperty("id", st.newId());
        e.addProperty("goods_id", gid);
        e.addProperty("store_id", i(g, "store_id"));
        e.addProperty("user_id", i(u, "id"));
        e.addProperty("no", s(order, "no"));
        e.addProperty("level", level);
        e.addProperty("content", s(line, "content"));
        com.google.gson.JsonArray images = new com.google.gson.JsonArray();
        for (String img : s(line, "images").split(",")) if (!img.isEmpty()) images.add(img);
        e.add("images", images);
        e.addProperty("createtime", now());
        st.table("evaluations").add(e);
        g.addProperty("comment", i(g, "comment") + 1);
    }
}
