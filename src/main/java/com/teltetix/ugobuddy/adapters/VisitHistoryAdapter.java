/*
 * Lists past visits, each row showing its reading date with a "Visited Date : " prefix and its
 * billing cycle name. Fonts are set once per holder when it is made, and bind only writes the two
 * texts. A row tap passes the view, its adapter position and the matching list item to the
 * listener registered through setItemClickListener.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.models.Visit_History;

import java.util.ArrayList;

public class VisitHistoryAdapter extends  RecyclerView.Adapter<VisitHistoryAdapter.VisitHolder> {

Context context;
/**
 * The adapter reads this list directly for the count, for each row and for the item given on
 * click.
 */
ArrayList<Visit_History>visitList;
ItemObjectListener itemObjectListener;
    public  VisitHistoryAdapter(Context context, ArrayList<Visit_History>visitList)
    {
        this.context=context;
        this.visitList=visitList;

    }
    @NonNull
    @Override
    public VisitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.visit_history_item, parent,false);
        return new VisitHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitHolder holder, int position) {
        Visit_History visit_history=getItem(position);
        if(visit_history!=null)
        {
            // The prefix and the two trailing spaces are part of the shown text; a reading date D
            // appears as "Visited Date : D  ".
            holder.txtVisitDate.setText("Visited Date : "+visit_history.getREADING_DATE()+"  ");
            holder.txtBillingCycleName.setText(visit_history.getBILLING_CYCLE_NAME());
        }
    }

    @Override
    public int getItemCount() {
        return visitList.size();
    }
    /**
     * Indexes straight into visitList, throwing for a position outside the list.
     */
    public Visit_History getItem(int position){
        return visitList.get(position);
    }
    /**
     * Read at click time, so the listener can be set or replaced after rows have been created.
     */
    public  void  setItemClickListener(ItemObjectListener itemClickListener)
    {
        this.itemObjectListener=itemClickListener;
    }
    public class VisitHolder extends RecyclerView.ViewHolder {
        TextView txtVisitDate, txtBillingCycleName, txtView, lblBillingCycleName;
        public VisitHolder(@NonNull View ItemView) {
            super(ItemView);
            txtVisitDate=ItemView.findViewById(R.id.txtVisitDate);
            txtBillingCycleName=ItemView.findViewById(R.id.txtBillingCycleName);
            txtView=ItemView.findViewById(R.id.txtView);
            lblBillingCycleName=ItemView.findViewById(R.id.lblBillingCycleName);
            // Bold is used for the values and the view label, and regular for the billing cycle
            // label; both are loaded once per holder since they do not change between rows.
            Typeface textfont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            Typeface textfontnormal = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

            //Setting fonts
            txtVisitDate.setTypeface(textfont);
            txtView.setTypeface(textfont);
            lblBillingCycleName.setTypeface(textfontnormal);
            txtBillingCycleName.setTypeface(textfont);

            ItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemObjectListener!=null)
                    {
                        // The position is read again to fetch the item, so both arguments refer to
                        // the same row at the moment of the tap.
                        itemObjectListener.onClick(v,getAdapterPosition(),visitList.get(getAdapterPosition()));

                    }

                }
            });
        }
    }
}
