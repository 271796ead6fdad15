/*
 * A background task that shrinks a chosen photo file until it is at most 200 KB, then rewrites it
 * in place. The rewrite decodes the image, rotates it upright and saves it back as JPEG. The
 * file's path, not its bytes, is stored in the given ConsumerDetails' PHOTO field. That same
 * object is passed to the listener on the main thread. An instance runs only once.
 */
package com.teltetix.ugobuddy.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.listners.PhotoCompressedListener;
import com.teltetix.ugobuddy.models.ConsumerDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageAsync extends AsyncTask<Void, Void, ConsumerDetails> {
    private String path;
    /**
     * Each shrinking pass in doInBackground uses these bounds and then lowers both by 100.
     */
    private int maxHeight = 500, maxWidth = 500;
    private PhotoCompressedListener photoCompressedListener;
    private boolean isGallery;
    private ConsumerDetails consumerDetails = null;
    private File file;
    Context context;
    public ImageAsync(Context context, ConsumerDetails consumerDetails,
                      boolean isGallery, File path, PhotoCompressedListener photoCompressedListener) {
        this.path = path.getAbsolutePath();
        this.file=path;
        this.consumerDetails = consumerDetails;
        this.isGallery = isGallery;
        this.photoCompressedListener = photoCompressedListener;
        this.context=context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected ConsumerDetails doInBackground(Void... params) {
        // A missing file skips all work and returns consumerDetails unchanged.
        if (file.exists()) {
            if (path != null) {
                int rotation = Utility.getRotation(path);
                // Downscale until the file is no larger than 200 KB
                while (file.length() / 1024 > 200) {
                    Utility.setPic(path, maxHeight, maxWidth);
                    maxHeight = maxHeight - 100;
                    maxWidth = maxWidth - 100;
                }
                // Any failure in decoding, compressing or writing is only printed, and execution
                // continues to setPHOTO below.
                try {
                    File f = new File(path);
                    Bitmap bitmap = Utility.rotateImage(Utility.getBitmap(path), rotation);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The rotation is baked into the pixels, which are written back over the same
                    // file at JPEG quality 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();

                    //write the bytes in file
                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        fos.write(bitmapdata);
                        fos.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // PHOTO receives the file path even if the rewrite failed, so callers get the path
                // rather than Base64 data as in CaptureImageAsync.
                consumerDetails.setPHOTO(path);
            }
        }
        return consumerDetails;
    }

    @Override
    protected void onPostExecute(ConsumerDetails consumerDetails) {
        super.onPostExecute(consumerDetails);
        // The listener is optional; without one the result is discarded.
        if (photoCompressedListener != null) {
            photoCompressedListener.compressedPhoto(consumerDetails);
        }
    }
}
