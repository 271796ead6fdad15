/*
 * Fetches and lists the visit history of the default linked account, and opens a visit's details
 * when a row is tapped. On the first onCreateView it checks connectivity and, when online, sends a
 * Retrofit request carrying the saved login token and account number while a non-cancelable
 * progress dialog shows. The callback either binds the returned list to the RecyclerView or shows
 * the empty-state panel with a snackbar. onClick builds a VisitDetailsFragment for the tapped
 * item, hands it the same listener and puts it into R.id.visit_root. The listener has to be
 * available by onCreate, which reports the selection to it.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.VisitHistoryAdapter;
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
import com.teltetix.ugobuddy.models.Visit_History;
import com.teltetix.ugobuddy.models.Visit_History_Response;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitHistoryFragment extends Fragment implements ItemObjectListener {

    FragmentActivity fragmentActivity;
    OnFragmentAttachListener callback;
    private RecyclerView visitRecycler;
    LinearLayout no_visit_found,visit_activity_root;
    NestedScrollView nestedScrollVisit;
    /**
     * Root view kept across view re-creations; onCreateView inflates it and fetches data only
     * while it is null, so returning to this fragment reuses the list without a new request.
     */
    View view;


    /**
     * Empty constructor used when the system recreates the fragment.
     */
    public VisitHistoryFragment() {
    }




    /**
     * onAttach runs before this, so a host that implements the listener fills callback in time;
     * otherwise it has to be set through the setter before the fragment is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set through setOnFragmentAttachListener, or taken from the host in
        // onAttach when the system recreates the fragment.
        callback.onFragmentSelected(true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_visit_history, container, false);
            MyApplication.mRetrofitDynamic = null;
            visitRecycler = view.findViewById(R.id.visitRecycler);
            no_visit_found = view.findViewById(R.id.no_visit_found);
            nestedScrollVisit = view.findViewById(R.id.nestedScrollVisit);
            // Looked up in the host activity's layout, not this fragment's, and used only as the
            // anchor for the offline snackbar. When offline no request is made and both panels
            // keep their layout visibility.
            visit_activity_root = fragmentActivity.findViewById(R.id.paymentactivity_root);
            if (Utility.isOnline(fragmentActivity)) {
                getVisitHistory(fragmentActivity,view);
            } else {
                Utility.snackBar(visit_activity_root, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
            }

        }
        return view;

    }



    /**
     * Builds a fresh adapter over the given list in a vertical layout and registers this fragment
     * as its click listener, so row taps arrive in onClick.
     */
    private void bindVisitHistoryData(ArrayList<Visit_History> visitHistory) {
        VisitHistoryAdapter visitHistoryAdapter = new VisitHistoryAdapter(fragmentActivity, visitHistory);
        visitHistoryAdapter.setItemClickListener(this);
        visitRecycler.setLayoutManager(new LinearLayoutManager(fragmentActivity,RecyclerView.VERTICAL, false));
        visitRecycler.setAdapter(visitHistoryAdapter);

    }
    /**
     * The parameters shadow the fields of the same names; view is the inflated root and anchors
     * the snackbars. Every exit path of both callbacks cancels the progress dialog.
     */
    private void getVisitHistory(FragmentActivity fragmentActivity,View view){
        MyApplication.mRetrofitDynamic = null;
        //showing the progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(fragmentActivity);
        progressDialog.setMessage("Downloading Visit History...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        AccountsModel accountsModel = new AccountsModel();
        // When the login or the default account is missing, the request still goes out, with no
        // account number set and the header text "Bearer null".
        String TOKEN = null;
        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity, true);
        if (consumerAuth != null && linkedAccount != null) {
            accountsModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            TOKEN = consumerAuth.getTOKEN();
        }
        Call<Visit_History_Response> call = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class).getVisitHistory("Bearer " + TOKEN, accountsModel);
        // enqueue runs the call in the background and Retrofit delivers these callbacks on
        // Android's main thread, so the views can be changed directly.
        call.enqueue(new Callback<Visit_History_Response>() {
            @Override
            public void onResponse(Call<Visit_History_Response> call, Response<Visit_History_Response> response) {
                if (response.isSuccessful()) {
                    Visit_History_Response visitHistory = response.body();
                    try {
                        if (visitHistory != null) {
                            // A body that flags IS_ERROR shows the empty panel and its
                            // ERROR_MESSAGE in a red snackbar.
                            if (visitHistory.isIS_ERROR()) {
                                noVisitData();
                                progressDialog.cancel();
                                Utility.snackBar(view, visitHistory.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                            } else {
                                try {
                                    // An empty or missing list shows the empty-state panel plus
                                    // ERROR_MESSAGE.
                                    if(visitHistory.getVISIT_HISTORY() != null && visitHistory.getVISIT_HISTORY().size()>0){
                                        visitDataAvailable();
                                        bindVisitHistoryData(visitHistory.getVISIT_HISTORY());
                                    } else {
                                        noVisitData();
                                        Utility.snackBar(view, visitHistory.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                                    }
                                    progressDialog.cancel();
                                } catch (Exception e) {
                                    progressDialog.cancel();
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A successful HTTP response with no body falls back to the HTTP
                            // status message.
                            noVisitData();
                            progressDialog.cancel();
                            Utility.snackBar(view, response.message(), 3000, Color.parseColor("#e80919"));
                        }
                    } catch (Exception e) {
                        noVisitData();
                        progressDialog.cancel();
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx response shows the empty panel and the HTTP status message.
                    noVisitData();
                    progressDialog.cancel();
                    Utility.snackBar(view, response.message(), 3000, Color.parseColor("#e80919"));
                }
            }

            // Runs on network or conversion failure; the user sees a fixed message rather than the
            // exception.
            @Override
            public void onFailure(Call<Visit_History_Response> call, Throwable t) {
                progressDialog.cancel();
                noVisitData();
                call.cancel();
                Utility.snackBar(view, "Service Unavailable", 3000, Color.parseColor("#e80919"));
            }
        });
    }
    /**
     * noVisitData and visitDataAvailable keep exactly one of the empty panel and the scrolling
     * list visible.
     */
    private void noVisitData() {
        no_visit_found.setVisibility(View.VISIBLE);
        nestedScrollVisit.setVisibility(View.GONE);

    }
    private void visitDataAvailable() {
        no_visit_found.setVisibility(View.GONE);
        nestedScrollVisit.setVisibility(View.VISIBLE);

    }

    /**
     * The host must be a FragmentActivity. A listener already set through the setter is kept; the
     * host serves only as a fallback when it implements OnFragmentAttachListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = (FragmentActivity) context;
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;

    }

    public void setOnFragmentAttachListener(OnFragmentAttachListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * object is the item the adapter reports for the tapped row and must be a Visit_History, since
     * the details constructor casts it. The details fragment gets the same listener and replaces
     * the content of R.id.visit_root.
     */
    @Override
    public void onClick(View view, int position, Object object) {
        VisitDetailsFragment visitDetailsFragment = new VisitDetailsFragment(object);
        visitDetailsFragment.setOnFragmentAttachListener(callback);
        Utility.replaceFragment(visitDetailsFragment, fragmentActivity.getSupportFragmentManager(), R.id.visit_root);
    }

}
