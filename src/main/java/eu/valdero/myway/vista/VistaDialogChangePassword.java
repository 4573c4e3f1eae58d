/*
 * Builds a change-password dialog with fields for the old password, the new one and its
 * repetition. On confirm it checks the fields locally and collects every error into one message
 * shown in an alert. If there are no errors, it sends the old and new password for the stored user
 * id to the pwdReset endpoint in the background. It then reports success, the server's error or a
 * network failure in an alert on the current activity.
 */
package eu.valdero.myway.vista;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class  VistaDialogChangePassword extends DialogFragment {

    private String mail;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate (R.layout.dialog_change_password, null);
        // These are final so the anonymous click listener below can read them when the user
        // confirms.
        final EditText textViewPwdOld = (EditText) view.findViewById(R.id.oldPwd);
        final EditText textViewPwdNew = (EditText) view.findViewById(R.id.newPwd);
        final EditText textViewPWDRepeat = (EditText) view.findViewById(R.id.repeat);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Read on every confirm, but only used in the branch that calls the
                        // server.
                        LoginResult result = (LoginResult) Applicazione.getInstance().getModelloPersistente().
                                getPersistentBean(Costanti.ACCESSO,LoginResult.class);
                        // Each failed check appends its text, so after the checks a non-empty
                        // message means at least one error.
                        String message = "";

                        // Trimming means a field holding only spaces counts as empty.
                        if(textViewPwdOld.getText().toString().trim().equalsIgnoreCase("")){
                            message = Applicazione.getInstance().getCurrentActivity().getString(R.string.error_password_empty);
                        }
                        if(textViewPwdNew.getText().toString().trim().equalsIgnoreCase("")){
                            // There is no separator before this text, unlike the repeat error
                            // below. With old and new both empty and repeat "x", the message is
                            // the empty-password text, then the pwd text, then "\n" and the repeat
                            // text.
                            message += Applicazione.getInstance().getCurrentActivity().getString(R.string.error_pwd);
                        }
                        // The trimmed values are compared ignoring case, so "Abc" and "abc" pass.
                        // An empty new password with an empty repeat passes this check but has
                        // already failed the one above.
                        if(!textViewPwdNew.getText().toString().trim().equalsIgnoreCase(textViewPWDRepeat.getText().toString().trim())){
                            message += "\n";
                            message += Applicazione.getInstance().getCurrentActivity().getString(R.string.error_repeat);
                        }
                        if(!message.trim().equalsIgnoreCase("")){
                            VistaAlertInfo alert = new VistaAlertInfo();
                            alert.setTitle("errore");
                            alert.setMessage(message);
                            alert.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(),VistaAlertInfo.class.getCanonicalName());
                        } else {
                            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                            // The untrimmed field texts are sent, so surrounding spaces accepted
                            // by the checks above reach the server.
                            Call<ResponseBody> call = apiService.pwdReset(result.getId(),textViewPwdOld.getText().toString(),textViewPwdNew.getText().toString());
                            // The call runs asynchronously. By the time a callback runs, the
                            // positive button has already closed this dialog, so the alerts are
                            // shown through the application's current activity.
                            call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody>call, Response<ResponseBody>response) {
                                // A 2xx status is treated as success, and the body is not read.
                                if (response.isSuccessful()) {
                                    VistaAlertInfo alert = new VistaAlertInfo();
                                    alert.setTitle(Applicazione.getInstance().getCurrentActivity().getString(R.string.modify_pw_title));
                                    alert.setMessage(Applicazione.getInstance().getCurrentActivity().getString(R.string.modify_pw_text));
                                    alert.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(), VistaAlertInfo.class.getCanonicalName());
                                } else {
                                    VistaAlertInfo alert = new VistaAlertInfo();
                                    alert.setTitle("errore");
                                    // This is the HTTP reason phrase of the error response.
                                    alert.setMessage(response.message());
                                    alert.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(),VistaAlertInfo.class.getCanonicalName());
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody>call, Throwable t) {
                                // This runs when no response was received or it could not be
                                // processed, and it shows the throwable's message.
                                VistaAlertInfo alert = new VistaAlertInfo();
                                alert.setTitle("errore");
                                alert.setMessage(t.getMessage());
                                alert.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(),VistaAlertInfo.class.getCanonicalName());
                            }
                        });

                        }
                    }
                })
                .setNegativeButton("annulla", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        VistaDialogChangePassword.this.dismiss();
                    }
                });
        return builder.create();

    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
