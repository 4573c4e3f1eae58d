/*
 * Runs the augmented-reality camera screen by supplying the configuration hooks of
 * AbstractArchitectCamActivity: world path, title and geo and IR flags from the launching extras,
 * layout ids, license key, location provider, culling distance and camera position. The JavaScript
 * world calls back through URLs handled in getUrlListener, whose host picks the action: open
 * DetailActivity for a selected marker, capture and share the screen, open settings, or send the
 * stored settings to the world. For a capture, the bitmap waits in screenCapture while storage
 * permission is requested, and onRequestPermissionsResult saves it once granted.
 */
package eu.valdero.myway.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.evvivo.architect.ArchitectView;
import com.evvivo.architect.StartupConfiguration;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.controllo.WhatsThatFileProvider;
import eu.valdero.myway.modello.Impostazioni;
import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.persistenza.DAOGenericoJson;
import eu.valdero.myway.evvivo.AbstractArchitectCamActivity;
import eu.valdero.myway.evvivo.ArchitectViewHolderInterface;
import eu.valdero.myway.evvivo.LocationProvider;

import java.io.File;
import java.io.FileOutputStream;

public class SampleCamActivity extends AbstractArchitectCamActivity {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * last time the calibration toast was shown, this avoids too many toast shown when compass requires calibration
     */
    private long lastCalibrationToastShownTimeMillis = System.currentTimeMillis();


    /**
     * Request code that onRequestPermissionsResult matches to resume saving the capture.
     */
    private static final int EVVIVO_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 3;

    /**
     * Holds the captured bitmap between the permission request and its result.
     */
    protected Bitmap screenCapture = null;

    /**
     * Reads the world URL that SplashScreenActivity put in the extras; extras must be present.
     */
    @Override
    public String getARchitectWorldPath() {

        return getIntent().getExtras().getString(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL);
    }

    /**
     * Falls back to "Test-World" when there are no extras or no title string.
     */
    @Override
    public String getActivityTitle() {
        return ((getIntent().getExtras() == null) || (getIntent().getExtras().get(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_TITLE_STRING) == null)) ? "Test-World" : getIntent().getExtras().getString(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_TITLE_STRING);
    }

    /**
     * Reads the geo flag from the extras; an absent key gives false.
     */
    @Override
    protected boolean hasGeo() {
        return getIntent().getExtras().getBoolean(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_GEO);
    }

    /**
     * Reads the image-recognition flag from the extras; an absent key gives false.
     */
    @Override
    protected boolean hasIR() {
        return getIntent().getExtras().getBoolean(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_IR);
    }




    @Override
    public int getContentViewId() {
        return R.layout.sample_cam;
    }




    @Override
    public int getArchitectViewId() {
        return R.id.architectView;
    }



    @Override
    public String getEvvivoSDKLicenseKey() {



        // Returns the SDK license key kept in the constants.
        return Costanti.WIKITUDEKEY;

    }


    /**
     * Shows the low-accuracy toast only when three things hold: accuracy is below medium
     * (unreliable or low), the activity is not finishing, and more than 5000 ms have passed since
     * the last toast. The timestamp starts at construction, so the first 5 seconds are also quiet.
     */
    @Override
    public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {
        return new ArchitectView.SensorAccuracyChangeListener() {
            @Override
            public void onCompassAccuracyChanged( int accuracy ) {
                /* UNRELIABLE = 0, LOW = 1, MEDIUM = 2, HIGH = 3 */
                if ( accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && !SampleCamActivity.this.isFinishing() && System.currentTimeMillis() - SampleCamActivity.this.lastCalibrationToastShownTimeMillis > 5 * 1000 ) {
                    Toast.makeText( SampleCamActivity.this, R.string.compass_accuracy_low, Toast.LENGTH_LONG ).show();
                    SampleCamActivity.this.lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
                }
            }
        };
    }

    @Override
    public ArchitectView.ArchitectUrlListener getUrlListener() {
        return new ArchitectView.ArchitectUrlListener() {




            // Always returns true. The host selects the action; the first two hosts and the last
            // two are checked in separate chains, but at most one host can match.
            @Override
            public boolean urlWasInvoked( String uriString ) {
                final Uri invokedUri = Uri.parse(uriString);

                if ("markerselected".equalsIgnoreCase(invokedUri.getHost())) {

                    // The marker's query parameters become a new Poi, and description holds the
                    // external URI that DetailActivity uses for Wikipedia. Integer.parseInt and
                    // Float.parseFloat throw if category, alt or id is missing or not numeric.
                    final Intent detailPage = new Intent(SampleCamActivity.this, DetailActivity.class );
                    Poi poi = new Poi();
                    poi.setExternal_uri(invokedUri.getQueryParameter("description"));
                    poi.setName_ita(invokedUri.getQueryParameter("name"));
                    poi.setCategory(Integer.parseInt(invokedUri.getQueryParameter("category")));
                    poi.setAltitude(Float.parseFloat(invokedUri.getQueryParameter("alt")));
                    poi.setId(Integer.parseInt(invokedUri.getQueryParameter("id")));
                    poi.setTerritory(invokedUri.getQueryParameter("territory"));
                    poi.setCity(invokedUri.getQueryParameter("city"));
                    poi.setCountry(invokedUri.getQueryParameter("country"));
                    detailPage.putExtra(Costanti.EXTRASPOI, new DAOGenericoJson().toJson( poi));

                    SampleCamActivity.this.startActivity(detailPage);
                } else if ( "captureScreen".equalsIgnoreCase( invokedUri.getHost() ) ) {
                    // Without write permission the bitmap is kept and the permission is requested,
                    // so saving resumes in onRequestPermissionsResult; with permission it is saved
                    // at once.
                    SampleCamActivity.this.architectView.captureScreen(0, new ArchitectView.CaptureScreenCallback() {
                        @Override
                        public void onScreenCaptured( final Bitmap screenCapture ) {
                            if ( ContextCompat.checkSelfPermission( SampleCamActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                                SampleCamActivity.this.screenCapture = screenCapture;
                                ActivityCompat.requestPermissions( SampleCamActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, EVVIVO_PERMISSIONS_REQUEST_EXTERNAL_STORAGE );
                            } else {
                                saveScreenCaptureToExternalStorage(screenCapture);
                            }
                        }
                    });
                }
                if ( "settingpage".equalsIgnoreCase( invokedUri.getHost() ) ) {
                              // Opens settings flagged as coming from the AR view, then finishes
                              // this activity.
                              final Intent settingsPage = new Intent(Applicazione.getInstance().getCurrentActivity(),SettingsActivity.class);
                              settingsPage.putExtra(Costanti.FROMAR, true);
                              SampleCamActivity.this.startActivity(settingsPage);
                              SampleCamActivity.this.finish();
                }
                else if ( "settings".equalsIgnoreCase( invokedUri.getHost() ) ) {
                    Log.d(TAG,"called settings");
                    // Sends the stored settings as a JSON literal inside the JavaScript call, for
                    // example World.getDataFromNative({...}).
                    Impostazioni im = (Impostazioni) Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.SETTING,Impostazioni.class);
                    String impostazioni = DAOGenericoJson.getInstance().toJson(im);
                    Log.d(TAG,"Impostazioni inviate: " + impostazioni);
                    architectView.callJavascript( "World.getDataFromNative("+ impostazioni + ")");
                }

                return true;
            }
        };
    }

    /**
     * Only the storage request code is handled. A grant saves the bitmap held in screenCapture; a
     * denial shows a toast and the capture is not saved.
     */
    @Override
    public void onRequestPermissionsResult( final int requestCode, final String[] permissions, final int[] grantResults ) {
        switch ( requestCode ) {
            case EVVIVO_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {
                    saveScreenCaptureToExternalStorage( screenCapture );
                } else {
                    Toast.makeText( this, "Please allow access to external storage, otherwise the screen capture can not be saved.", Toast.LENGTH_SHORT ).show();
                }

                return;
            }
        }
    }

    /**
     * Location provider that feeds the architect view with the user's locations.
     */
    @Override
    public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(final LocationListener locationListener) {

            // Creates a new provider on each call, reporting locations to the given listener.
            return new LocationProvider(this, locationListener);

    }




    /**
     * 100000 m is 100 km; POIs farther than that are culled at start.
     */
    @Override
    public float getInitialCullingDistanceMeters() {
        // you need to adjust this in case your POIs are further away from the user
        return 100000f;


    }


    /**
     * Registers an already written JPEG in the media store with its path, type and the current
     * time, so gallery apps list it; the file itself is not copied.
     */
    public static void addImageToGallery(String filePath, Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * To be used for camera control
     * @return the camera position used by the architect view
     */
    @Override
    protected StartupConfiguration.CameraPosition getCameraPosition() {
        return StartupConfiguration.CameraPosition.DEFAULT;
    }

    /**
     * Does nothing for a null bitmap. Otherwise it writes a timestamped JPEG at quality 100 into a
     * folder named after the app in external storage, registers it in the gallery, then offers it
     * through a share chooser. Any exception is reported in a toast on the UI thread.
     */
    protected void saveScreenCaptureToExternalStorage( final Bitmap screenCapture ) {
        if ( screenCapture != null ) {
            File screenCaptureFile = null;

            Log.d(TAG,Environment.getExternalStorageDirectory().toString());
            String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.app_name
            );
            File folder = new File(path);
            // mkdirs also creates any missing parent folders.
            if (!folder.exists())
                folder.mkdirs();




            try {
                screenCaptureFile = new File(path, "screenCapture_" + System.currentTimeMillis() + ".jpg");

                final FileOutputStream out = new FileOutputStream(screenCaptureFile);
                try {
                    screenCapture.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.flush();
                } finally {
                    // close() runs in finally, so the stream is released even if compress or flush
                    // throws.
                    out.close();
                }
                addImageToGallery(screenCaptureFile.getAbsolutePath(),getApplicationContext());
                final Intent share = new Intent(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI. The authority must
                // match the one the file provider is registered under, or getUriForFile fails and
                // the toast below is shown.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/jpg");
                Uri photoURI = WhatsThatFileProvider.
                        getUriForFile(this,
                                getApplicationContext().getPackageName() + ".eu.valdero.myway.controllo",
                                screenCaptureFile);
                share.putExtra( Intent.EXTRA_STREAM, photoURI );
                share.putExtra( Intent.EXTRA_SUBJECT, "" );
                share.putExtra( Intent.EXTRA_TEXT, "" );

                startActivity( Intent.createChooser( share, "Share Screenshot" ) );
            } catch ( final Exception e ) {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( SampleCamActivity.this, "Unexpected error, " + e, Toast.LENGTH_LONG ).show();
                    }
                } );
            }
        }
    }


}
