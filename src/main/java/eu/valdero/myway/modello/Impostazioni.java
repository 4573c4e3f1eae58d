/*
 * Holds user settings: a global point limit and range, two flags, and a list of per-category
 * filters. The filter list is built from CategoryType.allCategoriesToArray with defaults from
 * Costanti. That happens either in the four-argument constructor or lazily on the first
 * getCategories call after the no-argument constructor.
 */
package eu.valdero.myway.modello;

import eu.valdero.myway.Costanti;
import eu.valdero.myway.modello.enumerators.CategoryType;

import java.util.ArrayList;
import java.util.List;

public class Impostazioni {
    private int limitPoi;

    private int range;
    private boolean etichetteFoto;
    private boolean avanzate;

    private List<CategoryFilter> categories;

    public Impostazioni() {

    }

    /**
     * The filters receive the Costanti defaults, not the limitPoi and range passed here, so the
     * global and per-category values can differ from the start.
     */
    public Impostazioni(int limitPoi, int range, boolean etichetteFoto, boolean avanzate) {
        this.limitPoi = limitPoi;
        this.range = range;
        this.etichetteFoto = etichetteFoto;
        this.avanzate = avanzate;
        this.categories = initCategories();
    }

    private List<CategoryFilter> initCategories() {
        List<CategoryFilter> tmp = new ArrayList<>();
        for (CategoryType t:CategoryType.allCategoriesToArray()) {
            tmp.add(new CategoryFilter(t, true, Costanti.DEFAULT_DISTANCE, Costanti.DEFAULT_LIMIT));
        }
        return tmp;
    }

    public int getLimitPoi() {
        return limitPoi;
    }

    public void setLimitPoi(int limitPoi) {
        this.limitPoi = limitPoi;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public boolean isEtichetteFoto() {
        return etichetteFoto;
    }

    public void setEtichetteFoto(boolean etichetteFoto) {
        this.etichetteFoto = etichetteFoto;
    }

    public boolean isAvanzate() {
        return avanzate;
    }

    /**
     * Flips the flag and returns the new value, so a call while it is false yields true.
     */
    public boolean changeAvanzate() {
        avanzate = !avanzate;
        return avanzate;
    }

    public void setAvanzate(boolean avanzate) {
        this.avanzate = avanzate;
    }

    public List<CategoryFilter> getCategories(){
        if(categories == null)
            categories = initCategories();
        return categories;
    }

    /**
     * Discards every filter change and rebuilds the default list, with all categories selected
     * again.
     */
    public void setCategories() {
        categories = initCategories();
    }

}
