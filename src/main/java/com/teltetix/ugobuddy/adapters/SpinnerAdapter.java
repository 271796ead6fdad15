/*
 * Backs a spinner with a list of strings, one row per entry. Row views are recycled through a
 * holder kept in each view's tag, so a reused view skips inflation and view lookup.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.ugobuddy.R;

import java.util.ArrayList;

/**
 * Spinner rows showing one string per entry of timeSlots.
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> timeSlots;
    /**
     * Obtained lazily on the first inflation and kept for later ones.
     */
    private LayoutInflater inflater;

    public SpinnerAdapter(Context context, ArrayList<String> timeSlots) {
        this.context = context;
        this.timeSlots = timeSlots;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string, so callers get an Integer index and must
        // read timeSlots for the text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final Holder mHolder;
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates without a parent, so the row is not attached here; the spinner adds the
                // returned view itself.
                convertView = inflater.inflate(R.layout.spinner_layout, null);
                mHolder = new Holder();
                mHolder.tv_timeslot = convertView.findViewById(R.id.tv_timeslot);


                convertView.setTag(mHolder);
            } else {
                // A recycled view carries the holder set at inflation, so its text view is reused
                // without another lookup.
                mHolder = (Holder) convertView.getTag();
            }


            mHolder.tv_timeslot.setText(timeSlots.get(position));




        } catch (Exception e) {
            // Any exception during inflation or binding is printed, and whatever convertView holds
            // at that point is returned.
            e.printStackTrace();
        }
        return convertView;
    }

    class Holder {

        private TextView tv_timeslot;

    }
}
