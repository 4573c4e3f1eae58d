package eu.valdero.myway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.MapView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import eu.valdero.myway.activity.MapsActivity;
import eu.valdero.myway.modello.api.LoginRequest;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.modello.api.RegisterRequest;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;
import poiserver.PoiServer;

/** Test helper: the stand-in server, started once for the whole run, and waiting for its answers. */
public final class StandIn {

    public static PoiServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = new PoiServer(0);
            int port = server.getPort();
            System.setProperty("myway.api.url", "http://127.0.0.1:" + port + "/api/");
            System.setProperty("myway.wikipedia.url", "http://127.0.0.1:" + port + "/");
        }
    }

    /** Runs the main looper, where the app's network callbacks arrive, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Grants location and makes the given position the last known one of GPS. */
    public static void locate(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Stands at the position, waits for the map's markers and taps the nearest; returns what it opens. */
    public static Intent tapNearestMarker(double lat, double lng) throws InterruptedException {
        locate(lat, lng);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        MapView map = maps.findViewById(R.id.map);
        until(() -> map.getChildCount() > 0);
        map.getChildAt(0).performClick();
        return shadowOf(maps).getNextStartedActivity();
    }

    public static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /** Signs a new user up on the server and logs in, as the app would. */
    public static LoginResult logIn(String email, String password) throws IOException {
        RegisterRequest request = new RegisterRequest();
        request.setEmail(email);
        request.setPassword(password);
        api().createUser(request, Costanti.HEADERAPPLICATIONJSON).execute();
        return api().loginUser(new LoginRequest(email, password, email, 10000)).execute().body();
    }
}
