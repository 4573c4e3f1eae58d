/*
 * Builds the login screen and ties each button and link to an action from the application's shared
 * ControlloUtenze. The Facebook and Google buttons run their own sign-in and hand the returned
 * e-mail and id to that controller's socialLogin, tagged with the provider's constant. The getters
 * and error setters give the controller read and write access to the two text fields, so they can
 * be used only after onCreate has assigned them.
 */
package eu.valdero.myway.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.controllo.ControlloUtenze;

/**
 * Schermata di accesso: i pulsanti e i link eseguono le azioni di ControlloUtenze, che legge i
 * dati da questa activity.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * The log tag is the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = (EditText) findViewById(R.id.editTextUsername);
        password = (EditText) findViewById(R.id.editTextPassword);

        // One controller instance from the application singleton serves all the listeners below,
        // so any state it keeps is shared between them.
        final ControlloUtenze controlloUtenze = Applicazione.getInstance().getControlloUtenze();
        findViewById(R.id.buttonLogin).setOnClickListener(controlloUtenze.getAzioneLogin());
        findViewById(R.id.buttonSignUp).setOnClickListener(controlloUtenze.getAzioneSignUp());
        findViewById(R.id.textPasswordReset).setOnClickListener(controlloUtenze.getAzioneMostraDialog());
        findViewById(R.id.textTerms).setOnClickListener(controlloUtenze.getAzioneApriLinkTerminiECondizioni());
        findViewById(R.id.textExtraTerms).setOnClickListener(controlloUtenze.getAzioneApriLinkTerminiAggiuntivi());
        findViewById(R.id.textPrivacy).setOnClickListener(controlloUtenze.getAzioneApriLinkPrivacy());

        // The two social buttons differ only in SDK and provider constant. A cancel is only logged
        // and leaves the screen as it was.
        findViewById(R.id.buttonFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logIn(LoginActivity.this, new LoginManager.Callback() {
                    @Override
                    public void onSuccess(String email, String userId) {
                        controlloUtenze.socialLogin(email, userId, false, Costanti.FACEBOOK);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Accesso con Facebook annullato");
                    }
                });
            }
        });
        findViewById(R.id.buttonGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleSignIn.signIn(LoginActivity.this, new GoogleSignIn.Callback() {
                    @Override
                    public void onSignedIn(String email, String accountId) {
                        controlloUtenze.socialLogin(email, accountId, false, Costanti.GOOGLE);
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(TAG, "Accesso con Google annullato");
                    }
                });
            }
        });
    }

    /**
     * Returns the field's current text, an empty string when nothing is typed. It fails if called
     * before onCreate has found the field.
     */
    public String getUsername() {
        return username.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    /**
     * Shows the message as the field's error marker. Passing null clears the marker, as
     * EditText.setError does.
     */
    public void mostraErroreUsername(String errore) {
        username.setError(errore);
    }

    public void mostraErrorePassword(String errore) {
        password.setError(errore);
    }
}
