package com.renrimex.mjadsdk.state;

/**
 * Mobile network generations with int codes: UNKNOWN is -1, and the third and fourth generations
 * are 12 and 13.
 */
public enum DCT_STATE {
    UNKNOWN(-1),
    THIRD_GENERATION(12),
    FOUR_GENERATION(13);

    private final int value;
    private DCT_STATE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
