// Stand-in of the app's API server: the user's addresses and pasted-text recognition.
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.Store.*;

class AddressApi {
    static void register(ApiServer s) {
        Store st = s.store;

        // The user's addresses: pinned first, then the latest used; filtered by the typed "input".
        s.route("POST", "user/getUserAddress", r -> {
            int uid = i(r.user(), "id");
            String input = r.str("input");
            List<JsonObject> list = st.filter("addresses", a -> i(a, "uid") == uid && (input.isEmpty()
                    || (s(a, "name") + s(a, "phone") + s(a, "place") + s(a, "address") + s(a, "floor")).contains(input)));
            list.sort(Comparator.comparingInt((JsonObject a) -> i(a, "status")).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject a) -> i(a, "toptime")).reversed())
                    .thenComparing(Comparator.comparingInt((JsonObject a) -> i(a, "updatetime")).reversed()));
            return r.page(list);
        });

        // Home and company addresses (tag "家" / "公司").
        s.route("GET", "user/getTagAddress", r -> {
            int uid = i(r.user(), "id");
            List<JsonObject> list = st.filter("addresses", a -> i(a, "uid") == uid && !s(a, "tag").isEmpty());
            return r.page(list);
        });

        s.route("POST", "user/addUserAddressApp", r -> {
            JsonObject u = r.user();
            JsonObject a = new JsonObject();
            synchronized (st) {
                a.addProperty("id", st.newId());
                a.addProperty("uid", i(u, "id"));
                fill(st, r, a, true);
                st.table("addresses").add(a);
            }
            r.msg = "添加成功";
            return a;
        });

        s.route("POST", "user/setSaveAddressApp", r -> {
            JsonObject a = own(st, r);
            synchronized (st) {
                fill(st, r, a, false);
            }
            r.msg = "保存成功";
            return a;
        });

        s.route("POST", "user/delUserAddress", r -> {
            JsonObject a = own(st, r);
            synchronized (st) {
                st.table("addresses").remove(a);
            }
            r.msg = "删除成功";
            return null;
        });

        s.route("POST", "user/userAddressTop", r -> {
            JsonObject a = own(st, r);
            synchronized (st) {
                a.addProperty("status", 1);
                a.addProperty("toptime", now());
            }
            r.msg = "置顶成功";
            return null;
        });

        s.route("POST", "common/discernTest", r -> discern(st, r.need("content", "请粘贴地址信息")));
    }

    /** The user's own address named by param "id", else refused. */
    static JsonObject own(Store st, Req r) {
        int uid = i(r.user(), "id");
        int id = r.integer("id", -1);
        JsonObject a = st.find("addresses", o -> i(o, "id") == id && i(o, "uid") == uid);
        if (a == null) throw new ApiServer.Refused("地址不存在");
        return a;
    }

    /** Copies the sent fields onto the address; a new one needs contact, phone and point. */
    private static void fill(Store st, Req r, JsonObject a, boolean isNew) {
        String[] keys = {"name", "phone", "lat", "lng", "address", "place", "floor", "tag"};
        for (String k : keys) if (isNew || r.params.containsKey(k)) a.addProperty(k, r.str(k));
        if (isNew || r.has("sex")) a.addProperty("sex", r.integer("sex", 1));
        if (s(a, "name").isEmpty()) throw new ApiServer.Refused("请填写联系人姓名");
        if (s(a, "phone").isEmpty()) throw new ApiServer.Refused("请填写联系电话");
        if (!s(a, "phone").replaceAll("[\\s-]", "").matches("\\d{7,12}")) throw new ApiServer.Refused("联系电话格式不正确");
        if (s(a, "lat").isEmpty() || s(a, "lng").isEmpty() || (s(a, "address").isEmpty() && s(a, "place").isEmpty()))
            throw new ApiServer.Refused("请选择地址");
        // One home and one company address per user: the tag moves to the newest.
        String tag = s(a, "tag");
        if (!tag.isEmpty()) {
            for (JsonObject o : st.filter("addresses", x -> i(x, "uid") == i(a, "uid") && x != a && s(x, "tag").equals(tag)))
                o.addProperty("tag", "");
        }
        JsonObject place = nearestPlace(st, d(a, "lat"), d(a, "lng"));
        for (String k : new String[]{"province", "city", "area"}) a.addProperty(k, i(place, k + "_code"));
        if (!a.has("count")) a.addProperty("count", 0);
        if (!a.has("status")) a.addProperty("status", 0);
        a.addProperty("updatetime", now());
    }

    static JsonObject nearestPlace(Store st, double lat, double lng) {
        JsonObject best = null;
        double bd = Double.MAX_VALUE;
        for (JsonObject p : st.table("places")) {
            double dd = distance(lat, lng, d(p, "lat"), d(p, "lng"));
            if (dd < bd) {
                bd = dd;
                best = p;
            }
        }
        return best == null ? new JsonObject() : best;
    }

    private static final Pattern PHONE = Pattern.compile("(?<!\\d)(1\\d{10}|0\\d{2,3}-?\\d{7,8})(?!\\d)");
    private static final Pattern REGION = Pattern.compile("^(.{2,7}?(?:省|自治区))?(.{2,7}?市)?(.{1,7}?(?:区|县))?(.{1,7}?(?:街道|镇|乡))?(.*)$");
    private static final String ADDRESS_CHARS = "省市区县镇乡村街道路巷弄号楼栋室单元层座广场大厦小区";

    /** Splits pasted text into name, phone and address; the place's point comes from the gazetteer. */
    static JsonObject discern(Store st, String text) {
        String rest = text;
        String phone = "";
        Matcher m = PHONE.matcher(rest.replaceAll("(?<=\\d)[ -](?=\\d)", ""));
        if (m.find()) phone = m.group(1);
        rest = rest.replaceAll("(?<=\\d)[ -](?=\\d)", "").replace(phone, " ");
        rest = rest.replaceAll("(收货人|收件人|联系人|姓名|手机号码|手机号|手机|电话|联系电话|所在地区|详细地址|地址)[:：]?", " ");
        List<String> tokens = new ArrayList<>();
        for (String t : rest.split("[\\s,，;；:：、]+")) if (!t.isEmpty()) tokens.add(t);
        String name = "";
        for (String t : tokens) {
            if (t.matches("[\\u4e00-\\u9fa5·]{2,5}") && !containsAny(t, ADDRESS_CHARS)) {
                name = t;
                break;
            }
        }
        StringBuilder addr = new StringBuilder();
        for (String t : tokens) if (!t.equals(name)) addr.append(t);
        String address = addr.toString();

        Matcher rg = REGION.matcher(address);
        String province = "", city = "", area = "", town = "", detail = address;
        if (rg.matches()) {
            province = nz(rg.group(1));
            city = nz(rg.group(2));
            area = nz(rg.group(3));
            town = nz(rg.group(4));
            detail = nz(rg.group(5));
        }
        // The gazetteer place whose name the text holds, else one in the same area or city.
        JsonObject place = null;
        for (JsonObject p : st.table("places")) if (address.contains(s(p, "name"))) place = p;
        if (place == null) {
            for (JsonObject p : st.table("places")) {
                if ((!area.isEmpty() && s(p, "area").equals(area)) || (!city.isEmpty() && s(p, "city").equals(city))) {
                    place = p;
                    break;
                }
            }
        }
        JsonObject o = new JsonObject();
        // A city with no known place can't be located: answer it empty, which the app reports.
        if (place == null) city = "";
        if (place != null) {
            if (province.isEmpty()) province = s(place, "province");
            if (city.isEmpty()) city = s(place, "city");
            if (area.isEmpty()) area = s(place, "area");
            if (town.isEmpty()) town = s(place, "town");
        }
        o.addProperty("area", area);
        o.addProperty("city", city);
        o.addProperty("city_code", place == null ? "" : s(place, "city_code"));
        o.addProperty("county", area);
        o.addProperty("county_code", place == null ? "" : s(place, "area_code"));
        o.addProperty("detail", detail);
        o.addProperty("lat", place == null ? 0 : d(place, "lat"));
        o.addProperty("lng", place == null ? 0 : d(place, "lng"));
        o.addProperty("log_id", Math.abs(st.random.nextLong() % 1_000_000_000_000L));
        o.addProperty("name", name);
        o.addProperty("person", name);
        o.addProperty("phone", phone);
        o.addProperty("phonenum", phone);
        o.addProperty("place", place != null && detail.contains(s(place, "name")) ? s(place, "name") : detail);
        o.addProperty("province", province);
        o.addProperty("province_code", place == null ? "" : s(place, "province_code"));
        o.addProperty("text", text);
        o.addProperty("town", town);
        o.addProperty("town_code", "");
        return o;
    }

    private static boolean containsAny(String t, String chars) {
        for (char c : chars.toCharArray()) if (t.indexOf(c) >= 0) return true;
        return false;
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }
}
