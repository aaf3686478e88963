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

    public static List<FmAdModel> parseJson(String con) {
        List<FmAdModel> models = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(con);
            int c = object.optInt("result");
            if (c == 1) {
                String ts = object.optString("ts");
                long tl = 0;
                if (!StringUtils.isTrimEmpty(ts)) {
                    try {
                        tl = Long.parseLong(ts);
                    } catch (Exception ignore) {
                    }
                }
                JSONObject obj = object.optJSONObject("data");
                if (obj == null) {
                    return models;
                }
                String params = obj.optString("params");
                JSONArray arr = null;
                if (!StringUtils.isTrimEmpty(params)) {
                    // params is encrypted, "ts" is used for decryption
                    String ent = EncryptUtil.getInstance().decryptAES2Base64(params, tl);
                    arr = new JSONArray(ent);
                }
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject ads = arr.getJSONObject(i);
                        FmAdModel adModel = new FmAdModel();
                        adModel.id = ads.optString("adId");
                        adModel.title = ads.optString("title");
                        adModel.desc = ads.optString("desc");
                        adModel.image = ads.optString("image");
                        adModel.url = ads.optString("url");
                        adModel.pkg = ads.optString("pkg");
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
