package eu.valdero.myway.modello;

import android.content.Context;
import android.content.SharedPreferences;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.persistenza.DAOGenericoJson;

/**
 * Beans kept across starts, each stored as JSON under its key in the app's preferences. The
 * context is taken when called, since this is created before the application has one.
 */
public class ModelloPersistente {
    private static final String PREF_NAME = "ModelloPersistente";

    private SharedPreferences getPreferences() {
        return Applicazione.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null bean removes the key.
     */
    public void saveBean(String nome, Object bean) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (bean == null) {
            editor.remove(nome);
        } else {
            editor.putString(nome, DAOGenericoJson.getInstance().toJson(bean));
        }
        editor.commit();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public Object getPersistentBean(String nome, Class<?> classe) {
        String json = getPreferences().getString(nome, null);
        return json == null ? null : DAOGenericoJson.getInstance().fromJson(json, classe);
    }
}
