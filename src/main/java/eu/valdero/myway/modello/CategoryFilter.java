/*
 * Holds the filter settings for one CategoryType: whether it is selected, plus its own range and
 * point limit. Impostazioni builds one per category with default values, and every field can be
 * changed later through setters.
 */
package eu.valdero.myway.modello;

import eu.valdero.myway.modello.enumerators.CategoryType;

public class CategoryFilter {
    private CategoryType type;
    private boolean selected;
    private int range;
    private int limitPoi;

    /**
     * Values are stored as given, with no range or sign check.
     */
    public CategoryFilter(CategoryType type, boolean selected, int range, int limitPoi) {
        this.type = type;
        this.selected = selected;
        this.range = range;
        this.limitPoi = limitPoi;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getLimitPoi() {
        return limitPoi;
    }

    public void setLimitPoi(int limitPoi) {
        this.limitPoi = limitPoi;
    }


    public CategoryType getType() {
        return type;
    }

    public void setType(CategoryType type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
