package com.dorrito.mfwifi.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app's API server (AppConstants.BaseUrl): the 13 endpoints of ApiServer, form posts
 * answered as {"code","msg","data"}. Its data (latest version, per-channel buttons, shortcut, search,
 * control and price settings, videos) is in api-data.json beside it; visitors and orders are kept in
 * memory. Billing (vipPayment, adVipInfo) always answers unpaid / not VIP.
 */
public final class ApiStubServer {

    private static JSONObject data;
    /** device_uuid : vid */
    private static final Map<String, String> visitors = new ConcurrentHashMap<>();
    /** out_trade_no : order */
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger seq = new AtomicInteger(1000);

    private ApiStubServer() {
    }

    public static synchronized String start(int port) {
        if (data == null) {
            data = StubServers.data(ApiStubServer.class, "api-data.json");
        }
        return "http://127.0.0.1:" + StubServers.serve(port, "api-stub-server", ApiStubServer::handle).getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServers.form(ex);
        String path = ex.getRequestURI().getPath().substring(1);
        JSONObject answer;
        int status = 200;
        try {
            answer = ok(route(path, form));
        } catch (ApiError e) {
            answer = new JSONObject();
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
            status = "not found".equals(e.getMessage()) ? 404 : 200;
        }
        StubServers.send(ex, status, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object route(String path, Map<String, String> form) {
        switch (path) {
            case "api/app/checkUpdate": {
                JSONObject latest = data.getJSONObject("latest_version");
                JSONObject reply = new JSONObject();
                reply.put("is_update", num(form, "version") < latest.getIntValue("version_code") ? 1 : 0);
                reply.put("version_name", latest.getString("version_name"));
                reply.put("content", latest.getString("content"));
                reply.put("download_url", latest.getString("download_url"));
                return reply;
            }
            case "api/home/buttonList": {
                int version = num(form, "version");
                JSONArray list = new JSONArray();
                for (Object o : channel(form).getJSONArray("buttons")) {
                    JSONObject button = (JSONObject) o;
                    if (button.getIntValue("min_version") <= version) {
                        list.add(new JSONObject().fluentPut("title", button.get("title")).fluentPut("url", button.get("url")));
                    }
                }
                return new JSONObject().fluentPut("list", list);
            }
            case "api/config/switch":
            case "api/config/shortcut":
                return channel(form).get("shortcut");
            case "api/config/searchUrl":
                return channel(form).get("search");
            case "api/config/control":
                return channel(form).get("control");
            case "api/user/visitorLogin": {
                channel(form);
                // a device without an android id is known by its oaid or mac
                String device = null;
                for (String key : new String[]{"mac", "oaid", "device_uuid"}) {
                    device = form.get(key) == null || form.get(key).isEmpty() ? device : form.get(key);
                }
                if (device == null) {
                    throw new ApiError(400, "缺少设备信息");
                }
                String vid = form.get("vid");
                if (vid == null || !visitors.containsValue(vid)) {
                    vid = visitors.computeIfAbsent(device, d -> "V" + seq.incrementAndGet());
                }
                return new JSONObject().fluentPut("vid", vid);
            }
            case "api/vip/adVipInfo": {
                channel(form);
                if (!visitors.containsValue(required(form, "vid"))) {
                    throw new ApiError(401, "用户不存在");
                }
                return new JSONObject().fluentPut("is_vip", 0).fluentPut("expire_time", 0);
            }
            case "api/vip/priceCate":
                return channel(form).get("member");
            case "api/pay/unifiedOrder": {
                JSONObject member = channel(form).getJSONObject("member");
                if (num(form, "version_id") != member.getIntValue("version_id")) {
                    throw new ApiError(400, "价格已更新，请刷新后重试");
                }
                int vipType = num(form, "vip_type");
                for (Object o : member.getJSONArray("list")) {
                    JSONObject price = (JSONObject) o;
                    if (price.getIntValue("vip_type") == vipType) {
                        int n = seq.incrementAndGet();
                        JSONObject order = new JSONObject().fluentPut("out_trade_no", "MF" + System.currentTimeMillis() + n)
                                .fluentPut("payment_id", "P" + n).fluentPut("price", price.getString("price"));
                        orders.put(order.getString("out_trade_no"), order);
                        return order;
                    }
                }
                throw new ApiError(400, "会员类型不存在");
            }
            case "api/pay/vipPayment": {
                channel(form);
                JSONObject order = orders.get(required(form, "out_trade_no"));
                if (order == null || !order.getString("payment_id").equals(form.get("payment_id"))) {
                    throw new ApiError(404, "订单不存在");
                }
                return new JSONObject().fluentPut("out_trade_no", order.get("out_trade_no")).fluentPut("pay_status", 0);
            }
            case "api/video/list": {
                channel(form);
                int page = num(form, "cur_page");
                int size = num(form, "page_size");
                if (page < 1 || size < 1) {
                    throw new ApiError(400, "参数错误");
                }
                return videoPage(videosOf(num(form, "channel_id")), page, size);
            }
            case "api/video/pushList": {
                channel(form);
                int id = num(form, "push_video_id");
                for (Object o : data.getJSONArray("videos")) {
                    JSONObject video = (JSONObject) o;
                    if (video.getIntValue("id") == id) {
                        JSONArray same = videosOf(video.getIntValue("channel_id"));
                        same.remove(video);
                        same.add(0, video);
                        return videoPage(same, 1, 5);
                    }
                }
                throw new ApiError(404, "视频不存在");
            }
            default:
                throw new ApiError(404, "not found");
        }
    }

    private static JSONArray videosOf(int channelId) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("videos")) {
            if (((JSONObject) o).getIntValue("channel_id") == channelId) {
                list.add(o);
            }
        }
        return list;
    }

    private static JSONObject videoPage(JSONArray all, int page, int size) {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        return new JSONObject().fluentPut("cur_page", page)
                .fluentPut("total_page", (all.size() + size - 1) / size).fluentPut("list", list);
    }

    private static JSONObject channel(Map<String, String> form) {
        JSONObject found = data.getJSONObject("channels").getJSONObject(required(form, "channel"));
        if (found == null) {
            throw new ApiError(404, "渠道不存在");
        }
        return found;
    }

    private static String required(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "缺少参数 " + key);
        }
        return value;
    }

    private static int num(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(required(form, key));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误 " + key);
        }
    }

    private static JSONObject ok(Object payload) {
        return new JSONObject().fluentPut("code", 200).fluentPut("msg", "success").fluentPut("data", payload);
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
