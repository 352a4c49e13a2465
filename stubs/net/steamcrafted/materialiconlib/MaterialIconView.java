package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for steamcrafted's MaterialIconView: instead of drawing the icon it shows a word,
 * the icon's name once setIcon is called, else the text the layout gives it.
 */
public class MaterialIconView extends TextView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the icon's name. */
    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        setText(icon.name());
    }

    /** Colours the word. */
    public void setColor(int color) {
        setTextColor(color);
    }
}
