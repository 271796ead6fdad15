package com.teltetix.ugobuddy.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.CameraFragment;

/**
 * Hosts CameraFragment, which takes one photo and finishes this activity.
 */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // After a re-creation the restored fragment is still waiting for the camera result.
        if (savedInstanceState == null) {
            Utility.addFragment(new CameraFragment(), getSupportFragmentManager(), R.id.camera_container);
        }
    }
}
