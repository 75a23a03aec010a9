// Stand-in of the app's API server: feedback, merchant application and status, invites and posters.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

import static stub.server.Store.*;

class MineApi {
    static final String[] STORE_STATUS = {"未申请", "审核中", "审核通过", "审核未通过"};

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("POST", "user/Opinion", r -> {
            JsonObject u = r.user();
            String content = r.need("content", "请输入反馈内容");
            if (content.length() > 500) throw new ApiServer.Refused("反馈内容不能超过500字");
            synchronized (st) {
                JsonObject f = new JsonObject();
                f.addProperty("id", st.newId());
                f.addProperty("user_id", i(u, "id"));
                f.addProperty("content", content);
                f.addProperty("image", r.str("image"));
                f.addProperty("createtime", now());
                st.table("feedback").add(f);
            }
            r.msg = "提交成功，感谢您的反馈";
            return null;
        });

        // The entry contract, filled with the applicant's account and today's date.
        s.route("POST", "store/applyContract", r -> {
            JsonObject u = r.user();
            JsonObject out = new JsonObject();
            out.addProperty("store_in_contract", s(st.conf("merchant"), "contract")
                    .replace("{mobile}", s(u, "mobile")).replace("{date}", date(now(), "yyyy-MM-dd")));
            return out;
        });

        s.route("POST", "store/enter", r -> {
            JsonObject u = r.user();
            String[][] required = {{"store_name", "请输入店铺名称"}, {"store_category_id", "请选择店铺分类"},
                    {"user_name", "请输入联系人姓名"}, {"user_phone", "请输入联系电话"}, {"address", "请选择店铺地址"},
                    {"lat", "请选择店铺地址"}, {"lng", "请选择店铺地址"}};
            JsonObject a = new JsonObject();
            for (String[] k : required) a.addProperty(k[0], r.need(k[0], k[1]));
            if (!a.get("user_phone").getAsString().matches("1\\d{10}")) throw new ApiServer.Refused("联系电话格式不正确");
            if (st.byId("storeCates", r.integer("store_category_id", -1)) == null) throw new ApiServer.Refused("店铺分类不存在");
            for (String k : new String[]{"user_card", "business_license_image", "card_front_image", "card_behind_image", "signature_image"})
                a.addProperty(k, r.str(k));
            synchronized (st) {
                JsonObject old = st.find("storeApplies", x -> i(x, "user_id") == i(u, "id"));
                if (old != null && (i(old, "status") == 1 || i(old, "status") == 2))
                    throw new ApiServer.Refused(i(old, "status") == 1 ? "您的申请正在审核中" : "您已是入驻商家");
                if (old != null) st.table("storeApplies").remove(old);
                a.addProperty("id", st.newId());
                a.addProperty("user_id", i(u, "id"));
                a.addProperty("status", 1);
                a.addProperty("createtime", now());
                st.table("storeApplies").add(a);
            }
            r.msg = "提交成功，请等待审核";
            return null;
        });

        s.route("POST", "store/StoreStatus", r -> {
            JsonObject u = r.user();
            JsonObject a = st.find("storeApplies", x -> i(x, "user_id") == i(u, "id"));
            int status = a == null ? 0 : i(a, "status");
            JsonObject out = new JsonObject();
            out.addProperty("code", status);
            out.addProperty("download_url", status == 2 ? CommonApi.fileUrl(s, "app", st.files.get("app").filename) : "");
            out.addProperty("msg", STORE_STATUS[status]);
            return out;
        });

        s.route("POST", "common/friendCallInfo", r -> {
            JsonObject c = st.conf("invite");
            JsonObject out = new JsonObject();
            out.addProperty("friend_call_image", r.userOrNull() == null ? "" : poster(s, r.userOrNull()));
            out.addProperty("friend_call_tip", s(c, "tip"));
            return out;
        });

        // The user's invite code, link, poster, the friends invited and the reward earned.
        s.route("GET", "activity/invite", r -> {
            JsonObject u = r.user();
            int uid = i(u, "id");
            List<JsonObject> invited = st.filter("activityUsers", x -> i(x, "inviter") == uid);
            JsonArray friends = new JsonArray();
            for (JsonObject x : invited) {
                JsonObject f = st.byId("users", i(x, "user_id"));
                JsonObject v = new JsonObject();
                v.addProperty("avatar", f == null ? "" : s(f, "avatar"));
                v.addProperty("id", f == null ? 0 : i(f, "id"));
                String m = f == null ? s(x, "mobile") : s(f, "mobile");
                v.addProperty("mobile", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m);
                v.addProperty("nickname", f == null ? "骑手" : s(f, "nickname"));
                friends.add(v);
            }
            JsonObject out = new JsonObject();
            out.addProperty("url", s.baseUrl() + "share/invite?code=" + inviteCode(u));
            out.addProperty("code", inviteCode(u));
            out.addProperty("image", poster(s, u));
            out.addProperty("poster_image", poster(s, u));
            out.addProperty("number", invited.size());
            out.addProperty("money", money(invited.size() * d(st.conf("invite"), "reward")));
            out.add("data", friends);
            return out;
        });

        s.route("POST", "user/poster", r -> poster(s, r.user()));
    }

    static String inviteCode(JsonObject u) {
        return String.format(Locale.ROOT, "R%06d", (i(u, "id") * 7919L + 100003) % 1000000);
    }

    /**
     * The user's poster: a PNG drawn from the invite code (one bar per bit, no fonts needed),
     * stored like an upload and answered as its URL.
     */
    static String poster(ApiServer s, JsonObject u) {
        Store st = s.store;
        String id = "poster" + i(u, "id");
        synchronized (st) {
            if (!st.files.containsKey(id)) {
                String code = inviteCode(u);
                BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0xFF7700));
                g.fillRect(0, 0, 360, 640);
                g.setColor(Color.WHITE);
                g.fillRect(30, 420, 300, 160);
                g.setColor(Color.BLACK);
                int x = 40;
                for (char c : code.toCharArray()) {
                    for (int b = 6; b >= 0; b--) {
                        g.fillRect(x, 440, ((c >> b) & 1) == 1 ? 3 : 1, 120);
                        x += 4;
                    }
                }
                g.dispose();
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try {
                    javax.imageio.ImageIO.write(img, "png", bo);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                st.files.put(id, new Req.Part("file", code + ".png", "image/png", bo.toByteArray()));
            }
            return CommonApi.fileUrl(s, id, st.files.get(id).filename);
        }
    }
}
