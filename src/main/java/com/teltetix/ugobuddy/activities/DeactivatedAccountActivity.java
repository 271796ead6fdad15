/*
 * Shows a dead-end screen for a deactivated account. Its close text and the back key both call
 * finishAffinity, which finishes this activity and those below it in the task that share its
 * affinity, closing the app's screens.
 */
package com.teltetix.ugobuddy.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;

public class DeactivatedAccountActivity extends Activity implements View.OnClickListener {

    TextView closeapplicationtxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deactivated_account);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        closeapplicationtxt = findViewById(R.id.closeapplicationtxt);
        closeapplicationtxt.setOnClickListener(this);

        // The Roboto Medium font is read from assets on each creation and applied to the close
        // text.
        Typeface medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        closeapplicationtxt.setTypeface(medium);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeapplicationtxt:
                finishAffinity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes only this activity; finishAffinity then closes the
        // activities beneath it as well.
        super.onBackPressed();
        finishAffinity();
    }
}
