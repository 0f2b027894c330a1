package it.mobinext.technews.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.LoginFragment;

/**
 * The login screen: hosts LoginFragment, which closes it once the user is logged in.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LoginFragment()).commit();
    }
}
