/*
 * Shows the credits screen: it only inflates the activity_credits layout and has no behaviour of
 * its own.
 */
package it.mobinext.technews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The credits screen.
 */
public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
    }
}
