/*
 * Runs the four-box one-time-code screen. onCreateView wires the boxes, starts the Play services
 * SMS retriever and starts a two-minute countdown, and onResume registers a broadcast receiver
 * that passes a retrieved code to onOTPReceived. The code reaches otpVerification from that
 * callback or from a tap on txtOTP once all four boxes hold a character. A successful reply saves
 * the consumer details with the token from consumerAuth and opens HomeActivity. resendOTP sends
 * the same bearer token and restarts the countdown on success, so consumerAuth must be set before
 * either request, either by the four-argument constructor or from the restored arguments.
 */
package com.teltetix.ugobuddy.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.MySMSBroadcastReceiver;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.OTPReceiveListener;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The fragment is the click handler, the SMS callback target and a shared text watcher for all
 * four boxes. Each box also has its own PinTextWatcher and PinOnKeyListener, so a single keystroke
 * runs two watchers on that box.
 */
public class OTPFragment extends Fragment implements View.OnClickListener, OTPReceiveListener, TextWatcher, OnFragmentAttachListener {
    private TextView backToLogin, resendOTP;
    private EditText OTP1, OTP2, OTP3, OTP4;
    private TextView txtEnterOTO, txtverification;
    private TextView txtMobileOtp, txtLogin, txtOTP, timerOTPtxt, timerClk;
    private FragmentActivity mActivity;
    private FrameLayout otpLayout;
    int pStatus = 0;
    private Handler handler;
    private ProgressBar mProgress;
    /**
     * Holds OTP1 to OTP4 in that order. Both inner classes index into it, and PinTextWatcher reads
     * its length in its constructor, so it must be filled in onCreateView before the watchers are
     * built.
     */
    private EditText[] editTexts;
    /**
     * Supplies the bearer token for both requests. It stays null until the four-argument
     * constructor or onCreate sets it.
     */
    private ConsumerAuth consumerAuth = null;
    /**
     * Non-null only while registered with mActivity. onOTPReceived unregisters it and sets it to
     * null, which lets onResume register a new one; otherwise onDestroy unregisters it.
     */
    MySMSBroadcastReceiver mySMSBroadcastReceiver;
    SmsRetrieverClient client;
    /**
     * Points at the timer from the latest countDown call, which is the one onDestroyView cancels.
     */
    private CountDownTimer countDownTimer;


    /**
     * mobileNo is shown in txtMobileOtp. Only mobileNo, not the coordinates, is written to the
     * arguments for recreation.
     */
    private String mobileNo, latitude, longitude;

    private static final String ARG_AUTH = "consumerAuth", ARG_MOBILE = "mobileNo";

    /**
     * Empty constructor leaves consumerAuth null; onCreate takes it and the mobile number back
     * from the arguments when the system recreates the fragment. Screens that reach
     * otpVerification and resendOTP must use the four-argument constructor.
     */
    public OTPFragment() {

    }

    @SuppressLint("ValidFragment")
    public OTPFragment(ConsumerAuth consumerAuth, String mobileno, String lat, String lng) {
        this.consumerAuth = consumerAuth;
        mobileNo = mobileno;
        latitude = lat;
        longitude = lng;
        // Only the auth object and the mobile number go into the arguments, so a recreated
        // fragment gets back those two and no latitude or longitude. putSerializable requires
        // ConsumerAuth to be Serializable.
        Bundle args = new Bundle();
        args.putSerializable(ARG_AUTH, consumerAuth);
        args.putString(ARG_MOBILE, mobileno);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps values already set by the four-argument constructor. When the
        // system recreates the fragment through the empty constructor, both values come back from
        // the arguments here instead.
        if (consumerAuth == null && getArguments() != null) {
            consumerAuth = (ConsumerAuth) getArguments().getSerializable(ARG_AUTH);
            mobileNo = getArguments().getString(ARG_MOBILE);
        }
    }

    /**
     * The host sets this through setOnFragmentAttachListener. onFragmentSelected forwards to it
     * only when notifyCallback is true.
     */
    OnFragmentAttachListener callback;

    public void setOnFragmentAttachListener(OnFragmentAttachListener l) {
        callback = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otp, container, false);
        otpLayout = v.findViewById(R.id.otpLayout);
        OTP1 = v.findViewById(R.id.OTP1);
        OTP2 = v.findViewById(R.id.OTP2);
        OTP3 = v.findViewById(R.id.OTP3);
        OTP4 = v.findViewById(R.id.OTP4);

        editTexts = new EditText[]{this.OTP1, this.OTP2, this.OTP3, this.OTP4};
        // The fragment's own watcher toggles txtOTP and txtLogin. Each PinTextWatcher added below
        // trims its box to one character and moves focus.
        OTP1.addTextChangedListener(this);
        OTP2.addTextChangedListener(this);
        OTP3.addTextChangedListener(this);
        OTP4.addTextChangedListener(this);
        OTP1.addTextChangedListener(new PinTextWatcher(0));
        OTP2.addTextChangedListener(new PinTextWatcher(1));
        OTP3.addTextChangedListener(new PinTextWatcher(2));
        OTP4.addTextChangedListener(new PinTextWatcher(3));

        //************Handle backSpace

        OTP1.setOnKeyListener(new PinOnKeyListener(0));
        OTP2.setOnKeyListener(new PinOnKeyListener(1));
        OTP3.setOnKeyListener(new PinOnKeyListener(2));
        OTP4.setOnKeyListener(new PinOnKeyListener(3));


        resendOTP = v.findViewById(R.id.resendOTP);
        timerClk = v.findViewById(R.id.timerClk);
        txtLogin = v.findViewById(R.id.txtLogin);
        txtOTP = v.findViewById(R.id.txtOTP);
        backToLogin = v.findViewById(R.id.backToLogin);
        txtverification = v.findViewById(R.id.txtverification);
        txtEnterOTO = v.findViewById(R.id.txtEnterOTO);
        txtMobileOtp = v.findViewById(R.id.txtMobileOtp);
        txtLogin = v.findViewById(R.id.txtLogin);
        timerOTPtxt = v.findViewById(R.id.timerOTPtxt);

        // Focus starts on the first box so that the code fills in from the left.
        OTP1.setFocusableInTouchMode(true);
        OTP1.setFocusable(true);
        OTP1.requestFocus();

        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        backToLogin.setTypeface(typefaceBold);
        txtMobileOtp.setTypeface(typefaceBold);
        txtMobileOtp.setTypeface(typefaceBold);
        OTP1.setTypeface(typefaceBold);
        OTP2.setTypeface(typefaceBold);
        OTP3.setTypeface(typefaceBold);
        OTP4.setTypeface(typefaceBold);
        resendOTP.setTypeface(typefaceBold);
        txtLogin.setTypeface(typefaceBold);
        txtverification.setTypeface(typefaceRegular);
        txtEnterOTO.setTypeface(typefaceRegular);
        timerClk.setTypeface(typefaceRegular);

        txtOTP.setOnClickListener(this);
        resendOTP.setOnClickListener(this);
        txtMobileOtp.setText(mobileNo);
        // The retriever waits for a matching SMS and delivers it as an SMS_RETRIEVED_ACTION
        // broadcast, which the receiver registered in onResume picks up. Success or failure to
        // start it is only logged.
        client = SmsRetriever.getClient(getActivity());
        Task<Void> task=client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("Successful ","Message");
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever
                Log.e("failure ","Message");
            }
        });
        // Starts the two-minute window. resendOTP stays hidden until the timer finishes.
        countDown();
        return v;
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onResume() {
        super.onResume();
        // One receiver at a time: it stays registered until a code arrives or onDestroy, so a
        // later resume adds no second one.
        if (mySMSBroadcastReceiver != null) return;
        mySMSBroadcastReceiver = new MySMSBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Uses mActivity, which onAttach sets before onResume runs.
        mActivity.registerReceiver(mySMSBroadcastReceiver, intentFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity. mActivity serves as the context for
        // the receiver, the dialogs, the connectivity checks, keyboard hiding and the fragment
        // manager.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops later ticks and onFinish from touching views that are no longer shown.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if onOTPReceived has not already done so and cleared the field.
        if (mySMSBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mySMSBroadcastReceiver);
        }
    }

    private void countDown() {
        // Runs for 120000 ms with one tick per second. Each tick shows the timer and hides resend.
        // onFinish clears all four boxes, hides the timer and shows resend.
        countDownTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                timerClk.setVisibility(View.VISIBLE);
                resendOTP.setVisibility(View.GONE);
                timerOTPtxt.setVisibility(View.VISIBLE);
                // Minutes come first, and the seconds are what remains after subtracting them. At
                // 95000 ms, toMinutes gives 1 and toSeconds gives 95, and 95 minus 60 is 35, so
                // the text reads "1 min: 35 sec" in bold.
                timerOTPtxt.setText(Html.fromHtml("<b>" + String.format("%d min: %d sec</b>",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))));
            }

            public void onFinish() {
                OTP1.setText("");
                OTP2.setText("");
                OTP3.setText("");
                OTP4.setText("");
                timerClk.setVisibility(View.GONE);
                timerOTPtxt.setVisibility(View.GONE);
                resendOTP.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Moves focus forward when the focused box holds one character. OTP4 has no next box, so
        // it is not checked. This method runs for all four boxes because the fragment watches each
        // of them.
        if (OTP1.isFocused() && OTP1.getText().toString().trim().length() == 1) {
            OTP2.requestFocus(KeyEvent.KEYCODE_ENTER);
        } else if (OTP2.isFocused() && OTP2.getText().toString().trim().length() == 1) {
            OTP3.requestFocus(KeyEvent.KEYCODE_ENTER);
        } else if (OTP3.isFocused() && OTP3.getText().toString().trim().length() == 1) {
            OTP4.requestFocus(KeyEvent.KEYCODE_ENTER);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // txtOTP is shown only when all four boxes hold text. In every other case txtLogin is
        // shown and txtOTP is hidden.
        if (!Utility.isNullOrEmpty(OTP1.getText().toString()) && !Utility.isNullOrEmpty(OTP2.getText().toString()) && !Utility.isNullOrEmpty(OTP3.getText().toString()) && !Utility.isNullOrEmpty(OTP4.getText().toString())) {
            txtOTP.setVisibility(View.VISIBLE);
            txtLogin.setVisibility(View.GONE);
        } else if (!Utility.isNullOrEmpty(OTP1.getText().toString()) && !Utility.isNullOrEmpty(OTP1.getText().toString()) && !Utility.isNullOrEmpty(OTP1.getText().toString()) && !Utility.isNullOrEmpty(OTP1.getText().toString())) {
            txtLogin.setVisibility(View.VISIBLE);
            txtOTP.setVisibility(View.GONE);
        } else {
            txtLogin.setVisibility(View.VISIBLE);
            txtOTP.setVisibility(View.GONE);
        }
    }

    /**
     * A per-box watcher. It records only the inserted characters, rewrites the box to at most one
     * of them, then moves focus forward after a character or back after a deletion.
     */
    public class PinTextWatcher implements TextWatcher {

        private int currentIndex;
        private boolean isFirst = false, isLast = false;
        private String newTypedString = "";

        PinTextWatcher(int currentIndex) {
            this.currentIndex = currentIndex;

            // Index 0 is marked first and the last index is marked last; with four boxes no index
            // is both. isLast depends on editTexts already being assigned when the watcher is
            // constructed.
            if (currentIndex == 0)
                this.isFirst = true;
            else if (currentIndex == editTexts.length - 1)
                this.isLast = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps only the inserted span. A paste of "5678" into an empty box gives start 0 and
            // count 4, so the string is "5678". A deletion has count 0 and gives "".
            newTypedString = s.subSequence(start, start + count).toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // If the box held "3" and the user types "7" after it, the span is "7", so the box
            // becomes "7" rather than "37". A paste keeps only its first character.
            String text = newTypedString;
            /* Detect paste event and set first char */
            if (text.length() > 1)
                text = String.valueOf(text.charAt(0));

            // Removing this watcher during the rewrite stops setText from re-entering
            // afterTextChanged. The fragment's own watcher still runs on the rewrite, and
            // setSelection puts the caret after the character.
            editTexts[currentIndex].removeTextChangedListener(this);
            editTexts[currentIndex].setText(text);
            editTexts[currentIndex].setSelection(text.length());
            editTexts[currentIndex].addTextChangedListener(this);

            // An inserted span made only of whitespace trims to "", so it counts as a deletion and
            // moves focus back.
            if (text.length() == 1)
                moveToNext();
            else if (text.length() == 0)
                moveToPrevious();
        }

        private void moveToNext() {
            if (!isLast)
                editTexts[currentIndex + 1].requestFocus();

            // Only the last box drops focus and hides the keyboard, and only once every box is
            // filled.
            if (isAllEditTextsFilled() && isLast) {
                editTexts[currentIndex].clearFocus();
                hideKeyboard();
            }
        }

        private void moveToPrevious() {
            if (!isFirst)
                editTexts[currentIndex - 1].requestFocus();
        }

        private boolean isAllEditTextsFilled() {
            // A box counts as empty when its trimmed text is empty, so a box holding only spaces
            // fails the check.
            for (EditText editText : editTexts)
                if (editText.getText().toString().trim().length() == 0)
                    return false;
            return true;
        }

        private void hideKeyboard() {
            // The keyboard is hidden only while some view in the activity has focus, because
            // hideSoftInputFromWindow needs that view's window token.
            if (mActivity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.
                        hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
            }
        }

    }

    /**
     * Handles backspace on a box that is already empty, where no text change fires, by moving
     * focus to the previous box.
     */
    public class PinOnKeyListener implements View.OnKeyListener {

        private int currentIndex;

        PinOnKeyListener(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (editTexts[currentIndex].getText().toString().isEmpty() && currentIndex != 0)
                    editTexts[currentIndex - 1].requestFocus();
            }
            // Returning false lets the box still handle the key, so backspace on a non-empty box
            // deletes normally.
            return false;
        }
    }

    @Override
    public void onOTPTimeOut() {
    }

    @Override
    public void onOTPReceived(String otp) {
        // Reads characters 0 to 3, so otp must hold at least four characters. Each setText also
        // runs both watchers on that box, which trim it and move focus.
        OTP1.setText(String.valueOf(otp.charAt(0)));
        OTP2.setText(String.valueOf(otp.charAt(1)));
        OTP3.setText(String.valueOf(otp.charAt(2)));
        OTP4.setText(String.valueOf(otp.charAt(3)));
        // The code is rebuilt from the boxes rather than taken from otp directly, so it matches
        // what the watchers left in each box.
        String enterOTP = OTP1.getText().toString().trim() + OTP2.getText().toString().trim() + OTP3.getText().toString().trim() + OTP4.getText().toString().trim();
        // Unregistering here stops listening after the first code. Clearing the field lets a later
        // onResume register a fresh receiver and stops onDestroy from unregistering twice.
        if (mySMSBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mySMSBroadcastReceiver);
            mySMSBroadcastReceiver = null;
        }
        if (Utility.isOnline(mActivity)) {
            otpVerification(otpLayout, enterOTP);
        } else {
            Utility.snackBar(otpLayout, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
        }
    }

    @SuppressLint({"NonConstantResourceId", "UnsafeImplicitIntentLaunch"})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtOTP:
                // Every box must hold a non-blank character before a request is sent.
                if (OTP1.getText().toString().trim().length() == 0 || OTP2.getText().toString().trim().length() == 0 || OTP3.getText().toString().trim().length() == 0
                        || OTP4.getText().toString().trim().length() == 0) {
                    Utility.snackBar(view, "Please enter OTP!", 1200, getResources().getColor(R.color.color_alert));
                } else {
                    String enterOTP = OTP1.getText().toString().trim() + OTP2.getText().toString().trim() + OTP3.getText().toString().trim() + OTP4.getText().toString().trim();
                    if (Utility.isOnline(mActivity)) {
                        // The tapped view is passed on so that any result snackbar is anchored to
                        // it.
                        otpVerification(view, enterOTP);
                    } else {
                        Utility.snackBar(view, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
                    }
                }
                break;
            case R.id.resendOTP:
                if (Utility.isOnline(mActivity)) {
                    resendOTP(view);
                } else {
                    Utility.snackBar(view, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
                }
                break;
        }

    }

    /**
     * Sends only the code inside a new ConsumerAuth, with the stored token as the bearer. The
     * dialog cannot be dismissed by the user and closes when either callback runs.
     */
    private void otpVerification(View view, String enterOTP) {
        ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        ConsumerAuth auth = new ConsumerAuth();
        auth.setOTP_NO(enterOTP);
        Api apis = MyApplication.getInstance().getRetrofitInstance().create(Api.class);
        String authorization = "Bearer " + consumerAuth.getTOKEN();
        Call<ConsumerResponse> call = apis.userOTPVerification(authorization, auth);
        call.enqueue(new Callback<ConsumerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ConsumerResponse> call, @NonNull retrofit2.Response<ConsumerResponse> response) {
                progressDialog.cancel();
                // The dialog is cancelled first. Callbacks can arrive after the fragment has left
                // its activity, and getResources and startActivity need it attached, so the
                // callback returns early in that case.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    ConsumerResponse result = response.body();
                    if (result != null) {
                        // A successful HTTP status can still carry IS_ERROR, in which case the
                        // server's message is shown.
                        if (result.getIS_ERROR()) {
                            Utility.snackBar(view, result.getERROR_MESSAGE() + "", 1200, getResources().getColor(R.color.warning));
                        } else {
                            // The returned consumer details take the token from the original
                            // consumerAuth before saving, so the stored login keeps it.
                            result.getConsumerDetails().setTOKEN(consumerAuth.getTOKEN());
                            boolean isSaved = Login_Helper.saveUserData(result.getConsumerDetails(), mActivity);
                            // If saving fails, nothing is shown and the screen stays as it is.
                            if (isSaved) {
                                Intent intent = new Intent(mActivity, HomeActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }

                } else {
                    Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ConsumerResponse> call, @NonNull Throwable t) {
                progressDialog.cancel();
                call.cancel();
                if (!isAdded()) return;
                Snackbar snackBar = Snackbar.make(view, t.getMessage() + "", 1000);
                snackBar.getView().setBackgroundColor(getResources().getColor(R.color.warning));
                snackBar.show();
            }
        });
    }

    /**
     * Sends only the bearer header. On a reply without an error it shows the server's message in
     * the success colour and starts a new two-minute countdown, which hides resendOTP again.
     */
    private void resendOTP(View view) {
        ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        Api apis = MyApplication.getInstance().getRetrofitInstance().create(Api.class);
        String authorization = "Bearer " + consumerAuth.getTOKEN();
        Call<ConsumerResponse> call = apis.resendOTP(authorization);
        call.enqueue(new Callback<ConsumerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ConsumerResponse> call, @NonNull retrofit2.Response<ConsumerResponse> response) {
                progressDialog.cancel();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    ConsumerResponse result = response.body();
                    if (result != null) {
                        if (result.getIS_ERROR()) {
                            Utility.snackBar(view, result.getERROR_MESSAGE() + "", 1200, getResources().getColor(R.color.warning));
                        } else {
                            Utility.snackBar(view, result.getERROR_MESSAGE() + "", 1200, getResources().getColor(R.color.color_1AC98F));
                            countDown();
                        }
                    } else {
                        Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }
                } else {
                    Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ConsumerResponse> call, @NonNull Throwable t) {
                progressDialog.cancel();
                call.cancel();
                if (!isAdded()) return;
                Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });
    }

    /**
     * Set to true when onFragmentSelected removes this fragment.
     */
    boolean attached = false;

    @Override
    public void onFragmentSelected(boolean selected, boolean notifyCallback) {
        if (selected) {
            if (notifyCallback)
                callback.onFragmentSelected(true, true);
            attached = true;
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            fm.popBackStack();
        }
    }
}
