/*
 * Shows a Google map of points of interest around the device and opens the AR camera, settings,
 * suggestion and detail screens from it. The map arrives asynchronously in onMapReady, which
 * stores it, links marker info windows to the detail screen and does the first load. onResume
 * reloads only once the map is set, so a resume before the map is ready does nothing. caricaPoi
 * reads the last known position and the saved settings, builds the category filter and queries the
 * POI server; on success it replaces all markers with the answer.
 */
package eu.valdero.myway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.evvivo.GPSTracker;
import eu.valdero.myway.modello.CategoryFilter;
import eu.valdero.myway.modello.Impostazioni;
import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.modello.enumerators.DistanceUnit;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;
import eu.valdero.myway.persistenza.DAOGenericoJson;
import eu.valdero.myway.vista.VistaAlertInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Mappa dei POI vicini alla posizione dell'utente, caricati con le impostazioni salvate ogni volta
 * che la mappa torna in primo piano.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Null until onMapReady. It guards onResume and is used by the network callback.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        ((MapView) findViewById(R.id.map)).getMapAsync(this);

        // Starts the AR camera screen on the radar world with image recognition and geo features
        // on; the extra keys are the ones SplashScreenActivity defines.
        findViewById(R.id.buttonCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent evvivoIntent = new Intent(MapsActivity.this, SampleCamActivity.class);
                evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_TITLE_STRING, "Camera Tour");
                evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL, "samples/radar/index.html");
                evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_IR, true);
                evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_GEO, true);
                startActivity(evvivoIntent);
            }
        });
        findViewById(R.id.buttonSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MapsActivity.this, SettingsActivity.class));
            }
        });
        findViewById(R.id.buttonNewPoi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MapsActivity.this, SuggestionActivity.class));
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Each marker carries its Poi as tag, set in caricaPoi. This lets the detail screen
        // receive the whole POI as JSON and not just the marker's title.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent detailPage = new Intent(MapsActivity.this, DetailActivity.class);
                detailPage.putExtra(Costanti.EXTRASPOI, DAOGenericoJson.getInstance().toJson(marker.getTag()));
                startActivity(detailPage);
            }
        });
        caricaPoi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed while another screen was in front.
        if (mMap != null) {
            caricaPoi();
        }
    }

    /**
     * Without a last known position it shows the alert offering the location settings and sends no
     * request.
     */
    private void caricaPoi() {
        GPSTracker gps = new GPSTracker(this);
        if (!gps.canGetLocation()) {
            VistaAlertInfo info = new VistaAlertInfo();
            info.setTitle(getString(R.string.warning));
            info.setMessage(getString(R.string.no_gps));
            info.setGoToSetting(true);
            info.show(getFragmentManager(), "ERROR");
            return;
        }
        // Settings are read again on every load. With nothing saved yet, the default limit and
        // distance are used with both flags false.
        Impostazioni settings = (Impostazioni) Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.SETTING, Impostazioni.class);
        if (settings == null) {
            settings = new Impostazioni(Costanti.DEFAULT_LIMIT, Costanti.DEFAULT_DISTANCE, false, false);
        }
        // Each selected category is one entry of the or-filter, numbered from 0.
        Map<String, String> categories = new HashMap<>();
        for (CategoryFilter filter : settings.getCategories()) {
            if (filter.isSelected()) {
                // The index is the map's size before insertion, so the numbering has no gaps. For
                // example, if only the second and fourth filters are selected, they get indexes 0
                // and 1, each valued with its type's ordinal.
                categories.put(Costanti.FILTER_CATEGORY_OR.replace("{INDEX}", String.valueOf(categories.size())),
                        String.valueOf(filter.getType().ordinal()));
            }
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The position goes as one "lat,lng" string, e.g. 45.1 and 7.6 become "45.1,7.6", and the
        // range is sent in metres.
        Call<ArrayList<Poi>> call = apiService.getPois(gps.getLatitude() + "," + gps.getLongitude(),
                settings.getRange(), DistanceUnit.METRI, settings.getLimitPoi(), categories);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, where mMap may be touched.
        call.enqueue(new Callback<ArrayList<Poi>>() {
            @Override
            public void onResponse(Call<ArrayList<Poi>> call, Response<ArrayList<Poi>> response) {
                if (response.isSuccessful()) {
                    // Old markers are cleared only on success, so a failed reload keeps the
                    // previous ones on the map.
                    mMap.clear();
                    for (Poi poi : response.body()) {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(poi.getPoint().getLat(), poi.getPoint().getLng()))
                                .title(poi.getName_ita())
                                .snippet(poi.getStringedAddress()));
                        marker.setTag(poi);
                    }
                } else {
                    Log.e(TAG, "Caricamento POI fallito: " + response.toString());
                    Toast.makeText(Applicazione.getAppContext(), R.string.noResposne, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Poi>> call, Throwable t) {
                // The exception's own message is shown as it is, and the markers stay unchanged.
                Toast.makeText(Applicazione.getAppContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
