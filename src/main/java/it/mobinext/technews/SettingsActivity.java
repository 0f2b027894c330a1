/*
 * Shows the settings screen by placing a SettingsFragment in the window's content view; the
 * activity has no layout of its own.
 */
package it.mobinext.technews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.SettingsFragment;

/**
 * The settings screen, under the action bar: hosts SettingsFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
