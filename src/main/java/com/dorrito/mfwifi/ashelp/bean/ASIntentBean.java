/*
 * Plain holder for the parts of a settings-page intent: uriData, uriDataFull, extra, actionName,
 * componenPkg, componenCls and category. Each is a String with no validation and may be null.
 * uriDataFull and category have getters only, so nothing in this class ever sets them.
 */
package com.dorrito.mfwifi.ashelp.bean;

/**
 * 权限设置页跳转参数：uriData、extra 为 "key&value" 形式
 */
public class ASIntentBean {

    private String uriData;
    private String uriDataFull;
    private String extra;
    private String actionName;
    private String componenPkg;
    private String componenCls;
    private String category;

    public String getUriData() {
        return uriData;
    }

    public void setUriData(String uriData) {
        this.uriData = uriData;
    }

    public String getUriDataFull() {
        return uriDataFull;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getComponenPkg() {
        return componenPkg;
    }

    public void setComponenPkg(String componenPkg) {
        this.componenPkg = componenPkg;
    }

    public String getComponenCls() {
        return componenCls;
    }

    public void setComponenCls(String componenCls) {
        this.componenCls = componenCls;
    }

    public String getCategory() {
        return category;
    }
}
