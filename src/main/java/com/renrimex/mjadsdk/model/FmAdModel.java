/*
 * Holds one ad entry (id, title, description, image, click URL, package name, size) and turns a
 * server reply into a list of entries. parseJson reads a JSON envelope and checks its result flag.
 * It takes "ts" as a number for decryption, decrypts the "params" string inside "data" through
 * EncryptUtil, and maps each object of the resulting JSON array to a new model.
 */
package com.renrimex.mjadsdk.model;

import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.util.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmAdModel {

    /**
     * adId
     * 广告ID
     */
    public String id;
    /**
     * title
     */
    public String title;
    /**
     * 描述
     */
    public String desc;

    /**
     * 图片
     */
    public String image;
    /**
     * 点击路由
     */
    public String url;

    /**
     * 应用包名
     */
    public String pkg;

    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;

    /**
     * Never returns null. Any failure, from a bad envelope to a decryption or array error, ends in
     * the catch and returns the list built so far.
     */
    public static List<FmAdModel> parseJson(String json) {
        List<FmAdModel> models = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            int result = object.optInt("result");
            // Any result other than 1 yields an empty list. This includes a missing key, which
            // optInt reads as 0.
            if (result == 1) {
                String ts = object.optString("ts");
                // timestamp stays 0 when ts is absent, blank or not a whole number such as "abc",
                // and that 0 is still passed to the decrypt call.
                long timestamp = 0;
                if (!StringUtils.isTrimEmpty(ts)) {
                    try {
                        timestamp = Long.parseLong(ts);
                    } catch (Exception ignore) {
                    }
                }
                JSONObject data = object.optJSONObject("data");
                if (data == null) {
                    return models;
                }
                String params = data.optString("params");
                JSONArray arr = null;
                if (!StringUtils.isTrimEmpty(params)) {
                    // params is encrypted, "ts" is used for decryption
                    String decrypted = EncryptUtil.getInstance().decryptAES2Base64(params, timestamp);
                    // A decrypted string that is not a JSON array throws here and is caught below,
                    // giving an empty list.
                    arr = new JSONArray(decrypted);
                }
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        // getJSONObject throws on a non-object element, so a mixed array stops
                        // there and keeps only the models added before it.
                        JSONObject item = arr.getJSONObject(i);
                        FmAdModel adModel = new FmAdModel();
                        // Missing keys become empty strings through optString, not null.
                        adModel.id = item.optString("adId");
                        adModel.title = item.optString("title");
                        adModel.desc = item.optString("desc");
                        adModel.image = item.optString("image");
                        adModel.url = item.optString("url");
                        adModel.pkg = item.optString("pkg");
                        models.add(adModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    @Override
    public String toString() {
        return "FmAdModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", pkg='" + pkg + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
