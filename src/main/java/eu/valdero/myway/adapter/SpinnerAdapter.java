/*
 * Array adapter for a spinner whose rows show each text with the icon at the same index drawn at
 * its start. The closed spinner and the drop-down list both go through one shared row builder.
 */
package eu.valdero.myway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.valdero.myway.R;

// adapter per lo spinner delle categorie: ogni riga ha il testo e, accanto, l'icona
public class SpinnerAdapter extends ArrayAdapter<String> {
    private final int layout;
    /**
     * Drawable ids that run parallel to the texts. The array must be at least as long as texts,
     * since getRow indexes it by position.
     */
    private final Integer[] images;

    public SpinnerAdapter(Context context, int layout, String[] texts, Integer[] images) {
        super(context, layout, R.id.rowtext, texts);
        this.layout = layout;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    private View getRow(int position, View convertView, ViewGroup parent) {
        View riga = convertView;
        if (riga == null) {
            // A recycled row is reused and only its text and icon are refilled. Inflating against
            // the parent without attaching it lets the row's layout params apply.
            riga = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TextView testo = (TextView) riga.findViewById(R.id.rowtext);
        testo.setText(getItem(position));
        testo.setCompoundDrawablesRelativeWithIntrinsicBounds(images[position], 0, 0, 0);
        return riga;
    }
}
