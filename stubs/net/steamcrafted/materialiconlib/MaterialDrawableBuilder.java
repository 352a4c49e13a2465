package net.steamcrafted.materialiconlib;

/**
 * Stand-in for steamcrafted's MaterialDrawableBuilder: only its IconValue names, which
 * MaterialIconView shows as words.
 */
public class MaterialDrawableBuilder {

    /** The icons the app names. */
    public enum IconValue {
        SHUFFLE, REPEAT_OFF, REPEAT_ONCE, REPEAT,
        PHONE_ROTATE_LANDSCAPE, PHONE_ROTATE_PORTRAIT, SCREEN_ROTATION
    }
}
