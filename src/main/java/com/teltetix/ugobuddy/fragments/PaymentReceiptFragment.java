/*
 * Shows the receipt for one payment history entry and lets the user download its receipt file. The
 * entry arrives through the Object constructor and is kept both in a field and in the arguments
 * bundle, so onCreate can restore it when the system recreates the fragment. onCreateView fills
 * the labels from the entry and from the default linked account, and chooses a status icon and
 * text colour. A tap on the download button first asks the server for the file path in
 * downloadBill, then downloadBillData gets the storage permission and passes the URL to
 * DownloadManagerHelper.
 */
package com.teltetix.ugobuddy.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.DownloadManagerHelper;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.FileResponse;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.Payment_History;
import com.teltetix.ugobuddy.models.ReceiptNumberModel;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentReceiptFragment extends Fragment implements View.OnClickListener {

    private ImageView whatsappimg, imgPaymentStatus;
    private LinearLayout paymentReceiptLayout;
    /**
     * Set by the Object constructor, or restored from the arguments in onCreate; every label in
     * onCreateView and the receipt number in downloadBill are read from it.
     */
    private Payment_History payment_history = null;
    Button downloadbillreceipt;
    AppCompatActivity fragmentActivity;
    TextView txtAccountNo, txtConsumerName, transactIdlbl, paymentdttime, paymentaccountid, paymentconsumername, paymentmode, paymentamount, receiptwhatsapp, secondtext_de,paymentStatus;
    OnFragmentAttachListener callback;

    /**
     * Key under which the entry is stored in the arguments bundle.
     */
    private static final String ARG_PAYMENT = "payment_history";

    /**
     * A fragment recreated by the system comes through this constructor; onCreate then takes
     * payment_history back from the arguments.
     */
    public PaymentReceiptFragment() {
    }

    /**
     * item must be a Payment_History, or the cast throws here; putSerializable accepts it, so
     * Payment_History is Serializable.
     */
    public PaymentReceiptFragment(Object item) {
        payment_history = (Payment_History) item;
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAYMENT, payment_history);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is still null only when the no-argument constructor was used, so the bundled
        // entry is read back in that case.
        if (payment_history == null && getArguments() != null)
            payment_history = (Payment_History) getArguments().getSerializable(ARG_PAYMENT);
        // The listener is set through setOnFragmentAttachListener, or taken from the host in
        // onAttach when the system recreates the fragment.
        callback.onFragmentSelected(false,false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_payment_receipt, container, false);
        paymentReceiptLayout = view.findViewById(R.id.paymentReceiptLayout);
        transactIdlbl = view.findViewById(R.id.transactIdlbl);
        paymentdttime = view.findViewById(R.id.paymentdttime);
        paymentaccountid = view.findViewById(R.id.paymentaccountid);
        paymentconsumername = view.findViewById(R.id.paymentconsumername);
        paymentmode = view.findViewById(R.id.paymentmode);
        paymentamount = view.findViewById(R.id.paymentamount);
        txtAccountNo = view.findViewById(R.id.txtAccountNo);
        txtConsumerName = view.findViewById(R.id.txtConsumerName);
        downloadbillreceipt = view.findViewById(R.id.downloadbillreceipt);
        receiptwhatsapp = view.findViewById(R.id.receiptwhatsapp);
        secondtext_de = view.findViewById(R.id.secondtext_de);
        paymentStatus = view.findViewById(R.id.paymentStatus);
        whatsappimg = view.findViewById(R.id.whatsappimg);
        imgPaymentStatus = view.findViewById(R.id.imgPaymentStatus);

        Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        transactIdlbl.setTypeface(mediumTypeface);
        secondtext_de.setTypeface(boldTypeface);
        paymentdttime.setTypeface(boldTypeface);
        paymentaccountid.setTypeface(boldTypeface);
        paymentconsumername.setTypeface(boldTypeface);
        paymentmode.setTypeface(boldTypeface);
        paymentamount.setTypeface(boldTypeface);
        receiptwhatsapp.setTypeface(boldTypeface);
        paymentStatus.setTypeface(boldTypeface);


        // The account number and consumer name come from the stored default linked account, not
        // from the payment entry.
        LinkedAccount linkedAccount  = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity, true);

        // If the entry or the default account is missing, every label keeps its layout text.
        if(payment_history!= null && linkedAccount!=null){

            secondtext_de.setText(payment_history.getTRANSACTION_NUMBER());
            paymentdttime.setText(payment_history.getPAYMENT_DATE());
            paymentamount.setText(payment_history.getAMOUNT() + "");
            paymentStatus.setText(payment_history.getPAYMENT_STATUS()+ "");
            paymentaccountid.setText(linkedAccount.getACCOUNT_NO());
            paymentconsumername.setText(linkedAccount.getCONSUMER_NAME());
            paymentmode.setText(payment_history.getMODE());
            // Status matching ignores case, so "clear" and "CLEAR" both give the green tick;
            // Cancelled and Bounced share the red cross, and any other status leaves the icon and
            // colour from the layout.
            if(payment_history.getPAYMENT_STATUS().equalsIgnoreCase("Clear")) {
                imgPaymentStatus.setBackground(getResources().getDrawable(R.drawable.ic_green_tick_big));
                secondtext_de.setTextColor(getResources().getColor(R.color.lightgreentext));
            }else  if(payment_history.getPAYMENT_STATUS().equalsIgnoreCase("InProcess")) {
                imgPaymentStatus.setBackground(getResources().getDrawable(R.drawable.ic_pending_big));
                secondtext_de.setTextColor(getResources().getColor(R.color.color_36516e));
            }else  if(payment_history.getPAYMENT_STATUS().equalsIgnoreCase("Cancelled")) {
                imgPaymentStatus.setBackground(getResources().getDrawable(R.drawable.ic_red_cross_big));
                secondtext_de.setTextColor(getResources().getColor(R.color.color_FF6464));
            }else  if(payment_history.getPAYMENT_STATUS().equalsIgnoreCase("Bounced")) {
                imgPaymentStatus.setBackground(getResources().getDrawable(R.drawable.ic_red_cross_big));
                secondtext_de.setTextColor(getResources().getColor(R.color.color_FF6464));
            }

        }

        // All three views share this fragment's onClick.
        downloadbillreceipt.setOnClickListener(this);
        whatsappimg.setOnClickListener(this);
        receiptwhatsapp.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The request is made only when a network connection is reported; otherwise a warning
        // snackbar is shown and nothing is sent.
        if (v.getId() == R.id.downloadbillreceipt) {
            if (Utility.isOnline(fragmentActivity)) {
                downloadBill(v);
            } else {
                Utility.snackBar(v, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.fragmentActivity = (AppCompatActivity) context;
        // As in PaymentListFragment, a listener set before attach takes precedence over the host.
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;
    }

    /**
     * Package-private; PaymentListFragment, in the same package, calls it before adding this
     * fragment.
     */
    void setOnFragmentAttachListener(OnFragmentAttachListener callback) {
        this.callback = callback;
    }

    /**
     * The storage permission is checked on every call, and the download starts only in
     * onPermissionGranted.
     */
    void downloadBillData(final String URL) {

        Dexter.withActivity(fragmentActivity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        if (!Utility.isNullOrEmpty(URL)) {
                            Utility.snackBar(paymentReceiptLayout, "Downloading payment receipt...", 2000, getResources().getColor(R.color.color_cc388E3C));
                            // The name is guessed from the URL and its last extension dropped: for
                            // a guessed name receipt_123.pdf, pos is 11 and the name becomes
                            // receipt_123; a name with no dot, or only a leading one (pos 0),
                            // stays as it is.
                            String filename = URLUtil.guessFileName(URL, null, null);
                            int pos = filename.lastIndexOf(".");
                            if (pos > 0) {
                                filename = filename.substring(0, pos);
                            }
                            DownloadManagerHelper.downloadPdf(
                                    fragmentActivity, URL,
                                    filename);
                        } else {
                            Utility.snackBar(paymentReceiptLayout, "Url not found", 2000, getResources().getColor(R.color.warning));

                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(fragmentActivity, "You have denied permission", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the request lets the system permission prompt appear without
                        // any custom rationale screen.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Asks the server for the receipt file of this entry, using its transaction number as the
     * receipt number; both token and receipt number are set only when a stored login exists.
     */
    private void downloadBill(final View v) {
        MyApplication.mRetrofitDynamic = null;

        String token=null;

        final ProgressDialog progressDialog = new ProgressDialog(fragmentActivity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);
        ReceiptNumberModel receiptNumberModel = new ReceiptNumberModel();
        if (consumerAuth!=null){

            token = consumerAuth.getTOKEN();
            receiptNumberModel.setRECEIPT_NO(payment_history.getTRANSACTION_NUMBER());
        }

        Api api = MyApplication.getInstance().getRetrofitInstanceDynamic()
                .create(Api.class);
        Call<FileResponse> call = api.downloadReceipt("Bearer "+token, receiptNumberModel);
        call.enqueue(new Callback<FileResponse>() {

            @Override
            public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {

                if (response.isSuccessful()) {
                    // The dialog is dismissed before the isAdded check, so it closes even when the
                    // fragment has left its activity; the check guards the getResources calls
                    // below, which need an attached fragment.
                    progressDialog.dismiss();
                    if (!isAdded()) return;
                    FileResponse fileResponse = response.body();
                    if (fileResponse != null) {
                        if (fileResponse.getIS_ERROR()) {
                            Utility.snackBar(v, fileResponse.getERROR_MESSAGE() + "", 1200, getResources().getColor(R.color.warning));
                        }
                        else {

                            // With no error and an empty FILE_PATH, the dialog closes and no
                            // message is shown.
                            if(!Utility.isNullOrEmpty(fileResponse.getFILE_PATH())) {
                                downloadBillData(fileResponse.getFILE_PATH());
                            }
                        }
                    } else {
                        // An empty body carries no error message of its own
                        Utility.snackBar(v, response.message(), 1200, getResources().getColor(R.color.warning));
                    }
                } else {
                    progressDialog.dismiss();
                    if (!isAdded()) return;
                    Utility.snackBar(v, response.message(), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<FileResponse> call, Throwable error) {
                // Cancels the failed call before the dialog is closed and a generic message is
                // shown.
                call.cancel();
                progressDialog.dismiss();
                if (!isAdded()) return;
                Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });

    }

}
