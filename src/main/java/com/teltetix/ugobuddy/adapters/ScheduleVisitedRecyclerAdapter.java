/*
 * Shows a single scheduled-visit card: the item count is fixed at one, and getItem returns the one
 * model passed to the constructor whatever the position. Binding applies bold, regular and medium
 * fonts to the labels and values. When a model is present, it then writes the date range as "FROM
 * to TO" and turns the numeric slot into a time range. A tap on the change label hands the
 * listener the view, the adapter position and that same model.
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
import com.teltetix.ugobuddy.models.ScheduledVisitModels;

public class ScheduleVisitedRecyclerAdapter extends RecyclerView.Adapter<ScheduleVisitedRecyclerAdapter.ScheduleVisitHolder> {

    ItemObjectListener itemObjectListener;
    Context context;
    /**
     * Stays null when the adapter is built with the context-only constructor; bind then only sets
     * fonts, and the texts keep their layout values.
     */
    ScheduledVisitModels scheduledVisitModels;
    public ScheduleVisitedRecyclerAdapter(Context context,ScheduledVisitModels scheduledVisitModels){
        this.context = context;
        this.scheduledVisitModels = scheduledVisitModels;
    }

    /**
     * Leaves scheduledVisitModels null, so getItem returns null and onBindViewHolder skips writing
     * the date and slot texts.
     */
    public ScheduleVisitedRecyclerAdapter(Context context){
        this.context = context;
    }

    @Override
    public ScheduleVisitHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.meterreadingitem, parent, false);
        return new ScheduleVisitHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleVisitHolder holder, int position) {
        Typeface textfont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface textfontregular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface textfontmedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");

        holder.txt_lblupcoming.setTypeface(textfontmedium);
        holder.txt_lblchange.setTypeface(textfontmedium);
        holder.txt_lblvisitshedule.setTypeface(textfontregular);
        holder.txt_lbltimeslot.setTypeface(textfontregular);
        holder.txt_visited.setTypeface(textfont);
        holder.txt_timeslot.setTypeface(textfont);

        ScheduledVisitModels scheduledVisitModels = getItem(position);

        if (scheduledVisitModels != null){
            holder.txt_visited.setText(scheduledVisitModels.getSCHEDULE_FROM()+" to "+scheduledVisitModels.getSCHEDULE_TO());

            // Slot 0 maps to the full day 8 AM - 8 PM, 1 to the morning half, 2 to the afternoon
            // half, and any other value to an empty string.
            String time = scheduledVisitModels.getSCHEDULE_SLOT() == 0?"8 AM - 8 PM":
                    scheduledVisitModels.getSCHEDULE_SLOT() == 1?"8 AM - 2 PM"
                            :scheduledVisitModels.getSCHEDULE_SLOT() == 2?"2 PM - 8 PM"
                            :"";

            holder.txt_timeslot.setText(time);

        }
    }
    /**
     * The position is ignored; every position yields the single stored model, which fits the item
     * count of one.
     */
    public ScheduledVisitModels getItem(int position){
        return scheduledVisitModels;
    }


    /**
     * The listener is read at click time, so it can be set after the holder has been created.
     */
    public void setItemObjectListener(ItemObjectListener itemObjectListener){
        this.itemObjectListener = itemObjectListener;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ScheduleVisitHolder extends RecyclerView.ViewHolder{
        TextView txt_lblupcoming,txt_lblchange,txt_lblvisitshedule,txt_visited,txt_lbltimeslot,txt_timeslot;
        public ScheduleVisitHolder(@NonNull View itemView) {
            super(itemView);

            txt_lblupcoming = itemView.findViewById(R.id.txt_lblupcoming);
            txt_lblchange = itemView.findViewById(R.id.txt_lblchange);
            txt_lblvisitshedule = itemView.findViewById(R.id.txt_lblvisitshedule);
            txt_visited = itemView.findViewById(R.id.txt_visited);
            txt_lbltimeslot = itemView.findViewById(R.id.txt_lbltimeslot);
            txt_timeslot = itemView.findViewById(R.id.txt_timeslot);

            txt_lblchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemObjectListener != null){
                        // Passes the adapter's stored model rather than a per-row item; it is the
                        // same object getItem returns for any position.
                        itemObjectListener.onClick(v,getAdapterPosition(),scheduledVisitModels);
                    }
                }
            });
        }
    }
}
