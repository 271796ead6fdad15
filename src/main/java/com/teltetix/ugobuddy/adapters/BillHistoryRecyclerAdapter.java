/*
 * Lists billing history records as rows that show the bill date, bill number and net amount. A
 * tapped row's position and record go to an optional ItemObjectListener. The list given to the
 * constructor is held by reference and read on each bind and each click. The holder wires the
 * click once, when the row is created, while onBindViewHolder fills the text and applies the
 * Roboto fonts on every bind. Taps made before setItemObjectListener is called are dropped.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.models.Billing_History;

import java.util.ArrayList;

public class BillHistoryRecyclerAdapter extends RecyclerView.Adapter<BillHistoryRecyclerAdapter.BillHistoryViewHolder>
{
    Context context;
    ArrayList<Billing_History> billhistorylist;
    /**
     * Stays null until setItemObjectListener is called. The click handler checks for null before
     * calling it.
     */
    ItemObjectListener itemObjectListener;

    public BillHistoryRecyclerAdapter(Context context,ArrayList<Billing_History> billhistory)
    {
        this.context=context;
        this.billhistorylist=billhistory;
    }

    @Override
    public BillHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowView = LayoutInflater.from(context).inflate(R.layout.billhistoryitem,parent,false);
        return new BillHistoryViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(BillHistoryViewHolder holder, int position)
    {
        Billing_History billing_history = getItem(position);
        if (billing_history != null)
        {
        if(billing_history.getBILL_DATE()!=null)
        {
            // The split takes at most three parts, so "05-Mar-2021" gives day "05" and "Mar 2021".
            // The date must hold at least two hyphens; with fewer, reading dateParts[1] or
            // dateParts[2] throws ArrayIndexOutOfBoundsException.
            String[] dateParts = billing_history.getBILL_DATE().split("-", 3);
            holder.datetext.setText(dateParts[0]);
            holder.monthyeartxt.setText(dateParts[1] + " " + dateParts[2]);
        }
        else
        {
            // A recycled row must not keep the previous bill's date.
            holder.datetext.setText("");
            holder.monthyeartxt.setText("");
        }

        holder.billnotxt.setText(billing_history.getBILL_NUMBER());
        // An amount of "1250.00" shows as "₹ 1250.00". When Utility.isNullOrEmpty reports the
        // amount as missing, the field is cleared so a recycled row shows nothing.
        if (!Utility.isNullOrEmpty(billing_history.getNET_BILL_AMOUNT()))
        {
                holder.amounttxt.setText("₹ " + billing_history.getNET_BILL_AMOUNT());
        }
        else
        {
            holder.amounttxt.setText("");
        }

        }

        // Three fonts are loaded from assets on every bind and set on all six text views,
        // including the labels whose text is never changed here.
        Typeface typebold=Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Bold.ttf");
        Typeface typeregular=Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface typemedium=Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium.ttf");
        holder.datetext.setTypeface(typebold);
        holder.monthyeartxt.setTypeface(typebold);
        holder.amounttxt.setTypeface(typebold);
        holder.billnolbl.setTypeface(typeregular);
        holder.billnotxt.setTypeface(typebold);
        holder.viewbill.setTypeface(typemedium);
    }

    @Override
    public int getItemCount()
    {
        return billhistorylist.size();
    }
    /**
     * Returns the record at the given position; out-of-range positions throw
     * IndexOutOfBoundsException.
     */
    public Billing_History getItem(int position)
    {
        return billhistorylist.get(position);
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setItemObjectListener(ItemObjectListener listener)
    {
        this.itemObjectListener = listener;
    }


    /* * View Holder
     * */

    class BillHistoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView monthyeartxt,datetext,amounttxt,billnolbl,billnotxt,viewbill;
        public BillHistoryViewHolder(View itemView)
        {
            super(itemView);
            monthyeartxt=itemView.findViewById(R.id.monthyeartxt);
            datetext=itemView.findViewById(R.id.datetext);
            amounttxt=itemView.findViewById(R.id.amounttxt);
            billnolbl=itemView.findViewById(R.id.billnolbl);
            billnotxt=itemView.findViewById(R.id.billnotxt);
            viewbill=itemView.findViewById(R.id.viewbill);
            // viewbill gets the medium font here, when the holder is built, and it is set again on
            // each bind.
            Typeface typemedium=Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium.ttf");
            viewbill.setTypeface(typemedium);
            // One listener per holder, set up once and reused as the row is recycled and bound to
            // other records.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time, so it reflects inserts and removals
                    // made after the row was bound. A row being removed or laid out again has no
                    // position and its tap is ignored.
                    int position = getAdapterPosition();
                    if (itemObjectListener != null && position != RecyclerView.NO_POSITION) {
                        // The record is taken from the adapter's list at click time, at the
                        // position just read.
                        itemObjectListener.onClick(v, position, billhistorylist.get(position));
                    }
                }
            });
        }
    }

}
