/*
 * Shows the utilities stored on the device and hands the one the user taps back to the activity
 * that started this screen. onCreate reads every stored UtilityModel, binds them to
 * UtilitiesListAdapter and registers this activity as the item listener. The adapter's tap then
 * reaches onClick, which packs the chosen utility into a result intent and finishes.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.UtilitiesListAdapter;
import com.teltetix.ugobuddy.dbhelper.Utility_Code_Helper;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.models.UtilityModel;

import java.util.ArrayList;

public class UtilitySelectionActivity extends AppCompatActivity implements ItemObjectListener {
    Toolbar utilities_toolbar;
    RecyclerView utilityrecyclerview;
    LinearLayout selectionroot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility_selection);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        utilities_toolbar = findViewById(R.id.utilities_toolbar);
        utilityrecyclerview = findViewById(R.id.utilityrecyclerview);
        selectionroot = findViewById(R.id.selectionroot);
        utilities_toolbar.setTitle("Select Utility");
        utilities_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        utilities_toolbar.setTitleTextAppearance(UtilitySelectionActivity.this, R.style.toolbarstyle);
        setSupportActionBar(utilities_toolbar);
        utilities_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is read once, when the screen is created; an empty store shows an empty list.
        ArrayList<UtilityModel> utilityModelArrayList = Utility_Code_Helper.getAll(this);
        UtilitiesListAdapter utilitiesListAdapter = new UtilitiesListAdapter(utilityModelArrayList, UtilitySelectionActivity.this);
        utilitiesListAdapter.setItemObjectListener(this);
        utilityrecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        utilityrecyclerview.setAdapter(utilitiesListAdapter);

    }

    /**
     * The adapter must pass a UtilityModel as object, because the cast fails on anything else.
     */
    @Override
    public void onClick(View view, int position, Object object) {
        // Return the chosen utility to the caller
        UtilityModel utilityModels = (UtilityModel) object;
        Intent intent = new Intent();
        intent.putExtra("UTILITY_NAME", utilityModels.getUTILITY_NAME());
        intent.putExtra("UTILITY_CODE", utilityModels.getUTILITY_CODE());
        intent.putExtra("UTILITY_TYPE", utilityModels.getUTILITY_TYPE());
        // The utility's API_URL is returned under the key API_URL_SEARCH_ACCOUNTS, and callers
        // read it by that name.
        intent.putExtra("API_URL_SEARCH_ACCOUNTS", utilityModels.getAPI_URL());
        // The result code is 10, not RESULT_OK, so callers must compare against 10. Leaving
        // through the toolbar arrow or the back key returns the default RESULT_CANCELED with no
        // data.
        setResult(10, intent);
        finish();
    }
}
