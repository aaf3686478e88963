/*
 * Connection types, each paired with a fixed int code read through getValue, from UNKNOWN at 0 to
 * MOBILE at 3.
 */
package com.renrimex.mjadsdk.state;

public enum CT_STATE {
    UNKNOWN(0),
    ETHERNET(1),
    WIFI(2),
    MOBILE(3);

    private final int value;
    private CT_STATE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
