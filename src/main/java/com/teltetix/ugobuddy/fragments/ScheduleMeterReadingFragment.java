/*
 * A form for booking or editing a meter-reading visit: the user picks a from date and a to date,
 * each limited to today through seven days ahead, plus one of three time slots. The submit button
 * only appears once the agreement box is ticked. On submit, onClick checks connectivity and that
 * the from date is not after the to date, then scheduleVisit posts the dates, slot, account number
 * and mobile number through Retrofit. On success the form reports to its OnFragmentAttachListener.
 * A visit given to the second constructor prefills the fields and is kept in the arguments for
 * recreation.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.SpinnerAdapter;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.CommonResponse;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.ScheduledVisitModels;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleMeterReadingFragment extends Fragment implements View.OnClickListener {

    private FragmentActivity mActivity;
    /**
     * Receives onFragmentSelected(true, false) after a successful booking. It is set through
     * setOnFragmentAttachListener or, if still null, taken from the target fragment in onAttach.
     */
    OnFragmentAttachListener callback;
    CheckBox chkbox_agree;
    LinearLayout lout_fromdate, lout_todate,scheduleLayout;
    private TextView txt_lblfromdate, txt_fromdate, txt_lbltodate, txt_todate, txt_lblchoosetime, txt_dummytext, txt_submitschedule,txt_schedule;
    private Spinner spin_timeslot;
    /**
     * A new dialog is built on every date-field tap by showDatePicker.
     */
    DatePickerDialog date_picker;
    private SpinnerAdapter adapter;
    /**
     * The visit being edited, or null when booking a new one. It is set by the constructor or
     * restored from the arguments in onCreate, and is only read to prefill the fields.
     */
    private ScheduledVisitModels scheduledVisitModels=null;

    /**
     * Key under which the constructor stores the visit in the arguments Bundle.
     */
    private static final String ARG_VISIT = "scheduledVisitModels";

    /**
     * The system uses only this constructor when it recreates the fragment. onCreate then takes a
     * visit passed to the other constructor back from the arguments.
     */
    public ScheduleMeterReadingFragment(){

    }

    /**
     * Keeps the visit in the field for this instance and in the arguments for any instance the
     * system recreates. putSerializable accepts it because ScheduledVisitModels is Serializable.
     */
    public ScheduleMeterReadingFragment(ScheduledVisitModels scheduledVisitModels){
        this.scheduledVisitModels = scheduledVisitModels;
        Bundle args = new Bundle();
        args.putSerializable(ARG_VISIT, scheduledVisitModels);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is already set on an instance made with the visit constructor. Only a
        // recreated instance, built with the empty constructor, needs to read the arguments.
        if (scheduledVisitModels == null && getArguments() != null)
            scheduledVisitModels = (ScheduledVisitModels) getArguments().getSerializable(ARG_VISIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_schedule_meter_reading, container, false);

        scheduleLayout = view.findViewById(R.id.scheduleLayout);
        txt_lblfromdate = view.findViewById(R.id.txt_lblfromdate);
        txt_fromdate = view.findViewById(R.id.txt_fromdate);
        txt_lbltodate = view.findViewById(R.id.txt_lbltodate);
        txt_todate = view.findViewById(R.id.txt_todate);
        txt_lblchoosetime = view.findViewById(R.id.txt_lblchoosetime);
        txt_dummytext = view.findViewById(R.id.txt_dummytext);
        txt_submitschedule = view.findViewById(R.id.txt_submitschedule);
        txt_schedule = view.findViewById(R.id.txt_schedule);
        chkbox_agree = view.findViewById(R.id.chkbox_agree);
        spin_timeslot = view.findViewById(R.id.spin_language);
        txt_submitschedule = view.findViewById(R.id.txt_submitschedule);
        lout_fromdate = view.findViewById(R.id.lout_fromdate);
        lout_todate = view.findViewById(R.id.lout_todate);


        Typeface typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Bold.ttf");
        Typeface typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Medium.ttf");

        txt_lblfromdate.setTypeface(typeFaceRegular);
        txt_lbltodate.setTypeface(typeFaceRegular);
        txt_fromdate.setTypeface(typeFaceMedium);
        txt_todate.setTypeface(typeFaceMedium);

        chkbox_agree.setTypeface(typeFaceRegular);
        txt_dummytext.setTypeface(typeFaceRegular);
        txt_lblchoosetime.setTypeface(typeFaceRegular);
        txt_submitschedule.setTypeface(typeFaceBold);

        txt_submitschedule.setOnClickListener(this);
        lout_fromdate.setOnClickListener(this);
        lout_todate.setOnClickListener(this);

        // Ticking the box swaps txt_schedule for the submit button, and unticking swaps them back.
        // A submit view set to GONE cannot receive the click that sends the request.
        chkbox_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {

                    txt_submitschedule.setVisibility(View.VISIBLE);
                    txt_schedule.setVisibility(View.GONE);

                } else {
                    txt_submitschedule.setVisibility(View.GONE);
                    txt_schedule.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both fields start at today's date, so an untouched form passes the from-not-after-to
        // check on submit.
        txt_fromdate.setText(Utility.getCurrentDate());
        txt_todate.setText(Utility.getCurrentDate());

        // List positions 0, 1 and 2 are the slot numbers sent to the server and read back from
        // SCHEDULE_SLOT.
        ArrayList<String> strings = new ArrayList<>();
        strings.add("8 AM - 8 PM");
        strings.add("8 AM - 2 PM");
        strings.add("2 PM - 8 PM");


        adapter = new SpinnerAdapter(getActivity(), strings);
        spin_timeslot.setAdapter(adapter);

        // Prefill when editing an existing visit
        if(scheduledVisitModels != null){
            txt_fromdate.setText(scheduledVisitModels.getSCHEDULE_FROM());
            txt_todate.setText(scheduledVisitModels.getSCHEDULE_TO());

            // The stored slot number selects the same spinner position. Any value other than 0, 1
            // or 2 leaves the spinner's current selection.
            if(scheduledVisitModels.getSCHEDULE_SLOT() == 0){
                spin_timeslot.setSelection(0);
            } else if(scheduledVisitModels.getSCHEDULE_SLOT() == 1){
                spin_timeslot.setSelection(1);
            } else if(scheduledVisitModels.getSCHEDULE_SLOT() == 2){
                spin_timeslot.setSelection(2);
            }

        }

        return view;
    }

    @Override
    public void onClick(View view) {

        // Clears the shared static Retrofit field on every click, including date-field taps,
        // before scheduleVisit calls getRetrofitInstanceDynamic().
        MyApplication.mRetrofitDynamic = null;

        int id = view.getId();
        if (id == R.id.lout_fromdate) {

            showDatePicker("from_date");

        } else if (id == R.id.lout_todate) {

            showDatePicker("to_date");

        } else if (id == R.id.txt_submitschedule) {

            // The slot number equals the spinner position; with three items every position maps to
            // itself, and 0 is the fallback.
            int slot = 0;

            if(spin_timeslot.getSelectedItemPosition() == 0){
                slot = 0;
            } else if(spin_timeslot.getSelectedItemPosition() == 1){
                slot = 1;
            } else if(spin_timeslot.getSelectedItemPosition() == 2){
                slot = 2;
            }


            // Offline, no dates are parsed and no request is sent; only the warning snackbar
            // appears.
            if (Utility.isOnline(mActivity)) {

                // From date must not be after to date
                Date fromDate = Utility.stringToDate(txt_fromdate.getText().toString());
                Date toDate = Utility.stringToDate(txt_todate.getText().toString());

                // compareTo is positive only when the from date is later. A from date two days
                // ahead and a to date one day ahead give a warning and nothing is sent, while
                // equal dates give 0 and are sent.
                if(fromDate.compareTo(toDate) > 0){
                    Utility.snackBar(view, getResources().getString(R.string.date_validation), 1200,getResources().getColor(R.color.warning));
                } else {
                    scheduleVisit(view, txt_fromdate.getText().toString(), txt_todate.getText().toString(), slot);
                }
            } else {
                Utility.snackBar(view, getResources().getString(R.string.nointernet), 1200,getResources().getColor(R.color.warning));
            }
        }
    }

    public void setOnFragmentAttachListener(OnFragmentAttachListener listener) {
        callback = listener;
    }



    /**
     * type is "from_date" or "to_date" and selects which text field receives the chosen date. The
     * dialog opens on today whatever the fields currently hold.
     */
    void showDatePicker(final String type) {

        Calendar c = Calendar.getInstance();

        Calendar weekAhead = Calendar.getInstance();

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        // Calendar.add rolls over into the next month and year, so from the 28th of a 30-day month
        // this lands on the 5th of the next month.
        weekAhead.add(Calendar.DAY_OF_MONTH, 7);

        date_picker = new DatePickerDialog(getActivity(), R.style.TimePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                if (type.equalsIgnoreCase("from_date")) {
                    // The picker's month is zero-based and is passed unchanged to
                    // Utility.getMonthNameInSmall. The day has no zero padding, so the fifth day
                    // gives text starting "5-".
                    txt_fromdate.setText(day + "-" + Utility.getMonthNameInSmall(month) + "-" + year);
                } else if (type.equalsIgnoreCase("to_date")) {
                    txt_todate.setText(day + "-" + Utility.getMonthNameInSmall(month) + "-" + year);
                }

            }
        }, year, month, day);

        // The allowed range runs from now to seven days ahead, so neither field can be set to a
        // past day or to more than a week out.
        date_picker.getDatePicker().setMinDate(c.getTimeInMillis());
        date_picker.getDatePicker().setMaxDate(weekAhead.getTimeInMillis());
        date_picker.show();

    }

    /**
     * Sends the chosen dates and slot; view anchors the result snackbars.
     */
    private void scheduleVisit(final View view, final String fromDate, final String toDate, final int selectedTimePos) {
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // This local model shadows the scheduledVisitModels field, so every booking or edit is
        // sent as a fresh model. The field keeps the visit that was used to prefill the form.
        ScheduledVisitModels scheduledVisitModels = new ScheduledVisitModels();

        // If the login or the default linked account is missing, the model goes out with none of
        // its fields set and the header becomes "Bearer null".
        String TOKEN = null;

        ConsumerAuth consumerAuth = Login_Helper.getLogin(mActivity);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(mActivity, true);
        if (consumerAuth != null && linkedAccount != null) {

            scheduledVisitModels.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            scheduledVisitModels.setMOBILE_NO(consumerAuth.getMOBILE_NO());
            scheduledVisitModels.setSCHEDULE_FROM(fromDate);
            scheduledVisitModels.setSCHEDULE_TO(toDate);
            scheduledVisitModels.setSCHEDULE_SLOT(selectedTimePos);

            TOKEN = consumerAuth.getTOKEN();
        }

        Call<CommonResponse> commonResponseCall = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class).
                scheduleVisit("Bearer " + TOKEN, scheduledVisitModels);

        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressDialog.cancel();
                // getResources() needs an attached fragment, so the callback stops here once the
                // fragment has detached.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = response.body();

                    if (commonResponse != null) {
                        if (commonResponse.getIS_ERROR()) {
                            Utility.snackBar(view, "" + commonResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                        } else {
                            // On success, the server's ERROR_MESSAGE text is shown in green as the
                            // confirmation. callback comes from setOnFragmentAttachListener or
                            // the target fragment.
                            Utility.snackBar(view, "" + commonResponse.getERROR_MESSAGE(), 2000, getResources().getColor(R.color.color_1AC98F));

                            // When the form was opened from ScheduleMeterReadingEmptyFragment,
                            // this makes that fragment pop the back stack to leave the form.
                            callback.onFragmentSelected(true, false);
                        }
                    } else {
                        Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }
                } else {
                    Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressDialog.cancel();
                call.cancel();
                // Same detach guard as in onResponse.
                if (!isAdded()) return;
                Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity. mActivity is used for the
        // connectivity check, the progress dialog and the login lookups.
        mActivity = (FragmentActivity) context;
        // A fragment recreated by the system gets its listener back from the target fragment.
        if (callback == null && getTargetFragment() instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) getTargetFragment();
    }
}
