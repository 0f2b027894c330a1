/*
 * Gathers two request parameters, the advertising ID and a "latitude,longitude" location string,
 * and caches them in static fields shared by every instance. loadParameters starts an AsyncTask
 * for the ID and, when a location permission is granted, builds and connects a Google Play
 * Services location client entirely through reflection, so a missing library only yields empty
 * values. Each path ends in notifyCallback, which fires the callback once both values are
 * non-null; an empty string marks a value that could not be obtained. After a location result,
 * suspension or failure, the client is disconnected and its static references are cleared.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import tv.teads.sdk.publisher.TeadsLog;

public class AsyncParameterManager {
    /**
     * Called from notifyCallback whenever both values are non-null. Because the ID and the
     * location finish on separate paths that each call notifyCallback, one loadParameters call can
     * fire it more than once.
     */
    interface ParametersCallback {
        void onParametersReady();
    }

    private Context context;
    private ParametersCallback callback;

    /**
     * Null means no attempt yet; empty means an attempt found nothing. Both loadParameters and
     * isReady rely on this difference.
     */
    public static String location;
    /**
     * Null until AdIdTask finishes; empty when the lookup failed, which still counts as ready but
     * makes hasAdId false.
     */
    public static String adId;

    /**
     * Set in requestLocation and needed again by onLocationConnected and disconnectClient, which
     * must unregister the same proxy objects; disconnectClient resets all three to null.
     */
    public static Object apiClient;
    public static Object callbacksProxy;
    public static Object failedListenerProxy;

    public AsyncParameterManager(Context context, ParametersCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * Invoke a method by name on a given class.
     *
     * @param objectOnWhichInvoke Instance on which to invoke the method, null if it's a static method
     */
    private Object invokeMethod(Class klass, String methodName, Object objectOnWhichInvoke, Class[] paramTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds public methods only, inherited ones included; a null paramTypes selects
        // the parameterless overload, as AdIdTask does for getId.
        Method method = klass.getMethod(methodName, paramTypes);
        return method.invoke(objectOnWhichInvoke, params);
    }

    /**
     * Invoke a method by name on a given object.
     */
    private Object invokeOnObject(Object objectOnWhichInvoke, String methodName, Class[] paramTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class klass = objectOnWhichInvoke.getClass();
        return invokeMethod(klass, methodName, objectOnWhichInvoke, paramTypes, params);
    }

    /**
     * Invoke a static method by name on a class given by its FQN
     */
    private Object invokeStaticByName(String fqn, String methodName, Class[] paramTypes, Object... params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Throws ClassNotFoundException when the class is not on the classpath; AdIdTask catches
        // it and the ID becomes empty.
        Class klass = Class.forName(fqn);
        return invokeMethod(klass, methodName, null, paramTypes, params);
    }

    private void requestLocation(final Context context) {
        TeadsLog.d("AsynchParameterManager", "getLocation");

        // Either permission is enough; the lookup is skipped only when both fine and coarse
        // location are denied.
        if (context.getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()
        ) != PackageManager.PERMISSION_GRANTED
                && context.getPackageManager().checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()
        ) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted
            location = "";
            // Setting an empty location lets isReady turn true without any location lookup.
            notifyCallback();
        } else {
            // Any class, field or method missing here throws, and the catch below turns that into
            // an empty location.
            try {
                // Google Play Services version

                Class GMSAPIClientBuilderKlass = Class.forName("com.google.android.gms.common.api.GoogleApiClient$Builder");
                Class GMSAPIClientConnectionCallbacksKlass = Class.forName("com.google.android.gms.common.api.GoogleApiClient$ConnectionCallbacks");
                Class GMSAPIClientConnectionFailedKlass = Class.forName("com.google.android.gms.common.api.GoogleApiClient$OnConnectionFailedListener");
                Class GMSLocationServicesKlass = Class.forName("com.google.android.gms.location.LocationServices");

                final Object apiClientBuilder = GMSAPIClientBuilderKlass
                        .getConstructor(Context.class).newInstance(this.context);

                Class[] callbackSignature = {GMSAPIClientConnectionCallbacksKlass};
                // The dynamic proxy implements the connection callbacks interface and routes
                // onConnected and onConnectionSuspended to ConnectionCallbacksHandler.
                callbacksProxy = Proxy.newProxyInstance(
                        GMSAPIClientConnectionCallbacksKlass.getClassLoader(),
                        callbackSignature,
                        new ConnectionCallbacksHandler()
                );

                Method addConnectionCallbacksMethod = GMSAPIClientBuilderKlass
                        .getMethod("addConnectionCallbacks", GMSAPIClientConnectionCallbacksKlass);

                addConnectionCallbacksMethod.invoke(apiClientBuilder, callbacksProxy);

                Class[] connectionFailedSignature = {GMSAPIClientConnectionFailedKlass};
                // If the builder throws while registering this listener, a second proxy backed by
                // ConnectionFailedFallbackHandler is registered the same way; if that also fails,
                // the exception reaches the outer catch.
                try {
                    failedListenerProxy = Proxy.newProxyInstance(
                            GMSAPIClientConnectionFailedKlass.getClassLoader(),
                            connectionFailedSignature,
                            new ConnectionFailedHandler()
                    );

                    Method addConnectionFailedListenerMethod = GMSAPIClientBuilderKlass
                            .getMethod("addOnConnectionFailedListener", GMSAPIClientConnectionFailedKlass);

                    addConnectionFailedListenerMethod.invoke(apiClientBuilder, failedListenerProxy);
                } catch (InvocationTargetException itex) {
                    failedListenerProxy = Proxy.newProxyInstance(
                            GMSAPIClientConnectionFailedKlass.getClassLoader(),
                            connectionFailedSignature,
                            new ConnectionFailedFallbackHandler()
                    );

                    Method addConnectionFailedListenerMethod = GMSAPIClientBuilderKlass
                            .getMethod("addOnConnectionFailedListener", GMSAPIClientConnectionFailedKlass);

                    addConnectionFailedListenerMethod.invoke(apiClientBuilder, failedListenerProxy);

                }
                // We get the API objects

                Class GMSAPIClass = Class.forName("com.google.android.gms.common.api.Api");
                // API is a static field, so it is read with a null instance.
                Object gmsLocationServicesAPIObject = GMSLocationServicesKlass.getField("API").get(null);

                Method addApiMethod = GMSAPIClientBuilderKlass.getMethod("addApi", GMSAPIClass);
                addApiMethod.invoke(apiClientBuilder, gmsLocationServicesAPIObject);

                Method getApiClientMethod = GMSAPIClientBuilderKlass.getMethod("build");
                // The built client is stored statically because the connection callbacks run later
                // and use it for getLastLocation and disconnectClient.
                apiClient = getApiClientMethod.invoke(apiClientBuilder);

                // Takes the public method named "connect" without parameters and invokes it.
                Method connectMethod = null;

                // If no public parameterless connect exists, the client is never connected, no
                // callback arrives, and location keeps its previous value.
                Method[] tmpMethods = apiClient.getClass().getMethods();

                for (Method tmpM : tmpMethods) {
                    if (tmpM.getName().equals("connect") && tmpM.getParameterTypes().length == 0) {
                        connectMethod = tmpM;
                        break;
                    }
                }

                if (connectMethod != null) {
                    // connect returns before the connection is made; the outcome comes back later
                    // through the proxies, which set location and notify.
                    connectMethod.invoke(apiClient);
                }

            } catch (Throwable ex) {
                // Catching Throwable also covers linkage errors raised when the Play Services
                // classes are absent.
                TeadsLog.d("AsynchParameterManager", "Unable to get getLocation " + Log.getStackTraceString(ex));
                location = "";
                notifyCallback();
            }
        }
    }

    private Object fetchAdvertisingIdInfo(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Fetch Advertising ID
        String klassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
        String methodName = "getAdvertisingIdInfo";
        return invokeStaticByName(klassName, methodName, new Class[]{Context.class}, context);
    }

    /**
     * Unregisters both proxies from the client, disconnects it and lets go of the static
     * references. Any failure, a missing method included, is swallowed.
     */
    private void disconnectClient() {
        try {
            // The method is matched by name only, and the first match is invoked with the
            // callbacks proxy.
            Method[] methods = apiClient.getClass().getMethods();
            for (Method m : methods) {
                if (m.getName().equals("unregisterConnectionCallbacks")) {
                    m.invoke(apiClient, callbacksProxy);
                    break;
                }
            }

            Method disconnectMethod = null;
            for (Method m : apiClient.getClass().getMethods()) {
                if (m.getName().equals("unregisterConnectionFailedListener")) {
                    disconnectMethod = m;
                    break;
                }
            }

            // If no unregisterConnectionFailedListener was found, this call throws, the catch
            // swallows it, and the static references stay set.
            disconnectMethod.invoke(apiClient, failedListenerProxy);
            apiClient.getClass().getMethod("disconnect").invoke(apiClient);
            // Clearing the references lets a later requestLocation build a new client.
            apiClient = callbacksProxy = failedListenerProxy = null;
        } catch (Throwable th) {
            // Ignore, nothing we can do
        }
    }

    /**
     * Loads the device identifier (Ad Id) and/or location params.
     */
    public void loadParameters() {

        // The ID and the location are resolved independently, and each completion calls
        // notifyCallback on its own.
        if (adId == null) {
            new AdIdTask().execute();
        } else {
            notifyCallback();
        }

        // TextUtils.isEmpty is true for both null and "", so a location that was tried before
        // without success is requested again.
        if (TextUtils.isEmpty(location)) {
            requestLocation(context);
        } else {
            notifyCallback();
        }
    }

    public boolean isReady() {
        // Empty strings count as ready; only null blocks readiness.
        return (location != null) && (adId != null);
    }

    public boolean hasAdId() {
        // isReady is checked first, so adId is known to be non-null before isEmpty is called.
        return isReady() && !adId.isEmpty();
    }

    void notifyCallback() {
        // A null callback is allowed; readiness is then just recorded in the static fields.
        if (callback != null && isReady()) {
            callback.onParametersReady();
        }
    }

    class ConnectionCallbacksHandler implements InvocationHandler {
        private ConnectionCallbacksHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Object retVal = null;

                // onConnected(Bundle) and onConnectionSuspended(int) each receive one argument, so
                // they reach the name checks. Proxied calls that have no arguments, such as
                // hashCode, get 0 back.
                if (args != null) {
                    if (method.getName().equals("onConnected")) {
                        onLocationConnected();
                    } else if (method.getName().equals("onConnectionSuspended")) {
                        onLocationSuspended();
                    }
                } else {
                    retVal = 0;
                }
                return retVal;
            } catch (Throwable th) {
                // Any failure in a handler is rethrown unchecked, so the proxy passes it to
                // whatever invoked the listener.
                throw new RuntimeException("unexpected invocation exception: " + th.getMessage());
            }
        }
    }

    class ConnectionFailedHandler implements InvocationHandler {
        private ConnectionFailedHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // Every call on this proxy returns false, whatever the method; onConnectionFailed
                // also ends the location attempt.
                Object retVal = false;

                if (method.getName().equals("onConnectionFailed")) {
                    onLocationFailed();
                }
                return retVal;
            } catch (Throwable th) {
                throw new RuntimeException("unexpected invocation exception: " + th.getMessage());
            }
        }
    }

    /**
     * Connection failed fallback handler, registered when registering
     * {@link ConnectionFailedHandler} fails.
     */
    class ConnectionFailedFallbackHandler implements InvocationHandler {
        private ConnectionFailedFallbackHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // This handler matches ConnectionFailedHandler except that every call returns 0
                // instead of false.
                Object retVal = 0;

                if (method.getName().equals("onConnectionFailed")) {
                    onLocationFailed();
                }
                return retVal;
            } catch (Throwable th) {
                throw new RuntimeException("unexpected invocation exception: " + th.getMessage());
            }
        }
    }

    public class AdIdTask extends AsyncTask<Void, Void, String> {

        protected AdIdTask() {
        }

        protected String doInBackground(Void... dontCare) {
            try {
                // getAdvertisingIdInfo blocks, so it is called from doInBackground rather than the
                // main thread.
                Object infoObj = fetchAdvertisingIdInfo(context);
                String method = "getId";
                // A null parameter-type array selects the parameterless getId on the returned info
                // object.
                return (String) invokeOnObject(infoObj, method, null);
            } catch (Throwable th) {
                TeadsLog.e("AsynchParameterManager", "Exception while getting AdvertisingId", th);
            }

            // Every failure produces "", which onPostExecute stores as an empty ID.
            return "";
        }

        @Override
        protected void onPostExecute(String aString) {
            super.onPostExecute(aString);

            // A null or empty result is stored as "" so adId becomes non-null and isReady can turn
            // true.
            if (!TextUtils.isEmpty(aString)) {
                TeadsLog.i("AsynchParameterManager", "Advertising ID retrieved: " + aString);
                adId = aString;
            } else {
                TeadsLog.e("AsynchParameterManager", "AdversitingId is not available");
                adId = "";
            }

            notifyCallback();
        }
    }

    public void onLocationConnected() {
        Location lastLocation = null;
        try {
            Class GMSLocationServicesKlass = Class.forName("com.google.android.gms.location.LocationServices");

            // The first public method named getLastLocation on FusedLocationProviderApi is used,
            // whatever its parameters.
            Class FLPAKlass = Class.forName("com.google.android.gms.location.FusedLocationProviderApi");
            Method getLastLocation = null;
            for (Method m : FLPAKlass.getMethods()) {
                if (m.getName().equals("getLastLocation")) {
                    getLastLocation = m;
                    break;
                }
            }

            if (getLastLocation != null) {
                // FusedLocationApi is a static field; getLastLocation is called on it with the
                // connected client as the argument.
                Object fusedLocationApiObject = GMSLocationServicesKlass.getField("FusedLocationApi").get(null);

                // Location
                lastLocation = (Location) getLastLocation.invoke(fusedLocationApiObject, apiClient);
            }

        } catch (Exception ex) {
            TeadsLog.e("AsynchParameterManager", "Exception on invoke onConnected for getLastLocation" + Log.getStackTraceString(ex));
            lastLocation = null;
        }

        if (lastLocation != null) {
            // For latitude 48.85 and longitude 2.35 this stores "48.85,2.35"; a null last location
            // stores "".
            location = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
            TeadsLog.d("AsynchParameterManager", "Location received : " + location);
        } else {
            location = "";
        }

        // The callback is notified before disconnecting, so listeners see the location even if
        // disconnectClient fails.
        notifyCallback();
        disconnectClient();
    }

    public void onLocationSuspended() {
        // A suspended connection ends the attempt the same way a failure does: empty location,
        // notify, then disconnect.
        location = "";
        notifyCallback();
        disconnectClient();
    }

    public void onLocationFailed() {
        location = "";
        notifyCallback();
        disconnectClient();
    }
}
