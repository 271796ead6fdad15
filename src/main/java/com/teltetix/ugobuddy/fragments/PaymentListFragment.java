/*
 * Shows the payment history of the default linked account as a list, and opens a receipt screen
 * for a tapped entry. On the first onCreateView call it inflates the layout and, when online,
 * fetches the history through the Retrofit Api with the stored login token. The response switches
 * the screen between the empty placeholder and the scrolling list through noPaymentData and
 * paymentDataAvailable. The fragment is the adapter's item listener, so a tap reaches onClick,
 * which puts a PaymentReceiptFragment into payment_root and hands it the same attach listener.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.PaymentHistoryAdapter;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.Payment_History;
import com.teltetix.ugobuddy.models.Payment_History_Response;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as ItemObjectListener for PaymentHistoryAdapter, so row taps come back to onClick with the
 * tapped item.
 */
public class PaymentListFragment extends Fragment implements ItemObjectListener {

    private RecyclerView paymentRecycler;
    LinearLayout nodatapayment,paymentactivity_root;
    /**
     * Keeps the inflated layout after the first onCreateView call; any later call returns this
     * same tree and skips the setup and the fetch.
     */
    View view;
    /**
     * Set in onAttach by casting the host context, so every later use assumes onAttach has already
     * run.
     */
    AppCompatActivity fragmentActivity;
    OnFragmentAttachListener callback;
    NestedScrollView nestedscrollpayment;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the receipt screen. The listener is set
        // through setOnFragmentAttachListener, or taken from the host in onAttach.
        callback.onFragmentSelected(true,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_payment_list, container, false);
            // Clears the shared MyApplication.mRetrofitDynamic field before getPaymentHistory asks
            // getRetrofitInstanceDynamic for an instance; getPaymentHistory clears it again
            // itself.
            MyApplication.mRetrofitDynamic = null;
            paymentRecycler = view.findViewById(R.id.paymentRecycler);
            nodatapayment = view.findViewById(R.id.nodatapayment);
            nestedscrollpayment = view.findViewById(R.id.nestedscrollpayment);
            // Looked up in the host activity rather than in this layout, so the offline snackbar
            // is anchored to the activity's root view.
            paymentactivity_root = fragmentActivity.findViewById(R.id.paymentactivity_root);
            Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

            // The check runs only on first inflation, so coming online later does not start a
            // fetch in this instance; offline, the placeholder and list keep their layout
            // visibility.
            if (Utility.isOnline(fragmentActivity)) {
                getPaymentHistory(fragmentActivity, view);
            } else {
                Utility.snackBar(paymentactivity_root, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
            }

        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.fragmentActivity = (AppCompatActivity) context;
        // A listener already passed in through setOnFragmentAttachListener takes precedence; the
        // host is used only when none was set and it implements the interface.
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;
    }

    public void setOnFragmentAttachListener(OnFragmentAttachListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view, int position, Object item) {
        // item is the row's Payment_History from the adapter; the receipt fragment casts it and
        // keeps a copy in its arguments.
        PaymentReceiptFragment fragment = new PaymentReceiptFragment(item);
        // Passing the same listener lets the receipt fragment report its own selection state in
        // onCreate.
        fragment.setOnFragmentAttachListener(callback);
        Utility.replaceFragment(fragment, fragmentActivity.getSupportFragmentManager(), R.id.payment_root);
    }

    /**
     * Builds a fresh adapter and a vertical LinearLayoutManager on each call, replacing whatever
     * the recycler showed before.
     */
    private void bindPaymentHistoryData(ArrayList<Payment_History> payment_histories) {
        PaymentHistoryAdapter paymentHistoryAdapter = new PaymentHistoryAdapter(fragmentActivity, payment_histories);
        paymentHistoryAdapter.setItemClickListener(this);
        paymentRecycler.setLayoutManager(new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false));
        paymentRecycler.setAdapter(paymentHistoryAdapter);

    }

    /**
     * The account number and token are filled in only when both a stored login and a default
     * linked account exist; otherwise token stays null when the header is built.
     */
    private void getPaymentHistory(FragmentActivity activity, final View v) {

        MyApplication.mRetrofitDynamic = null;
        String token  = null;

        // The dialog cannot be dismissed by the user, so each branch of the callback below must
        // cancel it itself.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading Payment History...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        AccountsModel accountsModel = new AccountsModel();
        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity,true);

        if(consumerAuth!= null && linkedAccount!=null){

            accountsModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
        }

        Api api = MyApplication.getInstance().getRetrofitInstanceDynamic()
                .create(Api.class);

        // The header value is the token prefixed with "Bearer ", and the body carries only the
        // account number.
        Call<Payment_History_Response> call = api.getPaymentHistory("Bearer " + token, accountsModel);
        call.enqueue(new Callback<Payment_History_Response>() {
            @Override
            public void onResponse(Call<Payment_History_Response> call, Response<Payment_History_Response> response) {

                // Four outcomes: an HTTP error or a null body shows response.message(), IS_ERROR
                // shows the server's ERROR_MESSAGE, and a success binds the list or shows the
                // placeholder; the dialog is cancelled in each of them.
                if (response.isSuccessful()) {
                    Payment_History_Response payment_history_response = response.body();
                        try {
                            if (payment_history_response != null) {
                                if (payment_history_response.isIS_ERROR()) {
                                    noPaymentData();
                                    progressDialog.cancel();
                                    Utility.snackBar(v, payment_history_response.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                                } else {

                                    try {
                                        // An empty or missing list is treated like no data.
                                        if (payment_history_response.getPAYMENT_HISTORY() != null && payment_history_response.getPAYMENT_HISTORY().size() > 0) {
                                            // The visibility switch comes before binding, so the
                                            // list container is shown even if
                                            // bindPaymentHistoryData then throws.
                                            paymentDataAvailable();
                                            bindPaymentHistoryData(payment_history_response.getPAYMENT_HISTORY());
                                        } else {
                                            noPaymentData();
                                            Utility.snackBar(v, payment_history_response.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                                        }
                                        // Cancelled after either branch, so an empty list and a
                                        // filled list both close the dialog.
                                        progressDialog.cancel();

                                    } catch (Exception e) {
                                        // A failure while binding only closes the dialog and
                                        // leaves the visibility as the branch above set it.
                                        progressDialog.cancel();
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                noPaymentData();
                                progressDialog.cancel();
                                Utility.snackBar(v, response.message(), 3000, Color.parseColor("#e80919"));
                            }
                        } catch (Exception e) {
                            // Unlike the inner catch, this one also switches to the placeholder.
                            noPaymentData();
                            progressDialog.cancel();
                            e.printStackTrace();
                        }
                } else {
                    noPaymentData();
                    progressDialog.cancel();
                    Utility.snackBar(v, response.message(), 3000, Color.parseColor("#e80919"));
                }
            }

            @Override
            public void onFailure(Call<Payment_History_Response> call, Throwable error) {
                progressDialog.cancel();
                noPaymentData();
                call.cancel();
                Utility.snackBar(v, "Service Unavailable", 3000, Color.parseColor("#e80919"));
            }
        });



    }

    /**
     * This helper and paymentDataAvailable together keep exactly one of the placeholder and the
     * scroll container visible.
     */
    private void noPaymentData(){
        nodatapayment.setVisibility(View.VISIBLE);
        nestedscrollpayment.setVisibility(View.GONE);
    }

    private void paymentDataAvailable(){
        nodatapayment.setVisibility(View.GONE);
        nestedscrollpayment.setVisibility(View.VISIBLE);
    }

}
