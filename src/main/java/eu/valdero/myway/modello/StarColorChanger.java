package eu.valdero.myway.modello;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.RatingBar;

import eu.valdero.myway.Costanti;

// colora di oro le stelline piene dei voti
public class StarColorChanger {

    public static void setStarColor(RatingBar ratingBar) {
        ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(Costanti.GOLD_COLOR)));
    }
}
