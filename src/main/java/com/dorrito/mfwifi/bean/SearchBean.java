/*
 * Gson model with three URL strings; the getters use camelCase names, while the fields keep the
 * snake_case names Gson binds to.
 */
package com.dorrito.mfwifi.bean;

/**
 * 搜索地址
 */
public class SearchBean {

    private String search_url;
    private String search_hot_url;
    private String mohu_serch; //模糊搜索

    public String getSearchUrl() {
        return search_url;
    }

    public String getSearchHotUrl() {
        return search_hot_url;
    }

    public String getMohuSerch() {
        return mohu_serch;
    }
}
