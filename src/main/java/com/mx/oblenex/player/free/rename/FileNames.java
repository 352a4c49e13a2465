/*
 * Builds a fresh file name from an existing one: it splits off the extension, drops a trailing
 * underscore suffix, then appends an underscore, the current epoch milliseconds and the original
 * extension.
 */
package com.mx.oblenex.player.free.rename;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNames {
    /**
     * @return file name(with extension) appended the current timestamp
     */
    public static String withTimestamp(String fileName) {
        StringBuilder text = new StringBuilder();
        int indexOfDot = fileName.lastIndexOf('.');
        String baseName = indexOfDot != -1 ? fileName.subSequence(0, indexOfDot).toString() : fileName;

        Pattern p = Pattern.compile("_\\d");
        Matcher m = p.matcher(baseName);
        if (m.find()) {
            // The cut happens only when an underscore followed by a digit appears anywhere, yet it
            // removes from the last underscore, so "a_1_b" becomes "a_1" while "my_clip" stays
            // whole.
            int lastIndexOf = baseName.lastIndexOf("_");
            baseName = lastIndexOf != -1
                    ? baseName.subSequence(0, lastIndexOf).toString()
                    : baseName;
        }
        text.append(baseName)
                .append("_")
                .append(new Date().getTime())
                .append(indexOfDot != -1 ? fileName.substring(indexOfDot) : "");
        return text.toString();

    }
}
