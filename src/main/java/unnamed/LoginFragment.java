/*
 * Runs the login screen along two paths that meet in proceedToSite. A password login sends the
 * typed fields to NewsApi.login. A Facebook login goes from the LoginButton callback through a
 * Graph me request to handleFacebookProfile, which fills the AppState fields and passes them to
 * NewsApi.facebookLogin. proceedToSite then opens SiteActivity when no GDPR consent is stored, or
 * else saves the login state and closes the activity. onActivityResult feeds the Facebook
 * CallbackManager and repeats the login when SiteActivity or registration returns OK.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.koushikdutta.async.future.FutureCallback;

import it.mobinext.technews.SiteActivity;
import it.mobinext.technews.login.LoginActivity;
import it.mobinext.technews.login.RegistrationActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
	
	SharedPreferences userPrefs;
	
	EditText usernameField;
	EditText passwordField;
	
	Context context;
	
	ActionBar actionBar; 
	
	String message = "";
	
	/**
	 * Created in onCreateView before the LoginButton callback is registered. onActivityResult must
	 * pass results to it, or the Facebook callback never runs.
	 */
	CallbackManager callbackManager;

	/**
	 * Called after a saved login, when SiteActivity is cancelled, from the home button and from
	 * onDetach.
	 */
	private void finishLogin() {	
		getActivity().finish();
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	/**
	 * Each field is read in its own try, so a missing key skips only that field and leaves the
	 * earlier AppState value in place. The null checks then turn a value that is still null into a
	 * default.
	 */
	private void handleFacebookProfile(JSONObject json, LoginResult loginResult) {
		try {
			AppState.facebookId = json.getString("id");
		} catch (JSONException e3) {
			e3.printStackTrace();
		}

		try {
			AppState.firstName = json.getString("first_name");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		if ( AppState.firstName == null )
		{
			AppState.firstName = "";
		}

		try {
			AppState.lastName = json.getString("last_name");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if ( AppState.lastName == null )
		{
			AppState.lastName = "";
		}

		String dob = null;
		try {
			dob = json.getString("birthday");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		try {
			Date dtWithDefault = new Date(0);
			// With no birthday the epoch (0 ms) is stored. A birthday not in MM/dd/yyyy form
			// throws ParseException and leaves AppState.birthday as it was. "03/15/1990"
			// parses in the default time zone.
			Date dt = (dob) != null ? sdf.parse(dob) : dtWithDefault;
			AppState.birthday = dt.getTime();
		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		try {
			AppState.gender = json.getString("gender");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A null gender is first set to "m", which matches neither comparison below, so it ends as
		// "u". Only "male" and "female" map to "m" and "f".
		if ( AppState.gender == null )
		{
			AppState.gender = "m";
		}

		if (AppState.gender.equals("male"))
		{
			AppState.gender = "m";
		}
		else if (AppState.gender.equals("female"))
		{
			AppState.gender = "f";
		}
		else
		{
			AppState.gender = "u";
		}

		try {
			AppState.email = json.getString("email");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if ( AppState.email == null) {
			AppState.email = "";
		}
		
		// Kept in AppState so the repeated login in onActivityResult and the registration link can
		// use it later.
		AppState.facebookToken = loginResult.getAccessToken().getToken();

		String profilePictureURL = "http://graph.facebook.com/" + AppState.facebookId + "/picture?type=large";
					
		// The dialog is dismissed on every reply, but the flow goes on only when the result is
		// true. A false result leaves the user on this screen.
		final ProgressDialog progressDialog = DialogHelper.createLoadingDialog(context);

		NewsApi.facebookLogin(context, AppState.email, AppState.firstName, AppState.lastName, AppState.gender, AppState.birthday, profilePictureURL, AppState.facebookToken, false,
			new FutureCallback<Boolean>() {
			
				@Override
				public void onCompleted(Exception e, Boolean result) {
					progressDialog.dismiss();
				
					if(result) {
						proceedToSite(true, "", "");
					}
				}
		});
	}
	
	/**
	 * A non-empty stored consent skips SiteActivity. Otherwise the credentials ride along in the
	 * intent, so onActivityResult can repeat the login with them.
	 */
	private void proceedToSite( boolean isFacebookLogin, String username, String password) {

		String gdpr = PrefsReader.getGdprConsent(context);

		if (gdpr == null || gdpr.isEmpty()) {

			Intent siteIntent = new Intent(context, SiteActivity.class);
			siteIntent.putExtra("fromFacebook", isFacebookLogin);
			siteIntent.putExtra("username", username);
			siteIntent.putExtra("password", password);

			startActivityForResult(siteIntent, 1234);

		} else {

			saveLoginState(isFacebookLogin, username, password);

			finishLogin();
		}
	}

	private void saveLoginState(boolean isFacebookLogin, String username, String password) {

		// commit writes the flag synchronously, before the user record is saved.
		SharedPreferences sharedPref = context.getSharedPreferences("login", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putBoolean("loggato", true);
		editor.commit();

		AppState.sessionLoggedIn = true;

		if ( isFacebookLogin )
		{
			// For Facebook the user is saved from the AppState fields filled by
			// handleFacebookProfile. For password login the typed username is stored, and no
			// password.
			UserStore.saveUser(getActivity(), AppState.userId, AppState.firstName, AppState.lastName, AppState.email, "", AppState.password);
		}
		else
		{
			UserStore.saveUser(getActivity(), AppState.userId, "", "", username, "", "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		callbackManager.onActivityResult(requestCode, resultCode, data);

		// 1234 returns from SiteActivity and 4321 from RegistrationActivity. On RESULT_OK both
		// carry fromFacebook, username and password extras, and the login is repeated with them:
		// after the consent to a Facebook login, as that Facebook login.
		if (requestCode == 1234 || requestCode == 4321)
		{
			if (resultCode == Activity.RESULT_OK) {

				boolean isFacebookLogin = data.getBooleanExtra("fromFacebook", false);
				final String username = data.getStringExtra("username");
				final String password = data.getStringExtra("password");

				final ProgressDialog dlgProgress = DialogHelper.createLoadingDialog(context);

				FutureCallback<Boolean> repeated = new FutureCallback<Boolean>() {

					@Override public void onCompleted(Exception ex, Boolean succes) {
						dlgProgress.dismiss();
						if (succes) {
							proceedToSite(isFacebookLogin, username, password);
						}
					}
				};
				// Only a Facebook login that returns from SiteActivity is repeated through
				// facebookLogin, using the AppState fields from the first attempt. Every 4321
				// result takes the password path, whatever fromFacebook says.
				if (requestCode == 1234 && isFacebookLogin) {
					NewsApi.facebookLogin(context, AppState.email, AppState.firstName, AppState.lastName, AppState.gender, AppState.birthday,
						"http://graph.facebook.com/" + AppState.facebookId + "/picture?type=large", AppState.facebookToken, false, repeated);
				} else {
					NewsApi.login(getActivity(), username, password, repeated);
				}
			}

			// Cancelling SiteActivity pops the back stack and closes the login activity without
			// saving any login state.
			if (requestCode == 1234) {
				if (resultCode == Activity.RESULT_CANCELED) {
					getActivity().getSupportFragmentManager().popBackStack();
					finishLogin();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The host must be LoginActivity, or this cast throws.
		actionBar = ((LoginActivity) getActivity()).getSupportActionBar();
		
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		
		context = getActivity();
		userPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		
		// Views are looked up in rootView, but only its login_content frame is returned as the
		// fragment's view.
		View rootView = inflater.inflate(R.layout.fragment_login, null);
		
		FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.login_content);
		
		TextView createNewUserTxt = (TextView) rootView.findViewById(R.id.loginCreateNewUserTxtView);
		
		usernameField = (EditText) rootView.findViewById(R.id.loginUsernameTxtField);
		passwordField = (EditText) rootView.findViewById(R.id.loginPasswordTxtField);
		
		TextView passwddDimTxtView = (TextView) rootView.findViewById(R.id.lpasswordDimTxtView);
		
		passwddDimTxtView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogHelper.showEditDialog(context);
			}
		});
		
		createNewUserTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent registrationIntent = new Intent(getActivity(), RegistrationActivity.class);

				// The "facebook" extra is added once AppState.facebookToken is non-empty, which
				// handleFacebookProfile sets after a Facebook login.
				if ( ! AppState.facebookToken.equals( "" )) {
					registrationIntent.putExtra( "facebook", true );
				}

				// Request code 4321 sends the registration result into onActivityResult.
				startActivityForResult(registrationIntent, 4321);
				getActivity().overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
			}
		});
		
		Button loginButton = (Button) rootView.findViewById(R.id.loginLoginBtn);
		
		// setBackground exists from API 16 on. Older versions use setBackgroundDrawable with the
		// same pressed-state drawable, whose color depends on isPhotoNewsApp.
		if(Build.VERSION.SDK_INT>=16) {
			loginButton.setBackground(UiHelper.createPressedDrawable(getResources().getColor(DisplayUtils.isPhotoNewsApp() ? 2131558430 : 2131558409)));
		} else {
			loginButton.setBackgroundDrawable(UiHelper.createPressedDrawable(getResources().getColor(DisplayUtils.isPhotoNewsApp() ? 2131558430 : 2131558409)));
		}
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final ProgressDialog dlgProgress = DialogHelper.createLoadingDialog(context);
				
				// The fields are read again when the reply arrives, so proceedToSite gets the text
				// as it is at that moment.
				NewsApi.login(getActivity(), usernameField.getText().toString(), passwordField.getText().toString(),
						new FutureCallback<Boolean>() {
					
						@Override
						public void onCompleted(Exception e, Boolean result) {
							dlgProgress.dismiss();
							
							if(result) {
								proceedToSite(false, usernameField.getText().toString(), passwordField.getText().toString());
							}
						}
				});
			}
		});

		callbackManager = CallbackManager.Factory.create();

		LoginButton loginButtonFb = (LoginButton) rootView.findViewById(R.id.login_button);
		// Makes the Facebook login start from this fragment, so its result arrives in this
		// fragment's onActivityResult.
		loginButtonFb.setFragment(this);
		loginButtonFb.setPadding( 0, (int) UiHelper.dpToPx(12.0F, getActivity()), 0, (int) UiHelper.dpToPx(12.0F, getActivity()) );
		loginButtonFb.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );

		// Both permissions must be granted for handleFacebookProfile to find the birthday and
		// email keys. Without them those reads fail and it keeps the earlier or default values.
		loginButtonFb.setReadPermissions(Arrays.asList("user_birthday", "email"));
		FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

		loginButtonFb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if (loginResult != null) {
					// A null profile reply logs the Facebook session out, and the flow stops
					// there.
					GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject json, GraphResponse response) {
								if (json != null) {
									handleFacebookProfile(json, loginResult);
								} else {
									LoginManager.getInstance().logOut();
								}
							}
						});

					Bundle parameters = new Bundle();

					// The requested fields include every key that handleFacebookProfile reads.
					parameters.putString("fields", "id, name, email,gender, birthday, first_name, last_name");
					request.setParameters(parameters);
					request.executeAsync();
				}
			}
			// Cancel and error do nothing, so the user stays on this screen.
			@Override
			public void onCancel() {

			}
			@Override
			public void onError(FacebookException error) {

			}
		});

		// Needed for onOptionsItemSelected to receive the home button enabled above.
		setHasOptionsMenu(true);
		return contentLayout;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// Detaching the fragment also finishes the host activity.
		finishLogin();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finishLogin();
				return true;
				
			default: return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports app activation to the Facebook app events logger, with the app id taken from
		// resources.
		AppEventsLogger.activateApp(getActivity(), getString(R.string.facebook_app_id));
	}
}
