/*
 * Shows a support screen with three sections. Each section is a pair of layouts, and tapping
 * either one of a pair hides it and shows its partner. The toolbar holds a back arrow and a
 * language spinner with a single entry. The back arrow and the system back button both start
 * HomeActivity and finish this activity, so this screen is never kept beneath Home. All view
 * wiring happens once in onCreate, and onClick only swaps visibility between the views it stored.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;

import java.util.ArrayList;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Paired by suffix: lout_collapse goes with lout_expand, lout_collapse2 with lout_expand2, and
     * lout_collapse3 with lout_expand3. Which view of each pair shows first comes from the layout,
     * not from this code.
     */
    private LinearLayout lout_collapse,lout_collapse2,lout_collapse3,lout_expand,lout_expand2,lout_expand3;
    private Spinner spin_language;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // From API 23 on, the light-status-bar flag draws dark status icons. Older devices get a
        // black status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Support");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        // The spinner sits inside the toolbar, so it is looked up from the toolbar view.
        spin_language = toolbar.findViewById(R.id.spin_language);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // This is set after setSupportActionBar because the action bar setup installs its own
        // navigation handling, and a listener set later replaces it. It opens Home the same way
        // onBackPressed does, instead of just popping the stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SupportActivity.this,HomeActivity.class);
                startActivity(i);
                finish();
            }
        });
        lout_collapse = findViewById(R.id.lout_collapse);
        lout_collapse2 = findViewById(R.id.lout_collapse2);
        lout_collapse3 = findViewById(R.id.lout_collapse3);
        lout_expand = findViewById(R.id.lout_expand);
        lout_expand2 = findViewById(R.id.lout_expand2);
        lout_expand3 = findViewById(R.id.lout_expand3);
        txt_title = findViewById(R.id.txt_title);
        lout_collapse.setOnClickListener(this);
        lout_collapse2.setOnClickListener(this);
        lout_collapse3.setOnClickListener(this);
        lout_expand.setOnClickListener(this);
        lout_expand2.setOnClickListener(this);
        lout_expand3.setOnClickListener(this);

        // Only "English" is added, so the spinner has a single choice, and no selection listener
        // reacts to it.
        ArrayList<String> spin_language_list = new ArrayList<>();
        spin_language_list.add("English");
        // The bold and regular faces are loaded but never applied; only tfMedium is used for the
        // title and the spinner rows.
        final Typeface tfBold = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
        final Typeface tfRegular = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
        final Typeface tfMedium = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        txt_title.setTypeface(tfMedium);
        // Both overrides cast the row to TextView. The root of R.layout.energytipslanglayout must
        // therefore be a TextView, or a ClassCastException is thrown when the spinner draws its
        // closed view or its dropdown.
        ArrayAdapter spin_language_listAdapter = new ArrayAdapter(this, R.layout.energytipslanglayout, spin_language_list){

            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row).setTypeface(tfMedium);

                return row;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View row = super.getDropDownView(position, convertView, parent);
                ((TextView) row).setTypeface(tfMedium);
                return row;
            }
        };
        spin_language.setAdapter(spin_language_listAdapter);
    }

    @Override
    public void onClick(View view) {
        // Each case makes the tapped view GONE and its partner VISIBLE. For example, tapping
        // lout_collapse2 shows lout_expand2 and hides lout_collapse2, and tapping lout_expand2
        // turns it back. Ids without a case fall to the default and change nothing.
        switch (view.getId()) {
            case R.id.lout_collapse:
                lout_expand.setVisibility(View.VISIBLE);
                lout_collapse.setVisibility(View.GONE);
                break;

            case R.id.lout_expand:
                lout_expand.setVisibility(View.GONE);
                lout_collapse.setVisibility(View.VISIBLE);
                break;

            case R.id.lout_collapse2:
                lout_expand2.setVisibility(View.VISIBLE);
                lout_collapse2.setVisibility(View.GONE);
                break;

            case R.id.lout_expand2:
                lout_expand2.setVisibility(View.GONE);
                lout_collapse2.setVisibility(View.VISIBLE);
                break;

            case R.id.lout_collapse3:
                lout_expand3.setVisibility(View.VISIBLE);
                lout_collapse3.setVisibility(View.GONE);
                break;

            case R.id.lout_expand3:
                lout_expand3.setVisibility(View.GONE);
                lout_collapse3.setVisibility(View.VISIBLE);
                break;

            default:
                break;

        }
    }
    /**
     * Back opens Home and finishes, matching the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
