/*
 * Shows an account's billing history as a bar chart of up to six bills above a full list, fetched
 * once when the fragment first builds its view. onCreateView caches the inflated view and starts
 * getBillHistory, whose Retrofit callback switches between the no-data panel and the scroll view
 * and hands a non-empty history to showDataInGraph. showDataInGraph draws the chart and calls
 * bindBillHistoryData to fill the list. Tapping a list row comes back through onClick, which swaps
 * in the bill details screen. onAttach must run before onCreateView, since the cached host
 * activity supplies assets, the network check and the snackbar anchor.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.BillHistoryRecyclerAdapter;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.Billing_History;
import com.teltetix.ugobuddy.models.Billing_History_Response;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the item listener of its own list adapter, so row taps arrive in onClick.
 */
public class BillHistoryListFragment extends Fragment implements ItemObjectListener {

    /**
     * Gets onFragmentSelected(true, false) in onCreate and is handed on to the details screen, so
     * it must be set before onCreate or that call throws a NullPointerException.
     */
    OnFragmentAttachListener callback;
    RecyclerView billhistoryrecyclerview;
    BarChart barChart;
    /**
     * Host activity cast in onAttach; used for assets, the network check, the list's layout
     * manager and the fragment manager.
     */
    AppCompatActivity fragmentActivity;
    View view;
    LinearLayout nodatahistory ;
    /**
     * Looked up in the host activity rather than this fragment's layout; it anchors the offline
     * snackbar.
     */
    LinearLayout historyactivity ;
    NestedScrollView billhistoryscroll;
    TextView billhistoryviewmore;
    Typeface typefaceBold;
    Typeface typefaceMedium;

    public BillHistoryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set through setOnFragmentAttachListener, or taken from the host in
        // onAttach when the system recreates the fragment.
        callback.onFragmentSelected(true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is returned as is, so the chart and list keep their
        // earlier contents and an earlier offline state is not retried.
        if (view ==null) {
            view = inflater.inflate(R.layout.fragment_bill_history_list, container, false);
            MyApplication.mRetrofitDynamic = null;
            billhistoryrecyclerview = view.findViewById(R.id.billhistoryrecyclerview);
            barChart = view.findViewById(R.id.barchart);
            billhistoryscroll = view.findViewById(R.id.billhistoryscroll);
            nodatahistory = view.findViewById(R.id.nodatahistory);
            historyactivity = fragmentActivity.findViewById(R.id.historyactivity);
            typefaceBold = Typeface.createFromAsset(fragmentActivity.getAssets(), "fonts/Roboto-Bold.ttf");
            typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
            if (Utility.isOnline(fragmentActivity)) {
                getBillHistory(fragmentActivity, view);
            } else {
                // Offline: nothing is fetched and neither panel's visibility is changed.
                Utility.snackBar(historyactivity, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
            }
        }
        return view;
    }

    /**
     * One color per bar, with six entries for the at most six bars, all the same shade.
     */
    int colors[] = {Color.rgb(54, 81, 110), Color.rgb(54, 81, 110), Color.rgb(54, 81, 110), Color.rgb(54, 81, 110), Color.rgb(54, 81, 110), Color.rgb(54, 81, 110)};

    /**
     * Plots at most the first six entries, skipping any whose amount is null or empty, then binds
     * the whole list even when no bar could be drawn. A non-numeric amount makes
     * Double.parseDouble throw, and the caller's catch then shows the no-data panel.
     */
    private void showDataInGraph(ArrayList<Billing_History> billing_histories) {

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<String> xAxisLabel = new ArrayList<>(6);
        ArrayList<Integer> maxValues = new ArrayList<>();

        if (billing_histories.size()<=6) {
            maxValues.clear();
            for (int i = 0; i < billing_histories.size(); i++) {

                if (!Utility.isNullOrEmpty(billing_histories.get(i).getNET_BILL_AMOUNT())) {
                    // The bar's x is its label's index, so skipped entries leave no gap.
                    barEntries.add(new BarEntry(barEntries.size(), (float) Double.parseDouble(billing_histories.get(i).getNET_BILL_AMOUNT())));
                    xAxisLabel.add(billing_histories.get(i).getBILLING_CYCLE_NAME());
                    // Kept as int for the axis range, so decimals are truncated and 1200.9 counts
                    // as 1200.
                    maxValues.add((int) Double.parseDouble(billing_histories.get(i).getNET_BILL_AMOUNT()));
                }
            }
        }
        else {
            maxValues.clear();
            // Only indexes 0 to 5 are read, so a longer history still yields six bars at most, and
            // list order decides which bills they are.
            for (int i=0; i<=5; i++)
            {
                if (!Utility.isNullOrEmpty(billing_histories.get(i).getNET_BILL_AMOUNT())) {
                    barEntries.add(new BarEntry(barEntries.size(), (float) Double.parseDouble(billing_histories.get(i).getNET_BILL_AMOUNT())));
                    xAxisLabel.add(billing_histories.get(i).getBILLING_CYCLE_NAME());
                    maxValues.add((int) Double.parseDouble(billing_histories.get(i).getNET_BILL_AMOUNT()));
                }
            }
        }



        // Collections.max throws on an empty list, so the chart is left untouched when every
        // checked amount was empty.
        if (maxValues.size()>0 ) {


            int maxElement = Collections.max(maxValues);
            // Example: amounts 450.75, 1200.4 and 980 truncate to 450, 1200 and 980, so maxElement
            // is 1200 and the axis tops out at 1220, leaving 20 units above the tallest bar.
            int maxAxisValue = maxElement + 20;
            BarDataSet barDataSet = new BarDataSet(barEntries, "Bill Amount");
            barDataSet.setDrawValues(true);
            barDataSet.setColors(colors);
            barChart.setScaleEnabled(false);

            barChart.animateY(500);
            barChart.setExtraBottomOffset(20f);

            BarData barData = new BarData(barDataSet);

            // Bar labels show each value cut to a whole number, matching the int axis range.
            barData.setValueFormatter(new IntValueFormatter());


            barChart.setData(barData);
            barData.setValueTextSize(10);
            barData.setValueTypeface(typefaceBold);
            barData.setValueTextColor(Color.rgb(54, 81, 110));
            // Width is in x-axis units and bars sit one unit apart, so each bar spans one
            // hundredth of its slot.
            barData.setBarWidth(0.01f);


            barChart.getXAxis().setDrawGridLines(false);
            barChart.getAxisRight().setEnabled(false);
            // The hidden left axis still scales the bars through the range set on yAxis below.
            barChart.getAxisLeft().setEnabled(false);
            barChart.getDescription().setEnabled(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setMultiLineLabel(true);
            xAxis.setTextColor(Color.rgb(107, 124, 145));
            xAxis.setTypeface(typefaceMedium);

            // Label i names bar i, because each bar's x equals the count of bars added before it.
            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(xAxisLabel);

            barChart.getXAxis().setTextColor(Color.rgb(107, 124, 145));
            xAxis.setGranularity(1f); // one label per bar
            xAxis.setValueFormatter(formatter);

            YAxis yAxis = barChart.getAxisLeft();
            yAxis.setAxisMinimum(0);
            yAxis.setAxisMaximum(maxAxisValue);

            Legend legend = barChart.getLegend();
            legend.setEnabled(false);
            barChart.setFitBars(true); // make the x-axis fit exactly all bars
            barChart.invalidate();
        }
        bindBillHistoryData(billing_histories);
    }

    /**
     * Gives the adapter the whole history, not just the charted six, and makes this fragment its
     * row listener.
     */
    private void bindBillHistoryData(ArrayList<Billing_History> billing_histories) {
        BillHistoryRecyclerAdapter billHistoryRecyclerAdapter = new BillHistoryRecyclerAdapter(fragmentActivity, billing_histories);
        billHistoryRecyclerAdapter.setItemObjectListener(this);
        billhistoryrecyclerview.setLayoutManager(new LinearLayoutManager(fragmentActivity, RecyclerView.VERTICAL, false));
        billhistoryrecyclerview.setAdapter(billHistoryRecyclerAdapter);
    }

    /**
     * Reads the saved login and default linked account, sends their token and account number, and
     * shows a progress dialog the user cannot dismiss; each branch of the callback cancels it. The
     * view parameter, not the field, anchors the result snackbars.
     */
    private void getBillHistory(FragmentActivity fragmentActivity, View view) {
        MyApplication.mRetrofitDynamic = null;
        final ProgressDialog pd = new ProgressDialog(fragmentActivity);
        pd.setMessage("Downloading Bill History...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        AccountsModel accountsModel = new AccountsModel();
        String token = null;
        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity, true);

        // If either record is missing, the request still goes out, with no account number set and
        // a header reading "Bearer null", since concatenating a null String yields "null".
        if (consumerAuth != null && linkedAccount != null) {
            //region PARAMETERS PASS
            accountsModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
            //endregion
        }
        Api api = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class);
        Call<Billing_History_Response> call = api.getBillHistory("Bearer " + token, accountsModel);

        call.enqueue(new Callback<Billing_History_Response>() {
            @Override
            public void onResponse(Call<Billing_History_Response> call, Response<Billing_History_Response> response) {
                // A non-2xx status falls to the last branch, which shows the HTTP status message.
                if (response.isSuccessful()) {
                    Billing_History_Response billingHistoryResponse = response.body();
                    try {
                        if (billingHistoryResponse!=null) {

                            // The body carries its own error flag even on a successful status, and
                            // its message is shown.
                            if (billingHistoryResponse.isIS_ERROR()) {
                                noHistoryData();
                                pd.cancel();
                                Utility.snackBar(view, billingHistoryResponse.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                            }
                            else {
                                try {
                                    // A missing list is treated like an empty one.
                                    if (billingHistoryResponse.getBILLING_HISTORY() != null && billingHistoryResponse.getBILLING_HISTORY().size()>0) {
                                        historyDataAvailable();
                                        showDataInGraph(billingHistoryResponse.getBILLING_HISTORY());
                                    } else {
                                        noHistoryData();
                                        // An empty or missing history also shows the body's error
                                        // message.
                                        Utility.snackBar(view, billingHistoryResponse.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                                    }
                                    pd.cancel();
                                } catch (Exception e) {
                                    // Reached when showDataInGraph throws after
                                    // historyDataAvailable already ran, so the no-data panel is
                                    // shown again in place of the scroll view.
                                    noHistoryData();
                                    pd.cancel();
                                    e.printStackTrace();
                                }
                            }
                        }
                        else {
                            noHistoryData();
                            pd.cancel();
                            Utility.snackBar(view, response.message(), 3000, Color.parseColor("#e80919"));
                        }

                    } catch (Exception e) {
                        noHistoryData();
                        pd.cancel();
                        e.printStackTrace();
                    }
                } else {
                    noHistoryData();
                    pd.cancel();
                    Utility.snackBar(view, response.message(), 3000, Color.parseColor("#e80919"));
                }
            }

            @Override
            public void onFailure(Call<Billing_History_Response> call, Throwable t) {
                pd.cancel();
                call.cancel();
                noHistoryData();
                Utility.snackBar(view, "Service Unavailable", 3000, Color.parseColor("#e80919"));
            }
        });
    }

    /**
     * Casts each bar value to int, which drops the fraction toward zero: 1200.9 becomes "1200" and
     * -3.7 becomes "-3".
     */
    public class IntValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return String.valueOf((int) value);
        }
    }


    /**
     * Together with historyDataAvailable this keeps the two panels exclusive, with exactly one of
     * nodatahistory and billhistoryscroll visible.
     */
    private void noHistoryData() {
        nodatahistory.setVisibility(View.VISIBLE);
        billhistoryscroll.setVisibility(View.GONE);

    }

    private void historyDataAvailable() {
        nodatahistory.setVisibility(View.GONE);
        billhistoryscroll.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is an AppCompatActivity.
        fragmentActivity = (AppCompatActivity) context;
        // A listener passed through setOnFragmentAttachListener before attach is kept, and the
        // host is used only as a fallback.
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;
    }

    /**
     * Must be called before the fragment is created for the listener to reach onCreate.
     */
    public void setOnFragmentAttachListener(OnFragmentAttachListener onFragmentAttachListener) {
        callback = onFragmentAttachListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view, int ItemId, Object ItemValue) {

        // The tapped row's object goes straight to the details screen, which gets the same attach
        // listener and replaces the content of the historyroot container in the host.
        BillDetailsFragment billDetailsFragment = new BillDetailsFragment(ItemValue);
        billDetailsFragment.setOnFragmentAttachListener(callback);
        Utility.replaceFragment(billDetailsFragment, fragmentActivity.getSupportFragmentManager(), R.id.historyroot);
    }
}
