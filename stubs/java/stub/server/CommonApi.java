// Stand-in of the app's API server: version check, uploads and file serving, message list, slider captcha.
package stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.server.Store.*;

class CommonApi {
    static void register(ApiServer s) {
        Store st = s.store;
        // The newest app package, served like an upload so common/init can link to it.
        JsonObject v = st.conf("version");
        String apk = "app-" + s(v, "newversion") + ".apk";
        st.files.put("app", new Req.Part("file", apk, "application/vnd.android.package-archive",
                ("stand-in package of version " + s(v, "newversion")).getBytes(StandardCharsets.UTF_8)));

        s.route("GET", "common/init", r -> {
            String sent = r.need("version", "缺少版本号");
            JsonObject d = new JsonObject();
            boolean newer = compareVersions(s(v, "newversion"), sent) > 0;
            d.addProperty("version", sent);
            d.addProperty("newversion", s(v, "newversion"));
            d.addProperty("is_have", newer ? 1 : 0);
            // A forced update when the sent version is older than the lowest one still allowed.
            d.addProperty("enforce", newer && compareVersions(s(v, "minversion"), sent) > 0 ? 1 : 0);
            d.addProperty("upgradetext", newer ? s(v, "upgradetext") : "");
            Req.Part f = st.files.get("app");
            // In megabytes: the update dialog shows it with "M" after it.
            d.addProperty("packagesize", String.format(java.util.Locale.ROOT, "%.2f", f.bytes.length / 1048576.0));
            d.addProperty("downloadurl", newer ? fileUrl(s, "app", f.filename) : "");
            JsonObject out = new JsonObject();
            out.add("versiondata", d);
            return out;
        });

        ApiServer.Handler upload = r -> {
            if (r.files.isEmpty()) throw new ApiServer.Refused("请选择文件");
            Req.Part p = r.files.get(0);
            String id;
            synchronized (st) {
                id = "u" + st.newId();
                st.files.put(id, p);
            }
            JsonObject out = new JsonObject();
            out.addProperty("url", fileUrl(s, id, p.filename));
            return out;
        };
        s.route("POST", "common/upload", upload);
        s.route("POST", "upload", upload);
        // Serves the stored bytes back: files/<id>/<name>.
        s.route("*", "files/", r -> {
            String[] parts = r.path.split("/");
            Req.Part p = parts.length > 1 ? st.files.get(parts[1]) : null;
            if (p == null) throw new ApiServer.Refused("文件不存在");
            return new ApiServer.Raw(p.type, p.bytes);
        });

        // Messages (system notices and the home marquee), newest first, paged.
        s.route("GET", "article/getContentList", r -> {
            List<JsonObject> list = new ArrayList<>(st.table("messages"));
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "createtime")).reversed());
            return r.page(list);
        });

        // Articles by name (agreement, privacy policy, rules ...).
        s.route("POST", "article/getArtisanDetailByName", r -> {
            String name = r.need("name", "缺少文章名称");
            JsonObject a = st.find("articles", o -> s(o, "name").equals(name));
            if (a == null) throw new ApiServer.Refused("文章不存在");
            return a;
        });

        // Slider captcha: the page hands out a one-time token, session and signature; the page
        // passes them to the app's "testInterface" bridge, the app posts them here.
        s.route("GET", "afs/user.html", r -> {
            String token = st.digits(12), session = st.digits(10), sig = st.digits(8);
            JsonObject c = new JsonObject();
            c.addProperty("token", token);
            c.addProperty("session", session);
            c.addProperty("sig", sig);
            synchronized (st) {
                st.table("captchas").add(c);
            }
            String data = "{\"nc_token\":\"" + token + "\",\"sessionid\":\"" + session + "\",\"sig\":\"" + sig + "\"}";
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>slide</title></head><body>"
                    + "<p>向右滑动完成验证</p><input id=\"slider\" type=\"range\" min=\"0\" max=\"100\" value=\"0\""
                    + " data-slide='" + data + "'>"
                    + "<script>document.getElementById('slider').addEventListener('change',function(e){"
                    + "if(e.target.value>=100){window.testInterface.getSlideData(e.target.getAttribute('data-slide'));}"
                    + "else{e.target.value=0;}});</script></body></html>";
            return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.route("POST", "common/aliAfsCheckUser", r -> {
            String token = r.str("token"), session = r.str("sessionId"), sig = r.str("sig");
            JsonObject out = new JsonObject();
            synchronized (st) {
                JsonObject c = st.find("captchas", o -> s(o, "token").equals(token));
                if (c == null || !s(c, "session").equals(session) || !s(c, "sig").equals(sig))
                    throw new ApiServer.Refused("滑动验证失败，请重试");
                st.table("captchas").remove(c);
                String id = "req-" + st.digits(16);
                JsonObject q = new JsonObject();
                q.addProperty("id", id);
                st.table("afsRequests").add(q);
                out.addProperty("Code", 100);
                out.addProperty("Detail", r.str("scene"));
                out.addProperty("Msg", "pass");
                out.addProperty("RequestId", id);
                out.addProperty("RiskLevel", "none");
            }
            return out;
        });
    }

    static String fileUrl(ApiServer s, String id, String name) {
        return s.baseUrl() + "files/" + id + "/" + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    /** Compares dotted versions numerically: "1.10.0" > "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0, q = k < y.length ? parse(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String t) {
        String n = t.replaceAll("[^0-9]", "");
        return n.isEmpty() ? 0 : Integer.parseInt(n);
    }
}
