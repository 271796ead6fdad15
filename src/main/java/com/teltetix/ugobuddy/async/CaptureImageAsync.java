/*
 * A background task that shrinks a captured photo file until it is at most 200 KB, then decodes it
 * and turns it upright. The image is stored as Base64 in the meter or consumer photo field of the
 * given Trust_Billing_Models. The same model object is mutated on the worker thread and then
 * handed to the listener on the main thread. Like any AsyncTask, an instance can be executed only
 * once.
 */
package com.teltetix.ugobuddy.async;

import android.content.Context;
import android.os.AsyncTask;

import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.listners.CapturePhotoCompressedListener;
import com.teltetix.ugobuddy.models.Trust_Billing_Models;

import java.io.File;
import java.lang.ref.WeakReference;

public class CaptureImageAsync extends AsyncTask<Void, Void, Trust_Billing_Models> {
    private String path;
    private File photoPath;
    private boolean firstImg;
    private boolean secondImg;
    /**
     * Starting bounds passed to Utility.setPic, reduced by 100 after each shrinking pass.
     */
    private int maxHeight = 500, maxWidth = 500;
    private WeakReference<Context> context;
    private Trust_Billing_Models trust_billingModels;
    private CapturePhotoCompressedListener photoCompressedListener;


    /**
     * firstImg true sets the meter photo and false the consumer photo; tag is not kept.
     */
    public CaptureImageAsync(File path, Trust_Billing_Models trust_billingModels, boolean firstImg, String tag, CapturePhotoCompressedListener photoCompressedListener) {
        // A null File throws NullPointerException here, before the task runs.
        this.path = path.getAbsolutePath();
        this.photoPath = path;
        this.trust_billingModels = trust_billingModels;
        this.firstImg = firstImg;
        // secondImg is the complement of firstImg, so this constructor sets exactly one photo
        // field.
        this.secondImg = !firstImg;
        this.photoCompressedListener = photoCompressedListener;
    }

    /**
     * Here both flags are independent: both true fills both fields from the same image, and both
     * false returns the model untouched.
     */
    public CaptureImageAsync(File path, boolean firstImg, boolean secondImg, Trust_Billing_Models trust_billingModels, CapturePhotoCompressedListener photoCompressedListener) {
        this.path = path.getAbsolutePath();
        this.photoPath = path;
        this.trust_billingModels = trust_billingModels;
        this.firstImg = firstImg;
        this.secondImg = secondImg;
        this.photoCompressedListener = photoCompressedListener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Trust_Billing_Models doInBackground(Void... voids) {

        // A missing file leaves the model unchanged, but the listener still receives it.
        if (photoPath.exists()) {
            if (path != null) {
                // Rotation is read from the file before the loop rewrites it.
                int rotation = Utility.getRotation(path);
                // Downscale until the file is no larger than 200 KB
                while (photoPath.length() / 1024 > 200) {
                    // Integer division means a 205,823-byte file (200.99 KB) already stops the
                    // loop, while 206,848 bytes (202 KB) forces another pass at the next smaller
                    // bound.
                    Utility.setPic(path, maxHeight, maxWidth);
                    maxHeight = maxHeight - 100;
                    maxWidth = maxWidth - 100;
                }
                if (firstImg) {
                    // Each field decodes and encodes the file separately, so both flags true means
                    // two decodes.
                    trust_billingModels.setMETER_PHOTO(Utility.bitmapToBASE64(Utility.rotateImage(Utility.getBitmap(path), rotation)));
                }
                if (secondImg) {
                    trust_billingModels.setCONSUMER_PHOTO(Utility.bitmapToBASE64(Utility.rotateImage(Utility.getBitmap(path), rotation)));
                }
            }
        }
        return trust_billingModels;
    }

    @Override
    protected void onPostExecute(Trust_Billing_Models trust_billingModels) {
        super.onPostExecute(trust_billingModels);
        if (photoCompressedListener != null) {
            photoCompressedListener.compressedPhoto(trust_billingModels);
        }
    }
}
