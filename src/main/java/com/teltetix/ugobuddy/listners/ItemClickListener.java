/*
 * Click callback passing the clicked View and its int position.
 */
package com.teltetix.ugobuddy.listners;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
