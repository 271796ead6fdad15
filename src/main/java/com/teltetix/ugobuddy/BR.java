/*
 * Binding id constants; only _all is declared, with value zero.
 */
package com.teltetix.ugobuddy;

public class BR {
    public static final int _all = 0;
}
