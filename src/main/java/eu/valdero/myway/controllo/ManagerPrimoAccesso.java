/*
 * Remembers whether the app has been opened before, as one boolean in a private SharedPreferences
 * file. A missing key reads as true, so the first run reports true until
 * impostaPrimoAccesso(false) is stored.
 */
package eu.valdero.myway.controllo;

import android.content.Context;
import android.content.SharedPreferences;

public class ManagerPrimoAccesso {

    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 112;
    private static final String IS_FIRST_ACCESS = "IsFirstAccess";


    // Shared preferences file name
    private static final String PREF_NAME = "PrimoAccesso";

    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    public ManagerPrimoAccesso(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void impostaPrimoAccesso(boolean b) {
        // commit writes synchronously, so the flag is stored before the method returns; the editor
        // is created once in the constructor and reused for every call.
        editor.putBoolean(IS_FIRST_ACCESS, b);
        editor.commit();
    }

    public boolean verificaPrimoAccesso() {
        return pref.getBoolean(IS_FIRST_ACCESS, true);
    }

}
