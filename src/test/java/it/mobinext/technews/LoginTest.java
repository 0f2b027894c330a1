/*
 * Drives the login screens through Robolectric: password login, the GDPR consent screen
 * (SiteActivity) that follows it, the login_button path, password recovery and sign-up. Each test
 * checks toasts, the 'login' preferences, the local user table and the requests recorded by the
 * test server. Screens are built one at a time, so a test finds each screen started for a result
 * with startedForResult, builds it from that intent, acts on it, then hands its result back to the
 * caller with receiveResult. Without that hand-off the login screen never learns the outcome.
 */
package it.mobinext.technews;

import static it.mobinext.technews.SettingsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import it.mobinext.technews.login.LoginActivity;
import it.mobinext.technews.login.RegistrationActivity;
import unnamed.AppState;

public class LoginTest extends NewsAppTest {

    @Before
    public void loggedOut() {
        // These static fields live longer than any one activity, so each test resets them and
        // starts logged out with no saved token.
        AppState.sessionLoggedIn = false;
        AppState.facebookToken = "";
    }

    /**
     * Finds the view by id and casts it, so the id must name an EditText on that screen or the
     * cast fails.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Builds a fresh login screen through its full start-up, fills both fields, taps the button
     * and returns at once, so callers wait for the outcome themselves.
     */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginUsernameTxtField, email);
        type(login, R.id.loginPasswordTxtField, password);
        login.findViewById(R.id.loginLoginBtn).performClick();
        return login;
    }

    /** Waits for a screen of `type` started for a result; the screens started before it are passed over. */
    static IntentForResult startedForResult(Activity from, Class<?> type) {
        // A one-element array lets the lambda store what it finds, since a lambda can only capture
        // effectively final locals.
        IntentForResult[] started = new IntentForResult[1];
        waitFor(() -> {
            // Each poll removes one queued start, so starts of other screens queued before the
            // wanted one are consumed and lost. The loop ends on the first full class-name match,
            // or fails on waitFor's timeout.
            IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void passwordLoginAsksForConsentThenSavesTheUser() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The settings screen is built from the intent the menu tap started, and its controller is
        // kept so the test can pause and resume it at the end.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.login_status_layout).performClick();
        LoginActivity login = open(settings.get(), LoginActivity.class);
        type(login, R.id.loginUsernameTxtField, "luigi@example.com");
        type(login, R.id.loginPasswordTxtField, "luigi123");
        login.findViewById(R.id.loginLoginBtn).performClick();

        // Tapping login must start the consent screen for a result, with the typed email as its
        // 'username' extra.
        IntentForResult gdpr = startedForResult(login, SiteActivity.class);
        assertEquals("luigi@example.com", gdpr.intent.getStringExtra("username"));
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class, gdpr.intent).setup().get();
        site.findViewById(R.id.gdpr_accept).performClick();
        waitFor(site::isFinishing);
        // The consent tap must reach the server as a gdpr_agree request carrying user id 2, the
        // same id later found in the local table.
        assertTrue(server.hits.stream().anyMatch(hit -> hit.startsWith("/it/gdpr_agree") && hit.contains("utente_id=2")));
        // Robolectric does not pass results between activities built separately, so the site
        // screen's result code and data are delivered to the login screen by hand, with the same
        // request intent.
        shadowOf(login).receiveResult(gdpr.intent, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());

        waitFor(login::isFinishing);
        // After consent, a consent date is stored in the 'login' preferences and no 'password' key
        // is written there.
        assertFalse(loginPrefs(login).getString("data_consenso_gdpr", "").isEmpty());
        assertFalse(loginPrefs(login).contains("password"));
        // The try-with-resources closes the cursor and then the database, even when an assertion
        // fails.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(login.getDatabasePath("iNews").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor user = db.rawQuery("SELECT idUtente, emailUtente, passwordUtente FROM utente", null)) {
            assertTrue(user.moveToFirst());
            // The trailing space means the password column reads back as an empty string, because
            // a NULL would concatenate as 'null', so the password is kept in neither place. Only
            // the first row is checked.
            assertEquals("2 luigi@example.com ", user.getInt(0) + " " + user.getString(1) + " " + user.getString(2));
        }
        // Passing the settings screen through pause and resume and then reading its content checks
        // the login status shown after resuming.
        settings.pause().resume();
        assertTrue(texts(settings.get().findViewById(R.id.main_content)).contains("Connesso"));
    }

    @Test
    public void wrongPasswordIsRefusedAndForgotPasswordAsksForANewOne() {
        LoginActivity login = logIn("mario@example.com", "sbagliata");
        // The refusal arrives asynchronously, so the test waits for any toast before comparing its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Username o password errati", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is started and 'loggato' stays false, so a refused login leaves no session
        // behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(loginPrefs(login).getBoolean("loggato", false));

        // The recovery label opens its dialog at once, so the latest AlertDialog is read without
        // waiting.
        login.findViewById(R.id.lpasswordDimTxtView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nuova password", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void facebookLoginSendsTheProfileAsksForConsentAndThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();

        IntentForResult gdpr = startedForResult(login, SiteActivity.class);
        assertTrue(gdpr.intent.getBooleanExtra("fromFacebook", false));
        // get() throws if no fb_login request was recorded. Each parameter is checked on its own
        // with the whole request as the failure message, and the email's @ arrives encoded as %40.
        String hit = server.hits.stream().filter(h -> h.startsWith("/it/fb_login")).findFirst().get();
        for (String param : new String[]{"email=anna%40example.com", "nome=Anna", "cognome=Bianchi", "sesso=f", "token=token-10001"}) {
            assertTrue(hit, hit.contains(param));
        }
        // The id 3 returned for this profile is already saved as 'idUser' before consent is given.
        assertEquals(3, loginPrefs(login).getInt("idUser", 0));

        SiteActivity site = Robolectric.buildActivity(SiteActivity.class, gdpr.intent).setup().get();
        site.findViewById(R.id.gdpr_accept).performClick();
        waitFor(site::isFinishing);
        shadowOf(login).receiveResult(gdpr.intent, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        waitFor(login::isFinishing);
        assertTrue(loginPrefs(login).getBoolean("loggato", false));
    }

    @Test
    public void aUserLoggingInAfterOneWhoConsentedIsAskedForTheirOwnConsent() {
        // Each step uses a fresh LoginActivity. The return values of startedForResult are dropped
        // because the call itself fails by timeout when no consent screen is started.
        waitFor(logIn("mario@example.com", "segreta")::isFinishing);
        LoginActivity facebook = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebook.findViewById(R.id.login_button).performClick();
        startedForResult(facebook, SiteActivity.class);
        waitFor(logIn("mario@example.com", "segreta")::isFinishing);
        // After the earlier logins, a login by a different account must still start the consent
        // screen.
        startedForResult(logIn("luigi@example.com", "luigi123"), SiteActivity.class);
    }

    @Test
    public void registrationSignsUpThenLogsTheNewUserIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginCreateNewUserTxtView).performClick();
        IntentForResult form = startedForResult(login, RegistrationActivity.class);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, form.intent).setup().get();
        type(registration, R.id.reg_nome, "Paolo");
        type(registration, R.id.reg_cognome, "Verdi");
        type(registration, R.id.reg_citta, "Roma");
        // The sex is chosen by tapping a button, not by typing.
        registration.findViewById(R.id.reg_maschio).performClick();
        type(registration, R.id.reg_email, "paolo@example.com");
        type(registration, R.id.reg_password, "paolo99");
        type(registration, R.id.reg_conferma, "paolo99");
        registration.findViewById(R.id.reg_invia).performClick();
        waitFor(registration::isFinishing);
        // As with consent, the registration result is handed back by hand. The login screen then
        // sends the new account to consent with its email, and 'idUser' holds the new id 3.
        shadowOf(login).receiveResult(form.intent, shadowOf(registration).getResultCode(), shadowOf(registration).getResultIntent());

        IntentForResult gdpr = startedForResult(login, SiteActivity.class);
        assertEquals("paolo@example.com", gdpr.intent.getStringExtra("username"));
        assertEquals(3, loginPrefs(login).getInt("idUser", 0));
    }

    @Test
    public void registrationListsTheEmptyFieldsAndShowsTheServersRefusal() {
        // Built without an intent, the form is first submitted empty. The toast listing every
        // missing field, one per line in form order, is read at once, with no wait.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.reg_invia).performClick();
        assertEquals("Controlla i campi:\n- Nome\n- Cognome\n- Città\n- Sesso\n- Email\n- Password", ShadowToast.getTextOfLatestToast());

        type(registration, R.id.reg_nome, "Mario");
        type(registration, R.id.reg_cognome, "Rossi");
        type(registration, R.id.reg_citta, "Milano");
        registration.findViewById(R.id.reg_maschio).performClick();
        type(registration, R.id.reg_email, "mario@example.com");
        type(registration, R.id.reg_password, "nuova");
        type(registration, R.id.reg_conferma, "nuova");
        registration.findViewById(R.id.reg_invia).performClick();
        // The server's refusal of an already registered email arrives later, so the test waits for
        // that exact toast, and the form must stay open.
        waitFor(() -> "Utente già registrato".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(registration.isFinishing());
    }

    /**
     * The preferences file holding the session, consent and user id values. SettingsTest reads the
     * same name.
     */
    static SharedPreferences loginPrefs(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }
}
