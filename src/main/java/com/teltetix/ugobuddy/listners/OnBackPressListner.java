/*
 * Callback returning a boolean from onBackpressed, whose meaning the caller decides.
 */
package com.teltetix.ugobuddy.listners;

public interface OnBackPressListner {

    boolean onBackpressed();

}
