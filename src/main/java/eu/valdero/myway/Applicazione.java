/*
 * Holds process-wide state: a static handle to this Application and its context, one shared
 * ControlloUtenze, Modello and ModelloPersistente built with the object, and the activity now in
 * the foreground. onCreate fills the static fields and registers the lifecycle listener, so
 * getInstance and getAppContext return null until the Application has been created. The listener
 * records each activity as it resumes. It clears that record on stop only when the stopping
 * activity is still the recorded one.
 */
package eu.valdero.myway;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import eu.valdero.myway.controllo.ControlloUtenze;
import eu.valdero.myway.modello.Modello;
import eu.valdero.myway.modello.ModelloPersistente;

import java.util.regex.Pattern;

public class Applicazione extends Application {
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    public static final String TAG = Applicazione.class.getSimpleName();
    private static Applicazione singleton;
    private static Context mContext;
    /**
     * Null before the first resume and again after the recorded activity stops.
     */
    private Activity currentActivity = null;
    private ControlloUtenze controlloUtenze = new ControlloUtenze();
    private Modello modello = new Modello();
    private ModelloPersistente modelloPersistente = new ModelloPersistente();

    public static Applicazione getInstance() {
        return singleton;
    }

    public static Context getAppContext() {

        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Applicazione creata...");
        mContext = getApplicationContext();
        // The application context is the Application object itself, so the cast yields this
        // instance.
        singleton = (Applicazione) getApplicationContext();
        singleton.registerActivityLifecycleCallbacks(new GestoreAttivita());
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public ControlloUtenze getControlloUtenze() {
        return controlloUtenze;
    }

    public Modello getModello() {
        return modello;
    }

    public ModelloPersistente getModelloPersistente() {
        return modelloPersistente;
    }

    // Tracks the activity currently in the foreground
    private class GestoreAttivita implements ActivityLifecycleCallbacks {


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "onActivityDestroyed: " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "onActivityStarted: " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resume overwrites the field, so it always names the most recently resumed
            // activity.
            Log.d(TAG, "currentActivity initialized: " + activity);
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "onActivityPaused: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When activity A opens B, B resumes before A stops; the identity check keeps A's stop
            // from clearing the field that now holds B.
            if (currentActivity == activity) {
                Log.d(TAG, "currentActivity stopped: " + activity);
                currentActivity = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
