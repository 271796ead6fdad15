/*
 * The fragment inflates the login layout, sets Roboto fonts loaded from assets on its text views,
 * and sends both taps through one onClick. A tap on the send-OTP area trims and validates the
 * mobile number, checks connectivity, then calls consumerLogin. consumerLogin posts a ConsumerAuth
 * with the number and the stored Firebase token through Retrofit. The host activity kept in
 * onAttach supplies assets, dialogs and the fragment manager, so it must be set before
 * onCreateView runs, which the fragment lifecycle ensures. The reply callbacks check isAdded
 * before they touch resources, because the user may leave while the request is in flight.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with the mobile number. A successful login request sends an OTP and replaces this screen
 * with the OTP screen; the register link opens RegistrationFragment.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    private TextView txtLoginTitle, txt_sendotp, txtRegister;
    private TextInputEditText edtMobile;
    private LinearLayout layoutSendOTP;
    /**
     * Set in onAttach and used from onCreateView on, so nothing here may run before the fragment
     * is attached.
     */
    private AppCompatActivity fragmentActivity;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        txtLoginTitle = view.findViewById(R.id.txtLoginTitle);
        edtMobile = view.findViewById(R.id.edtMobile);
        layoutSendOTP = view.findViewById(R.id.layoutSendOTP);
        txt_sendotp = view.findViewById(R.id.txt_sendotp);
        txtRegister = view.findViewById(R.id.txtRegister);

        // The three typefaces are loaded from the assets folder again each time the view is
        // created; the paths are relative to assets.
        Typeface typefaceBold = Typeface.createFromAsset(fragmentActivity.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(fragmentActivity.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(fragmentActivity.getAssets(), "fonts/Roboto-Medium.ttf");
        txtLoginTitle.setTypeface(typefaceBold);
        edtMobile.setTypeface(typefaceMedium);
        txt_sendotp.setTypeface(typefaceBold);
        txtRegister.setTypeface(typefaceRegular);

        // Both clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        layoutSendOTP.setOnClickListener(LoginFragment.this);
        txtRegister.setOnClickListener(LoginFragment.this);
        return view;
    }

    /**
     * Blocks the screen with a progress dialog while the login request is in flight. On a
     * non-error reply the Authorization header becomes the token handed to the OTP screen; an error
     * reply shows the server's message.
     */
    private void consumerLogin(View v, String mobileNo) {
        final ProgressDialog progressDialog = new ProgressDialog(fragmentActivity);
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        // Once it is non-cancelable the user cannot dismiss the dialog, so it closes only through
        // the cancel calls in the two callbacks.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The callback captures this object, fills in its token and hands it to OTPFragment.
        ConsumerAuth consumerAuth = new ConsumerAuth();
        consumerAuth.setMOBILE_NO(mobileNo);
        // The Firebase token is read from the preference key "token" and sent with the login.
        consumerAuth.setFIREBASE_TOKEN(Utility.getStringPreference("token"));

        // A new Api service is built from the app's shared Retrofit instance on every call.
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread.
        Call<ConsumerResponse> call = MyApplication.getInstance().getRetrofitInstance().create(Api.class).userLogin(consumerAuth);
        call.enqueue(new Callback<ConsumerResponse>() {
            @Override
            public void onResponse(Call<ConsumerResponse> call, Response<ConsumerResponse> response) {
                // The dialog is closed before the isAdded check, so it does not stay up after the
                // user has left.
                progressDialog.cancel();
                // getResources needs an attached fragment and throws IllegalStateException
                // otherwise, hence the early return.
                if (!isAdded()) {
                    return;
                }
                ConsumerResponse consumerResponse = response.body();
                // A non-2xx status and an empty body both fall through to the generic message.
                if (response.isSuccessful() && consumerResponse != null) {
                    if (consumerResponse.getIS_ERROR()) {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of throwing.
                        Utility.snackBar(v, "" + consumerResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                    } else {
                        // If the header is absent, get returns null and the OTP screen receives a
                        // null token.
                        consumerAuth.setTOKEN(response.headers().get("Authorization"));
                        // The location is passed as the strings stored under the "latitude" and
                        // "longitude" preferences.
                        Fragment fragment = new OTPFragment(consumerAuth, mobileNo, Utility.getStringPreference("latitude"), Utility.getStringPreference("longitude"));
                        Utility.replaceFragment(fragment, fragmentActivity.getSupportFragmentManager(), R.id.layout_fragment);
                    }
                } else {
                    Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<ConsumerResponse> call, Throwable t) {
                progressDialog.cancel();
                call.cancel();
                // Same rule as in onResponse: the snackbar needs resources, so it is shown only
                // while the fragment is attached.
                if (isAdded()) {
                    Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutSendOTP:
                // A null Editable counts as empty text. Trimming means surrounding spaces do not
                // fail validation.
                String mobileNo = edtMobile.getText() == null ? "" : edtMobile.getText().toString().trim();
                if (!Utility.isValidMobile(mobileNo)) {
                    Utility.snackBar(view, "Please enter a valid mobile number", 1200, getResources().getColor(R.color.color_alert));
                } else if (Utility.isOnline(fragmentActivity)) {
                    consumerLogin(view, mobileNo);
                } else {
                    Utility.snackBar(view, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
                }
                break;

            case R.id.txtRegister:
                // A fresh RegistrationFragment is created on each tap.
                RegistrationFragment registrationFragment = new RegistrationFragment();
                // RegistrationFragment calls this listener without a null check when it goes back
                // to login, so it is set before the fragment is shown.
                registrationFragment.setOnFragmentAttachListener((OnFragmentAttachListener) fragmentActivity);
                Utility.replaceFragment(registrationFragment, fragmentActivity.getSupportFragmentManager(), R.id.layout_fragment);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity that implements OnFragmentAttachListener.
        fragmentActivity = (AppCompatActivity) context;
    }
}
