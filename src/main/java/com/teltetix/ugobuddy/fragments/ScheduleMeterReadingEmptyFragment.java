/*
 * Shows the signed-in account's scheduled meter-reading visit, or an empty panel with a link to
 * book one, and hands off to ScheduleMeterReadingFragment for booking or editing. onCreateView
 * binds the views and, when online, calls getScheduleVisit. Its Retrofit callback either fills the
 * RecyclerView through setScheduleVisitData or shows the empty panel with any server message.
 * Tapping the schedule link or a list row opens the form with this fragment as both its listener
 * and its target fragment, so the form can report back through onFragmentSelected. onAttach must
 * run first, because the view setup and the request both use the activity it stores.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.ScheduleVisitedRecyclerAdapter;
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
import com.teltetix.ugobuddy.models.ScheduledVisitModels;
import com.teltetix.ugobuddy.models.ScheduledVisitResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleMeterReadingEmptyFragment extends Fragment implements View.OnClickListener, OnFragmentAttachListener, ItemObjectListener {
    TextView txt_schedulevisit,txt_lastvisit;
    RecyclerView recyclerview_visits;
    RelativeLayout schedulelist;
    LinearLayout noschedules;
    /**
     * Stored by onAttach, which the framework calls before onCreateView. It is used to find the
     * activity's root view, test connectivity, show the progress dialog and read the local login
     * data.
     */
    AppCompatActivity appCompatActivity;
    Context _context;
    OnFragmentAttachListener callback;
    TextView txt_note,txt_schedule_mrvisit;
    /**
     * Set by onFragmentSelected: true after the form reports a booked visit, false when it reports
     * none.
     */
    boolean attached = false;
    LinearLayout scheduleNowLL,schedulemeterreadingroot;
    /**
     * Root of this fragment's layout; getScheduleVisit anchors its error snackbars to it.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_schedule_meter_reading_empty, container, false);
        txt_schedulevisit = view.findViewById(R.id.txt_schedulevisit);
        txt_lastvisit = view.findViewById(R.id.txt_lastvisit);
        noschedules = view.findViewById(R.id.noschedules);
        schedulelist = view.findViewById(R.id.schedulelist);
        recyclerview_visits = view.findViewById(R.id.recyclerview_visits);
        txt_note = view.findViewById(R.id.txt_note);
        txt_schedule_mrvisit = view.findViewById(R.id.txt_schedule_mrvisit);
        recyclerview_visits = view.findViewById(R.id.recyclerview_visits);
        scheduleNowLL = view.findViewById(R.id.scheduleNowLL);
        // Looked up in the activity, not in this fragment's layout, so the no-internet snackbar
        // attaches to the activity's view. This lookup needs appCompatActivity to be set by
        // onAttach.
        schedulemeterreadingroot = appCompatActivity.findViewById(R.id.schedulemeterreadingroot);
        txt_schedulevisit.setOnClickListener(this);
        scheduleNowLL.setOnClickListener(this);

        // Both fonts are read from the app's assets each time the view is created: Roboto-Medium
        // styles the heading and Roboto-Regular styles the note.
        Typeface typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Medium.ttf");
        txt_schedule_mrvisit.setTypeface(typeFaceMedium);
        txt_note.setTypeface(typeFaceRegular);

        // Offline, no request is made, and the list and empty panels keep whatever visibility the
        // layout gives them.
        if (Utility.isOnline(appCompatActivity)) {
            getScheduleVisit(view);
        } else {
            Utility.snackBar(schedulemeterreadingroot, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
        }

        return view;
    }


    @Override
    public void onClick(View v) {

        // Both the text link and the Schedule Now row open an empty form, which then defaults both
        // dates to today.
        int id = v.getId();
        if (id == R.id.scheduleNowLL || id == R.id.txt_schedulevisit) {
            ScheduleMeterReadingFragment scheduleMeterReadingFragment = new ScheduleMeterReadingFragment();
            scheduleMeterReadingFragment.setOnFragmentAttachListener(this);
            scheduleMeterReadingFragment.setTargetFragment(this, 0);
            Utility.replaceFragment(scheduleMeterReadingFragment, getActivity().getSupportFragmentManager(), R.id.layout_fragment);
        }
    }

    @Override
    public void onClick(View view, int position, Object object) {
        // The adapter passes its item as an Object. A null item is ignored, and any other type
        // would throw ClassCastException here.
        ScheduledVisitModels scheduledVisitModels = (ScheduledVisitModels) object;

        // Open the selected visit in the schedule meter reading screen
        if(scheduledVisitModels !=null){
            // This constructor also stores the visit in the form's arguments, so the prefilled
            // dates and slot survive recreation.
            ScheduleMeterReadingFragment scheduleMeterReadingFragment = new ScheduleMeterReadingFragment(scheduledVisitModels);
            scheduleMeterReadingFragment.setOnFragmentAttachListener(this);
            // Kept by the fragment manager, so a recreated form finds this listener again.
            scheduleMeterReadingFragment.setTargetFragment(this, 0);
            Utility.replaceFragment(scheduleMeterReadingFragment, getActivity().getSupportFragmentManager(), R.id.layout_fragment);
        }
    }

    /**
     * ScheduleMeterReadingFragment calls this with selected true after the server accepts a
     * visit.
     */
    @Override
    public void onFragmentSelected(boolean selected, boolean refresh) {

        if (selected) {
            // Schedule meter visit done
            attached = true;
            ScheduleMeterReadingFragment scheduleMeterReadingFragment = new ScheduleMeterReadingFragment();
            FragmentManager fm = appCompatActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(scheduleMeterReadingFragment);
            ft.commit();
            // Popping the back stack reverses the latest recorded transaction. This returns from
            // the form when Utility.replaceFragment recorded its replace there.
            fm.popBackStack();
        } else {
            // No meter visit scheduled
            attached = false;
            // Any other report shows the empty panel and hides the list.
            noschedules.setVisibility(View.VISIBLE);
            schedulelist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an AppCompatActivity; any other host type would throw
        // ClassCastException.
        appCompatActivity = (AppCompatActivity) context;
    }

    /**
     * Fetches the account's current visit and decides which panel to show; view is the fragment
     * root used for error snackbars.
     */
    private void getScheduleVisit(final View view) {
        // Clears the shared static Retrofit field before getRetrofitInstanceDynamic() is called
        // below.
        MyApplication.mRetrofitDynamic = null;

        // The dialog cannot be cancelled by the user and is closed at the start of both callbacks,
        // whatever the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(appCompatActivity);
        progressDialog.setMessage("Sending...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // If either the login or the default linked account is missing, the request still goes
        // out. It has no account number set and the header "Bearer null", because Java string
        // concatenation turns a null reference into "null".
        String TOKEN = null;

        AccountsModel accountsModel = new AccountsModel();
        ConsumerAuth consumerAuth = Login_Helper.getLogin(appCompatActivity);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(appCompatActivity, true);
        if (consumerAuth != null && linkedAccount != null) {

            accountsModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            TOKEN = consumerAuth.getTOKEN();
        }

        Call<ScheduledVisitResponse> scheduledVisitResponseCall = MyApplication.getInstance().
                getRetrofitInstanceDynamic().create(Api.class).getScheduleVisit("Bearer " + TOKEN, accountsModel);

        scheduledVisitResponseCall.enqueue(new Callback<ScheduledVisitResponse>() {
            @Override
            public void onResponse(Call<ScheduledVisitResponse> call, Response<ScheduledVisitResponse> response) {
                progressDialog.cancel();
                // getResources() would throw once the fragment has detached, so the callback stops
                // here after closing the dialog.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    ScheduledVisitResponse scheduledVisitResponse = response.body();

                    if (scheduledVisitResponse != null) {
                        // A server-side error shows the empty panel, hides the schedule link and
                        // puts the server's message in txt_lastvisit. The list panel's visibility
                        // is left as it was.
                        if (scheduledVisitResponse.getIS_ERROR()) {
                            noschedules.setVisibility(View.VISIBLE);
                            txt_schedulevisit.setVisibility(View.GONE);
                            txt_lastvisit.setText(""+scheduledVisitResponse.getERROR_MESSAGE());
                        } else {

                            // A visit with a non-null SCHEDULE_FROM counts as booked and is
                            // listed. Otherwise the empty panel is shown with the link to book a
                            // visit.
                            if(scheduledVisitResponse.getScheduledVisit().getSCHEDULE_FROM() != null){
                                setScheduleVisitData(scheduledVisitResponse.getScheduledVisit());
                            } else {
                                noschedules.setVisibility(View.VISIBLE);
                                txt_schedulevisit.setVisibility(View.VISIBLE);
                                schedulelist.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // A successful HTTP status with no body is treated the same as an HTTP
                        // error.
                        Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }
                } else {
                    Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<ScheduledVisitResponse> call, Throwable t) {
                progressDialog.cancel();
                call.cancel();
                // Same detach guard as in onResponse.
                if (!isAdded()) return;
                Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });
    }

    /**
     * Shows the list panel holding the one visit. Row taps come back to onClick(View, int, Object)
     * through setItemObjectListener, which opens that visit for editing.
     */
    private void setScheduleVisitData(ScheduledVisitModels scheduledVisitModels) {
        noschedules.setVisibility(View.GONE);
        schedulelist.setVisibility(View.VISIBLE);
        recyclerview_visits.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerview_visits.setLayoutManager(llm);

        final ScheduleVisitedRecyclerAdapter scheduleVisitedRecyclerAdapter = new ScheduleVisitedRecyclerAdapter(getActivity(),scheduledVisitModels);
        scheduleVisitedRecyclerAdapter.setItemObjectListener(this);
        recyclerview_visits.setAdapter(scheduleVisitedRecyclerAdapter);
    }
}
