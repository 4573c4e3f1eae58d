/*
 * Keeps named objects in a map; putting a name again replaces its object, and getBean returns null
 * for an unknown name.
 */
package eu.valdero.myway.modello;

import java.util.HashMap;
import java.util.Map;

public class Modello {
    private final Map<String, Object> mappaBean = new HashMap<String, Object>();

    public void putBean(String nome, Object bean) {
        mappaBean.put(nome, bean);
    }

    public Object getBean(String nome) {
        return mappaBean.get(nome);
    }
}
