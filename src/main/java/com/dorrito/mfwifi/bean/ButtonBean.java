/*
 * Gson model of the home button list, where each Button has a title and a url; list is null when
 * the response omits it.
 */
package com.dorrito.mfwifi.bean;

import java.util.List;

/**
 * 首页按钮列表
 */
public class ButtonBean {

    private List<Button> list;

    public List<Button> getList() {
        return list;
    }

    public static class Button {
        private String title; //按钮文字
        private String url;   //点击打开的地址

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
