package com.renrimex.mjadsdk.bean;

/**
 * 已下载应用的安装提示记录
 */
public class AppInstallModel {
    public String pkg;
    // 1 对话框, 2 系统安装, 3 通知栏
    public int step;
    public int count;
    public long updateTime;
}
