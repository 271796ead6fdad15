/*
 * Shows one billing history record and lets the user download that bill as a PDF. The bill arrives
 * through the one-argument constructor, which also stores it in the arguments so onCreate can
 * restore it when the framework rebuilds the fragment with the no-argument constructor.
 * onCreateView writes the bill's fields into text views. Tapping the download button checks
 * connectivity, then downloadBill posts the bill number with the login token to get a file path;
 * downloadBillData asks for storage permission through Dexter and hands that path to
 * DownloadManagerHelper.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.DownloadManagerHelper;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.BillNumberModel;
import com.teltetix.ugobuddy.models.Billing_History;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.FileResponse;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until the constructor sets it or onCreate reads it back from the arguments;
     * onCreateView skips filling the views while it is null.
     */
    Billing_History billing_history = null;
    /**
     * Root layout used as the snackbar anchor inside the permission callbacks, which have no
     * clicked view.
     */
    LinearLayout billDetailLayout;

    TextView datetxt, billDate, billmonthyear, billnumber, billamounttxt, billduedate, billcycleno, receivewhatsapp;
    Button downloadbillbtn;
    OnFragmentAttachListener callback;

    FragmentActivity mActivity;

    /**
     * Bundle key shared by the constructor, which writes the bill, and onCreate, which reads it
     * back.
     */
    private static final String ARG_BILL = "billing_history";

    /**
     * Used when the framework recreates the fragment. onCreate then takes billing_history back
     * from the arguments.
     */
    public BillDetailsFragment() {
    }

    /**
     * The cast throws ClassCastException for anything but a Billing_History, and putSerializable
     * compiles here only because Billing_History is Serializable.
     */
    public BillDetailsFragment(Object bill) {
        billing_history = (Billing_History) bill;
        Bundle args = new Bundle();
        args.putSerializable(ARG_BILL, billing_history);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restores when the field is still null, so an instance built with the bill
        // constructor keeps its own object.
        if (billing_history == null && getArguments() != null)
            billing_history = (Billing_History) getArguments().getSerializable(ARG_BILL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bill_details, container, false);

        billDetailLayout = view.findViewById(R.id.billDetailLayout);

        //Declearation
        datetxt = view.findViewById(R.id.datetxt);
        billDate = view.findViewById(R.id.billDate);
        billmonthyear = view.findViewById(R.id.billmonthyear);
        billnumber = view.findViewById(R.id.billnumber);
        billamounttxt = view.findViewById(R.id.billamounttxt);
        billduedate = view.findViewById(R.id.billduedate);
        billcycleno = view.findViewById(R.id.billcycleno);
        receivewhatsapp = view.findViewById(R.id.receivewhatsapp);
        downloadbillbtn = view.findViewById(R.id.downloadbillbtn);

        //Font Style
        Typeface boldfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface regularfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface mediumfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        billmonthyear.setTypeface(mediumfont);
        billnumber.setTypeface(boldfont);
        datetxt.setTypeface(boldfont);
        billduedate.setTypeface(boldfont);
        billDate.setTypeface(boldfont);
        billcycleno.setTypeface(boldfont);
        downloadbillbtn.setTypeface(boldfont);
        receivewhatsapp.setTypeface(boldfont);

        if (billing_history != null) {

            if (billing_history.getBILL_DATE() != null) {

                // With a limit of 3, "a-b-c-d" splits into "a", "b" and "c-d": datetxt gets "a"
                // and billmonthyear gets "b c-d". A date with fewer than two hyphens makes the
                // index below throw ArrayIndexOutOfBoundsException.
                String[] separated = billing_history.getBILL_DATE().split("-", 3);
                datetxt.setText(separated[0]);

                String date = separated[1] + " " + separated[2];
                billmonthyear.setText(date);
            }

            billnumber.setText(billing_history.getBILL_NUMBER());
            billDate.setText(billing_history.getBILL_DATE());
            billduedate.setText(billing_history.getDUE_DATE());
            billcycleno.setText(billing_history.getBILLING_CYCLE_NAME());

            // Prefixes the rupee sign; an empty or null amount leaves the view blank instead of
            // showing the sign alone.
            if (!Utility.isNullOrEmpty(billing_history.getNET_BILL_AMOUNT())) {
                billamounttxt.setText("\u20B9 " + billing_history.getNET_BILL_AMOUNT());
            } else {
                billamounttxt.setText("");
            }
        }

        //setListeners
        downloadbillbtn.setOnClickListener(this);

        return view;
    }

    /**
     * Stores the listener in callback.
     */
    void setOnFragmentAttachListener(OnFragmentAttachListener onFragmentAttachListener) {
        callback = onFragmentAttachListener;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.downloadbillbtn) {

            // Nothing is requested without a connection; the no-internet snackbar is anchored on
            // the clicked button.
            if (Utility.isOnline(mActivity)) {
                downloadBill(v);
            } else {
                Utility.snackBar(v, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (FragmentActivity) context;

    }

    /**
     * Runs only after downloadBill gets a file path. It requests WRITE_EXTERNAL_STORAGE, and once
     * that is granted it derives a base name from the URL and starts a PDF download.
     */
    void downloadBillData(String URL) {

        Dexter.withActivity(mActivity)
                .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        if (!Utility.isNullOrEmpty(URL)) {

                            Utility.snackBar(billDetailLayout, "Downloading bill...", 2000, getResources().getColor(R.color.color_cc388E3C));

                            // Example: a URL ending in "/bill_42.pdf" gives "bill_42.pdf", the dot
                            // is at index 7, and the base name is "bill_42"; a name whose only dot
                            // is at index 0 is kept whole because of the pos > 0 test.
                            String fileName = URLUtil.guessFileName(URL, null, null);
                            int pos = fileName.lastIndexOf(".");
                            String baseName = pos > 0 ? fileName.substring(0, pos) : fileName;
                            DownloadManagerHelper.downloadPdf(mActivity, URL, baseName);

                        } else {
                            Utility.snackBar(billDetailLayout, "Url not found", 2000, getResources().getColor(R.color.warning));
                        }


                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(mActivity, "You have denied permission", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // Continues straight to the system prompt without showing a custom
                        // rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();


    }

    //Download Bill
    private void downloadBill(final View v) {

        String TOKEN = null;
        // Reset before getRetrofitInstanceDynamic is called below.
        MyApplication.mRetrofitDynamic = null;

        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ConsumerAuth consumerAuth = Login_Helper.getLogin(mActivity);
        BillNumberModel billNumberModel = new BillNumberModel();

        // With no stored login, the bill number is not set and the header becomes "Bearer null",
        // the same as in the account search.
        if (consumerAuth != null) {

            billNumberModel.setBILL_NUMBER(billing_history.getBILL_NUMBER());
            TOKEN = consumerAuth.getTOKEN();
        }

        Call<FileResponse> call = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class).downloadBill("Bearer " + TOKEN, billNumberModel);
        call.enqueue(new Callback<FileResponse>() {
            @Override
            public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {
                // Both branches dismiss the dialog before the isAdded check, so it closes even
                // when the fragment has been removed.
                if (response.isSuccessful()) {

                    progressDialog.dismiss();
                    if (!isAdded()) return;

                    FileResponse fileResponse = response.body();

                    if (fileResponse != null) {

                        if (fileResponse.getIS_ERROR()) {
                            Utility.snackBar(v, "" + fileResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                        } else {

                            // A success response with an empty file path ends silently, with no
                            // snackbar.
                            if (!Utility.isNullOrEmpty(fileResponse.getFILE_PATH()))
                                downloadBillData(fileResponse.getFILE_PATH());

                        }
                    } else {
                        Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }

                } else {

                    progressDialog.dismiss();
                    if (!isAdded()) return;

                    // For a non-2xx reply the HTTP reason phrase from Retrofit is shown rather
                    // than the generic string resource.
                    Utility.snackBar(v, response.message(), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<FileResponse> call, Throwable t) {

                // Cancels the failed call and dismisses the dialog before checking attachment,
                // matching the order in the success path.
                call.cancel();
                progressDialog.dismiss();
                if (!isAdded()) return;
                Utility.snackBar(v, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });
    }
}
