package com.mx.oblenex.player.free.customizeUI;

/**
 * One swatch of the Settings theme grid: a colour resource and the theme index it selects.
 */
public class ThemeColorItem {
    private final int colorRes;
    private final int index;

    public ThemeColorItem(int colorRes, int index) {
        this.colorRes = colorRes;
        this.index = index;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getIndex() {
        return index;
    }
}
