/*
 * Shows the current bill of the user's default linked account and lets the user pay it through
 * Razorpay Checkout. onCreate sets up the toolbar and views, seeds consumerBillDetails from the
 * "PayData" intent extra, then, when online, calls getBillDetails, whose Retrofit callback fills
 * in the labels and replaces consumerBillDetails with the server's bill if that bill is unpaid.
 * Tapping proceedtopay opens PaymentBottomSheetFragment, and choosing an option there calls
 * startPayment, which builds the Checkout options from consumerBillDetails and the stored login.
 * Checkout reports back through onPaymentSuccess or onPaymentError, and each replaces this screen
 * with the receipt or failure screen.
 */
package com.teltetix.ugobuddy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.PaymentBottomSheetFragment;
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
 * Implements PaymentResultListener so that Checkout, opened with this activity in startPayment,
 * delivers its outcome to onPaymentSuccess or onPaymentError.
 */
public class QuickBillPaymentActivity extends MasterActivity implements PaymentResultListener {
    Toolbar quickbillpayment_toolbar;

    LinearLayout paymentLayout;
    TextView lblenteraccount;
    TextView accountnum;
    TextView txt_name;
    TextView dueamount;
    TextView duedate;
    TextView proceedtopay;
    TextView proceed;
    AppCompatActivity mActivity;
    /**
     * The bill that startPayment charges. It starts as null, is set from the "PayData" extra in
     * onCreate, and is replaced by getBillDetails only when the server reports an unpaid bill.
     */
    ConsumerBillDetails consumerBillDetails = null;
    FrameLayout layout_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_bill_payment);
        mActivity = this;

        // The light-status-bar flag, which gives dark icons, exists only from API 23 (M), so older
        // versions paint the bar black instead so that their light icons stay readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Do something for M and above versions
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // do something for phones running an SDK below M
            getWindow().setStatusBarColor(ContextCompat.getColor(QuickBillPaymentActivity.this, R.color.black));
        }
        quickbillpayment_toolbar = findViewById(R.id.quickbillpayment_toolbar);
        quickbillpayment_toolbar.setTitle("Bill Payment");
        quickbillpayment_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        quickbillpayment_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(quickbillpayment_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

            // getParcelableExtra returns null when the launching intent has no "PayData" extra. In
            // that case there is nothing to pay until getBillDetails finds an unpaid bill.
            consumerBillDetails = getIntent().getParcelableExtra("PayData");

        // Up navigation opens a new HomeActivity and closes this screen, the same as the back
        // handling at the end of the class, instead of returning to whatever launched it.
        quickbillpayment_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickBillPaymentActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        paymentLayout = findViewById(R.id.paymentLayout);
        lblenteraccount = findViewById(R.id.lblenteraccount);
        accountnum = findViewById(R.id.accountnum);
        txt_name = findViewById(R.id.txt_name);
        dueamount = findViewById(R.id.dueamount);
        duedate = findViewById(R.id.duedate);
        proceedtopay = findViewById(R.id.proceedtopay);
        proceed = findViewById(R.id.proceed);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        lblenteraccount.setTypeface(myTypeface);

        proceedtopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option position reported by the bottom sheet is not read, so every option
                // starts the same Checkout flow with whatever consumerBillDetails holds at the
                // time of the click.
                PaymentBottomSheetFragment.OnOptionCLickListener onOptionCLickListener = new PaymentBottomSheetFragment.OnOptionCLickListener() {
                    @Override
                    public void onManageClick(int position) {
                        startPayment(consumerBillDetails);
                    }

                };

                PaymentBottomSheetFragment paymentBottomSheetFragment = new PaymentBottomSheetFragment(onOptionCLickListener);
                paymentBottomSheetFragment.show(getSupportFragmentManager(), paymentBottomSheetFragment.getTag());

            }
        });
        // When offline the bill is not fetched, the labels keep their layout values, and only the
        // "PayData" bill, if any, can be paid.
        if (Utility.isOnline(this)) {
            getBillDetails(paymentLayout);

        } else {

            Utility.snackBar(paymentLayout, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
        }
    }

    /**
     * Builds the Checkout options for the given bill, prefills the email and phone from the saved
     * login, and opens Checkout over this activity. Any exception inside the try, including one
     * from a null bill or a missing login, is caught and shown as the generic "something went
     * wrong" snackbar.
     */
    public void startPayment(ConsumerBillDetails consumerBillDetails){
        ConsumerAuth consumerAuth = Login_Helper.getLogin(mActivity);
        final Checkout co = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Inventia");
            options.put("description", "Bill Payment");
            options.put("image", R.drawable.ic_placeholder);//select image from drawable
            options.put("currency", "INR");
            // Checkout takes the amount in whole paise, so a due of 1234.50 rupees is sent as 123450.
            long total = Math.round(consumerBillDetails.getCURRENT_DUE_AMOUNT() * 100.0);//total pay amount
            options.put("amount", total);

            JSONObject preFill = new JSONObject();
            preFill.put("email", consumerAuth.getEMAIL());
            preFill.put("contact", consumerAuth.getMOBILE_NO());

            options.put("prefill", preFill);

            co.open(this, options);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.snackBar(paymentLayout, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
        }
    }

    /**
     * Checkout passes the payment id here, but it is not forwarded to the receipt screen.
     * Finishing means that back from the receipt does not return to this bill.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Intent intent = new Intent(QuickBillPaymentActivity.this, QuickBillReceiptActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every error code and message leads to the same failure screen, and neither the code nor the
     * message is forwarded.
     */
    @Override
    public void onPaymentError(int i, String s) {
        Intent intent = new Intent(QuickBillPaymentActivity.this, QuickBillFailedActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the default account's bill. An unpaid bill is stored and its account number, name,
     * amount and due date are shown with proceedtopay visible. A paid bill only switches the
     * buttons so that proceed is shown instead. Server-flagged errors, HTTP errors, an empty body
     * and network failures each end in a snackbar on the given layout.
     */
    private void getBillDetails(View layout) {

        MyApplication.mRetrofitDynamic = null;
        // A non-cancellable dialog blocks the screen until the callback closes it. Each branch of
        // onResponse and onFailure calls dismiss, so the dialog cannot stay up after a reply.
        final ProgressDialog progressDialog=new ProgressDialog(QuickBillPaymentActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ConsumerAuth consumerAuth = Login_Helper.getLogin(this);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(this, true);
        String token = null;
        AccountsModel accountNumberModel = new AccountsModel();
        // The account number and token are filled in only when both a login and a default account
        // are stored. Otherwise the request goes out with the default values of AccountsModel and
        // the token.
        if (consumerAuth != null && linkedAccount != null) {
            accountNumberModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
        }
        Api retrofitMyAPI = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class);
        Call<ConsumerBillResponse> get_bill = retrofitMyAPI.getBillDetails("Bearer " + token, accountNumberModel);
        // Retrofit's enqueue runs the request off the main thread and, on Android, calls back on
        // the main thread, so the views can be changed directly inside the callback.
        get_bill.enqueue(new Callback<ConsumerBillResponse>() {
            @Override
            public void onResponse(Call<ConsumerBillResponse> call, Response<ConsumerBillResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    ConsumerBillResponse consumerBillResponse = response.body();
                    if (consumerBillResponse != null) {
                        // A 2xx reply can still carry an application error through IS_ERROR.
                        // Appending "" turns a null ERROR_MESSAGE into the text "null" instead of
                        // passing null to the snackbar.
                        if (consumerBillResponse.getIS_ERROR()) {
                            Utility.snackBar(layout, consumerBillResponse.getERROR_MESSAGE() + "", 1200, getResources().getColor(R.color.warning));
                        } else {
                            // A reply with no bill leaves the screen as it was and shows no
                            // message.
                            if (consumerBillResponse.getConsumerBill() != null) {
                                if (!(consumerBillResponse.getConsumerBill().isPAID_STATUS())) {
                                    proceedtopay.setVisibility(View.VISIBLE);
                                    proceed.setVisibility(View.GONE);
                                    consumerBillDetails = consumerBillResponse.getConsumerBill();
                                    accountnum.setText(consumerBillResponse.getConsumerBill().getACCOUNT_NO());
                                    txt_name.setText(consumerBillResponse.getConsumerBill().getNAME());
                                    dueamount.setText("₹ " + consumerBillResponse.getConsumerBill().getCURRENT_DUE_AMOUNT());
                                    duedate.setText(consumerBillResponse.getConsumerBill().getDUE_DATE());


                                } else {
                                    // For a paid bill the labels and consumerBillDetails keep
                                    // their previous values, so only the button swap shows the
                                    // paid state.
                                    proceed.setVisibility(View.VISIBLE);
                                    proceedtopay.setVisibility(View.GONE);
                                }

                            }
                        }
                    } else {
                        Utility.snackBar(layout, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }
                } else {
                    progressDialog.dismiss();
                    // A non-2xx reply shows the HTTP status message from the response.
                    Utility.snackBar(layout, response.message(), 1200, getResources().getColor(R.color.warning));
                }


            }

            @Override
            public void onFailure(Call<ConsumerBillResponse> call, Throwable t) {
                // The call is cancelled before the dialog is dismissed and the error snackbar is
                // shown.
                call.cancel();
                progressDialog.dismiss();
                Utility.snackBar(layout, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }

        });
    }

    /**
     * Back always opens a new HomeActivity and finishes this screen. super is not called, so the
     * default back handling never runs here.
     */
    @Override
    public void onBackPressed() {
        final Intent intent=new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
