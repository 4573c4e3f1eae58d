package eu.valdero.myway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.adapter.CategoryFilterListAdapter;
import eu.valdero.myway.modello.CategoryFilter;
import eu.valdero.myway.modello.Impostazioni;
import eu.valdero.myway.modello.enumerators.CategoryType;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe di tipo Activity che gestisce la visualizzazione
 * e il salvataggio delle impostazioni scelte dall'utente
 * per determinare la modalità di caricamento dei POI
 */

public class SettingsActivity extends AppCompatActivity {
    /**
     * Every value picked on this screen is saved at once, so there is no cancel step.
     */
    private final String TAG = this.getClass().getSimpleName();
    private TextView textLimit, textRange;
    private SeekBar seekBarLimit, seekBarRange;
    private CheckBox etichetteFoto;
    private Button defaultSettingButton, logoutButton, confirmButton,buttonPwdReset;
    private Impostazioni settings;
    private ToggleButton advancedSettings;
    private LinearLayout simpleLayout;
    private boolean mFromAR;
    private ArrayAdapter<String> listviewAdapter;
    private ArrayList<String> listViewItems = CategoryType.allCategoriesStringedToArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Log.d(TAG, "OnCreate Started");
        buttonPwdReset=(Button)findViewById(R.id.buttonPwdReset);
        textLimit = (TextView) findViewById(R.id.textLimit);
        textRange = (TextView) findViewById(R.id.textRange);
        seekBarLimit = (SeekBar) findViewById(R.id.seekBarLimit);
        seekBarRange = (SeekBar) findViewById(R.id.seekBarRange);
        defaultSettingButton = (Button) findViewById(R.id.defaultSettingButton);
        etichetteFoto = (CheckBox) findViewById(R.id.checkBoxEtichetteFoto);
        advancedSettings = (ToggleButton) findViewById(R.id.avanzate);
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        simpleLayout = (LinearLayout) findViewById(R.id.simpleLayout);
        // Must run before the listeners below are attached. Otherwise setAllLabels' setProgress
        // and setChecked calls would fire them and save again while loading. It also guarantees
        // settings is non-null for everything after it.
        LoadUserSetting();

        // "FRAR" is true when the screen was opened from the AR camera. Confirm and back then
        // reopen the camera instead of just closing.
        mFromAR = getIntent().getBooleanExtra(Costanti.FROMAR, false);

        advancedSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's checked state is forced to follow the stored flag, not the button's
                // own toggle, so the two cannot drift apart.
                settings.changeAvanzate();
                if (settings.isAvanzate()) {
                    advancedSettings.setTextOn("Impostazioni avanzate ON");
                    advancedSettings.setChecked(true);
                    // INVISIBLE rather than GONE, so the advanced layout keeps the same position
                    // on screen.
                    simpleLayout.setVisibility(View.INVISIBLE);
                } else {
                    advancedSettings.setTextOn("Impostazioni avanzate OFF");
                    advancedSettings.setChecked(false);
                    simpleLayout.setVisibility(View.VISIBLE);
                }

                SaveUserSetting();
            }
        });
        // Relies on settings already being loaded, since it reads and may fill the category list.
        InitializeCategoryListView();
        seekBarLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar can reach 0, but the stored POI limit is clamped to at least 1. The bar
                // itself still shows 0.
                if (progress == 0) {
                    progress = 1;
                }
                textLimit.setText(progress + "");
                settings.setLimitPoi(progress);
                SaveUserSetting();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar position is an index, not a distance. For example, progress 6 stores
                // 2000 and shows "2 km".
                textRange.setText(stringFromProgress(progress));
                settings.setRange(metersFromProgress(progress));
                SaveUserSetting();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        etichetteFoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setEtichetteFoto(isChecked);
                SaveUserSetting();
            }
        });
        defaultSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This replaces the settings object and saves it whole. Binding the category list
                // again gives the defaults every category and lets the switches write into them.
                LoadDefaultSetting();
                setAllLabels();
                InitializeCategoryListView();
                SaveUserSetting();
            }
        });
        buttonPwdReset.setOnClickListener(Applicazione.getInstance().getControlloUtenze().getAzioneMostraDialogChangePwd());
        logoutButton = (Button) findViewById(R.id.logoutIcon);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Applicazione.getInstance().getCurrentActivity(), LoginActivity.class);
                // Clearing the stored "ACCESSO" login makes the splash screen open LoginActivity
                // instead of MapsActivity on the next start.
                Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO, null);
                Applicazione.getInstance().getCurrentActivity().startActivity(intent);
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mFromAR)
                    finish();
                else {
                    // These extras match those built in onBackPressed. Keep the two in step.
                    Intent evvivoIntent = new Intent(SettingsActivity.this, SampleCamActivity.class);
                    evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_TITLE_STRING, "Camera Tour");
                    evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL, "samples/radar/index.html");
                    evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_IR, true);
                    evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_GEO, true);
                    // finish() only schedules closing, so the startActivity call after it still
                    // runs.
                    finish();
                    startActivity(evvivoIntent);
                }
            }
        });
    }

    /**
     * Imposta tutti gli oggetti di tipo TextView con il corrispondente valore dell'oggetto Impostazioni
     */
    private void setAllLabels() {
        // Calling setProgress fires onProgressChanged only after the listeners exist. When called
        // from the defaults button, this saves the new value.
        seekBarLimit.setProgress(settings.getLimitPoi());
        textLimit.setText(settings.getLimitPoi() + "");
        // Stored metres are turned back into a bar index. Distances not in the table show as index
        // 2.
        seekBarRange.setProgress(progressFromMeters(settings.getRange()));
        textRange.setText(stringFromMeters(settings.getRange()));
        etichetteFoto.setChecked(settings.isEtichetteFoto());
        // The toggle and the simple layout follow the stored flag, as the toggle's click sets them.
        advancedSettings.setTextOn("Impostazioni avanzate ON");
        advancedSettings.setChecked(settings.isAvanzate());
        simpleLayout.setVisibility(settings.isAvanzate() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Metodo che salva su supporto persistente
     * l'oggetto di tipo Impostazioni
     */

    public void SaveUserSetting() {
        // The "Setting" key must match the one read in LoadUserSetting.
        Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.SETTING, settings);
    }

    /**
     * Metodo che carica le impostazioni utente da supporto persistente.
     * Se l'oggetto Impostazioni risulta essere nullo vuol dire che l'utente non ha mai salvato impostazioni personalizzate.
     * In tal caso viene richiamato il metodo LoadDefaultSetting().
     */
    private void LoadUserSetting() {
        // This returns null when nothing was ever saved. Defaults are then used in memory and are
        // not saved here.
        settings = (Impostazioni) Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.SETTING, Impostazioni.class);
        if (settings == null) {
            LoadDefaultSetting();
        }
        setAllLabels();
    }

    /**
     * Metodo che istanzia un nuovo oggetto di tipo Impostazioni
     * con i parametri standard impostati
     */
    private void LoadDefaultSetting() {
        settings = new Impostazioni();
        settings.setLimitPoi(Costanti.DEFAULT_LIMIT);
        settings.setRange(Costanti.DEFAULT_DISTANCE);
        settings.setEtichetteFoto(false);
        settings.setAvanzate(false);

    }

    /**
     * Dato un valore in metri ritorna una stringa che concatena il valore stesso con l'unita' di misura appropriata.
     * Se il valore in metri risulta essere pari o superiore a 1000, effettua la conversione in kilometri.
     *
     * @param value : valore in metri da convertire
     * @return la stringa con il valore e l'unita' di misura
     */
    private String stringFromMeters(int value) {
        String base = "";
        if (value < 1000) {
            base = value + " m";
        } else {
            // Integer division truncates. 7000 gives "7 km", but 1500 would give "1 km".
            base = (value / 1000) + " km";
        }
        return base;
    }

    /**
     * Metodo che in modo analogo al precedente permette di convertire un valore progress in valore metrico,
     * viene usato per rappresentare graficamente con metri e kilometri il valore settato
     * dalla barra scorrevole del raggio.
     *
     * @param progress : valore espresso all'interno della  barra scorrevole del raggio.
     * @return un stringa che concatena il valore in metri
     */
    private String stringFromProgress(int progress) {
        return stringFromMeters(metersFromProgress(progress));
    }

    /**
     * Dato un valore progress,della barra scorrevole del raggio
     * ritorna in metri la quantità a cui questo progress fa riferimento.
     *
     * @param progress : valore espresso all'interno della  barra scorrevole del raggio.
     * @return un valore intero in metri
     */
    public int metersFromProgress(int progress) {
        // Any progress outside 0..9 falls back to 250 m, the same as index 2.
        int value = 250;
        switch (progress) {
            case 0: {
                value = 50;
                break;
            }

            case 1: {
                value = 100;
                break;
            }

            case 2: {
                value = 250;
                break;
            }

            case 3: {
                value = 500;
                break;
            }

            case 4: {
                value = 750;
                break;
            }

            case 5: {
                value = 1000;
                break;
            }

            case 6: {
                value = 2000;
                break;
            }

            case 7: {
                value = 5000;
                break;
            }

            case 8: {
                value = 7000;
                break;
            }
            case 9: {
                value = 10000;
                break;
            }

        }
        return value;
    }

    /**
     * This is the inverse of metersFromProgress. A distance missing from the table maps to index 2
     * (250 m), so both tables must list the same ten pairs.
     */
    public int progressFromMeters(int value) {
        int progress = 2;
        switch (value) {
            case 50: {
                progress = 0;
                break;
            }

            case 100: {
                progress = 1;
                break;
            }

            case 250: {
                progress = 2;
                break;
            }

            case 500: {
                progress = 3;
                break;
            }

            case 750: {
                progress = 4;
                break;
            }

            case 1000: {
                progress = 5;
                break;
            }

            case 2000: {
                progress = 6;
                break;
            }

            case 5000: {
                progress = 7;
                break;
            }

            case 7000: {
                progress = 8;
                break;
            }
            case 10000: {
                progress = 9;
                break;
            }

        }
        return progress;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the confirm button: return to the AR camera only when opened from it.
        if (!mFromAR)
            finish();
        else {
            Intent evvivoIntent = new Intent(this, SampleCamActivity.class);
            evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_TITLE_STRING, "Camera Tour");
            evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL, "samples/radar/index.html");
            evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_IR, true);
            evvivoIntent.putExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_GEO, true);
            finish();
            startActivity(evvivoIntent);
        }
    }

    private void InitializeCategoryListView() {
        ListView lv =  (ListView) findViewById(R.id.categories);

        // A missing or empty category list is rebuilt and saved immediately, so the adapter always
        // gets a filled list.
        if(settings.getCategories() == null || settings.getCategories().size() == 0) {
            settings.setCategories();
            SaveUserSetting();
        }

        List<CategoryFilter> list = settings.getCategories();

        lv.setAdapter(new CategoryFilterListAdapter(list));
    }

    private void updateCategory(String input) {
        ArrayList<String> allCategory = CategoryType.allCategoriesStringedToArray();
        listviewAdapter.clear();
        listviewAdapter.addAll(allCategory);
        CategoryType.getCategoryTypeFromString(input);
    }
}
