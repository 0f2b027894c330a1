/*
 * Registers the device for push messages and tracks analytics screens. registerDevice checks
 * connectivity and Play Services, loads any stored token, then starts a background registration
 * that gets a fresh token, passes it to PushManager with a topic subscription, and saves it with
 * the app version code in private preferences. The messaging client, the token and the per-name
 * tracker cache are shared static state. Callers must pass an Activity, because the Play Services
 * check casts the Context to one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.koushikdutta.async.future.FutureCallback;

import it.mobinext.technews.R;
import it.mobinext.technews.iNews;

import java.io.IOException;
import java.util.HashMap;

public class GcmRegistrar {
	static GoogleCloudMessaging gcm;
	static HashMap<iNews.TrackerName, Tracker> trackers = new HashMap<iNews.TrackerName, Tracker>();
	static String registrationId;

	/**
	 * Lazily creates one tracker per name and caches it; synchronized so two concurrent first
	 * calls don't build two trackers. Every name gets a tracker from the same configuration
	 * resource.
	 */
	static synchronized public Tracker getTracker(Context ctx, iNews.TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
			Tracker t = analytics.newTracker(R.xml.global_tracker);

			trackers.put(trackerId, t);
		}

		return trackers.get(trackerId);
	}

	public static void registerDevice(Context ctx) {
		// Nothing happens offline or without usable Play Services; the stored token read below is
		// overwritten once the background task registers.
		if (UiHelper.isNetworkAvailable(ctx)) {
			if (GcmRegistrar.checkPlayServices(ctx)) {
				gcm = GoogleCloudMessaging.getInstance(ctx);

				registrationId = getRegistrationId(ctx);
				registerInBackground(ctx);
			}
			else {
				Log.i("GCMDemo", "No valid Google Play Services APK found.");
			}
		}
	}

	public static void trackScreen(Context ctx, String nomeSchermata) {
		Tracker t = getTracker(ctx, iNews.TrackerName.APP_TRACKER);
		t.setScreenName(nomeSchermata);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static boolean checkPlayServices(Context ctx) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// A recoverable problem shows the Play Services dialog on the Activity; otherwise
				// the Activity is finished. Both cases report false.
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) ctx,  9000).show();
			}
			else {
				Log.i("GCMDemo", "This device is not supported.");
				((Activity)ctx).finish();
			}
			return false;
		}
		return true;
	}

	private static void storeRegistrationId(Context ctx, String regId) {
		final SharedPreferences prefs = getGcmPreferences(ctx);
		// Saving the version code lets getRegistrationId discard this token after an app update.
		// commit() writes synchronously; in this flow the caller is the background task.
		int appVersion = getAppVersion(ctx);
		Log.i("GCMDemo", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("MRNotification_token", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	private static void sendRegistrationToBackend(final Context ctx) {

        Log.d("registration","to backend");
        // Registers twice with the same key: first with the token, then with a callback that
        // subscribes to a topic only when that registration reports success.
        PushManager.getInstance(ctx.getString(R.string.API_key_notifiche)).register(ctx, registrationId);

		PushManager.getInstance(ctx.getString(R.string.API_key_notifiche)).register(ctx, new FutureCallback<Boolean>() {
			@Override
			public void onCompleted(Exception ex, Boolean success) {
				if (success) {
					Log.d("successo", "iscritto alle notifiche");

                    // The topic is the API key, "_android_" and the section; e.g. key abc and
                    // section tech give abc_android_tech.
                    final String topic = ctx.getString(R.string.API_key_notifiche)+"_android_"+ctx.getString(R.string.sezione_notifiche);
							PushManager.getInstance(ctx.getString(R.string.API_key_notifiche)).subscribeTopic(ctx, topic, new FutureCallback<Boolean>() {
								@Override
								public void onCompleted(Exception ex, Boolean success) {
									if (success) {
										Log.d("successo", "iscritto al topic "+topic);
									}
									else {
										Log.d("insuccesso", "non iscritto al topic");
									}
								}
							});
						}
					else {
						Log.d("insuccesso", "non iscritto alle notifiche");
					}
				}
			});

	}

	private static SharedPreferences getGcmPreferences(Context ctx) {
		return ctx.getSharedPreferences(it.mobinext.technews.MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	private static String getRegistrationId(Context ctx) {

		final SharedPreferences prefs = getGcmPreferences(ctx);
		String registrationId = prefs.getString("MRNotification_token", "");
		if(registrationId.isEmpty()) {
			Log.i("GCMDemo", "Registration not found.");
			return "";
		}
		// A missing version defaults to Integer.MIN_VALUE so it won't equal a real version code,
		// which makes the method return an empty token.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(ctx);
		if (registeredVersion != currentVersion) {
			Log.i("GCMDemo", "App version changed.");
			return "";
		}
		return registrationId;
	}

	private static void registerInBackground(final Context ctx) {
		new AsyncTask() {
			@Override
			protected String doInBackground(Object... params) {
				String msg = "";
				Log.d("async","to backend");
				try {
					// register() blocks on the network, hence the AsyncTask; the client is created
					// here if registerDevice has not set it.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(ctx);
					}
					registrationId = gcm.register(ctx.getString(R.string.sender_id));
					msg = "Device registered, registration ID=" + registrationId;
					Log.d("GCMDemo", "Device registered");
					// The backend hand-off starts before the token is stored; an IOException from
					// register() skips both, leaving the preferences unchanged.
					sendRegistrationToBackend(ctx);
					storeRegistrationId(ctx, registrationId);
				}
				catch (IOException ex) {
					ex.printStackTrace();
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	private static int getAppVersion(Context ctx) {
		try {
			PackageInfo packageInfo = ctx.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			// The app's own package is expected to be found, so a failure is turned into an
			// unchecked exception.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
