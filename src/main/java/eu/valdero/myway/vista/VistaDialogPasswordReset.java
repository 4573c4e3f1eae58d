/*
 * Asks for an e-mail in a dialog prefilled from setMail and, on confirm, sends it to the server's
 * password reset call. Whether the call succeeds or fails, the outcome is shown in a
 * VistaAlertInfo with this dialog's title. Showing the outcome goes through a static method that
 * finds the current activity through the application.
 */
package eu.valdero.myway.vista;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.R;
import eu.valdero.myway.modello.api.LoginRequest;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that asks for the e-mail of a forgotten password and sends the reset request; the answer
 * is shown in a VistaAlertInfo.
 */
public class VistaDialogPasswordReset extends DialogFragment {

    private String mail;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout's root is the EditText itself, so it is cast directly. It is inflated with no
        // parent because the AlertDialog becomes its container.
        final EditText textMail = (EditText) getActivity().getLayoutInflater().inflate(R.layout.dialog_password_reset, null);
        // A null mail leaves the field empty.
        textMail.setText(mail);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.password_reset_title)
                .setView(textMail)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The trimmed text is used both as username and as e-mail, with a null
                        // password and ttl 0.
                        String email = textMail.getText().toString().trim();
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        Call<LoginResult> call = apiService.passwordReset(new LoginRequest(email, null, email, 0));
                        // This dialog is closed when the answer arrives: the alert goes to the
                        // current activity.
                        call.enqueue(new Callback<LoginResult>() {
                            @Override
                            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                                // On success the localized confirmation is shown. Otherwise the
                                // HTTP status message is shown, e.g. "Not Found" for a 404.
                                mostraEsito(response.isSuccessful()
                                        ? Applicazione.getAppContext().getString(R.string.reset_sent)
                                        : response.message());
                            }

                            @Override
                            public void onFailure(Call<LoginResult> call, Throwable t) {
                                mostraEsito(t.getMessage());
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Static, so it holds no reference to the fragment. It takes its fragment manager from the
     * activity the application reports as current.
     */
    private static void mostraEsito(String message) {
        VistaAlertInfo alert = new VistaAlertInfo();
        alert.setTitle(Applicazione.getAppContext().getString(R.string.password_reset_title));
        alert.setMessage(message);
        alert.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(), VistaAlertInfo.class.getCanonicalName());
    }

    /**
     * Call before show to prefill the e-mail field.
     */
    public void setMail(String mail) {
        this.mail = mail;
    }
}
