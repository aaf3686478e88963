/*
 * Gson model of the visitor login response; MainActivity stores vid as login_vid.
 */
package com.dorrito.mfwifi.bean;

/**
 * 游客登录，vid 为服务器分配的游客id
 */
public class UserHomeEntity {

    private String vid;

    public String getVid() {
        return vid;
    }
}
