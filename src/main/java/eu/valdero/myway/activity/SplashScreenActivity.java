/*
 * Shows the splash layout and asks for the fine location permission as soon as it is created. Only
 * a granted answer to that request starts a background thread. The thread looks for a saved login
 * result, pauses for the splash time and then replaces this screen with the map if a login was
 * found, or with the login screen if not. If the permission is refused, nothing is started and the
 * splash stays on screen.
 */
package eu.valdero.myway.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.controllo.ManagerPrimoAccesso;
import eu.valdero.myway.modello.api.LoginResult;

public class SplashScreenActivity extends AppCompatActivity {

    // durata della schermata iniziale in millisecondi
    protected int _splashTime = 3000;
    private Thread splashThread;
    /**
     * Request code matched in onRequestPermissionsResult; it must differ from
     * Costanti.REQUEST_GPS, since duplicate case labels do not compile.
     */
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 112;
    private ManagerPrimoAccesso primoAccesso;
    private final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Extra keys that SettingsActivity puts on the intent it uses to start SampleCamActivity.
     */
    public static final String EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL = "activityArchitectWorldUrl";
    public static final String EXTRAS_KEY_ACTIVITY_TITLE_STRING = "activityTitle";
    public static final String EXTRAS_KEY_ACTIVITY_IR = "activityIr";
    public static final String EXTRAS_KEY_ACTIVITY_GEO = "activityGeo";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        primoAccesso = new ManagerPrimoAccesso(this);

        // Richiesta del permesso di localizzazione

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_FINE_LOCATION);

    }

    /**
     * Se il permesso di localizzazione viene concesso, dopo l'attesa della schermata iniziale
     * avvia la MapsActivity se l'utente ha gia' effettuato l'accesso, altrimenti la LoginActivity.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Costanti.REQUEST_GPS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }

            // An empty or denied result skips the thread, so no next activity is opened.
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Kept because inside the anonymous Thread, this is the thread, not the
                    // activity.
                    final SplashScreenActivity activity = this;

                    splashThread = new Thread() {
                        @Override
                        public void run() {
                            Intent i = new Intent();
                            i.setClass(activity, LoginActivity.class);
                            try {
                                // wait needs the monitor of the object it is called on, here the
                                // thread itself, or it throws IllegalMonitorStateException.
                                synchronized (this) {
                                    LoginResult user = (LoginResult) Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.ACCESSO, LoginResult.class);
                                    // A stored login result switches the target from LoginActivity
                                    // to MapsActivity.
                                    if (user != null)
                                        i.setClass(activity, MapsActivity.class);
                                    // Blocks for about 3000 ms, since nothing calls notify on this
                                    // thread.
                                    wait(_splashTime);
                                }
                            } catch (InterruptedException ex) {
                                return;
                            } finally {
                                // Because finally runs even after the return above, an interrupt
                                // still closes the splash and starts the chosen activity, just
                                // sooner.
                                finish();
                                startActivity(i);
                            }
                        }


                    };
                    splashThread.start();
                }

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
