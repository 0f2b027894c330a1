/*
 * Shows the consent text with the privacy policy URL filled in and waits for one of two buttons.
 * Only a positive answer from the server finishes the screen with RESULT_OK.
 */
package it.mobinext.technews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import unnamed.NewsApi;
import unnamed.PrefsReader;

/**
 * Asks the logged-in user for the GDPR consent. Accepting records it on the news server and
 * answers RESULT_OK with the extras it was started with (fromFacebook, username, password);
 * refusing, or going back, answers RESULT_CANCELED.
 */
public class SiteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site);

        ((TextView) findViewById(R.id.gdpr_text)).setText(getString(R.string.gdpr_testo, PrefsReader.getPrivacyPolicyUrl(this)));

        findViewById(R.id.gdpr_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsApi.sendGdprConsent(SiteActivity.this, new FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(Exception e, Boolean recorded) {
                        // If the consent is not recorded, the screen stays open with a network
                        // error toast, so the user can press accept again.
                        if (recorded) {
                            // putExtras(getIntent()) copies every extra of the starting intent
                            // into the result, so the caller gets back its own fromFacebook,
                            // username and password.
                            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
                            finish();
                        } else {
                            Toast.makeText(SiteActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        findViewById(R.id.gdpr_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining never contacts the server.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
