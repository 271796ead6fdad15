/*
 * Lists payment history records as rows with payment date, transaction number and amount, and
 * styles each row by its payment status. A Clear payment gets a green tick and color_36516E.
 * InProcess gets a pending icon and black. Cancelled or Bounced gets a red cross and red. Fonts
 * are set once per holder, and a tapped row's position and record go to an optional
 * ItemObjectListener registered through setItemClickListener.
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
import com.teltetix.ugobuddy.models.Payment_History;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHolder> {


    ArrayList<Payment_History> paymentList;
    Context context;
    /**
     * Null until setItemClickListener runs. The row click handler skips the call while it is null.
     */
    ItemObjectListener itemObjectListener;

    public PaymentHistoryAdapter(Context context, ArrayList<Payment_History> paymentList) {
        this.context = context;
        this.paymentList = paymentList;
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.payment_list_item, parent, false);
        return new PaymentHolder(rowView);
    }

    @Override
    public void onBindViewHolder(PaymentHolder holder, int position) {
        Payment_History payment_history = getItem(position);
        if (payment_history != null) {

            // A date D is shown as "Date : D  ", with two trailing spaces ahead of the status
            // drawable placed at the end of the text.
            holder.txtPaymentDate.setText("Date : " + payment_history.getPAYMENT_DATE() + "  ");
            holder.txtTransactId.setText(payment_history.getTRANSACTION_NUMBER());
            // An amount of 500 is shown as "₹ 500".
            holder.txtAmount.setText("₹ " + payment_history.getAMOUNT());
            // Status names are matched ignoring case, so "clear" and "CLEAR" both take this
            // branch. getPAYMENT_STATUS must not return null here.
            if (payment_history.getPAYMENT_STATUS().equalsIgnoreCase("Clear")) {
                holder.txtPaymentDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_green_tick, 0);
                holder.txtAmount.setTextColor(context.getResources().getColor(R.color.color_36516E));

            } else if (payment_history.getPAYMENT_STATUS().equalsIgnoreCase("InProcess")) {
                holder.txtPaymentDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_pending, 0);
                holder.txtAmount.setTextColor(context.getResources().getColor(R.color.black));

            } else if (payment_history.getPAYMENT_STATUS().equalsIgnoreCase("Cancelled")) {
                holder.txtPaymentDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_cross, 0);
                holder.txtAmount.setTextColor(context.getResources().getColor(R.color.red));

            } else if (payment_history.getPAYMENT_STATUS().equalsIgnoreCase("Bounced")) {
                holder.txtPaymentDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_cross, 0);
                holder.txtAmount.setTextColor(context.getResources().getColor(R.color.red));

            }


        }
    }

    @Override
    public int getItemCount() {
        return paymentList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Payment_History getItem(int position) {
        return paymentList.get(position);
    }

    /**
     * Replaces any earlier listener; null turns row taps off.
     */
    public void setItemClickListener(ItemObjectListener itemClickListener) {
        this.itemObjectListener = itemClickListener;

    }

    public class PaymentHolder extends RecyclerView.ViewHolder {

        TextView txtPaymentDate, txtAmount, txtTransactId, txtView, lblTransId;

        public PaymentHolder(View itemView) {
            super(itemView);
            txtPaymentDate = itemView.findViewById(R.id.txtPaymentDate);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtTransactId = itemView.findViewById(R.id.txtTransactId);
            txtView = itemView.findViewById(R.id.txtView);
            lblTransId = itemView.findViewById(R.id.lblTransId);
            // All three fonts are loaded once per holder, when it is created, not on each bind.
            Typeface typeBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            Typeface typeMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface typeRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            txtPaymentDate.setTypeface(typeBold);
            txtAmount.setTypeface(typeBold);
            txtView.setTypeface(typeMedium);
            lblTransId.setTypeface(typeRegular);
            txtTransactId.setTypeface(typeBold);

            // Attached once per holder and reused for every record the holder is later bound to.
            // The position and record are read when the tap happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemObjectListener != null) {
                        itemObjectListener.onClick(v, getAdapterPosition(), paymentList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
