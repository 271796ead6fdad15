/*
 * Callback reporting two flags, isAttached and loadMore, through onFragmentSelected.
 */
package com.teltetix.ugobuddy.listners;

public interface OnFragmentAttachListener {
    void onFragmentSelected(boolean isAttached, boolean loadMore);
}
