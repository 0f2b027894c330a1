/*
 * Builds the settings screen inside SettingsActivity: it sets up the action bar with an up button,
 * then wires rows for login status, push notifications, an other-apps page, credits and sharing a
 * store link. Logged-in state is the "loggato" flag in the "login" preferences or
 * AppState.sessionLoggedIn, and onResume redraws the status text so a login finished in
 * LoginActivity shows on return. The notification switch mirrors the "attivo" flag, and a change
 * is committed only after PushManager reports the subscribe or unsubscribe result, with the switch
 * reverted on failure.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.mobinext.technews.AltreAppActivity;
import it.mobinext.technews.CreditsActivity;
import it.mobinext.technews.R;
import it.mobinext.technews.SettingsActivity;
import it.mobinext.technews.login.LoginActivity;

public class SettingsFragment extends Fragment{

    ActionBar actionBar;
    TextView loginStatusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be SettingsActivity; any other host throws
        // ClassCastException.
        actionBar = ((SettingsActivity) getActivity()).getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.settings);

        // Inflated without a parent, so the layout root's layout parameters are not applied here.
        View rootView = inflater.inflate(R.layout.fragment_settings, null);

        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.main_content);

        // The topic joins the push id, the infix "_android_" and the topic name, e.g. ids "x" and
        // "y" give "x_android_y"; both push calls use it.
        final String topic = getString(R.string.push_id) + "_android_"+ getString(R.string.topic_name);

        View loginStatusLayout = rootView.findViewById(R.id.login_status_layout);
        loginStatusText = (TextView) rootView.findViewById(R.id.login_status_text);
        // Same preferences file that onResume reads; the listeners below capture this one
        // instance.
        final SharedPreferences prefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        loginStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while logged in (the "loggato" flag or AppState.sessionLoggedIn) logs out,
                // clearing both. Any other tap opens LoginActivity.
                if (prefs.getBoolean("loggato", false) || AppState.sessionLoggedIn) {
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean("loggato", false);

                    AppState.sessionLoggedIn = false;

                    // commit writes synchronously, so the flag is stored before the text changes
                    // and before any later onResume reads it.
                    editor.commit();

                    loginStatusText.setText(getString(R.string.login_status_disconnected));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
                }
            }
        });

        final SwitchCompat notificationSwitch = (SwitchCompat) rootView.findViewById(R.id.notification_preference_toggle);
        // A missing flag defaults to true, so notifications show as on until a value is stored.
        // The state is set before the listener is attached, so this does not trigger a
        // subscription call.
        if (prefs.getBoolean("attivo", true)) notificationSwitch.setChecked(true);
        else notificationSwitch.setChecked(false);

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A switch set back to the stored state after a failed call has nothing to change.
                if (isChecked == prefs.getBoolean("attivo", true)) return;
                final SharedPreferences.Editor editor = prefs.edit();
                // The dialog is dismissed first in both result callbacks, on success and on
                // failure alike.
                final ProgressDialog progressDialog = DialogHelper.createLoadingDialog(getActivity());

                if (!isChecked) {
                    PushManager.getInstance(getString(R.string.push_id))
                            .unsubscribeTopic(getActivity(), topic, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Exception e, Boolean success) {
                                    progressDialog.dismiss();
                                    if (success) {
                                        // Only a reported success stores the new off state.
                                        editor.putBoolean("attivo", false);
                                        editor.commit();
                                    } else {
                                        // On failure the stored value is written back to true
                                        // before the switch is flipped, so the re-entered listener
                                        // finds them equal and starts no second request.
                                        editor.putBoolean("attivo", true);
                                        editor.commit();
                                        notificationSwitch.setChecked(true);
                                    }
                                }
                            });
                } else {
                    PushManager.getInstance(getString(R.string.push_id))
                            .subscribeTopic(getActivity(), topic, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Exception e, Boolean success) {
                                    progressDialog.dismiss();
                                    if (success) {
                                        editor.putBoolean("attivo", true);
                                        editor.commit();
                                    } else {
                                        // Mirror of the unsubscribe branch: stores false before
                                        // unchecking so the re-entered listener returns early.
                                        editor.putBoolean("attivo", false);
                                        editor.commit();
                                        notificationSwitch.setChecked(false);
                                    }
                                }
                            });
                }
            }
        });

        View othersLayout = rootView.findViewById(R.id.other_news);
        othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other-apps page opens only when UiHelper reports a network; otherwise a
                // short toast explains why nothing happens.
                if (UiHelper.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), AltreAppActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
                } else {
                    Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

        View credits = rootView.findViewById(R.id.credits);
        credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreditsActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
            }
        });

        View shareLayout = rootView.findViewById(R.id.share_layer);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link concatenates the store URL, store path and push id, then appends a
                // source=android query parameter.
                String link = getString(R.string.play_url) + getString(R.string.playstore_path) +
                        getString(R.string.push_id) +"&source=android";
                ShareUtils.share(getActivity(), link, null);
            }
        });

        // The inner FrameLayout, not rootView, becomes the fragment's view.
        return frameLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the whole activity with a slide-from-left animation; returning true marks
                // the up click handled.
                getActivity().finish();
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
                // handle close button click here
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Declares an options menu so the action bar's up button is routed to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        SharedPreferences prefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        // Same test as the login row's click handler, so the text and the tap action agree.
        if (prefs.getBoolean("loggato", false) || AppState.sessionLoggedIn) {
            loginStatusText.setText(getString(R.string.login_status_connected));
        } else {
            loginStatusText.setText(getString(R.string.login_status_disconnected));
        }
    }
}
