package unnamed;

/**
 * Utility to know if the device SDK_VERSION is supported by the sdk.
 * If not the sdk will be disabled.
 */
public class VersionCheck {



    /**
    * Is the device version supported by the sdk.
    */
    public static boolean isSupported(){
        // API 16 and above. NativeVideoAd does nothing on lower versions.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }
}
