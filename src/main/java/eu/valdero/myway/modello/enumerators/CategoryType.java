/*
 * Defines the point categories and their Italian display labels. Each constant's toString returns
 * its label, getCategoryTypeFromString maps a label back to a constant, and the two list builders
 * return the labels or the constants in fixed orders. NONE's label is the empty string, and any
 * unknown text parses to NONE, so an empty or unrecognised label goes back to NONE.
 */
package eu.valdero.myway.modello.enumerators;

import java.util.ArrayList;

public enum CategoryType {

    NONE {
        public String toString() {
            return "";
        }
    },
    EVENT  {
        public String toString() {
            return "Evento";
        }},

    CULTURE {
        public String toString() {
            return "Cultura";
        }},

    HISTORY {
        public String toString() {
            return "Storia";
        }},

    MODERN {
        public String toString() {
            return "Moderno";
        }},

    NATURE {
        public String toString() {
            return "Natura";
        }};

    /**
     * Matches case-sensitively, one label after another, so "storia" or "Storia " falls through to
     * NONE. A null argument throws NullPointerException because equals is called on it.
     */
    public static CategoryType getCategoryTypeFromString(String stringed) {
        return (stringed.equals("Evento") ? EVENT :
                (stringed.equals("Cultura") ? CULTURE :
                        (stringed.equals("Storia") ? HISTORY :
                                (stringed.equals("Moderno") ? MODERN :
                                        (stringed.equals("Natura") ? NATURE : NONE)))));
    }

    /**
     * Builds a new list on each call with all six labels, NONE's empty one last. The order differs
     * from declaration order and from allCategoriesToArray.
     */
    public static ArrayList<String> allCategoriesStringedToArray(){
        ArrayList<String> allCategories = new ArrayList<>();
        allCategories.add(CULTURE.toString());
        allCategories.add(NATURE.toString());
        allCategories.add(EVENT.toString());
        allCategories.add(HISTORY.toString());
        allCategories.add(MODERN.toString());
        allCategories.add(NONE.toString());
        return allCategories;
    }
    /**
     * Leaves NONE out, so it returns five constants, and in yet another order than the label list.
     * It builds a new list on each call, so callers may change it freely.
     */
    public static ArrayList<CategoryType> allCategoriesToArray(){
        ArrayList<CategoryType> allCategories = new ArrayList<>();
        allCategories.add(HISTORY);
        allCategories.add(CULTURE);
        allCategories.add(MODERN);
        allCategories.add(NATURE);
        allCategories.add(EVENT);
        return allCategories;
    }


}
