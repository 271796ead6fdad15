package com.teltetix.ugobuddy.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.camera.core.CameraSelector;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.listners.ImageCallbackListener;

import java.io.File;

/**
 * Takes one photo through the device's camera app into a file of this app, hands the file to the
 * listener registered on Companion and finishes the host activity. Without a photo it only
 * finishes.
 */
public class CameraFragment extends Fragment {

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final String KEY_PHOTO_PATH = "photoPath";

    private File photoFile;

    /**
     * Settings made before CameraActivity starts: the listener for the photo and the preferred
     * lens (CameraSelector.LENS_FACING_FRONT or LENS_FACING_BACK).
     */
    public static final class Companion {
        private static ImageCallbackListener imageCallbackListener;
        private static int lensFacing = CameraSelector.LENS_FACING_BACK;

        /**
         * Keeps the listener.
         */
        public static void setImageCallback(ImageCallbackListener listener) {
            imageCallbackListener = listener;
        }

        public static void setLensFacing(int facing) {
            lensFacing = facing;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_PHOTO_PATH);
            photoFile = path == null ? null : new File(path);
        } else {
            takePicture();
        }
    }

    private void takePicture() {
        Context context = requireContext();
        File directory = new File(context.getCacheDir(), "camera");
        directory.mkdirs();
        photoFile = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Only a hint: camera apps that know these extras open on the requested lens. The facing
        // values are those of Camera.CameraInfo.
        boolean front = Companion.lensFacing == CameraSelector.LENS_FACING_FRONT;
        intent.putExtra("android.intent.extras.CAMERA_FACING", front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        if (front) {
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        try {
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            requireActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO_PATH, photoFile.getAbsolutePath());
        }
    }

    /**
     * Runs on the main thread, so the listener is called there too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && photoFile != null && photoFile.length() > 0) {
            if (Companion.imageCallbackListener != null) {
                Companion.imageCallbackListener.imageCallback(photoFile);
            }
        } else if (photoFile != null) {
            photoFile.delete();
        }
        requireActivity().finish();
    }
}
