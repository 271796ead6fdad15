/*
 * Lists raised requests as rows with reference number, request date and status, and colors the
 * status text by its value. A tapped row's position and record go to an optional
 * ItemObjectListener registered through setItemClickListener. The request list is held by
 * reference and read on bind and on click.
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
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.models.Advice_History;

import java.util.ArrayList;

public class RaiseRequestAdapter extends RecyclerView.Adapter<RaiseRequestAdapter.RaiseRequestHolder> {
    ArrayList<Advice_History> requestList;
    Context context;
    /**
     * Null until setItemClickListener runs; taps are dropped while it is null.
     */
    ItemObjectListener itemObjectListener;

    public RaiseRequestAdapter(Context context, ArrayList<Advice_History> requestList) {
        this.context = context;
        this.requestList = requestList;
    }

    @Override
    public RaiseRequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.raiserequestitem, parent, false);
        return new RaiseRequestHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RaiseRequestHolder holder, int position) {
        Advice_History request = getItem(position);
        if (request != null) {

            // A reference number R shows as "Request ID : R". The status and request date are
            // shown as given.
            holder.requestwithnotxt.setText("Request ID : " + request.getREFERENCE_NO());
            holder.statustxt.setText(request.getSTATUS());
            holder.requestdttxt.setText(request.getREQUEST_DATE());
            // Matching ignores case. Cancelled is red, Completed is lightgreentext, Waiting For
            // Action is color_36516E and InProgress is blue; any other status sets no color here.
            // getSTATUS must not return null.
            if (request.getSTATUS().equalsIgnoreCase("Cancelled")) {
                holder.statustxt.setTextColor(context.getResources().getColor(R.color.red));

            } else if (request.getSTATUS().equalsIgnoreCase("Completed")) {
                holder.statustxt.setTextColor(context.getResources().getColor(R.color.lightgreentext));
            } else if (request.getSTATUS().equalsIgnoreCase("Waiting For Action")) {
                holder.statustxt.setTextColor(context.getResources().getColor(R.color.color_36516E));

            } else if (request.getSTATUS().equalsIgnoreCase("InProgress")) {
                holder.statustxt.setTextColor(context.getResources().getColor(R.color.blue));

            }

        }
    }

    @Override
    public int getItemCount() {
        return requestList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Advice_History getItem(int position) {
        return requestList.get(position);
    }

    /**
     * Replaces any earlier listener; null stops tap handling.
     */
    public void setItemClickListener(ItemObjectListener itemObjectListener) {
        this.itemObjectListener = itemObjectListener;
    }

    class RaiseRequestHolder extends RecyclerView.ViewHolder {

        TextView requestwithnotxt, statustxt, requestdttxt, viewrequest;

        public RaiseRequestHolder(View itemView) {
            super(itemView);
            requestwithnotxt = itemView.findViewById(R.id.requestwithnotxt);
            statustxt = itemView.findViewById(R.id.statustxt);
            requestdttxt = itemView.findViewById(R.id.requestdttxt);
            viewrequest = itemView.findViewById(R.id.viewrequest);

            // Only the view-request label gets the medium font, loaded once per holder.
            Typeface typemedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            viewrequest.setTypeface(typemedium);

            // Set up once per holder and reused as the holder is rebound to other requests.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows changes made after
                    // binding. A row being removed or laid out again has no position and its tap
                    // is ignored.
                    int position = getAdapterPosition();
                    if (itemObjectListener != null && position != RecyclerView.NO_POSITION) {
                        itemObjectListener.onClick(v, position, requestList.get(position));
                    }
                }
            });
        }
    }
}
