/*
 * Shows one request-history entry alongside the consumer's default linked account. The constructor
 * that takes a history object also stores it in the arguments Bundle, so a copy created by the
 * system through the empty constructor can restore it in onCreate. onCreate then reports the
 * screen to the callback, which onAttach may have filled from the host beforehand. onCreateView
 * fills the texts and picks a status icon and color from the entry's status string.
 */
package com.teltetix.ugobuddy.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.Advice_History;
import com.teltetix.ugobuddy.models.LinkedAccount;

public class RequestDetailsFragment extends Fragment  {
    OnFragmentAttachListener callback;
    TextView receivewhatsapp,txtProcessName, txtRequestDate,txtStatus,paymentaccountid,paymentconsumername;
    private ImageView imgRequestStatus;
    private TextView txtRequestId;
    FragmentActivity fragmentActivity;
    /**
     * Set directly by the argument constructor, or restored from the arguments in onCreate after
     * recreation.
     */
    Advice_History advice_history = null;

    private static final String ARG_HISTORY = "advice_history";

    /**
     * The framework uses this constructor when it recreates the fragment. onCreate then takes
     * advice_history back from the arguments.
     */
    public RequestDetailsFragment(){

    }


    /**
     * The argument must be an Advice_History, or the cast throws. putSerializable accepts it
     * because Advice_History is Serializable, which lets the entry survive fragment recreation.
     */
    public RequestDetailsFragment(Object history){
        advice_history = (Advice_History) history;
        Bundle args = new Bundle();
        args.putSerializable(ARG_HISTORY, advice_history);
        setArguments(args);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments only when the field is still null, which happens when the instance
        // came from the empty constructor.
        if (advice_history == null && getArguments() != null)
            advice_history = (Advice_History) getArguments().getSerializable(ARG_HISTORY);
        // callback is set through setOnFragmentAttachListener, or taken from the host in onAttach
        // when the system recreates the fragment.
        callback.onFragmentSelected(false,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_request_details, container, false);
        txtProcessName = view.findViewById(R.id.txtProcessName);
        txtRequestDate = view.findViewById(R.id.txtRequestDate);
        receivewhatsapp = view.findViewById(R.id.receivewhatsapp);
        txtRequestId = view.findViewById(R.id.txtRequestId);
        txtStatus = view.findViewById(R.id.txtStatus);
        paymentaccountid = view.findViewById(R.id.paymentaccountid);
        paymentconsumername = view.findViewById(R.id.paymentconsumername);
        imgRequestStatus = view.findViewById(R.id.imgRequestStatus);

        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        txtRequestId.setTypeface(typefaceBold);
        txtRequestDate.setTypeface(typefaceBold);
        txtStatus.setTypeface(typefaceBold);

        // Uses the activity stored in onAttach. If either the account or the history entry is
        // missing, no text is filled in and the layout's defaults remain.
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity,true);

        if(advice_history !=null && linkedAccount !=null) {


            txtRequestId.setText(advice_history.getREFERENCE_NO());
            txtProcessName.setText(advice_history.getPROCESS_NAME());
            txtRequestDate.setText(advice_history.getREQUEST_DATE());
            txtStatus.setText(advice_history.getSTATUS());
            paymentaccountid.setText(linkedAccount.getACCOUNT_NO());
            paymentconsumername.setText(linkedAccount.getCONSUMER_NAME());

            // Matching ignores case, so "completed" takes the first branch. "Waiting For Action"
            // and "In Progress" share the pending icon and color, and any other status leaves the
            // icon and the reference color unchanged.
            if (advice_history.getSTATUS().equalsIgnoreCase("Completed")) {
                imgRequestStatus.setBackground(getResources().getDrawable(R.drawable.ic_green_tick_big));
                txtRequestId.setTextColor(getResources().getColor(R.color.lightgreentext));
            } else if (advice_history.getSTATUS().equalsIgnoreCase("Waiting For Action")) {
                imgRequestStatus.setBackground(getResources().getDrawable(R.drawable.ic_pending_big));
                txtRequestId.setTextColor(getResources().getColor(R.color.color_36516e));
            } else if (advice_history.getSTATUS().equalsIgnoreCase("In Progress")) {
                imgRequestStatus.setBackground(getResources().getDrawable(R.drawable.ic_pending_big));
                txtRequestId.setTextColor(getResources().getColor(R.color.color_36516e));
            } else if (advice_history.getSTATUS().equalsIgnoreCase("Cancelled")) {
                imgRequestStatus.setBackground(getResources().getDrawable(R.drawable.ic_red_cross_big));
                txtRequestId.setTextColor(getResources().getColor(R.color.color_FF6464));
            }

        }


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = (AppCompatActivity) context;
        // An explicitly set callback takes precedence; the host is used only when none was set and
        // it implements the listener interface.
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;
    }


    /**
     * Package-private, so only classes in this package can set the listener before the fragment is
     * created.
     */
    void setOnFragmentAttachListener(OnFragmentAttachListener callback){
        this.callback = callback;

    }

}
