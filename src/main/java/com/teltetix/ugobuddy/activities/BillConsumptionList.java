/*
 * Fetches the consumption history of the default linked account and shows it as a bar chart plus a
 * list. onCreate sets up the toolbar and, only when online, calls getConsumptionHistory, which
 * posts the account number with the stored token and handles the reply asynchronously. A non-empty
 * reply first shows the content through consumptionDataAvailable, then goes to showDataInGraph,
 * which charts up to six cycles and hands the full list to bindConsumptionHistoryData. Each
 * failure path cancels the progress dialog and calls noConsumptionData, which swaps in the
 * empty-state layout.
 */
package com.teltetix.ugobuddy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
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
import com.teltetix.ugobuddy.adapters.BillConsumptionAdapter;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.Consumption_History;
import com.teltetix.ugobuddy.models.Consumption_History_Response;
import com.teltetix.ugobuddy.models.LinkedAccount;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BillConsumptionList extends AppCompatActivity {
    BarChart barChart;
    RecyclerView billconsumptionrecyclerview;
    Toolbar consumption_toolbar;
    NestedScrollView consumptionnestedscroll;
    LinearLayout nodataconsumption;
    Typeface typefaceBold;
    Typeface typefaceMedium;
    /**
     * Six bar colors, one per charted cycle, in this order: green, red, green, green, red, green.
     * The colors are applied by entry index, so the second and fifth bars are red.
     */
    int[] colors = {Color.rgb(26, 201, 143), Color.rgb(255, 100, 100), Color.rgb(26, 201, 143), Color.rgb(26, 201, 143), Color.rgb(255, 100, 100), Color.rgb(26, 201, 143)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_consumption_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // The shared static Retrofit field is cleared here, before getConsumptionHistory asks
        // MyApplication for the dynamic instance.
        MyApplication.mRetrofitDynamic = null;
        this.billconsumptionrecyclerview = findViewById(R.id.billconsumptionrecyclerview);
        this.consumption_toolbar = findViewById(R.id.consumption_toolbar);
        this.barChart = findViewById(R.id.barchart);
        this.consumptionnestedscroll = findViewById(R.id.consumptionnestedscroll);
        this.nodataconsumption = findViewById(R.id.nodataconsumption);
        this.consumption_toolbar.setTitle("Consumption History");
        this.consumption_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        this.consumption_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(this.consumption_toolbar);
        // Bold is used for the numbers above the bars and medium for the x-axis cycle names.
        this.typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        this.typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        this.consumption_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillConsumptionList.this.finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // When offline, no request is made and only a warning snackbar appears, so neither the
        // chart nor the no-data view is filled.
        if (Utility.isOnline(this)) {
            getConsumptionHistory(this, this.billconsumptionrecyclerview);
        } else {
            Utility.snackBar(this.billconsumptionrecyclerview, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
        }
    }

    /**
     * Cuts the decimals off the value shown above each bar, for example 12.8 becomes "12". The
     * cast truncates toward zero and does not round.
     */
    public class IntValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return String.valueOf((int) value);
        }
    }

    /**
     * Builds the bar data from the first cycles of the list, styles the chart, and then binds the
     * whole list to the RecyclerView. The caller only reaches this method with a non-empty list,
     * which Collections.max below needs because it throws on an empty collection.
     */
    private void showDataInGraph(ArrayList<Consumption_History> consumption_history_list) {
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // Six is only the starting capacity, matching the most labels the chart will hold.
        ArrayList<String> xVals = new ArrayList<>(6);
        // At most the first six billing cycles are charted
        if (consumption_history_list.size() <= 6) {
            values.clear();
            int i = 0;
            while (i < consumption_history_list.size()) {
                // The x position equals the list index, so IndexAxisValueFormatter finds the cycle
                // name at the same index in xVals.
                yVals1.add(new BarEntry(i, (float) consumption_history_list.get(i).getCONSUMPTION()));
                xVals.add(consumption_history_list.get(i).getBILLING_CYCLE_NAME());
                values.add((int) consumption_history_list.get(i).getCONSUMPTION());
                i++;
            }
        } else {
            values.clear();
            int i = 0;
            // With more than six cycles, entries from index six onward are left out of the chart,
            // though they still appear in the list.
            while (i < 6) {
                yVals1.add(new BarEntry(i, (float) consumption_history_list.get(i).getCONSUMPTION()));
                xVals.add(consumption_history_list.get(i).getBILLING_CYCLE_NAME());
                values.add((int) consumption_history_list.get(i).getCONSUMPTION());
                i++;
            }
        }
        // The y-axis top is set 20 above the largest charted value so the value labels fit over
        // the tallest bar. For example, consumptions 40, 75.9 and 60 become ints 40, 75 and 60, so
        // the maximum is 75 and the axis ends at 95.
        int maxValue1 = Collections.max(values) + 20;
        BarDataSet set1 = new BarDataSet(yVals1, "Consumption");
        set1.setColors(this.colors);
        set1.setValueFormatter(new IntValueFormatter());
        this.barChart.setScaleEnabled(false);
        this.barChart.animateY(500);
        this.barChart.setExtraBottomOffset(20.0f);
        BarData data = new BarData(set1);
        data.setValueTextSize(10.0f);
        data.setValueTypeface(this.typefaceBold);
        data.setValueTextColor(Color.rgb(54, 81, 110));
        // The width depends on the full list size, not on how many bars are drawn. Five cycles
        // give thin 0.05 bars, while six or more (for example 10, with six bars charted) give
        // 0.25.
        if (consumption_history_list.size() < 6) {
            data.setBarWidth(0.05f);
        } else {
            data.setBarWidth(0.25f);
        }
        data.setHighlightEnabled(false);
        this.barChart.setData(data);
        this.barChart.getXAxis().setDrawGridLines(false);
        this.barChart.getAxisRight().setEnabled(false);
        this.barChart.getAxisLeft().setEnabled(false);
        this.barChart.getDescription().setEnabled(false);
        XAxis xAxis = this.barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setMultiLineLabel(true);
        xAxis.setTextColor(Color.rgb(107, 124, 145));
        xAxis.setTypeface(this.typefaceMedium);
        // The formatter turns each x position into the cycle name at the same index of xVals.
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(xVals);
        // The same axis already got a text color above; this later call replaces it.
        this.barChart.getXAxis().setTextColor(Color.rgb(124, 124, 124));
        // A granularity of 1 keeps labels on whole positions only. Without it, zooming could ask
        // the index formatter for fractional positions and repeat names.
        xAxis.setGranularity(1.0f);
        xAxis.setValueFormatter(formatter);
        YAxis yAxis1 = this.barChart.getAxisLeft();
        // The y-axis range runs from 0 to the computed maxValue1, so bars always start at zero
        // even though the left axis itself is hidden.
        yAxis1.setAxisMinimum(0.0f);
        yAxis1.setAxisMaximum(maxValue1);
        this.barChart.getLegend().setEnabled(false);
        this.barChart.setData(data);
        this.barChart.setFitBars(true);
        this.barChart.invalidate();
        // The list receives the full history, including any cycles beyond the six shown in the
        // chart.
        bindConsumptionHistoryData(consumption_history_list);
    }

    private void bindConsumptionHistoryData(ArrayList<Consumption_History> consumption_history_list) {
        BillConsumptionAdapter billConsumptionAdapter = new BillConsumptionAdapter(this, consumption_history_list);
        this.billconsumptionrecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.billconsumptionrecyclerview.setAdapter(billConsumptionAdapter);
    }

    /**
     * Shows a progress dialog that cannot be dismissed by touch or back, and cancels it in every
     * callback branch. The account number and token come from locally stored data. If either the
     * login or the default account is null, the token stays null, so the header is sent as "Bearer
     * null" with an empty account model.
     */
    private void getConsumptionHistory(FragmentActivity activity, final View v) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading Consumption History...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        AccountsModel userInfo = new AccountsModel();
        String token = null;
        ConsumerAuth consumerAuth = Login_Helper.getLogin(this);
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(this, true);
        if (consumerAuth != null && linkedAccount != null) {
            userInfo.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
        }
        Retrofit retrofitDynamic = MyApplication.getInstance().getRetrofitInstanceDynamic();
        Api api = retrofitDynamic.create(Api.class);
        Call<Consumption_History_Response> call = api.getConsumptionHistory("Bearer " + token, userInfo);
        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views and dismiss the dialog directly.
        call.enqueue(new Callback<Consumption_History_Response>() {
            @Override
            public void onResponse(Call<Consumption_History_Response> call, Response<Consumption_History_Response> response) {
                // A non-2xx HTTP reply skips body parsing and shows the HTTP status message.
                if (response.isSuccessful()) {
                    Consumption_History_Response consumption_history_response = response.body();
                    try {
                        if (consumption_history_response != null) {
                            try {
                                // The server can answer with HTTP success but flag an error in the
                                // body; its ERROR_MESSAGE is then shown.
                                if (consumption_history_response.isIS_ERROR()) {
                                    BillConsumptionList.this.noConsumptionData();
                                    progressDialog.cancel();
                                    Utility.snackBar(v, consumption_history_response.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                                } else {
                                    try {
                                        // A null history list throws here and lands in the catch
                                        // below. That catch shows the no-data view without a
                                        // snackbar.
                                        if (consumption_history_response.getCONSUMPTION_HISTORY().size() > 0) {
                                            BillConsumptionList.this.consumptionDataAvailable();
                                            BillConsumptionList.this.showDataInGraph(consumption_history_response.getCONSUMPTION_HISTORY());
                                        } else {
                                            BillConsumptionList.this.noConsumptionData();
                                            Utility.snackBar(v, consumption_history_response.getERROR_MESSAGE(), 3000, Color.parseColor("#e80919"));
                                        }
                                        progressDialog.cancel();
                                    } catch (Exception e) {
                                        BillConsumptionList.this.noConsumptionData();
                                        progressDialog.cancel();
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                BillConsumptionList.this.noConsumptionData();
                                progressDialog.cancel();
                                e.printStackTrace();
                            }
                        } else {
                            BillConsumptionList.this.noConsumptionData();
                            progressDialog.cancel();
                            Utility.snackBar(v, response.message(), 3000, Color.parseColor("#e80919"));
                        }
                    } catch (Exception e) {
                        BillConsumptionList.this.noConsumptionData();
                        progressDialog.cancel();
                        e.printStackTrace();
                    }
                } else {
                    BillConsumptionList.this.noConsumptionData();
                    progressDialog.cancel();
                    Utility.snackBar(v, response.message(), 3000, Color.parseColor("#e80919"));
                }
            }

            @Override
            public void onFailure(Call<Consumption_History_Response> call, Throwable t) {
                progressDialog.cancel();
                call.cancel();
                BillConsumptionList.this.noConsumptionData();
                Utility.snackBar(v, "Service Unavailable", 3000, Color.parseColor("#e80919"));
            }
        });
    }

    private void noConsumptionData() {
        // The no-data view and the scroll content are always shown one at a time.
        this.nodataconsumption.setVisibility(View.VISIBLE);
        this.consumptionnestedscroll.setVisibility(View.GONE);
    }

    private void consumptionDataAvailable() {
        // This is the opposite of noConsumptionData: it shows the scroll content and hides the
        // empty-state layout.
        this.nodataconsumption.setVisibility(View.GONE);
        this.consumptionnestedscroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
