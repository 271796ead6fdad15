/*
 * Runs a sign-up form that collects a name, mobile number and email, and asks the server to
 * register the consumer so an OTP can be sent. The three text watchers re-check the fields through
 * Utility and switch between two layouts: layoutLogin is shown while the form is incomplete, and
 * layoutSendOTP once every field is valid. A click on layoutSendOTP builds a ConsumerAuth carrying
 * the Firebase token saved under "token" and posts it with Retrofit; on success it moves to
 * OTPFragment. The back-to-login views notify the callback and swap in LoginFragment.
 * fragmentActivity is set in onAttach and later supplies the progress dialog and the fragment
 * manager.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerResponse;

import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationFragment extends Fragment implements View.OnClickListener {
    Typeface typefaceMedium;
    private LinkedHashMap<String, Integer> utilityHashMap = new LinkedHashMap<>();
    private TextView backToLogin,txtPrivacy,txt_sendotp;
    private TextInputEditText edtUserName,edtMobile,edtEmail;
    private LinearLayout layoutLogin,layoutSendOTP,layout_login_form;
    private ImageView imgBackToLogin;
    private AppCompatActivity fragmentActivity;
    /**
     * Markup for the terms line, rendered through Html.fromHtml in onCreateView; the font color
     * attributes give alternating grey and blue runs of text.
     */
    String privacy_policy = "<font color=#6B7C91>Read</font> "+"<font color=#0082E7>Term & Condition</font> "+
            "<font color=#6B7C91> & </font> "+"<font color=#0082E7> Privacy Policy</font>";
    OnFragmentAttachListener callback;
    boolean attached = false;

    /**
     * Used by a back-to-login click. When the system recreates the fragment, onAttach takes the
     * host instead.
     */
    public void setOnFragmentAttachListener(OnFragmentAttachListener callback){
        this.callback = callback;
    }



    /**
     * Finds the views, applies the fonts, registers this fragment as click listener for the two
     * back views and the send-OTP layout, starts the token fetch, and attaches one validating
     * watcher per input field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        backToLogin = view.findViewById(R.id.backToLogin);
        edtUserName = view.findViewById(R.id.edtUserName);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtEmail = view.findViewById(R.id.edtEmail);
        layoutLogin = view.findViewById(R.id.layoutLogin);
        layoutSendOTP = view.findViewById(R.id.layoutSendOTP);
        layout_login_form = view.findViewById(R.id.layout_login_form);
        txtPrivacy = view.findViewById(R.id.txtPrivacy);
        txt_sendotp = view.findViewById(R.id.txt_sendotp);
        imgBackToLogin = view.findViewById(R.id.imgBackToLogin);

        txtPrivacy.setText(Html.fromHtml(privacy_policy));

        // The typefaces are read from the app's assets each time the view is created; only
        // typefaceMedium is kept in a field.
        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        backToLogin.setTypeface(typefaceBold);
        edtMobile.setTypeface(typefaceMedium);
        edtUserName.setTypeface(typefaceMedium);
        edtEmail.setTypeface(typefaceMedium);
        txt_sendotp.setTypeface(typefaceBold);
        txtPrivacy.setTypeface(typefaceRegular);



        imgBackToLogin.setOnClickListener(RegistrationFragment.this);
        backToLogin.setOnClickListener(RegistrationFragment.this);
        layoutSendOTP.setOnClickListener(RegistrationFragment.this);


         // This overload ties the listener to fragmentActivity, which onAttach has already set
         // because attach precedes view creation. The token is stored under "token", the key
         // consumerRegistration reads; if Send OTP is pressed before this succeeds, the preference
         // is read as it stands then.
         FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(fragmentActivity,
                 new OnSuccessListener<InstanceIdResult>() {
                     @Override
                     public void onSuccess(InstanceIdResult instanceIdResult) {
                         String newToken = instanceIdResult.getToken();
                         Utility.saveStringPreference("token",newToken);
                     }
                 });


        edtUserName.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {



                // Both failing branches do the same thing, so any change to the name shows
                // layoutLogin unless all three fields are non-empty and the mobile and email pass
                // their Utility checks.
                if (!Utility.isNullOrEmpty(edtUserName.getText().toString()) && !Utility.isNullOrEmpty(edtMobile.getText().toString()) && Utility.isValidMobile(edtMobile.getText().toString())
                && !Utility.isNullOrEmpty(edtEmail.getText().toString()) && Utility.isValidMail(edtEmail.getText().toString())) {
                    enableLoginButton();

                } else if (Utility.isNullOrEmpty(edtUserName.getText().toString())) {
                    disableLoginButton();

                }else{
                    disableLoginButton();
                }
            }
        });

        edtMobile.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {



                // The icon reflects only this field: a green tick when valid, no icon when empty,
                // and a red cross when typed but invalid. enableLoginButton still re-checks all
                // fields, so with an empty name a valid mobile gets the tick while layoutLogin
                // stays visible.
                if (!Utility.isNullOrEmpty(edtMobile.getText().toString()) && Utility.isValidMobile(edtMobile.getText().toString())) {
                    edtMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_green_tick, 0);

                    enableLoginButton();

                } else if (Utility.isNullOrEmpty(edtMobile.getText().toString())) {
                    disableLoginButton();
                    edtMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                }else{
                    disableLoginButton();
                    edtMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_cross, 0);
                }
            }
        });

        edtEmail.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {



                // Same three-way icon rule as the mobile field, using Utility.isValidMail; the
                // send layout appears only when the whole form passes inside enableLoginButton.
                if (!Utility.isNullOrEmpty(edtEmail.getText().toString()) && Utility.isValidMail(edtEmail.getText().toString())) {
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_green_tick, 0);

                    enableLoginButton();

                } else if (Utility.isNullOrEmpty(edtEmail.getText().toString())) {
                    disableLoginButton();
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                }else{
                    disableLoginButton();
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_cross, 0);
                }
            }
        });

        return view;
    }

    /**
     * Recomputes the validity of the whole form instead of trusting the calling field, so the last
     * watcher to fire decides which of the two layouts is visible.
     */
    private void enableLoginButton(){
        if (!Utility.isNullOrEmpty(edtUserName.getText().toString()) && !Utility.isNullOrEmpty(edtMobile.getText().toString()) && Utility.isValidMobile(edtMobile.getText().toString())
                && !Utility.isNullOrEmpty(edtEmail.getText().toString()) && Utility.isValidMail(edtEmail.getText().toString())) {
            layoutSendOTP.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.GONE);
        } else {
            layoutLogin.setVisibility(View.VISIBLE);
            layoutSendOTP.setVisibility(View.GONE);

        }

    }

    /**
     * Shows layoutLogin and hides layoutSendOTP without any checks; the watchers call it whenever
     * their own field is empty or invalid.
     */
    private void disableLoginButton(){
        layoutLogin.setVisibility(View.VISIBLE);
        layoutSendOTP.setVisibility(View.GONE);
    }

    /**
     * Sends the registration request asynchronously; v is the clicked view, and it anchors every
     * snackbar shown for the result.
     */
    private void consumerRegistration(View v, String userName, String mobileNo, String email){

            // The dialog cannot be dismissed by the user, which keeps the form blocked while the
            // request is pending; both callbacks cancel it.
            final ProgressDialog progressDialog = new ProgressDialog(fragmentActivity);
            progressDialog.setMessage("please wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            ConsumerAuth consumerAuth = new ConsumerAuth();
            try {
                consumerAuth.setUSER_NAME(userName);
                consumerAuth.setMOBILE_NO(mobileNo);
                consumerAuth.setEMAIL(email);
                // The Firebase token comes from the preference written by the listener in
                // onCreateView. If a setter throws, the stack trace is printed and the request is
                // still sent with whatever fields were set.
                consumerAuth.setFIREBASE_TOKEN(Utility.getStringPreference("token"));
            }catch (Exception e){
                e.printStackTrace();
            }

        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so the callbacks can touch views directly.
        Call<ConsumerResponse> call = MyApplication.getInstance().getRetrofitInstance().create(Api.class).registration(consumerAuth);
        call.enqueue(new Callback<ConsumerResponse>() {
            @Override
            public void onResponse(Call<ConsumerResponse> call, Response<ConsumerResponse> response) {
                progressDialog.cancel();
                // The dialog is cancelled first so it never outlives the request. The isAdded
                // check then stops getResources from throwing if the fragment was detached while
                // the call was running.
                if (!isAdded()) return;

                if (response.isSuccessful()) {
                    ConsumerResponse consumerResponse = response.body();
                    if (consumerResponse != null) {

                        // The server reports logical errors in a 2xx body through IS_ERROR. Both
                        // branches show ERROR_MESSAGE, in the warning color for an error and in
                        // green for success; the "" concatenation turns a null message into the
                        // text "null".
                        if (consumerResponse.getIS_ERROR()) {
                            Utility.snackBar(v, ""+consumerResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));

                        } else {
                            Utility.snackBar(v, ""+consumerResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.color_1AC98F));
                            // The Authorization response header becomes the TOKEN handed on to
                            // OTPFragment; it is null if the header is absent.
                            consumerAuth.setTOKEN(response.headers().get("Authorization"));
                            replaceAndsetFragmentData(consumerAuth,mobileNo);
                        }
                    } else {
                        // A 2xx response with an empty body is treated like an HTTP error and
                        // shows the generic message.
                        Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }

                } else {
                    Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<ConsumerResponse> call, Throwable t) {
                progressDialog.cancel();
                // After the dialog is cancelled, the snackbar is shown only while the fragment is
                // still added, for the same reason as in onResponse.
                call.cancel();
                if (!isAdded()) return;
                Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });

    }

    /**
     * OTPFragment receives the request data, the typed mobile number, and the latitude and
     * longitude preferences as strings; it replaces whatever fragment occupies
     * R.id.layout_fragment.
     */
    private void replaceAndsetFragmentData(ConsumerAuth consumerAuth,String mobileNo){
        Fragment fragment = new OTPFragment(consumerAuth,mobileNo,Utility.getStringPreference("latitude"),Utility.getStringPreference("longitude"));
        Utility.replaceFragment(fragment,fragmentActivity.getSupportFragmentManager(),R.id.layout_fragment);
    }

    @Override
    public void onClick(View view) {
        // The text link and the image share one branch, so both return to the login screen the
        // same way.
        switch (view.getId()){

            case R.id.backToLogin:
            case R.id.imgBackToLogin:
                    // The callback is told about the switch before LoginFragment replaces this
                    // fragment in the same container.
                    Fragment fragment = new LoginFragment();
                    // callback comes from setOnFragmentAttachListener or, after the system
                    // recreated the fragment, from the host in onAttach.
                    callback.onFragmentSelected(true,false);
                    Utility.replaceFragment(fragment,getActivity().getSupportFragmentManager(),R.id.layout_fragment);
            break;

            case R.id.layoutSendOTP:
                // With no connection, only the no-internet snackbar is shown and no request is
                // made. layoutSendOTP is visible only after the watchers validated the form, so
                // the raw text passed on has already passed those checks.
                if (Utility.isOnline(fragmentActivity)) {

                    consumerRegistration(view,edtUserName.getText().toString(),edtMobile.getText().toString(),edtEmail.getText().toString());
                }else {
                    Utility.snackBar(view, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
                }

            break;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The host must be an AppCompatActivity, or the cast throws. A callback set earlier through
     * the setter is kept; the host is used only when none was set and it implements
     * OnFragmentAttachListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = (AppCompatActivity) context;
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;
    }
}
