/*
 * Click callback carrying the View, its position and an untyped Object.
 */
package com.teltetix.ugobuddy.listners;

import android.view.View;

public interface ItemObjectListener {
    void onClick(View view, int position, Object object);
}
