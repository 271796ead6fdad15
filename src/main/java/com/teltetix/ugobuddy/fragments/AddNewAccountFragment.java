/*
 * Collects an account number and a utility, looks the account up over the network, and on success
 * swaps in an AccountDetailsFragment. A text watcher checks the number's length and, together with
 * whether a utility has been picked, decides which of the two search buttons is visible. Picking a
 * utility opens UtilitySelectionActivity; its result comes back through onActivityResult under
 * request code 10 and is kept in the utility fields. Only a click on btn_search_account2 runs
 * searchAccount, which uses those fields, the stored login token and the mActivity reference that
 * onAttach sets.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.UtilitySelectionActivity;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.SearchAccountResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * The account number the user types and the read-only looking field that shows the chosen
     * utility name; tapping the latter opens the selection screen.
     */
    TextInputEditText txtinput_accountno, txtinput_discom;
    /**
     * True while the account number has at least 6 characters, so a utility picked later can show
     * the search button straight away.
     */
    boolean accountNoValid = false;
    /**
     * btn_search_account is shown while a search cannot run yet; btn_search_account2 replaces it
     * once both inputs are ready, and only it starts a search in onClick.
     */
    TextView btn_search_account, btn_search_account2;

    /**
     * Filled from the selection result; utility_name stays null until the first pick, and the text
     * watcher uses that null to choose which button to show.
     */
    String utility_name, utility_url;
    /**
     * Zero until a utility is picked, and also zero when the result lacks the extra; onClick
     * treats a zero code as no utility chosen.
     */
    int utility_code, utility_type;

    /**
     * Host activity captured in onAttach; used as the Context for the keyboard, connectivity
     * check, progress dialog and login lookup.
     */
    private FragmentActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_add_new_account, container, false);

        btn_search_account = view.findViewById(R.id.btn_search_account);
        btn_search_account2 = view.findViewById(R.id.btn_search_account2);
        txtinput_accountno = view.findViewById(R.id.txtinput_accountno);
        txtinput_discom = view.findViewById(R.id.txtinput_discom);

        //Font Style
        Typeface boldfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface regularfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface mediumfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        btn_search_account.setTypeface(boldfont);
        txtinput_accountno.setTypeface(mediumfont);
        txtinput_discom.setTypeface(mediumfont);

        btn_search_account.setOnClickListener(this);
        btn_search_account2.setOnClickListener(this);

        // A down-arrow on the right side of the utility field signals that tapping it opens a
        // picker.
        txtinput_discom.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_arrow_down_expand,
                0);

        txtinput_accountno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: "12345" falls to the last branch, giving a red cross and accountNoValid
                // false; "123456" with a utility chosen shows btn_search_account2 and a green
                // tick; "123456" with no utility keeps btn_search_account but still sets the flag,
                // so onActivityResult can switch buttons later.
                if (!Utility.isNullOrEmpty(txtinput_accountno.getText().toString()) && txtinput_accountno.getText().toString().length() >= 6 && utility_name != null) {
                    btn_search_account2.setVisibility(View.VISIBLE);
                    btn_search_account.setVisibility(View.GONE);
                    accountNoValid = true;
                    txtinput_accountno.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_green_tick,
                            0);
                } else if (!Utility.isNullOrEmpty(txtinput_accountno.getText().toString()) && txtinput_accountno.getText().toString().length() >= 6 && utility_name == null) {
                    btn_search_account2.setVisibility(View.GONE);
                    btn_search_account.setVisibility(View.VISIBLE);
                    accountNoValid = true;
                    txtinput_accountno.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_green_tick,
                            0);
                } else if (Utility.isNullOrEmpty(txtinput_accountno.getText().toString())) {
                    // Empty input clears the right-side icon instead of showing a red cross.
                    btn_search_account.setVisibility(View.VISIBLE);
                    btn_search_account2.setVisibility(View.GONE);
                    accountNoValid = false;
                    txtinput_accountno.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0);

                } else {
                    btn_search_account.setVisibility(View.VISIBLE);
                    btn_search_account2.setVisibility(View.GONE);
                    accountNoValid = false;
                    txtinput_accountno.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_red_cross,
                            0);
                }
            }
        });

        txtinput_discom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 10 must match the check in onActivityResult, or the chosen utility
                // is never read.
                Intent intent = new Intent(getActivity(), UtilitySelectionActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted as long as the returned Intent is present.
        if (requestCode == 10 && data != null) {

            utility_name = data.getStringExtra("UTILITY_NAME");
            utility_url = data.getStringExtra("API_URL_SEARCH_ACCOUNTS");
            utility_code = data.getIntExtra("UTILITY_CODE", 0);
            utility_type = data.getIntExtra("UTILITY_TYPE", 0);

            txtinput_discom.setText(utility_name);

            // The text watcher does not fire again when only the utility changes, so the switch to
            // the working search button has to happen here when the number was already valid.
            if (accountNoValid && utility_name != null) {
                btn_search_account2.setVisibility(View.VISIBLE);
                btn_search_account.setVisibility(View.GONE);
            }


        }
    }


    @Override
    public void onClick(View v) {

        // Reset on every click, before searchAccount saves the chosen utility's URL and calls
        // getRetrofitInstanceSearchAccounts.
        MyApplication.mRetrofitSearchAccounts = null;

        // A click on btn_search_account passes this check and does nothing more.
        if (v.getId() == R.id.btn_search_account2) {

            // Hides the soft keyboard so the snackbar and progress dialog are not covered.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            if (Utility.isOnline(mActivity)) {
                // Both a nonzero code and a non-empty search URL from the selection result are
                // required before a request is made.
                if (utility_code != 0 && !Utility.isNullOrEmpty(utility_url)) {
                    searchAccount(v, txtinput_accountno.getText().toString());
                } else {
                    Utility.snackBar(v, getResources().getString(R.string.no_utility_found), 1200, getResources().getColor(R.color.warning));
                }

            } else {
                Utility.snackBar(v, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, stores the utility URL, builds the request body from
     * the login record and enqueues it; the callback closes the dialog and either reports an error
     * on v or navigates to the account details.
     */
    private void searchAccount(View v, String accountNo) {

        String TOKEN = null;

        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Saved under the same key as the Intent extra, before the Retrofit instance is requested
        // in the call below.
        Utility.saveStringPreference("API_URL_SEARCH_ACCOUNTS", utility_url);

        ConsumerAuth consumerAuth = Login_Helper.getLogin(mActivity);
        AccountsModel accountsModel = new AccountsModel();

        // With no stored login, the account number is left unset and TOKEN stays null, so the
        // header becomes the string "Bearer null".
        if (consumerAuth != null) {
            accountsModel.setACCOUNT_NO(accountNo);
            TOKEN = consumerAuth.getTOKEN();
        }


        Call<SearchAccountResponse> call = MyApplication.getInstance().getRetrofitInstanceSearchAccounts().create(Api.class).searchAccount("Bearer " + TOKEN, accountsModel);
        call.enqueue(new Callback<SearchAccountResponse>() {
            @Override
            public void onResponse(Call<SearchAccountResponse> call, Response<SearchAccountResponse> response) {

                // The dialog is closed first in every path; the isAdded guard follows because
                // getResources and getActivity need an attached fragment.
                progressDialog.cancel();
                if (!isAdded()) return;
                if (response.isSuccessful()) {

                    SearchAccountResponse searchAccountResponse = response.body();

                    if (searchAccountResponse != null) {

                        // The server can answer with HTTP success and still flag an error in the
                        // body; prefixing "" turns a null message into the text "null" instead of
                        // passing null.
                        if (searchAccountResponse.getIS_ERROR()) {
                            Utility.snackBar(v, "" + searchAccountResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                        } else {

                            // Replaces whatever is in R.id.layout_fragment and hands the utility
                            // code and type along with the returned account details.
                            Utility.replaceFragment(new AccountDetailsFragment(searchAccountResponse.getAccountDetails(), utility_code, utility_type), getActivity().getSupportFragmentManager(), R.id.layout_fragment);

                        }
                    } else {
                        Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }

                } else {
                    Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<SearchAccountResponse> call, Throwable t) {

                progressDialog.cancel();
                // Cancels the failed call and closes the dialog before the attachment check, so
                // the dialog never stays open after a network failure.
                call.cancel();
                if (!isAdded()) return;
                Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) context;

    }
}
