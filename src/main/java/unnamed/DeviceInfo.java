package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import tv.teads.sdk.publisher.TeadsLog;

/**
 * All device info are stored here.
 */
public class DeviceInfo {
    /**
     * Each value here is cached in a static field on first use and never refreshed while the
     * process lives. The context passed on that first call decides the result.
     */
    private static String sdkVersion;

    /**
     * Get the sdk version.
     * @return The sdk version.
     */
    public static String getSdkVersion() {
        if(sdkVersion == null) {
            // The bootstrap script URL in WebViewBootstrap carries the same version string in its
            // query.
            sdkVersion = "1.6.7";
        }

        return sdkVersion;
    }
    private static String packageName;

    /**
     * Get the package name.
     * @param context The context to instantiate the packageName.
     * @return The application package name.
     */
    public static String getPackageName(Context context) {
        if(packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    private static DisplayMetrics displayMetrics;

    /**
     * Get device display metrics.
     * @param context The context to instantiate the displayMetrics private attribute.
     * @return The DisplayMetric of the device.
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        if(displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    private static String deviceModel;

    /**
     * Get the model of the device (based on the result of the manufacturer, Java Build class and the phone model.
     * @return The model of the device.
     */
    public static String getDeviceModel() {
        if(deviceModel == null) {
            deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return deviceModel;
    }

    private static String deviceType = "mobile";

    /**
     * Get the device type
     * @return [String] Device type
     */
    public static String getDeviceType() {
            return deviceType;
    }

    private static String appVersionName;

    /**
     * Get the application version name.
     * @param context The context to instantiate the packageManager.
     * @return The application version name.
     */
    public static String getAppVersionName(Context context) {
        if(appVersionName == null) {
            try {
                // Flag 0 requests no extra package details; only versionName is read.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // The failure result is cached too, so the lookup is not retried.
                appVersionName = "";
                TeadsLog.e("DeviceUtility", e.toString());
            }
        }
        return appVersionName;
    }


    private static String osName = "Android";

    /**
     * Get the os name, always "Android".
     * @return The os name of the device.
     */
    public static String getOsName() {
        return osName;
    }

    private static String locale;

    /**
     * Get the current device locale.
     * @param context A context to get the locale.
     * @return The current locale of the device.
     */
    public static String getLocale(Context context) {
        if (locale == null) {
            // When the configuration has no locale, null is returned and the lookup runs again on
            // the next call.
            if (context.getResources().getConfiguration().locale != null) {
                locale = context.getResources().getConfiguration().locale.toString();
            }
        }
        return locale;
    }

    private static String osVersion;

    /**
     * Device Os version.
     * @return The device SDK version (INT).
     */
    public static String getOsVersion() {
        if(osVersion == null) {
            // For example "16" on a Jelly Bean device.
            osVersion = android.os.Build.VERSION.SDK_INT + "";
        }
        return osVersion;
    }

    private static String connectionType;

    /**
     * Get the current connection type of the device.
     * @param context The context to instantiate the connectionType private attribute.
     * @return The current connection type of the device (wifi || 2g || 3g || 4g || none || unknown).
     */
    public static String getConnectionType(Context context) {
        String returnConnectionType;

        // If the connection type is already in memory -> return it.
        if(connectionType != null && !connectionType.isEmpty()) {
            returnConnectionType = connectionType;

        // else -> retrieve the connection type & store it.
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as "none".
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (isConnected) {
                int networkType = activeNetwork.getType();
                int networkSubtype = activeNetwork.getSubtype();
                if(networkType == ConnectivityManager.TYPE_WIFI) {
                    returnConnectionType = "wifi";
                    connectionType = "wifi";

                } else if(networkType == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes map to generations: EDGE gives "2g", HSPA gives "3g", LTE
                    // gives "4g", and any subtype not listed gives "unknown".
                    switch (networkSubtype) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            returnConnectionType = "2g";
                            connectionType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            returnConnectionType = "3g";
                            connectionType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            returnConnectionType = "4g";
                            connectionType = "4g";
                            break;
                        default:
                            returnConnectionType = "unknown";
                            connectionType = "unknown";
                            break;
                    }
                } else {
                    // Connected types that are neither wifi nor mobile, such as Ethernet, report
                    // "unknown".
                    returnConnectionType = "unknown";
                    connectionType = "unknown";
                }
            } else {
                returnConnectionType = "none";
                connectionType = "none";
            }
        }

        return returnConnectionType;
    }

    private static String platformId;

    /**
     * Get the platform id of the device.
     * @return The platform id of the device.
     */
    public static String getPlatformId() {
        if(platformId == null) {
            platformId = "30";
        }
        return platformId;
    }

    private static String countryCode;

    /**
     * Get the device country code.
     * @param context The context to instantiate the countryCode private attribute.
     * @return The current country code of the device.
     */
    public static String getCountryCode(Context context) {
        if(countryCode == null) {
            // Taken from the configuration locale, for example "FR" for fr_FR. It may be empty
            // when the locale has no country.
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    /**
     * Get the device user agent.
     * @return The current device user agent.
     */
    public static String getUserAgent() {
        // Read on every call, not cached. Returns null if the property is unset.
        return System.getProperty("http.agent");
    }

    private static String carrierName;

    /**
     * Get the country carrier name of the device.
     * @param context The context to instantiate the carrierName private attribute.
     * @return The current country carrier name of the device.
     */
    public static String getCarrierName(Context context) {
        if(carrierName == null) {
            // Not refreshed if the device later moves to another network operator.
            carrierName = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        }
        return carrierName;
    }
}
