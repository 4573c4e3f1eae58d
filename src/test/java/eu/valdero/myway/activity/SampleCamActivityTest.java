package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.stream.Collectors;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.StandIn;
import eu.valdero.myway.modello.Impostazioni;
import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.persistenza.DAOGenericoJson;

@RunWith(RobolectricTestRunner.class)
public class SampleCamActivityTest {
    private ActivityController<SampleCamActivity> controller;
    private SampleCamActivity camera;

    /** Opens the camera from the map's button, as the app does. */
    @Before
    public void setUp() {
        StandIn.locate(41.8902, 12.4922);
        // Only create() runs on the map, which is enough for the button to exist and start the
        // camera intent.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).create().get();
        maps.findViewById(R.id.buttonCamera).performClick();
        // Drops the map's log entries so that arView() sees only the camera's calls.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(SampleCamActivity.class, shadowOf(maps).getNextStartedActivity()).setup();
        camera = controller.get();
    }

    /** What the AR view was asked, one call a line. */
    private static String arView() {
        // Joins the messages with newlines, so contains finds any single call and endsWith checks
        // the last one.
        return ShadowLog.getLogsForTag("ArchitectView").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void setsUpTheArViewFeedsItLocationsAndForwardsTheLifeCycle() {
        assertEquals("Camera Tour", camera.getTitle().toString());
        // Setup is expected to create the view with features 3 and the default camera, load the
        // radar world, set the culling distance to 100000.0 and pass the first location from
        // StandIn.locate.
        assertTrue(arView().contains("onCreate: features=3, camera=DEFAULT"));
        assertTrue(arView().contains("load: samples/radar/index.html"));
        assertTrue(arView().contains("setCullingDistance: 100000.0"));
        assertTrue(arView().contains("setLocation: 41.8902,12.4922"));

        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(41.9);
        moved.setLongitude(12.5);
        LocationManager locationManager = (LocationManager) camera.getSystemService(Context.LOCATION_SERVICE);
        // Sends a new fix through the shadow location manager; idling the looper lets the listener
        // run and forward it.
        shadowOf(locationManager).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(arView().contains("setLocation: 41.9,12.5"));

        controller.pause();
        assertTrue(arView().contains("onPause"));
        // After pause, a fix at 42.0 must not reach the AR view, so location updates are expected
        // to stop while paused.
        moved.setLatitude(42.0);
        shadowOf(locationManager).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(arView().contains("setLocation: 42.0"));
        controller.destroy();
        // endsWith checks that onDestroy is the last call forwarded.
        assertTrue(arView().endsWith("onDestroy"));
    }


    @Test
    public void selectedMarkerOpensItsDetail() {
        // The marker's query parameters become a Poi: the URL-encoded description turns into the
        // external URI, and city Roma with country IT gives the address "Roma (Italia)".
        camera.getUrlListener().urlWasInvoked("architectsdk://markerselected?id=1&name=Colosseo&category=3&alt=25"
                + "&description=https%3A%2F%2Fit.wikipedia.org%2Fwiki%2FColosseo&territory=Roma&city=Roma&country=IT");
        Intent detail = shadowOf(camera).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        Poi poi = (Poi) DAOGenericoJson.getInstance().fromJson(detail.getStringExtra(Costanti.EXTRASPOI), Poi.class);
        assertEquals("Colosseo", poi.getName_ita());
        assertEquals("https://it.wikipedia.org/wiki/Colosseo", poi.getExternal_uri());
        assertEquals("Roma (Italia)", poi.getStringedAddress());
    }

    @Test
    public void captureAsksForStorageThenSavesAndSharesTheJpeg() {
        camera.getUrlListener().urlWasInvoked("architectsdk://captureScreen");
        // The first capture asks for WRITE_EXTERNAL_STORAGE before saving anything.
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Consuming this intent makes the later getNextStartedActivity return the share chooser.
        shadowOf(camera).getNextStartedActivity(); // the system's permission dialog

        // When denied, a toast asks for access and no folder named after the app exists, so
        // listFiles returns null.
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please allow access to external storage"));
        assertNull(new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.app_name)).listFiles());

        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File[] saved = new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(camera.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("eu.valdero.myway.eu.valdero.myway.controllo", shared.getAuthority());
    }

    @Test
    public void settingPageOpensSettingsFromArAndSettingsAreSentToTheWorld() {
        camera.getUrlListener().urlWasInvoked("architectsdk://settingpage");
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings intent carries FROMAR so the settings screen can go back to the camera, and
        // the camera finishes itself.
        assertTrue(settings.getBooleanExtra(Costanti.FROMAR, false));
        assertTrue(camera.isFinishing());

        // Settings saved before the "settings" command are sent as JSON to
        // World.getDataFromNative; the last logged call is read to check limit 7, range 500 and
        // the photo-labels flag.
        Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.SETTING, new Impostazioni(7, 500, true, false));
        camera.getUrlListener().urlWasInvoked("architectsdk://settings");
        String sent = ShadowLog.getLogsForTag("ArchitectView").get(ShadowLog.getLogsForTag("ArchitectView").size() - 1).msg;
        assertTrue(sent.startsWith("callJavascript: World.getDataFromNative({\"limitPoi\":7,\"range\":500,\"etichetteFoto\":true"));
    }

    @Test
    public void lowCompassAccuracyShowsTheToastAtMostEveryFiveSeconds() throws InterruptedException {
        Thread.sleep(5100); // the activity counts from its start, in wall-clock time
        // High accuracy shows nothing; the first low reading after five seconds shows the toast,
        // and a second low reading right after it is held back.
        camera.getSensorAccuracyListener().onCompassAccuracyChanged(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        camera.getSensorAccuracyListener().onCompassAccuracyChanged(SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(camera.getString(R.string.compass_accuracy_low), ShadowToast.getTextOfLatestToast());
        // Clears the latest toast, so the null check that follows sees only new toasts.
        ShadowToast.reset();
        camera.getSensorAccuracyListener().onCompassAccuracyChanged(SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
