package com.mx.oblenex.player.free.rename;

import android.content.Context;

import java.io.File;

/**
 * File operations of the rename dialog.
 */
public class FileUtils {

    /** Renames from to to in place; true when the rename happened. */
    public static boolean rename(Context context, File from, File to) {
        return from.renameTo(to);
    }
}
