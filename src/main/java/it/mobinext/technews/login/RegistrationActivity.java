/*
 * Collects the sign-up fields and sends them only after UiHelper.validateRegistrationForm accepts
 * them. The server answers with a pair: a success flag first and, on failure, an optional message
 * second. Success finishes the screen with the credentials the caller needs to log in; failure
 * keeps the form open for another try.
 */
package it.mobinext.technews.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import it.mobinext.technews.R;
import unnamed.NewsApi;
import unnamed.UiHelper;

/**
 * The sign-up form. Once the news server has taken the new user, it answers RESULT_OK with
 * fromFacebook (the "facebook" extra it was started with), username (the e-mail) and password,
 * so that the login screen logs the user in.
 */
public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        final EditText nome = (EditText) findViewById(R.id.reg_nome);
        final EditText cognome = (EditText) findViewById(R.id.reg_cognome);
        final EditText citta = (EditText) findViewById(R.id.reg_citta);
        final RadioGroup sesso = (RadioGroup) findViewById(R.id.reg_sesso);
        final EditText email = (EditText) findViewById(R.id.reg_email);
        final EditText password = (EditText) findViewById(R.id.reg_password);
        final EditText conferma = (EditText) findViewById(R.id.reg_conferma);

        findViewById(R.id.reg_invia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation receives every field, the confirmation included. When it fails,
                // nothing is sent and the form stays as typed.
                if (!UiHelper.validateRegistrationForm(RegistrationActivity.this, nome, cognome, citta, sesso, email, password, conferma)) {
                    return;
                }
                // Declared final so the asynchronous callback can put them in the result after the
                // call returns.
                final String username = email.getText().toString();
                final String pw = password.getText().toString();
                // Any checked id other than the female button, including no selection, sends m.
                String gender = sesso.getCheckedRadioButtonId() == R.id.reg_femmina ? "f" : "m";

                // no birth date is asked; the consent is asked after the first login
                NewsApi.signUp(RegistrationActivity.this, username, username, pw, nome.getText().toString(),
                        cognome.getText().toString(), gender, 0, false, new FutureCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted(Exception e, Pair<Boolean, String> result) {
                        // On success, fromFacebook is copied from the starting intent's facebook
                        // extra and defaults to false when that extra is absent.
                        if (result.first) {
                            Intent data = new Intent();
                            data.putExtra("fromFacebook", getIntent().getBooleanExtra("facebook", false));
                            data.putExtra("username", username);
                            data.putExtra("password", pw);
                            setResult(RESULT_OK, data);
                            finish();
                        } else if (result.second != null) {
                            Toast.makeText(RegistrationActivity.this, result.second, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
