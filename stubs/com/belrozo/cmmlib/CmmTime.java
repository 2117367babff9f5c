package com.belrozo.cmmlib;

/**
 * Stand-in for the engine's clock (the server-adjusted time): the device's clock here.
 */
public class CmmTime {

    /** Now, in milliseconds. */
    public static long getMMNow() {
        return System.currentTimeMillis();
    }
}
