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
 * Spinner rows showing one string per entry of alCountry.
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> alCountry;
    private LayoutInflater inflater;

    public SpinnerAdapter(Context context, ArrayList<String> alCountry) {
        this.context = context;
        this.alCountry = alCountry;
    }

    @Override
    public int getCount() {
        return alCountry.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the string. Callers who want the text must read it from the
        // list they passed in.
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
            // A new row is inflated once and tagged with its Holder. Recycled views reuse that tag
            // instead of looking up the TextView again.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_layout, null);
                mHolder = new Holder();
                mHolder.tv_timeslot = (TextView) convertView.findViewById(R.id.tv_timeslot);


                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }


            mHolder.tv_timeslot.setText(alCountry.get(position));




        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class Holder {

        private TextView tv_timeslot;

    }
}
