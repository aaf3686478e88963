package com.renrimex.mjadsdk.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrito.mfwifi.stub.StubServers;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.MMUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the ad SDK's server (api.sdkhost.example): the config of each app, device activation,
 * the FM ads and the ping-back uploads, with the ad pages, images and app downloads the FM ads link to
 * (com.fmgame.cleaner.apk: a bare APK, only a manifest, built with aapt).
 * Requests carry their fields in "params", encrypted with EncryptUtil under "time", as the SDK sends them.
 * Its data (apps, configs, FM ads) is in ad-data.json beside it; devices and uploads are kept in memory.
 */
public final class AdStubServer {

    private static JSONObject data;
    private static HttpServer server;
    /** device (android id, IMEI, MAC or OAID) : mjid */
    private static final Map<String, String> devices = new HashMap<>();
    private static final Set<String> activated = ConcurrentHashMap.newKeySet();
    private static final List<JSONObject> uploads = new ArrayList<>();

    private AdStubServer() {
    }

    public static synchronized String start(int port) {
        if (data == null) {
            data = StubServers.data(AdStubServer.class, "ad-data.json");
        }
        server = StubServers.serve(port, "ad-stub-server", AdStubServer::handle);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Takes the server down (the port is freed); start(port) brings it back on the same port. */
    public static synchronized void stop() {
        server.stop(0);
    }

    /** The ping-backs received so far, each with its fields decrypted. */
    public static List<JSONObject> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> form = StubServers.form(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.equals("api/v1/ab/config")) {
                send(ex, 200, "application/json", config(form));
            } else if (path.equals("api/v1/ab/active")) {
                send(ex, 200, "application/json", active(form));
            } else if (path.equals("api/v1/ab/fm")) {
                send(ex, 200, "application/json", fm(form, base));
            } else if (path.equals("api/v1/ab/upload")) {
                JSONObject upload = decrypt(form);
                synchronized (uploads) {
                    uploads.add(upload);
                }
                send(ex, 200, "application/json", new JSONObject().fluentPut("result", 1).toJSONString());
            } else if (path.startsWith("img/")) {
                JSONObject ad = fmAd(path.substring(4).replace(".png", ""), "adId");
                if (ad == null) {
                    send(ex, 404, "text/plain", "");
                } else {
                    StubServers.send(ex, 200, "image/png", image(ad));
                }
            } else if (path.startsWith("page/")) {
                JSONObject ad = fmAd(path.substring(5).replace(".html", ""), "adId");
                send(ex, ad == null ? 404 : 200, "text/html; charset=utf-8", ad == null ? "" : "<html><head><title>"
                        + ad.getString("title") + "</title></head><body><h1>" + ad.getString("title") + "</h1><p>"
                        + ad.getString("desc") + "</p></body></html>");
            } else if (path.startsWith("apk/")) {
                JSONObject ad = fmAd(path.substring(4).replace(".apk", ""), "pkg");
                InputStream in = ad == null ? null : AdStubServer.class.getResourceAsStream(path.substring(4));
                if (in == null) {
                    send(ex, 404, "text/plain", "");
                } else {
                    try (InputStream apk = in) {
                        StubServers.send(ex, 200, "application/vnd.android.package-archive", apk.readAllBytes());
                    }
                }
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The app's config (positions and weighted network entries) and settings, with the device's mjid and status. */
    private static String config(Map<String, String> form) {
        JSONObject app = data.getJSONObject("apps").getJSONObject(form.get("appId"));
        if (app == null) {
            return new JSONObject().fluentPut("result", 0).fluentPut("msg", "unknown app").toJSONString();
        }
        JSONObject device = decrypt(form);
        int known = devices.size();
        boolean installed = device.getString("mjid") != null && !device.getString("mjid").trim().isEmpty();
        String mjid = mjid(device);
        JSONObject reply = new JSONObject(true);
        // 1: an activated install (it sends its mjid); a new install (none yet) is to send its activation
        reply.put("result", installed && activated.contains(mjid) ? 1 : 0);
        reply.put("mjid", mjid);
        // 1 a new device, 2 one seen before
        reply.put("device_status", devices.size() > known ? 1 : 2);
        reply.put("hash", MMUtils.getMD5(app.getString("config")));
        reply.putAll(app.getJSONObject("settings"));
        reply.putAll(app.getJSONObject("config"));
        return reply.toJSONString();
    }

    /** Activation: the device's mjid (a new one for a new device) and the app's plan id. */
    private static String active(Map<String, String> form) {
        JSONObject app = data.getJSONObject("apps").getJSONObject(form.get("appId"));
        JSONObject device = decrypt(form);
        if (app == null || device.isEmpty()) {
            return new JSONObject().fluentPut("result", 0).toJSONString();
        }
        String mjid = mjid(device);
        activated.add(mjid);
        return new JSONObject().fluentPut("result", 1).fluentPut("mjid", mjid)
                .fluentPut("pid", app.getString("pid")).toJSONString();
    }

    private static String mjid(JSONObject device) {
        synchronized (devices) {
            String mjid = device.getString("mjid");
            if (mjid != null && !mjid.trim().isEmpty()) {
                return mjid;
            }
            String key = null;
            for (String field : new String[]{"androidId", "imei", "mac", "oaid"}) {
                String value = device.getString(field);
                if (value != null && !value.trim().isEmpty()) {
                    key = field + ":" + value;
                    break;
                }
            }
            if (key == null) {
                return "";
            }
            mjid = devices.get(key);
            if (mjid == null) {
                mjid = "mj" + (100000 + devices.size() + 1);
                devices.put(key, mjid);
            }
            return mjid;
        }
    }

    /** Up to "size" FM ads booked on the requested code id, encrypted under the reply's ts. */
    private static String fm(Map<String, String> form, String base) {
        JSONObject request = decrypt(form);
        String codeId = request.getString("codeId");
        int size = request.getIntValue("size");
        JSONArray ads = new JSONArray();
        for (Object item : data.getJSONArray("fm")) {
            JSONObject ad = (JSONObject) item;
            if (ads.size() < size && ad.getJSONArray("codeIds").contains(codeId)) {
                ads.add(new JSONObject(true).fluentPut("adId", ad.getString("adId"))
                        .fluentPut("title", ad.getString("title")).fluentPut("desc", ad.getString("desc"))
                        .fluentPut("image", base + "img/" + ad.getString("adId") + ".png")
                        .fluentPut("url", base + ad.getString("url")).fluentPut("pkg", ad.getString("pkg")));
            }
        }
        long ts = System.currentTimeMillis();
        JSONObject params = new JSONObject().fluentPut("params",
                EncryptUtil.getInstance().encryptAES2Base64(ads.toJSONString(), ts));
        return new JSONObject(true).fluentPut("result", 1).fluentPut("ts", ts).fluentPut("data", params).toJSONString();
    }

    private static JSONObject fmAd(String value, String field) {
        for (Object item : data.getJSONArray("fm")) {
            if (value.equals(((JSONObject) item).getString(field))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** A plain image of the ad's size in one colour taken from its id. */
    private static byte[] image(JSONObject ad) {
        BufferedImage image = new BufferedImage(ad.getIntValue("width"), ad.getIntValue("height"), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((ad.getString("adId").hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The request's "params" decrypted with its "time"; empty when it has none or it doesn't decrypt. */
    private static JSONObject decrypt(Map<String, String> form) {
        String params = form.get("params");
        String time = form.get("time");
        if (params == null || time == null) {
            return new JSONObject();
        }
        try {
            String plain = EncryptUtil.getInstance().decryptAES2Base64(params, Long.parseLong(time.trim()));
            return plain.isEmpty() ? new JSONObject() : JSON.parseObject(plain);
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        StubServers.send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

}
