/*
 * Shows the request history for the user's default linked account as a list, or an empty view when
 * there is no history. The inflated view is kept in a field, so the fetch runs only the first time
 * onCreateView is called for an instance. The request and its progress dialog are held in fields
 * so that onDestroy can cancel and close them. Tapping an item opens RequestDetailsFragment in
 * R.id.layout_fragment and passes it the same attach listener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.RaiseRequestAdapter;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.Advice_History;
import com.teltetix.ugobuddy.models.Advice_History_Response;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaiseRequestFragment extends Fragment implements ItemObjectListener  {
    // Start of Variables
    AppCompatActivity fragmentActivity;
    /**
     * Kept so that later onCreateView calls, such as on returning from the back stack, return the
     * same view without inflating it or fetching the data again.
     */
    View view;
    RecyclerView raiserequestrecyclerview;
    LinearLayout nodatarequest,raiserequestroot;
    OnFragmentAttachListener callback;
    ProgressDialog progressDialog;
    /**
     * Kept so that onDestroy can cancel a request that has not finished.
     */
    Call<Advice_History_Response> mCall;

    // End of Variables

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);

        // The listener is set through setOnFragmentAttachListener, or taken from the host in
        // onAttach when the system recreates the fragment.
        callback.onFragmentSelected(true,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_raise_request, container, false);


            MyApplication.mRetrofitDynamic = null;

            raiserequestrecyclerview = view.findViewById(R.id.raiserequestrecyclerview);
            nodatarequest = view.findViewById(R.id.nodatarequest);
            // This is looked up in the host activity's view tree, not in the view just inflated.
            raiserequestroot=fragmentActivity.findViewById(R.id.raiserequestroot);
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");


            if (Utility.isOnline(fragmentActivity))
            {
                getRaiseRequestData(fragmentActivity,view);
            }

            else    {
                Utility.snackBar(raiserequestroot, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
            }
        }

        return view;

    }

    public void setOnFragmentAttachListener(OnFragmentAttachListener attachListener)    {

        this.callback = attachListener;
    }

    @Override
    public void onClick(View view, int position, Object object)
    {

        // The object is the tapped item that the adapter hands over, and the callback is passed on
        // so the details screen reports to the same host.
        RequestDetailsFragment requestDetailsFragment = new RequestDetailsFragment(object);
        requestDetailsFragment.setOnFragmentAttachListener(callback);

        Utility.replaceFragment(requestDetailsFragment, fragmentActivity.getSupportFragmentManager(), R.id.layout_fragment);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        fragmentActivity=(AppCompatActivity)context;
        // A listener given through the setter takes priority, and the host is used only when none
        // was set.
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;
    }

    /**
     * Creates a new adapter and layout manager each time, with this fragment as the item click
     * handler, so taps reach onClick.
     */
    private void bindRaiseRequestData(ArrayList<Advice_History> advice_histories)   {

        RaiseRequestAdapter raiseRequestAdapter = new RaiseRequestAdapter(getActivity(), advice_histories);
        raiseRequestAdapter.setItemClickListener(this);

        raiserequestrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        raiserequestrecyclerview.setAdapter(raiseRequestAdapter);

    }

    private void getRaiseRequestData(FragmentActivity mcontext, View view)   {

        MyApplication.mRetrofitDynamic = null;

        String token=null;

        // The dialog blocks the screen until a callback or onDestroy closes it.
        progressDialog = new ProgressDialog(mcontext);
        progressDialog.setMessage("Downloading Request...");
        progressDialog.show();
        // Set after show, but they still take effect, so back presses and outside touches cannot
        // close the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        AccountsModel  accountsModel = new AccountsModel();

        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity,true);

        // If there is no login or no default account, the request is still sent, with no account
        // number and a null token.
        if (consumerAuth != null && linkedAccount != null) {
            accountsModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
        }

        Api api= MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class);
        mCall = api.getAdviceHistory("Bearer " + token, accountsModel);

        mCall.enqueue(new Callback<Advice_History_Response>() {
            @Override
            public void onResponse(Call<Advice_History_Response> call, Response<Advice_History_Response> response) {
                // Once the fragment is gone, onDestroy has closed the dialog already.
                if (!isAdded()) return;
                if (response.isSuccessful())
                {

                    Advice_History_Response advice_history_response = response.body();

                    try {
                        if (advice_history_response != null) {
                            // A server-side error shows the empty view and the server's message in
                            // a red snackbar for 3000 ms.
                            if (advice_history_response.isIS_ERROR()) {

                                hideRequests();
                                progressDialog.cancel();
                                Utility.snackBar(view, advice_history_response.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));

                            } else {

                                try {
                                    // A missing ADVICE_HISTORY is treated like an empty one.
                                    if (advice_history_response.getADVICE_HISTORY() != null && advice_history_response.getADVICE_HISTORY().size() > 0) {

                                        showRequests();
                                        bindRaiseRequestData(advice_history_response.getADVICE_HISTORY());
                                    } else {

                                        hideRequests();
                                        Utility.snackBar(view, advice_history_response.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                                    }

                                    // Reached after either branch, so the dialog closes whether
                                    // the list was filled or the empty view was shown.
                                    progressDialog.cancel();
                                } catch (Exception ex) {
                                    hideRequests();
                                    progressDialog.cancel();
                                    ex.printStackTrace();
                                }

                            }
                        } else {
                            // A successful HTTP reply with no body shows the HTTP reason phrase
                            // from response.message().
                            hideRequests();
                            progressDialog.cancel();
                            Utility.snackBar(view, response.message(), 3000, Color.parseColor("#e80919"));

                        }
                    } catch (Exception e) {
                        hideRequests();
                        progressDialog.cancel();
                        e.printStackTrace();
                    }
                }
                else
                {
                    hideRequests();
                    progressDialog.cancel();
                    Utility.snackBar(view, response.message(), 3000, Color.parseColor("#e80919"));

                }
            }

            @Override
            public void onFailure(Call<Advice_History_Response> call, Throwable t) {
                // The dialog is closed before the isAdded check because this callback also runs
                // after the onDestroy cancel, and the dialog can be closed more than once.
                progressDialog.cancel();
                if (!isAdded()) return;
                hideRequests();
                // On failure Retrofit has already ended the call, so this cancel only marks it as
                // cancelled.
                call.cancel();
                Utility.snackBar(view, "Service Unavailable", 3000, Color.parseColor("#e80919"));

            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancelling makes Retrofit report the call through onFailure, where the isAdded check
        // stops any use of the views once the fragment has been destroyed.
        if (mCall != null) mCall.cancel();
        // Dismissing here stops the dialog from outliving its window when the fragment is
        // destroyed while a request is still pending.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Hides the empty view and shows the list. This is used only when at least one history item
     * arrived.
     */
    private void showRequests()   {

        nodatarequest.setVisibility(View.GONE);
        raiserequestrecyclerview.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty view and hides the list, and every error path uses it as well as an empty
     * reply.
     */
    private void hideRequests() {

        nodatarequest.setVisibility(View.VISIBLE);
        raiserequestrecyclerview.setVisibility(View.GONE);
    }
}
