/*
 * Each constant carries a fixed int, read back through getValue; AD_SHOWN is 1.
 */
package com.lorrarex.zeus.enums;

/**
 * Ad events reported through recordAdStat.
 */
public enum AdEvent {
    AD_SHOWN(1);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
