/*
 * Alert whose title, message and settings flag must be set with the setters before show, since
 * onCreateDialog reads the fields only when the dialog is built.
 */
package eu.valdero.myway.vista;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import eu.valdero.myway.R;

/**
 * Alert with a title and a message. With goToSetting it also offers to open the location settings.
 */
public class VistaAlertInfo extends DialogFragment {
    private String title;
    private String message;
    private boolean goToSetting;

    /**
     * The positive button has no listener, so it only closes the dialog.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null);
        if (goToSetting) {
            builder.setNegativeButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Opens the system location settings screen, which MapsActivity offers when no
                    // position is known.
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
        }
        return builder.create();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setGoToSetting(boolean goToSetting) {
        this.goToSetting = goToSetting;
    }
}
