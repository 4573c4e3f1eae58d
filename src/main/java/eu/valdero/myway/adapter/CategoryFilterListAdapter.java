/*
 * Feeds a ListView with one row per category filter, each row holding a switch and a label with an
 * icon chosen by the category type. The list passed in is kept by reference and not copied, so
 * toggling a row writes the selection straight back into the CategoryFilter objects the caller
 * owns. Every change made through the switch or the label ends in a call to SaveUserSetting on the
 * settings screen, which must be the current activity while the list is shown.
 */
package eu.valdero.myway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.R;
import eu.valdero.myway.activity.SettingsActivity;
import eu.valdero.myway.modello.CategoryFilter;

import java.util.List;

// adapter per i filtri delle categorie nelle impostazioni
public class CategoryFilterListAdapter extends BaseAdapter {
    /**
     * Backing list shared with the caller; getCount and getView read it on every call, so changes
     * to its entries appear once the rows are rebuilt.
     */
    private List<CategoryFilter> categoryFilters;

    public CategoryFilterListAdapter(List<CategoryFilter> categoryFilters) {
        super();
        this.categoryFilters = categoryFilters;
    }

    @Override
    public int getCount() {
        return categoryFilters.size();
    }

    @Override
    public Object getItem(int i) {
        return categoryFilters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return categoryFilters.get(i).hashCode(); // TODO ma ha senso??
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The ListView recycles rows: only a null convertView is inflated, and every field below
        // is set again because a reused row still shows its previous item.
        View riga = view;
        // non esiste, creala e riutilizzala
        if (riga == null) {
            LayoutInflater inflater = (LayoutInflater) Applicazione.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            riga = inflater.inflate(R.layout.row_category, viewGroup, false);
        }
        // prelevo la categoria da mostrare
        final CategoryFilter categoryFilter = this.categoryFilters.get(i);
        // imposto il check nel form
        final Switch checkCategory = (Switch) riga.findViewById(R.id.checkCategory);
        // A reused row still holds the previous item's listener: drop it before setting the state.
        checkCategory.setOnCheckedChangeListener(null);
        checkCategory.setChecked(categoryFilter.isSelected());
        checkCategory.setVisibility(View.VISIBLE);
        // Each toggle updates the filter and saves the settings at once, so there is no separate
        // save step; the cast requires the settings screen to be the current activity.
        checkCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                categoryFilter.setSelected(b);
                SettingsActivity activity = (SettingsActivity) Applicazione.getInstance().getCurrentActivity();
                activity.SaveUserSetting();
            }
        });

        // imposto il testo
        TextView textView = (TextView) riga.findViewById(R.id.rowtext);
        textView.setText(categoryFilter.getType().toString());
        // NONE, EVENT and any type not listed here all get the event icon; the relative setter
        // puts the drawable on the start side, so it flips in right-to-left layouts.
        switch (categoryFilter.getType()) {
            case NONE:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icona_evento, 0, 0, 0); // TODO icona
                break;
            case CULTURE:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icona_cultura, 0, 0, 0);
                break;
            case EVENT:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icona_evento, 0, 0, 0);
                break;
            case HISTORY:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icona_storia, 0, 0, 0);
                break;
            case MODERN:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icona_moderno, 0, 0, 0);
                break;
            case NATURE:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icona_natura, 0, 0, 0);
                break;
            default:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icona_evento, 0, 0, 0); // TODO icona
                break;
        }
        // click sul testo della riga
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cambio il valore dello switch e la preferenza di conseguenza
                categoryFilter.setSelected(!categoryFilter.isSelected());
                checkCategory.setChecked(categoryFilter.isSelected());
            }
        });
        return riga;
    }
}
