/*
 * Gson model of the membership price list: one version_id for the whole list, plus Price entries
 * with vip_type, name and price. price is kept as a String exactly as the server sends it.
 */
package com.dorrito.mfwifi.bean;

import java.util.List;

/**
 * 会员价格列表，version_id 为价格版本
 */
public class MemberBean {

    private int version_id;
    private List<Price> list;

    public int getVersion_id() {
        return version_id;
    }

    public List<Price> getList() {
        return list;
    }

    public static class Price {
        private int vip_type;
        private String name;
        private String price;

        public int getVip_type() {
            return vip_type;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
