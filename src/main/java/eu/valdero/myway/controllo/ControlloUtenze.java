/*
 * Drives the login screen: click listeners are built once per instance and handed out through
 * getters, and on click they read the email and password from the current LoginActivity, check
 * them, and call the server through Retrofit. Login, social login and registration each enqueue an
 * asynchronous call. On success the response body is saved under Costanti.ACCESSO in the
 * persistent model and MapsActivity is started. An unsuccessful login either shows an error or,
 * when continua is false, falls back to registering the same credentials. The remaining listeners
 * open web pages or show the password reset and change dialogs.
 */
package eu.valdero.myway.controllo;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.activity.LoginActivity;
import eu.valdero.myway.activity.MapsActivity;
import eu.valdero.myway.modello.api.LoginRequest;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.modello.api.RegisterRequest;
import eu.valdero.myway.modello.api.RegisterResult;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;
import eu.valdero.myway.vista.VistaDialogChangePassword;
import eu.valdero.myway.vista.VistaDialogPasswordReset;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gestione dei dati degli utenti
 */
public class ControlloUtenze {
    /**
     * Listener instances are built together with the controller; the private constructors mean
     * only these fields can create them, except AzioneApriLink, whose constructor is public.
     */
    private AzioneLogin azioneLogin = new AzioneLogin();
    private AzioneSignUp azioneSignUp = new AzioneSignUp();
    /**
     * The three link listeners differ only in the page they open; the address is stored in each
     * instance and read at click time.
     */
    private AzioneApriLink azioneApriLinkTerminiECondizioni = new AzioneApriLink("http://company.example/termini-e-condizioni-generali-di-contratto/");
    private AzioneApriLink azioneApriLinkTerminiAggiuntivi = new AzioneApriLink("http://company.example/progetti/whatsthat/whats-that-termini-aggiuntivi/");
    private AzioneApriLink azioneApriLinkPrivacy = new AzioneApriLink("http://company.example/norme-sulla-privacy/");
    private AzioneMostraDialog azioneMostraDialog = new AzioneMostraDialog();
    private AzioneMostraDialogChangePwd azioneMostraDialogChangePwd = new AzioneMostraDialogChangePwd();

    public AzioneMostraDialogChangePwd getAzioneMostraDialogChangePwd() {
        return azioneMostraDialogChangePwd;
    }

    public AzioneLogin getAzioneLogin() {
        return azioneLogin;
    }

    public AzioneSignUp getAzioneSignUp() {
        return azioneSignUp;
    }

    public AzioneApriLink getAzioneApriLinkTerminiECondizioni() {
        return azioneApriLinkTerminiECondizioni;
    }

    public AzioneApriLink getAzioneApriLinkTerminiAggiuntivi() {
        return azioneApriLinkTerminiAggiuntivi;
    }

    public AzioneApriLink getAzioneApriLinkPrivacy() {
        return azioneApriLinkPrivacy;
    }

    public AzioneMostraDialog getAzioneMostraDialog() {
        return azioneMostraDialog;
    }

    // crea l'utente
    private void register(String username, String password) {
        // Fetched first because its strings label the progress dialog; the cast requires the login
        // screen to be in front when registration starts.
        final LoginActivity loginActivity = (LoginActivity) Applicazione.getInstance().getCurrentActivity();
        RegisterRequest richiesta = new RegisterRequest();
        richiesta.setRealm("USER");
        richiesta.setEmail(username);
        richiesta.setEmailVerified(true);
        richiesta.setPassword(password);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<RegisterResult> call = apiService.createUser(richiesta, Costanti.HEADERAPPLICATIONJSON);
        final ProgressDialog dialog = ProgressDialog.show(Applicazione.getInstance().getCurrentActivity(),
                loginActivity.getString(R.string.wait_please),
                loginActivity.getString(R.string.calling_login), true);
        // The call runs in the background and Retrofit delivers these callbacks on the main
        // thread, so the dialog, the toasts and the activity start are handled on the UI thread;
        // the dialog is dismissed first on both paths so it does not outlive the request.
        call.enqueue(new Callback<RegisterResult>() {
            @Override
            public void onResponse(Call<RegisterResult> call, Response<RegisterResult> response) {
                // rimuovo il dialog
                dialog.dismiss();
                // ok ?
                if (response.isSuccessful()) {
                    // memorizza il login per i futuri accessi automatici
                    // TODO usare sempre lo stesso model
                    Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO, response.body());
                    Toast.makeText(Applicazione.getAppContext(), R.string.welcome, Toast.LENGTH_SHORT).show(); // enjoy !
                    // switcha
                    Intent intent = new Intent();
                    // Navigation happens only after the access data has been saved and the welcome
                    // toast shown; a non-2xx reply only shows the authentication-failed toast and
                    // leaves the user on the form.
                    intent.setClass(Applicazione.getInstance().getCurrentActivity(), MapsActivity.class);
                    Applicazione.getInstance().getCurrentActivity().startActivity(intent);
                } else {
                    // dati non corretti
                    Toast.makeText(Applicazione.getAppContext(), R.string.autentication_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResult> call, Throwable t) {
                // A failure with no usable reply also closes the dialog and shows the exception's
                // message as it is.
                dialog.dismiss();
                Toast.makeText(Applicazione.getAppContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as login, but against the endpoint for the given provider and with no progress
     * dialog. When continua is false, an unsuccessful reply is treated as an unknown account and
     * register is called with the same username and password, which opens its own dialog.
     */
    public void socialLogin(final String username, final String password, final boolean continua, String provider) {
        LoginRequest richiesta = new LoginRequest(username, password, username, 10000);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResult> call = apiService.SocialloginUser(provider,richiesta);
        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                // ok ?
                if (response.isSuccessful()) {
                    // memorizza il login per i futuri accessi automatici
                    // TODO usare sempre lo stesso model
                    Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO, response.body());
                    // switcha
                    Intent intent = new Intent();
                    intent.setClass(Applicazione.getInstance().getCurrentActivity(), MapsActivity.class);
                    Applicazione.getInstance().getCurrentActivity().startActivity(intent);
                    Toast.makeText(Applicazione.getAppContext(), R.string.welcome, Toast.LENGTH_SHORT).show(); // enjoy !
                } else {
                    // continua true means the credentials were meant for an existing account, so a
                    // rejection is reported; false turns the rejection into a sign-up attempt.
                    if (continua) {
                        // dati non corretti
                        Toast.makeText(Applicazione.getAppContext(), R.string.autentication_failed, Toast.LENGTH_LONG).show();
                    } else {
                        // non ci sono ancora, quindi provo la registrazione
                        register(username, password);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                Toast.makeText(Applicazione.getAppContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * AzioneLogin always passes continua true, so the login button never falls through to
     * registration; other callers can pass false to get the login-or-register behaviour.
     */
    public void login(final String username, final String password, final boolean continua) {
        // Used only to read the dialog strings; the success path looks the activity up again when
        // the response arrives.
        final LoginActivity loginActivity = (LoginActivity) Applicazione.getInstance().getCurrentActivity();
        final LoginRequest richiesta = new LoginRequest(username, password, username, 10000);
        // mando la richiesta
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResult> call = apiService.loginUser(richiesta);
        // mostro il dialog di attesa
        final ProgressDialog dialog = ProgressDialog.show(Applicazione.getInstance().getCurrentActivity(),
                loginActivity.getResources().getString(R.string.wait_please),
                loginActivity.getResources().getString(R.string.calling_login), true);
        // Example: a 401 reply is not successful (only 200–299 count), so with continua true the
        // user sees the authentication-failed toast after the dialog has closed; with false,
        // register starts and shows a second dialog.
        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                // rimuovo il dialog
                dialog.dismiss();
                // ok ?
                if (response.isSuccessful()) {
                    // memorizza il login per i futuri accessi automatici
                    // TODO usare sempre lo stesso model
                    Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO, response.body());
                    // switcha
                    Intent intent = new Intent();
                    intent.setClass(Applicazione.getInstance().getCurrentActivity(), MapsActivity.class);
                    Applicazione.getInstance().getCurrentActivity().startActivity(intent);
                    Toast.makeText(Applicazione.getAppContext(), R.string.welcome, Toast.LENGTH_SHORT).show(); // enjoy !
                } else {
                    if (continua) {
                        // dati non corretti
                        Toast.makeText(Applicazione.getAppContext(), R.string.autentication_failed, Toast.LENGTH_LONG).show();
                    } else {
                        // non ci sono ancora, quindi provo la registrazione
                        register(username, password);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // This path runs when no HTTP reply arrives at all, for instance with no network;
                // it closes the dialog and shows the message, and never falls back to
                // registration.
                dialog.dismiss();
                Toast.makeText(Applicazione.getAppContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs every check instead of stopping at the first, so a bad email and an empty password are
     * both flagged in one pass; returns true only if no check failed.
     */
    private boolean convalida(String username, String password, LoginActivity loginActivity) {
        boolean result = true;
        // convalida i campi del form
        // controllo email vuoto
        if (username.isEmpty()) {
            // errore
            result = false;
            // An empty username gets the empty-field message and skips the pattern test, so each
            // field shows at most one message.
            loginActivity.mostraErroreUsername(loginActivity.getResources().getString(R.string.error_username_empty));
        } else {
            // controllo che sia formalmente corretta
            if (!Pattern.matches("[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}", username)) {
                // errore
                result = false;
                // The pattern must match the whole string: letters, digits, dot, underscore,
                // percent or hyphen before the @, then a domain, a dot and 2 to 4 letters. An
                // address ending in a six-letter domain such as .museum, or one containing a plus
                // sign, is rejected here.
                loginActivity.mostraErroreUsername(loginActivity.getResources().getString(R.string.error_username_incorrect));
            }
        }
        // controllo password vuota
        if (password.isEmpty()) {
            // errore
            result = false;
            // The password is checked only for emptiness, with no rule on length or content.
            loginActivity.mostraErrorePassword(loginActivity.getResources().getString(R.string.error_password_empty));
        }
        return result;
    }

    /*
* Azioni gestite
*/

    // effettua il login
    public class AzioneLogin implements View.OnClickListener {
        private AzioneLogin() {
        }

        /**
         * Both fields are read from the login screen at click time, so the latest typed text is
         * used; nothing is sent when convalida fails, and its error messages stay on the form.
         */
        @Override
        public void onClick(View view) {
            // recupero la view
            LoginActivity loginActivity = (LoginActivity) Applicazione.getInstance().getCurrentActivity();
            // recupero i dati
            String username = loginActivity.getUsername();
            String password = loginActivity.getPassword();
            // se i dati sono formalmente corretti procedo col login
            if (convalida(username, password, loginActivity)) {
                // procedi col login
                login(username, password, true);
            }
        }
    }

    // crea l'utente
    public class AzioneSignUp implements View.OnClickListener {
        private AzioneSignUp() {
        }

        /**
         * Same validation as login, but a valid form goes straight to register without trying a
         * login first.
         */
        @Override
        public void onClick(View view) {
            // recupero la view
            LoginActivity loginActivity = (LoginActivity) Applicazione.getInstance().getCurrentActivity();
            // recupero i dati
            String username = loginActivity.getUsername();
            String password = loginActivity.getPassword();
            // se i dati sono formalmente corretti procedo con la registrazione
            if (convalida(username, password, loginActivity)) {
                // registra l'utente
                register(username, password);
            }
        }
    }

    public class AzioneApriLink implements View.OnClickListener {
        private String download_link;

        /**
         * ACTION_VIEW on the stored address lets the system pick a browser; when none is
         * installed, startActivity throws ActivityNotFoundException, which is caught and reported
         * with a toast instead of crashing.
         */
        @Override
        public void onClick(View view) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getDownload_link()));
                Applicazione.getInstance().getCurrentActivity().startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(Applicazione.getAppContext(),
                        "No application can handle this request."
                                + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        public AzioneApriLink(String link) {
            this.download_link = link;
        }


        public String getDownload_link() {
            return download_link;
        }

        /**
         * A new address affects only later clicks, since onClick reads it through the getter each
         * time.
         */
        public void setDownload_link(String download_link) {
            this.download_link = download_link;
        }
    }

    public class AzioneMostraDialog implements View.OnClickListener {
        private AzioneMostraDialog() {
        }

        /**
         * The reset dialog is prefilled with whatever the username field holds, even if it is
         * empty or not validated, and it is shown under its class name as the fragment tag.
         */
        @Override
        public void onClick(View view) {
            final VistaDialogPasswordReset newFragment = new VistaDialogPasswordReset();
            // recupero la view
            LoginActivity loginActivity = (LoginActivity) Applicazione.getInstance().getCurrentActivity();
            // recupero il mail se c'è
            if (loginActivity != null) {
                TextView username = (TextView) loginActivity.findViewById(R.id.editTextUsername);
                newFragment.setMail(username.getText().toString());
            }
            newFragment.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(), VistaDialogPasswordReset.class.getName());
        }
    }

    public class AzioneMostraDialogChangePwd implements View.OnClickListener {
        private AzioneMostraDialogChangePwd() {
        }

        /**
         * Opens the change-password dialog with nothing prefilled and reads no field from the
         * current screen.
         */
        @Override
        public void onClick(View view) {
            final VistaDialogChangePassword newFragment = new VistaDialogChangePassword();
            newFragment.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(), VistaDialogChangePassword.class.getName());
        }
    }
}
