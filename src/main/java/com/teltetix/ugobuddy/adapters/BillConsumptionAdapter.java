/*
 * Shows a list of consumption history records in a RecyclerView, one row per bill cycle. The
 * caller's list is held by reference and read on each bind, so changes to it appear only after the
 * adapter is notified. Each bind also looks up the default linked account through
 * Consumer_Accounts_Helper and picks the row's icon from that account's utility type, not from the
 * record, so every row shows the same icon. Rows are inflated from billconsumptionitem, and their
 * views are found once in the holder.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.models.Consumption_History;
import com.teltetix.ugobuddy.models.LinkedAccount;

import java.util.ArrayList;

public class BillConsumptionAdapter extends RecyclerView.Adapter<BillConsumptionAdapter.BillConsumptionHolder> {

    /**
     * Held by reference, not copied. getItemCount and getItem read it directly, so it must not be
     * null.
     */
    ArrayList<Consumption_History> billconsumptionList;
    Context context;

    public BillConsumptionAdapter(Context context, ArrayList<Consumption_History> billconsumptionList) {
        this.context = context;
        this.billconsumptionList = billconsumptionList;
    }

    @Override
    public BillConsumptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.billconsumptionitem, parent, false);
        return new BillConsumptionHolder(rowView);
    }

    @Override
    public void onBindViewHolder(BillConsumptionHolder holder, int position) {

        Consumption_History consumption_history = getItem(position);
        if (consumption_history != null) {
            // This lookup runs again for every row. When no default account comes back, the icon
            // is left as it is.
            LinkedAccount defaultsAccounts = Consumer_Accounts_Helper.getDefaultsAccounts(context, true);
            if (defaultsAccounts != null) {
                // Type 1 shows ic_electricity, 2 shows ic_gas and 3 shows ic_water. Any other
                // value sets no drawable here.
                if (defaultsAccounts.getUTILITY_TYPE() == 1) {
                    holder.sparkimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_electricity));
                } else if (defaultsAccounts.getUTILITY_TYPE() == 2) {
                    holder.sparkimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_gas));
                } else if (defaultsAccounts.getUTILITY_TYPE() == 3) {
                    holder.sparkimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_water));
                }
            }
            // For a cycle name X, a consumption of 120 and 30 days, the row reads "Bill Cycle :
            // X", "120 Units" and "30 Days".
            holder.monthyeartxt.setText("Bill Cycle : " + consumption_history.getBILLING_CYCLE_NAME());
            holder.unitstxt.setText(consumption_history.getCONSUMPTION() + " Units");
            holder.usagetxt.setText(consumption_history.getCONSUMPTION_DAYS() + " Days");
        }
    }

    @Override
    public int getItemCount() {
        return billconsumptionList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Consumption_History getItem(int position) {
        return billconsumptionList.get(position);
    }

    /* *
     * View Holder
     * */
    class BillConsumptionHolder extends RecyclerView.ViewHolder {

        TextView monthyeartxt, usagetxt, unitstxt;
        ImageView sparkimg;

        public BillConsumptionHolder(View itemView) {
            super(itemView);
            monthyeartxt = itemView.findViewById(R.id.monthyeartxt);
            usagetxt = itemView.findViewById(R.id.usagetxt);
            unitstxt = itemView.findViewById(R.id.unitstxt);
            sparkimg = itemView.findViewById(R.id.sparkimg);
        }
    }
}
