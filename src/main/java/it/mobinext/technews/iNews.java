package it.mobinext.technews;

import android.app.Application;

/**
 * The application. Analytics keeps one tracker per TrackerName (GcmRegistrar.getTracker).
 */
public class iNews extends Application {

    public enum TrackerName {
        APP_TRACKER
    }
}
