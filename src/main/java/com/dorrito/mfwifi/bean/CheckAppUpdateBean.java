/*
 * Gson model for update checks. MainActivity shows the dialog, titled with version_name, bodied
 * with content and offering a button that opens download_url, only when is_update equals 1.
 */
package com.dorrito.mfwifi.bean;

/**
 * 版本更新，is_update 为 1 时服务器版本较新
 */
public class CheckAppUpdateBean {

    private int is_update;
    private String version_name;
    private String content;      //更新内容
    private String download_url; //下载地址

    public int getIs_update() {
        return is_update;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getContent() {
        return content;
    }

    public String getDownload_url() {
        return download_url;
    }
}
