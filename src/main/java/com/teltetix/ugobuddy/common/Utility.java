package com.teltetix.ugobuddy.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.LoginActivity;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.dbhelper.Utility_Code_Helper;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.UtilityModel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by every screen. Preferences are reached through MyApplication, so the
 * methods without a Context work only after MyApplication.onCreate has run.
 */
public class Utility {

    private static final String PREFERENCES = "ugobuddy_preferences";
    /**
     * Server dates, the date picker text and today's date all use this pattern.
     */
    private static final String DATE_FORMAT = "dd-MMM-yyyy";

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * durationMs is in milliseconds and bgColor a resolved colour int. A null view shows nothing.
     */
    public static void snackBar(View view, String message, int durationMs, int bgColor) {
        if (view == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, durationMs);
        snackbar.getView().setBackgroundColor(bgColor);
        snackbar.show();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Adds the first fragment of a host without a back-stack entry, so back never empties the
     * container.
     */
    public static void addFragment(Fragment fragment, FragmentManager fragmentManager, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * Replaces the container's fragment and records it on the back stack, so back (or
     * popBackStack) returns to the same instance of the previous fragment. Allows state loss
     * because several callers run inside network callbacks.
     */
    public static void replaceFragment(Fragment fragment, FragmentManager fragmentManager, int containerId) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Returns null when the key was never written.
     */
    public static String getStringPreference(String key) {
        return getPreferences().getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void saveStringPreference(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Points the dynamic Retrofit instance at the API of the default account's utility. Without a
     * default account or its utility row the stored URL stays as it was.
     */
    public static void setDynamicURL(Context context) {
        LinkedAccount account = Consumer_Accounts_Helper.getDefaultsAccounts(context, true);
        if (account == null) {
            return;
        }
        UtilityModel utility = Utility_Code_Helper.getUtilityByID(context, account.getUTILITY_CODE());
        if (utility == null || isNullOrEmpty(utility.getAPI_URL())) {
            return;
        }
        String url = utility.getAPI_URL().trim();
        // Retrofit needs the trailing "/" on a base URL.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        saveStringPreference("API_URL", url);
        MyApplication.mRetrofitDynamic = null;
    }

    /**
     * Asks first. On Yes the stored login, the linked accounts and the URL preferences are cleared
     * and the login screen starts as a new task.
     */
    public static void logout(FragmentActivity activity, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom_1);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Login_Helper.signOut(activity);
                Consumer_Accounts_Helper.deleteAll(activity);
                saveStringPreference("API_URL", null);
                saveStringPreference("API_URL_SEARCH_ACCOUNTS", null);
                MyApplication.mRetrofitDynamic = null;
                MyApplication.mRetrofitSearchAccounts = null;
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }).setNegativeButton("No", null).show();
    }

    /**
     * Reads the "true"/"false" text stored for a boolean; null gives false.
     */
    public static boolean getBooleanValue(String value) {
        return Boolean.parseBoolean(value);
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest: "jOHN doe" gives
     * "John Doe".
     */
    public static String toTitleCase(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        boolean nextUpper = true;
        for (char c : value.toCharArray()) {
            if (Character.isWhitespace(c)) {
                nextUpper = true;
                builder.append(c);
            } else if (nextUpper) {
                builder.append(Character.toUpperCase(c));
                nextUpper = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * A 10-digit Indian mobile number, starting with 6 to 9.
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("[6-9]\\d{9}");
    }

    public static boolean isValidMail(String mail) {
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    /**
     * Today as dd-MMM-yyyy in English, e.g. 05-Mar-2021.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * Parses dd-MMM-yyyy (a one-digit day is accepted). Text that does not parse gives the current
     * date, never null.
     */
    public static Date stringToDate(String date) {
        if (date != null) {
            try {
                return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    /**
     * month is 0-based as in DatePicker: 0 gives "Jan", 11 gives "Dec".
     */
    public static String getMonthNameInSmall(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
    }

    /**
     * The EXIF orientation of the image at path in degrees (0, 90, 180 or 270).
     */
    public static int getRotation(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Rewrites the image at path as a JPEG that fits maxWidth x maxHeight (bounds below 1 count as
     * 1), so callers can loop until the file is small enough. EXIF data is lost.
     */
    public static void setPic(String path, int maxHeight, int maxWidth) {
        int targetHeight = Math.max(maxHeight, 1);
        int targetWidth = Math.max(maxWidth, 1);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        Bitmap scaled = null;
        if (width > 0 && height > 0) {
            int inSampleSize = 1;
            while (width / (inSampleSize * 2) >= targetWidth && height / (inSampleSize * 2) >= targetHeight) {
                inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                float scale = Math.min(1f, Math.min((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight()));
                scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            // A file that is not a readable image is left empty, which also ends the callers' loop.
            if (scaled != null) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * JPEG bytes as one line of Base64; null for a null bitmap.
     */
    public static String bitmapToBASE64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The inverse of bitmapToBASE64; null when the text is empty or not an image.
     */
    public static Bitmap getBitmapByStringImage(String base64) {
        if (isNullOrEmpty(base64)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays sound, or a short beep when sound is null.
     */
    public static void playBeep(Context context, @Nullable Uri sound) {
        try {
            if (sound != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
                if (ringtone != null) {
                    ringtone.play();
                }
            } else {
                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 300);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
