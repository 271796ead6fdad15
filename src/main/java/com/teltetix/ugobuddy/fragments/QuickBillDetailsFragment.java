/*
 * Shows one consumer bill and lets the user start paying it. If a ConsumerBillDetails is passed to
 * the constructor, onCreateView shows its account, name, due amount and due date. When the device
 * is online, onCreateView also fetches the bill for the default linked account and uses its paid
 * status to show either proceedtopay or proceed. The onAttach callback stores the host activity in
 * mActivity, and the online check, the fetch and the payment callbacks all depend on that field. A
 * successful payment opens QuickBillReceiptActivity and a failed one opens
 * QuickBillFailedActivity.
 */
package com.teltetix.ugobuddy.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.QuickBillFailedActivity;
import com.teltetix.ugobuddy.activities.QuickBillReceiptActivity;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerBillDetails;
import com.teltetix.ugobuddy.models.ConsumerBillResponse;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the Razorpay PaymentResultListener so it can receive the outcome of a checkout.
 */
public class QuickBillDetailsFragment extends Fragment implements PaymentResultListener {
    /**
     * Stays null when the no-argument constructor is used, and the system uses that constructor
     * when it recreates the fragment, so the text views then keep their layout defaults.
     */
    ConsumerBillDetails consumerBillDetails=null;

    public QuickBillDetailsFragment() {

    }

    public QuickBillDetailsFragment(ConsumerBillDetails consumerBillDetails) {

        this.consumerBillDetails=consumerBillDetails;
    }

    TextView accountnum,txt_fname,txt_name,txt_address,dueamount,duedate,lblenteraccount,proceed,proceedtopay;
       /**
        * Set in onAttach, which runs before onCreateView, so it can be used during view creation
        * and in the callbacks.
        */
       AppCompatActivity mActivity;
    LinearLayout paymentLayout;
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_quick_bill_details, container, false);
        paymentLayout = view.findViewById(R.id.paymentLayout);
        lblenteraccount=view.findViewById(R.id.lblenteraccount);
        accountnum=view.findViewById(R.id.accountnum);
        txt_name=view.findViewById(R.id.txt_name);
        dueamount=view.findViewById(R.id.dueamount);
        duedate=view.findViewById(R.id.duedate);
        proceedtopay=view.findViewById(R.id.proceedtopay);
        proceed=view.findViewById(R.id.proceed);
        // createFromAsset throws if the font file is not in the assets folder.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        lblenteraccount.setTypeface(tf);
        proceedtopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PaymentBottomSheetFragment.OnOptionCLickListener onOptionCLickListener   = new PaymentBottomSheetFragment.OnOptionCLickListener() {
                    @Override
                    public void onManageClick(int paymenttype) {


                    }
                };
                PaymentBottomSheetFragment addBottomSheetDialogFragment = new PaymentBottomSheetFragment(onOptionCLickListener);
                // A new fragment that has not been added yet has a null tag, so the sheet is shown
                // without a tag.
                addBottomSheetDialogFragment.show(getFragmentManager(),
                        addBottomSheetDialogFragment.getTag());

            }
        });
        // When offline, only the snackbar is shown and no request is made, so neither payment
        // button changes its visibility here.
        if (Utility.isOnline(mActivity))
        {
            getBillDetails(paymentLayout);
        }
        else {
            Utility.snackBar(paymentLayout, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));

        }

       // This fills the fields from the constructor argument, not from the fetched bill, which
       // arrives later in getBillDetails.
       if(consumerBillDetails!=null)
       {
           accountnum.setText(consumerBillDetails.getACCOUNT_NO());
           txt_name.setText(consumerBillDetails.getNAME());
           dueamount.setText("₹ "+consumerBillDetails.getCURRENT_DUE_AMOUNT());
           duedate.setText(consumerBillDetails.getDUE_DATE());
       }

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity=(AppCompatActivity)context;
    }


    /**
     * The paymentId is not passed on. Both outcomes finish the host, so pressing back does
     * not return to this bill.
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        Intent intent=new Intent(mActivity, QuickBillReceiptActivity.class);
        startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void onPaymentError(int code, String response) {
        Intent intent=new Intent(mActivity, QuickBillFailedActivity.class);
        startActivity(intent);
        mActivity.finish();
    }

    /**
     * Builds a request body holding the account number of the default linked account and sends it
     * with the saved token as a Bearer header. It then uses the reply to choose which button is
     * visible. Any failure is shown in a snackbar on the given view.
     */
    private void getBillDetails(View view) {
        MyApplication.mRetrofitDynamic = null;
        String token = null;
        ConsumerAuth consumerAuth = Login_Helper.getLogin(mActivity);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(mActivity,true);
        AccountsModel  accountsModel = new AccountsModel();
        // If no login is stored or there is no default account, the request is still sent, with no
        // account number and with the token left null.
        if (consumerAuth != null && linkedAccount != null) {
            accountsModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
        }


        Api api= MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class);
        Call<ConsumerBillResponse> mCall = api.getBillDetails("Bearer "+token,accountsModel);
        mCall.enqueue(new Callback<ConsumerBillResponse>() {
            @Override
            public void onResponse(Call<ConsumerBillResponse> call, Response<ConsumerBillResponse> response) {

                // The reply can arrive after the fragment has been detached, and getResources
                // would then throw, so such replies are dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {

                    ConsumerBillResponse mConsumerBillResponse = response.body();


                    if (mConsumerBillResponse != null) {
                        if (mConsumerBillResponse.getIS_ERROR()) {
                            Utility.snackBar(view, "" + mConsumerBillResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                        } else {
                            // A reply with no error flag and no bill leaves both buttons as they
                            // were.
                            if (mConsumerBillResponse.getConsumerBill() != null) {

                                if (!mConsumerBillResponse.getConsumerBill().isPAID_STATUS())
                                {
                                    proceedtopay.setVisibility(View.VISIBLE);
                                    proceed.setVisibility(View.GONE);
                                    // Replaces the constructor value with the fetched unpaid bill,
                                    // but the text views still show what onCreateView set.
                                    consumerBillDetails=mConsumerBillResponse.getConsumerBill();

                                }
                                else {
                                    proceed.setVisibility(View.VISIBLE);
                                    proceedtopay.setVisibility(View.GONE);
                                }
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
            public void onFailure(Call<ConsumerBillResponse> call, Throwable t) {
                // The call is cancelled before the isAdded check, so this also happens for a
                // detached fragment.
                call.cancel();
                if (!isAdded()) return;
                Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));


            }

        });


    }
    /**
     * Builds the Checkout options as JSON, with the amount and the customer's email and mobile
     * number from the stored login, then opens the checkout on the host activity.
     */
    public void startPayment(ConsumerBillDetails consumerBillDetails) {
        // If no login is stored, getEMAIL below throws a NullPointerException, which the catch
        // block prints, so the checkout is never opened.
        ConsumerAuth consumerAuth = Login_Helper.getLogin(mActivity);
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Inventia");
            options.put("description", "Bill Payment");
            // The value put here is the drawable's integer resource id, not an image.
            options.put("image", R.drawable.ic_placeholder);
            options.put("currency", "INR");


            // Amount is sent in the smallest currency unit
            double total = (consumerBillDetails.getCURRENT_DUE_AMOUNT() * 100.0);

            options.put("amount", total);

            JSONObject preFill = new JSONObject();
            preFill.put("email", consumerAuth.getEMAIL());
            preFill.put("contact", consumerAuth.getMOBILE_NO());

            options.put("prefill", preFill);

            co.open(getActivity(), options);
        } catch (Exception e) {
            // Exceptions from building the JSON or from opening the checkout are only printed, and
            // the user sees nothing.
            e.printStackTrace();
        }


    }
}
