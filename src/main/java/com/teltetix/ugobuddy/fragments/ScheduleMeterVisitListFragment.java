/*
 * Shows a fixed screen holding a visit list and a styled heading and note. The RecyclerView gets a
 * linear layout and a ScheduleVisitedRecyclerAdapter built from the context alone. No visit is
 * passed to the adapter and no item listener is set, so this fragment handles no row taps itself.
 */
package com.teltetix.ugobuddy.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.ScheduleVisitedRecyclerAdapter;

public class ScheduleMeterVisitListFragment extends Fragment {

    RecyclerView recyclerview_visits;
    private ScheduleVisitedRecyclerAdapter scheduleVisitedRecyclerAdapter;
    TextView txt_note,txt_schedule_mrvisit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schedule_meter_visit_list, container, false);

        recyclerview_visits = view.findViewById(R.id.recyclerview_visits);
        txt_note = view.findViewById(R.id.txt_note);
        txt_schedule_mrvisit = view.findViewById(R.id.txt_schedule_mrvisit);

        recyclerview_visits.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerview_visits.setLayoutManager(llm);

        // Unlike ScheduleMeterReadingEmptyFragment, this fragment passes no visit model to the
        // adapter.
        scheduleVisitedRecyclerAdapter = new ScheduleVisitedRecyclerAdapter(getActivity());
        recyclerview_visits.setAdapter(scheduleVisitedRecyclerAdapter);

        recyclerview_visits = view.findViewById(R.id.recyclerview_visits);

        Typeface typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Bold.ttf");
        Typeface typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Medium.ttf");

        // Roboto-Medium styles the heading and Roboto-Regular styles the note.
        txt_schedule_mrvisit.setTypeface(typeFaceMedium);
        txt_note.setTypeface(typeFaceRegular);

        return view;
    }
}
