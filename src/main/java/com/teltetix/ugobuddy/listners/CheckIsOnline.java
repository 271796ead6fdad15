/*
 * Single-method callback that reports an online flag as a boolean.
 */
package com.teltetix.ugobuddy.listners;

public interface CheckIsOnline {
    void isOnline(boolean isOnline);
}
