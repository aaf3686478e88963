package com.renrimex.mjadsdk.bean;

import java.util.Map;

/**
 * 上报失败的请求, 以JSON文件保存在 AdConstants.PATH_FAIL_REQUEST 下, 稍后重发
 */
public class CacheHttpModel {
    public String url;
    public int type;
    public Map<String, String> params;
}
