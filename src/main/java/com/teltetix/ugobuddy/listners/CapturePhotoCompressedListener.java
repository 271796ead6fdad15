/*
 * Single-method callback handing a Trust_Billing_Models object to compressedPhoto.
 */
package com.teltetix.ugobuddy.listners;

import com.teltetix.ugobuddy.models.Trust_Billing_Models;

public interface CapturePhotoCompressedListener {
    void compressedPhoto(Trust_Billing_Models trustBillingModels);
}
