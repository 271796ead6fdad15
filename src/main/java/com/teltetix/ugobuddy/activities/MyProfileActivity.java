/*
 * Loads the consumer's profile from the server into editable fields and sends back name and e-mail
 * changes, a new photo, an e-mail verification request or a deactivation. Each of these requests
 * is enqueued with a ProfileCallback, which holds a non-cancelable progress dialog until the reply
 * arrives and turns HTTP failures into one generic message. The field consumerDetails is the state
 * the replies update and bindProfile draws. A camera photo arrives in imageCallback and a gallery
 * pick in onActivityResult; both pass through ImageAsync, whose result comes back to
 * compressedPhoto and is uploaded as multipart.
 */
package com.teltetix.ugobuddy.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.CameraSelector;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.async.ImageAsync;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.CameraFragment;
import com.teltetix.ugobuddy.fragments.DeactivateBottomSheetFragment;
import com.teltetix.ugobuddy.fragments.GalleryBottomSheetFragment;
import com.teltetix.ugobuddy.fragments.PhoneNumberBottomSheet;
import com.teltetix.ugobuddy.listners.ImageCallbackListener;
import com.teltetix.ugobuddy.listners.PhotoCompressedListener;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.CommonResponse;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerDetails;
import com.teltetix.ugobuddy.models.ConsumerDetailsResponse;
import com.teltetix.ugobuddy.models.ProfileImgUploadResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The consumer's profile from ConsumerDetails: photo, name, e-mail (with a verify link while
 * unverified) and mobile number. Name and e-mail are saved with UpdateDetails, a new photo from
 * the camera or the gallery with UploadPhoto; each success is copied into the stored login, which
 * the dashboard reads. Deactivation ends the profile and leaves on DeactivatedAccountActivity.
 * Back returns to HomeActivity.
 */
public class MyProfileActivity extends MasterActivity implements View.OnClickListener, ImageCallbackListener, PhotoCompressedListener {
    /**
     * Request code matched in onActivityResult; it is the only result this screen asks for,
     * because the camera path reports through imageCallback instead.
     */
    private static final int REQUEST_GALLERY = 2;

    /**
     * The activity itself, used as the Context for dialogs, Glide, the API and ImageAsync; inside
     * the anonymous callbacks `this` would be the callback, so they use this field.
     */
    private Activity activity = MyProfileActivity.this;
    private LinearLayout lout_profile_root, lout_profile_mobile;
    private ImageView img_profile_photo;
    private TextInputEditText edt_profile_name, edt_profile_email;
    private TextView txt_change_photo, txt_verify_email, lbl_profile_mobile, txt_profile_mobile, txt_save_profile, txt_deactivate_profile;
    /**
     * Kept as a field so the anonymous listener created together with the sheet can dismiss that
     * same sheet; each tap on deactivate replaces it with a new sheet.
     */
    private DeactivateBottomSheetFragment deactivateBottomSheetFragment;
    /**
     * Filled from ConsumerDetails; until then only the mobile number of the stored login.
     */
    private ConsumerDetails consumerDetails = new ConsumerDetails();

    /**
     * Sets up the toolbar, fonts and click handling, shows the stored mobile number at once, then
     * fetches the full profile only when online. getConsumerDetails is not called anywhere else on
     * this screen, so after an offline start the fields stay empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Dark status-bar icons need API 23; below that the bar is coloured black instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        Toolbar myprofile_toolbar = findViewById(R.id.myprofile_toolbar);
        myprofile_toolbar.setTitle("My Profile");
        myprofile_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        myprofile_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(myprofile_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar arrow goes through onBackPressed, so it also reopens HomeActivity rather
        // than only closing this screen.
        myprofile_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lout_profile_root = findViewById(R.id.lout_profile_root);
        lout_profile_mobile = findViewById(R.id.lout_profile_mobile);
        img_profile_photo = findViewById(R.id.img_profile_photo);
        edt_profile_name = findViewById(R.id.edt_profile_name);
        edt_profile_email = findViewById(R.id.edt_profile_email);
        txt_change_photo = findViewById(R.id.txt_change_photo);
        txt_verify_email = findViewById(R.id.txt_verify_email);
        lbl_profile_mobile = findViewById(R.id.lbl_profile_mobile);
        txt_profile_mobile = findViewById(R.id.txt_profile_mobile);
        txt_save_profile = findViewById(R.id.txt_save_profile);
        txt_deactivate_profile = findViewById(R.id.txt_deactivate_profile);

        // Both font files are read from assets on every creation; createFromAsset throws if either
        // is missing.
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        edt_profile_name.setTypeface(typefaceMedium);
        edt_profile_email.setTypeface(typefaceMedium);
        lbl_profile_mobile.setTypeface(typefaceRegular);
        txt_profile_mobile.setTypeface(typefaceMedium);
        txt_change_photo.setTypeface(typefaceRegular);
        txt_verify_email.setTypeface(typefaceRegular);
        txt_save_profile.setTypeface(typefaceMedium);
        txt_deactivate_profile.setTypeface(typefaceMedium);

        img_profile_photo.setOnClickListener(this);
        txt_change_photo.setOnClickListener(this);
        txt_verify_email.setOnClickListener(this);
        lout_profile_mobile.setOnClickListener(this);
        txt_save_profile.setOnClickListener(this);
        txt_deactivate_profile.setOnClickListener(this);

        // The mobile number is seeded before the first request because getAccountsModel sends it
        // to identify the consumer; without a stored login it stays unset.
        ConsumerAuth consumerAuth = Login_Helper.getLogin(this);
        if (consumerAuth != null) {
            consumerDetails.setMOBILE_NO(consumerAuth.getMOBILE_NO());
            txt_profile_mobile.setText(consumerAuth.getMOBILE_NO());
        }
        // Offline, only the warning is shown; the stored mobile number stays the only filled
        // value.
        if (Utility.isOnline(activity)) {
            getConsumerDetails();
        } else {
            Utility.snackBar(lout_profile_root, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The photo and the change-photo link open the same chooser; option 0 starts the
            // camera path, any other option the gallery.
            case R.id.img_profile_photo:
            case R.id.txt_change_photo:
                GalleryBottomSheetFragment galleryBottomSheetFragment = new GalleryBottomSheetFragment(new GalleryBottomSheetFragment.OnOptionCLickListener() {
                    @Override
                    public void onManageClick(int optionId) {
                        if (optionId == 0) {
                            checkCameraPermission();
                        } else {
                            openGallery();
                        }
                    }
                });
                galleryBottomSheetFragment.show(getSupportFragmentManager(), galleryBottomSheetFragment.getTag());
                break;

            case R.id.txt_verify_email:
                verifyEmail();
                break;

            // The mobile row only opens PhoneNumberBottomSheet; nothing here reads a result from
            // it, so the number shown is not changed by this screen.
            case R.id.lout_profile_mobile:
                PhoneNumberBottomSheet phoneNumberBottomSheet = new PhoneNumberBottomSheet();
                phoneNumberBottomSheet.show(getSupportFragmentManager(), phoneNumberBottomSheet.getTag());
                break;

            case R.id.txt_save_profile:
                saveProfile();
                break;

            case R.id.txt_deactivate_profile:
                // The sheet stays open on confirmation (option 1), so it is dismissed here.
                deactivateBottomSheetFragment = new DeactivateBottomSheetFragment(new DeactivateBottomSheetFragment.OnOptionCLickListener() {
                    @Override
                    public void onManageClick(int optionId) {
                        // Any option other than 1 does nothing here.
                        if (optionId == 1) {
                            deactivateBottomSheetFragment.dismiss();
                            deactivateProfile();
                        }
                    }
                });
                deactivateBottomSheetFragment.show(getSupportFragmentManager(), deactivateBottomSheetFragment.getTag());
                break;
        }
    }

    /**
     * Reads the stored login on every call, so a token saved after onCreate is used; without a
     * login the concatenation yields the text "Bearer null".
     */
    private String getToken() {
        ConsumerAuth consumerAuth = Login_Helper.getLogin(activity);
        return "Bearer " + (consumerAuth != null ? consumerAuth.getTOKEN() : null);
    }

    /**
     * Body for the requests that only need to identify the consumer (details, verification,
     * deactivation); it carries just the mobile number, which after getConsumerDetails is the
     * server's.
     */
    private AccountsModel getAccountsModel() {
        AccountsModel accountsModel = new AccountsModel();
        accountsModel.setMOBILE_NO(consumerDetails.getMOBILE_NO());
        return accountsModel;
    }

    /**
     * A new service proxy is created for each request from the application's shared Retrofit
     * instance; nothing is cached on this screen.
     */
    private Api getApi() {
        return MyApplication.getInstance().getRetrofitInstance().create(Api.class);
    }

    /**
     * Errors get a fixed red background and a three-second duration, while success messages use
     * colour resources.
     */
    private void showError(String message) {
        Utility.snackBar(lout_profile_root, message, 3000, Color.parseColor("#e80919"));
    }

    /**
     * Shows a dialog that only the reply closes, and reports a failed call or an empty reply.
     * onBody gets the reply, whose IS_ERROR it still has to check.
     */
    private abstract class ProfileCallback<T> implements Callback<T> {
        /**
         * Created with the callback, so the dialog belongs to exactly one request.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(activity);

        /**
         * The dialog is shown as soon as the callback is constructed, which each caller does right
         * inside enqueue; only onResponse or onFailure closes it.
         */
        ProfileCallback() {
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        abstract void onBody(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // The dialog is cancelled before onBody runs, so an onBody that starts another screen
            // leaves no dialog behind.
            progressDialog.cancel();
            // A non-2xx status and a 2xx reply without a body both end in the generic message; the
            // server's own error text is only seen when a body arrives.
            if (response.isSuccessful() && response.body() != null) {
                onBody(response.body());
            } else {
                showError(getResources().getString(R.string.somethingwentwrong));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            progressDialog.cancel();
            call.cancel();
            showError(getResources().getString(R.string.somethingwentwrong));
        }
    }

    /**
     * On success the whole consumerDetails object is replaced by the server's, so the mobile
     * number seeded in onCreate is overwritten as well.
     */
    private void getConsumerDetails() {
        getApi().getConsumerDetails(getToken(), getAccountsModel()).enqueue(new ProfileCallback<ConsumerDetailsResponse>() {
            @Override
            void onBody(ConsumerDetailsResponse detailsResponse) {
                // IS_ERROR is the server's error flag inside an HTTP-successful reply.
                if (detailsResponse.getIS_ERROR()) {
                    showError(detailsResponse.getERROR_MESSAGE());
                } else {
                    consumerDetails = detailsResponse.getConsumerDetails();
                    bindProfile();
                }
            }
        });
    }

    /**
     * Glide refuses a destroyed activity, so a reply that comes after the screen is gone binds
     * nothing.
     */
    private void bindProfile() {
        if (isDestroyed()) return;
        edt_profile_name.setText(consumerDetails.getUSER_NAME());
        edt_profile_email.setText(consumerDetails.getEMAIL());
        txt_profile_mobile.setText(consumerDetails.getMOBILE_NO());
        txt_verify_email.setVisibility(!Utility.isNullOrEmpty(consumerDetails.getEMAIL()) && !consumerDetails.isEMAIL_VERIFIED() ? View.VISIBLE : View.GONE);
        // Without a PHOTO the view keeps what the layout gave it; a URL that fails to load shows
        // ic_user_image.
        if (consumerDetails.getPHOTO() != null) {
            RequestOptions options = new RequestOptions().error(R.drawable.ic_user_image);
            Glide.with(activity).applyDefaultRequestOptions(options).load(Uri.parse(consumerDetails.getPHOTO())).into(img_profile_photo);
        }
    }

    /**
     * Copies name, e-mail and photo into the stored login, which the dashboard header reads.
     */
    private void updateLogin() {
        // The stored login is read fresh and written back whole; without one nothing is saved.
        ConsumerAuth consumerAuth = Login_Helper.getLogin(activity);
        if (consumerAuth != null) {
            consumerAuth.setUSER_NAME(consumerDetails.getUSER_NAME());
            consumerAuth.setEMAIL(consumerDetails.getEMAIL());
            consumerAuth.setPHOTO(consumerDetails.getPHOTO());
            Login_Helper.updateConsumerDetails(consumerAuth, activity);
        }
    }

    /**
     * A blank name or an address that does not match EMAIL_ADDRESS stops here, so an empty e-mail
     * is rejected too. Only name, e-mail and the current mobile number are sent, and local state
     * changes only after the server accepts them.
     */
    private void saveProfile() {
        final String name = edt_profile_name.getText().toString().trim();
        final String email = edt_profile_email.getText().toString().trim();
        if (Utility.isNullOrEmpty(name)) {
            showError("Please enter your name");
            return;
        }
        if (!Utility.isValidMail(email)) {
            showError("Please enter a valid e-mail address");
            return;
        }
        ConsumerDetails details = new ConsumerDetails();
        details.setUSER_NAME(name);
        details.setEMAIL(email);
        details.setMOBILE_NO(consumerDetails.getMOBILE_NO());
        getApi().updateConsumerDetails(getToken(), details).enqueue(new ProfileCallback<CommonResponse>() {
            @Override
            void onBody(CommonResponse commonResponse) {
                if (commonResponse.getIS_ERROR()) {
                    showError(commonResponse.getERROR_MESSAGE());
                    return;
                }
                // The server takes a changed address as unverified.
                if (!email.equals(consumerDetails.getEMAIL())) {
                    consumerDetails.setEMAIL_VERIFIED(false);
                }
                // Name and e-mail are written only after the comparison above, which needs the
                // previous address still in consumerDetails.
                consumerDetails.setUSER_NAME(name);
                consumerDetails.setEMAIL(email);
                updateLogin();
                bindProfile();
                // The confirmation shows the reply's ERROR_MESSAGE text, even though IS_ERROR was
                // false.
                Utility.snackBar(lout_profile_root, commonResponse.getERROR_MESSAGE(), 2000, getResources().getColor(R.color.color_1AC98F));
            }
        });
    }

    /**
     * Asks the server to send a verification for the consumer named by the mobile number;
     * EMAIL_VERIFIED is not changed here, so the link stays visible until the details are fetched
     * again.
     */
    private void verifyEmail() {
        getApi().verifyEmail(getToken(), getAccountsModel()).enqueue(new ProfileCallback<CommonResponse>() {
            @Override
            void onBody(CommonResponse commonResponse) {
                if (commonResponse.getIS_ERROR()) {
                    showError(commonResponse.getERROR_MESSAGE());
                } else {
                    Utility.snackBar(lout_profile_root, commonResponse.getERROR_MESSAGE(), 3000, getResources().getColor(R.color.color_1AC98F));
                }
            }
        });
    }

    /**
     * The device's camera app needs the camera permission this app declares; the profile photo is
     * taken with the front lens.
     */
    private void checkCameraPermission() {
        Dexter.withContext(this).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // The callback and lens are set on CameraFragment's companion before
                // CameraActivity starts; the finished photo file later comes back through
                // imageCallback.
                CameraFragment.Companion.setImageCallback(MyProfileActivity.this);
                CameraFragment.Companion.setLensFacing(CameraSelector.LENS_FACING_FRONT);
                startActivity(new Intent(activity, CameraActivity.class));
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                showError("Camera permission is needed to take a photo");
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continues the request without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void openGallery() {
        // Any picker app may answer with a content Uri; a device with none throws
        // ActivityNotFoundException, caught below.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            showError("No gallery app found");
        }
    }

    /**
     * The picked image is copied into a file of this app, which ImageAsync then rewrites.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri end here.
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A timestamped name in the cache directory gives each pick its own file; these files are
        // not deleted on this screen.
        File file = new File(getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        // Both streams are closed by the try, whether the copy completes or throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getResources().getString(R.string.somethingwentwrong));
            return;
        }
        // The gallery path passes true and the camera path false to ImageAsync; both hand the
        // result back to compressedPhoto through this listener.
        new ImageAsync(activity, new ConsumerDetails(), true, file, this).execute();
    }

    @Override
    public void imageCallback(File file) {
        new ImageAsync(activity, new ConsumerDetails(), false, file, this).execute();
    }

    /**
     * PHOTO holds the path of the shrunken file; after the upload it becomes the served FILE_URL.
     */
    @Override
    public void compressedPhoto(ConsumerDetails compressed) {
        // A missing result or path ends here with neither an upload nor a message.
        if (compressed == null || compressed.getPHOTO() == null) {
            return;
        }
        File file = new File(compressed.getPHOTO());
        // Sent as the form part "file" with the file's own name and the image/jpeg type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        getApi().uploadConsumerPhoto(getToken(), part).enqueue(new ProfileCallback<ProfileImgUploadResponse>() {
            @Override
            void onBody(ProfileImgUploadResponse uploadResponse) {
                // IS_ERROR is text in this reply: only "false", in any case, counts as success, so
                // null or any other value is shown as an error.
                if (!"false".equalsIgnoreCase(uploadResponse.getIS_ERROR())) {
                    showError(uploadResponse.getERROR_MESSAGE());
                } else {
                    // The served URL replaces the local path, so updateLogin stores and
                    // bindProfile loads the server copy.
                    consumerDetails.setPHOTO(uploadResponse.getFILE_URL());
                    updateLogin();
                    bindProfile();
                }
            }
        });
    }

    /**
     * On success the stored login and the linked accounts are cleared before leaving, so a later
     * HomeActivity start falls back to LoginActivity.
     */
    private void deactivateProfile() {
        getApi().deactivate(getToken(), getAccountsModel()).enqueue(new ProfileCallback<CommonResponse>() {
            @Override
            void onBody(CommonResponse commonResponse) {
                if (commonResponse.getIS_ERROR()) {
                    showError(commonResponse.getERROR_MESSAGE());
                } else {
                    Login_Helper.signOut(activity);
                    Consumer_Accounts_Helper.deleteAll(activity);
                    startActivity(new Intent(activity, DeactivatedAccountActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always starts HomeActivity and finishes this screen; being singleTask, the existing
        // HomeActivity gets the intent in onNewIntent and shows a fresh dashboard.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
