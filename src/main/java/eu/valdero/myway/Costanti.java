/*
 * Shared constants: intent-extra keys, default limits, a request code for the GPS prompt, a
 * colour, a query-filter template and login-provider names.
 */
package eu.valdero.myway;

//constants
public class Costanti {
    public static final String ACCESSO = "ACCESSO";
    public static final String EXTRASPOI = "MyPoi";
    public static final String SUGGESTIONPOI = "POI_SUGGESTED";
    public static final String SETTING = "Setting";
    public static final int DEFAULT_LIMIT=5;
    public static final int DEFAULT_DISTANCE=250;
    public static final String POI_VOTES = "allVotes";
    public static final String POIS = "POIS_TO_READ";
    public static final String FROMAR = "FRAR";
    public static final String ULTIMA_LOCAZIONE = "ULTIMA_LOCAZIONE";
    public static final String BORDI_MAPPA = "BORDI_MAPPA";

    /**
     * Request code used to match the GPS prompt's result in onActivityResult; it fits in 16 bits.
     */
    public static final int REQUEST_GPS = 11111;

    /**
     * Not final, so it can be reassigned at run time.
     */
    public static String WIKITUDEKEY = "YOUR_EVVIVO_LICENSE_KEY";
    public static final String GOLD_COLOR="#FFD700";
    /**
     * The {INDEX} token marks where the position of each OR clause goes.
     */
    public static final String FILTER_CATEGORY_OR="filter[where][or][{INDEX}][category]";
    public static final String FACEBOOK="facebook";
    public static final String GOOGLE="google";

    public static String HEADERAPPLICATIONJSON = "application/json";
}
