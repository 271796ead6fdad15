package com.teltetix.ugobuddy.listners;

import java.io.File;

/**
 * Receives the file of a photo taken through CameraActivity.
 */
public interface ImageCallbackListener {
    void imageCallback(File file);
}
