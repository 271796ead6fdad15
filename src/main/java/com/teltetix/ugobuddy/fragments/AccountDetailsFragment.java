/*
 * Shows the details of a linked account that was looked up, and lets the user either link it or go
 * back and search again. The account and the utility code and type come in through the constructor
 * and are also copied into the fragment arguments, so onCreate can restore them. onCreateView
 * fills the labels, putting a dash wherever a value is blank. onClick either sends an
 * add-connection request through Retrofit or swaps in AddNewAccountFragment. When the server
 * accepts the request, the app moves to HomeActivity and the current activity is finished.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.models.AddAccount;
import com.teltetix.ugobuddy.models.CommonResponse;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used as the Context for the online check, the progress dialog, the login
     * lookup and the HomeActivity intent, so it is null before the fragment attaches.
     */
    FragmentActivity fragmentActivity;
    TextView txt_tryanother, txt_youhave, txt_big_accountno, txt_lblname, txt_name,
            txt_lblfathername, txt_fathername, txt_lblmobile, txt_phone
            , txt_lbladdress, txt_address, txt_addaccount;
    /**
     * Null unless the constructor supplied it or onCreate restored it from the arguments. While it
     * is null, onCreateView leaves the detail labels unfilled.
     */
    private LinkedAccount linkedAccount = null;
    int utility_code, utility_type;

    /**
     * Bundle keys used both when the constructor writes the arguments and when onCreate reads them
     * back.
     */
    private static final String ARG_ACCOUNT = "linkedAccount", ARG_UTILITY_CODE = "utility_code", ARG_UTILITY_TYPE = "utility_type";

    /**
     * Values are kept in fields and in the fragment arguments, from which onCreate takes them back
     * when the system rebuilds the fragment through the no-argument constructor.
     */
    public AccountDetailsFragment(LinkedAccount linkedAccount, int utility_code, int utility_type) {
        this.linkedAccount = linkedAccount;
        this.utility_code = utility_code;
        this.utility_type = utility_type;
        Bundle args = new Bundle();
        args.putSerializable(ARG_ACCOUNT, linkedAccount);
        args.putInt(ARG_UTILITY_CODE, utility_code);
        args.putInt(ARG_UTILITY_TYPE, utility_type);
        setArguments(args);
    }

    public AccountDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are read back only when linkedAccount is still null, which is the case after
        // the system rebuilds the fragment through the empty constructor. Because getInt returns 0
        // for a missing key, a code or type that was never stored comes back as 0.
        if (linkedAccount == null && getArguments() != null) {
            linkedAccount = (LinkedAccount) getArguments().getSerializable(ARG_ACCOUNT);
            utility_code = getArguments().getInt(ARG_UTILITY_CODE);
            utility_type = getArguments().getInt(ARG_UTILITY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_details, container, false);
        txt_tryanother = view.findViewById(R.id.txt_tryanother);
        txt_youhave = view.findViewById(R.id.txt_youhave);
        txt_big_accountno = view.findViewById(R.id.txt_big_accountno);
        txt_lblname = view.findViewById(R.id.txt_lblname);
        txt_name = view.findViewById(R.id.txt_name);
        txt_lblfathername = view.findViewById(R.id.txt_lblfathername);
        txt_fathername = view.findViewById(R.id.txt_fathername);
        txt_lblmobile = view.findViewById(R.id.txt_lblmobile);
        txt_phone = view.findViewById(R.id.txt_phone);
        txt_lbladdress = view.findViewById(R.id.txt_lbladdress);
        txt_address = view.findViewById(R.id.txt_address);
        txt_addaccount = view.findViewById(R.id.txt_addaccount);

        // The three Roboto faces are loaded from the app's assets folder each time the view is
        // built.
        Typeface robotoBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface robotoRegularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface robotoMediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        txt_youhave.setTypeface(robotoMediumFont);
        txt_big_accountno.setTypeface(robotoBoldFont);
        txt_lblname.setTypeface(robotoRegularFont);
        txt_lblfathername.setTypeface(robotoRegularFont);
        txt_lblmobile.setTypeface(robotoRegularFont);
        txt_lbladdress.setTypeface(robotoRegularFont);
        txt_name.setTypeface(robotoBoldFont);
        txt_fathername.setTypeface(robotoBoldFont);
        txt_phone.setTypeface(robotoBoldFont);
        txt_address.setTypeface(robotoBoldFont);
        txt_addaccount.setTypeface(robotoBoldFont);
        txt_tryanother.setTypeface(robotoBoldFont);

        // Both clickable labels send their clicks to onClick, which tells them apart by view id.
        txt_tryanother.setOnClickListener(this);
        txt_addaccount.setOnClickListener(this);

        if (linkedAccount != null) {
            // The account number is shown as it is, without the dash fallback used for the fields
            // below.
            txt_big_accountno.setText(linkedAccount.getACCOUNT_NO());

            // Each optional field falls back to "-" when Utility.isNullOrEmpty reports it blank,
            // so no label is left showing stale or empty text.
            if (!Utility.isNullOrEmpty(linkedAccount.getCONSUMER_NAME()))
                txt_name.setText(linkedAccount.getCONSUMER_NAME());
            else
                txt_name.setText("-");

            if (!Utility.isNullOrEmpty(linkedAccount.getCONSUMER_FATHER_NAME()))
                txt_fathername.setText(linkedAccount.getCONSUMER_FATHER_NAME());
            else
                txt_fathername.setText("-");

            if (!Utility.isNullOrEmpty(linkedAccount.getCONSUMER_MOBILE_NO()))
                txt_phone.setText(linkedAccount.getCONSUMER_MOBILE_NO());
            else
                txt_phone.setText("-");

            if (!Utility.isNullOrEmpty(linkedAccount.getCONSUMER_ADDRESS()))
                txt_address.setText(linkedAccount.getCONSUMER_ADDRESS());
            else
                txt_address.setText("-");

        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_addaccount:
                // Connectivity is checked before any request is built. When the device is offline,
                // only a warning snackbar is shown for the 1200 duration.
                if (Utility.isOnline(fragmentActivity)) {
                    addNewConnection(v, linkedAccount.getACCOUNT_NO(), utility_code, utility_type);
                } else
                    Utility.snackBar(v, getResources().getString(R.string.nointernet), 1200
                            , getResources().getColor(R.color.warning));

                break;
            case R.id.txt_tryanother:
                AddNewAccountFragment fragment = new AddNewAccountFragment();
                // The search screen replaces this fragment inside the host's R.id.layout_fragment
                // container.
                Utility.replaceFragment(fragment, getActivity().getSupportFragmentManager(), R.id.layout_fragment);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws.
        fragmentActivity = (FragmentActivity) context;
    }

    /**
     * Builds an AddAccount from the stored login plus the shown account details and posts it with
     * the login token. A blocking progress dialog stays up until one of the two callbacks runs.
     */
    private void addNewConnection(View view, String accountNumber, int utilityCode, int utilityType) {
        final ProgressDialog progressDialog = new ProgressDialog(fragmentActivity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // Making the dialog non-cancelable keeps the user from dismissing it and tapping add again
        // while the request is still pending.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);
        String token = null;
        AddAccount addAccount = new AddAccount();
        // The request fields and the token are filled only when a login record is stored.
        if (consumerAuth != null) {
            addAccount.setMOBILE_NO(consumerAuth.getMOBILE_NO());
            addAccount.setACCOUNT_NO(accountNumber);
            addAccount.setCONSUMER_NAME(linkedAccount.getCONSUMER_NAME());
            addAccount.setCONSUMER_MOBILE_NO(linkedAccount.getCONSUMER_MOBILE_NO());
            addAccount.setCONSUMER_EMAIL(linkedAccount.getCONSUMER_EMAIL());
            addAccount.setCONSUMER_ADDRESS(linkedAccount.getCONSUMER_ADDRESS());
            addAccount.setCONSUMER_FATHER_NAME(linkedAccount.getCONSUMER_FATHER_NAME());
            addAccount.setUTILITY_CODE(utilityCode);
            addAccount.setUTILITY_TYPE(utilityType);
            token = consumerAuth.getTOKEN();
        }
        MyApplication.getInstance().getRetrofitInstance().create(Api.class)
                .addNewConnection("Bearer " + token, addAccount).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // The dialog is closed first, so it goes away whichever branch follows, even if
                // the fragment has left its activity.
                progressDialog.cancel();
                // The reply can arrive after the fragment has been detached. In that case
                // getResources and startActivity would fail, so nothing more is done.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = response.body();
                    if (commonResponse != null) {
                        // A body flagged IS_ERROR is shown as a warning with the server's own
                        // message. The "" + turns the message into a String before it is shown.
                        if (commonResponse.getIS_ERROR()) {
                            Utility.snackBar(view, "" + commonResponse.getERROR_MESSAGE(), 1200
                                    , getResources().getColor(R.color.warning));
                        } else {
                            // On success the server's message is shown in the success color before
                            // the screen changes.
                            Utility.snackBar(view, "" + commonResponse.getERROR_MESSAGE(), 1200
                                    , getResources().getColor(R.color.color_1AC98F));
                            Intent intent = new Intent(fragmentActivity, HomeActivity.class);
                            // CLEAR_TOP removes any activities above an existing HomeActivity in
                            // the task. Finishing the host activity then keeps the user from
                            // pressing back into this flow.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            fragmentActivity.finish();
                        }
                    } else {
                        // A successful HTTP status with no parsable body is treated as a generic
                        // failure.
                        Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200
                                , getResources().getColor(R.color.warning));
                    }
                } else {
                    // Any HTTP status outside the success range gets the same generic message.
                    Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200
                            , getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // onFailure covers requests that never got a usable reply, such as network errors.
                // The dialog is closed and the call cancelled before the attachment check for the
                // same reason as in onResponse.
                progressDialog.cancel();
                call.cancel();
                if (!isAdded()) return;
                Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200
                        , getResources().getColor(R.color.warning));
            }
        });


    }
}
