// Stand-in of the app's API server: paying orders, wallet records, top-up and the errand coupon pack.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import static stub.server.Store.*;

/**
 * Pay types as the app sends them in "pay_type": 1 Alipay, 2 WeChat, 3 wallet balance. The wallet
 * pays at once; WeChat and Alipay answer prepay data and leave the payment open, as no payment
 * service is reached from here.
 */
class PayApi {
    static final int ALIPAY = 1, WECHAT = 2, WALLET = 3;

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("POST", "user_order/payOrder", r -> {
            JsonObject u = r.user();
            int payType = payType(r);
            synchronized (st) {
                JsonObject o = OrderApi.own(st, r);
                OrderApi.advance(st, o);
                if (i(o, "status") != 1) throw new ApiServer.Refused(i(o, "status") == 0 ? "订单已取消" : "订单已支付");
                double amount = d(o, "money");
                if (payType == WALLET) {
                    spend(st, u, amount, "订单支付 " + s(o, "no"));
                    markPaid(st, o, WALLET);
                    r.msg = "支付成功";
                    return prepay(st, "", WALLET, 0, "");
                }
                r.msg = "请完成支付";
                return prepay(st, "order:" + s(o, "no"), payType, amount, subject(o));
            }
        });

        s.route("POST", "recharge/getRechargeInfo", r -> {
            List<JsonObject> tiers = st.filter("rechargeTiers", o -> true);
            tiers.sort(Comparator.comparingDouble(o -> d(o, "money")));
            return array(tiers);
        });

        // A tier (type 1, id or its money) or a custom amount (type 2, money); the bonus is the tier's, or for a
        // custom amount that of the highest tier it reaches.
        s.route("POST", "recharge/RechargeMoney", r -> {
            JsonObject u = r.user();
            int payType = payType(r);
            if (payType == WALLET) throw new ApiServer.Refused("请选择微信或支付宝充值");
            double amount, bonus = 0;
            if (r.integer("type", 1) == 1) {
                // The tier by its id, else the tier of the amount sent.
                JsonObject t = st.byId("rechargeTiers", r.integer("id", -1));
                if (t == null) t = st.find("rechargeTiers", o -> d(o, "money") == r.num("money", -1));
                if (t == null) throw new ApiServer.Refused("请选择充值金额");
                amount = d(t, "money");
                bonus = d(t, "give_money");
            } else {
                amount = r.num("money", 0);
                if (amount < 1) throw new ApiServer.Refused("充值金额不能少于1元");
                for (JsonObject t : st.table("rechargeTiers")) if (d(t, "money") <= amount) bonus = Math.max(bonus, d(t, "give_money"));
            }
            JsonObject rec = new JsonObject();
            synchronized (st) {
                rec.addProperty("id", st.newId());
                rec.addProperty("user_id", i(u, "id"));
                rec.addProperty("money", amount);
                rec.addProperty("give_money", bonus);
                rec.addProperty("pay_type", payType);
                rec.addProperty("status", 0);
                rec.addProperty("createtime", now());
                st.table("recharges").add(rec);
            }
            r.msg = "请完成支付";
            return prepay(st, "recharge:" + i(rec, "id"), payType, amount,
                    "充值" + money(amount) + "元" + (bonus > 0 ? "，赠送" + money(bonus) + "元" : ""));
        });

        // Wallet records, newest first.
        s.route("GET", "rider/moneyList", r -> {
            int uid = i(r.user(), "id");
            List<JsonObject> list = st.filter("moneyLogs", o -> i(o, "user_id") == uid);
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id")).reversed());
            List<JsonObject> page = Store.list(r.page(list).getAsJsonArray("data"));
            JsonArray rows = new JsonArray();
            for (JsonObject o : page) {
                JsonObject v = new JsonObject();
                v.addProperty("id", i(o, "id"));
                v.addProperty("createtime", date(i(o, "createtime"), "yyyy-MM-dd HH:mm"));
                v.addProperty("memo", s(o, "memo"));
                double m = d(o, "money");
                v.addProperty("money", (m >= 0 ? "+" : "-") + money(Math.abs(m)));
                rows.add(v);
            }
            JsonObject out = new JsonObject();
            out.addProperty("total", list.size());
            out.add("data", rows);
            return out;
        });

        s.route("GET", "store/getErrandCoupan", r -> array(st.filter("errandCoupons", o -> i(o, "switch") == 1)));

        // The pack: "number" shop errand coupons of "money" each, usable from "satisfy", for "price".
        s.route("POST", "store/buyErrandCoupan", r -> {
            JsonObject u = r.user();
            int payType = payType(r);
            JsonObject pack = st.byId("errandCoupons", r.integer("id", -1));
            if (pack == null || i(pack, "switch") != 1) throw new ApiServer.Refused("券包不存在");
            synchronized (st) {
                if (payType == WALLET) {
                    spend(st, u, d(pack, "price"), "购买跑腿券包");
                    givePack(st, u, pack);
                    r.msg = "购买成功";
                    return prepay(st, "", WALLET, 0, "");
                }
            }
            r.msg = "请完成支付";
            return prepay(st, "pack:" + i(pack, "id") + ":" + i(u, "id"), payType, d(pack, "price"), "跑腿券包");
        });
    }

    static int payType(Req r) {
        int t = r.integer("pay_type", 0);
        if (t != ALIPAY && t != WECHAT && t != WALLET) throw new ApiServer.Refused("请选择支付方式");
        return t;
    }

    /** Takes the amount from the user's balance (refused when short) and records it. */
    static void spend(Store st, JsonObject u, double amount, String memo) {
        synchronized (st) {
            if (d(u, "money") + 1e-9 < amount) throw new ApiServer.Refused("余额不足，请先充值");
            log(st, u, -amount, memo);
        }
    }

    /** Adds (or with a negative amount, takes) money to the balance and writes the record. */
    static void log(Store st, JsonObject u, double amount, String memo) {
        synchronized (st) {
            u.addProperty("money", Math.round((d(u, "money") + amount) * 100) / 100.0);
            JsonObject l = new JsonObject();
            l.addProperty("id", st.newId());
            l.addProperty("user_id", i(u, "id"));
            l.addProperty("money", amount);
            l.addProperty("memo", memo);
            l.addProperty("createtime", now());
            st.table("moneyLogs").add(l);
        }
    }

    static void markPaid(Store st, JsonObject o, int payType) {
        o.addProperty("status", 2);
        o.addProperty("pay_type", payType);
        o.addProperty("paytime", now());
    }

    static void givePack(Store st, JsonObject u, JsonObject pack) {
        JsonObject tpl = new JsonObject();
        tpl.addProperty("id", 0);
        tpl.addProperty("name", "店铺跑腿券");
        tpl.addProperty("type", 1);
        tpl.addProperty("cate", 2);
        tpl.addProperty("cut_money", s(pack, "money"));
        tpl.addProperty("discount", "");
        tpl.addProperty("max_cut_money", s(pack, "money"));
        tpl.addProperty("full_money", s(pack, "satisfy"));
        tpl.addProperty("days", i(pack, "valid"));
        for (int k = 0; k < i(pack, "number"); k++) OrderApi.giveCoupon(st, u, tpl);
    }

    /**
     * The app's TopupPay: for WeChat a signed prepay request, for Alipay an order string, each
     * naming a payment kept open in the store; the wallet answers both empty.
     */
    static JsonObject prepay(Store st, String ref, int payType, double amount, String subject) {
        JsonObject wx = new JsonObject();
        String[] keys = {"appid", "noncestr", "package", "partnerid", "prepayid", "sign", "timestamp"};
        for (String k : keys) wx.addProperty(k, "");
        JsonObject out = new JsonObject();
        out.addProperty("alipay", "");
        out.add("wechat", wx);
        if (payType == WALLET) return out;
        String tradeNo;
        synchronized (st) {
            tradeNo = "P" + date(now(), "yyyyMMddHHmmss") + st.newId();
            JsonObject p = new JsonObject();
            p.addProperty("trade_no", tradeNo);
            p.addProperty("ref", ref);
            p.addProperty("pay_type", payType);
            p.addProperty("amount", amount);
            p.addProperty("status", 0);
            p.addProperty("createtime", now());
            st.table("payments").add(p);
        }
        JsonObject conf = st.conf("payment");
        if (payType == WECHAT) {
            TreeMap<String, String> m = new TreeMap<>();
            m.put("appid", s(conf, "wechat_appid"));
            m.put("noncestr", st.digits(16));
            m.put("package", "Sign=WXPay");
            m.put("partnerid", s(conf, "wechat_partnerid"));
            m.put("prepayid", "wx" + tradeNo);
            m.put("timestamp", String.valueOf(now()));
            StringBuilder sb = new StringBuilder();
            m.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            m.put("sign", md5(sb + "key=" + s(conf, "sign_key")).toUpperCase());
            m.forEach(wx::addProperty);
        } else {
            out.addProperty("alipay", "app_id=" + s(conf, "alipay_appid") + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + tradeNo + "&total_amount=" + money(amount) + "&subject="
                    + java.net.URLEncoder.encode(subject, StandardCharsets.UTF_8) + "&timestamp=" + now());
        }
        return out;
    }

    static String md5(String v) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order's subject line for a payment. */
    static String subject(JsonObject o) {
        int t = i(o, "type");
        return (t >= 1 && t <= 5 ? OrderApi.TYPE_NAMES[t] : "订单") + " " + s(o, "no");
    }
}
