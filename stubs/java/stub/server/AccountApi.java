// Stand-in of the app's API server: accounts, login, SMS codes, password, phone and profile.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class AccountApi {
    static void register(ApiServer s) {
        Store st = s.store;

        s.route("POST", "user/index", r -> userinfo(st, r.user(), r.token));

        s.route("POST", "app_login/checkUser", r -> {
            String phone = phone(r, "mobile");
            JsonObject out = new JsonObject();
            boolean known = st.userByPhone(phone) != null;
            out.addProperty("code", known ? 1 : 0);
            out.addProperty("message", known ? "账号已注册" : "账号未注册");
            return out;
        });

        s.route("GET", "sms/send", r -> {
            String phone = phone(r, "mobile");
            String event = r.need("event", "缺少短信类型");
            String requestId = r.str("RequestId");
            synchronized (st) {
                if (!requestId.isEmpty() && st.find("afsRequests", o -> s(o, "id").equals(requestId)) == null)
                    throw new ApiServer.Refused("人机验证已失效，请重新验证");
                boolean known = st.userByPhone(phone) != null;
                if ((event.equals("register") || event.equals("changemobile")) && known)
                    throw new ApiServer.Refused("该手机号已注册");
                if ((event.equals("resetpwd") || event.equals("changeoldmobile") || event.equals("cancellation")) && !known)
                    throw new ApiServer.Refused("该手机号未注册");
                int digits = st.conf("sms").has("digits") ? i(st.conf("sms"), "digits") : 6;
                String code = st.digits(digits == 4 ? 4 : 6);
                st.smsCodes.put(phone + "/" + event, code);
                st.smsCodes.put(phone + "/", code);
                // The code is only printed to standard output, so no text message reaches the
                // phone; a developer reads it from the server's console.
                System.out.println("sms code for " + phone + ": " + code + " (" + event + ")");
            }
            r.msg = "发送成功";
            return null;
        });

        s.route("GET", "sms/check", r -> {
            checkCode(st, phone(r, "mobile"), r.need("event", "缺少短信类型"), r.need("captcha", "请输入验证码"), false);
            r.msg = "验证成功";
            return null;
        });

        s.route("POST", "app_login/appPasRegister", r -> {
            String phone = r.need("account", "请输入手机号");
            String pwd = r.need("password", "请输入密码");
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new ApiServer.Refused("账号不存在");
            if (s(u, "password").isEmpty()) throw new ApiServer.Refused("该账号未设置密码，请使用短信登录");
            if (!s(u, "password").equals(pwd)) throw new ApiServer.Refused("密码错误");
            r.msg = "登录成功";
            return login(st, u);
        });

        s.route("POST", "app_login/appCodeRegister", r -> {
            String phone = phone(r, "mobile");
            checkCode(st, phone, "mobilelogin", r.need("code", "请输入验证码"), true);
            JsonObject u;
            synchronized (st) {
                u = st.userByPhone(phone);
                if (u == null) u = newUser(st, phone, "");
            }
            r.msg = "登录成功";
            return login(st, u);
        });

        s.route("POST", "app_login/register", r -> {
            String phone = phone(r, "mobile");
            String pwd = password(r, "password");
            JsonObject u;
            synchronized (st) {
                if (st.userByPhone(phone) != null) throw new ApiServer.Refused("该手机号已注册");
                checkCode(st, phone, "register", r.need("code", "请输入验证码"), true);
                u = newUser(st, phone, pwd);
            }
            r.msg = "注册成功";
            return login(st, u);
        });

        s.route("POST", "user/resetpwd", r -> {
            String phone = phone(r, "mobile");
            String pwd = password(r, "newpassword");
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new ApiServer.Refused("该手机号未注册");
            checkCode(st, phone, "resetpwd", r.need("captcha", "请输入验证码"), true);
            synchronized (st) {
                u.addProperty("password", pwd);
            }
            r.msg = "密码修改成功";
            return null;
        });

        s.route("POST", "user/changemobilecheckold", r -> {
            JsonObject u = r.user();
            checkCode(st, s(u, "mobile"), "changeoldmobile", r.need("oldcaptcha", "请输入验证码"), true);
            synchronized (st) {
                u.addProperty("oldPhoneChecked", now());
            }
            r.msg = "验证成功";
            return null;
        });

        s.route("POST", "user/changemobile", r -> {
            JsonObject u = r.user();
            String phone = phone(r, "mobile");
            synchronized (st) {
                if (now() - i(u, "oldPhoneChecked") > 600) throw new ApiServer.Refused("请先验证原手机号");
                if (st.userByPhone(phone) != null) throw new ApiServer.Refused("该手机号已注册");
                checkCode(st, phone, "changemobile", r.need("newcaptcha", "请输入验证码"), true);
                u.addProperty("mobile", phone);
                u.remove("oldPhoneChecked");
            }
            r.msg = "换绑成功";
            return null;
        });

        s.route("POST", "user/cancellationMember", r -> {
            JsonObject u = r.user();
            checkCode(st, s(u, "mobile"), "cancellation", r.need("captcha", "请输入验证码"), true);
            synchronized (st) {
                JsonObject record = new JsonObject();
                record.addProperty("mobile", s(u, "mobile"));
                record.addProperty("content", r.str("content"));
                record.addProperty("createtime", now());
                st.table("cancellations").add(record);
                st.table("users").remove(u);
                st.tokens.values().removeIf(id -> id == i(u, "id"));
            }
            r.msg = "账号已注销";
            return null;
        });

        s.route("POST", "user/profile", r -> {
            JsonObject u = r.user();
            synchronized (st) {
                if (r.params.containsKey("avatar")) u.addProperty("avatar", r.str("avatar"));
                if (r.params.containsKey("nickname")) {
                    String name = r.need("nickname", "昵称不能为空");
                    if (name.length() > 20) throw new ApiServer.Refused("昵称不能超过20个字");
                    u.addProperty("nickname", name);
                }
                if (r.has("gender")) {
                    int g = r.integer("gender", 1);
                    if (g != 0 && g != 1) throw new ApiServer.Refused("性别不正确");
                    u.addProperty("gender", g);
                }
                if (r.has("birthday")) u.addProperty("birthday", date((long) r.num("birthday", 0), "yyyy-MM-dd"));
            }
            r.msg = "保存成功";
            return null;
        });

        // Rider sign-up (invite page): the phone's last SMS code, a password, an optional invite code.
        s.route("POST", "rider/register", r -> {
            String phone = phone(r, "mobile");
            String pwd = password(r, "password");
            JsonObject rider = new JsonObject();
            synchronized (st) {
                if (st.find("riders", o -> s(o, "mobile").equals(phone)) != null)
                    throw new ApiServer.Refused("该手机号已申请骑手");
                String code = r.str("invite_code");
                JsonObject inviter = code.isEmpty() ? null : st.find("users", o -> MineApi.inviteCode(o).equals(code));
                if (!code.isEmpty() && inviter == null) throw new ApiServer.Refused("邀请码无效");
                checkCode(st, phone, "", r.need("code", "请输入验证码"), true);
                rider.addProperty("id", st.newId());
                rider.addProperty("mobile", phone);
                rider.addProperty("name", r.has("username") ? r.str("username") : phone);
                rider.addProperty("password", pwd);
                rider.addProperty("invite_code", r.str("invite_code"));
                rider.addProperty("status", 0);
                rider.addProperty("createtime", now());
                if (inviter != null) {
                    JsonObject inv = new JsonObject();
                    JsonObject self = st.userByPhone(phone);
                    inv.addProperty("inviter", i(inviter, "id"));
                    inv.addProperty("user_id", self == null ? 0 : i(self, "id"));
                    inv.addProperty("mobile", phone);
                    inv.addProperty("createtime", now());
                    st.table("activityUsers").add(inv);
                }
                st.table("riders").add(rider);
            }
            JsonObject u = st.userByPhone(phone);
            JsonObject out = new JsonObject();
            out.add("userinfo", u == null ? null : userinfo(st, u, null));
            out.addProperty("download_url", CommonApi.fileUrl(s, "app", st.files.get("app").filename));
            r.msg = "申请已提交";
            return out;
        });
    }

    /** An 11-digit mainland mobile number from the param, else refused. */
    static String phone(Req r, String k) {
        String p = r.need(k, "请输入手机号").replace(" ", "");
        if (!p.matches("1\\d{10}")) throw new ApiServer.Refused("手机号格式不正确");
        return p;
    }

    static String password(Req r, String k) {
        String p = r.need(k, "请输入密码");
        if (p.length() < 6 || p.length() > 20) throw new ApiServer.Refused("密码长度为6-20位");
        return p;
    }

    /** Compares the code sent for phone + event (event "" = the last code sent to the phone). */
    static void checkCode(Store st, String phone, String event, String code, boolean consume) {
        synchronized (st) {
            String sent = st.smsCodes.get(phone + "/" + event);
            if (sent == null) throw new ApiServer.Refused("请先获取验证码");
            if (!sent.equals(code)) throw new ApiServer.Refused("验证码错误");
            if (consume) {
                st.smsCodes.remove(phone + "/" + event);
                st.smsCodes.remove(phone + "/");
            }
        }
    }

    static JsonObject newUser(Store st, String phone, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("id", st.newId());
        u.addProperty("mobile", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", "用户" + phone.substring(7));
        u.addProperty("avatar", "");
        u.addProperty("money", 0.0);
        u.addProperty("gender", 1);
        u.addProperty("birthday", "");
        u.addProperty("createtime", now());
        st.table("users").add(u);
        // New users get the coupons meant for newcomers.
        for (JsonObject c : st.filter("couponTemplates", o -> i(o, "newcomer") == 1)) OrderApi.giveCoupon(st, u, c);
        return u;
    }

    /** A fresh token for the user, answered as the app's UserParent. */
    static JsonObject login(Store st, JsonObject u) {
        String token = st.issueToken(u);
        JsonObject out = new JsonObject();
        out.add("userinfo", userinfo(st, u, token));
        out.addProperty("download_url", "");
        return out;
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
