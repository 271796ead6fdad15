/*
 * Single-method callback that hands a ConsumerDetails object to compressedPhoto.
 */
package com.teltetix.ugobuddy.listners;

import com.teltetix.ugobuddy.models.ConsumerDetails;

public interface PhotoCompressedListener {
    void compressedPhoto(ConsumerDetails consumerDetails);
}
