// Stand-in of the app's API server: shops near a point, shop and goods pages, evaluations, search.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stub.server.Store.*;

class ShopApi {
    /** Distance filter ids the app sends: "1" 0-1 km, "2" 1-3 km, "3" 3-5 km; none: 20 km. */
    static final double[][] RANGES = {{0, 20000}, {0, 1000}, {1000, 3000}, {3000, 5000}};

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("GET", "store/StoreCate", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.table("storeCates")) {
                JsonObject v = new JsonObject();
                v.addProperty("id", s(c, "id"));
                v.addProperty("title", s(c, "title"));
                v.addProperty("selected", false);
                out.add(v);
            }
            return out;
        });

        // Shops near the sent point: keyword, category and distance filters; sorted by distance,
        // sales or score ("" = the platform's weight); the first page carries the banners.
        s.route("GET", "store/nearbyStore", r -> {
            double lat = r.num("lat", 0), lng = r.num("lng", 0);
            String keyword = r.str("keyword"), cate = r.str("cate_id");
            int range = r.integer("distance", 0);
            double[] lim = RANGES[range >= 0 && range < RANGES.length ? range : 0];
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject shop : st.table("shops")) {
                double m = distance(lat, lng, d(shop, "lat"), d(shop, "lng"));
                if (m < lim[0] || m > lim[1]) continue;
                if (!cate.isEmpty() && !cate.equals("0") && !s(shop, "store_category_id").equals(cate)) continue;
                if (!keyword.isEmpty() && !s(shop, "name").contains(keyword)
                        && st.find("goods", g -> i(g, "store_id") == i(shop, "id") && s(g, "goods_name").contains(keyword)) == null) continue;
                JsonObject v = shopCard(st, shop, m);
                v.addProperty("_m", m);
                list.add(v);
            }
            sortShops(list, r.str("order"));
            for (JsonObject v : list) v.remove("_m");
            JsonObject out = r.page(list);
            if (r.integer("page", 1) == 1) {
                JsonObject home = st.conf("shopHome");
                for (String k : home.keySet()) out.add(k, home.get(k));
                JsonArray cates = new JsonArray();
                for (JsonObject c : st.table("storeCates")) cates.add(c);
                out.add("store_cate", cates);
            }
            return out;
        });

        s.route("GET", "store/recommendList", r -> {
            double lat = r.num("lat", 0), lng = r.num("lng", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject shop : st.filter("shops", o -> i(o, "recommend") == 1)) {
                JsonObject v = shopCard(st, shop, distance(lat, lng, d(shop, "lat"), d(shop, "lng")));
                v.addProperty("work_time_text", s(shop, "work_time") + "-" + s(shop, "work_end_time"));
                list.add(v);
            }
            sortShops(list, "comment");
            return r.page(list);
        });

        s.route("GET", "store/storeDetails", r -> {
            JsonObject shop = st.byId("shops", r.integer("id", -1));
            if (shop == null) throw new ApiServer.Refused("店铺不存在");
            JsonObject v = shopCard(st, shop, distance(r.num("lat", 0), r.num("lng", 0), d(shop, "lat"), d(shop, "lng")));
            v.addProperty("distance", d(v, "distance"));
            JsonArray menu = new JsonArray();
            for (JsonObject c : list(arr(shop, "cates"))) {
                JsonObject m = new JsonObject();
                m.addProperty("id", s(c, "id"));
                m.addProperty("title", s(c, "title"));
                JsonArray goods = new JsonArray();
                for (JsonObject g : st.filter("goods", g -> i(g, "store_id") == i(shop, "id") && i(g, "cate_id") == i(c, "id")))
                    goods.add(goodsCard(g));
                m.add("goods", goods);
                menu.add(m);
            }
            v.add("goods", menu);
            List<JsonObject> evas = evaluations(st, o -> i(o, "store_id") == i(shop, "id"));
            v.add("evaluate", array(evas.subList(0, Math.min(10, evas.size()))));
            for (String k : new String[]{"phone", "promotion_img", "work_time", "work_end_time", "address"})
                v.addProperty(k, s(shop, k));
            v.addProperty("work_time_text", s(shop, "work_time") + "-" + s(shop, "work_end_time"));
            v.addProperty("address_id", s(shop, "address_id"));
            v.addProperty("is_show_coupon", st.table("errandCoupons").isEmpty() ? 0 : 1);
            share(s, v, "store", shop, s(shop, "name"), s(shop, "address"), s(shop, "logo"));
            return v;
        });

        s.route("GET", "store/goodsDetails", r -> {
            JsonObject g = goods(st, r.integer("id", -1));
            if (g == null) return null;
            JsonObject shop = st.byId("shops", i(g, "store_id"));
            JsonObject v = goodsFull(st, g);
            v.addProperty("address", s(shop, "address"));
            v.addProperty("address_id", s(shop, "address_id"));
            v.addProperty("store_work_status", open(shop));
            share(s, v, "goods", g, s(g, "goods_name"), s(shop, "name"), s(g, "image"));
            return v;
        });

        // Reviews of a goods item (goods_id) or of a shop (store_id), newest first.
        s.route("GET", "store/evaluateList", r -> {
            int gid = r.integer("goods_id", -1), sid = r.integer("store_id", -1);
            return r.page(evaluations(st, o -> (gid > 0 && i(o, "goods_id") == gid) || (sid > 0 && i(o, "store_id") == sid)));
        });

        // Goods on promotion near the point, nearest first.
        s.route("GET", "store/promotionGoodsList", r -> {
            double lat = r.num("lat", 0), lng = r.num("lng", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : st.filter("goods", o -> i(o, "is_promotion") == 1)) {
                JsonObject shop = st.byId("shops", i(g, "store_id"));
                double m = distance(lat, lng, d(shop, "lat"), d(shop, "lng"));
                JsonObject v = new JsonObject();
                v.addProperty("distance", km(m));
                v.addProperty("goods_name", s(g, "goods_name"));
                v.addProperty("id", s(g, "id"));
                v.addProperty("image", s(g, "image"));
                // The list shows price as the price and strikes activity_price through as the one
                // before the promotion.
                v.addProperty("activity_price", money(d(g, "price")));
                v.addProperty("price", money(unitPrice(g)));
                v.addProperty("store_id", i(shop, "id"));
                v.addProperty("store_name", s(shop, "name"));
                v.addProperty("_m", m);
                list.add(v);
            }
            list.sort(Comparator.comparingDouble(o -> d(o, "_m")));
            for (JsonObject v : list) v.remove("_m");
            return r.page(list);
        });

        // Daily deals: promoted goods, by shop category (cate_id; "" or 0 = all), nearest shops first.
        s.route("GET", "store/goodsList", r -> {
            String cate = r.str("cate_id");
            double lat = r.num("lat", 0), lng = r.num("lng", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : st.filter("goods", o -> i(o, "is_promotion") == 1)) {
                JsonObject shop = st.byId("shops", i(g, "store_id"));
                if (!cate.isEmpty() && !cate.equals("0") && !s(shop, "store_category_id").equals(cate)) continue;
                JsonObject v = goodsFull(st, g);
                v.addProperty("_m", distance(lat, lng, d(shop, "lat"), d(shop, "lng")));
                list.add(v);
            }
            list.sort(Comparator.comparingDouble(o -> d(o, "_m")));
            for (JsonObject v : list) v.remove("_m");
            return r.page(list);
        });

        // Goods whose name holds the keyword: by score (comment), sales, or price up/down.
        s.route("GET", "store/goodsListSearch", r -> {
            String keyword = r.need("keyword", "请输入搜索内容");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : st.filter("goods", o -> s(o, "goods_name").contains(keyword))) list.add(goodsFull(st, g));
            switch (r.str("order")) {
                case "sales_num": list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "sales_num")).reversed()); break;
                case "priceA": list.sort(Comparator.comparingDouble(o -> d(o, "price"))); break;
                case "priceD": list.sort(Comparator.comparingDouble((JsonObject o) -> d(o, "price")).reversed()); break;
                default: list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "comment")).reversed());
            }
            return r.page(list);
        });
    }

    static void share(ApiServer s, JsonObject v, String kind, JsonObject o, String title, String sub, String image) {
        v.addProperty("share_main_title", title);
        v.addProperty("share_sub_title", sub);
        v.addProperty("share_url", s.baseUrl() + "share/" + kind + "?id=" + i(o, "id"));
        v.addProperty("store_share_image", image);
    }

    static void sortShops(List<JsonObject> list, String order) {
        switch (order) {
            case "distance": list.sort(Comparator.comparingDouble(o -> d(o, "distance"))); break;
            case "sales_num": list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "sales_num")).reversed()); break;
            case "comment": list.sort(Comparator.comparingDouble((JsonObject o) -> d(o, "comment")).reversed()); break;
            default: list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "weigh")).reversed()
                    .thenComparingDouble(o -> d(o, "distance")));
        }
    }

    static String km(double m) {
        return String.format(Locale.ROOT, "%.1f", m / 1000);
    }

    /** 1 while the shop is open by its hours ("HH:mm"), else 0. */
    static int open(JsonObject shop) {
        LocalTime now = LocalTime.now();
        String from = s(shop, "work_time"), to = s(shop, "work_end_time");
        if (from.isEmpty() || to.isEmpty() || to.startsWith("24")) return from.isEmpty() || !now.isBefore(LocalTime.parse(from)) ? 1 : 0;
        return !now.isBefore(LocalTime.parse(from)) && now.isBefore(LocalTime.parse(to)) ? 1 : 0;
    }

    /** A shop as a list row: score and sales from its goods and reviews, distance in km. */
    static JsonObject shopCard(Store st, JsonObject shop, double metres) {
        int id = i(shop, "id");
        JsonObject v = new JsonObject();
        List<JsonObject> evas = st.filter("evaluations", o -> i(o, "store_id") == id);
        double score = 5.0;
        if (!evas.isEmpty()) score = evas.stream().mapToInt(o -> i(o, "level")).average().orElse(5);
        int sales = 0;
        JsonArray goods = new JsonArray();
        for (JsonObject g : st.filter("goods", o -> i(o, "store_id") == id)) {
            sales += i(g, "sales_num");
            if (goods.size() < 3) goods.add(goodsCard(g));
        }
        v.addProperty("comment", String.format(Locale.ROOT, "%.1f", score));
        JsonArray coupons = new JsonArray();
        for (JsonObject c : list(arr(shop, "coupon"))) {
            JsonObject cv = c.deepCopy();
            cv.addProperty("id", i(c, "id"));
            cv.addProperty("give_num", i(c, "give_num"));
            coupons.add(cv);
        }
        v.add("coupon", coupons);
        v.addProperty("distance", km(metres));
        v.addProperty("pt_subsidy", i(shop, "pt_subsidy"));
        v.add("goods", goods);
        v.addProperty("id", String.valueOf(id));
        v.addProperty("logo", s(shop, "logo"));
        v.addProperty("name", s(shop, "name"));
        v.addProperty("sales_num", String.valueOf(sales));
        v.addProperty("store_category_id", i(shop, "store_category_id"));
        v.addProperty("store_work_status", open(shop));
        v.addProperty("weigh", i(shop, "weigh"));
        return v;
    }

    /** A goods item as the shop menu's ShopGood. */
    static JsonObject goodsCard(JsonObject g) {
        JsonObject v = new JsonObject();
        v.addProperty("id", s(g, "id"));
        v.addProperty("goods_name", s(g, "goods_name"));
        v.addProperty("image", s(g, "image"));
        v.addProperty("price", money(unitPrice(g)));
        v.addProperty("market_price", money(d(g, "market_price")));
        v.addProperty("pt_buy_limit", i(g, "pt_buy_limit"));
        v.addProperty("sales_num", i(g, "sales_num"));
        v.addProperty("bt_money", d(g, "bt_money"));
        v.addProperty("sh_status_text", "已上架");
        v.addProperty("cateId", s(g, "cate_id"));
        return v;
    }

    /** A goods item with every field of the goods page, deals and search rows. */
    static JsonObject goodsFull(Store st, JsonObject g) {
        JsonObject v = g.deepCopy();
        v.addProperty("id", s(g, "id"));
        v.addProperty("price", money(unitPrice(g)));
        v.addProperty("activity_price", money(d(g, "activity_price")));
        v.addProperty("market_price", money(d(g, "market_price")));
        v.addProperty("cost_price", money(d(g, "price") * 0.6));
        v.addProperty("bt_money", d(g, "bt_money"));
        v.addProperty("goods_category", s(g, "cate_id"));
        v.addProperty("comment", st.filter("evaluations", o -> i(o, "goods_id") == i(g, "id")).size());
        v.addProperty("admin_id", "0");
        v.add("deletetime", null);
        v.add("sh_refuse", null);
        v.addProperty("sh_status", 1);
        v.addProperty("sh_status_text", "已上架");
        v.addProperty("status", "normal");
        v.addProperty("is_list_show", 1);
        v.addProperty("heavy", 0);
        if (!v.has("images")) {
            JsonArray imgs = new JsonArray();
            imgs.add(s(g, "image"));
            v.add("images", imgs);
        }
        for (String k : new String[]{"activity_num", "stock_num", "pt_buy_limit", "sales_num", "weigh", "createtime", "updatetime", "is_promotion"})
            v.addProperty(k, i(g, k));
        return v;
    }

    /** Reviews matching the filter as the app's evaluation rows, newest first. */
    static List<JsonObject> evaluations(Store st, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.filter("evaluations", p)) {
            JsonObject v = e.deepCopy();
            JsonObject u = st.byId("users", i(e, "user_id"));
            JsonObject user = new JsonObject();
            user.addProperty("avatar", u == null ? "" : s(u, "avatar"));
            user.addProperty("nickname", u == null ? "匿名用户" : s(u, "nickname"));
            v.add("user", user);
            v.addProperty("video", "");
            out.add(v);
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> i(o, "createtime")).reversed());
        return out;
    }

    static JsonObject goods(Store st, int id) {
        return st.byId("goods", id);
    }

    /**
     * What one piece costs, sent as price in every answer and charged by the quote: the promotion
     * price while the goods is on promotion.
     */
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
