package com.teltetix.ugobuddy.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens; it adds nothing to AppCompatActivity.
 */
public abstract class MasterActivity extends AppCompatActivity {
}
