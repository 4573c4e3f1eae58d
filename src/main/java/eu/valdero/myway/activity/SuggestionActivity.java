package eu.valdero.myway.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.adapter.SpinnerAdapter;
import eu.valdero.myway.modello.Geopoint;
import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.modello.api.ErrorBody;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.modello.api.SuggestionRequest;
import eu.valdero.myway.modello.enumerators.CategoryType;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;
import eu.valdero.myway.persistenza.DAOGenericoJson;
import eu.valdero.myway.vista.VistaAlertInfo;
import eu.valdero.myway.evvivo.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestionActivity extends AppCompatActivity {

    /**
     * Variabile di tipo Suggestion utilizzata per l'invio dei poi al database remoto
     */
    private SuggestionRequest suggestion;

    /**
     * Variabile di tipo EditText che gestisce il nome del poi inviato.
     */
    private EditText textNome;

    /**
     * Labels rappresentanti dei bottoni e
     * delle sezioni dell'activity
     */
    private TextView textTitle;
    private Button buttonDelete;

    private ArrayAdapter<String> listviewAdapter;

    /**
     * Variabile di persistenza utilizzata
     * per la conservazione dell'ultima posizione registrata
     */
    private Geopoint lastPointLocation;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created here so the text watcher and spinner listener always have an object to write into.
     */
    public SuggestionActivity() {
        suggestion = new SuggestionRequest();
    }

    /**
     * Metodo di configurazione dei vari componenti grafici necessari
     * per la classe Suggestion activity
     * che consentono di svolgere le seguenti funzioni:
     * -Inserimento delle informazioni relative al poi suggerito
     * -Invio al database remoto delle informazioni relative al poi suggerito
     * -Invio al database remoto delle informazioni relative all'eliminazione di un poi
     * -Caricamento/creazione di un poi attraverso le informazioni provenienti dall'intent
     * -Acquisizione delle informazioni relative alla posizione mediante il  gps
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        textTitle = (TextView) findViewById(R.id.textViewTitle);
        buttonDelete = (Button) findViewById(R.id.buttonDelete);
        InitializeCategorySpinner();
        Button suggestButton = (Button) findViewById(R.id.buttonSuggest);
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePoi();
            }
        });
        textNome = (EditText) findViewById(R.id.editNome);
        textNome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // se l'utente comunica un nuovo nome per il poi
                // il suggerimento deve avere il nuovo nome sovrascrivendo quello di default
            	suggestion.setName(textNome.getText().toString());
            }
        });
        // Must follow the lookups of textNome and buttonDelete, because it sets the hint and hides
        // the delete button.
        loadCurrentPoiOrDefault();

    }

    private void InitializeCategorySpinner() {
        ListView lv = (ListView) findViewById(R.id.categories);
        Spinner sp = (Spinner) findViewById(R.id.categorySpinner);
        // Parallel to textArray: image i belongs to label i.
        Integer[] imageArray = new Integer[]{R.drawable.icona_cultura, R.drawable.icona_evento, R.drawable.icona_moderno, R.drawable.icona_natura, R.drawable.icona_storia};
        String[] textArray = new String[]{"Cultura", "Evento", "Moderno", "Natura", "Storia"};
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(this, R.layout.row_suggestion, textArray, imageArray);
        listviewAdapter = new ArrayAdapter<String>(this, R.layout.row_suggestion);
        lv.setAdapter(listviewAdapter);
        sp.setAdapter(spinnerAdapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The category is taken from the label text of the selected row, not from its
                // position.
                TextView txt = (TextView) arg1.findViewById(R.id.rowtext);
                String s = txt.getText().toString();
                updateCategory(s);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Metodo di caricamento dei dati acquisiti attraverso l'intent
     * -Caso 1: se l'utente sta modificando un poi precedentemente registrato questo sarà
     * caricato mediante la classe DaoJSON come oggetto di tipo Poi e
     * verranno impostati i campi di interesse come l'id, il nome e la Location
     * -Caso 2 Se l'utente sta creando per la prima volta un poi verrà
     * automaticamente impostato un id di default a 0
     */
    private void loadCurrentPoiOrDefault() {
        Poi myPoi = null;
        if (getIntent().getExtras() != null) {
            // The "POI_SUGGESTED" extra holds the POI being edited, as JSON.
            myPoi = (Poi) DAOGenericoJson.getInstance().fromJson(getIntent().getExtras().getString(Costanti.SUGGESTIONPOI), Poi.class);
        }

        if (myPoi != null) {
            Log.d(TAG, "Poi trovato: " + myPoi.getId());
            // A non-zero id marks an edit of that POI. 0, set below, marks a new one.
            suggestion.setId_change_poi(myPoi.getId());
            // The existing name is only a hint. saveData sends the hint when the field is left
            // empty.
            textNome.setHint(myPoi.getName_ita());
            textTitle.setText(R.string.textmodpoi);
            // Set only when editing. For a new POI it stays null, so saveData always takes the GPS
            // branch, whatever the hidden switch holds.
            lastPointLocation = myPoi.getPoint();
        } else {
            Log.d(TAG, "Poi non trovato, caricamento Poi di default");
            suggestion.setId_change_poi(0);
            // se il poi modificato non esiste,
            // possiamo solo aggiungere un nuovo poi
            // quindi sono rimossi i tasti e i componenti non necessari
            buttonDelete.setVisibility(View.GONE);
            Switch sendPositionSwitch = (Switch) findViewById(R.id.checkPosition);
            sendPositionSwitch.setVisibility(View.GONE);
            TextView sendPositionText = (TextView) findViewById(R.id.sendPosition);
            sendPositionText.setText(R.string.getCloserToSend);
        }
    }

    private void updateCategory(String input) {

        ArrayList<String> allCategory = CategoryType.allCategoriesStringedToArray();
        listviewAdapter.clear();
        listviewAdapter.addAll(allCategory);

        CategoryType myCategory = CategoryType.getCategoryTypeFromString(input);
        // Sent as the enum ordinal, so reordering CategoryType changes the numbers sent to the
        // server.
        suggestion.setCategory(myCategory.ordinal());

    }

    /**
     * Metodo di effettivo caricamento dei dati al database remoto attraverso dei modelli
     * ApiClient, ApiInterface
     * L'invio dei dati presuppone che vengano stampati a video
     * i seguenti messaggi:
     * -un ProgressBar indicante lo stato di invio
     * dei dati al servizio web inframezzato tra l'inizio e la fine del metodo sendDataToServer
     * -un Errore strutturato principale in campi in caso di fallimento
     * dell'invio dei dati al servizio web
     * -un Toast che ne indica l'effettivo completamente del'invio dei dati
     *
     * @param toSend : modello di dati da inviare al database remoto
     */
    private void sendDataToServer(SuggestionRequest toSend) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<SuggestionRequest> call = apiService.hint(toSend, Costanti.HEADERAPPLICATIONJSON, Costanti.HEADERAPPLICATIONJSON);

        // Dismissed in both onResponse and onFailure, so the dialog never outlives the request.
        final ProgressDialog dialog = ProgressDialog.show(Applicazione.getInstance().getCurrentActivity(), getString(R.string.wait_please), getString(R.string.saving), true);

        call.enqueue(new Callback<SuggestionRequest>() {
            @Override
            public void onResponse(Call<SuggestionRequest> call, Response<SuggestionRequest> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(Applicazione.getAppContext(), R.string.saving_completed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Applicazione.getAppContext(), R.string.saving_failed_retry, Toast.LENGTH_LONG).show();
                    try {
                        // An error body can be read only once, so this parse consumes it.
                        ErrorBody errorBody = (ErrorBody) DAOGenericoJson.getInstance().fromJson(response.errorBody().string(), ErrorBody.class);
                        Log.e(TAG, errorBody.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "Response: " + response.raw());
                }
            }

            @Override
            public void onFailure(Call<SuggestionRequest> call, Throwable t) {
                dialog.dismiss();
                // Network or conversion failures show the exception message instead of a fixed
                // string.
                Toast.makeText(Applicazione.getAppContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Metodo che consente di impostare un attributo to_delete di tipo Boolean ad TRUE
     * e di inviare ad un database remoto il poi contenuto allinterno dell'attributo suggestion
     */
    private void deletePoi() {
        // saveData clears to_delete again.
        suggestion.setTo_delete(true);
        sendDataToServer(suggestion);
    }

    /**
     * Metodo di salvataggio dei dati inseriti dall'utente nell'attributo suggerimento
     * e invio al database remoto di tali informazioni
     */
    private void saveData() {
        // Falls back to 0 when no login is stored.
        suggestion.setId_user(getUserIDFromPersistentData());
        suggestion.setTo_delete(false);
        Switch sendPosition = (Switch) findViewById(R.id.checkPosition);
        // The known POI position is kept only when the switch is off. Otherwise the current GPS
        // position is sent.
        if (!sendPosition.isChecked() && lastPointLocation != null) {
            suggestion.setPoint(lastPointLocation);
        } else {
            GPSTracker gps = new GPSTracker(this);
            // Without a location, an alert offering the device settings is shown and nothing is
            // sent.
            if (!gps.canGetLocation()) {
                VistaAlertInfo info = new VistaAlertInfo();
                info.setMessage(getString(R.string.no_gps_suggestion));
                info.setTitle(getString(R.string.warning));
                info.setGoToSetting(true);
                info.show(getFragmentManager(), "ERROR");
                return;
            }
            suggestion.setPoint(new Geopoint(gps.getLatitude(), gps.getLongitude()));
        }
        // An empty name field means the user kept the current name, which is shown as the hint.
        if(suggestion.getName() == null || suggestion.getName().equals("")){
            suggestion.setName(textNome.getHint().toString());
        }
        TextView textNote = (TextView) findViewById(R.id.editNotes);
        suggestion.setNotes(textNote.getText().toString());
        sendDataToServer(suggestion);
    }

    /**
     * Metodo statico che consente di ottenere l'id dell'utente presente su supporto persistente
     * e quindi di ottenere la trasmissione dell'id dell'utente al database remoto.
     *
     * @return int: id dell'utente
     */
    private static int getUserIDFromPersistentData() {
        LoginResult user = (LoginResult) Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.ACCESSO, LoginResult.class);
        // 0 stands for "no stored login".
        return user != null ? user.getUserId() : 0;
    }
}
